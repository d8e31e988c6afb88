/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: the pull-up load-more callback.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
