/*
 * One seat in a lock-seat request. It holds the schedule and seat it belongs to, the zone
 * identifiers used under zoned pricing, and the seat's price components. It is Serializable and
 * written only through setters.
 */
package com.lorvalio.model.entity.param.lockseat;

import java.io.Serializable;

/**
 * 锁座的一个座位及其票价
 */
public class SeatGoodsListParams implements Serializable {

    private String planCode;//排期
    private String seatCode;
    private String regionUid;//区域票价uid
    private String levelCode;//区域id
    /**
     * The four price parts are held as strings, so any parsing, rounding or summing of them
     * happens outside this class.
     */
    private String standPrice;
    private String platServiceFee;
    private String servicePrice;
    private String addPrice;

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setSeatCode(String seatCode) {
        this.seatCode = seatCode;
    }

    public void setRegionUid(String regionUid) {
        this.regionUid = regionUid;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public void setStandPrice(String standPrice) {
        this.standPrice = standPrice;
    }

    public void setPlatServiceFee(String platServiceFee) {
        this.platServiceFee = platServiceFee;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }
}
