/*
 * Holds a single flag saying whether an unpaid order exists; it is false on a fresh object.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 是否有未支付订单
 */
public class HasNotPayOrderModel implements Serializable {

    private boolean hasNotPay;

    public boolean isHasNotPay() {
        return hasNotPay;
    }
}
