/*
 * Records the last visible adapter position on each scroll event. When scrolling stops with that
 * position at or past the last item, it calls onLoadNextPage for a subclass to fetch more. The
 * position is kept in a field between the two callbacks, so the check in onScrollStateChanged uses
 * the value from the latest onScrolled.
 */
package com.lorvalio.business.home.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView 滑到底部停下时回调 onLoadNextPage，用于加载下一页
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * 最后一个可见条目的位置
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
        // Any other layout manager leaves the field unchanged, starting at 0.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span and the largest is kept, e.g.
            // spans ending at 17 and 19 give 19. Passing null lets the manager allocate the array.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = positions.length > 0 ? positions[0] : 0;
            for (int value : positions) {
                max = Math.max(max, value);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items the last index is 19, so an idle stop at position 19 triggers a
        // load. An empty list has no children and never does.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部时调用，子类在此加载下一页
     */
    public void onLoadNextPage(View view) {
    }
}
