/*
 * One price entry of a sell item: its price type, the amount in fen, and the activity name and
 * code behind it, all read-only.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 卖品价格(分)
 */
public class DaDiLittleSellPriceModel implements Serializable {

    private int priceType;//1:会员价 2:非会员价
    /**
     * A boxed Long that stays null when unset, so direct unboxing such as long p =
     * getBalancePrice() throws NullPointerException; check for null first.
     */
    private Long balancePrice;//价格，单位分
    private String priceName;//活动名称
    private String ruleGroupId;//活动编码

    public int getPriceType() {
        return priceType;
    }

    public Long getBalancePrice() {
        return balancePrice;
    }

    public String getPriceName() {
        return priceName;
    }

    public String getRuleGroupId() {
        return ruleGroupId;
    }
}
