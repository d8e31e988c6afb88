/*
 * Picks a Payer for a Payment, attaches the listener and starts the payment; a new Payer is
 * created on every pay call. A payment with no matching Payer is reported through the listener
 * with success false.
 */
package com.brivezo.pay;

import android.app.Activity;

import com.brivezo.pay.alipay.AlipayPayer;
import com.brivezo.pay.memberpay.MemberPayer;
import com.brivezo.pay.wxpay.WXPayer;

/**
 * 支付方式选择。
 */
public class PayHelper {

    /** 创建支付器所用的Activity */
    private Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for any unmatched value; pay turns that into the failure callback.
     */
    private Payer createPayer(Payment payment) {
        switch (payment) {
            case ALIPAY:
                return new AlipayPayer(activity, payment);
            case WXPAY:
                return new WXPayer(activity, payment);
            case VIP_CARD:
                return new MemberPayer(activity, payment);
            default:
                return null;
        }
    }

    /**
     * @param listener 支付结果回调
     */
    public void pay(Payment payment, PayResult result, IOnPayListener listener){
        Payer payer = createPayer(payment);

        // With a null listener, an unsupported payment ends with no report at all.
        if (payer == null) {
            if (listener != null) {
                listener.onPayFinished(payment, false, "NOT support this payment.");
            }
        } else {
            payer.setIOnPayListener(listener);
            payer.pay(result);
        }
    }
}
