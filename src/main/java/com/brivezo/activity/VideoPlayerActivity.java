/*
 * Full-screen player for the video URI passed in EXTRA_VIDEO_URI. onResume either resumes after a
 * pause recorded by onPause or loads the URI and starts it, showing a progress layout that
 * onPrepared hides. Playback completion and the back key both go through stopAndFinish, which
 * stops the VideoView and closes the screen.
 */
package com.brivezo.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerActivity extends BaseActivity implements 
	MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener {
	public static final String EXTRA_VIDEO_URI = "extra_video_uri";
	/**
	 * Set only in onPause when the video could pause, and cleared when onResume restarts it.
	 */
	private AtomicBoolean isPause = new AtomicBoolean(false);
	private VideoView mVideoView;
	private LinearLayout mProgressLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lib_cias_activity_video_player);
		mVideoView = (VideoView)findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mProgressLayout = (LinearLayout)findViewById(R.id.lay_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String uriString = getIntent().getStringExtra(EXTRA_VIDEO_URI);
		// The paused branch comes first so that returning to the screen continues playback instead
		// of loading the URI again from the start.
		if (isPause.get() && mVideoView != null) {
			mVideoView.start();
			isPause.set(false);
		} else if (!TextUtil.isEmpty(uriString) && mVideoView != null) {
			mProgressLayout.setVisibility(LinearLayout.VISIBLE);
			mVideoView.setVideoURI(Uri.parse(uriString));
			mVideoView.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// If the video cannot pause, the flag stays false and the next resume reloads the URI.
		if (mVideoView != null && mVideoView.canPause()) {
			mVideoView.pause();
			isPause.set(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAndFinish();
			// Back is handled here by stopping and finishing, so the default key handling in super
			// is skipped.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled here, so VideoView's own error handling runs.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAndFinish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mProgressLayout.setVisibility(LinearLayout.GONE);
	}
	
	private void stopAndFinish() {
		mVideoView.pause();
		mVideoView.stopPlayback();
		finish();
	}
}
