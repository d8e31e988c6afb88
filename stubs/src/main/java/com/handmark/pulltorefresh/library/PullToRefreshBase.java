/*
 * Small working replacement for the handmark PullToRefresh library (package
 * com.handmark.pulltorefresh.library), which no registry serves as a jar or AAR: the base view. It
 * holds the refreshable view with a loading header above and a footer below. Pulling the view
 * past the header (at its top) or the footer (at its bottom), as the mode allows, starts a
 * refresh; setRefreshing starts one from code. Either way the refresh listener is called, and the
 * header/footer stays open until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulls only vertically, and reads no pull-to-refresh attributes from attrs, so the mode starts as
 * PULL_FROM_START whatever the layout sets; the library reads its mode and styling from there and
 * can also pull horizontally.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private int mOffset;

    private float mLastMotionY;
    private boolean mIsBeingDragged;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载");
        mRefreshableView = createRefreshableView(context, attrs);
        // It is made from this view's attributes; only this view's visibility counts.
        mRefreshableView.setVisibility(VISIBLE);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in a layout file go into the refreshable view, which must be a ViewGroup. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /** Makes the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so a pull down may start. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** Whether the refreshable view is scrolled to its bottom, so a pull up may start. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Starts a refresh from code unless one is running. The loading layout opens and the refresh
     * listener is called: right away, or when doScroll is true, on the main thread once the
     * layout has opened.
     */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        // The offset jumps open at once, unlike the library, which scrolls the layout open
        // smoothly and, with doScroll, calls the listener when that scroll ends.
        setState(State.MANUAL_REFRESHING);
        openLoadingLayout();
        if (doScroll) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing()) {
                        callRefreshListener();
                    }
                }
            });
        } else {
            callRefreshListener();
        }
    }

    /** Ends the running refresh and closes the loading layout. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            // Closes at once, where the library scrolls back smoothly.
            setState(State.RESET);
            setOffset(0);
        }
    }

    private void openLoadingLayout() {
        if (mCurrentMode == Mode.PULL_FROM_END) {
            setOffset(-mFooterLayout.getMeasuredHeight());
        } else if (mMode.showHeaderLoadingLayout() || mCurrentMode == Mode.PULL_FROM_START) {
            setOffset(mHeaderLayout.getMeasuredHeight());
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            default:
                layout.refreshing();
                break;
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRefreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = mRefreshableView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRefreshableView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        mRefreshableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        int loadingWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int loadingHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(loadingWidth, loadingHeight);
        mFooterLayout.measure(loadingWidth, loadingHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int right = left + mRefreshableView.getMeasuredWidth();
        int bottom = top + mRefreshableView.getMeasuredHeight();
        mRefreshableView.layout(left, top, right, bottom);
        mHeaderLayout.layout(left, top - mHeaderLayout.getMeasuredHeight(), right, top);
        mFooterLayout.layout(left, bottom, right, bottom + mFooterLayout.getMeasuredHeight());
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // Lets the inner view take moves during a refresh; the library by default
                    // intercepts them, so its content stays still while refreshing.
                    return false;
                }
                startDragIfReady(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragIfReady(float y) {
        float diff = y - mLastMotionY;
        // Only the vertical distance is tested; the library by default also needs it to beat the
        // horizontal distance, so here a mostly sideways swipe can start a pull.
        if (mIsBeingDragged || Math.abs(diff) <= mTouchSlop) {
            return;
        }
        boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
        boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
        if (diff > 0 && start && isReadyForPullStart()) {
            mLastMotionY = y;
            mIsBeingDragged = true;
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (diff < 0 && end && isReadyForPullEnd()) {
            mLastMotionY = y;
            mIsBeingDragged = true;
            mCurrentMode = Mode.PULL_FROM_END;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    return true;
                }
                startDragIfReady(event.getY());
                if (mIsBeingDragged) {
                    pullEvent(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Refreshes on any release past the threshold, even with no listener set,
                    // leaving the layout open until onRefreshComplete; the library refreshes only
                    // when a listener is set.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        openLoadingLayout();
                        callRefreshListener();
                    } else {
                        setState(State.RESET);
                        setOffset(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void pullEvent(float y) {
        int offset;
        int size;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            offset = Math.min(0, Math.round((y - mLastMotionY) / FRICTION));
            size = mFooterLayout.getMeasuredHeight();
        } else {
            offset = Math.max(0, Math.round((y - mLastMotionY) / FRICTION));
            size = mHeaderLayout.getMeasuredHeight();
        }
        setOffset(offset);
        if (offset != 0) {
            setState(Math.abs(offset) >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    /** The header or footer: one line of text that follows the state. */
    private static final class LoadingLayout extends FrameLayout {
        /**
         * Text only: the library's header also shows an arrow or spinner and takes its labels from
         * string resources.
         */
        private final TextView mText;
        private final String mPullLabel;
        private final String mReleaseLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            mText = new TextView(context);
            mText.setTextColor(0xff666666);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setGravity(Gravity.CENTER);
            mText.setText(pullLabel);
            addView(mText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        void reset() {
            mText.setText(mPullLabel);
        }

        void pullToRefresh() {
            mText.setText(mPullLabel);
        }

        void releaseToRefresh() {
            mText.setText(mReleaseLabel);
        }

        void refreshing() {
            mText.setText("正在加载...");
        }
    }
}
