/*
 * Carries a single success flag, fixed once at construction and never changed.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 开卡结果
 */
public class OpenCardBus {

    private boolean success;

    public OpenCardBus(boolean success) {
        this.success = success;
    }
}
