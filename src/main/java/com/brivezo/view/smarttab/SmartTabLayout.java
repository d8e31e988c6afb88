/*
 * Keeps a TabStrip child in step with a ViewPager through one OnPageChangeListener. onPageScrolled
 * passes the position and fraction both to the strip, which draws the indicator, and to
 * scrollToTab, which scrolls the bar; onPageSelected updates which tab is selected. setViewPager
 * builds the tabs from the adapter as it is at that moment. Later adapter changes or
 * setCustomTabView calls therefore need another setViewPager.
 */
package com.brivezo.view.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏：每页一个标签（由setCustomTabView给出的布局生成，页标题填入其中的TextView），
 * 点击标签切换页面，选中的标签下方画指示条并滚动到可见。标签少时平分宽度，多时可横向滚动。
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * 自定义生成标签视图
     */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private static final int INDICATOR_COLOR = Color.parseColor("#FF8800");

    /**
     * The scroll view's only child, holding one tab per page in page order, so a child's index
     * equals its page index.
     */
    private final TabStrip tabStrip;
    /**
     * Zero, the default, means each tab is a plain TextView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one tab is marked selected, so selector-based backgrounds and colors follow
            // the current page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the bar's width when the tabs are narrower, so the tabs'
        // weights can share out the extra space.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置标签的布局和其中显示页标题的TextView
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaches from the previous pager so it no longer moves this bar.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        // Removing before adding keeps a single listener on the pager when the same pager is set
        // twice.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        populateTabStrip();
    }

    /**
     * 第position个标签的视图
     */
    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the strip stays empty, so the adapter must be set before calling
        // setViewPager.
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
                // If textViewId is not in the layout this is null, and the tab shows no title.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 shares any spare width equally among tabs; when the tabs
            // are wider than the bar, each keeps its own width and the bar scrolls.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabStrip.addView(tabView, lp);
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        // Places the indicator under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, float positionOffset) {
        View selected = tabStrip.getChildAt(position);
        if (selected == null) {
            return;
        }
        int offset = (int) (positionOffset * selected.getWidth());
        // Centers the point that is positionOffset of the way across the tab. Example: a tab with
        // left 300 and width 200 in a 720-wide bar at offset 0.5 gives x = 300 + 100 - 260 = 140;
        // a negative x is clamped to 0.
        int x = selected.getLeft() + offset - (getWidth() - selected.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    /**
     * 放标签的横向布局，在选中标签下方画指示条
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; this turns it back on so the indicator is
            // painted.
            setWillNotDraw(false);
            indicatorPaint.setColor(INDICATOR_COLOR);
            // 2 dp in pixels, for example 6 px at density 3.
            indicatorThickness = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips drawing for an empty strip or for a position past the last tab.
            if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Blends toward the next tab. Example: at offset 0.25, with tabs spanning 0–200
                // and 200–450, the indicator runs from 50 to 262.5.
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // Fills a band indicatorThickness pixels tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
