/*
 * Serializable holder for the unpaid order total as a string, with a plain getter and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 待支付订单数
 */
public class NotPayedOrderCount implements Serializable {

    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
