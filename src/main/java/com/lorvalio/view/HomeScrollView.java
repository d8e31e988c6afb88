/*
 * A ScrollView that stops intercepting a drag once its accumulated horizontal movement exceeds its
 * vertical movement, leaving horizontal gestures to child views. It forwards every scroll change
 * to an optional listener and can report whether it can still scroll up or down.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {
    /**
     * Distances are summed absolute movement since the last ACTION_DOWN; xLast and yLast are the
     * previous touch point.
     */
    private float xDistance, yDistance, xLast, yLast;
    private ScrollChangedListener mListener;

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangedListener scrollChangeListener) {
        mListener = scrollChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts its totals from zero.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Returning false keeps the gesture with the child; equal totals fall through to
                // ScrollView's normal interception.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface ScrollChangedListener {
        void onScrollChangedListener(int l, int t, int oldl, int oldt);
    }

    /**
     * 是否可以垂直滑动
     *
     * @param orientation the direction, a negative number means scrolling towards the left (top)
     *                    a positive number means scrolling down the right (bottom)
     * @return true if the scrollable view can keep sliding in a vertical orientation
     */
    public boolean canKeepSlidingForVertically(int orientation) {
        // range is the largest possible offset; e.g. scroll range 1000 and extent 400 give 600. A
        // range of 0 means the content fits and nothing can scroll.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (orientation < 0) {
            return offset > 0;
        } else {
            // The minus one treats offset 599 of range 600 as already at the bottom.
            return offset < range - 1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mListener != null) {
            mListener.onScrollChangedListener(l, t, oldl, oldt);
        }
    }
}
