/*
 * Inflates an order status layout into this view and switches between two panels: a loading panel,
 * and a status panel with icon, message and refresh button. Callers change state through the show
 * methods, and isShowLoading is true only after a showLoading call. The status methods each update
 * only some widgets, so text, icon and refresh visibility carry over from earlier calls.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;

public class OrderLoadingView extends LinearLayout {

	private boolean isShowLoading;
	private RelativeLayout rlOrderLoading;
	private RelativeLayout rlOrderContent;
	private TextView tvOrderErrorMsg;
	private ImageView ivOrderLoadingPic;
	private TextView tvRefreshOrderLoading;
	private TextView tvOrderErrorLoadMsg;

	private View view;

	public OrderLoadingView(Context context) {
		super(context);
		init(context);
	}

	public OrderLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OrderLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the returned view is this layout itself, and the lookups below
		// search its inflated children.
		view = inflater
				.inflate(R.layout.item_order_loading_view, this, true);
		rlOrderLoading = (RelativeLayout) view
				.findViewById(R.id.rlOrderLoading);
		rlOrderContent = (RelativeLayout) view
				.findViewById(R.id.rlOrderContent);
		ivOrderLoadingPic = (ImageView) view
				.findViewById(R.id.ivOrderLoadingPic);
		tvOrderErrorMsg = (TextView) view.findViewById(R.id.tvOrderErrorMsg);
		tvRefreshOrderLoading = (TextView) view
				.findViewById(R.id.tvRefreshOrderLoading);
		tvOrderErrorLoadMsg = (TextView) view.findViewById(R.id.tvOrderErrorLoadMsg);
		// The refresh text colour comes from a state list, so it can change with the button's
		// state.
		ColorStateList csl_back = getResources().getColorStateList(R.color.color_red_white);
		tvRefreshOrderLoading.setTextColor(csl_back);
	}

	public void setRefreshClick(OnClickListener listener) {
		tvRefreshOrderLoading.setOnClickListener(listener);
	}

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void showLoading() {
		isShowLoading = true;
		rlOrderContent.setVisibility(GONE);
		rlOrderLoading.setVisibility(VISIBLE);
	}
	
	public void showLoading(String names) {
		isShowLoading = true;
		// Only this overload changes the loading message; the other showLoading keeps whatever
		// text was set last.
		tvOrderErrorLoadMsg.setText(names);
		rlOrderContent.setVisibility(GONE);
		rlOrderLoading.setVisibility(VISIBLE);
	}

	public void cancelLoading() {
		isShowLoading = false;
		// Hides both panels, leaving the same end state as showContent.
		rlOrderContent.setVisibility(GONE);
		rlOrderLoading.setVisibility(GONE);
	}

	public void showContent() {
		isShowLoading = false;
		rlOrderContent.setVisibility(GONE);
		rlOrderLoading.setVisibility(GONE);

	}

	public void showInternet() {
		isShowLoading = false;
		rlOrderContent.setVisibility(VISIBLE);
		rlOrderLoading.setVisibility(GONE);

		tvRefreshOrderLoading.setVisibility(View.VISIBLE);
		// Only this method sets the icon, so showError and showNoData keep whichever icon was
		// shown before.
		ivOrderLoadingPic.setImageResource(R.mipmap.icon_no_internet);
		tvOrderErrorMsg.setText("抱歉，暂无网络");
		tvRefreshOrderLoading.setText("刷新一下");
	}

	public void showError(String error) {
		isShowLoading = false;
		rlOrderLoading.setVisibility(View.GONE);
		rlOrderContent.setVisibility(View.VISIBLE);
		tvRefreshOrderLoading.setVisibility(View.VISIBLE);
		tvOrderErrorMsg.setText(error);
		tvRefreshOrderLoading.setText("刷新");
	}
	
	/**
	 * Leaves the refresh button's visibility as earlier calls set it, unlike showError and
	 * showInternet.
	 */
	public void showNoData(String error) {
		isShowLoading = false;
		rlOrderLoading.setVisibility(View.GONE);
		rlOrderContent.setVisibility(View.VISIBLE);
		tvOrderErrorMsg.setText(error);
	}
}
