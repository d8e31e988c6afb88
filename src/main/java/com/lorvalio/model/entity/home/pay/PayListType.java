/*
 * Integer codes for the three payment-list kinds: card only, ordinary payment, or both combined.
 */
package com.lorvalio.model.entity.home.pay;

public class PayListType {
    public static final int TYPE_CARD = 1;//会员卡支付
    public static final int TYPE_ORIGENAL = 2;//普通支付
    public static final int TYPE_BOTH = 3;//双支付
}
