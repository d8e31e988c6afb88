/*
 * Holds one card or payment-option record as a Serializable bean, and most fields are reached
 * through plain getter/setter pairs that store whatever they are given. A few getters derive their
 * result instead of returning the field: getName chooses between the card name and the plain name,
 * getBalance converts the decimal amount to cents, and several getters turn null or empty into a
 * default. The three constructors each fill a different subset of fields, and no call order is
 * needed before the getters. Any field that is never set keeps its Java default, except the two
 * fields that have explicit initial values.
 */
package com.lorvalio.model.entity.home.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *  大地卡
 */
public class DaDiCardModel implements Serializable {
    private String schemeId;
    private String name;
    private String vistaId;
    private String payType;
    private long id;
    private boolean selected;
    private boolean choosed;
    private int imgResouce;
    private boolean canCheck;
    private boolean isCard;
    private boolean isActivity;
    private String desc;
    private long priceId;
    private boolean limitOpenNumFlag;           //是否限制单笔订单开卡数量--true是
    /**
     * Starts at 1 rather than 0, so an instance whose setter is never called still reports a limit
     * of one card per person.
     */
    private int limitOpenNumEachPerson = 1;     //每人限制开卡数量，默认1个
    private boolean noData; // 暂无数据
    private boolean canUse;
    private String title;
    private String lable;
    private int buyNum;
    private long beginTime;
    private long endTime;
    private int bought;
    private long acitivityId;

    private long totalPrice;    //总价
    private long balance;    //余额   以分为单位
    private long appGlobalServiceFee;    //app平台手续费 以分为单位
    private long appSpecialServiceFee;    //app服务费 以分为单位
    private long tspHallFee;    //tsp影院服务费 以分为单位
    private long tspPlatformServiceFee;    //tsp平台服务费 以分为单位

    private boolean isUpgrade;
    private boolean isRecharge;     //是否可以充值
    private boolean couldRenew;     //可续约
    private boolean canPay;
    private boolean showBalance;    //是否显示余额
    private boolean showExpiredDate;//是否显示到期时间
    private long expiredTime;       //有效期时间(时间戳)
    private String cardName;
    private String cardNo;
    private String cardStatus;
    private String cardType;
    /**
     * Decimal amount with no fixed scale; getBalance scales it by 100 into cents and getAmount
     * returns its string form.
     */
    private BigDecimal amount;


    private long typeId;
    private long createTime;
    private boolean deleted;
    private long price;
    private String reason;
    private boolean isTimeOut;
    private int rightsType;
    private boolean isNormal;
    private int sort;
    private String cardLevel;
    private BigDecimal upgradeAmount;
    /**
     * Boxed so it can hold null; getIfUpgrade maps null to false.
     */
    private Boolean ifUpgrade;
    private String picPath;
    private String productDetail;
    private String remark;
    private String crossStoreRecharge;
    private String crossStoreConsume;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from a source that was
     * explicitly set to 0.
     */
    private int dataSource = -1;

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Leaves every field at its default so setters can fill it afterwards.
     */
    public DaDiCardModel() {}
    /**
     * Fills the fields used by a payment-option row: name, pay type, whether it is a card, initial
     * selection, image resource id and whether it can be checked; all other fields stay at their
     * defaults.
     */
    public DaDiCardModel(String name, String payType, boolean isCard, boolean selected, int imgResouce, boolean canCheck) {
        this.name = name;
        this.payType = payType;
        this.isCard = isCard;
        this.selected = selected;
        this.imgResouce = imgResouce;
        this.canCheck = canCheck;
    }
    /**
     * Builds an instance that carries only the noData flag, leaving the name, card and price
     * fields null or zero.
     */
    public DaDiCardModel(boolean noData) {
        this.noData = noData;
    }

    public boolean isLimitOpenNumFlag() {
        return limitOpenNumFlag;
    }

    public void setLimitOpenNumFlag(boolean limitOpenNumFlag) {
        this.limitOpenNumFlag = limitOpenNumFlag;
    }

    public int getLimitOpenNumEachPerson() {
        return limitOpenNumEachPerson;
    }

