/*
 * A LinearLayout that tells its IOnResizeListener when its height changes by more than 300 pixels
 * in either direction.
 */
package com.brivezo.view.resizerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {

	private IOnResizeListener resizeListener;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (resizeListener != null) {
			if (h < oldh - 300) {
				resizeListener.onResizeSmaller(w, h, oldw, oldh);
			} else if (h > oldh + 300) {
				// Growth must also exceed 300px: going from oldh 1400 to h 1701 calls
				// onResizeLarger, while going to 1700 does not.
				resizeListener.onResizeLarger(w, h, oldw, oldh);
			}
		}
		// The superclass hook runs after the listener, whether or not anything was reported.
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setIOnResizeListener(IOnResizeListener listener) {
		this.resizeListener = listener;
	}

}
