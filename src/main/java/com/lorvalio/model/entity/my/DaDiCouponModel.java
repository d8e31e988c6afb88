/*
 * Serializable data holder for one coupon record, carrying identity, validity flags, value
 * amounts, a time range and merchant details. Every Boolean, every Double and every Integer field
 * except dataSource is read through a getter that replaces null with a fixed default, so callers
 * get false, 0, 0.0 or -1 instead of null. zkValue likewise reads back as "0" when null or empty,
 * while the remaining String fields and all primitive fields are returned exactly as stored.
 * getCompensation is the one getter that consults a second field, falling back to amount. No
 * method validates or cross-checks values, so an instance holds whatever a setter or deserializer
 * put into it.
 */
package com.lorvalio.model.entity.my;

import android.text.TextUtils;

import java.io.Serializable;

public class DaDiCouponModel implements Serializable {

    private String memberUuid;
    /**
     * usable, used and freezed are wrapper Booleans, so an absent value stays null until read;
     * their getters map null to false, so a caller cannot tell an unset flag from an explicit
     * false.
     */
    private Boolean usable;
    private Boolean used;
    private Boolean freezed;
    private String code;
    private String saleNo;
    private String name;
    private Integer typeId;
    /**
     * As a primitive int, an unset value reads as 0.
     */
    private int supplementType; // 补贴活动的券可能时隐藏券  1是隐藏券  0不是
    /**
     * Kept as a String rather than a number; getZkValue substitutes "0" for null or empty text but
     * does not parse or check the content.
     */
    private String zkValue;
    private Double amount;
    private String startTime;
    private String endTime;
    /**
     * canUse is a primitive boolean separate from the usable wrapper; nothing in this class links
     * the two, so each must be set on its own.
     */
    private boolean canUse;
    /**
     * Nullable; when left null, getCompensation falls back to amount.
     */
    private Double compensation;
    private Double ticketPrice;
    private Double buyPrice;
    private Double allowance;
    private String msg;
    private Integer couponCategory;
    private Integer seatRule;
    private String ruleId;
    private String merchantLogo;
    private String merchantCode;
    private String merchantName;
    private String status;
    /**
     * statusInt and the String status are independent fields, and neither is derived from the
     * other here.
     */
    private Integer statusInt;
    private int lastTotalNum;
    private String unuseReason;
    /**
     * Unlike the other Integer fields, getDataSource returns null when no value was set.
     */
    private Integer dataSource; // 1：本地券  2：华创券


    // 0首页使用 1 自己使用  2 运营使用
    private int useObject;

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    public int getUseObject() {
        return useObject;
    }

    public void setUseObject(int useObject) {
        this.useObject = useObject;
    }

    public String getMemberUuid() {
        return memberUuid;
    }

    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    public Boolean getUsable() {
        // Null maps to false, so the returned Boolean is never null; the same pattern holds for
        // getUsed and getFreezed.
        return usable!=null?usable:false;
    }

    public void setUsable(Boolean usable) {
        this.usable = usable;
    }

    public Boolean getUsed() {
        return used!=null?used:false;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }

    public Boolean getFreezed() {
        return freezed!=null?freezed:false;
    }

    public void setFreezed(Boolean freezed) {
        this.freezed = freezed;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTypeId() {
        // A missing typeId reads as 0, which callers cannot tell apart from an explicit 0.
        return typeId!=null?typeId:0;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public int getSupplementType() {
        return supplementType;
    }

    public void setSupplementType(int supplementType) {
        this.supplementType = supplementType;
    }

    public String getZkValue() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both return "0"; a
        // string of spaces is returned unchanged.
        return TextUtils.isEmpty(zkValue)?"0":zkValue;
    }

    public void setZkValue(String zkValue) {
        this.zkValue = zkValue;
    }

    public Double getAmount() {
        // The int literal 0 is promoted to double in the conditional, so a missing amount is
        // returned as 0.0.
        return amount!=null?amount:0;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public Double getCompensation() {
        // Only a null compensation falls back: compensation null and amount 12.5 gives 12.5, both
        // null gives 0.0, and compensation 0.0 with amount 12.5 gives 0.0.
        return compensation!=null?compensation:amount==null?0.0:amount;
    }

    public void setCompensation(Double compensation) {
        this.compensation = compensation;
    }

    public Double getTicketPrice() {
        // A missing ticket price reads as 0.0, the same default used by getBuyPrice and
        // getAllowance.
        return ticketPrice!=null?ticketPrice:0;
    }

    public void setTicketPrice(Double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public Double getBuyPrice() {
        return buyPrice!=null?buyPrice:0;
    }

    public void setBuyPrice(Double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Double getAllowance() {
        return allowance!=null?allowance:0;
    }

    public void setAllowance(Double allowance) {
        this.allowance = allowance;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCouponCategory() {
        // couponCategory and seatRule both default to 0 when unset.
        return couponCategory!=null?couponCategory:0;
    }

    public void setCouponCategory(Integer couponCategory) {
        this.couponCategory = couponCategory;
    }

    public Integer getSeatRule() {
        return seatRule!=null?seatRule:0;
    }

    public void setSeatRule(Integer seatRule) {
        this.seatRule = seatRule;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getStatusInt() {
        // Defaults to -1 rather than 0, so a stored 0 stays distinguishable from a missing value.
        return statusInt!=null?statusInt:-1;
    }

    public void setStatusInt(Integer statusInt) {
        this.statusInt = statusInt;
    }

    public int getLastTotalNum() {
        return lastTotalNum;
    }

    public void setLastTotalNum(int lastTotalNum) {
        this.lastTotalNum = lastTotalNum;
    }

    public String getUnuseReason() {
        return unuseReason;
    }

    public void setUnuseReason(String unuseReason) {
        this.unuseReason = unuseReason;
    }
}
