/*
 * Describes one concession item submitted for price calculation or ordering: codes, id, name,
 * merKey, amount, sale count and standard price. Every field is write-only.
 */
package com.lorvalio.model.entity.param.confirmorder;

import java.io.Serializable;

/**
 * 价格计算/下单时提交的卖品
 */
public class OrderGoodsDto implements Serializable {

    private String code;
    /**
     * amount and saleNum are both counts; the setters store either as given, with no check on sign
     * or on whether they agree.
     */
    private int amount;
    private String goodsId;
    private String goodsCode;
    private String goodsName;
    private String merKey;
    private int saleNum;
    /**
     * The standard price is a string, so the caller formats the amount.
     */
    private String standPrice;

    public void setCode(String code) {
        this.code = code;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setMerKey(String merKey) {
        this.merKey = merKey;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public void setStandPrice(String standPrice) {
        this.standPrice = standPrice;
    }
}
