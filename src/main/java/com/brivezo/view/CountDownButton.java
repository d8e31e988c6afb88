/*
 * A FlatButton that disables itself while an Android CountDownTimer runs and reports the remaining
 * whole seconds to a listener on each tick. When the timer finishes or is cancelled, it re-enables
 * itself and calls onReset. When a key is given, the start time is stored in SharedPreferences
 * under that key, in a file named from the context's class and the view id. This lets
 * checkCountDownContinued restart the timer for only the time left after the screen is recreated.
 * Without a key, countDown runs the full duration.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivezo.view.flat.FlatButton;
import com.beldaza.movie.R;

public class CountDownButton extends FlatButton {

    public interface ICountDownListener {
        void onCountDown(long remainSeconds);

        void onReset();
    }

    /**
     * Ticks are forwarded as whole seconds by integer division, so 14999 ms remaining reports 14.
     */
    private class ValidcodeCountDownTimer extends CountDownTimer {
        public ValidcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showRemaining(millisUntilFinished / 1000);
        }
    }

    // ---------------------------------------

    private ICountDownListener listener;

    private ValidcodeCountDownTimer timer;

    /**
     * Both default to 1 second, through the field initializers and the attribute defaults alike.
     */
    private int totalSeconds = 1;
    private int intervalSeconds = 1;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);

        totalSeconds = ta.getInteger(R.styleable.CountDownButton_cdbTotalSeconds, 1);
        intervalSeconds = ta.getInteger(R.styleable.CountDownButton_cdbIntervalSeconds, 1);

        ta.recycle();
    }

    /**
     * 获取开始时间戳
     * 
     * @param key
     * @return 开始时间戳，为-1时表示未设置
     */
    private long getStartTime(String key) {
        final SharedPreferences sp = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }

    /**
     * 重置按钮
     */
    private void resetButton() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        if (listener != null) {
            // Fires on every reset, including the one checkCountDownContinued performs when
            // nothing is resumed.
            listener.onReset();
        }
    }

    private void startTimer(long timeMillis) {
        // Clamps the duration to between 1 ms and totalSeconds*1000, so the timer never runs
        // longer than the configured total and never has zero length; a 1 ms timer still finishes
        // and resets the button.
        if (timeMillis > totalSeconds * 1000) {
            timeMillis = totalSeconds * 1000;
        }
        if (timeMillis <= 0) {
            timeMillis = 1;
        }

        if (timer != null) {
            // Cancelling the old timer keeps two timers from ticking the same button.
            timer.cancel();
        }

        timer = new ValidcodeCountDownTimer(timeMillis, intervalSeconds * 1000);
        timer.start();
    }

    private void showRemaining(long remaining) {
        // The button is disabled on each tick rather than when the timer starts.
        setEnabled(false);

        if (listener != null) {
            listener.onCountDown(remaining);
        }
    }

    /**
     * 保存开始时间戳
     * 
     * @param key
     */
    private void saveStartTime(String key) {
        final SharedPreferences sp = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, System.currentTimeMillis());

        editor.commit();
    }

    /**
     * 清除开始时间戳
     * 
     * @param key
     */
    private void clearStartTime(String key) {
        final SharedPreferences sp = getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        editor.commit();
    }

    /**
     * 获取SharedPreference名称
     *
     * @return
     */
    private String getPrefName() {
        // Instances of the same context class with the same view id share one file, which is what
        // lets a recreated screen find its earlier start time.
        return getContext().getClass().getSimpleName() + "_" + getId();
    }

    // ---------------------------------------

    /**
     * 强制取消倒计时
     */
    public void cancel() {
        cancel(null);
    }

    public void cancel(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Removing the stored start time keeps a later checkCountDownContinued from resuming
            // the cancelled countdown.
            clearStartTime(key);
        }
        resetButton();
    }

    /**
     * 检查倒计时是否需要并且继续计时
     * 
     * @param key 设置的key，唯一，key为null时，则不记录开始时间，用于不需要同时启动两个请求的情况
     * @return
     */
    public boolean checkCountDownContinued(String key) {
        long startTime = -1;
        if (!TextUtils.isEmpty(key)) {
            startTime = getStartTime(key);
        }

        // Example: a total of 60 and a start 45000 ms ago leave 15000 ms, so a 15 second timer
        // starts; at 60000 ms or more, or with no stored time, the button is reset and false is
        // returned.
        if (startTime != -1) {
            long timeMillis = System.currentTimeMillis() - startTime;
            if (timeMillis < totalSeconds * 1000) {
                startTimer(totalSeconds * 1000 - timeMillis);
                return true;
            }
        }
        resetButton();
        return false;
    }

    /**
     * 开始倒计时<br>
     * note: 可以和{@link #checkCountDownContinued(String)}同时使用，支持未知时长Activity退出重进
     */
    public void countDown() {
        countDown(null);
    }

    public void countDown(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Storing now and then checking makes checkCountDownContinued find about 0 ms elapsed,
            // so it starts a timer of about the full length.
            saveStartTime(key); // save the current milliseconds
        }
        // With a key, the check has already started the timer, so only the keyless path needs this
        // explicit full-length start; in that case the check resets the button first.
        if (!checkCountDownContinued(key) && TextUtils.isEmpty(key)) {
            // 没有key时不记录开始时间，直接开始完整计时
            startTimer(totalSeconds * 1000);
        }
    }

    // ---------------------------------------

    public void setICountDownListener(ICountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 设置倒计时参数
     * 
     * @param totalSeconds 总时长
     * @param intervalSeconds 间隔
     */
    public void settingCountDown(int totalSeconds, int intervalSeconds) {
        // Takes effect on the next startTimer; a running timer keeps its old values.
        this.totalSeconds = totalSeconds;
        this.intervalSeconds = intervalSeconds;
    }
}
