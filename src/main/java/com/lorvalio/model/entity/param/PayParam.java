/*
 * Holds the fields of a payment request as a mutable bean extending HttpParam. Every value,
 * including both money fields, is a plain String that callers fill through setters and read back
 * unchanged through getters. Unlike DaDiConfirmOrderBack, it neither implements Serializable nor
 * gives any field a default.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.utils.httputil.HttpParam;

/**
 * 支付请求参数
 */
public class PayParam extends HttpParam {

    /**
     * Balance and amount are kept as text, so no numeric check, rounding or scaling happens here;
     * whatever format the caller sets is exactly what getBalance and getAmount return.
     */
    private String balance;
    private String amount;

    /**
     * The businessSystem fields, ip and the payChannel, payTerminal and payWay fields also appear
     * in DaDiConfirmOrderBack, which gives ip, channel, channel name and terminal defaults; here
     * they all stay null until set.
     */
    private String businessSystemCode;
    private String businessSystemFlowNumber;
    private String businessSystemMainOrderNumber;
    private String businessSystemName;
    private String cinemaId;
    private String goodBody;
    private String ip;
    private String payChannel;
    private String payChannelName;
    private String payTerminal;
    private String payWay;
    /**
     * The only snake_case field; its accessors keep the underscore as getMaster_no and
     * setMaster_no.
     */
    private String master_no;
    private String orderRemark;
    /**
     * Order type is a String here, while DaDiConfirmOrderBack stores it as an int, so copying
     * between the two needs an explicit conversion in one direction or the other.
     */
    private String orderType;
    private String cardNumber;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public String getBusinessSystemFlowNumber() {
        return businessSystemFlowNumber;
    }

    public void setBusinessSystemFlowNumber(String businessSystemFlowNumber) {
        this.businessSystemFlowNumber = businessSystemFlowNumber;
    }

    public String getBusinessSystemMainOrderNumber() {
        return businessSystemMainOrderNumber;
    }

    public void setBusinessSystemMainOrderNumber(String businessSystemMainOrderNumber) {
        this.businessSystemMainOrderNumber = businessSystemMainOrderNumber;
    }

    public String getBusinessSystemName() {
        return businessSystemName;
    }

    public void setBusinessSystemName(String businessSystemName) {
        this.businessSystemName = businessSystemName;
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

    public String getMaster_no() {
        return master_no;
    }

    public void setMaster_no(String master_no) {
        this.master_no = master_no;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
