/*
 * Serializable holder for a single payment-signature string for a mall order, with a plain getter
 * and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 商城订单的支付签名
 */
public class EBusinessSignInfo implements Serializable {

    private String sign_info;

    public String getSign_info() {
        return sign_info;
    }

    public void setSign_info(String sign_info) {
        this.sign_info = sign_info;
    }
}
