/*
 * Handles a failed feedback submission by closing the progress dialog and showing the error
 * message. The screen stays open with the typed input so the user can send again.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

class FeedbackErrorListener implements Response.ErrorListener {
    private final FeedbackActivity activity;

    FeedbackErrorListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Progress.dismissProgress();
        // 保存意见反馈信息失败
        VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
    }

}
