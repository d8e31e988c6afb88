/*
 * Small working replacement for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout),
 * which no registry serves: a ViewGroup holding one content view, a header above it and a footer
 * below it (ClassicsHeader/ClassicsFooter unless the layout file gives a RefreshHeader or
 * RefreshFooter child). Pulling the content down past the header height refreshes, pulling it up
 * past the footer height loads more (when enabled and more data remains); the listeners are
 * called and the header/footer stay open until finishRefresh/finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** How far the header or footer may be dragged, as a multiple of its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    /** Finger travel per pixel of spinner movement. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mRefreshContent;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mFooterNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mOnMultiPurposeListener;

    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mTouchY;
    private boolean mIsBeingDragged;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ parts and layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
    }

    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
        if (mRefreshHeader == null) {
            ClassicsHeader header = new ClassicsHeader(getContext());
            addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRefreshHeader = header;
        }
        if (mRefreshFooter == null) {
            ClassicsFooter footer = new ClassicsFooter(getContext());
            addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRefreshFooter = footer;
            mRefreshFooter.setNoMoreData(mFooterNoMoreData);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == mRefreshContent) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mRefreshContent != null && mRefreshContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mRefreshContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin + mSpinner;
            mRefreshContent.layout(cl, ct, cl + mRefreshContent.getMeasuredWidth(), ct + mRefreshContent.getMeasuredHeight());
            contentBottom = ct + mRefreshContent.getMeasuredHeight() + lp.bottomMargin;
        } else {
            contentBottom = getMeasuredHeight() - getPaddingBottom() + mSpinner;
        }
        View header = headerView();
        if (header != null && header.getVisibility() != GONE) {
            int bottom = top + mSpinner;
            header.layout(left, bottom - header.getMeasuredHeight(), left + header.getMeasuredWidth(), bottom);
        }
        View footer = footerView();
        if (footer != null && footer.getVisibility() != GONE) {
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    private View headerView() {
        return mRefreshHeader == null ? null : mRefreshHeader.getView();
    }

    private View footerView() {
        return mRefreshFooter == null ? null : mRefreshFooter.getView();
    }

    private int headerHeight() {
        View header = headerView();
        return header == null || header.getMeasuredHeight() == 0 ? 1 : header.getMeasuredHeight();
    }

    private int footerHeight() {
        View footer = footerView();
        return footer == null || footer.getMeasuredHeight() == 0 ? 1 : footer.getMeasuredHeight();
    }

    // ------------------------------------------------------------------ touch

    private boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData;
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY() - mTouchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragIfNeeded(float dy) {
        if (mIsBeingDragged || mState != RefreshState.None || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mEnableRefresh && !canScroll(mRefreshContent, -1)) {
            mIsBeingDragged = true;
            mTouchY += mTouchSlop;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < 0 && canLoadMore() && !canScroll(mRefreshContent, 1)) {
            mIsBeingDragged = true;
            mTouchY -= mTouchSlop;
            setState(RefreshState.PullUpToLoad);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY() - mTouchY);
                if (mIsBeingDragged) {
                    onDrag(ev.getY() - mTouchY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDrag(float dy) {
        int spinner = (int) (dy * DRAG_RATE);
        if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
            spinner = Math.max(0, Math.min(spinner, (int) (headerHeight() * MAX_DRAG_RATE)));
            setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            spinner = Math.min(0, Math.max(spinner, -(int) (footerHeight() * MAX_DRAG_RATE)));
            setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(spinner, true);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setStateRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            setStateLoading();
        } else {
            setState(RefreshState.None);
            moveSpinner(0, false);
        }
    }

    // ------------------------------------------------------------------ state

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    /**
     * The offset jumps straight to its new value and the next layout pass puts the content, header
     * and footer there, so releasing, opening and closing happen in one step; the library's
     * SmartRefreshLayout animates these moves instead.
     */
    private void moveSpinner(int spinner, boolean isDragging) {
        int old = mSpinner;
        mSpinner = spinner;
        requestLayout();
        if (mOnMultiPurposeListener != null && (spinner >= 0 || old > 0) && mRefreshHeader != null) {
            int header = Math.max(spinner, 0);
            int height = headerHeight();
            mOnMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, header / (float) height,
                    header, height, (int) (height * MAX_DRAG_RATE));
        }
    }

    private void setStateRefreshing() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight(), false);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setStateLoading() {
        setState(RefreshState.Loading);
        moveSpinner(-footerHeight(), false);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    public RefreshState getState() {
        return mState;
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public RefreshLayout finishRefresh() {
        // The layout returns straight to None and closes at once; the library's layout first goes
        // through a RefreshFinish state, where the header shows the result, and retracts after a
        // short delay.
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.None);
            moveSpinner(0, false);
            setNoMoreData(false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // The layout returns straight to None and closes at once; the library's layout first
        // passes through a LoadFinish state before the footer retracts.
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
            moveSpinner(0, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    private void setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    /** Opens the header and refreshes, on the main thread right after this call. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None && mEnableRefresh) {
                    setStateRefreshing();
                }
            }
        });
        return true;
    }
}
