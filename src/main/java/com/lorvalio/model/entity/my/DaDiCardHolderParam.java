/*
 * Collects the card bag code, goods code, goods amount and a card number for renewal into a
 * write-only object.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 购买卡包提交的商品
 */
public class DaDiCardHolderParam implements Serializable {

    private String cardHolderCode;
    private String goodsCode;
    /**
     * setGoodsAmount stores any int as given, including zero or negatives, with no check.
     */
    private int goodsAmount;
    private String renewCardNo;

    public void setCardHolderCode(String cardHolderCode) {
        this.cardHolderCode = cardHolderCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsAmount(int goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setRenewCardNo(String renewCardNo) {
        this.renewCardNo = renewCardNo;
    }
}
