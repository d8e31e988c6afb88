/*
 * Holds one success flag, set at construction and read back through isSuccess.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 用户类型(会员身份)变化
 */
public class UserTypeChangeBus {

    private boolean success;

    public UserTypeChangeBus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
