/*
 * Provides a ViewPager that sizes itself to its tallest child page and can have swiping turned off
 * through canScroll. canKeepSlidingForVertically reports whether vertical scrolling can go further
 * in a given direction.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PersonalViewpager extends ViewPager {
    private boolean canScroll = true;

    public PersonalViewpager(Context context) {
        super(context);
    }

    public PersonalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child currently held by the pager is measured with unbounded height to get its
            // natural size.
            child.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if(h > height){
                height = h;
            }
        }
        // The tallest child becomes an exact height; for example, children of 300 and 450 give
        // 450. With no children the pager measures 0 tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCanScroll(boolean canScroll) {

        this.canScroll = canScroll;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, both handlers return false without calling super, so the
        // pager neither pages nor consumes the gesture.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public boolean canKeepSlidingForVertically(int direction) {
        // Offset increases as the content is scrolled down from top.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange()
                - computeVerticalScrollExtent();
        // A zero range means the content fits, so no direction can scroll.
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // A negative direction asks about scrolling up; anything else asks about scrolling
            // down and stops one short of the range. For example, with range 100, offset 99
            // already returns false.
            return offset < range - 1;
        }
    }
}
