/*
 * Serializable holder for one entry of an order list, pairing order identity, cinema, pricing,
 * card payment and status fields with a list of DaDiOrderSubVOs. Every getter except
 * getPaymentPrice returns its field unchanged, so null reference fields pass straight through to
 * callers. getPaymentPrice converts the stored BigDecimal into a long count of hundredths. Money
 * amounts are BigDecimal and times are plain strings, and apart from that one conversion no
 * parsing, rounding or cross-field arithmetic happens here.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DaDiOrderListModel implements Serializable {

    private String businessSystemName;
    private String exchTime;
    /**
     * Primitive int, so an unset status reads as 0.
     */
    private int status;
    private Long uid;
    private String memberUuid;
    private String cinemaCode;
    private String orderNo;
    /**
     * The field keeps its is prefix while the accessors are isUseActivity and setUseActivity, so a
     * mapper working from fields sees isUseActivity and one working from bean properties sees
     * useActivity.
     */
    private boolean isUseActivity;
    /**
     * Stored and returned as the same reference with no copy, so changes made through the caller's
     * list or the getter's result are shared; the getter returns null if the list was never set.
     */
    private List<DaDiOrderSubVOs> orderSubVOs;
    private Long hallAreaId;
    private BigDecimal price;
    /**
     * Held as a BigDecimal but exposed only as a long count of hundredths through getPaymentPrice.
     */
    private BigDecimal paymentPrice;
    private int orderTypeId;
    private String createTime;
    private String businessSystemCode;
    private String cinemaAddress;
    private BigDecimal serviceFee;
    private BigDecimal ticketUnitServiceFee;
    private BigDecimal preferentialTotalPrice; //优惠价格
    private String cinemaName;
    private String businessOrderUid;
    private Long bathId;
    /**
     * id, uid, orderNo and businessOrderUid are separate fields, and nothing here derives one from
     * another.
     */
    private Long id;
    private Integer rwLine;
    private Long platformId;
    private Long sessionId;
    /**
     * sort is a primitive int and reads as 0 when unset.
     */
    private int sort;
    private String updateTime;
    private String autoUnlockTime;
    /**
     * Primitive boolean, so it reads as false unless set.
     */
    private boolean deleted;
    /**
     * originalPrice, discount and refund are nullable BigDecimals returned as stored; no code here
     * relates them to price or paymentPrice.
     */
    private BigDecimal originalPrice;
    private BigDecimal discount;
    private BigDecimal refund;
    private String verifyCode;

    private String printNo;
    private String msg;//订单状态描述
    private String cardNum;
    private String cardLevelCode;
    /**
     * An int rather than a boolean, exposed as getIsThisCardPay; no range is enforced, and it
     * reads as 0 when unset.
     */
    private int isThisCardPay;
    /**
     * Same naming split as isUseActivity: the field is isUsedPetCard, but the bean property is
     * usedPetCard.
     */
    private boolean isUsedPetCard;
    /**
     * A String here, whereas the coupon model keeps its dataSource as an Integer.
     */
    private String dataSource;
    /**
     * Primitive int, 0 when unset.
     */
    private int rejectStatus;
    private String mobile;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public BigDecimal getPreferentialTotalPrice() {
        return preferentialTotalPrice;
    }

    public void setPreferentialTotalPrice(BigDecimal preferentialTotalPrice) {
        this.preferentialTotalPrice = preferentialTotalPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public Long getBathId() {
        return bathId;
    }

    public void setBathId(Long bathId) {
        this.bathId = bathId;
    }

    public String getCinemaAddress() {
        return cinemaAddress;
    }

    public void setCinemaAddress(String cinemaAddress) {
        this.cinemaAddress = cinemaAddress;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public Integer getRwLine() {
        return rwLine;
    }

    public void setRwLine(Integer rwLine) {
        this.rwLine = rwLine;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getHallAreaId() {
        return hallAreaId;
    }

    public void setHallAreaId(Long hallAreaId) {
        this.hallAreaId = hallAreaId;
    }

    public String getMemberUuid() {
        return memberUuid;
    }

    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public String getAutoUnlockTime() {
        return autoUnlockTime;
    }

    public void setAutoUnlockTime(String autoUnlockTime) {
        this.autoUnlockTime = autoUnlockTime;
    }

    public BigDecimal getTicketUnitServiceFee() {
        return ticketUnitServiceFee;
    }

    public void setTicketUnitServiceFee(BigDecimal ticketUnitServiceFee) {
        this.ticketUnitServiceFee = ticketUnitServiceFee;
    }

    public long getPaymentPrice() {
        // BigDecimal(100) is exact, so only the final longValue truncates: 39.90 gives 3990, 0.005
        // gives 0.5 then 0, and null gives 0.
        return paymentPrice != null ? paymentPrice.multiply(new BigDecimal(100)).longValue() : 0;
    }

    public void setPaymentPrice(BigDecimal paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public boolean isUseActivity() {
        return isUseActivity;
    }

    public void setUseActivity(boolean useActivity) {
        // The parameter name differs from the field, so the assignment needs no this qualifier.
        isUseActivity = useActivity;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getPrintNo() {
        return printNo;
    }

    public void setPrintNo(String printNo) {
        this.printNo = printNo;
    }

    public boolean isUsedPetCard() {
        return isUsedPetCard;
    }

    public void setUsedPetCard(boolean usedPetCard) {
        // Assigns the isUsedPetCard field from the differently named parameter.
        isUsedPetCard = usedPetCard;
    }

    public int getIsThisCardPay() {
        return isThisCardPay;
    }

    public void setIsThisCardPay(int isThisCardPay) {
        this.isThisCardPay = isThisCardPay;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardLevelCode() {
        return cardLevelCode;
    }

    public void setCardLevelCode(String cardLevelCode) {
        this.cardLevelCode = cardLevelCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public int getRejectStatus() {
        return rejectStatus;
    }

    public void setRejectStatus(int rejectStatus) {
        this.rejectStatus = rejectStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getRefund() {
        return refund;
    }

    public void setRefund(BigDecimal refund) {
        this.refund = refund;
    }

    public List<DaDiOrderSubVOs> getOrderSubVOs() {
        // The caller receives the live stored list, or null if it was never set.
        return orderSubVOs;
    }

    public void setOrderSubVOs(List<DaDiOrderSubVOs> orderSubVOs) {
        // Keeps the caller's list instance itself, so later changes to that list show through this
        // object.
        this.orderSubVOs = orderSubVOs;
    }

    public String getBusinessSystemName() {
        return businessSystemName;
    }

    public void setBusinessSystemName(String businessSystemName) {
        this.businessSystemName = businessSystemName;
    }

    public String getExchTime() {
        return exchTime;
    }

    public void setExchTime(String exchTime) {
        this.exchTime = exchTime;
    }

    public String getBusinessOrderUid() {
        return businessOrderUid;
    }

    public void setBusinessOrderUid(String businessOrderUid) {
        this.businessOrderUid = businessOrderUid;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
