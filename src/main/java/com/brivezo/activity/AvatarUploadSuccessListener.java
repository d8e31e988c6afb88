/*
 * Handles the avatar upload reply. A null or empty list only closes the progress dialog. Otherwise
 * the first entry's image URL is stored on the activity and saved through UserManager. It is then
 * posted as message 4001, which CropResultHandler turns into the screen's result.
 */
package com.brivezo.activity;

import com.android.volley.Response;
import com.brivezo.core.UserManager;
import com.brivezo.model.UserHeader;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;

import java.util.List;

class AvatarUploadSuccessListener implements Response.Listener<List<UserHeader>> {
    private final CropImageActivity activity;

    AvatarUploadSuccessListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<UserHeader> result) {
        Progress.dismissProgress();// 隐藏ProgressDialog
        if (result == null || result.isEmpty()) {
            // 上传头像失败
            Progress.dismissProgress();
        } else {
            // 上传头像成功，保存头像信息
            activity.resultImageUrl = result.get(0).getUserImage();
            // An empty URL posts no message, so the screen stays open and the confirm button stays
            // unclickable.
            if (!TextUtil.isEmpty(activity.resultImageUrl)) {
                // 初始化UserManager
                UserManager.init(activity);
                UserManager.setUserImage(activity.resultImageUrl);

                // 通知Activity更新界面数据
                activity.handler.sendEmptyMessage(4001);
            }
        }
    }
}
