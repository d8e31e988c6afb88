/*
 * Draws a vertical picker from an off-tree LinearLayout of item views that an AbstractWheelAdapter
 * builds around the current item. The layout is measured to find the item height and painted
 * shifted by the current item's index and mScrollingOffset. Drags, flings and settle animations
 * from the Scroller all go through doScroll, which turns pixel deltas into a new current item plus
 * a leftover offset. When motion stops, justify animates the offset back to zero. Listeners are
 * notified from setCurrentItem, which doScroll also calls.
 */
package com.lorvalio.view.datepicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorvalio.R;
import com.lorvalio.view.datepicker.wheel.adapters.AbstractWheelAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 竖直滚轮：中间一行为当前项，上下拖动或快速滑动切换，停下后对齐到最近的一项
 */
public class WheelView extends View {
    /**
     * 对齐动画时长（毫秒）
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Height of the tallest measured item. It is 0 until measured, and getItemHeight then falls
     * back to the view height divided by the visible count.
     */
    private int mItemHeight = 0;
    /**
     * 当前项相对中间位置的偏移，向下为正，绝对值不超过半个条目高度
     */
    private int mScrollingOffset = 0;

    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<>();

    /**
     * 画在本控件上的条目容器，只做测量和绘制，不加入View树
     */
    private LinearLayout mItemsLayout;
    /**
     * mItemsLayout 中第一项对应的条目序号
     */
    private int mFirstItem;
    /**
     * Views removed from the layout on a rebuild are kept in two lists, so real items are offered
     * back to getItem and blank ones to getEmptyItem.
     */
    private final List<View> mRecycledItems = new LinkedList<>();
    private final List<View> mRecycledEmptyItems = new LinkedList<>();
    /**
     * 由 getEmptyItem 得到的空白项，回收时与普通条目分开
     */
    private final Set<View> mEmptyViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    /**
     * Scroller position already applied; computeScroll passes only the difference to doScroll, and
     * each fling or settle restarts it at 0.
     */
    private int mLastScrollY;
    /**
     * True while the Scroller runs a settle rather than a fling; it decides whether the end of
     * scrolling starts another justify.
     */
    private boolean mJustifying;
    private float mLastTouchY;

