/*
 * ListView that measures every row instead of limiting itself to its given height.
 */
package com.lorvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 卡包列表：放在滚动页面中，高度随内容展开
 */
public class HomeListView extends ListView {

    public HomeListView(Context context) {
        super(context);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以最大高度测量，列表展开显示全部条目，滚动交给外层的ScrollView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode. AT_MOST with it lets ListView sum all row heights and report that
        // total.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
