/*
 * Builds a row of equal-width tabs from a list. The selected tab's text is recoloured, bolded and
 * scaled, and a fixed-width bar is drawn under it after the children. When the row is bound to a
 * ViewPager, onPageScrolled supplies the page index and fraction so the bar slides between tab
 * centres, and onPageSelected calls select. Tab clicks go through the pager when one is set and
 * call select directly otherwise. mSelected survives setDataList, so rebuilding the tabs keeps the
 * selection while it is still in range.
 */
package com.lorvalio.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 与ViewPager联动的标签栏：各标签平分宽度，选中的标签文字放大、加粗并变为选中色，
 * 下方指示条随页面滑动平移。点击标签切换页面。
 */
public class ScaleTabLayout extends LinearLayout {
    /**
     * 选中标签文字的放大倍数
     */
    private static final float SELECTED_SCALE = 1.2f;
    /**
     * Base text size; the selected tab looks 1.2 times larger through view scaling, so its layout
     * width does not change.
     */
    private static final float TEXT_SIZE_SP = 15f;

    private List<?> mDataList;
    private ViewPager mViewPager;
    /**
     * Last selected index; setDataList reuses it when it rebuilds the tabs.
     */
    private int mSelected = 0;
    /**
     * Together with mScrollOffset, this is the page left of the current scroll and the 0 to 1
     * fraction toward the next page; dispatchDraw places the bar from these two values.
     */
    private int mScrollPosition = 0;
    private float mScrollOffset = 0f;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorWidth;
    private int mIndicatorHeight;

    public ScaleTabLayout(Context context) {
        super(context);
        init(context);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Clears the no-draw flag a LinearLayout has by default, so the view goes through its full
        // draw pass.
        setWillNotDraw(false);
        mIndicatorWidth = DensityUtil.dipToPx(context, 20);
        mIndicatorHeight = DensityUtil.dipToPx(context, 3);
        mIndicatorPaint.setColor(getResources().getColor(R.color.tab_select_color));
    }

    /**
     * 设置标签标题，按 toString() 显示
     */
    public void setDataList(List<?> dataList) {
        mDataList = dataList;
        // Old tabs are removed first; a null list leaves no children, so dispatchDraw draws no
        // bar.
        removeAllViews();
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(String.valueOf(dataList.get(i)));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // With a pager set, the selection arrives through onPageSelected once the
                        // pager changes page.
                        mViewPager.setCurrentItem(index);
                    } else {
                        select(index);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row width.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the previous selection when it still exists; example: mSelected 3 with a new list
        // of 2 tabs falls back to 0.
        select(mSelected < dataList.size() ? mSelected : 0);
    }

    /**
     * 与ViewPager关联：页面切换时标签跟随，初始选中ViewPager的当前页
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: halfway from page 1 to page 2 gives position 1 and offset 0.5, which
                // puts the bar midway between the centres of tabs 1 and 2.
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Syncs to the pager's current page; if no tabs exist yet, mSelected is still stored and
        // setDataList reuses it.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        mScrollPosition = position;
        // Resetting the scroll state snaps the bar to the centre of the selected tab.
        mScrollOffset = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean selected = i == position;
            tv.setTextColor(getResources().getColor(selected ? R.color.tab_select_color : R.color.tab_unselect_color));
            tv.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            // Scaling uses the view's default centre pivot, so the text grows in place without a
            // new layout.
            tv.setScaleX(selected ? SELECTED_SCALE : 1f);
            tv.setScaleY(selected ? SELECTED_SCALE : 1f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // Also skips drawing when a pager position is beyond the number of tabs.
        if (count == 0 || mScrollPosition >= count) {
            return;
        }
        View current = getChildAt(mScrollPosition);
        float center = (current.getLeft() + current.getRight()) / 2f;
        if (mScrollOffset > 0 && mScrollPosition + 1 < count) {
            View next = getChildAt(mScrollPosition + 1);
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            // Linear interpolation between the two centres; example: centres 60 and 180 with
            // offset 0.25 give 90.
            center = center + (nextCenter - center) * mScrollOffset;
        }
        // The bar sits on the bottom padding edge, mIndicatorHeight tall and mIndicatorWidth wide
        // around the centre, drawn over the children.
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - mIndicatorWidth / 2f, bottom - mIndicatorHeight,
                center + mIndicatorWidth / 2f, bottom, mIndicatorPaint);
    }
}
