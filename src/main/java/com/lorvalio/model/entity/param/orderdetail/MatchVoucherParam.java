/*
 * Request parameters for matching a coupon code against an order. They carry the cinema and order
 * numbers, the code and its type, the price and card details, and the goods in the order. Values
 * are set one by one, and nothing is read back inside this class.
 */
package com.lorvalio.model.entity.param.orderdetail;

import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.utils.httputil.HttpParam;

import java.util.List;

/**
 * 匹配优惠券请求参数
 */
public class MatchVoucherParam extends HttpParam {

    private String cinemaCode;
    private String orderNo;
    private String code;//券码
    private String couponType;
    private String priceId;
    private String priceType;
    /**
     * The card number and the card scheme id are separate fields, and each stays null if its
     * setter is never called.
     */
    private String cardNo;
    private String cardSchemesId;
    private List<DaDiGoodsParamModel> goodList;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSchemesId(String cardSchemesId) {
        this.cardSchemesId = cardSchemesId;
    }

    public void setGoodList(List<DaDiGoodsParamModel> goodList) {
        this.goodList = goodList;
    }
}
