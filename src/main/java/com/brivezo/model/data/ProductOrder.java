/*
 * Serializable holder for a goods order package. Package-level totals, prices, status and expiry
 * sit beside a list of per-item entries in the nested OrderGoodsListEntity class. Prices are kept
 * as strings, and every field is public with no logic attached.
 */
package com.brivezo.model.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商品订单
 */
public class ProductOrder implements Serializable {
    public String addTime;
    public String channelId;
    public String discountPrice;
    /**
     * expireTime and updateTime are typed Object, so any value type can land here; read them
     * without assuming a String.
     */
    public Object expireTime;
    public String expireTimeLong;
    public String id;
    public String packageNo;
    public String prop1;
    public String prop2;
    public String realPrice;
    public int statusFlag;
    public String totalPrice;
    public Object updateTime;
    public String userId;
    public List<OrderGoodsListEntity> orderGoodsList;

    /**
     * One entry of orderGoodsList, carrying its own cinema, goods, price, status and package
     * fields as strings.
     */
    public static class OrderGoodsListEntity implements Serializable {
        public String addTime;
        public String channelId;
        public String channelOrderNo;
        public String cinemaId;
        public String cinemaName;
        public String coreOrderNo;
        public String goodName;
        public String goodsCountList;
        public String goodsDetailNameList;
        public String goodsIdList;
        public String goodsPictureLink;
        public String goodsPriceList;
        public String holdDateTime;
        public String holdNo;
        public String linkId;
        public String packageNo;
        public String pass;
        public String payment;
        public String phoneUserName;
        public String prop1;
        public String prop2;
        public int statusFlag;
        public String total;
        public String updateTime;
        public String user;
        public String userId;
        public String vipPriceList;
        public String workStation;
    }
}
