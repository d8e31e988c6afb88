/*
 * A ScrollView that never intercepts touches: onInterceptTouchEvent returns false, so events over
 * a child go to that child instead of being taken for scrolling.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不拦截触摸事件，交由子视图处理
 */
public class DaDiScrollView extends ScrollView {

    public DaDiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DaDiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaDiScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
