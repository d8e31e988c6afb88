/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: a pull-up footer. It must be a View; the layout tells it each state change and whether more
 * data remains.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    boolean setNoMoreData(boolean noMoreData);
}
