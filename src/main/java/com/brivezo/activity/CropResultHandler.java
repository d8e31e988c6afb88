/*
 * Turns messages posted by the crop screen into its result. Code 4000 returns the local crop URI
 * and 4001 returns the uploaded image URL, both under result_data_crop_image with RESULT_OK, and
 * the activity then finishes. Each branch does nothing when its value is missing, and other codes
 * are ignored.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivezo.util.TextUtil;

class CropResultHandler extends Handler {
    private final CropImageActivity activity;

    CropResultHandler(CropImageActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the thread that creates the
        // activity.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 保存裁剪的图片
            case 4000:
                if (activity.resultUri != null) {
                    // 生成返回数据
                    activity.resultIntent = new Intent();
                    activity.resultIntent.putExtra("result_data_crop_image", activity.resultUri);
                    // 返回数据到上一界面
                    activity.setResult(Activity.RESULT_OK, activity.resultIntent);
                    // 恢复控制
                    if (activity.confirmText != null)
                        activity.confirmText.setClickable(true);

                    activity.finish();
                }
                break;
            // 上传图片处理
            case 4001:
                if (!TextUtil.isEmpty(activity.resultImageUrl)) {
                    // 生成返回数据
                    activity.resultIntent = new Intent();
                    activity.resultIntent.putExtra("result_data_crop_image", activity.resultImageUrl);
                    // 返回数据到上一界面
                    activity.setResult(Activity.RESULT_OK, activity.resultIntent);
                    // 恢复控制
                    if (activity.confirmText != null)
                        activity.confirmText.setClickable(true);

                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
