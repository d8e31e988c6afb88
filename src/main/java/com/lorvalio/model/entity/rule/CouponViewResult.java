/*
 * Carries one coupon's display data, such as code, amount, validity strings, limit and merchant
 * branding, as a Serializable bean that RuleModel holds in a list. Two Integer getters, for
 * validType and distributionLimit, turn null into 0, so callers can unbox them without a check.
 * The other boxed fields, including couponType and couponAmount, are returned as stored and may be
 * null.
 */
package com.lorvalio.model.entity.rule;

import java.io.Serializable;

/**
 * Java serialization of this class works because every field type here (String, Integer, Double,
 * int) is itself serializable.
 */
public class CouponViewResult implements Serializable {

    private String applyCode;//优惠券编码
    private Integer couponType;
    private Double couponAmount;//优惠券金额
    private String applyName;
    private String cardType;
    /**
     * Validity dates are kept as plain strings, and nothing in this class parses or compares them,
     * so their format is whatever the setter was given.
     */
    private String validDateEnd;
    private String validDateStart;
    private Integer validType;
    private String dynamicTime;
    private String finalValid;
    private Integer distributionLimit;
    private String auditName;
    /**
     * type is a primitive int, so it reads 0 when never set, while couponType stays null in the
     * same case.
     */
    private int type;//类型
    private String merchantLogo;//品牌logo
    private String merchantName;//品牌名称

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(Double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(String validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    public String getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(String validDateStart) {
        this.validDateStart = validDateStart;
    }

    public Integer getValidType() {
        // Returns 0 when validType is null, so unboxing to int never throws; the field itself
        // still holds null.
        return validType != null ? validType : 0;
    }

    public void setValidType(Integer validType) {
        this.validType = validType;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public String getFinalValid() {
        return finalValid;
    }

    public void setFinalValid(String finalValid) {
        this.finalValid = finalValid;
    }

    public Integer getDistributionLimit() {
        // Uses the same null-to-0 rule as getValidType, so an unset limit cannot be told apart
        // from an explicit 0.
        return distributionLimit != null ? distributionLimit : 0;
    }

    public void setDistributionLimit(Integer distributionLimit) {
        this.distributionLimit = distributionLimit;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
