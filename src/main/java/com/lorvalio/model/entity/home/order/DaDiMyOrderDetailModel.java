/*
 * Holds the detail of one order as a Serializable bean: ticket, seat and goods lists, amounts
 * split into ticket and goods parts, and pickup, delivery and refund data. Every setter stores its
 * argument unchanged. Several getters replace a null field with a fixed default (0, -1, 1, an
 * empty string or BigDecimal.ZERO), while others return null as is, so callers must know which
 * kind they are reading. The unlock timestamp is the one derived value, parsed from limitToTime on
 * each read.
 */
package com.lorvalio.model.entity.home.order;

import android.text.TextUtils;

import com.lorvalio.utils.DateTools;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DaDiMyOrderDetailModel implements Serializable {

    private String consumerCode;
    private String filmPostURL;
    private Float payAmount;
    private String tenantId;

    /**
     * Each list getter returns the stored list itself, not a copy, so a caller that edits a
     * returned list changes this object; a list that was never set comes back null.
     */
    private List<DaDiAppOrderGoodsVOs> merArray;
    private List<DaDiAppOrderTicketSeatVos> seatArray;

    private List<DaDiAppOrderTicketVOs> orderMovieTicketVOList;

    /**
     * These are primitive ints, so a value never set reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int orderStatus;//订单状态
    private int pickUpMethod;//取货方式
    private int orderType;//订单兑换类型
    private Float originalAmount;//   订单金额
    private Float notPayAmount;//  未支付金额
    private Float billCouponAmount;//   券优惠抵扣金额
    private Float billCreditAmount;// 积分优惠抵扣金额


    private String billCode;//订单编号
    private String cinemaCode;//影院编号
    private String cinemaName;//影院名称
    private String cinemaUid;
    private String limitToTime;//锁券截止时间

    /**
     * getAutoUnlockTime does not read this field and derives its result from limitToTime, so
     * changing the returned timestamp means changing limitToTime.
     */
    private long autoUnlockTime;//锁券截止时间时间戳

    private String createTime;//订单创建时间
    private String getCode;//取货码

    private Float ticketOriPrice; // 电影票原始售价

    private Float ticketCouponPrice; // 电影票抵扣金额

    private Float ticketRealPayPrice; // 电影票实付金额

    private Float ticketTotalServicePrice; // 电影票实际支付手续费


    private Float merGoodsOriPrice; // 商品原始售价

    private Float merGoodsCouponPrice; // 商品抵扣金额

    private Float merGoodsRealPayPrice; // 商品实付金额
    private String exchtime;

    private String cinemaAddress;

    /**
     * getSubAreaFlag turns null into 0, so an absent flag and an explicit 0 look the same to
     * callers.
     */
    private Integer subAreaFlag;//0、1

    private String exceptionInfoTips;//物流配送失败通知原因

    /**
     * getPickStatus turns null into -1, a value outside the 0 and 1 listed here, so callers can
     * tell a missing status apart from either.
     */
    private Integer pickStatus;//商品取货标识0待取货，1已取货

    /**
     * getActivityIsRefund turns null into 1, so an order whose source omits this field reads the
     * same as one that sends 1.
     */
    private Integer activityIsRefund;//活动商品是否可退款

    private HomeDeliveryResVo homeDeliveryResVo;

    /**
     * This is a primitive, so it reads false until set.
     */
    private boolean canRefundFlag;

    private String refundBeforeTime;

    public boolean isCanRefundFlag() {
        return canRefundFlag;
    }

    public void setCanRefundFlag(boolean canRefundFlag) {
        this.canRefundFlag = canRefundFlag;
    }

    public String getRefundBeforeTime() {
        return refundBeforeTime;
    }

    public void setRefundBeforeTime(String refundBeforeTime) {
        this.refundBeforeTime = refundBeforeTime;
    }

    public int getPickUpMethod() {
        return pickUpMethod;
    }

    public void setPickUpMethod(int pickUpMethod) {
        this.pickUpMethod = pickUpMethod;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCinemaUid() {
        return cinemaUid;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getLimitToTime() {
        return limitToTime;
    }

    public void setLimitToTime(String limitToTime) {
        this.limitToTime = limitToTime;
    }

    /**
     * Returns "" for both null and an empty string, so the result needs no null check; the other
     * String getters here may return null.
     */
    public String getFilmPostURL() {
        return TextUtils.isEmpty(filmPostURL)?"": filmPostURL;
    }

    public void setFilmPostURL(String filmPostURL) {
        this.filmPostURL = filmPostURL;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public Float getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(Float originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * Null reads as 0f here and in getNotPayAmount, while getOriginalAmount, getBillCouponAmount
     * and getBillCreditAmount return the field as is and may give null.
     */
    public Float getPayAmount() {
        return payAmount != null ? payAmount : 0f;
    }

    public void setPayAmount(Float payAmount) {
        this.payAmount = payAmount;
    }

    public Float getNotPayAmount() {
        return notPayAmount != null ? notPayAmount : 0f;
    }

    public void setNotPayAmount(Float notPayAmount) {
        this.notPayAmount = notPayAmount;
    }

    public Float getBillCouponAmount() {
        return billCouponAmount;
    }

    public void setBillCouponAmount(Float billCouponAmount) {
        this.billCouponAmount = billCouponAmount;
    }

    public Float getBillCreditAmount() {
        return billCreditAmount;
    }

    public void setBillCreditAmount(Float billCreditAmount) {
        this.billCreditAmount = billCreditAmount;
    }

    public List<DaDiAppOrderTicketVOs> getOrderMovieTicketVOList() {
        return orderMovieTicketVOList;
    }

    public void setOrderMovieTicketVOList(List<DaDiAppOrderTicketVOs> orderMovieTicketVOList) {
        this.orderMovieTicketVOList = orderMovieTicketVOList;
    }

    public List<DaDiAppOrderGoodsVOs> getMerArray() {
        return merArray;
    }

    public void setMerArray(List<DaDiAppOrderGoodsVOs> merArray) {
        this.merArray = merArray;
    }

    public List<DaDiAppOrderTicketSeatVos> getSeatArray() {
        return seatArray;
    }

    public void setSeatArray(List<DaDiAppOrderTicketSeatVos> seatArray) {
        this.seatArray = seatArray;
    }

    /**
     * A null or empty limitToTime gives 0 without parsing. Otherwise it returns the epoch
     * milliseconds of the Date that DateTools.toDate builds from limitToTime, and it does that
     * parse again on every call.
     */
    public long getAutoUnlockTime() {
        return TextUtils.isEmpty(limitToTime) ? 0: DateTools.toDate(limitToTime).getTime();
    }

    public void setAutoUnlockTime(long autoUnlockTime) {
        this.autoUnlockTime = autoUnlockTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConsumerCode() {
        return consumerCode;
    }

    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }

    /**
     * memberClassName is declared near the end of the class, which Java allows for fields used by
     * earlier methods.
     */
    public String getMemberClassName() {
        return memberClassName;
    }

    public void setMemberClassName(String memberClassName) {
        this.memberClassName = memberClassName;
    }

    public String getGetCode() {
        return getCode;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    /**
     * The three ticket price getters (original, coupon, real pay) return 0f for null.
     */
    public Float getTicketOriPrice() {
        return ticketOriPrice != null ? ticketOriPrice : 0f;
    }

    public void setTicketOriPrice(Float ticketOriPrice) {
        this.ticketOriPrice = ticketOriPrice;
    }

    public Float getTicketCouponPrice() {
        return ticketCouponPrice != null ? ticketCouponPrice : 0f;
    }

    public void setTicketCouponPrice(Float ticketCouponPrice) {
        this.ticketCouponPrice = ticketCouponPrice;
    }

    public Float getTicketRealPayPrice() {
        return ticketRealPayPrice != null ? ticketRealPayPrice : 0f;
    }

    public void setTicketRealPayPrice(Float ticketRealPayPrice) {
        this.ticketRealPayPrice = ticketRealPayPrice;
    }

    /**
     * Unlike the three ticket price getters above, this returns the raw field, which may be null.
     */
    public Float getTicketTotalServicePrice() {
        return ticketTotalServicePrice;
    }

    public void setTicketTotalServicePrice(Float ticketTotalServicePrice) {
        this.ticketTotalServicePrice = ticketTotalServicePrice;
    }

    /**
     * All three goods price getters return their fields unchanged, null included, so arithmetic on
     * them needs a null check.
     */
    public Float getMerGoodsOriPrice() {
        return merGoodsOriPrice;
    }

    public void setMerGoodsOriPrice(Float merGoodsOriPrice) {
        this.merGoodsOriPrice = merGoodsOriPrice;
    }

    public Float getMerGoodsCouponPrice() {
        return merGoodsCouponPrice;
    }

    public void setMerGoodsCouponPrice(Float merGoodsCouponPrice) {
        this.merGoodsCouponPrice = merGoodsCouponPrice;
    }

    public Float getMerGoodsRealPayPrice() {
        return merGoodsRealPayPrice;
    }

    public void setMerGoodsRealPayPrice(Float merGoodsRealPayPrice) {
        this.merGoodsRealPayPrice = merGoodsRealPayPrice;
    }

    public String getExchtime() {
        return exchtime;
    }

    public void setExchtime(String exchtime) {
        this.exchtime = exchtime;
    }

    public String getCinemaAddress() {
        return cinemaAddress;
    }

    public void setCinemaAddress(String cinemaAddress) {
        this.cinemaAddress = cinemaAddress;
    }

    public Integer getSubAreaFlag() {
        return subAreaFlag != null ? subAreaFlag : 0;
    }

    public void setSubAreaFlag(Integer subAreaFlag) {
        this.subAreaFlag = subAreaFlag;
    }

    public String getExceptionInfoTips() {
        return exceptionInfoTips;
    }

    public void setExceptionInfoTips(String exceptionInfoTips) {
        this.exceptionInfoTips = exceptionInfoTips;
    }

    public Integer getPickStatus() {

        return pickStatus != null ? pickStatus : -1;
    }

    public void setPickStatus(Integer pickStatus) {
        this.pickStatus = pickStatus;
    }

    public Integer getActivityIsRefund() {
        return activityIsRefund != null ? activityIsRefund : 1;
    }

    public void setActivityIsRefund(Integer activityIsRefund) {
        this.activityIsRefund = activityIsRefund;
    }

    public HomeDeliveryResVo getHomeDeliveryResVo() {
        return homeDeliveryResVo;
    }

    public void setHomeDeliveryResVo(HomeDeliveryResVo homeDeliveryResVo) {
        this.homeDeliveryResVo = homeDeliveryResVo;
    }

    /**
     * Returns BigDecimal.ZERO for null. Compare the result with compareTo rather than equals,
     * because equals also checks scale: ZERO (scale 0) is not equal to 0.00 (scale 2), but
     * compareTo returns 0 for that pair.
     */
    public BigDecimal getRejectAmount() {
        return rejectAmount != null ? rejectAmount : BigDecimal.ZERO;
    }

    public void setRejectAmount(BigDecimal rejectAmount) {
        this.rejectAmount = rejectAmount;
    }

    /**
     * Null reads as 0, the same as an explicit 0.
     */
    public Integer getRejectStatus() {
        return rejectStatus != null ? rejectStatus : 0;
    }

    public void setRejectStatus(Integer rejectStatus) {
        this.rejectStatus = rejectStatus;
    }

    /**
     * memberClassName : 默认会员卡
     */


    private String memberClassName;

    /**
     * 商品退款退货金额
     */
    private BigDecimal rejectAmount;

    /**
     * 是否这取货的子商品拒绝退款；1为拒绝，0为
     */
    private Integer rejectStatus;
}
