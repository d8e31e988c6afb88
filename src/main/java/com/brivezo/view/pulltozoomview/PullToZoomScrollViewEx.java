/*
 * Builds its own child tree in the constructor: a vertical LinearLayout holding a FrameLayout
 * header followed by the content view. Callers therefore supply views through the setters rather
 * than addView. Touch handling starts zooming on a downward drag while scrolled to the top, grows
 * the header's layout height by part of the finger movement, and on release animates it back to
 * headerHeight. onScrollChanged drives the parallax offset and the upward fraction. Until
 * setHeaderLayoutParams gives headerHeight a positive value, zoom, parallax and the listener all
 * stay off.
 */
package com.brivezo.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView：内容为头部（放大背景zoomView上叠着headerView）加下面的内容视图。
 * 在顶部继续下拉时头部变高、背景放大，松手后弹回；向上滚动时头部可视差滚动，
 * 并按滚出的比例通知OnUpwardGradientListener（0为未滚动，1为头部完全滚出）。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    public interface OnUpwardGradientListener {
        void upwardGradient(float alpha);
    }

    /**
     * Finger movement is divided by this, so a 100 px drag grows the header by 50 px.
     */
    private static final float FRICTION = 2.0f;

    /**
     * The scroll view's only direct child.
     */
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;

    private int headerHeight;
    private boolean zoomEnabled = true;
    private boolean parallax = true;
    private OnUpwardGradientListener upwardListener;

    /**
     * Minimum downward drag before zooming starts, so taps and small jitters still reach the
     * children.
     */
    private final int touchSlop;
    private float initialY;
    private float lastY;
    /**
     * True from the move that passes the slop until up or cancel; shared by the intercept and
     * touch handlers.
     */
    private boolean zooming;
    private ValueAnimator restoreAnimator;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFillViewport(true);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // Clipping keeps the enlarged zoom view inside the header's bounds.
        headerContainer.setClipChildren(true);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 头部上面显示的视图（标题、按钮等）
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        // Drawn above the zoom view, which setZoomView places at index 0.
        headerContainer.addView(view);
    }

    /**
     * 下拉时放大的背景视图
     */
    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // Index 0 keeps the background under headerView whichever setter runs first.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 头部下面的内容视图
     */
    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        rootContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewSize(int width, int height) {
        setHeaderLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Needs a fixed pixel height; MATCH_PARENT and WRAP_CONTENT are negative constants, so
        // either one leaves headerHeight at or below zero and disables zoom, parallax and the
        // listener.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setOnUpwardListener(OnUpwardGradientListener listener) {
        this.upwardListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (headerHeight <= 0) {
            return;
        }
        if (parallax) {
            // The header content moves up at half the scroll speed.
            int offset = Math.min(Math.max(t, 0), headerHeight);
            headerContainer.scrollTo(0, -offset / 2);
        }
        if (upwardListener != null) {
            // Example: t 300 with headerHeight 600 gives 0.5; scrolling past the header gives 1,
            // and negative overscroll gives 0.
            upwardListener.upwardGradient(Math.min(1f, Math.max(0f, t / (float) headerHeight)));
        }
    }

    private boolean canZoom() {
        // Zooming is only possible while the view sits at its top.
        return zoomEnabled && zoomView != null && headerHeight > 0 && getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both handlers record the down position, because the down event may reach either
                // one.
                initialY = lastY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canZoom() && ev.getY() - initialY > touchSlop) {
                    zooming = true;
                    lastY = ev.getY();
                    // Returning true takes the gesture from the children; its remaining events go
                    // to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                if (restoreAnimator != null) {
                    // Stops a running snap-back so the new drag starts from the current height.
                    restoreAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers gestures that reach onTouchEvent without having been intercepted.
                if (!zooming && canZoom() && ev.getY() - initialY > touchSlop) {
                    zooming = true;
                    lastY = ev.getY();
                }
                if (zooming) {
                    int current = headerContainer.getLayoutParams().height;
                    // Example: height 600 and a 40 px move give 620. The max below keeps dragging
                    // back up from shrinking the header below its resting height.
                    int height = (int) (current + (ev.getY() - lastY) / FRICTION);
                    lastY = ev.getY();
                    setHeaderHeight(Math.max(headerHeight, height));
                    // Consuming the move keeps the ScrollView from also scrolling the content.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // The header snaps back only after a zoom, and the release is consumed so
                    // children get no click from it.
                    smoothRestore();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        // setLayoutParams requests a layout, so the new height takes effect on the next layout
        // pass.
        headerContainer.setLayoutParams(lp);
    }

    private void smoothRestore() {
        int from = headerContainer.getLayoutParams().height;
        // Nothing to animate when the header is already at rest.
        if (from <= headerHeight) {
            return;
        }
        restoreAnimator = ValueAnimator.ofInt(from, headerHeight);
        // Runs for 200 ms from the current height to headerHeight, slowing toward the end.
        restoreAnimator.setDuration(200);
        restoreAnimator.setInterpolator(new DecelerateInterpolator());
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }
}
