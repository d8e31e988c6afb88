/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: a pull-down header. It must be a View; the layout tells it each state change.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
