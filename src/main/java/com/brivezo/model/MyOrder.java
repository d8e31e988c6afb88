/*
 * Serializable holder for an order that can hold both ticket lines and goods lines, with its
 * number, status, paid price and remaining payment time. Getters and setters are plain, and the
 * two lists are stored and returned as given.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（含电影票与商品）
 */
public class MyOrder implements Serializable {

    private String packageNo;
    /** 订单状态 */
    private String statusFlag;
    private String realPrice;
    /** 剩余支付时间（毫秒） */
    private String expireTimeLong;
    /**
     * Either list stays null when its setter was never called, so check both before iterating over
     * an order's entries.
     */
    private List<MovieOrderItem> orderList;
    private List<ProductOrderItem> orderGoodsList;

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getExpireTimeLong() {
        return expireTimeLong;
    }

    public void setExpireTimeLong(String expireTimeLong) {
        this.expireTimeLong = expireTimeLong;
    }

    public List<MovieOrderItem> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<MovieOrderItem> orderList) {
        this.orderList = orderList;
    }

    public List<ProductOrderItem> getOrderGoodsList() {
        return orderGoodsList;
    }

    public void setOrderGoodsList(List<ProductOrderItem> orderGoodsList) {
        this.orderGoodsList = orderGoodsList;
    }
}
