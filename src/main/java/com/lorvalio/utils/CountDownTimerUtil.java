/*
 * Countdown timer driven by messages on a main-looper Handler. start fixes an absolute end time on
 * elapsedRealtime and posts the first message. Each message works out the time left, calls onTick
 * and schedules the next message, until the time is up and onFinish runs. start, cancel and the
 * handler share one lock, and the duration can be changed between runs.
 */
package com.lorvalio.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 * 用法同 android.os.CountDownTimer，另外可在 start 之前修改总时长和间隔，以便同一个计时器重新开始。
 */
public abstract class CountDownTimerUtil {

    private static final int MSG = 1;

    /**
     * 总时长（毫秒）
     */
    private long mMillisInFuture;

    /**
     * 回调间隔（毫秒）
     */
    private long mCountdownInterval;

    /**
     * The end time is an absolute value on the elapsedRealtime clock, so changes to the wall clock
     * do not move it.
     */
    private long mStopTimeInFuture;

    /**
     * Set by cancel and checked by the handler under the same lock; together with removeMessages,
     * it stops any further callbacks.
     */
    private boolean mCancelled = false;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Takes effect only at the next start, because a running countdown has already fixed its end
     * time.
     */
    public void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    /**
     * Read by the handler on every tick, so a change applies to the next delay even while the
     * countdown is running.
     */
    public void setCountdownInterval(long countdownInterval) {
        mCountdownInterval = countdownInterval;
    }

    /**
     * 取消倒计时
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 开始倒计时
     */
    public synchronized final CountDownTimerUtil start() {
        mHandler.removeMessages(MSG);
        mCancelled = false;
        // A non-positive duration calls onFinish at once on the caller's thread, with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message is sent with no delay, so onTick fires almost at once with close to
        // the full duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * 每个间隔回调一次
     *
     * @param millisUntilFinished 剩余时间
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 倒计时结束
     */
    public abstract void onFinish();

    /**
     * Bound to the main looper, so callbacks delivered by messages run on the main thread,
     * whichever thread called start.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerUtil.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // onTick 本身的耗时要扣除
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // Example with a 1000 ms interval and an onTick taking 30 ms: 2500 ms left
                    // gives a delay of 970 ms; 400 ms left gives 370 ms, and the next message
                    // finishes.
                    if (millisLeft < mCountdownInterval) {
                        // 剩余不足一个间隔，到点直接结束
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = mCountdownInterval - lastTickDuration;
                        // onTick 耗时超过间隔时跳到下一个间隔
                        while (delay < 0) {
                            delay += mCountdownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
