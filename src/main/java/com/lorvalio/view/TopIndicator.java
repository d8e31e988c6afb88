/*
 * Builds a full-width strip of three labelled tabs with a sliding underline, entirely in code at
 * construction time. init inflates one item per label into an inner row with equal weights, checks
 * the first tab and places the underline centred under it. A tap only reports the tab's index to
 * the registered listener. Checked state, text colours and underline position change only when the
 * caller then invokes setTabsDisplay, which recolours every tab and animates the underline from
 * the offset where its last animation ended.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TopIndicator extends LinearLayout {
	private static final String TAG = "TopIndicator";
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private CharSequence[] mLabels = { "影票券", "卖品券", "优惠券" };
	private View mUnderLine;
	private int mUnderLineWidth;
	/**
	 * Translation, relative to the underline's layout position, at which the last animation ended;
	 * the next animation starts here so the underline moves on without jumping back.
	 */
	private int mUnderLineFromX = 0;
	/**
	 * Width of one tab slot in pixels: screen width divided by the label count, e.g. 1080 / 3 =
	 * 360; also the distance the underline travels per tab index.
	 */
	private int moveWidth;
	private OnTopIndicatorListener mTabListener;
	private int mScreenWidth;

	public TopIndicator(Context context) {
		super(context);
		init(context);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(255, 255, 255));
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		moveWidth = mScreenWidth / mLabels.length;
		mUnderLineWidth = DensityUtil.dipToPx(context, 30);
		// The layout margin already centers the underline under the first tab, so its offset starts at 0.
		mUnderLineFromX = 0;
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
		// The height of 10 is in raw pixels, while the width is converted from 30 dp.
		LayoutParams layparamLine = new LayoutParams(mUnderLineWidth, 10);
		// Centres the underline in the first slot: with a 1080-pixel screen and 30 dp = 90 pixels
		// at density 3, the margin is (360 - 90) / 2 = 135.
		layparamLine.leftMargin = (moveWidth - mUnderLineWidth) / 2;

		LinearLayout tabLayout = new LinearLayout(context);
		LayoutParams layparamTab = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 35));
		tabLayout.setOrientation(HORIZONTAL);

		LayoutInflater mInflater = LayoutInflater.from(context);
        // All tabs share the same tiny base width and weight 1, so the row's remaining width is
        // split evenly among them; the underline step assumes the row spans the screen width.
        LinearLayout.LayoutParams mNavParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 3), LinearLayout.LayoutParams.MATCH_PARENT);
        mNavParams.weight = 1;
        mNavParams.gravity = Gravity.CENTER;
		int count = mLabels.length;
		for (int i = 0; i < count; i++) {
			final int index = i;
			View view = mInflater.inflate(R.layout.top_indicator_item, null);
			CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.item_name);
			checkedTextView.setText(mLabels[i]);
			checkedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			tabLayout.addView(view,mNavParams);
			// The tag stores the tab's index; setTabsDisplay compares it with the selected index.
			checkedTextView.setTag(i);
			mCheckedList.add(checkedTextView);
			mViewList.add(view);
			// The click only hands this tab's index to the listener and passes the view to the
			// analytics helper; it does not change which tab looks selected.
			view.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			checkedTextView.setTextColor(context.getResources().getColor(R.color.tab_unselect_color));

			// Only the first tab starts checked and highlighted, which matches the underline's
			// starting position.
			if (i == 0) {
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(context.getResources().getColor(R.color.tab_select_color));
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(context.getResources().getColor(R.color.tab_unselect_color));
			}
		}

		addView(tabLayout, layparamTab);
		// Added after the tab row, so in this vertical layout the underline sits below the tabs.
		addView(mUnderLine, layparamLine);
	}

	/**
	 * Checks only the tab whose tag equals selected and colours it; an index with no matching tab
	 * leaves every tab unchecked. The underline animates either way.
	 */
	public void setTabsDisplay(Context context, int selected) {
		int count = mCheckedList.size();
		for (int i = 0; i < count; i++) {
			CheckedTextView childView = mCheckedList.get(i);
			if (((Integer) childView.getTag()) == selected) {
				childView.setChecked(true);
				childView.setTextColor(context.getResources().getColor(R.color.tab_select_color));
			} else {
				childView.setChecked(false);
				childView.setTextColor(context.getResources().getColor(R.color.tab_unselect_color));
			}
		}
		doUnderLineAnimation(selected);
	}
	
	private void doUnderLineAnimation(int selected) {
		// Deltas are offsets from the layout position, so index 2 targets 360 * 2 = 720 pixels
		// right of the first slot.
		float toXDelta = moveWidth * selected;

		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				toXDelta, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Keeps the underline at the end offset after the 150 ms run; the view's layout position
		// itself never changes.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);

		// Records the end offset as the next start; each branch equals moveWidth * selected, and
		// any other index leaves the previous start unchanged.
		if (selected == 0) {
			mUnderLineFromX = 0;
		} else if (selected == 1) {
			mUnderLineFromX = moveWidth;
		} else if (selected == 2) {
			mUnderLineFromX = moveWidth * 2;
		} 
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener tabListener) {
		this.mTabListener = tabListener;
	}

	/**
	 * Receives the tapped tab's index, from 0 to the label count minus one.
	 */
	public interface OnTopIndicatorListener {
		abstract void onIndicatorSelected(int index);
	}
}
