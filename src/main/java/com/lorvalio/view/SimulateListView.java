/*
 * Makes a ListView take the full height of all its rows and leaves scrolling to an enclosing
 * scroll container; only onMeasure changes behaviour.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 模拟ListView：用于在ScrollView下显示ListView的所有子条目
 */
public class SimulateListView extends ListView {

    public SimulateListView(Context context) {
        super(context);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimulateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以最大高度测量，列表展开显示全部条目，滚动交给外层的ScrollView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted down so it fits in the bits a MeasureSpec can hold, and AT_MOST with
        // that bound lets ListView add up the heights of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
