/*
 * Volley error listener that logs a failed payment request and passes the error to the activity's
 * handleRequestError, which resets progress and the button.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.L;

/**
 * 微信支付失败回调
 */
class WechatPayFailListener implements Response.ErrorListener {

    PayEBusinessActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e("微信支付失败");
        activity.handleRequestError(error);
    }

}
