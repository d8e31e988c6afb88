/*
 * Serializable set of image URLs for screen elements, plus an int type and one selected/unselected
 * image pair. Most URL fields come in Choose and UnChoose pairs, one pair for each element such as
 * home, film, shop, my and shop cart. The seat fields are paired as Up and Down instead. Every
 * accessor reads or writes its field directly, with no defaults, checks or conversion, so an unset
 * field reads as null, or as 0 for fileType.
 */
package com.lorvalio.model.entity;

import java.io.Serializable;

/**
 * 启动时下发的界面图片
 */
public class UiModel implements Serializable {

    /**
     * Reads 0 when no value has been stored, and the class has no setter for it.
     */
    private int fileType;//图片类型
    /**
     * oneSelect and oneNoSelect can only be read, unlike the pairs below, which also have setters.
     */
    private String oneSelect;//选中图
    private String oneNoSelect;//未选中图
    /**
     * From here on each field has a public setter, so its value can change after parsing, and
     * every holder of the same instance sees the change.
     */
    private String homeUrlChoose;
    private String homeUrlUnChoose;
    private String homeFilmUrlChoose;
    private String homeFilmUrlUnChoose;
    private String shopUrlChoose;
    private String shopUrlUnChoose;
    private String myUrlChoose;
    private String myUrlUnChoose;
    private String shopCartUrlChoose;
    private String shopCartUrlUnChoose;
    /**
     * A single URL with no paired unselected image.
     */
    private String couponNumUrl;
    private String defaultAvatarUrl;
    private String myCouponUrl;
    private String myCardUrl;
    private String myOrderUrl;
    /**
     * The seat images pair Up with Down under the c and s prefixes, instead of Choose with
     * UnChoose.
     */
    private String cSeatUpUrl;
    private String cSeatDownUrl;
    private String sSeatUpUrl;
    private String sSeatDownUrl;
    private String orderBgUrl;

    public int getFileType() {
        return fileType;
    }

    public String getOneSelect() {
        return oneSelect;
    }

    public String getOneNoSelect() {
        return oneNoSelect;
    }

    public String getHomeUrlChoose() {
        return homeUrlChoose;
    }

    /**
     * Stores the value as given; null clears it and nothing is validated.
     */
    public void setHomeUrlChoose(String homeUrlChoose) {
        this.homeUrlChoose = homeUrlChoose;
    }

    public String getHomeUrlUnChoose() {
        return homeUrlUnChoose;
    }

    public void setHomeUrlUnChoose(String homeUrlUnChoose) {
        this.homeUrlUnChoose = homeUrlUnChoose;
    }

    public String getHomeFilmUrlChoose() {
        return homeFilmUrlChoose;
    }

    public void setHomeFilmUrlChoose(String homeFilmUrlChoose) {
        this.homeFilmUrlChoose = homeFilmUrlChoose;
    }

    public String getHomeFilmUrlUnChoose() {
        return homeFilmUrlUnChoose;
    }

    public void setHomeFilmUrlUnChoose(String homeFilmUrlUnChoose) {
        this.homeFilmUrlUnChoose = homeFilmUrlUnChoose;
    }

    public String getShopUrlChoose() {
        return shopUrlChoose;
    }

    public void setShopUrlChoose(String shopUrlChoose) {
        this.shopUrlChoose = shopUrlChoose;
    }

    public String getShopUrlUnChoose() {
        return shopUrlUnChoose;
    }

    public void setShopUrlUnChoose(String shopUrlUnChoose) {
        this.shopUrlUnChoose = shopUrlUnChoose;
    }

    public String getMyUrlChoose() {
        return myUrlChoose;
    }

    public void setMyUrlChoose(String myUrlChoose) {
        this.myUrlChoose = myUrlChoose;
    }

    public String getMyUrlUnChoose() {
        return myUrlUnChoose;
    }

    public void setMyUrlUnChoose(String myUrlUnChoose) {
        this.myUrlUnChoose = myUrlUnChoose;
    }

    public String getShopCartUrlChoose() {
        return shopCartUrlChoose;
    }

    public void setShopCartUrlChoose(String shopCartUrlChoose) {
        this.shopCartUrlChoose = shopCartUrlChoose;
    }

    public String getShopCartUrlUnChoose() {
        return shopCartUrlUnChoose;
    }

    public void setShopCartUrlUnChoose(String shopCartUrlUnChoose) {
        this.shopCartUrlUnChoose = shopCartUrlUnChoose;
    }

    public String getCouponNumUrl() {
        return couponNumUrl;
    }

    public void setCouponNumUrl(String couponNumUrl) {
        this.couponNumUrl = couponNumUrl;
    }

    public void setDefaultAvatarUrl(String defaultAvatarUrl) {
        this.defaultAvatarUrl = defaultAvatarUrl;
    }

    public String getMyCouponUrl() {
        return myCouponUrl;
    }

    public void setMyCouponUrl(String myCouponUrl) {
        this.myCouponUrl = myCouponUrl;
    }

    public String getMyCardUrl() {
        return myCardUrl;
    }

    public void setMyCardUrl(String myCardUrl) {
        this.myCardUrl = myCardUrl;
    }

    public String getMyOrderUrl() {
        return myOrderUrl;
    }

    public void setMyOrderUrl(String myOrderUrl) {
        this.myOrderUrl = myOrderUrl;
    }

    /**
     * Accessor names keep the field's lower-case first letter after get or set, e.g. getcSeatUpUrl
     * for cSeatUpUrl.
     */
    public String getcSeatUpUrl() {
        return cSeatUpUrl;
    }

    public void setcSeatUpUrl(String cSeatUpUrl) {
        this.cSeatUpUrl = cSeatUpUrl;
    }

    public String getcSeatDownUrl() {
        return cSeatDownUrl;
    }

    public void setcSeatDownUrl(String cSeatDownUrl) {
        this.cSeatDownUrl = cSeatDownUrl;
    }

    public String getsSeatUpUrl() {
        return sSeatUpUrl;
    }

    public void setsSeatUpUrl(String sSeatUpUrl) {
        this.sSeatUpUrl = sSeatUpUrl;
    }

    public String getsSeatDownUrl() {
        return sSeatDownUrl;
    }

    public void setsSeatDownUrl(String sSeatDownUrl) {
        this.sSeatDownUrl = sSeatDownUrl;
    }

    /**
     * orderBgUrl is a single URL like couponNumUrl, and it can be both read and written.
     */
    public String getOrderBgUrl() {
        return orderBgUrl;
    }

    public void setOrderBgUrl(String orderBgUrl) {
        this.orderBgUrl = orderBgUrl;
    }
}
