/*
 * Hosts the camera preview surface and the ViewfinderView overlay, driven by the host activity
 * through lifecycle methods called in order. onCreate sets up the camera manager and inactivity
 * timer; onResume opens the camera at once if the surface already exists, or waits for
 * surfaceCreated. Opening the camera creates the CaptureActivityHandler that getHandler returns
 * and that DecodeHandler replies to. handleDecode beeps or vibrates, restarts the timer, then
 * either gives the result to the listener or returns it to the calling activity and finishes it.
 * onPause stops the handler and closes the camera; onDestroy stops the timer and frees the beep
 * player.
 */
package com.brivezo.lib.zxing.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brivezo.lib.zxing.R;
import com.brivezo.lib.zxing.camera.CameraManager;
import com.brivezo.lib.zxing.decoding.CaptureActivityHandler;
import com.brivezo.lib.zxing.decoding.InactivityTimer;
import com.brivezo.lib.zxing.decoding.ScanResult;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码（支持二维码条形码混扫）扫描界面
 */
public class ZXingScanView extends RelativeLayout {

	/**
	 * 扫二维码的请求码（用于onActivityResult判断）
	 */
	public static final int SCAN_REQUEST_CODE = 1000;

	// 扫描提示音音量
	private static final float BEEP_VOLUME = 0.10f;

	private Activity activity;
	/**
	 * Null whenever the camera is not open; SufaceCallback uses null to decide whether to open it,
	 * and decoders send their replies to this handler through getHandler.
	 */
	private CaptureActivityHandler cameraHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by both surface callbacks; onResume reads it to choose between opening the camera now
	 * and waiting for the surface.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private SurfaceView surfaceView;
	/**
	 * Kept so that onResume can remove the previous callback before it adds a new one.
	 */
	private SufaceCallback surfaceCallback;
	private IOnScanQrcodeListener scanListener;

	/**
	 * 编码类型，在zxing.Result中，SDK可以根据实际的二维码类型来解析字节。若无，则自动侦测。
	 */
	private Vector<BarcodeFormat> decodeFormats;

	/**
	 * 二维码中的字符集编码，如若无，由系统默认。
	 */
	private String characterSet;

	/**
	 * 声音播放监听，播放完后回到开头，以便下次重新播放
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public ZXingScanView(Context context) {
		this(context, null);
	}

	public ZXingScanView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZXingScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context, attrs, defStyleAttr);
	}

	private void initBeep(Activity activity) {
		// The player is built at most once, and only while beeping is enabled; later resumes reuse
		// it until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			// This makes the hardware volume keys control the music stream that the beep plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// When setup fails the player is dropped, so playBeepAndVibrate skips the sound
				// but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void initCamera(Activity activity, SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(activity, "相机打开失败", Toast.LENGTH_SHORT).show();
			// On failure no handler is created, so no decoding runs, and because cameraHandler
			// stays null a later surfaceCreated tries again.
			return;
		} catch (RuntimeException e) {
			Toast.makeText(activity, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The handler is created only after the driver opened without an error.
		cameraHandler = new CaptureActivityHandler(this, decodeFormats,
				characterSet);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		long startTime = System.currentTimeMillis();
		// The children are rebuilt from scratch; the preview is added first, so the viewfinder
		// added after it draws on top.
		removeAllViews();
		surfaceView = new SurfaceView(context, attrs, defStyleAttr);
		surfaceView.setId(R.id.preview_view);
		surfaceView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(surfaceView);

		viewfinderView = new ViewfinderView(context, attrs);
		viewfinderView.setId(R.id.viewfinder_view);
		LayoutParams vfParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		vfParams.addRule(CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
		viewfinderView.setLayoutParams(vfParams);
		addView(viewfinderView);

		long endTime = System.currentTimeMillis();
		Log.e("test", "-=========== init interval: " + (endTime - startTime));
	}

	private void playBeepAndVibrate(Activity activity) {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = ((Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE));
			// Vibrates for 200 milliseconds; this needs the VIBRATE permission.
			vibrator.vibrate(200);
		}
	}

	/**
	 * Opens the camera on surfaceCreated. An existing handler prevents a second initialisation.
	 */
	private class SufaceCallback implements SurfaceHolder.Callback {
		private Activity activity;

