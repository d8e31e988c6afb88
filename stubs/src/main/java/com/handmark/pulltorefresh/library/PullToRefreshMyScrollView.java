/*
 * Small working replacement for the handmark PullToRefresh library (package
 * com.handmark.pulltorefresh.library), which no registry serves as a jar or AAR: the program's own
 * addition to that package, a pull-to-refresh MyScrollView. Children given in a layout file go
 * into the scroll view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshMyScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshMyScrollView(Context context) {
        super(context);
    }

    public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context, attrs);
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
