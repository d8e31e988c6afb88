/*
 * Serializable data holder for one card product: its identity, prices and status, text blocks for
 * protocols, notes and details, equity and renewal rule lists, and quick-pick charge amounts kept
 * both as plain strings and as AmountMode entries. Most accessors pass values through. The four
 * charge-limit getters instead return the stored BigDecimal times 100 as a long, or 0 when unset,
 * and getWeakPassword reports a missing value as 1. Setters store whatever they receive without
 * checks.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DaDiCardListProDuctModel implements Serializable {

    private long id;
    private String tenantId;
    private String cardName;
    private String cardTypeCode;
    private String cardType;
    private String picPath;
    private BigDecimal openPrice;
    /**
     * Plain int here, so an absent value reads 0, unlike the boxed freeConsumption in
     * DaDiCardHolderRelatedData.
     */
    private int freeConsumption;
    private String status;
    /**
     * The four charge limits are stored as BigDecimal but read back as long hundredths, so getter
     * and setter types differ and the value read is 100 times the value stored.
     */
    private BigDecimal firstChargeMin;
    private BigDecimal firstChargeMax;
    /**
     * Boxed so it can be null; getWeakPassword turns that null into 1.
     */
    private Integer weakPassword;
    private String showName;
    private BigDecimal chargeMax;
    private BigDecimal chargeMin;
    /**
     * Quick-pick amounts for recharge and first charge exist in two forms: plain strings and
     * AmountMode objects with a recommended flag. Each list has its own setter, and nothing here
     * copies one form into the other.
     */
    private List<String> reChargeFastAmount;
    private List<String> firstChargeFastAmount;
    private List<AmountMode> reChargeFastAmountZ;
    private List<AmountMode> firstChargeFastAmountZ;
    private List<DaDiCardEquityList> equityList;
    private List<DaDiRenewRuleList> renewRuleList;
    private String cardProductImage; //卡产品封面图
    private String cardProtocols;//卡产品卡协议内容
    private String cardNotes;//卡产品的卡须知内容
    private String cardProductDescription;//卡产品描述
    private String cardGoodsDetail;//卡产品商品详情
    private String cardProtocolsTitle;

    private String productDetail;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public BigDecimal getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(BigDecimal openPrice) {
        this.openPrice = openPrice;
    }

    public int getFreeConsumption() {
        return freeConsumption;
    }

    public void setFreeConsumption(int freeConsumption) {
        this.freeConsumption = freeConsumption;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Scales by 100, then longValue drops the fraction toward zero: 12.345 becomes 1234.5 and then
     * 1234, 50 becomes 5000, and null becomes 0. longValue keeps only the low 64 bits, so a
     * product beyond the long range wraps around instead of failing.
     */
    public long getFirstChargeMin() {
        return firstChargeMin != null ? firstChargeMin.multiply(new BigDecimal(100)).longValue() : 0;
    }

    public void setFirstChargeMin(BigDecimal firstChargeMin) {
        this.firstChargeMin = firstChargeMin;
    }

    /**
     * Same scaling as getFirstChargeMin: a stored 0.5 reads as 50.
     */
    public long getFirstChargeMax() {
        return firstChargeMax != null ? firstChargeMax.multiply(new BigDecimal(100)).longValue() : 0;
    }

    public void setFirstChargeMax(BigDecimal firstChargeMax) {
        this.firstChargeMax = firstChargeMax;
    }

    /**
     * Same scaling and null-to-0 rule as getFirstChargeMin.
     */
    public long getChargeMin() {
        return chargeMin != null ? chargeMin.multiply(new BigDecimal(100)).longValue() : 0;
    }

    public void setChargeMin(BigDecimal chargeMin) {
        this.chargeMin = chargeMin;
    }

    /**
     * Same scaling as getFirstChargeMin: a stored 200 reads as 20000.
     */
    public long getChargeMax() {
        return chargeMax != null ? chargeMax.multiply(new BigDecimal(100)).longValue() : 0;
    }

    public void setChargeMax(BigDecimal chargeMax) {
        this.chargeMax = chargeMax;
    }

    /**
     * Null reads as 1, not 0, so an unset value looks the same as an explicit 1; the field itself
     * stays null.
     */
    public Integer getWeakPassword() {
        return weakPassword != null ? weakPassword : 1;
    }

    public void setWeakPassword(Integer weakPassword) {
        this.weakPassword = weakPassword;
    }


    /**
     * Returns the stored list reference, null until set, so changes made through it alter this
     * object.
     */
    public List<DaDiCardEquityList> getEquityList() {
        return equityList;
    }

    public void setEquityList(List<DaDiCardEquityList> equityList) {
        this.equityList = equityList;
    }

    public List<DaDiRenewRuleList> getRenewRuleList() {
        return renewRuleList;
    }

    public void setRenewRuleList(List<DaDiRenewRuleList> renewRuleList) {
        this.renewRuleList = renewRuleList;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<String> getFirstChargeFastAmount() {
        return firstChargeFastAmount;
    }

    public void setFirstChargeFastAmount(List<String> firstChargeFastAmount) {
        this.firstChargeFastAmount = firstChargeFastAmount;
    }

    public List<String> getReChargeFastAmount() {
        return reChargeFastAmount;
    }

    public void setReChargeFastAmount(List<String> reChargeFastAmount) {
        this.reChargeFastAmount = reChargeFastAmount;
    }

    public List<AmountMode> getFirstChargeFastAmountZ() {
        return firstChargeFastAmountZ;
    }

    public void setFirstChargeFastAmountZ(List<AmountMode> firstChargeFastAmountZ) {
        this.firstChargeFastAmountZ = firstChargeFastAmountZ;
    }

    public List<AmountMode> getReChargeFastAmountZ() {
        return reChargeFastAmountZ;
    }

    public void setReChargeFastAmountZ(List<AmountMode> reChargeFastAmountZ) {
        this.reChargeFastAmountZ = reChargeFastAmountZ;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCardProductDescription() {
        return cardProductDescription;
    }

    public void setCardProductDescription(String cardProductDescription) {
        this.cardProductDescription = cardProductDescription;
    }

    public String getCardProductImage() {
        return cardProductImage;
    }

    public void setCardProductImage(String cardProductImage) {
        this.cardProductImage = cardProductImage;
    }

    public String getCardNotes() {
        return cardNotes;
    }

    public void setCardNotes(String cardNotes) {
        this.cardNotes = cardNotes;
    }

    public String getCardProtocols() {
        return cardProtocols;
    }

    public void setCardProtocols(String cardProtocols) {
        this.cardProtocols = cardProtocols;
    }

    public String getCardGoodsDetail() {
        return cardGoodsDetail;
    }

    public void setCardGoodsDetail(String cardGoodsDetail) {
        this.cardGoodsDetail = cardGoodsDetail;
    }

    public String getCardProtocolsTitle() {
        return cardProtocolsTitle;
    }

    public void setCardProtocolsTitle(String cardProtocolsTitle) {
        this.cardProtocolsTitle = cardProtocolsTitle;
    }
}
