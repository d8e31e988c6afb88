/*
 * Holds one priced line returned by price calculation: seat code, row and column, price and
 * activity type. The sell flag and orderGoodsVo are settable, so the same type can also show a
 * concession line that carries its OrderGoodsVo.
 */
package com.lorvalio.model.entity.param.confirmorder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 价格计算返回的影票价格(元)；卖品行也用它展示
 */
public class PriceTicketVo implements Serializable {

    private String seatCode;
    private String seatRow;
    private String seatCol;
    /**
     * The price of this line as an exact BigDecimal yuan amount.
     */
    private BigDecimal price;
    private String activityType;//活动类型
    private boolean sell;//是否卖品行
    private OrderGoodsVo orderGoodsVo;//卖品行对应的卖品

    public String getSeatCode() {
        return seatCode;
    }

    public String getSeatRow() {
        return seatRow;
    }

    public String getSeatCol() {
        return seatCol;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getActivityType() {
        return activityType;
    }

    public boolean isSell() {
        return sell;
    }

    public void setSell(boolean sell) {
        this.sell = sell;
    }

    public OrderGoodsVo getOrderGoodsVo() {
        return orderGoodsVo;
    }

    public void setOrderGoodsVo(OrderGoodsVo orderGoodsVo) {
        this.orderGoodsVo = orderGoodsVo;
    }
}
