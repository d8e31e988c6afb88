/*
 * Carries one change flag, fixed once at construction and never changed.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 卖品价格变化
 */
public class SellPriceChangeBus {

    private boolean change;

    public SellPriceChangeBus(boolean change) {
        this.change = change;
    }
}
