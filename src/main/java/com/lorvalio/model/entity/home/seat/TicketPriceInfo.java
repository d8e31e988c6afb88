/*
 * The price parts of an area ticket in yuan, held as doubles: standard price, service fee,
 * platform service fee and surcharge, all read-only.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;

/**
 * 区域票价详情(元)
 */
public class TicketPriceInfo implements Serializable {

    /**
     * Adding these doubles can leave binary rounding residue, for example 0.1 + 0.2 gives
     * 0.30000000000000004, so round the sum before showing it.
     */
    private double standPrice;//标准价
    private double servicePrice;//服务费
    private double platServiceFee;//平台服务费
    private double addPrice;//加价

    public double getStandPrice() {
        return standPrice;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public double getPlatServiceFee() {
        return platServiceFee;
    }

    public double getAddPrice() {
        return addPrice;
    }
}
