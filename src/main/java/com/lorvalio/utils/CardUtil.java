/*
 * Classifies a member card by comparing its cardType name with fixed Chinese labels for
 * stored-value, gift and U+ cards. Each check requires an exact match and returns false for a null
 * model or any other type name.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import com.lorvalio.model.entity.home.order.DaDiCardModel;

/**
 * 会员卡类型判断（按卡类型名称 cardType）
 */
public class CardUtil {

    /**
     * 储值卡
     */
    public static boolean getIsStore(DaDiCardModel model) {
        return model != null && TextUtils.equals("储值卡", model.getCardType());
    }

    /**
     * 礼品卡
     */
    public static boolean getIsGift(DaDiCardModel model) {
        return model != null && TextUtils.equals("礼品卡", model.getCardType());
    }

    /**
     * U+卡
     */
    public static boolean getIsUCard(DaDiCardModel model) {
        return model != null && TextUtils.equals("U+卡", model.getCardType());
    }
}
