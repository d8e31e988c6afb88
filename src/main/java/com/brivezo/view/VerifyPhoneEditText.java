/*
 * Clearable edit field limited to eleven digits.
 */
package com.brivezo.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * 只允许输入11位数字的编辑框
 * 
 *
 */
public class VerifyPhoneEditText extends ClearableEditText {

	public VerifyPhoneEditText(Context context) {
		this(context, null);
	}

	public VerifyPhoneEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyPhoneEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTextPadding();
	}

	/**
	 * setFilters replaces any input filters set before, such as a maxLength from XML; the key
	 * listener accepts only the digits 0 to 9.
	 */
	private void applyTextPadding() {
		setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11) });
		setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

}
