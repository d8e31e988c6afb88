/*
 * Holds the result of an order price calculation: original, deduction and paid amounts for tickets
 * and goods, order totals, service fee, delivery fee and message, plus ticket, equity, voucher and
 * goods lists. Amounts are BigDecimal. The coupon, origin, activity and total real price getters
 * return a new zero for null. The real ticket and goods prices, service fee, voucher price and
 * delivery fee come back null when unset, so callers must check those before arithmetic.
 */
package com.lorvalio.model.entity.home.order;

import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsVo;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DaDiPriceCalculateData implements Serializable{


    /**
     * activityPrice : 0
     * ticketCouponPrice : 0
     * totalCouponPrice : 45
     * ticketRealPrice : 30
     * ticketOriginPrice : 30
     * cardType : 会员卡
     * isThisCardPay : 1
     * deliveredFlag : true
     *
     * deliveredFee	О	double		运费
     * deliveredMsg	О	string		运费说明
     *
     */

    private BigDecimal activityPrice;//活动抵扣金额
    /**
     * This is read through getTicketCouponPrice, which returns new BigDecimal(0) for null with
     * scale 0, so equals against a value such as 0.00 is false while compareTo returns 0.
     */
    private BigDecimal ticketCouponPrice;//  电影票 抵扣总金额
    private BigDecimal totalCouponPrice;//    抵扣总金额
    /**
     * getTicketRealPrice returns this field unchanged, so it can be null even when
     * getTicketOriginPrice reads as zero.
     */
    private BigDecimal ticketRealPrice;//    电影票  实付金额
    private BigDecimal ticketOriginPrice;//    电影票  订单原始金额
    private BigDecimal goodsCouponPrice;//    商品 抵扣总金额
    private BigDecimal goodsRealPrice;//    商品 实付金额
    private BigDecimal goodsOriginPrice;//    商品 订单原始金额
    /**
     * getTotalRealPrice defaults to zero, so unlike the per-part real prices this total is never
     * null when read.
     */
    private BigDecimal totalRealPrice;// 订单实际支付金额
    /**
     * Returned as is, null included.
     */
    private BigDecimal serviceFee;// 手续费 订单手续费
    private List<PriceTicketVo> tickets;// 电影券信息
    private List<DaDiEquityModel> orderPriceVos;
    private List<DaDiCouponModel> vouchers;
    private List<OrderGoodsVo> goods;
    /**
     * This list is kept apart from goods even though both hold OrderGoodsVo, and each getter
     * returns its own stored list.
     */
    private List<OrderGoodsVo> goodsDetail;
    /**
     * getVoucherPrice returns null when unset and has no zero default.
     */
    private BigDecimal voucherPrice;//兑换券抵扣金额
    private String cardType;//会员卡
    /**
     * This is a primitive, so it is false until set; deliveredFee may be null whether this flag is
     * true or false.
     */
    private boolean deliveredFlag;

    private String deliveredMsg;// 运费说明
    private BigDecimal deliveredFee;// 运费

    /**
     * As a plain int, an unset value reads as 0, the same value the comment gives for "no".
     */
    private int isThisCardPay;//是否为该会员卡可以支付； 0、不是  1、是

    private String recommendVoucher;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * When the field is null, each call builds a new BigDecimal(0). It equals BigDecimal.ZERO by
     * compareTo and equals but is a distinct object, so an identity check with == fails.
     */
    public BigDecimal getGoodsCouponPrice() {
        return goodsCouponPrice != null ?goodsCouponPrice : new BigDecimal(0);
    }

    public void setGoodsCouponPrice(BigDecimal goodsCouponPrice) {
        this.goodsCouponPrice = goodsCouponPrice;
    }

    public BigDecimal getTicketCouponPrice() {
        return ticketCouponPrice != null ?ticketCouponPrice : new BigDecimal(0);
    }

    public void setTicketCouponPrice(BigDecimal ticketCouponPrice) {
        this.ticketCouponPrice = ticketCouponPrice;
    }

    public BigDecimal getTotalCouponPrice() {
        return totalCouponPrice != null ? totalCouponPrice : new BigDecimal(0);
    }

    public void setTotalCouponPrice(BigDecimal totalCouponPrice) {
        this.totalCouponPrice = totalCouponPrice;
    }

    public BigDecimal getTicketRealPrice() {
        return ticketRealPrice;
    }

    public void setTicketRealPrice(BigDecimal ticketRealPrice) {
        this.ticketRealPrice = ticketRealPrice;
    }

    public BigDecimal getGoodsRealPrice() {
        return goodsRealPrice;
    }

    public void setGoodsRealPrice(BigDecimal goodsRealPrice) {
        this.goodsRealPrice = goodsRealPrice;
    }

    public BigDecimal getTotalRealPrice() {
        return totalRealPrice != null ? totalRealPrice : new BigDecimal(0);
    }

    public void setTotalRealPrice(BigDecimal totalRealPrice) {
        this.totalRealPrice = totalRealPrice;
    }

    public BigDecimal getTicketOriginPrice() {
        return ticketOriginPrice != null ? ticketOriginPrice : new BigDecimal(0);
    }

    public void setTicketOriginPrice(BigDecimal ticketOriginPrice) {
        this.ticketOriginPrice = ticketOriginPrice;
    }

    public BigDecimal getGoodsOriginPrice() {
        return goodsOriginPrice != null ? goodsOriginPrice : new BigDecimal(0);
    }

    public void setGoodsOriginPrice(BigDecimal goodsOriginPrice) {
        this.goodsOriginPrice = goodsOriginPrice;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice != null ? activityPrice : new BigDecimal(0);
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public BigDecimal getVoucherPrice() {
        return voucherPrice;
    }

    public void setVoucherPrice(BigDecimal voucherPrice) {
        this.voucherPrice = voucherPrice;
    }

    public List<PriceTicketVo> getTickets() {
        return tickets;
    }

    public void setTickets(List<PriceTicketVo> tickets) {
        this.tickets = tickets;
    }

    public List<DaDiEquityModel> getOrderPriceVos() {
        return orderPriceVos;
    }

    public void setOrderPriceVos(List<DaDiEquityModel> orderPriceVos) {
        this.orderPriceVos = orderPriceVos;
    }

    public List<DaDiCouponModel> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<DaDiCouponModel> vouchers) {
        this.vouchers = vouchers;
    }

    public List<OrderGoodsVo> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsVo> goods) {
        this.goods = goods;
    }

    public List<OrderGoodsVo> getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(List<OrderGoodsVo> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public boolean isDeliveredFlag() {
        return deliveredFlag;
    }

    public void setDeliveredFlag(boolean deliveredFlag) {
        this.deliveredFlag = deliveredFlag;
    }

    public String getDeliveredMsg() {
        return deliveredMsg;
    }

    public void setDeliveredMsg(String deliveredMsg) {
        this.deliveredMsg = deliveredMsg;
    }

    public BigDecimal getDeliveredFee() {
        return deliveredFee;
    }

    public void setDeliveredFee(BigDecimal deliveredFee) {
        this.deliveredFee = deliveredFee;
    }

    public int getIsThisCardPay() {
        return isThisCardPay;
    }

    public void setIsThisCardPay(int isThisCardPay) {
        this.isThisCardPay = isThisCardPay;
    }

    public String getRecommendVoucher() {
        return recommendVoucher;
    }

    public void setRecommendVoucher(String recommendVoucher) {
        this.recommendVoucher = recommendVoucher;
    }
}
