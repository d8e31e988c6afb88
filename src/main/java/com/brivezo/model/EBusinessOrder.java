/*
 * Serializable holder for a mall order's price, member price and remaining payment time, all as
 * unparsed strings behind plain getters and setters.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 商城订单
 */
public class EBusinessOrder implements Serializable {

    /** 订单价格 */
    private String orderPrice;
    /** 会员价 */
    private String memberPrice;
    /** 剩余支付时间（毫秒） */
    private String surplusTime;

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * Returned as text, so a countdown must parse it to a number itself; a null or non-numeric
     * value is passed through unchanged.
     */
    public String getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(String surplusTime) {
        this.surplusTime = surplusTime;
    }
}
