/*
 * Three int constants, 0 to 2, naming which coupon page a jump opens.
 */
package com.lorvalio.model.entity.my;

/**
 * 跳转到的页面
 */
public class CouponPageJumpEnum {

    public static final int TYPE_LOOK_TICKET_COUPON = 0;
    public static final int TYPE_LOOK_SELL_COUPON = 1;
    public static final int TYPE_LOOK_TRANSBIZ_COUPON = 2;

}
