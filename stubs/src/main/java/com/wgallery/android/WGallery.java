/*
 * Small working replacement for WGallery (package com.wgallery.android), which no registry serves:
 * a horizontal gallery. The selected item sits in the middle with its neighbours beside it
 * (unselected ones dimmed). Dragging sideways moves the strip and, on release, selects the item
 * that came to the middle; tapping a side item selects it.
 */
package com.wgallery.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import us.feras.ecogallery.EcoGalleryAdapterView;

public class WGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private SpinnerAdapter mAdapter;
    private final List<View> mItemViews = new ArrayList<View>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            handleDataChanged();
        }

        @Override
        public void onInvalidated() {
            handleDataChanged();
        }
    };
    private final int mSpacing;
    private final int mTouchSlop;
    private float mDownX;
    private int mDragOffset;
    private boolean mIsDragging;

    public WGallery(Context context) {
        this(context, null);
    }

    public WGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        removeAllViewsInLayout();
        mItemViews.clear();
        mSelectedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        handleDataChanged();
    }

    @Override
    protected View getViewForPosition(int position) {
        return position >= 0 && position < mItemViews.size() ? mItemViews.get(position) : null;
    }

    /** Rebinds one child per adapter item, reusing the child that showed the same position. */
    private void handleDataChanged() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        List<View> old = new ArrayList<View>(mItemViews);
        removeAllViewsInLayout();
        mItemViews.clear();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
            mItemViews.add(child);
        }
        if (count == 0) {
            mSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition == INVALID_POSITION) {
            mSelectedPosition = 0;
        } else if (mSelectedPosition >= count) {
            mSelectedPosition = count - 1;
        }
        requestLayout();
        invalidate();
        checkSelectionChanged();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (View child : mItemViews) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int selected = mSelectedPosition;
        if (selected == INVALID_POSITION) {
            return;
        }
        int center = (r - l) / 2 + mDragOffset;
        int top = getPaddingTop();
        View sel = mItemViews.get(selected);
        int selLeft = center - sel.getMeasuredWidth() / 2;
        layoutChild(sel, selLeft, top, true);
        int right = selLeft - mSpacing;
        for (int i = selected - 1; i >= 0; i--) {
            View child = mItemViews.get(i);
            layoutChild(child, right - child.getMeasuredWidth(), top, false);
            right -= child.getMeasuredWidth() + mSpacing;
        }
        int left = selLeft + sel.getMeasuredWidth() + mSpacing;
        for (int i = selected + 1; i < mItemViews.size(); i++) {
            View child = mItemViews.get(i);
            layoutChild(child, left, top, false);
            left += child.getMeasuredWidth() + mSpacing;
        }
    }

    private static void layoutChild(View child, int left, int top, boolean selected) {
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        child.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsDragging) {
                    mDragOffset = (int) (ev.getX() - mDownX);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    setSelection(positionAtCenter());
                } else {
                    int tapped = positionAt((int) ev.getX());
                    if (tapped != INVALID_POSITION && tapped != mSelectedPosition) {
                        setSelection(tapped);
                    }
                }
                mIsDragging = false;
                mDragOffset = 0;
                requestLayout();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mDragOffset = 0;
                requestLayout();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int positionAt(int x) {
        for (int i = 0; i < mItemViews.size(); i++) {
            View child = mItemViews.get(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /** The item whose middle is nearest the gallery's middle. */
    private int positionAtCenter() {
        int center = getWidth() / 2;
        int best = mSelectedPosition;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mItemViews.size(); i++) {
            View child = mItemViews.get(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
