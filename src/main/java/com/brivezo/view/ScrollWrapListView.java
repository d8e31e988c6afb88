/*
 * A ListView that always measures with a very large AT_MOST height, so it grows to hold all its
 * rows instead of scrolling within a bounded height.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollWrapListView extends ListView
{
    public ScrollWrapListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ScrollWrapListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollWrapListView(Context context)
    {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to
        // fit in the remaining 30 bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
