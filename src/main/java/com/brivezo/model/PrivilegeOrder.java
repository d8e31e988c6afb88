/*
 * Serializable holder for the payment data of a privilege order: user, cinema, link id, trade
 * number, subject, body and two prices, all as strings with plain getters and setters.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 特权订单的支付信息
 */
public class PrivilegeOrder implements Serializable {

    private String userId;
    private String cinemaId;
    private String linkId;
    /**
     * Trade number, subject and body are held exactly as set; nothing here checks that they are
     * present or non-empty.
     */
    private String out_trade_no;
    private String subject;
    private String body;
    private String totalPrice;
    private String realPrice;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Total and real price are independent strings; realPrice is not derived from totalPrice here.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }
}
