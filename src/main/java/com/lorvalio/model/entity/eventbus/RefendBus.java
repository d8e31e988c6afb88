/*
 * Holds one success flag, set by the constructor and read back unchanged through isSuccess.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 退款结果
 */
public class RefendBus {

    private boolean success;

    public RefendBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
