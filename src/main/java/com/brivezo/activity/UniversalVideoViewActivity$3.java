package com.brivezo.activity;

import android.view.ViewGroup;

class UniversalVideoViewActivity$3 implements Runnable {

    UniversalVideoViewActivity$3(UniversalVideoViewActivity universalvideoviewactivity) {
        super();
        activity = universalvideoviewactivity;
    }
    @Override
    public void run() {
        // 视频窗口测量，按 720:405 的比例计算高度
        int videoWidth = activity.videoLayout.getWidth();
        // Keeps a 720:405 ratio from the laid-out width. For example, 1080 px wide gives 1080 ×
        // 405 / 720 = 607.5, truncated to 607 px.
        activity.videoHeight = (int) (videoWidth * 405.0F / 720.0F);
        ViewGroup.LayoutParams videoLayoutParams = activity.videoLayout.getLayoutParams();
        // -1 is MATCH_PARENT.
        videoLayoutParams.width = -1;
        videoLayoutParams.height = activity.videoHeight;
        activity.videoLayout.setLayoutParams(videoLayoutParams);
        // Setting the path here ties loading the video to the first layout pass.
        activity.videoView.setVideoPath(activity.videoUrl);
        activity.videoView.requestFocus();
    }

    final UniversalVideoViewActivity activity;
}
