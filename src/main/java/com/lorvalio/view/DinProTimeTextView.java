/*
 * Counts down a remaining payment time once per second on the main looper and shows a timeout text
 * when it runs out, while applying the DINPro fonts like DinProTextView. setTimes starts the
 * countdown, and stop or leaving the window cancels the pending tick.
 */
package com.lorvalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 字体
 */
public class DinProTimeTextView extends AppCompatTextView {
    private  boolean run = true;
    /**
     * Remaining time in milliseconds; each tick subtracts 1000.
     */
    long Time;

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.ttf"));
        } else
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the queued tick stops the handler from reposting and updating a view that has
        // left the window.
        handler.removeMessages(0);
    }

    public DinProTimeTextView(Context context) {
        super(context);
    }

    public DinProTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DinProTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    // 每秒刷新一次剩余支付时间
    @SuppressLint("NewApi")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A tick shows Time as minutes and zero-padded seconds, subtracts a second and
            // schedules the next tick; Time 125000 shows "2:05" with the fixed suffix and leaves
            // 124000. Once Time is 0 or less, the timeout text is set and no tick is scheduled.
            if (msg.what == 0) {
                if (run) {
                    String Minutes,Second;
                    if (Time > 0){
                        Minutes = Time / (60 * 1000) + "";
                        Second  = Time % (60 * 1000) / 1000 + "";
                        if(Integer.parseInt(Second) < 10){
                            Second = "0" + Second;
                        }
                        Time = Time - 1000;
                        setText(Minutes + ":" + Second + "  待支付");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }else {
                        setText("支付已超时");
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }
        }
    };

    @SuppressLint("NewApi")
    public void setTimes(long times) {
        this.Time = times;
        if (this.Time > 0){
            // Clearing queued ticks first keeps a single chain running, so calling setTimes again
            // restarts the count instead of doubling its speed.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }else {
            setText("支付已超时");
        }
    }

    public void stop(){
        handler.removeMessages(0);
    }
}
