/*
 * Holds the prices for one concession item returned by price calculation: current, card-balance,
 * original and member price as BigDecimal yuan, plus the code, name and the coupon type applied.
 * All fields are read-only.
 */
package com.lorvalio.model.entity.param.confirmorder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 价格计算返回的卖品价格(元)
 */
public class OrderGoodsVo implements Serializable {

    private String code;
    private String goodsName;
    private String couponType;//使用的券类型
    /**
     * Compare these prices with compareTo, since BigDecimal equals also checks scale, so 1.0 and
     * 1.00 are not equal.
     */
    private BigDecimal price;
    private BigDecimal balancePrice;//卡余额价
    private BigDecimal originPrice;//原价
    private BigDecimal memberPrice;//会员价

    public String getCode() {
        return code;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCouponType() {
        return couponType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getBalancePrice() {
        return balancePrice;
    }

    public BigDecimal getOriginPrice() {
        return originPrice;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }
}
