/*
 * Handles a failed verification-code request by closing the progress dialog and showing the error.
 * The countdown is not started, so another code can be requested at once.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

class ValidCodeErrorListener implements Response.ErrorListener {
    private final CreateMembercardActivity activity;

    ValidCodeErrorListener(CreateMembercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 隐藏ProgressDialog
        Progress.dismissProgress();
        VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
    }
}
