/*
 * Serializable data holder for one card or coupon record, filled and read through paired getters
 * and setters that never consult one another. Most accessors pass the stored value straight
 * through. A few change what the caller sees: the validity and activity Integer getters report
 * null as 0, getCouponTypeRight hands back a fresh empty object when none is stored, and
 * getVoucherValue strips a trailing .0 or .00 and writes the shorter text back into the field.
 * Primitive long and int fields read 0 and the boolean reads false until set, while boxed numbers,
 * strings and lists stay null.
 */
package com.lorvalio.model.entity.my;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DaDiCardHolderRelatedData implements Serializable {

    /**
     * Primitive, so an unset id reads 0 rather than null; the same holds for every long field
     * here, including validDateStart, validDateEnd, finalValid, consumerId, createTime and
     * modifyTime.
     */
    private long id;
    private String tenantId;
    private String batchCode;
    private String custName;
    private String cardTypeCode;
    private String cardType;
    private String cardName;
    private String showName;
    private String iconPath;
    private String picPath;
    /**
     * Money values such as openPrice, firstChargeMin, totalPrice, backPrice and couponPrice are
     * returned exactly as stored, with no scaling or null default, unlike the charge getters of
     * DaDiCardListProDuctModel, which multiply by 100 into a long.
     */
    private BigDecimal openPrice;
    private String workTimeType;
    private String workTimeStart;
    private String workTimeEnd;
    /**
     * validType, validGenType and validGenValue are boxed, so the object can hold null for them
     * even though their getters never return null.
     */
    private Integer validType;
    private Integer validGenType;
    private Integer validGenValue;
    private long validDateStart;
    private long validDateEnd;
    private long finalValid;
    private Integer actDays;
    private String status;
    private String productNo;
    private String addedTime;
    private String remark;
    private String merchantIndustry;
    private String bannerUrl;
    private String createBy;

    private String createUserName;
    private String modifyBy;
    private long modifyTime;
    private long createTime;
    /**
     * Each Integer setting here, such as withCash or canCharge, sits beside a separate Name
     * string; the class never derives one from the other, so both must be set for them to agree.
     */
    private Integer withCash;
    private String withCashName;
    private Integer canCharge;
    private String canChargeName;
    private Integer freeConsumption;
    private String mustFill;
    private String mustFillName;
    private String canRenewName;
    private String weakPasswordName;
    /**
     * Plain int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int defaultCard;
    /**
     * The accessors are isAnnualFee and setAnnualFee, so under JavaBeans naming the property is
     * annualFee while the field keeps its is prefix.
     */
    private boolean isAnnualFee;//是否年费
    private BigDecimal firstChargeMin;//首充固定金额
    private BigDecimal totalPrice;//应付

    private long consumerId; // 卖券人

    private Integer num;
    private String couponName;//券名字
    private String couponTheme;//券主题
    private Integer isRevision;//1可以核销

    private Long couponCount;//券数量
    private Integer salesMode;//1 商家售卖 2:购买者售卖
    private Integer state;//1 已兑换 2已生成 3未发布 4已发布 5已终止 6已过期 7删除
    private String incomeCinemaName;
    private String incomeCinemaId;
    private Integer auditState;//0审核中 1已审批 2 不通过

    private String applyCode;
    /**
     * Kept as text rather than BigDecimal; getVoucherValue reshapes it on read instead of on
     * write.
     */
    private String voucherValue;      // 代金券面额
    private BigDecimal couponPrice;                         // 权益券面额
    private String auditName;
    private DaDiConponTypeRight couponTypeRight;             // 优惠券类型权益

    /**
     * Never returns null: when nothing is stored, each call builds a new DaDiConponTypeRight and
     * does not keep it. Changes made to that default object are therefore lost, and only
     * setCouponTypeRight makes a value stick.
     */
    public DaDiConponTypeRight getCouponTypeRight() {
        return couponTypeRight != null ? couponTypeRight : new DaDiConponTypeRight();
    }

    public void setCouponTypeRight(DaDiConponTypeRight couponTypeRight) {
        this.couponTypeRight = couponTypeRight;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public long getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(long validDateStart) {
        this.validDateStart = validDateStart;
    }

    public long getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(long validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    /**
     * These lists start null, and their getters return the stored reference itself, so callers
     * must null-check, and any change made to a returned list changes this object.
     */
    private List<DaDiCardBagRenewRuleList> renewRuleList;
    private List<DaDiCardBagEquityList> equityList;
    private List<DaDiCardProductCinemaList> cardProductCinemaList;

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public BigDecimal getFirstChargeMin() {
        return firstChargeMin;
    }

    public void setFirstChargeMin(BigDecimal firstChargeMin) {
        this.firstChargeMin = firstChargeMin;
    }

    public boolean isAnnualFee() {
        return isAnnualFee;
    }

    public void setAnnualFee(boolean annualFee) {
        isAnnualFee = annualFee;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(int defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getWeakPasswordName() {
        return weakPasswordName;
    }

    public void setWeakPasswordName(String weakPasswordName) {
        this.weakPasswordName = weakPasswordName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public BigDecimal getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(BigDecimal openPrice) {
        this.openPrice = openPrice;
    }

    public String getWorkTimeType() {
        return workTimeType;
    }

    public void setWorkTimeType(String workTimeType) {
        this.workTimeType = workTimeType;
    }

    public Integer getCanCharge() {
        return canCharge;
    }

    public void setCanCharge(Integer canCharge) {
        this.canCharge = canCharge;
    }

    public String getCanChargeName() {
        return canChargeName;
    }

    public void setCanChargeName(String canChargeName) {
        this.canChargeName = canChargeName;
    }

    public String getMustFillName() {
        return mustFillName;
    }

    public void setMustFillName(String mustFillName) {
        this.mustFillName = mustFillName;
    }

    public Integer getFreeConsumption() {
        return freeConsumption;
    }

    public void setFreeConsumption(Integer freeConsumption) {
        this.freeConsumption = freeConsumption;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public BigDecimal getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(BigDecimal backPrice) {
        this.backPrice = backPrice;
    }

    /**
     * Declared after its accessors, which Java allows; it stays null until set.
     */
    private BigDecimal backPrice;


    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCanRenewName() {
        return canRenewName;
    }

    public void setCanRenewName(String canRenewName) {
        this.canRenewName = canRenewName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMustFill() {
        return mustFill;
    }

    public void setMustFill(String mustFill) {
        this.mustFill = mustFill;
    }

    public String getWithCashName() {
        return withCashName;
    }

    public void setWithCashName(String withCashName) {
        this.withCashName = withCashName;
    }

    /**
     * 是否售卖自定义卡 true = 自定义  false = 非自定义
     */
    private Boolean isCustom;

    /**
     * Returns the boxed field as stored, so the result can be null as well as true or false;
     * unboxing it into a boolean while it is unset throws NullPointerException.
     */
    public Boolean getCustom() {
        return isCustom;
    }

    public void setCustom(Boolean custom) {
        isCustom = custom;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getWithCash() {
        return withCash;
    }

    public void setWithCash(Integer withCash) {
        this.withCash = withCash;
    }


    public List<DaDiCardBagRenewRuleList> getRenewRuleList() {
        return renewRuleList;
    }

    public void setRenewRuleList(List<DaDiCardBagRenewRuleList> renewRuleList) {
        this.renewRuleList = renewRuleList;
    }

    public List<DaDiCardBagEquityList> getEquityList() {
        return equityList;
    }

    public void setEquityList(List<DaDiCardBagEquityList> equityList) {
        this.equityList = equityList;
    }

    public List<DaDiCardProductCinemaList> getCardProductCinemaList() {
        return cardProductCinemaList;
    }

    public void setCardProductCinemaList(List<DaDiCardProductCinemaList> cardProductCinemaList) {
        this.cardProductCinemaList = cardProductCinemaList;
    }

    /**
     * Maps null to 0 without writing it back, so the field keeps null while callers see 0. A
     * stored 3 reads as 3, and a missing value reads as 0, which is the same as an explicit 0.
     */
    public Integer getValidType() {
        return validType != null ? validType : 0;
    }

    public void setValidType(Integer validType) {
        this.validType = validType;
    }

    public Integer getValidGenType() {
        return validGenType != null ? validGenType : 0;
    }

    public void setValidGenType(Integer validGenType) {
        this.validGenType = validGenType;
    }

    public Integer getValidGenValue() {
        return validGenValue != null ? validGenValue : 0;
    }

    public void setValidGenValue(Integer validGenValue) {
        this.validGenValue = validGenValue;
    }

    public long getFinalValid() {
        return finalValid;
    }

    public void setFinalValid(long finalValid) {
        this.finalValid = finalValid;
    }

    /**
     * Same null-to-0 mapping as getValidType, with the stored null left in place.
     */
    public Integer getActDays() {
        return actDays != null ? actDays : 0;
    }

    public void setActDays(Integer actDays) {
        this.actDays = actDays;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(String couponTheme) {
        this.couponTheme = couponTheme;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getIsRevision() {
        return isRevision;
    }

    public void setIsRevision(Integer isRevision) {
        this.isRevision = isRevision;
    }

    public Long getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Long couponCount) {
        this.couponCount = couponCount;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public Integer getSalesMode() {
        return salesMode;
    }

    public void setSalesMode(Integer salesMode) {
        this.salesMode = salesMode;
    }

    public String getIncomeCinemaName() {
        return incomeCinemaName;
    }

    public void setIncomeCinemaName(String incomeCinemaName) {
        this.incomeCinemaName = incomeCinemaName;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public String getIncomeCinemaId() {
        return incomeCinemaId;
    }

    public void setIncomeCinemaId(String incomeCinemaId) {
        this.incomeCinemaId = incomeCinemaId;
    }

    /**
     * Returned as stored, so it may be null; unboxing it, for example in a switch or an int
     * comparison, then throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getGenStatus() {
        return genStatus;
    }

    public void setGenStatus(Integer genStatus) {
        this.genStatus = genStatus;
    }

    /**
     * Declared after its accessors; unlike the validity fields, its getter applies no null
     * default.
     */
    private Integer genStatus;

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    /**
     * Trims only when the text ends with .0 or .00, cutting at the first dot: 50.00 becomes 50 and
     * 5.0 becomes 5, while 12.50 and 12.5 stay as they are. Null or empty text skips the check and
     * is returned unchanged.
     */
    public String getVoucherValue() {
        if (!TextUtils.isEmpty(voucherValue)) {
            if (voucherValue.endsWith(".0") || voucherValue.endsWith(".00")) {
                // Writes the trimmed text back into the field, so reading changes the object:
                // later reads, and any serialization after the call, see 50 rather than 50.00.
                voucherValue = voucherValue.substring(0, voucherValue.indexOf("."));
            }
        }
        return voucherValue;
    }

    public void setVoucherValue(String voucherValue) {
        this.voucherValue = voucherValue;
    }

    public BigDecimal getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(BigDecimal couponPrice) {
        this.couponPrice = couponPrice;
    }

    private String useStore;
    /**
     * inventoryNum and contractNum are boxed and returned as stored, so callers must null-check
     * before unboxing them.
     */
    private Integer inventoryNum;
    private String equityCode;
    private String commodityForm;
    private String equityName;
    private String settlementRules;
    private String platformFeeRules;
    /**
     * Held as text, so any fee arithmetic needs the caller to parse it first.
     */
    private String platformFeeNum;//服务费比例
    private String logoUrl;//cardIcon
    private Integer contractNum;

    private String consumerName;

    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public Integer getContractNum() {
        return contractNum;
    }

    public void setContractNum(Integer contractNum) {
        this.contractNum = contractNum;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(long consumerId) {
        this.consumerId = consumerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getMerchantIndustry() {
        return merchantIndustry;
    }

    public void setMerchantIndustry(String merchantIndustry) {
        this.merchantIndustry = merchantIndustry;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPlatformFeeRules() {
        return platformFeeRules;
    }

    public void setPlatformFeeRules(String platformFeeRules) {
        this.platformFeeRules = platformFeeRules;
    }

    public String getUseStore() {
        return useStore;
    }

    public void setUseStore(String useStore) {
        this.useStore = useStore;
    }

    public Integer getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(Integer inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public String getEquityCode() {
        return equityCode;
    }

    public void setEquityCode(String equityCode) {
        this.equityCode = equityCode;
    }

    public String getWorkTimeStart() {
        return workTimeStart;
    }

    public void setWorkTimeStart(String workTimeStart) {
        this.workTimeStart = workTimeStart;
    }

    public String getCommodityForm() {
        return commodityForm;
    }

    public void setCommodityForm(String commodityForm) {
        this.commodityForm = commodityForm;
    }

    public String getEquityName() {
        return equityName;
    }

    public void setEquityName(String equityName) {
        this.equityName = equityName;
    }

    public String getSettlementRules() {
        return settlementRules;
    }

    public void setSettlementRules(String settlementRules) {
        this.settlementRules = settlementRules;
    }

    public String getWorkTimeEnd() {
        return workTimeEnd;
    }

    public void setWorkTimeEnd(String workTimeEnd) {
        this.workTimeEnd = workTimeEnd;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPlatformFeeNum() {
        return platformFeeNum;
    }

    public void setPlatformFeeNum(String platformFeeNum) {
        this.platformFeeNum = platformFeeNum;
    }

}
