/*
 * Builds a transparent two-tab header with a white underline, sized to a fixed 150 dp strip rather
 * than the screen width. init inflates one item per label into a weighted row, highlights the
 * first tab and places the underline under it. A tap only passes the index to the listener.
 * setTabsDisplay then recolours the tabs and slides the underline from the offset saved by the
 * previous call.
 */
package com.lorvalio.view;

import android.content.Context;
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

/**
 * top 导航view
 *
 */
public class TopIndicatorHome extends LinearLayout {
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private CharSequence[] mLabels = { "正在热映", "即将上映"};
	private View mUnderLine;
	private int mUnderLineWidth;
	/**
	 * Start offset for the next animation. It is set to the centring term, which is 0 with the
	 * current sizes.
	 */
	private int mUnderLineFromX = 0;
	private int moveWidth;
	private OnTopIndicatorListener mTabListener;
	/**
	 * Despite its name, this holds the fixed 150 dp strip width, e.g. 300 pixels at density 2.
	 */
	private int mScreenWidth;

	public TopIndicatorHome(Context context) {
		super(context);
		init(context);
	}

	public TopIndicatorHome(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopIndicatorHome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.transparent));
		mScreenWidth = DensityUtil.dipToPx(context, 150);
		// Slot width: 300 / 2 = 150 pixels at density 2, and the underline's travel per index.
		moveWidth = mScreenWidth / mLabels.length;
		// Half the strip; with two labels this equals one slot, so the centring term (150 - 150) /
		// 2 is 0.
		mUnderLineWidth = mScreenWidth / 2;
		mUnderLineFromX = (moveWidth - mUnderLineWidth) / 2;
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		LayoutParams layparamLine = new LayoutParams(mUnderLineWidth, DensityUtil.dipToPx(context, 2));
		layparamLine.leftMargin = (moveWidth - mUnderLineWidth) / 2;

		LinearLayout tabLayout = new LinearLayout(context);
		LayoutParams layparamTab = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 43));
		tabLayout.setOrientation(HORIZONTAL);
		// The 5 dp top padding pushes the labels down inside the 43 dp row.
		tabLayout.setPadding(0, DensityUtil.dipToPx(context, 5), 0, 0);

		LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams mNavParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mNavParams.weight = 1;
        mNavParams.gravity = Gravity.CENTER;
		int count = mLabels.length;
		for (int i = 0; i < count; i++) {
			final int index = i;
			View view = mInflater.inflate(R.layout.top_indicator_item, null);
			CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.item_name);
			checkedTextView.setText(mLabels[i]);
			checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			tabLayout.addView(view,mNavParams);
			checkedTextView.setTag(i);
			mCheckedList.add(checkedTextView);
			mViewList.add(view);
			// Only reports the index to the listener and records the click; the selected look
			// changes only through setTabsDisplay.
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

			// Every tab first gets the selected colour; non-first tabs are recoloured below, so
			// only tab 0 keeps it.
			checkedTextView.setTextColor(context.getResources().getColor(R.color.theme_home_color_choose));

			if (i == 0) {
				checkedTextView.setChecked(true);
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(context.getResources().getColor(R.color.theme_home_color_unchoose));
			}
		}

		addView(tabLayout, layparamTab);
		addView(mUnderLine, layparamLine);
	}

	/**
	 * Checks and colours only the tab whose tag matches selected, uses the unselected colour for
	 * the others, then moves the underline.
	 */
	public void setTabsDisplay(Context context, int selected) {
		int count = mCheckedList.size();
		for (int i = 0; i < count; i++) {
			CheckedTextView childView = mCheckedList.get(i);
			if (((Integer) childView.getTag()) == selected) {
				childView.setChecked(true);
				childView.setTextColor(context.getResources().getColor(R.color.theme_home_color_choose));
			} else {
				childView.setChecked(false);
				childView.setTextColor(context.getResources().getColor(R.color.theme_home_color_unchoose));
			}
		}
		doUnderLineAnimation(selected);
	}
	
	private void doUnderLineAnimation(int selected) {
		// Target offset excludes the centring term, unlike the stored start; with the current
		// sizes that term is 0, so index 1 goes from 0 to 150 pixels.
		float toXDelta = moveWidth * selected;

		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				toXDelta, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Holds the underline at its end offset after the 150 ms animation, since its layout
		// position stays at slot 0.
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);

		// Saves the end offset as the next start; indexes outside the handled branches leave it
		// unchanged.
		if (selected == 0) {
			mUnderLineFromX = ((moveWidth - mUnderLineWidth) / 2);
		} else if (selected == 1) {
			mUnderLineFromX = ((moveWidth - mUnderLineWidth) / 2 + moveWidth);
		} else if (selected == 2) {
			mUnderLineFromX = ((moveWidth - mUnderLineWidth) / 2 + moveWidth * 2 - mUnderLineWidth);
		} 
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener tabListener) {
		this.mTabListener = tabListener;
	}

	/**
	 * Invoked with the tapped tab's index, 0 or 1 for the two labels.
	 */
	public interface OnTopIndicatorListener {
		abstract void onIndicatorSelected(int index);
	}
}
