/*
 * Carries the inputs for a fare calculation as a Serializable HttpParam bean: card, bill, cinema,
 * activity and ticket identifiers, plus an optional goods list, delivery details and a
 * first-calculation flag, all stored and returned exactly as set.
 */
package com.lorvalio.model.entity.param.confirmorder;

import com.lorvalio.utils.httputil.HttpParam;

import java.io.Serializable;
import java.util.List;

/**
 * 计算票价请求参数
 */
public class CalculateParam extends HttpParam implements Serializable {
    private String cardNum;
    private String billCode;
    private String cinemaCode;
    private String cinemaUid;
    private String activityKey;
    /**
     * Ticket codes are a single String here, unlike the List<String> in OrderConfirmParam, so any
     * joining of several codes is left to the caller.
     */
    private String ticketCodes;
    //商品参数
    private List<OrderGoodsDto> goods;
    private DeliveryInfoParam deliveryInfo;
    /**
     * An int that reads 0 until set; this class attaches no meaning to particular values.
     */
    private int firstPriceCalculateFlag;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getCinemaCode() {
        return cinemaCode;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public String getCinemaUid() {
        return cinemaUid;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public String getTicketCodes() {
        return ticketCodes;
    }

    public void setTicketCodes(String ticketCodes) {
        this.ticketCodes = ticketCodes;
    }

    /**
     * Returns the same list instance passed to setGoods, so later changes made through either
     * reference are shared; null when never set.
     */
    public List<OrderGoodsDto> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsDto> goods) {
        this.goods = goods;
    }

    public DeliveryInfoParam getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfoParam deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public int getFirstPriceCalculateFlag() {
        return firstPriceCalculateFlag;
    }

    public void setFirstPriceCalculateFlag(int firstPriceCalculateFlag) {
        this.firstPriceCalculateFlag = firstPriceCalculateFlag;
    }
}