    /**
     * No bound is enforced, so any int, including 0 or a negative value, is stored as given.
     */
    public void setLimitOpenNumEachPerson(int limitOpenNumEachPerson) {
        this.limitOpenNumEachPerson = limitOpenNumEachPerson;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    /**
     * The text depends on two flags: when isCard is false it returns name; when isCard is true it
     * returns cardName unchanged if canCheck is true, and otherwise cardName followed by the
     * insufficient-balance suffix, so "Gold" becomes "Gold(余额不足)".
     */
    public String getName() {
        getCardNameWithKa();
        return isCard ? (canCheck ? cardName : cardName + "(余额不足)") : name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPayType() {
        return payType;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int getImgResouce() {
        return imgResouce;
    }
    public void setImgResouce(int imgResouce) {
        this.imgResouce = imgResouce;
    }
    public boolean isCanCheck() {
        return canCheck;
    }
    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public boolean isCard() {
        return isCard;
    }

    /**
     * This flag switches getName between returning cardName and returning name.
     */
    public void setCard(boolean card) {
        isCard = card;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getPriceId() {
        return priceId;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getAcitivityId() {
        return acitivityId;
    }

    public void setAcitivityId(long acitivityId) {
        this.acitivityId = acitivityId;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Computes cents from amount instead of returning a stored value: amount is multiplied by 100
     * and longValue drops any fraction. For example, 12.34 gives 1234, 12.345 gives 1234 because
     * 1234.5 is truncated, and a null amount gives 0.
     */
    public long getBalance() {
        return amount == null ? 0 : amount.multiply(new BigDecimal(100)).longValue();
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getAppGlobalServiceFee() {
        return appGlobalServiceFee;
    }

    public void setAppGlobalServiceFee(long appGlobalServiceFee) {
        this.appGlobalServiceFee = appGlobalServiceFee;
    }

    public long getAppSpecialServiceFee() {
        return appSpecialServiceFee;
    }

    public void setAppSpecialServiceFee(long appSpecialServiceFee) {
        this.appSpecialServiceFee = appSpecialServiceFee;
    }

    public long getTspHallFee() {
        return tspHallFee;
    }

    public void setTspHallFee(long tspHallFee) {
        this.tspHallFee = tspHallFee;
    }

    public long getTspPlatformServiceFee() {
        return tspPlatformServiceFee;
    }

    public void setTspPlatformServiceFee(long tspPlatformServiceFee) {
        this.tspPlatformServiceFee = tspPlatformServiceFee;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVistaId() {
        return vistaId;
    }

    public void setVistaId(String vistaId) {
        this.vistaId = vistaId;
    }

    /**
     * Null and empty cardNo both come back as an empty string, so callers can concatenate or
     * compare without a null check.
     */
    public String getCardNo() {
        return TextUtils.isEmpty(cardNo) ? "" : cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    /**
     * Appends 卡 only when cardName is non-empty and does not already contain that character
     * anywhere. So "Gold" becomes "Gold卡", while "Gold卡" or "卡Gold" is returned as is; null or
     * empty is returned unchanged.
     */
    public String getCardNameWithKa() {
        if (!TextUtils.isEmpty(cardName)){
            if (cardName.contains("卡")){
                return cardName;
            }else{
                return cardName+"卡";
            }
        }
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public void setRecharge(boolean recharge) {
        isRecharge = recharge;
    }

    public boolean isCouldRenew() {
        return couldRenew;
    }

    public void setCouldRenew(boolean couldRenew) {
        this.couldRenew = couldRenew;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public void setShowBalance(boolean showBalance) {
        this.showBalance = showBalance;
    }

    public boolean isShowExpiredDate() {
        return showExpiredDate;
    }

    public void setShowExpiredDate(boolean showExpiredDate) {
        this.showExpiredDate = showExpiredDate;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    public int getRightsType() {
        return rightsType;
    }

    public void setRightsType(int rightsType) {
        this.rightsType = rightsType;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    /**
     * Returns the decimal's toString form, so the scale set by the caller is kept; for example,
     * 10.50 stays "10.50" rather than "10.5". It reads amount without a null check, so setAmount
     * must have been called with a non-null value first.
     */
    public String getAmount() {
        return amount.toString();
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    /**
     * The annual fee is stored in and read from the upgradeAmount field, and a null value reads as
     * zero.
     */
    public BigDecimal getAnnualFee() {
        return upgradeAmount != null ? upgradeAmount : new BigDecimal(0);
    }

    public void setAnnualFee(BigDecimal upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

    /**
     * Unboxes and reboxes the field, so the result is never null: a null field gives false.
     */
    public Boolean getIfUpgrade() {
        return ifUpgrade != null ? ifUpgrade.booleanValue() : false;
    }

    public void setIfUpgrade(Boolean ifUpgrade) {
        this.ifUpgrade = ifUpgrade;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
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

    public String getCrossStoreRecharge() {
        return crossStoreRecharge;
    }

    public void setCrossStoreRecharge(String crossStoreRecharge) {
        this.crossStoreRecharge = crossStoreRecharge;
    }

    public String getCrossStoreConsume() {
        return crossStoreConsume;
    }

    public void setCrossStoreConsume(String crossStoreConsume) {
        this.crossStoreConsume = crossStoreConsume;
    }
}