    private Paint mLinePaint;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true is needed for GestureDetector to keep tracking the gesture and
                // report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mJustifying = false;
                // The fling starts at 0 with an almost unbounded range, so the wheel's ends are
                // handled by doScroll stopping the scroller rather than by the fling bounds.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(getResources().getColor(R.color.color_c6));
        // The separator is one dip wide and at least one pixel.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * 设置适配器，条目按新适配器重新生成
     */
    public void setViewAdapter(AbstractWheelAdapter adapter) {
        mAdapter = adapter;
        // Pulls the current item back into the new range without notifying listeners; an empty
        // adapter gives 0.
        if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
            mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        // Stopping the scroller, clearing the layout and zeroing the item height make the next
        // measure rebuild and remeasure everything from the new adapter.
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        if (mItemsLayout != null) {
            mItemsLayout.removeAllViews();
        }
        // Recycled views from the previous adapter are dropped, so getItem never receives them.
        mRecycledItems.clear();
        mRecycledEmptyItems.clear();
        mItemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 设置同时可见的条目数
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项；超出范围时忽略，有变化时通知监听
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        if (index != mCurrentItem) {
            // The offset is cleared before listeners run, so the wheel is drawn centred on the new
            // item; doScroll sets its own offset right after this call.
            mScrollingOffset = 0;
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are called in the order they were added, and there is no duplicate check.
        mChangingListeners.add(listener);
    }

    // ---------------- 条目生成与测量 ----------------

    /**
     * 按当前项重建可见范围（上下各多一项，滚动时不露白）内的条目
     */
    private void buildItems() {
        if (mItemsLayout == null) {
            mItemsLayout = new LinearLayout(getContext());
            mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Every current child goes to the matching recycle list before removal, so the loop below
        // can hand it back.
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View child = mItemsLayout.getChildAt(i);
            if (mEmptyViews.contains(child)) {
                mRecycledEmptyItems.add(child);
            } else {
                mRecycledItems.add(child);
            }
        }
        mItemsLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Example: 5 visible items with current item 0 gives half = 3, so indices −3 to 3 are
        // built, seven views in all, with −3 to −1 as blanks.
        int half = mVisibleItems / 2 + 1;
        mFirstItem = mCurrentItem - half;
        int count = mAdapter.getItemsCount();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View view;
            if (i >= 0 && i < count) {
                // Takes the oldest recycled view; getItem may return it, a new view, or null.
                View cached = mRecycledItems.isEmpty() ? null : mRecycledItems.remove(0);
                view = mAdapter.getItem(i, cached, mItemsLayout);
                if (view != null) {
                    // A view returned for a real item stops being marked as blank, even when it
                    // came from the blank list.
                    mEmptyViews.remove(view);
                }
            } else {
                View cached = mRecycledEmptyItems.isEmpty() ? null : mRecycledEmptyItems.remove(0);
                view = mAdapter.getEmptyItem(cached, mItemsLayout);
                if (view != null) {
                    mEmptyViews.add(view);
                }
            }
            if (view == null) {
                // 没有空白项时用一个透明占位，保持条目位置对齐
                view = new View(getContext());
                mEmptyViews.add(view);
                // On the first pass this height is 0; measureItems rebuilds once the real height
                // is known.
                view.setMinimumHeight(mItemHeight);
            }
            // The adapter may return a view that is still attached elsewhere; it is detached so
            // addView does not throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mItemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void measureItems(int width) {
        // The width is exact and the height unspecified, so each item takes its natural height;
        // the layout call then positions the children for drawing.
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
        int maxHeight = 0;
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            maxHeight = Math.max(maxHeight, mItemsLayout.getChildAt(i).getMeasuredHeight());
        }
        // A layout whose children all measure 0 keeps the old height, and the rebuild runs only
        // when the height changes.
        if (maxHeight > 0 && maxHeight != mItemHeight) {
            mItemHeight = maxHeight;
            // 占位项按旧的条目高度生成，高度变了就重建
            buildItems();
            measureItems(width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Items are rebuilt on every measure. With an UNSPECIFIED width, the layout is first
        // measured freely to take its natural width plus padding.
        buildItems();
        int width = widthSize;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            mItemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = mItemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        measureItems(Math.max(0, width - getPaddingLeft() - getPaddingRight()));

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: 5 visible items of 40 px and no padding give 200, which AT_MOST then caps.
            height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Before measuring, the height is derived from the view: 200 px with 5 visible gives 40. The
     * result is never below 1, so doScroll never divides by zero.
     */
    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        return mVisibleItems > 0 ? Math.max(1, getHeight() / mVisibleItems) : 1;
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebuilds when nothing is built, when the current item has changed since the last build
        // (mFirstItem no longer equals current minus half), or when the content width has changed.
        if (mItemsLayout == null || mItemsLayout.getChildCount() == 0
                || mFirstItem != mCurrentItem - (mVisibleItems / 2 + 1)
                || mItemsLayout.getWidth() != contentWidth) {
            buildItems();
            measureItems(contentWidth);
        }
        int itemHeight = getItemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        // The current item is (current − first) rows into the layout. Example: height 200, item
        // 40, half 3: centerTop is 80, top is 80 + offset − 120, so row 3 lands at 80.
        int top = centerTop + mScrollingOffset - (mCurrentItem - mFirstItem) * itemHeight;

        canvas.save();
        // Items are clipped to the padded area; the separator lines drawn after the restore span
        // the full width.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        mItemsLayout.draw(canvas);
        canvas.restore();

        // 中间选中行的上下分隔线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        // The two lines mark the top and bottom edges of the centre row.
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }

    // ---------------- 触摸与滚动 ----------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or empty, so the touch is consumed without scrolling.
        if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                mScroller.forceFinished(true);
                mJustifying = false;
                if (getParent() != null) {
                    // Asks the parent not to intercept, so an enclosing scrolling container cannot
                    // take over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is truncated to whole pixels, and mLastTouchY moves only when a
                // pixel was applied, so small moves add up.
                int distance = (int) (event.getY() - mLastTouchY);
                if (distance != 0) {
                    doScroll(distance);
                    mLastTouchY = event.getY();
                }
                break;
        }
        // The detector sees the event after the manual scroll. A fling on ACTION_UP starts the
        // Scroller, so the check below skips justify and computeScroll settles after the fling
        // ends.
        mGestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && mScroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * 按滚动距离移动：越过半个条目就切换当前项，到两端后不再移动
     */
    private void doScroll(int delta) {
        // Down motion is positive and moves toward earlier items. Example: item 40, current 5,
        // offset 10, delta 15 gives 25, which rounds to 1 step, so the item becomes 4 with offset
        // −15.
        int itemHeight = getItemHeight();
        int count = mAdapter.getItemsCount();
        int offset = mScrollingOffset + delta;
        int steps = Math.round((float) offset / itemHeight);
        int pos = mCurrentItem - steps;
        if (pos < 0) {
            pos = 0;
        } else if (pos > count - 1) {
            pos = count - 1;
        }
        steps = mCurrentItem - pos;
        offset = offset - steps * itemHeight;
        // At the first item a positive offset, or at the last a negative one, would show space
        // past the end. The offset is zeroed there and a fling is cut short, while a running
        // settle is left to finish.
        boolean atEdge = (pos == 0 && offset > 0) || (pos == count - 1 && offset < 0);
        if (atEdge) {
            offset = 0;
            if (!mJustifying) {
                mScroller.forceFinished(true);
            }
        }
        setCurrentItem(pos);
        mScrollingOffset = offset;
        invalidate();
    }

    /**
     * 停止滚动后对齐到中间
     */
    private void justify() {
        // Scrolls by minus the offset; e.g. an offset of −15 makes the Scroller run from 0 to 15,
        // and computeScroll feeds those steps to doScroll until the offset reaches 0.
        if (mScrollingOffset == 0) {
            return;
        }
        mLastScrollY = 0;
        mJustifying = true;
        mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called during drawing and applies only the change since the last frame. When a fling
        // ends, justify settles the offset; when the settle ends, the flag is cleared and the
        // chain stops.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            int delta = currY - mLastScrollY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (mScroller.isFinished()) {
                if (!mJustifying) {
                    justify();
                } else {
                    mJustifying = false;
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
