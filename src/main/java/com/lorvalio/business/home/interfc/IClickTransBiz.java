/*
 * Callback through which the partner benefit list reports the tapped item's model.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.action.DaDiTransBizModel;

/**
 * 异业合作列表点击
 */
public interface IClickTransBiz {
    void clickSellItem(DaDiTransBizModel model);
}
