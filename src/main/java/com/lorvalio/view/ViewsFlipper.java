/*
 * Shows one view per adapter item in a ViewFlipper that slides the current view up and out while
 * the next slides in from below, every three seconds. Any change notification from the adapter
 * rebuilds all children through refresh, which creates and binds a fresh view holder for every
 * position. Flipping runs only while there are at least two items.
 */
package com.lorvalio.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 上下翻动的公告条：每个条目由 RecyclerView.Adapter 创建和绑定，多于一条时定时向上翻动
 */
public class ViewsFlipper extends ViewFlipper {
    /**
     * Milliseconds between flips and the length of each slide.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private RecyclerView.Adapter mAdapter;

    /**
     * Every kind of change, ranged or not, triggers a full rebuild; the positions and counts
     * passed in are ignored.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refresh();
        }
    };

    public ViewsFlipper(Context context) {
        super(context);
        init();
    }

    public ViewsFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(FLIP_INTERVAL);
        // The incoming view starts one own height below and ends in place, while the outgoing view
        // moves from its place to one own height above, so both move upward together.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        refresh();
    }

    /**
     * 按适配器当前数据重建全部条目，只有一条时不翻动
     */
    @SuppressWarnings("unchecked")
    private void refresh() {
        stopFlipping();
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // Holders are neither kept nor reused: each refresh creates new ones with this flipper
            // as their parent.
            RecyclerView.ViewHolder holder = mAdapter.createViewHolder(this, mAdapter.getItemViewType(i));
            mAdapter.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
        if (count > 1) {
            startFlipping();
        }
    }
}
