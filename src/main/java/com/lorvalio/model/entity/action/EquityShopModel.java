/*
 * One shop where a benefit applies: its name, its address, its coordinates kept as strings, and a
 * distance in metres formatted for display.
 */
package com.lorvalio.model.entity.action;

import java.io.Serializable;

/**
 * 权益适用门店
 */
public class EquityShopModel implements Serializable {

    private String shopName;
    private String shopAddr;
    private String shopLat;
    private String shopLng;
    private double distance;//距离，单位米

    /**
     * 距离文案，如“距您1.2km”
     */
    public String getDistance() {
        // Puts a fixed label in front of the text from getDistanceNoTip, so both methods follow
        // the same m/km rule.
        return "距您" + getDistanceNoTip();
    }

    /**
     * 不足1000米显示米，否则显示公里(一位小数)
     */
    public String getDistanceNoTip() {
        // Same rule as DaDiTransBizModel.getDistance: 999.6 rounds to "1000m", and 1500 gives
        // "1.5km" with the default locale's separator.
        if (distance < 1000) {
            return Math.round(distance) + "m";
        }
        return String.format("%.1fkm", distance / 1000);
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public String getShopLat() {
        return shopLat;
    }

    public String getShopLng() {
        return shopLng;
    }
}
