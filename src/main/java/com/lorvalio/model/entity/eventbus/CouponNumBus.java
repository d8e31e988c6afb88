/*
 * Event carrying a single int count, fixed at construction and read through getCouponNum.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 可用优惠券数量
 */
public class CouponNumBus {

    private int couponNum;

    public CouponNumBus(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getCouponNum() {
        return couponNum;
    }
}
