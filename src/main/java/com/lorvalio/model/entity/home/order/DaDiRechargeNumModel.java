/*
 * Describes one recharge option as a Serializable bean: the price to pay, a card number, a card
 * goods code, selection and "other" flags, and two renewal prices. No value is checked or derived,
 * and each setter stores its argument unchanged.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

public class DaDiRechargeNumModel implements Serializable {

    /**
     * The prices are long, so they hold whole numbers only, and an unset price reads as 0.
     */
    private long paymentPrice;
    private String rechargeCardNo;
    /**
     * Both flags are primitive and read false until set.
     */
    private boolean choose;
    private String cardGoodsCode;
    private boolean other;
    private long renewPrice;
    private long renewPriceForOne;

    public long getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(long paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public String getRechargeCardNo() {
        return rechargeCardNo;
    }

    public void setRechargeCardNo(String rechargeCardNo) {
        this.rechargeCardNo = rechargeCardNo;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getCardGoodsCode() {
        return cardGoodsCode;
    }

    public void setCardGoodsCode(String cardGoodsCode) {
        this.cardGoodsCode = cardGoodsCode;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public long getRenewPrice() {
        return renewPrice;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public long getRenewPriceForOne() {
        return renewPriceForOne;
    }

    public void setRenewPriceForOne(long renewPriceForOne) {
        this.renewPriceForOne = renewPriceForOne;
    }
}
