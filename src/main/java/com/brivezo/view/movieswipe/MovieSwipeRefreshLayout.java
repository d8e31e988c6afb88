/*
 * Hosts one content view, the first child that is not the indicator, plus an indicator image it
 * creates itself and places above the top edge, shifted down by indicatorOffset. When the content
 * cannot scroll up, downward drags are intercepted and move the indicator at half the finger
 * distance, capped at twice the refresh distance, turning it in proportion. A release past the
 * refresh distance sets refreshing, spins the indicator and notifies the listener once. While
 * refreshing every touch is left to the content until setRefreshing(false) hides the indicator.
 * Each offset change re-runs layout.
 */
package com.brivezo.view.movieswipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 下拉刷新布局：内容视图在顶部时向下拖动，刷新图标随手指下移；超过刷新距离松手后开始刷新并通知
 * OnRefreshListener，直到setRefreshing(false)。
 */
public class MovieSwipeRefreshLayout extends ViewGroup {

    /**
     * 下拉刷新时被回调
     */
    public interface OnRefreshListener {
        void onSwipeRefresh();
    }

    /**
     * Sizes in dp, converted to pixels with the display density in the constructor.
     */
    private static final int INDICATOR_SIZE_DP = 40;
    private static final int REFRESH_DISTANCE_DP = 64;
    /**
     * Indicator movement per pixel of finger movement.
     */
    private static final float DRAG_RATE = .5f;

    private final MovieRectImageView indicator;
    private final int indicatorSize;
    private final int refreshDistance;
    private final int touchSlop;

    private View target;
    private OnRefreshListener listener;
    /**
     * While true, pulls are ignored and touches pass to the content.
     */
    private boolean refreshing;

    // How far the indicator is pulled down from above the top edge.
    private int indicatorOffset;
    /**
     * Set once a pull is detected; only a release with this set can start a refresh.
     */
    private boolean beingDragged;
    private float initialDownY;

    public MovieSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MovieSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicatorSize = (int) (INDICATOR_SIZE_DP * density);
        refreshDistance = (int) (REFRESH_DISTANCE_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Added in the constructor, so inflated children come after it; it stays hidden until
        // pulled.
        indicator = new MovieRectImageView(context, Color.WHITE, INDICATOR_SIZE_DP / 2);
        indicator.setVisibility(View.GONE);
        addView(indicator);
        // Needed for getChildDrawingOrder to be used.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 显示或结束刷新状态；由代码调用时不会通知OnRefreshListener
     */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same state do nothing.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            moveIndicator(refreshDistance);
            startSpin();
        } else {
            // Stops the endless spin before hiding the indicator.
            indicator.clearAnimation();
            moveIndicator(0);
        }
    }

    /**
     * The target is cached on first use, so children added or swapped later are not picked up.
     */
    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != indicator) {
                    target = child;
                    break;
                }
            }
        }
    }

    private boolean canChildScrollUp() {
        // A missing target counts as unable to scroll, so pulls are allowed.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The indicator is drawn over the content.
        int index = indexOfChild(indicator);
        if (i == childCount - 1) {
            return index;
        }
        // Moves the indicator to the end of the order; with the indicator at index 0 and two
        // children, i = 0,1 give 1,0.
        return i >= index ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes its own size from the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == indicator) {
                int spec = MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY);
                child.measure(spec, spec);
            } else {
                // Every non-indicator child is stretched to exactly fill the padded area.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        int indicatorLeft = (getMeasuredWidth() - indicatorSize) / 2;
        // At offset 0 the indicator's bottom touches the padded top; e.g. size 80 and offset 128
        // put its top 48 pixels below it.
        int indicatorTop = top - indicatorSize + indicatorOffset;
        indicator.layout(indicatorLeft, indicatorTop, indicatorLeft + indicatorSize, indicatorTop + indicatorSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // Declining here lets the content handle the gesture, including its own scrolling.
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement past the touch slop starts a pull; upward movement never
                // intercepts.
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Once true, later events go to onTouchEvent, which keeps using the initialDownY recorded
        // here.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                // Consuming DOWN here, reached when no child took it, keeps the following moves
                // coming.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Example: a 300-pixel finger movement gives a 150-pixel pull.
                float overscroll = (ev.getY() - initialDownY) * DRAG_RATE;
                if (overscroll > 0) {
                    beingDragged = true;
                    int offset = (int) Math.min(overscroll, refreshDistance * 2);
                    moveIndicator(offset);
                    // One full turn at the refresh distance; e.g. offset 64 with refresh distance
                    // 128 gives 180 degrees.
                    indicator.setRotation(360f * offset / refreshDistance);
                } else {
                    moveIndicator(0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel can start a refresh if the pull went far enough.
                if (beingDragged && indicatorOffset >= refreshDistance) {
                    // The field is set directly so the listener is notified here, which
                    // setRefreshing never does.
                    refreshing = true;
                    moveIndicator(refreshDistance);
                    startSpin();
                    if (listener != null) {
                        listener.onSwipeRefresh();
                    }
                } else {
                    moveIndicator(0);
                }
                beingDragged = false;
                return false;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // The content may not block the pull while it cannot scroll up itself.
        if (target != null && !target.canScrollVertically(-1)) {
            // A request from the content is dropped while it sits at the top, so it cannot block
            // the pull; with no target the request passes through.
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    private void moveIndicator(int offset) {
        indicatorOffset = offset;
        indicator.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        // onLayout places the indicator from indicatorOffset, so a new layout is needed for it to
        // move.
        requestLayout();
    }

    private void startSpin() {
        // One turn about the indicator's centre every 800 ms at constant speed, repeating until
        // clearAnimation.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        indicator.startAnimation(spin);
    }
}
