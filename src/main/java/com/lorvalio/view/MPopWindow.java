/*
 * Shows popup windows that wrap a caller-supplied layout, in several variants that differ in
 * height, placement and what a tap does. All methods except showPopupWindow store their window in
 * mPopupWindow, so isShow and cancel act on the latest of those. Each stored variant shows the
 * window, fades in the id child, slides the conId child up from the bottom, and then sets a touch
 * listener on the root. That listener reads conId's edges on each release and either dismisses or
 * calls back. The three anchored variants call callBack.clickBtn, so setCallBack must run before a
 * qualifying tap.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.utils.DensityUtil;

public class MPopWindow {

	/**
	 * Holds the window from the most recent call of any show method except showPopupWindow. Each
	 * such call replaces it without dismissing the earlier one, so isShow and cancel only reach
	 * the latest.
	 */
	PopupWindow mPopupWindow = null;
	/**
	 * Used only by the three anchored variants. It stays null until setCallBack runs and is
	 * dereferenced there without a check, so a qualifying tap before that throws
	 * NullPointerException.
	 */
	private IClickOrderDetailInfo callBack;

	public void setCallBack(IClickOrderDetailInfo callBack) {
		this.callBack = callBack;
	}

	/**
	 * Returns false before any tracked window exists; after that it reports the latest one,
	 * including after a tap has dismissed it.
	 */
	public boolean isShow() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		}
		return false;
	}

	/**
	 * Does nothing before the first tracked window exists; a window from showPopupWindow can only
	 * be closed by its own touch listener.
	 */
	public void cancel() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public void showPopupWindow(final Context context, final View view,
			final int id) {
		// This window is local, not stored in mPopupWindow, so isShow and cancel cannot see it.
		final PopupWindow popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.showAtLocation((View) view.findViewById(id), Gravity.CENTER_HORIZONTAL,
				0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds are read on every touch, so they follow layout changes. getTop and
				// getBottom are relative to the child's parent, while y is relative to the root
				// view.
				int height = view.findViewById(id).getTop();
				int height2 = view.findViewById(id).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release outside the band closes the window. For example, with top 200 and
					// bottom 600, y 150 or 650 dismisses and y 400 does not; down and move events
					// never dismiss.
					if (y < height || y > height2) {
						popupWindow.dismiss();
					}
				}
				// Returning true marks every touch reaching the root as handled, including those
				// that do not dismiss.
				return true;
			}
		});

	}

	// 从底部弹出
	public void showPopupWindowAnimationFronBottom(final Context context,
			final View view, final int id, final int conId) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(id).startAnimation(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		// Only this variant allows outside touches; the other bottom and anchored variants set
		// false.
		mPopupWindow.setOutsideTouchable(true);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(conId).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a release above the top of the conId content dismisses; releases on or
					// below it are swallowed.
					if (y < height) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});

	}

	// 从底部弹出
	public void showPopupWindowAnimationFromBottom(final Context context,
			final View view, final int id, final int conId) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Leaves 75dp of screen uncovered. For example, on a 2000px screen where 75dp converts to
		// 225px, the window is 1775px tall.
		int height = DensityUtil.getScreenHeightPixels(context)
				- DensityUtil.dipToPx(context, 75);
		mPopupWindow.setHeight(height);
		// Being neither focusable nor outside-touchable, and with a listener that never dismisses,
		// this window stays open until cancel is called.
		mPopupWindow.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(id).startAnimation(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		mPopupWindow.setOutsideTouchable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 消费触摸事件，不关闭弹窗
				view.findViewById(conId).getTop();
				// Consumes every touch and never dismisses, so only cancel closes this window.
				return true;
			}
		});

	}
	
	// 从底部弹出
	public void showPricePopFromBottom(final Context context, final View view, final int id, final int conId) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Uses the same 75dp margin as showPopupWindowAnimationFromBottom; this variant differs
		// only in dismissing on a release above the conId content.
		int height = DensityUtil.getScreenHeightPixels(context) - DensityUtil.dipToPx(context, 75);
		mPopupWindow.setHeight(height);
		mPopupWindow.setFocusable(false);

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(id).startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		mPopupWindow.setOutsideTouchable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(conId).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mPopupWindow.dismiss();
					}
				}
				return true;
			}
		});

	}

	// 从底部弹出
	public void showPopupWindowAnimationFromView(final Context context,
			final View view, final int id, final int conId,
			final View viewWindow, final View showView) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Leaves 175dp uncovered; the sell and order variants below differ from this one only in
		// their margins of 198dp and 143dp.
		int height = DensityUtil.getScreenHeightPixels(context)
				- DensityUtil.dipToPx(context, 175);
		mPopupWindow.setHeight(height);
		mPopupWindow.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);

		int[] location = new int[2];
		viewWindow.getLocationOnScreen(location);
		// NO_GRAVITY puts the window's top at y, so viewWindow's top minus the height places the
		// window's bottom edge on viewWindow's top. For example, a top of 1800 and height 1475
		// give y 325, spanning 325 to 1800.
		mPopupWindow.showAtLocation(viewWindow, Gravity.NO_GRAVITY, 0,
				(location[1] - height));
		view.findViewById(id).startAnimation(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		mPopupWindow.setOutsideTouchable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(conId).getTop();
				int bottom = view.findViewById(conId).getBottom();
				int mHeight = showView.getTop();
				int mBottom = showView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Fires only for releases strictly inside the gap above or below the content
					// within showView. For example, with showView 100..900 and content 300..700, y
					// 200 or 800 fires, while y 500, 100 or 300 does not.
					if ((y > mHeight && y < height)
							|| (y > bottom && y < mBottom)) {
						callBack.clickBtn();
					}
				}
				return true;
			}
		});

	}

	// 从底部弹出  卖品
	public void showPopupWindowAnimationFromSellFragmentView(final Context context,
			final View view, final int id, final int conId,
			final View viewWindow, final View showView) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Uses a 198dp margin; otherwise this is the same as showPopupWindowAnimationFromView.
		int height = DensityUtil.getScreenHeightPixels(context)
				- DensityUtil.dipToPx(context, 198);
		mPopupWindow.setHeight(height);
		mPopupWindow.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);

		int[] location = new int[2];
		viewWindow.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(viewWindow, Gravity.NO_GRAVITY, 0,
				(location[1] - height));
		view.findViewById(id).startAnimation(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		mPopupWindow.setOutsideTouchable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(conId).getTop();
				int bottom = view.findViewById(conId).getBottom();
				int mHeight = showView.getTop();
				int mBottom = showView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((y > mHeight && y < height)
							|| (y > bottom && y < mBottom)) {
						callBack.clickBtn();
					}
				}
				return true;
			}
		});

	}
	
	// 从底部弹出   订单
	public void showPopupWindowAnimationFromViewOrder(final Context context,
			final View view, final int id, final int conId,
			final View viewWindow, final View showView) {
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Uses a 143dp margin; otherwise this is the same as showPopupWindowAnimationFromView.
		int height = DensityUtil.getScreenHeightPixels(context)
				- DensityUtil.dipToPx(context, 143);
		mPopupWindow.setHeight(height);
		mPopupWindow.setFocusable(false);
		// 实例化一个ColorDrawable颜色为半透明

		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(dw);

		int[] location = new int[2];
		viewWindow.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(viewWindow, Gravity.NO_GRAVITY, 0,
				(location[1] - height));
		view.findViewById(id).startAnimation(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		view.findViewById(conId).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.slid_in_bottom));

		mPopupWindow.setOutsideTouchable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(conId).getTop();
				int bottom = view.findViewById(conId).getBottom();
				int mHeight = showView.getTop();
				int mBottom = showView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((y > mHeight && y < height)
							|| (y > bottom && y < mBottom)) {
						callBack.clickBtn();
					}
				}
				return true;
			}
		});

	}
}
