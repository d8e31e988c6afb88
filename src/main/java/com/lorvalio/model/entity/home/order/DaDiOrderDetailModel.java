/*
 * Holds an order's detail as a Serializable bean with Double amounts: status and type, amounts,
 * cinema identifiers, the unlock deadline, and ticket, goods and seat lists. Setters store values
 * unchanged. getPayAmount and getSubAreaFlag turn null into 0, the other boxed getters return null
 * as is, and getAutoUnlockTime parses limitToTime on each call.
 */
package com.lorvalio.model.entity.home.order;

import android.text.TextUtils;

import com.lorvalio.utils.DateTools;

import java.io.Serializable;
import java.util.List;

public class DaDiOrderDetailModel implements Serializable {

    /**
     * These are primitive ints, so they read 0 until set.
     */
    private int orderStatus;//订单状态
    private int orderType;//订单兑换类型
    private Double originalAmount;//   订单金额
    private Double payAmount;//   实付金额
    private Double notPayAmount;//  未支付金额
    private Double billCouponAmount;//   券优惠抵扣金额
    private Double billCreditAmount;// 积分优惠抵扣金额

    private String billCode;//订单编号
    private String cinemaCode;//影院编号
    private String cinemaName;//影院名称
    private String cinemaUid;
    private String limitToTime;//锁券截止时间

    /**
     * getAutoUnlockTime never reads this field, so a value set here does not change what that
     * getter returns.
     */
    private long autoUnlockTime;//锁券截止时间时间戳
    private String tenantId;

    private Integer subAreaFlag;//0、1


    /**
     * The getters return these stored lists themselves, not copies, and return null when a list
     * was never set.
     */
    private List<DaDiAppOrderTicketVOs> orderMovieTicketVOList;
    private List<DaDiAppOrderGoodsVOs> merArray;
    private List<DaDiAppOrderTicketSeatVos> seatArray;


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

    public Double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(Double originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * Null reads as 0.0. getNotPayAmount below has no such default and can return null, unlike the
     * Float-based getter of the same name in DaDiMyOrderDetailModel.
     */
    public Double getPayAmount() {
        return payAmount != null ? payAmount : 0.0;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public Double getNotPayAmount() {
        return notPayAmount;
    }

    public void setNotPayAmount(Double notPayAmount) {
        this.notPayAmount = notPayAmount;
    }

    public Double getBillCouponAmount() {
        return billCouponAmount;
    }

    public void setBillCouponAmount(Double billCouponAmount) {
        this.billCouponAmount = billCouponAmount;
    }

    public Double getBillCreditAmount() {
        return billCreditAmount;
    }

    public void setBillCreditAmount(Double billCreditAmount) {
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
     * Returns 0 for a null or empty limitToTime; otherwise it returns the epoch milliseconds of
     * the Date that DateTools.toDate builds, parsed again on each call.
     */
    public long getAutoUnlockTime() {
        return TextUtils.isEmpty(limitToTime) ? 0 : DateTools.toDate(limitToTime).getTime();
    }

    public void setAutoUnlockTime(long autoUnlockTime) {
        this.autoUnlockTime = autoUnlockTime;
    }

    /**
     * Null reads as 0, the same as an explicit 0.
     */
    public Integer getSubAreaFlag() {
        return subAreaFlag != null ? subAreaFlag : 0;
    }

    public void setSubAreaFlag(Integer subAreaFlag) {
        this.subAreaFlag = subAreaFlag;
    }
}
