/*
 * Runs a FinishListener built from the given activity once 300 seconds pass without a call to
 * onActivity. Each onActivity call cancels the pending task and schedules a new one on a single
 * daemon thread. The constructor starts the first countdown, and shutdown cancels it and stops the
 * executor.
 */
package com.brivezo.lib.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

	private final Activity activity;
	private final ScheduledExecutorService executor;
	private ScheduledFuture<?> inactivityTask = null;

	public InactivityTimer(Activity activity) {
		executor = Executors
				.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
		this.activity = activity;
		onActivity();
	}

	private void cancelPending() {
		if (inactivityTask != null) {
			// cancel(true) also interrupts the task if it is already running; clearing the field
			// keeps a second cancel from acting on the same task.
			inactivityTask.cancel(true);
			inactivityTask = null;
		}
	}

	/**
	 * 取消当前任务并重新计时
	 */
	public void onActivity() {
		cancelPending();
		// 300秒后关闭
		inactivityTask = executor.schedule(new FinishListener(activity),
				300, TimeUnit.SECONDS);
	}

	/**
	 * 停止
	 */
	public void shutdown() {
		cancelPending();
		// Once the executor is shut down it rejects new tasks, so onActivity must not be called
		// after shutdown.
		executor.shutdown();
	}

	private static final class DaemonThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			// Daemon threads do not keep the JVM alive, so a pending countdown cannot block
			// process exit.
			thread.setDaemon(true);
			return thread;
		}
	}

}
