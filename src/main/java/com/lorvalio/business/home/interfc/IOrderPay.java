/*
 * Callback for the pay method list; choosing a method and asking to recharge both pass the card
 * model.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.home.order.DaDiCardModel;

/**
 * 支付方式列表：选择支付方式、会员卡充值
 */
public interface IOrderPay {
    void clickPayType(DaDiCardModel model);

    void clickRecharge(DaDiCardModel model);
}
