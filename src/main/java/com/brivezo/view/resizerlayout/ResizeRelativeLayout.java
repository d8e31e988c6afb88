/*
 * A RelativeLayout that passes height changes of more than 300 pixels to its IOnResizeListener and
 * picks the smaller or larger callback by the direction of the change.
 */
package com.brivezo.view.resizerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

	private IOnResizeListener resizeListener;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStype) {
		super(context, attrs, defStype);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With no listener set, the size change goes only to the superclass.
		if (resizeListener != null) {
			if (h < oldh - 300) {
				resizeListener.onResizeSmaller(w, h, oldw, oldh);
			} else if (h > oldh + 300) {
				resizeListener.onResizeLarger(w, h, oldw, oldh);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Replaces any earlier listener, and passing null stops the reports.
	 */
	public void setIOnResizeListener(IOnResizeListener listener) {
		this.resizeListener = listener;
	}

}
