/*
 * Event carrying one success flag set at construction; false means the purchase did not succeed.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 购买卖品结果
 */
public class BuySellSuccessBus {

    private boolean success;

    public BuySellSuccessBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
