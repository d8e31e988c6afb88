/*
 * Serializable holder for one flag string telling whether payment must continue, with a plain
 * getter and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 是否需要继续支付
 */
public class IsToJump implements Serializable {

    /** "Y"需要继续支付，"N"无需支付 */
    private String toPay;

    public String getToPay() {
        return toPay;
    }

    public void setToPay(String toPay) {
        this.toPay = toPay;
    }
}
