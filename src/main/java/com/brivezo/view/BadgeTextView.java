/*
 * A centered TextView for badges that switches to a configured text size whenever its text is one,
 * two or three characters long. The three pixel sizes come from XML, each defaulting to 14sp.
 * onTextChanged reapplies the matching size on every text change.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

/**
 * 会出现界面截断的badge小控件重写textView实现．
 */
public class BadgeTextView extends TextView {
	/**
	 * Sizes are in pixels and are applied with COMPLEX_UNIT_PX.
	 */
	private int oneCharTextSize;
	private int twoCharTextSize;
	private int threeCharTextSize;

	private Context context;

	public BadgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must be assigned before the attribute reads below, because toSpPixels uses this
		// field.
		this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        oneCharTextSize = ta.getDimensionPixelOffset(R.styleable.BadgeTextView_badgeOneCharTextSize, toSpPixels(14));
        twoCharTextSize = ta.getDimensionPixelOffset(R.styleable.BadgeTextView_badgeTwoCharTextSize, toSpPixels(14));
        threeCharTextSize = ta.getDimensionPixelOffset(R.styleable.BadgeTextView_badgeThreeCharTextSize, toSpPixels(14));
        ta.recycle();
		
		setGravity(Gravity.CENTER);

		// Applies the matching size to text already present from the layout, now that the sizes
		// are loaded.
		updateTextSize();
	}
	
	private int toSpPixels(int sp) {
		return ResourceUtil.sp2px(context, sp);
	}

	private void updateTextSize() {
		// For example, the text "99" selects twoCharTextSize. Empty text or four or more
		// characters leave the current size unchanged.
		int len = length();
		if (len == 1) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, oneCharTextSize);
		} else if (len == 2) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, twoCharTextSize);
		} else if (len == 3) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, threeCharTextSize);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		// The superclass runs first so the new text is in place before length() is read.
		super.onTextChanged(text, start, before, after);
		updateTextSize();
	}
}
