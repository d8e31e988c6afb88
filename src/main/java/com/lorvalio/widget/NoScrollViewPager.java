/*
 * A ViewPager that ignores all touch and changes page only through code, with no slide animation.
 * Returning false from both touch methods lets events pass on to its children and its parent.
 */
package com.lorvalio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页主框架的ViewPager：不能左右滑动，只随底部tab切换，切换时不做滑动动画
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this single-argument form is redirected; calling setCurrentItem(item, true)
        // directly still animates.
        super.setCurrentItem(item, false);
    }
}
