/*
 * Clearable edit field whose text length is capped, at 14 characters by default.
 */
package com.brivezo.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * 过滤输入的密码长度的编辑框
 * 
 *
 */
public class VerifyPasswordEditText extends ClearableEditText {

	/**
	 * Static, so setMaxLengthPassword changes the limit for every instance, but only the calling
	 * instance's filter is rebuilt at once; other instances use the new value when they are
	 * constructed.
	 */
	private static int maxLength = 14;
	
	public VerifyPasswordEditText(Context context) {
		super(context);
		applyTextPadding();
	}

	public VerifyPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		applyTextPadding();
	}

	public VerifyPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTextPadding();
	}
	
	private void applyTextPadding(){
		setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if(length() == maxLength){
		}
	}
	
	public void setMaxLengthPassword(int maxLength){
		// Zero or negative lengths are ignored.
		if(maxLength > 0){
			VerifyPasswordEditText.maxLength = maxLength;
			applyTextPadding();
		}
	}
}
