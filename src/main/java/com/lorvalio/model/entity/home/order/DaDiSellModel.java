/*
 * A sell item as listed and priced: identity and text, a list of DaDiLittleSellPriceModel entries,
 * several boxed prices in fen, the chosen activity, the selected count, sale flags, delivery
 * settings and package contents. The price fields, priceName, ruleGroupId, sellNum, imgurl and
 * nodata have setters so callers can fill or change them on an existing object; the rest are
 * read-only. getOriginalPrice is the only derived value, converting normalPrice from fen to yuan.
 */
package com.lorvalio.model.entity.home.order;

import com.lorvalio.model.entity.sell.DispatchingHomeVo;

import java.io.Serializable;
import java.util.List;

/**
 * 卖品；价格单位为分
 */
public class DaDiSellModel implements Serializable {

    private long id;
    private String code;//卖品编码
    private String name;
    private String imgurl;
    private String describe;
    private String describeInfo;//详情(富文本)
    private String instruction;//说明
    private List<DaDiLittleSellPriceModel> price;//价格列表
    /**
     * Each boxed Long price stays null when unset, and unboxing one directly throws
     * NullPointerException; getOriginalPrice avoids this by checking first.
     */
    private Long normalPrice;//非会员价
    private Long cardPrice;//会员价
    private Long balancePrice;//卡余额价
    private Long originPrice;//原价
    private Long memberPrice;//会员价(价格计算返回)
    private String priceName;//活动名称
    private String ruleGroupId;//活动编码
    /**
     * Starts at 0 on a new object and changes only through setSellNum.
     */
    private int sellNum;//已选数量
    private int advanceSale;//1为预售
    private boolean recommend;//是否推荐
    private int enableDelivery;//1为可外卖
    /**
     * Serializing this item also serializes dispatchingHomeVo and goodsDetails, so any non-null
     * object in them must be Serializable or serialization fails.
     */
    private DispatchingHomeVo dispatchingHomeVo;//外卖配置
    private List<DaDiSellDetail> goodsDetails;//套餐内容
    private boolean nodata;//空数据占位

    /**
     * 原价(元)，取非会员价
     */
    public double getOriginalPrice() {
        // normalPrice 2850 gives 28.5 and null gives 0. Dividing by 100d keeps the fraction, where
        // long division 2850 / 100 would give 28; cardPrice, memberPrice and originPrice are not
        // consulted.
        return normalPrice == null ? 0 : normalPrice / 100d;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescribeInfo() {
        return describeInfo;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<DaDiLittleSellPriceModel> getPrice() {
        return price;
    }

    public Long getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(Long normalPrice) {
        this.normalPrice = normalPrice;
    }

    public Long getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(Long cardPrice) {
        this.cardPrice = cardPrice;
    }

    public Long getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(Long balancePrice) {
        this.balancePrice = balancePrice;
    }

    public Long getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(Long originPrice) {
        this.originPrice = originPrice;
    }

    public Long getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Long memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getPriceName() {
        return priceName;
    }

    /**
     * priceName and ruleGroupId mirror the fields of the same names in DaDiLittleSellPriceModel,
     * so a chosen price entry's activity can be copied onto the item.
     */
    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public String getRuleGroupId() {
        return ruleGroupId;
    }

    public void setRuleGroupId(String ruleGroupId) {
        this.ruleGroupId = ruleGroupId;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getAdvanceSale() {
        return advanceSale;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public int getEnableDelivery() {
        return enableDelivery;
    }

    public DispatchingHomeVo getDispatchingHomeVo() {
        return dispatchingHomeVo;
    }

    public List<DaDiSellDetail> getGoodsDetails() {
        return goodsDetails;
    }

    public boolean isNodata() {
        return nodata;
    }

    public void setNodata(boolean nodata) {
        this.nodata = nodata;
    }
}
