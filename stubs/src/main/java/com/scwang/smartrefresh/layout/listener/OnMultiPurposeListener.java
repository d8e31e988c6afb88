/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: the header-movement callback.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {

    /**
     * The header moved: percent is offset / headerHeight (0 when fully retracted), isDragging is
     * true while the finger pulls it.
     */
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
