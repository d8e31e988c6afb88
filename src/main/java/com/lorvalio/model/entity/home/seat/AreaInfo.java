/*
 * Serializable holder for one seating area's pricing: the area id, its regional fare uid, the
 * fare, a price-type code and the detailed TicketPriceInfo. It has no logic. Each getter returns
 * its field unchanged, so unset object fields read as null and unset numeric ones as zero. The
 * fare is a double, unlike the BigDecimal prices in MovieCouponPriceVo.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    /**
     * 自定义区域id
     */
    private String areaId;
    /**
     * 区域票价uid
     */
    private String regionTypeUid;
    /**
     * 区域票价
     */
    private double areaPrice;
    /**
     * 价格类型(1=手工套票，2=排期团购套票，3=区域票价)
     */
    private int priceType;
    /**
     * 票价详情
     */
    private TicketPriceInfo ticketPriceInfo;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getRegionTypeUid() {
        return regionTypeUid;
    }

    public void setRegionTypeUid(String regionTypeUid) {
        this.regionTypeUid = regionTypeUid;
    }

    /**
     * A binary double, so decimal fares such as 0.1 are not stored exactly; convert before exact
     * money arithmetic.
     */
    public double getAreaPrice() {
        return areaPrice;
    }

    public void setAreaPrice(double areaPrice) {
        this.areaPrice = areaPrice;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public TicketPriceInfo getTicketPriceInfo() {
        return ticketPriceInfo;
    }

    public void setTicketPriceInfo(TicketPriceInfo ticketPriceInfo) {
        this.ticketPriceInfo = ticketPriceInfo;
    }
}
