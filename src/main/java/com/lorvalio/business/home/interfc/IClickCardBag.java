/*
 * Callback through which the card holder list reports the tapped card model.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.my.DaDiCardHolderModel;

/**
 * 卡包列表点击
 */
public interface IClickCardBag {
    void clickSellItem(DaDiCardHolderModel model);
}
