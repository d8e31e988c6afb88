/*
 * Provides a ScrollView whose measured height is capped by a layout attribute, so it grows with
 * its content up to that limit and scrolls beyond it.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorvalio.R;

public class MaxHeightScrollview extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollview(Context context) {
        this(context, null);
    }

    public MaxHeightScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor already ran initialize, so on this path the attribute is
        // read twice with the same result.
        initialize(context, attrs);
    }

    public MaxHeightScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView);
        // Reads the first attribute of the MyScrollView styleable. The default is the current
        // mMaxHeight, still 0 on the first read, so an unset attribute leaves no cap.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec rather than narrowing it: with a 300px cap the content
        // may reach 300px whatever the parent offered. Zero or negative values, such as the
        // match_parent and wrap_content constants, keep the parent's spec.
        if (mMaxHeight > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
