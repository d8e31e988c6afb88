/*
 * Volley success listener that forwards a payment-init result list to the activity's
 * handlePayResult; activity must be assigned before a response arrives.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.pay.PayResult;

import java.util.List;

/**
 * 支付初始化成功
 */
class PayResultListener implements Response.Listener<List<PayResult>> {

    PayEBusinessActivity activity;

    @Override
    public void onResponse(List<PayResult> results) {
        activity.handlePayResult(results);
    }

}
