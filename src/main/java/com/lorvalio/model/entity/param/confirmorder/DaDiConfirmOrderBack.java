/*
 * Carries amounts, business-system order identifiers, cinema, pay channel and card details for the
 * order confirmation request as a Serializable HttpParam bean. The ip, pay channel, channel name
 * and terminal fields start with defaults, so callers only set what varies. Most getters return
 * fields unchanged, but three derive their result at read time: getOrderNo falls back to the main
 * order number, getBusinessOrderUid substitutes a fixed literal for null, and getNotPayAmount
 * rescales the BigDecimal to a long.
 */
package com.lorvalio.model.entity.param.confirmorder;

import android.text.TextUtils;

import com.lorvalio.utils.httputil.HttpParam;
import com.lorvalio.utils.httputil.UrlUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 确认下单请求参数
 * <p>
 * 结算
 */
public class DaDiConfirmOrderBack extends HttpParam implements Serializable {

    /**
     * amount is a long, while notPayAmount is a BigDecimal turned into a long only by
     * getNotPayAmount; the two are not linked, so setting one never changes the other.
     */
    private long amount;

    private String businessSystemCode;
    private String businessSystemFlowNumber;
    private String businessSystemMainOrderNumber;
    //为空时使用 businessSystemMainOrderNumber
    private String orderNo;

    private String businessSystemName;
    private String businessOrderUid;
    /**
     * Must be set before getNotPayAmount is called, because that getter dereferences it without a
     * null check and would throw NullPointerException.
     */
    private BigDecimal notPayAmount;
    private String saleBillUid;
    private String cinemaId;
    private String goodBody;
    /**
     * Default address used unless a caller overrides it through setIp.
     */
    private String ip = "127.0.0.1";

    /**
     * Both channel defaults are read from UrlUtils's static fields as each instance is
     * constructed, so a later change to those fields affects only instances built afterwards.
     */
    private String payChannel = UrlUtils.channelNo;
    private String payChannelName = UrlUtils.channelName;
    /**
     * Terminal defaults to the literal APP; only setPayTerminal changes it.
     */
    private String payTerminal = "APP";

    private String payWay;
    private String cardNumber;
    private String cardPassWord;
    private int orderType;
    private long totalTime;
    /**
     * An int rather than a boolean that reads 0 until set; this class attaches no meaning to its
     * values.
     */
    private int isUsedPetCard;

    //卡类型
    private String cardType;

    /**
     * Boolean flags follow the is/set bean pattern without the field's own is prefix, so the
     * accessors are isUseStore and setUseStore.
     */
    private boolean isUseStore;

    //是否使用当前卡支付
    private boolean isThisCardPay;

    private String cardLevelCode;
    private String cardNum;
    private boolean isOrderList;

    /**
     * currCinemaCode is independent of cinemaId; neither getter falls back to the other.
     */
    private String currCinemaCode;

    public int getIsUsedPetCard() {
        return isUsedPetCard;
    }

    public void setIsUsedPetCard(int isUsedPetCard) {
        this.isUsedPetCard = isUsedPetCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public String getOrderNo() {
        // TextUtils.isEmpty treats both null and "" as missing, so an orderNo of "" with main
        // order number "M1" returns "M1"; if both are empty, the main order number's value comes
        // back.
        return TextUtils.isEmpty(orderNo) ? businessSystemMainOrderNumber : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBusinessSystemMainOrderNumber() {
        return businessSystemMainOrderNumber;
    }

    public void setBusinessSystemMainOrderNumber(String businessSystemMainOrderNumber) {
        this.businessSystemMainOrderNumber = businessSystemMainOrderNumber;
    }

    public String getBusinessSystemFlowNumber() {
        return businessSystemFlowNumber;
    }

    public void setBusinessSystemFlowNumber(String businessSystemFlowNumber) {
        this.businessSystemFlowNumber = businessSystemFlowNumber;
    }

    public String getBusinessSystemName() {
        return businessSystemName;
    }

    public void setBusinessSystemName(String businessSystemName) {
        this.businessSystemName = businessSystemName;
    }

    public String getBusinessOrderUid() {
        // Null becomes the fixed string "123", but an empty string is returned as is, because only
        // null is checked.
        return businessOrderUid != null ? businessOrderUid : "123";
    }

    public void setBusinessOrderUid(String businessOrderUid) {
        this.businessOrderUid = businessOrderUid;
    }

    public long getNotPayAmount() {
        // Multiplies by 100, then longValue drops any remaining fraction, so 12.345 gives 1234.5
        // and then 1234, and 0.5 gives 50; the stored BigDecimal itself is not modified.
        return notPayAmount.multiply(new BigDecimal(100)).longValue();
    }

    public void setNotPayAmount(BigDecimal notPayAmount) {
        this.notPayAmount = notPayAmount;
    }

    public String getSaleBillUid() {
        return saleBillUid;
    }

    public void setSaleBillUid(String saleBillUid) {
        this.saleBillUid = saleBillUid;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getGoodBody() {
        return goodBody;
    }

    public void setGoodBody(String goodBody) {
        this.goodBody = goodBody;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public String getPayTerminal() {
        return payTerminal;
    }

    public void setPayTerminal(String payTerminal) {
        this.payTerminal = payTerminal;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardPassWord() {
        return cardPassWord;
    }

    public void setCardPassWord(String cardPassWord) {
        this.cardPassWord = cardPassWord;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isUseStore() {
        return isUseStore;
    }

    public void setUseStore(boolean useStore) {
        isUseStore = useStore;
    }

    public boolean isThisCardPay() {
        return isThisCardPay;
    }

    public void setThisCardPay(boolean thisCardPay) {
        isThisCardPay = thisCardPay;
    }

    public String getCardLevelCode() {
        return cardLevelCode;
    }

    public void setCardLevelCode(String cardLevelCode) {
        this.cardLevelCode = cardLevelCode;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public boolean isOrderList() {
        return isOrderList;
    }

    public void setOrderList(boolean orderList) {
        isOrderList = orderList;
    }

    public String getCurrCinemaCode() {
        return currCinemaCode;
    }

    public void setCurrCinemaCode(String currCinemaCode) {
        this.currCinemaCode = currCinemaCode;
    }
}
