/*
 * A FrameLayout that reports large height changes to one registered IOnResizeListener and leaves
 * small or width-only changes unreported.
 */
package com.brivezo.view.resizerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {

	private IOnResizeListener resizeListener;

	public ResizeFrameLayout(Context context) {
		super(context);
	}

	public ResizeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeFrameLayout(Context context, AttributeSet attrs, int defStype) {
		super(context, attrs, defStype);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (resizeListener != null) {
			// A drop of more than 300px is needed: going from oldh 1800 to h 1400 calls
			// onResizeSmaller, while going to 1600 calls nothing.
			if (h < oldh - 300) {
				resizeListener.onResizeSmaller(w, h, oldw, oldh);
			} else if (h > oldh + 300) {
				resizeListener.onResizeLarger(w, h, oldw, oldh);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setIOnResizeListener(IOnResizeListener listener) {
		this.resizeListener = listener;
	}

}
