/*
 * Holds one sub-order's data as a plain serializable bean: ticket, goods and seat lists, pickup
 * and display flags, prices, refund and reject amounts, and card numbers, each behind a getter and
 * setter pair. No method reads any field but its own, so callers must keep related fields
 * consistent with each other. Most getters return the stored value unchanged, including null for
 * unset boxed fields and the very same list objects, so changes made to a returned list show up in
 * this object. getSubAreaFlag, getRejectStatus and getRejectAmount instead replace a null field
 * with zero.
 */
package com.lorvalio.model.entity.my;

import com.lorvalio.model.entity.home.order.DaDiAppOrderGoodsVOs;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketSeatVos;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketVOs;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is non-transient, so default Java serialization writes all of them, lists included,
 * and the list elements must themselves be serializable for that to succeed.
 */
public class DaDiOrderSubVOs implements Serializable{

    private Long orderMasterId;
    /**
     * Holds goods entries of the same type as merArray; the two lists are separate fields and
     * nothing here keeps them in step.
     */
    private List<DaDiAppOrderGoodsVOs> appOrderGoodsVOs;
    /**
     * Same element type as orderMovieTicketVOLis, but an independent list; setting one leaves the
     * other untouched.
     */
    private List<DaDiAppOrderTicketVOs> appOrderTicketVOs;
    private String exchTime;
    private List<DaDiAppOrderTicketSeatVos> seatArray;
    private String cinemaName;
    private String printNo; //取票码
    private String filmEndTime;
    /**
     * Starts as an empty list, so a fresh object returns a non-null list from getSeatInfo;
     * setSeatInfo can still replace it with null, after which the getter returns null.
     */
    private List<String> seatInfo = new ArrayList<>();
    /**
     * These flags are primitives, so an object that never had them set reports false, and a caller
     * can't tell unset from false.
     */
    private boolean scribing;
    private boolean hasShowOver;
    private boolean expired;
    private boolean delivery;
    private boolean picked;
    private boolean allReject;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly without going through the accessors.
     */
    List<DaDiAppOrderTicketVOs> orderMovieTicketVOLis;

    private Long id;
    private String createTime;
    private String updateTime;
    private String getCode;
    private String imgurl;
    private String zlSessionId;
    private String orderSubNo;
    /**
     * Boxed, so it stays null until set; unboxing getStatus() into an int before a null check
     * throws NullPointerException.
     */
    private Integer status;
    private boolean deleted;

    private String goodsName;
    private String goodsDesc;
    private String hallName;
    private String goodsCode;
    private String filmLanguage;
    private String filmType;
    private String filmDisVersion;
    /**
     * These amounts are Double and carry binary floating-point rounding, while rejectAmount uses
     * BigDecimal, so combining them in arithmetic needs an explicit conversion.
     */
    private Double price;
    private Double serviceFee;
    private Double refund;
    private Long tspOrderId;
    /**
     * Defaults to 0 when never set, as does scribPicResource; the setter accepts any int without a
     * range check.
     */
    private int pickUpMethod;
    private Integer orderTypeId;
    private String filmPostURL;
    private String sessionShowTime;
    private Integer goodsAmount;

    /**
     * Boolean rather than boolean, so this and subfieldArea may be null; testing them directly in
     * an if unboxes them and throws NullPointerException when unset.
     */
    private Boolean membershipOnly;
    private String cinemaCode;
    private Boolean subfieldArea;
    /**
     * Stored nullable, but read through getSubAreaFlag, which maps null to 0.
     */
    private Integer subAreaFlag;
    private String msg;
    private int scribPicResource;
    private List<DaDiAppOrderGoodsVOs> merArray;

    //充值 续费
    private String rechargeCardNo;
    private String buyCardNo;
    private String renewCardNo;
    private BigDecimal rejectAmount;

