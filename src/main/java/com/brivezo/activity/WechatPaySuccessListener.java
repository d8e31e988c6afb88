/*
 * Volley success listener that logs, then completes the payment through the activity's payHelper
 * with its checked Payment and the first PayResult, bypassing handlePayResult's null check.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.pay.PayResult;
import com.brivezo.util.L;

import java.util.List;

/**
 * 微信支付成功回调
 */
class WechatPaySuccessListener implements Response.Listener<List<PayResult>> {

    PayEBusinessActivity activity;

    @Override
    public void onResponse(List<PayResult> results) {
        L.e("微信支付成功");
        activity.payHelper.pay(activity.checkedPayment, results.get(0), activity);
    }

}
