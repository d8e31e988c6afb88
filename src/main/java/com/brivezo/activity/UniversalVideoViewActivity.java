/*
 * Plays one video from the "vedio_url" extra in a UniversalVideoView with its media controller.
 * onCreate wires the controller and back button, asks for fullscreen, starts playback, and posts
 * SizeVideoAndPlayRunnable; after layout, that runnable sizes the container from its width and
 * only then sets the video path. onScaleChange keeps the container at full size or at the computed
 * height, and stores the fullscreen flag that lets back leave fullscreen first. onPause records a
 * playing position in seekPosition, onResume resumes when it is positive, and the value is carried
 * across recreation through the saved instance state.
 */
package com.brivezo.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.log.Log;
import com.brivezo.view.universalvideoview.UniversalMediaController;
import com.brivezo.view.universalvideoview.UniversalVideoView;
import com.beldaza.movie.R;

/**
 * 通用视频播放界面
 */
public class UniversalVideoViewActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;// 视频布局
    String videoUrl;// 视频链接
    int videoHeight;// 视频高度
    private boolean fullscreen;// 是否全屏
    private int seekPosition;// seek的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_video);
        // Callers must pass the URL under this exact key.
        videoUrl = getIntent().getStringExtra("vedio_url");
        videoLayout = findViewById(R.id.video_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The back button lives inside the controller's layout, so it is looked up there.
        mediaController.findViewById(R.id.back_btn).setOnClickListener(new BackButtonClickListener(this));
        videoView.setMediaController(mediaController);
        // Only posts a runnable; the path is set later, after layout, not before the calls below.
        sizeVideoAndPlay();// 设置视频窗口
        // Registered before the fullscreen request, so the activity is already the callback when
        // that request is made.
        videoView.setVideoViewCallback(this);

        // 设置全屏
        videoView.setFullscreen(true);
        videoView.start();

        // The completion listener only logs, so playback simply stops at the end.
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause ");
        if (videoView != null && videoView.isPlaying()) {
            // The position is recorded only while playing, so onResume plays on only a video
            // that was playing here.
            seekPosition = videoView.getCurrentPosition();
            Log.d("MainActivity", "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero means nothing was playing at pause time, or the position has already been used.
        if (seekPosition > 0) {
            // Plays on what onPause paused; the video view keeps its position (it seeks back to
            // it when its surface comes back).
            videoView.start();
            seekPosition = 0;
        }
    }

    /**
     * 设置视频窗口
     */
    private void sizeVideoAndPlay() {
        videoLayout.post(new SizeVideoAndPlayRunnable(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("MainActivity", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Saves seekPosition, the value recorded by onPause, not the current position logged
        // above.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Restored before onResume runs, so a positive value makes onResume start playback again.
        seekPosition = outState.getInt("SEEK_POSITION_KEY");
        Log.d("MainActivity", "onRestoreInstanceState Position=" + seekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        // Fullscreen fills the parent in both directions; the other branch returns to the height
        // from SizeVideoAndPlayRunnable, which is still 0 if that runnable has not run yet.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
        Log.d("MainActivity", "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // 视频开始播放/恢复播放
        Log.d("MainActivity", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
        Log.d("MainActivity", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// 缓冲结束
        Log.d("MainActivity", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back only asks to leave fullscreen; once onScaleChange clears it,
        // back finishes as usual.
        if (fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    static class BackButtonClickListener implements View.OnClickListener {

        BackButtonClickListener(UniversalVideoViewActivity universalvideoviewactivity) {
            super();
            activity = universalvideoviewactivity;
        }
        @Override
        public void onClick(View v) {
            // Checks the id, though this listener is only set on back_btn.
            switch ( v.getId() ) {
            case R.id.back_btn:
                activity.finish();// 返回
                break;
            default:
                break;
            }
        }

        final UniversalVideoViewActivity activity;
    }

    static class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        VideoCompletionListener(UniversalVideoViewActivity universalvideoviewactivity) {
            super();
            activity = universalvideoviewactivity;
        }
        @Override
        public void onCompletion(MediaPlayer mediaplayer) {
            Log.d("MainActivity", "onCompletion ");
        }

        final UniversalVideoViewActivity activity;
    }

    static class SizeVideoAndPlayRunnable implements Runnable {

        SizeVideoAndPlayRunnable(UniversalVideoViewActivity universalvideoviewactivity) {
            super();
            activity = universalvideoviewactivity;
        }
        @Override
        public void run() {
            // 视频窗口测量，按 720:405 的比例计算高度
            int videoWidth = activity.videoLayout.getWidth();
            // Height follows a 720:405 ratio of the measured width; for example, a width of 1080
            // gives 1080 * 405 / 720 = 607.5, truncated to 607.
            activity.videoHeight = (int) (videoWidth * 405.0F / 720.0F);
            ViewGroup.LayoutParams videoLayoutParams = activity.videoLayout.getLayoutParams();
            // -1 is MATCH_PARENT, so the container keeps the full width.
            videoLayoutParams.width = -1;
            videoLayoutParams.height = activity.videoHeight;
            activity.videoLayout.setLayoutParams(videoLayoutParams);
            // The path is set last, so the video source is assigned only after the container has
            // its final size.
            activity.videoView.setVideoPath(activity.videoUrl);
            activity.videoView.requestFocus();
        }

        final UniversalVideoViewActivity activity;
    }
}
