/*
 * Callback through which a benefit item reports a claim tap with its model and list position.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.action.DaDiTransBizModel;

/**
 * 会员权益（异业券）点击领取
 */
public interface IClickHomeMemberTransBiz {
    void clickAccept(DaDiTransBizModel model, int position);
}
