/*
 * Holds the order confirmation request as a Serializable HttpParam bean. It carries a cinema code,
 * phone number, an amount to check as text, a bill code, a list of ticket codes, an activity key
 * and a list of goods models. Every accessor stores or returns its value unchanged.
 */
package com.lorvalio.model.entity.param.confirmorder;

import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.utils.httputil.HttpParam;

import java.io.Serializable;
import java.util.List;

/**
 * 确认下单参数
 */
public class OrderConfirmParam extends HttpParam implements Serializable {
    private String cinemaCode;
    private String phoneNo;
    /**
     * checkPayAmount is a String, so this class does no numeric parsing or validation of it.
     */
    private String checkPayAmount;
    private String billCode;
    /**
     * Both lists are kept by reference, so elements added after setTicketCodes or
     * setMerGoodsAddList show up through the getters; a list that was never set is null.
     */
    private List<String> ticketCodes;
    private String activityKey;
    private List<DaDiGoodsParamModel> merGoodsAddList;

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCheckPayAmount() {
        return checkPayAmount;
    }

    public void setCheckPayAmount(String checkPayAmount) {
        this.checkPayAmount = checkPayAmount;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public List<String> getTicketCodes() {
        return ticketCodes;
    }

    public void setTicketCodes(List<String> ticketCodes) {
        this.ticketCodes = ticketCodes;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public List<DaDiGoodsParamModel> getMerGoodsAddList() {
        return merGoodsAddList;
    }

    public void setMerGoodsAddList(List<DaDiGoodsParamModel> merGoodsAddList) {
        this.merGoodsAddList = merGoodsAddList;
    }
}
