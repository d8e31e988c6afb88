/*
 * Lists the supported payment channels, each holding an integer method code returned by method().
 */
package com.brivezo.pay;

public enum Payment {
    /** 支付宝支付 */
    ALIPAY(PayMethod.PAY_METHOD_ALIPAY),
    /** 会员卡支付 */
    VIP_CARD(PayMethod.PAY_VIP_CARD),
    /** 微信支付 */
    WXPAY(PayMethod.PAY_WXPAY);

    int payMethod = 0;

    Payment(int method) {
        payMethod = method;
    }

    public int method() {
        return payMethod;
    }

    private interface PayMethod {
        int PAY_VIP_CARD = 28;
        int PAY_METHOD_ALIPAY = 8;
        int PAY_WXPAY = 17;
    }
}
