/*
 * Event whose only content is a success flag, set in the constructor and read through isSuccess.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 绑定优惠券结果
 */
public class BindVerchurBus {

    private boolean success;

    public BindVerchurBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
