/*
 * Wraps a ViewPager and a CirclePageIndicator inflated from a layout, and advances the pager one
 * page every 3000 ms. The rotation runs through a Handler that posts message 0 to itself.
 * Attaching to a window starts it; detaching and pause remove the pending message; resume and
 * restart queue it again after the delay. Touches pause it on down and resume it on up or cancel.
 * The indicator's colors and stroke width come from CirclePageIndicator styled attributes read in
 * the constructor, and are applied only when present.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brivezo.lib.vpi.CirclePageIndicator;
import com.brivezo.log.Log;
import com.beldaza.movie.R;

import java.lang.ref.WeakReference;

public class BannerLayout extends RelativeLayout {

    private CirclePageIndicator indicator;
    private ViewPager viewPager;

    /**
     * When true, the handler skips advancing but still reschedules itself.
     */
    private boolean userTouching;
    /**
     * Checked only when starting or resuming rotation; the handler itself never reads it.
     */
    private boolean autoRotate = true;

    private RotateHandler rotateHandler;

    // --- Indicator
    private int fillColor;
    private int pageColor;
    private int strokeFillColor;
    private int strokePageColor;
    private float strokeWidth;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // -1000 for colors and -1 for width act as "attribute absent" markers that
        // applyIndicatorStyle tests, leaving the indicator's own defaults in place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

        fillColor = typedArray.getColor(R.styleable.CirclePageIndicator_cpiFillColor, -1000);
        pageColor = typedArray.getColor(R.styleable.CirclePageIndicator_cpiPageColor, -1000);
        strokeFillColor = typedArray.getColor(R.styleable.CirclePageIndicator_cpiStrokeFillColor, -1000);
        strokePageColor = typedArray.getColor(R.styleable.CirclePageIndicator_cpiStrokePageColor, -1000);
        strokeWidth = typedArray.getDimension(R.styleable.CirclePageIndicator_cpiStrokeWidth, -1);

        typedArray.recycle();

        // Must run after the attributes are read, since applyIndicatorStyle uses them.
        initViews();
    }

    private void initViews() {
        rotateHandler = new RotateHandler(this);

        LayoutInflater.from(getContext()).inflate(R.layout.lib_cias_layout_banner, this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicators);

        applyIndicatorStyle();
    }

    private void applyIndicatorStyle() {
        if (fillColor != -1000) {
            indicator.setFillColor(fillColor);
        }
        if (pageColor != -1000) {
            indicator.setPageColor(pageColor);
        }
        if (strokeFillColor != -1000) {
            indicator.setStrokeFillColor(strokeFillColor);
        }
        if (strokePageColor != -1000) {
            indicator.setStrokePageColor(strokePageColor);
        }
        if (strokeWidth != -1) {
            indicator.setStrokeWidth(strokeWidth);
        }
    }

    private static class RotateHandler extends Handler {

        /**
         * Holds the layout weakly so a queued message does not keep the view reachable; once it is
         * collected, handleMessage returns without rescheduling and the loop ends.
         */
        private WeakReference<BannerLayout> layoutRef;

        public RotateHandler(BannerLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            if (layoutRef == null || layoutRef.get() == null) {
                return;
            }
            BannerLayout layout = layoutRef.get();

            ViewPager pager = layout.viewPager;

            if (pager != null && pager.getAdapter() != null && !layout.userTouching) {
                int current = pager.getCurrentItem();
                int count = pager.getAdapter().getCount();
                if (count > 0) {
                    // Equivalent to (current + 1) % count: with 3 pages, current 0 gives 1 and
                    // current 2 gives 0.
                    int next = (current + count + 1) % count;
                    if (next < count) {
                        // Smooth scrolling is off only when wrapping from the last page to 0, so
                        // with count 3 and current 2 the pager jumps straight to page 0 instead of
                        // scrolling back across every page.
                        pager.setCurrentItem(next, next != 0 || current != count - 1);
                    }
                }
            }
            // Reschedules even when nothing advanced (no adapter, empty adapter or touching), so
            // the loop keeps polling every 3000 ms until its message is removed.
            sendMessageDelayed(obtainMessage(0), 3000);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Pausing on down and resuming on up or cancel keeps the banner from changing page
            // under the finger; resume waits the full 3000 ms.
            case MotionEvent.ACTION_DOWN:
                pause();
                Log.e("test", "---------- ACTION_DOWN ...");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resume();
                Log.e("test", "---------- ACTION_UP / ACTION_CANCEL ...");
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isActivated() {
        return super.isActivated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRotate) {
            // Removing first leaves a single message queued, so reattaching does not start a
            // second loop; the immediate send advances a page right away.
            rotateHandler.removeMessages(0);
            rotateHandler.sendMessage(rotateHandler.obtainMessage(0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rotateHandler.removeMessages(0);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Claims every hover event for this layout, so children do not receive them.
        return true;
    }

    /**
     * 暂停轮播
     */
    public void pause() {
        rotateHandler.removeMessages(0);
    }

    /**
     * 重新开始轮播
     */
    public void restart() {
        pause();
        // Requires setAdapter to have been called, since the adapter is dereferenced directly;
        // with an empty adapter, rotation stays paused.
        if (viewPager.getAdapter().getCount() > 0) {
            setCurrentItem(0);
            resume();
        }
    }

    /**
     * 恢复停止或者暂停的轮播
     */
    public void resume() {
        if (autoRotate) {
            // Does not remove an already queued message, so calling it twice without pause queues
            // two loops.
            rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(0), 3000);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Binds the indicator after the adapter is in place, so it reflects the new page count.
        indicator.setViewPager(viewPager);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    /**
     * 设置Page监听器
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    public void setRotate(boolean rotate) {
        // Only affects later attach and resume calls; a loop already queued keeps running until
        // pause or detach removes it.
        this.autoRotate = rotate;
    }
}
