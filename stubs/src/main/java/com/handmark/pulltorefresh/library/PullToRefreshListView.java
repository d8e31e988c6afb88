/*
 * Small working replacement for the handmark PullToRefresh library (package
 * com.handmark.pulltorefresh.library), which no registry serves as a jar or AAR: a pull-to-refresh
 * ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // as in the library, the list's first row is the (not selectable) frame of the pull header,
        // so item positions count it
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }
}
