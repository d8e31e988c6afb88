/*
 * Builds a full-width strip of two labelled tabs with a sliding underline, created in code when
 * the view is constructed. init inflates one item per label into an evenly weighted row, checks
 * the first tab and centres the underline beneath it. Tapping a tab only reports its index to the
 * registered listener. The caller must then call setTabsDisplay, which recolours the tabs and
 * animates the underline from the offset stored in mUnderLineFromX by the previous call to the new
 * tab.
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

public class TopIndicatorCouponHistory extends LinearLayout {
	private static final String TAG = "TopIndicator";
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private CharSequence[] mLabels = {"已使用","已过期"};
	private View mUnderLine;
	private int mUnderLineWidth;
	/**
	 * Offset, relative to the underline's layout position, where the previous animation stopped;
	 * used as the start of the next one.
	 */
	private int mUnderLineFromX = 0;
	/**
	 * Slot width in pixels: with two labels on a 1080-pixel screen, 1080 / 2 = 540, which is also
	 * the underline's travel per index.
	 */
	private int moveWidth;
	private OnTopIndicatorListener mTabListener;
	private int mScreenWidth;

	public TopIndicatorCouponHistory(Context context) {
		super(context);
		init(context);
	}

	public TopIndicatorCouponHistory(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopIndicatorCouponHistory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(255, 255, 255));
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		moveWidth = mScreenWidth / mLabels.length;
		mUnderLineWidth = DensityUtil.dipToPx(context, 30);
		// The underline starts at its layout position under the first tab, so no translation yet.
		mUnderLineFromX = 0;
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
		LayoutParams layparamLine = new LayoutParams(mUnderLineWidth, 10);
		// Centres the underline in the first slot: a 30 dp underline is 90 pixels at density 3,
		// giving (540 - 90) / 2 = 225.
		layparamLine.leftMargin = (moveWidth - mUnderLineWidth) / 2;

		LinearLayout tabLayout = new LinearLayout(context);
		LayoutParams layparamTab = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 35));
		tabLayout.setOrientation(HORIZONTAL);

		LayoutInflater mInflater = LayoutInflater.from(context);
        // Same small base width and weight 1 for each tab, so the two tabs share the row's width
        // equally.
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
			// The index stored as tag lets setTabsDisplay find the selected tab without relying on
			// list position.
			checkedTextView.setTag(i);
			mCheckedList.add(checkedTextView);
			mViewList.add(view);
			// Notifies the listener and records the click with the analytics helper; the visual
			// selection is updated only through setTabsDisplay.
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

			// The first tab starts checked to match the underline's initial position under slot 0.
			if (i == 0) {
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(context.getResources().getColor(R.color.tab_select_color));
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(context.getResources().getColor(R.color.tab_unselect_color));
			}
		}

		addView(tabLayout, layparamTab);
		// Added last, so the vertical layout places the underline beneath the tab row.
		addView(mUnderLine, layparamLine);
	}

	/**
	 * Marks only the tab whose tag equals selected as checked and highlighted, clears the rest,
	 * then starts the underline animation.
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
		// Target offset from the layout position: index 1 gives 540 * 1 = 540 pixels, i.e. the
		// second slot.
		float toXDelta = moveWidth * selected;

		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				toXDelta, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Fill-after holds the translated position once the 150 ms animation ends; without it the
		// underline would snap back under the first tab.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);

		// Stores where this animation ends so the next one starts there; only indexes 0 and 1
		// update it, and any other value keeps the old start.
		if (selected == 0) {
			mUnderLineFromX = 0;
		} else if (selected == 1) {
			mUnderLineFromX = moveWidth;
		}
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener tabListener) {
		this.mTabListener = tabListener;
	}

	/**
	 * Called with the index of the tapped tab.
	 */
	public interface OnTopIndicatorListener {
		abstract void onIndicatorSelected(int index);
	}
}
