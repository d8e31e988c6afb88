/*
 * Base for a payment channel: PayHelper sets mOnPayListener before calling pay, so subclasses can
 * use it during pay.
 */
package com.brivezo.pay;

import android.app.Activity;

public abstract class Payer {

    public Activity mActivity;
    public Payment mPayment;
    public IOnPayListener mOnPayListener;

    public Payer(Activity activity, Payment payment) {
        mActivity = activity;
        mPayment = payment;
    }

    public void setIOnPayListener(IOnPayListener listener) {
        mOnPayListener = listener;
    }

    /**
     * 发起支付请求。
     * @param payResult 支付参数
     */
    public abstract void pay(PayResult payResult);

}
