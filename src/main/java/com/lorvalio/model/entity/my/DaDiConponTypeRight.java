/*
 * Holds a single coupon type string, read through its getter.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 优惠券类型权益
 */
public class DaDiConponTypeRight implements Serializable {

    private String couponType;

    public String getCouponType() {
        return couponType;
    }
}
