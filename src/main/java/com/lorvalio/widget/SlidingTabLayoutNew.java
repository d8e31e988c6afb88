/*
 * A horizontally scrolling row of date tabs, one padded TextView per item, kept in a single
 * LinearLayout inside the scroll view. select recolours the tabs, stores the index, posts a scroll
 * that centres that tab and invalidates. onDraw then paints a bar under the tab, inset by the tab
 * padding so it spans the text. A click selects the tab and then reports its index to the
 * callback. setData resets to the first tab without calling the callback.
 */
package com.lorvalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickTabItem;
import com.lorvalio.model.entity.home.session.DaDiSessionDateModel;
import com.lorvalio.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 排期日期标签栏：可横向滑动，选中日期下方显示指示条并滚动到可见位置，点击日期回调所在位置
 */
public class SlidingTabLayoutNew extends HorizontalScrollView {
    private LinearLayout mTabsContainer;
    private IClickTabItem mCallback;
    private int mSelected = 0;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    /**
     * Serves both as each tab's side padding and as the inset of the bar, so the bar is as wide as
     * the text.
     */
    private int mTabPadding;

    public SlidingTabLayoutNew(Context context) {
        super(context);
        init(context);
    }

    public SlidingTabLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingTabLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to at least the view width when all the tabs together are
        // narrower.
        setFillViewport(true);
        // Makes sure onDraw runs, since the bar is painted there.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so all tabs go into this container.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = DensityUtil.dipToPx(context, 2);
        mTabPadding = DensityUtil.dipToPx(context, 15);
        mIndicatorPaint.setColor(getResources().getColor(R.color.tab_select_color));
    }

    public void setCallback(IClickTabItem callback) {
        this.mCallback = callback;
    }

    /**
     * 每个日期一个标签，显示 showDate
     */
    public void setData(List<DaDiSessionDateModel> data) {
        mTabsContainer.removeAllViews();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                final int index = i;
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setPadding(mTabPadding, 0, mTabPadding, 0);
                tv.setText(data.get(i).getShowDate());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // A click both selects and reports; calling select from code never reaches
                        // the callback.
                        select(index);
                        if (mCallback != null) {
                            mCallback.clickTabItem(index);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mTabsContainer.addView(tv, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // With empty or null data, select(0) fails its range check, so mSelected keeps its old
        // value; onDraw's guard then skips the bar.
        select(0);
    }

    /**
     * 选中第 position 个日期（不回调），并把它滚动到可见位置
     */
    public void select(int position) {
        // An index out of range is ignored and changes nothing.
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == position;
            tv.setTextColor(getResources().getColor(selected ? R.color.tab_select_color : R.color.tab_unselect_color));
            tv.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
        // Posted so the scroll runs after layout, once tab positions and widths are known; before
        // that, just-added tabs have no position.
        post(new Runnable() {
            @Override
            public void run() {
                // The data may have been replaced with fewer tabs between posting and running.
                if (mSelected >= mTabsContainer.getChildCount()) {
                    return;
                }
                View tab = mTabsContainer.getChildAt(mSelected);
                // 让选中的标签尽量处于中间
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mSelected);
        float bottom = getHeight() - getPaddingBottom();
        // Tab bounds are in container coordinates, which match this view's scrolled drawing space,
        // so the bar moves with the content; example: left 100, right 230, padding 45 gives a bar
        // from 145 to 185.
        canvas.drawRect(tab.getLeft() + mTabPadding, bottom - mIndicatorHeight,
                tab.getRight() - mTabPadding, bottom, mIndicatorPaint);
    }
}