    private Integer rejectStatus;

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    /**
     * Bean-style accessor for the field named getCode, so tools that derive property names from
     * getters see a property called getCode.
     */
    public String getGetCode() {
        return getCode;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    public int getPickUpMethod() {
        return pickUpMethod;
    }

    public void setPickUpMethod(int pickUpMethod) {
        this.pickUpMethod = pickUpMethod;
    }

    public String getFilmPostURL() {
        return filmPostURL;
    }

    public void setFilmPostURL(String filmPostURL) {
        this.filmPostURL = filmPostURL;
    }

    public Integer getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(Integer goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(Integer orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public Boolean getMembershipOnly() {
        return membershipOnly;
    }

    public void setMembershipOnly(Boolean membershipOnly) {
        this.membershipOnly = membershipOnly;
    }

    public String getSessionShowTime() {
        return sessionShowTime;
    }

    public void setSessionShowTime(String sessionShowTime) {
        this.sessionShowTime = sessionShowTime;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getRechargeCardNo() {
        return rechargeCardNo;
    }

    public void setRechargeCardNo(String rechargeCardNo) {
        this.rechargeCardNo = rechargeCardNo;
    }

    public String getBuyCardNo() {
        return buyCardNo;
    }

    public void setBuyCardNo(String buyCardNo) {
        this.buyCardNo = buyCardNo;
    }

    public String getRenewCardNo() {
        return renewCardNo;
    }

    public void setRenewCardNo(String renewCardNo) {
        this.renewCardNo = renewCardNo;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getZlSessionId() {
        return zlSessionId;
    }

    public void setZlSessionId(String zlSessionId) {
        this.zlSessionId = zlSessionId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getOrderSubNo() {
        return orderSubNo;
    }

    public void setOrderSubNo(String orderSubNo) {
        this.orderSubNo = orderSubNo;
    }

    public Double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(Double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getOrderMasterId() {
        return orderMasterId;
    }

    public void setOrderMasterId(Long orderMasterId) {
        this.orderMasterId = orderMasterId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Boolean getSubfieldArea() {
        return subfieldArea;
    }

    public void setSubfieldArea(Boolean subfieldArea) {
        this.subfieldArea = subfieldArea;
    }

    public Long getTspOrderId() {
        return tspOrderId;
    }

    public void setTspOrderId(Long tspOrderId) {
        this.tspOrderId = tspOrderId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Double getRefund() {
        return refund;
    }

    public void setRefund(Double refund) {
        this.refund = refund;
    }

    public List<DaDiAppOrderTicketVOs> getOrderMovieTicketVOLis() {
        return orderMovieTicketVOLis;
    }

    public void setOrderMovieTicketVOLis(List<DaDiAppOrderTicketVOs> orderMovieTicketVOLis) {
        this.orderMovieTicketVOLis = orderMovieTicketVOLis;
    }

    public List<DaDiAppOrderGoodsVOs> getAppOrderGoodsVOs() {
        return appOrderGoodsVOs;
    }

    public void setAppOrderGoodsVOs(List<DaDiAppOrderGoodsVOs> appOrderGoodsVOs) {
        this.appOrderGoodsVOs = appOrderGoodsVOs;
    }

    public List<DaDiAppOrderTicketVOs> getAppOrderTicketVOs() {
        return appOrderTicketVOs;
    }

    public void setAppOrderTicketVOs(List<DaDiAppOrderTicketVOs> appOrderTicketVOs) {
        this.appOrderTicketVOs = appOrderTicketVOs;
    }

    public List<DaDiAppOrderTicketSeatVos> getSeatArray() {
        return seatArray;
    }

    public void setSeatArray(List<DaDiAppOrderTicketSeatVos> seatArray) {
        this.seatArray = seatArray;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getPrintNo() {
        return printNo;
    }

    public void setPrintNo(String printNo) {
        this.printNo = printNo;
    }

    public String getFilmEndTime() {
        return filmEndTime;
    }

    public void setFilmEndTime(String filmEndTime) {
        this.filmEndTime = filmEndTime;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    /**
     * Returns the stored list itself, so adding to the result adds to this object's seat info.
     */
    public List<String> getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(List<String> seatInfo) {
        this.seatInfo = seatInfo;
    }

    public void setFilmDisVersion(String filmDisVersion) {
        this.filmDisVersion = filmDisVersion;
    }

    public String getFilmDisVersion() {
        return filmDisVersion;
    }

    public void setFilmLanguage(String filmLanguage) {
        this.filmLanguage = filmLanguage;
    }

    public String getFilmLanguage() {
        return filmLanguage;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public String getFilmType() {
        return filmType;
    }

    public List<DaDiAppOrderGoodsVOs> getMerArray() {
        return merArray;
    }

    public void setMerArray(List<DaDiAppOrderGoodsVOs> merArray) {
        this.merArray = merArray;
    }

    public String getExchTime() {
        return exchTime;
    }

    public void setExchTime(String exchTime) {
        this.exchTime = exchTime;
    }

    public boolean isScribing() {
        return scribing;
    }

    public void setScribing(boolean scribing) {
        this.scribing = scribing;
    }

    public boolean isHasShowOver() {
        return hasShowOver;
    }

    public void setHasShowOver(boolean hasShowOver) {
        this.hasShowOver = hasShowOver;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public boolean isAllReject() {
        return allReject;
    }

    public void setAllReject(boolean allReject) {
        this.allReject = allReject;
    }

    /**
     * Maps an unset flag to 0, so callers never unbox null here; after setSubAreaFlag(null) this
     * returns 0, after setSubAreaFlag(2) it returns 2. A stored 0 and an unset value look the same
     * to callers.
     */
    public Integer getSubAreaFlag() {
        return subAreaFlag != null ? subAreaFlag : 0;
    }

    public void setSubAreaFlag(Integer subAreaFlag) {
        this.subAreaFlag = subAreaFlag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getScribPicResource() {
        return scribPicResource;
    }

    public void setScribPicResource(int scribPicResource) {
        this.scribPicResource = scribPicResource;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    /**
     * Returns BigDecimal.ZERO when no amount was set, so a sum such as
     * total.add(getRejectAmount()) never meets null; an explicit zero and an unset amount can't be
     * told apart from here.
     */
    public BigDecimal getRejectAmount() {
        return rejectAmount != null ? rejectAmount: BigDecimal.ZERO;
    }

    /**
     * Accepts null, which puts the amount back to the zero that the getter reports for an unset
     * value.
     */
    public void setRejectAmount(BigDecimal rejectAmount) {
        this.rejectAmount = rejectAmount;
    }

    /**
     * Same null-to-0 mapping as getSubAreaFlag: an unset status reads as 0, and a set value such
     * as 3 reads as 3.
     */
    public Integer getRejectStatus() {
        return rejectStatus != null ? rejectStatus : 0;
    }

    public void setRejectStatus(Integer rejectStatus) {
        this.rejectStatus = rejectStatus;
    }
}
