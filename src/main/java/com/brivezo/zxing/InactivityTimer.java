/*
 * Finishes the given activity five minutes after the last onActivity call, using the main looper.
 * Every method removes the pending task first, so at most one finish is scheduled at a time.
 * onPause and shutdown only cancel it.
 */
package com.brivezo.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面5分钟没有扫到码就关闭。界面暂停时停止计时，恢复时重新计时。
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask;

	public InactivityTimer(final Activity activity) {
		finishTask = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/**
	 * 取消当前计时并重新开始
	 */
	public void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(finishTask);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
