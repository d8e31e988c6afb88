/*
 * VideoView that reports exactly the size given to setMeasure, once both values are positive.
 * Otherwise it falls back to VideoView's own measurement.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 广告视频播放控件：setMeasure 给定宽高后按该尺寸显示，不再按视频比例自行缩放
 */
public class CustomView extends VideoView {
    private int mWidth = 0;
    private int mHeight = 0;

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置显示宽高（像素），需随后 requestLayout 生效
     */
    public void setMeasure(int width, int height) {
        // Read only in onMeasure; a zero or negative value in either one restores the default
        // measuring.
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            // The parent's measure specs are ignored, so the given pixels are used even if they
            // exceed the available space.
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
