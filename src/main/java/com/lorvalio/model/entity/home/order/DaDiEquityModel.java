/*
 * Holds one equity or activity offer as a Serializable bean, mostly through plain getter/setter
 * pairs. Several getters replace a missing value with a default instead of returning null: the
 * pet-card flag reads as 0, the refund flag as 1, the activity key as "0" and the coupon amount as
 * zero. getIsDefult, by contrast, returns its raw value, which can be null.
 */
package com.lorvalio.model.entity.home.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 大地权益
 */
public class DaDiEquityModel implements Serializable {
    /**
     * All of these are kept as Strings, including the price and card-number fields, so no numeric
     * parsing happens in this class.
     */
    private String cardType;
    private String activityType;
    private String cardNum;
    private String activityPrice;
    private String activityTitle;
    private String cardLevelCode;
    private String activityCode;
    private String activityName;
    private String activityDesc;
    private String bizProperty;

    private String activityKey;    //编码
    private Integer isUsedPetCard; //优惠内容中是否使用宠物卡       1： 使用宠物卡       0： 没有使用宠物卡
    private Integer isRefund;      //0   不支持退款   1  支持退款

    private String priceId;    // 商品ID
    private String priceType;

    /**
     * The getter returns this same list reference without copying, so changes made through the
     * returned list also change this object.
     */
    private List<MovieCouponPriceVo> movieCouponPriceList;
    private String superposition;
    private boolean choosed;

    /**
     * Boxed so it can hold null; unlike the other boxed flags here, its getter applies no default.
     */
    private Integer isDefult; // 是否默认 (0:否, 1:是)
    private BigDecimal couponAmount; // 使用金额

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getCardLevelCode() {
        return cardLevelCode;
    }

    public void setCardLevelCode(String cardLevelCode) {
        this.cardLevelCode = cardLevelCode;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getBizProperty() {
        return bizProperty;
    }

    public void setBizProperty(String bizProperty) {
        this.bizProperty = bizProperty;
    }

    public List<MovieCouponPriceVo> getMovieCouponPriceList() {
        return movieCouponPriceList;
    }

    public void setMovieCouponPriceList(List<MovieCouponPriceVo> movieCouponPriceList) {
        this.movieCouponPriceList = movieCouponPriceList;
    }

    public String getSuperposition() {
        return superposition;
    }

    public void setSuperposition(String superposition) {
        this.superposition = superposition;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * A null flag reads as 0, the value meaning no pet card was used.
     */
    public Integer getIsUsedPetCard() {
        return isUsedPetCard != null ? isUsedPetCard.intValue() : 0;
    }

    public void setIsUsedPetCard(Integer isUsedPetCard) {
        this.isUsedPetCard = isUsedPetCard;
    }

    /**
     * Unboxing and reboxing turns a null field into 1, so callers always get a non-null Integer.
     */
    public Integer getIsRefund() { // 默认是可退款
        return isRefund != null ? isRefund.intValue() : 1;
    }

    public void setIsRefund(Integer isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * Null and empty both come back as the string "0", so callers always get a non-empty key.
     */
    public String getActivityKey() {
        if (TextUtils.isEmpty(activityKey)) {
            return "0";
        }
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public Integer getIsDefult() {
        return isDefult;
    }

    public void setIsDefult(Integer isDefult) {
        this.isDefult = isDefult;
    }

    /**
     * A null amount reads as a new BigDecimal zero on each call, so arithmetic on the result needs
     * no null check.
     */
    public BigDecimal getCouponAmount() {
        return couponAmount != null ? couponAmount : new BigDecimal(0);
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }
}
