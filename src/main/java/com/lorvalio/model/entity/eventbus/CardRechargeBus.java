/*
 * Event carrying whether a card recharge succeeded, fixed at construction and read through
 * isRechargeSuccess.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 会员卡充值结果
 */
public class CardRechargeBus {

    private boolean rechargeSuccess;

    public CardRechargeBus(boolean rechargeSuccess) {
        this.rechargeSuccess = rechargeSuccess;
    }

    public boolean isRechargeSuccess() {
        return rechargeSuccess;
    }
}
