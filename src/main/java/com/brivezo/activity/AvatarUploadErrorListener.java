/*
 * Handles a failed avatar upload from the crop screen. It closes the shared progress dialog, makes
 * the confirm button clickable again so the user can retry, and shows the error message.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.util.Progress;
import com.brivezo.volley.VolleyUtil;

class AvatarUploadErrorListener implements Response.ErrorListener {
    private final CropImageActivity activity;

    AvatarUploadErrorListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Progress.dismissProgress();// 隐藏ProgressDialog
        activity.confirmText.setClickable(true);
        // 上传头像失败
        VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
    }
}
