/*
 * Carries payment parameters into Payer.pay; the member-card flows fill only card number,
 * password, trade type and package id.
 */
package com.brivezo.pay;

public class PayResult {

    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packages;
    public String sign;
    public String sign_info;

    public String tradeType;
    public String packageId;

    // 会员卡支付信息
    public String memberCardNo;
    public String memberCardPwd;
}
