/*
 * Describes one voucher or card inside a card bag, with its inner code, type, count and a nested
 * detail object.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 卡包内的券/卡
 */
public class DaDiCardHolderDetail implements Serializable {

    private String innerCode;
    private String voucherType;//券类型
    private int num;//数量
    private DaDiCardHolderRelatedData relatedData;//券/卡详情

    public String getInnerCode() {
        return innerCode;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public int getNum() {
        return num;
    }

    /**
     * num is the only mutable field, so a quantity can be changed after the object is filled.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public DaDiCardHolderRelatedData getRelatedData() {
        return relatedData;
    }
}
