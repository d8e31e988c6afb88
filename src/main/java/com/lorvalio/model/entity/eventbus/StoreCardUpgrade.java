/*
 * Reports a stored-value card upgrade outcome as a success flag plus the card number, both fixed
 * at construction and exposed through getters.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 储值卡升级结果
 */
public class StoreCardUpgrade {

    private boolean success;
    private String cardNo;

    public StoreCardUpgrade(boolean success, String cardNo) {
        this.success = success;
        this.cardNo = cardNo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCardNo() {
        return cardNo;
    }
}
