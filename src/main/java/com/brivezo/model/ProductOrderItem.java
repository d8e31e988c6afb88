/*
 * A Serializable record for one product order. All fourteen fields are strings behind plain
 * getters and setters, so any field is null until it is set or deserialized.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class shape. Adding or
 * removing a field changes it, and objects serialized under the old shape then fail to deserialize
 * with InvalidClassException.
 */
public class ProductOrderItem implements Serializable {

    private String channelOrderNo;
    private String cinemaId;
    private String cinemaName;
    private String coreOrderNo;
    private String goodName;
    /**
     * Despite the List suffix, goodsCountList and goodsDetailNameList are single Strings, not
     * collections.
     */
    private String goodsCountList;
    private String goodsDetailNameList;
    private String goodsPictureLink;
    private String holdNo;
    private String linkId;
    private String packageNo;
    private String pass;
    private String phoneUserName;
    /**
     * The total is text, so parse it before doing any arithmetic on it.
     */
    private String total;

    public String getChannelOrderNo() {
        return channelOrderNo;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getCoreOrderNo() {
        return coreOrderNo;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodsCountList() {
        return goodsCountList;
    }

    public String getGoodsDetailNameList() {
        return goodsDetailNameList;
    }

    public String getGoodsPictureLink() {
        return goodsPictureLink;
    }

    public String getHoldNo() {
        return holdNo;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public String getPass() {
        return pass;
    }

    public String getPhoneUserName() {
        return phoneUserName;
    }

    public String getTotal() {
        return total;
    }

    public void setChannelOrderNo(String channelOrderNo) {
        this.channelOrderNo = channelOrderNo;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setCoreOrderNo(String coreOrderNo) {
        this.coreOrderNo = coreOrderNo;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodsCountList(String goodsCountList) {
        this.goodsCountList = goodsCountList;
    }

    public void setGoodsDetailNameList(String goodsDetailNameList) {
        this.goodsDetailNameList = goodsDetailNameList;
    }

    public void setGoodsPictureLink(String goodsPictureLink) {
        this.goodsPictureLink = goodsPictureLink;
    }

    public void setHoldNo(String holdNo) {
        this.holdNo = holdNo;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPhoneUserName(String phoneUserName) {
        this.phoneUserName = phoneUserName;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
