/*
 * Turns raw touch events on a view into click and long-click callbacks. ACTION_DOWN records the
 * time and position, and ACTION_MOVE marks the gesture as moved once it drifts more than 50 pixels
 * on either axis. ACTION_UP then picks onClick or onLongClick from how long the press lasted. A
 * second pointer cancels the click for the rest of that gesture, because only ACTION_DOWN sets
 * pressed again.
 */
package com.brivezo.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 将ActionDown和ActionUp事件转换为视图的点击与长按事件
 * 
 * <p>这样调用子类的{@link #onClick(View)}方法可以回滞后触发点击事件，但是操作更加自由。比如还能对长按记性处理
 */
public abstract class OnTouchConvertClickListener implements View.OnTouchListener {
    protected abstract void onClick(View view);
    protected abstract void onLongClick(View view);

    private boolean pressed;
    private float downX;
    private float downY;
    private boolean moved;
    private long downTime = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            // 出现多点触控后，本次按下不再触发点击
            pressed = false;
            break;
        case MotionEvent.ACTION_DOWN:
            moved = false;
            pressed = true;
            downTime = System.currentTimeMillis();

            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            float y = event.getY();

            // Either axis alone counts. For example, down at (10,10) and a move to (70,20) is a
            // move, and moved stays true until the next ACTION_DOWN.
            if(Math.abs(x - downX) > 50 || Math.abs(y - downY) > 50){
                moved = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (pressed) {
                // Releasing before the long-press timeout fires onClick, and holding longer fires
                // onLongClick. pressed is false after a second finger, so nothing fires.
                long pressTime = System.currentTimeMillis() - downTime;

                // 按下一段时间即为长按
                if (pressTime < ViewConfiguration.getLongPressTimeout()) {
                    if(!moved) onClick(v);
                } else {
                    if(!moved) onLongClick(v);
                }
            }
            break;
        }

        // Every event is consumed, so the view's own click handling never sees these touches.
        return true;
    }
}