		public SufaceCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// hasSurface is set only together with opening the camera, so a surface event that
			// arrives while a handler exists changes nothing.
			if (cameraHandler == null) {
				hasSurface = true;
				initCamera(activity, holder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	}

	/**
	 * Only tracks hasSurface. The camera itself is initialised by SufaceCallback.
	 */
	private class SufaceCallbackCreate implements SurfaceHolder.Callback {
		private Activity activity;

		public SufaceCallbackCreate(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Registered in onCreate and never removed, so hasSurface stays current even before
			// onResume installs SufaceCallback.
			if (!hasSurface) {
				hasSurface = true;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public Handler getHandler() {
		// Overrides View.getHandler, so callers get the decode-result handler instead of the
		// view's UI handler; it is null while the camera is closed.
		return cameraHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 处理解码结果
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// A successful scan counts as activity and restarts the 300-second countdown.
		inactivityTimer.onActivity();
		playBeepAndVibrate(activity);

		String rawResult = result.getText();
		// 扫描结果为空
		if (rawResult.equals("")) {
			// An empty text ends here with a toast only: no result is set and the activity keeps
			// running.
			Toast.makeText(activity, "扫描失败", Toast.LENGTH_SHORT).show();
		} else {
			ScanResult sr = new ScanResult();
			sr.result = rawResult;
			sr.bm = barcode;
			// 扫码结果回调
			if (scanListener != null) {
				// result 被activity消费，不再传给activity
				if (scanListener.onScanResult(sr)) {
					return;
				}
			}

			// With no listener, or a listener that returns false, the text and bitmap are returned
			// under the keys that onActivityResult_2 reads.
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", rawResult);
			bundle.putParcelable("bitmap", barcode);
			resultIntent.putExtras(bundle);
			this.activity.setResult(Activity.RESULT_OK, resultIntent);
			this.activity.finish();
		}
	}

	/**
	 * 扫码结果返回
	 */
	public ScanResult onActivityResult_2(int requestCode, int resultCode,
			Intent intent) {
		// Returns null for any other request code or for a result that is not OK.
		ScanResult sc = null;
		switch (requestCode) {
		case SCAN_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = intent.getExtras();

				sc = new ScanResult();
				sc.result = bundle.getString("result");
				sc.bm = intent.getParcelableExtra("bitmap");
			}

			break;
		}

		return sc;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
		// The camera manager has to be set up here, because onResume, onPause and the draw code
		// call CameraManager.get().
		CameraManager.init(activity.getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(activity);

		// This tracking callback is added only once per onCreate, unlike SufaceCallback, which
		// onResume replaces on every resume.
		surfaceView.getHolder().addCallback(
				new SufaceCallbackCreate(activity));
	}

	public void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onPause() {
		if (cameraHandler != null) {
			// The handler is cleared so that the next surfaceCreated or onResume opens the camera
			// again.
			cameraHandler.quitSynchronously();
			cameraHandler = null;
		}
		// The driver is closed even when no handler existed, for example after a failed open.
		CameraManager.get().closeDriver();
	}

	/**
	 * 恢复扫描
	 */
	public void onResume(Activity activity) {
		this.activity = activity;
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(activity, surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			SurfaceHolder sh = surfaceView.getHolder();
			if (surfaceCallback != null) {
				// Removing the earlier instance keeps repeated resumes from stacking callbacks
				// that would each try to open the camera.
				sh.removeCallback(surfaceCallback);
			}
			surfaceCallback = new SufaceCallback(
					activity);
			sh.addCallback(surfaceCallback);
			sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off for this resume; vibration stays
		// on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep(activity);
		vibrate = true;

	}

	public void resume(Activity act) {
		// Same as onResume.
		onResume(act);
	}

	/**
	 * 添加扫码结果回调监听，默认（未设置）返回扫码结果到上一界面
	 */
	public void setIOnScanQrcodeListener(IOnScanQrcodeListener listener) {
		scanListener = listener;
	}
	
	
	/**
	 * 返回到上一界面
	 */
	public void setResult(int result, Intent intent) {
		// The activity is always finished after the result is set.
		activity.setResult(result, intent);
		activity.finish();
	}

	public interface IOnScanQrcodeListener {

		/**
		 * 扫码结果回调，如果调用了{@code  setIOnScanQrcodeListener()}方法，
		 * 默认会返回扫码结果到上一界面，需要手动处理结果并返回true来阻止返回上一界面，
		 * 返回false则会将扫码结果返回上一界面
		 * 
		 * @param scan
		 *            扫码结果
		 * @return 是否已处理扫码结果
		 */
		public boolean onScanResult(ScanResult scan);
	}
}
