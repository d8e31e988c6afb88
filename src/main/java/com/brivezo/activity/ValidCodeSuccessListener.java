/*
 * Handles a successful verification-code request. It ignores the reply body, closes the progress
 * dialog, confirms with a toast and starts the button's countdown for the phone now in the field.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.util.Progress;
import com.beldaza.movie.R;

class ValidCodeSuccessListener implements Response.Listener {
    private final CreateMembercardActivity activity;

    ValidCodeSuccessListener(CreateMembercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // 隐藏ProgressDialog
        Progress.dismissProgress();
        // 获取验证码成功
        activity.toastShort(R.string.status_validcode_success);
        activity.validCodeButton.countDown(activity.getPhone());
    }
}
