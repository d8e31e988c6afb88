/*
 * Tracks one descendant tagged "sticky" and, after every layout and scroll, compares that view's
 * top inside the scrolled content with the scroll offset to decide whether it is sticking. The
 * sticking flag is shared by drawing and touch handling: dispatchDraw paints a second copy of the
 * view pinned at the visible top, and dispatchTouchEvent sends gestures that start on that copy to
 * the real view. The callback fires only when the flag flips, not on every scroll.
 */
package com.brivezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带吸顶视图的ScrollView：内容中tag为"sticky"的视图滚到顶部后停在顶部显示，
 * 开始和结束吸顶时通知StickyScrollViewCallback。
 */
public class StickyScrollView extends ScrollView {

    /**
     * Each method is called once per change of state, so a scroll that stays past the threshold
     * gives no repeated calls.
     */
    public interface StickyScrollViewCallback {
        void onStartStickingView();

        void onStopStickingView();
    }

    private static final String STICKY_TAG = "sticky";

    private View stickyView;
    private boolean sticking;
    private StickyScrollViewCallback callback;
    /**
     * Decided only on ACTION_DOWN and kept for the whole gesture, so moves and the final up reach
     * the sticky view even if the finger leaves the top band.
     */
    private boolean touchingStickyView;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyScrollViewCallback(StickyScrollViewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Looked up again on each layout so a replaced or retagged view is picked up; with no
        // tagged view the field is null and sticking stays off.
        stickyView = findViewWithTag(STICKY_TAG);
        updateSticking();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticking();
    }

    /**
     * Sums getTop up the parent chain until this view is reached, giving the view's top in content
     * coordinates; e.g. top 30 inside a child at top 200 gives 230.
     */
    private int getTopInScrollContent(View view) {
        int top = 0;
        View v = view;
        while (v != null && v != this) {
            top += v.getTop();
            v = (View) v.getParent();
        }
        return top;
    }

    private void updateSticking() {
        // Strictly less than: with top 300 and scrollY 300 the real view sits exactly on the top
        // edge and no copy is needed; at scrollY 301 sticking starts.
        boolean shouldStick = stickyView != null && stickyView.getVisibility() == VISIBLE
                && getTopInScrollContent(stickyView) < getScrollY();
        if (shouldStick != sticking) {
            sticking = shouldStick;
            if (callback != null) {
                if (sticking) {
                    callback.onStartStickingView();
                } else {
                    callback.onStopStickingView();
                }
            }
        }
        // Invalidates even without a state change because the drawn copy must follow scrollY on
        // every scroll step.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sticking && stickyView != null) {
            // The sticky view is drawn again over the content at the visible top edge.
            canvas.save();
            // The canvas here is already shifted by the scroll, so y = scrollY is the visible top
            // edge; x uses the view's summed left so the copy lines up with the original.
            canvas.translate(getLeftInScrollContent(stickyView),
                    getScrollY());
            canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight());
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While sticking, touches on the drawn copy at the top go to the sticky view itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getY is measured from this view's visible top, not the content, so it can be
            // compared with the sticky view's height directly.
            touchingStickyView = sticking && stickyView != null && ev.getY() < stickyView.getHeight();
        }
        if (touchingStickyView) {
            MotionEvent event = MotionEvent.obtain(ev);
            // Only x needs shifting, because the copy is drawn starting at the visible top, so y
            // within the copy already equals y within the sticky view.
            event.offsetLocation(-getLeftInScrollContent(stickyView), 0);
            stickyView.dispatchTouchEvent(event);
            event.recycle();
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchingStickyView = false;
            }
            // Consuming the event keeps the ScrollView from scrolling for gestures that began on
            // the pinned copy.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int getLeftInScrollContent(View view) {
        int left = 0;
        View v = view;
        while (v != null && v != this) {
            left += v.getLeft();
            v = (View) v.getParent();
        }
        return left;
    }
}
