/*
 * ViewPager whose intercept step catches IllegalArgumentException from the superclass and treats
 * that event as not intercepted.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图用的ViewPager：图片缩放时多指触摸可能让ViewPager抛出
 * IllegalArgumentException（pointerIndex out of range），这里捕获后忽略该次拦截
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event with the child, such as a zoomed image, instead of
            // the pager taking over.
            return false;
        }
    }
}
