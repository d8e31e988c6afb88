/*
 * Request parameters for finding the coupons usable on an order: cinema code and uid, order code
 * and type, card number, price id and type, and the list of goods. Every field is a write-only
 * string except the goods list.
 */
package com.lorvalio.model.entity.param.confirmorder;

import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.utils.httputil.HttpParam;

import java.util.List;

/**
 * 查询订单可用优惠券请求参数
 */
public class CouponParam extends HttpParam {

    private String cinemaCode;
    private String cinemaUid;
    private String orderCode;
    private String orderType;
    private String cardNo;
    private String priceId;
    private String priceType;
    private List<DaDiGoodsParamModel> goods;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /**
     * Keeps the caller's list reference, not a copy, so changes to that list after the call still
     * show here.
     */
    public void setGoods(List<DaDiGoodsParamModel> goods) {
        this.goods = goods;
    }
}
