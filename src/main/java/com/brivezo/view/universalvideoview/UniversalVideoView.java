package com.brivezo.view.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * 视频播放控件：在SurfaceView上用MediaPlayer播放网络或本地视频，可切换全屏（横屏），
 * 把播放、暂停、缓冲和全屏变化通知VideoViewCallback，并与UniversalMediaController联动。
 * start()可以在setVideoPath之前调用，视频准备好后开始播放。
 */
public class UniversalVideoView extends SurfaceView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private boolean fullscreen;

    private UniversalMediaController mediaController;
    private VideoViewCallback videoViewCallback;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                openVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                release();
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        release();
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        videoViewCallback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
                if (mediaController != null) {
                    mediaController.updateViews();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                if (mediaController != null) {
                    mediaController.updateViews();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (videoViewCallback != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        videoViewCallback.onBufferingStart(mp);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        videoViewCallback.onBufferingEnd(mp);
                    }
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                startWhenPrepared = false;
                return false;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            release();
            startWhenPrepared = false;
            if (mediaController != null) {
                mediaController.updateViews();
            }
        } catch (IllegalArgumentException e) {
            release();
            startWhenPrepared = false;
            if (mediaController != null) {
                mediaController.updateViews();
            }
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            if (prepared) {
                seekWhenPrepared = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            if (videoViewCallback != null) {
                videoViewCallback.onStart(mediaPlayer);
            }
            if (mediaController != null) {
                mediaController.updateViews();
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (videoViewCallback != null) {
                videoViewCallback.onPause(mediaPlayer);
            }
        }
        if (mediaController != null) {
            mediaController.updateViews();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return seekWhenPrepared;
    }

    int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * 切换全屏：全屏时横屏显示并隐藏状态栏
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (mediaController != null) {
            mediaController.updateViews();
        }
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }
}
