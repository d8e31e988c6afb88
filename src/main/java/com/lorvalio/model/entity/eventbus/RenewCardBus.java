/*
 * Holds one success flag, fixed at construction and returned unchanged by isSuccess.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 会员卡续费结果
 */
public class RenewCardBus {

    private boolean success;

    public RenewCardBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
