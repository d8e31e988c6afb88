/*
 * Caps a ListView's height. The limit comes from the chlv_maxHeight attribute, or 100px by
 * default. Whenever the parent offers at least that much room, the height measure spec is replaced
 * with an AT_MOST limit of that size.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lorvalio.R;

/**
 * 限制最大高度的ListView
 */
public class ConstraintHeightListView extends ListView {

    /**
     * This value is in pixels, because getDimension converts the attribute's unit. A value of -1
     * or less turns the cap off.
     */
    private float mMaxHeight = 100;

    public ConstraintHeightListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintHeightListView, 0, defStyle);
        final int N = typedArray.getIndexCount();
        // The loop visits only attributes actually set, so the default of 100 stays when
        // chlv_maxHeight is absent.
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.ConstraintHeightListView_chlv_maxHeight:
                    mMaxHeight = typedArray.getDimension(attr, -1);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();

    }

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;

        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // For example, if the parent offers 800px and the max is 300, the spec becomes AT_MOST
        // 300. If the parent offers 200, or a spec size of 0, the spec passes through unchanged.
        if (mMaxHeight <= measuredHeight && mMaxHeight > -1) {
            expandSpec = View.MeasureSpec.makeMeasureSpec((int) (mMaxHeight), View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
