/*
 * Volley error listener for a failed order authorization; it logs the failure and lets the
 * activity's handleRequestError reset progress and the button.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.L;

/**
 * 认证失败
 */
class AuthOrderErrorListener implements Response.ErrorListener {

    PayEBusinessActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        L.e("认证订单失败");
        activity.handleRequestError(error);
    }

}
