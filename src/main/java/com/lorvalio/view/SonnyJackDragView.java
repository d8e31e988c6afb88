/*
 * Places a caller-supplied view inside a DragLayout frame, adds that frame to the activity's
 * content FrameLayout at the builder's size and margins, and moves the frame by rewriting its
 * margins as the finger drags. DragLayout lets touches through to the wrapped view until the
 * finger passes the system touch slop, then intercepts and handles the rest of the gesture itself,
 * so plain taps still reach the view. The Builder only collects settings, and build() does all the
 * attaching at once, so the activity and view must be set before build is called.
 */
package com.lorvalio.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮按钮：把给定的 View 放到 Activity 内容区的指定位置，手指拖动时跟随移动，
 * 轻点仍交给 View 自己的点击事件。needNearEdge 为 true 时松手后吸附到最近的左右边缘。
 */
public class SonnyJackDragView {
    private Builder mBuilder;
    private DragLayout mDragLayout;

    private SonnyJackDragView(Builder builder) {
        mBuilder = builder;
        Activity activity = builder.activity;
        mDragLayout = new DragLayout(activity);
        // A view can have only one parent, so it is detached from any current parent first;
        // addView would throw otherwise.
        if (builder.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) builder.view.getParent()).removeView(builder.view);
        }
        // The wrapped view fills the frame, so the builder's width and height set the visible
        // size.
        mDragLayout.addView(builder.view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.width, builder.height);
        params.leftMargin = builder.defaultLeft;
        params.topMargin = builder.defaultTop;
        // The frame becomes a child of the content FrameLayout, so its leftMargin and topMargin
        // act as its position from the top-left corner.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(mDragLayout, params);
    }

    /**
     * 包住悬浮 View 的容器：移动超过触摸阈值后拦截事件并自行移动
     */
    private class DragLayout extends FrameLayout {
        /**
         * Distance in pixels the finger must travel from the down point before the gesture counts
         * as a drag.
         */
        private final int mTouchSlop;
        /**
         * The down point decides when the slop is crossed, and the last point gives the per-event
         * step that moveBy applies. Raw screen coordinates are used because the frame moves under
         * the finger, which would shift view-local coordinates.
         */
        private float mDownX, mDownY;
        private float mLastX, mLastY;
        private boolean mDragging;

        DragLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * Returns false until a move leaves the slop square around the down point, so a tap goes
         * to the wrapped view. Once it returns true, the rest of the gesture goes to onTouchEvent.
         * Example: slop 16, finger moves 20 px right gives true.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // 悬浮 View 隐藏时不拦截，触摸交给下面的界面
            if (mBuilder.view.getVisibility() != VISIBLE) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = ev.getRawX();
                    mDownY = mLastY = ev.getRawY();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev.getRawY() - mDownY) > mTouchSlop) {
                        mDragging = true;
                    }
                    break;
            }
            return mDragging;
        }

        /**
         * Receives the gesture after interception, or from the start when the child does not
         * consume ACTION_DOWN; returning true for DOWN keeps the following events coming here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mBuilder.view.getVisibility() != VISIBLE) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = ev.getRawX();
                    mDownY = mLastY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Each move applies only the change since the previous event, then records the
                    // new point as the reference.
                    moveBy(ev.getRawX() - mLastX, ev.getRawY() - mLastY);
                    mLastX = ev.getRawX();
                    mLastY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the flag lets the next gesture start as a possible tap again.
                    mDragging = false;
                    if (mBuilder.needNearEdge) {
                        moveToEdge();
                    }
                    return true;
            }
            return super.onTouchEvent(ev);
        }

        /**
         * Clamps both margins to between 0 and the parent size minus the frame size, so the frame
         * stays inside its parent. Example: parent 1080 wide, frame 200 wide gives a left margin
         * of 0 to 880.
         */
        private void moveBy(float dx, float dy) {
            ViewGroup parent = (ViewGroup) getParent();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            int maxLeft = Math.max(0, parent.getWidth() - getWidth());
            int maxTop = Math.max(0, parent.getHeight() - getHeight());
            params.leftMargin = Math.min(maxLeft, Math.max(0, params.leftMargin + (int) dx));
            params.topMargin = Math.min(maxTop, Math.max(0, params.topMargin + (int) dy));
            setLayoutParams(params);
        }

        /**
         * Compares the frame's centre with the parent's centre and changes only the left margin.
         * Example: parent 1080, frame 200 at left 300 has centre 400 < 540 and snaps to 0; at left
         * 500 the centre is 600 and it snaps to 880.
         */
        private void moveToEdge() {
            ViewGroup parent = (ViewGroup) getParent();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            int maxLeft = Math.max(0, parent.getWidth() - getWidth());
            params.leftMargin = params.leftMargin + getWidth() / 2 < parent.getWidth() / 2 ? 0 : maxLeft;
            setLayoutParams(params);
        }
    }

    /**
     * Width and height default to WRAP_CONTENT; the margins default to 0 and edge snapping is off.
     */
    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
