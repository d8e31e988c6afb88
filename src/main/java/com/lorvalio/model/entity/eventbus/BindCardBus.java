/*
 * Event whose only content is a success flag, fixed when the event is created.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 绑定会员卡结果
 */
public class BindCardBus {

    private boolean success;

    public BindCardBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
