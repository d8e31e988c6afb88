/*
 * The sell item sent when placing an order or matching coupons. Values go in through setters, and
 * no method here reads them back.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 下单/匹配优惠券时提交的卖品
 */
public class DaDiGoodsParamModel implements Serializable {

    private long goodsId;
    private String goodsCode;
    private String goodsName;
    private String merKey;
    /**
     * An int here, while DaDiAppOrderGoodsVOs keeps its purchase count as text.
     */
    private int saleNum;//数量
    /**
     * Prices here are in yuan as doubles, while DaDiSellModel keeps fen as Long: 2850 fen becomes
     * 2850 / 100d = 28.5. Doubles do not hold every decimal exactly; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double standPrice;//标准价(元)
    private double memberPrice;//会员价(元)
    /**
     * Set together with activityName so the code and the name describe the same activity; nothing
     * here checks that they match.
     */
    private String activityCode;//活动编码
    private String activityName;//活动名称

    public void setGoodsId(long goodsId) {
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

    public void setStandPrice(double standPrice) {
        this.standPrice = standPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
