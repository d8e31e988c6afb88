/*
 * Finishes the given activity when run, for example when posted to a Handler, and holds a
 * reference to it until then.
 */
package com.brivezo.lib.zxing.decoding;

import android.app.Activity;

/**
 * 关闭扫码界面（由InactivityTimer在超时后执行）
 */
public final class FinishListener implements Runnable {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void run() {
		activityToFinish.finish();
	}
}
