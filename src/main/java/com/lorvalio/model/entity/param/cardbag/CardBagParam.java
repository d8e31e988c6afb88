/*
 * Request parameters for buying a card bag: cinema code, phone, total price and the goods being
 * bought.
 */
package com.lorvalio.model.entity.param.cardbag;

import com.lorvalio.model.entity.my.DaDiCardHolderParam;
import com.lorvalio.utils.httputil.HttpParam;

/**
 * 购买卡包请求参数
 */
public class CardBagParam extends HttpParam {

    private String cinemaCode;
    /**
     * Stored as a long, so only digits fit and leading zeros do not survive.
     */
    private long phoneNo;
    /**
     * Total price travels as a string, not BigDecimal, so formatting is up to the caller.
     */
    private String price;//总价
    private DaDiCardHolderParam goods;

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoods(DaDiCardHolderParam goods) {
        this.goods = goods;
    }
}
