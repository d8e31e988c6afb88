/*
 * Callback for the concession list: two change notices with no parameters, a tap that passes the
 * item model, and an ImageView handed over for the add animation.
 */
package com.lorvalio.business.my.interfacemy;

import android.widget.ImageView;

import com.lorvalio.model.entity.home.order.DaDiSellModel;

/**
 * 卖品列表：数量变化、点击商品、加购动画
 */
public interface IClickSell {
    void notifyChange();

    void notifyChangeMoreSell();

    void clickSellItem(DaDiSellModel model);

    void doAnimation(ImageView imageView);
}
