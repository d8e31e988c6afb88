/*
 * A serializable data holder for one coupon: eleven private String fields, each exposed through a
 * plain getter and setter with no checks or conversion. Every value, including amounts, dates and
 * flags, stays as text, so callers compare flags such as "0"/"1" by string equality and parse
 * numbers themselves.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

    /** 券号 */
    private String couponNo;
    /**
     * Held apart from the type field below; both are plain strings and neither setter reads or
     * changes the other.
     */
    private String couponType;
    /** 面值 */
    private String couponValue;
    /**
     * Start and end of the validity period are stored as given; nothing here parses or orders
     * them, so an end before the start is not rejected.
     */
    private String effectiveStartDate;
    private String effectiveEndDate;
    /** "0"/"1"状态标记 */
    private String flag;
    /** 最低消费 */
    private String minimum;
    /** 适用影片类型 */
    private String movieType;
    /** "0"/"1"券种 */
    private String type;
    /** "1"已过期 */
    private String expireFlag;

    /**
     * Getters return the stored reference directly and setters accept null, so an unset field
     * reads as null rather than as an empty string.
     */
    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(String effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }
}
