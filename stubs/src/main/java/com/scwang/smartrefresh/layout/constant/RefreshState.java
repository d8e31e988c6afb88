/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: the states of the layout.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
