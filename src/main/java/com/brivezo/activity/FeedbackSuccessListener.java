/*
 * Handles a successful feedback submission. It ignores the reply body, closes the progress dialog,
 * shows the success string from the activity's resources and finishes the screen.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.util.Progress;
import com.beldaza.movie.R;

class FeedbackSuccessListener implements Response.Listener {
    private final FeedbackActivity activity;

    FeedbackSuccessListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        Progress.dismissProgress();// 隐藏ProgressDialog
        // 保存意见反馈信息成功
        activity.toastShort(activity.resources.getString(R.string.feedback_success));
        activity.finish();
    }
}
