/*
 * A RecyclerView that claims each gesture from its parents on touch down and hands it back as soon
 * as a single move step is more vertical than horizontal, so a vertically scrolling parent can
 * take over. The last touch point is updated on every event, so deltas are measured between
 * consecutive events.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalRecycleview extends RecyclerView {
    private float mLastXIntercept = 0, mLastYIntercept = 0;

    public HorizontalRecycleview(Context context) {
        super(context);
    }

    public HorizontalRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        //拦截策略
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops every ancestor from intercepting, so the start of a horizontal drag stays
                // with this list.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastXIntercept;
                float deltaY = y - mLastYIntercept;
                //纵向滑动时交给父控件处理
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Stored after the switch so the next event's delta is relative to this one.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return super.dispatchTouchEvent(ev);
    }

}
