/*
 * Carries one success flag, fixed once at construction and never changed.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 待支付订单支付/取消后的回调
 */
public class WaitPayCallBackBus {

    private boolean success;

    public WaitPayCallBackBus(boolean success) {
        this.success = success;
    }
}
