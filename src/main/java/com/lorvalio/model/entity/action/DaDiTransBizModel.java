/*
 * Holds one benefit offer from a partner merchant and turns two raw fields into display text:
 * applyRage into a scope label, and distance in metres into an m or km string. getApplyRageInt
 * returns the raw code. useCount is the only writable field, so a claimed count can be updated in
 * place.
 */
package com.lorvalio.model.entity.action;

import java.io.Serializable;

/**
 * 异业权益
 */
public class DaDiTransBizModel implements Serializable {

    private long id;
    private String name;
    private String coverImg;
    private String tag;//标签
    private long endTime;//活动截止时间
    private String goodsCode;//权益编码
    private String goodsName;
    private String goodsPic;
    private String shopName;//商户名称
    private double distance;//距离，单位米
    private int applyRage;//适用范围(1:全部可用,2:U+会员专享)
    private int limitCount;//可领取次数
    private int useCount;//已领取次数

    /**
     * 适用范围文案
     */
    public String getApplyRage() {
        // Any code other than 1 or 2, including the 0 that an absent value gives, maps to an empty
        // string.
        switch (applyRage) {
            case 1:
                return "全部可用";
            case 2:
                return "U+会员专享";
            default:
                return "";
        }
    }

    /**
     * 不足1000米显示米，否则显示公里(一位小数)
     */
    public String getDistance() {
        // Below 1000, the distance is rounded to whole metres, e.g. 356.6 gives "357m", and 999.6
        // also stays here and gives "1000m". From 1000 up, it is divided by 1000 with one decimal,
        // e.g. 2345 gives "2.3km". String.format uses the default locale, so the decimal separator
        // follows the device setting.
        if (distance < 1000) {
            return Math.round(distance) + "m";
        }
        return String.format("%.1fkm", distance / 1000);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getTag() {
        return tag;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getShopName() {
        return shopName;
    }

    public int getApplyRageInt() {
        return applyRage;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
