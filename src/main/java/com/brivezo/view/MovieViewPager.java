/*
 * Lets swipes that begin over an inner ViewPager reach that inner pager instead of moving this
 * one.
 */
package com.brivezo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * <b>功能描述：</b>适配外嵌入MovieViewPager <br>
 */
public class MovieViewPager extends ViewPager {

	public MovieViewPager(Context context) {
		super(context);
	}

	public MovieViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting any other ViewPager as scrollable makes this pager leave the drag to the
		// child.
		if (v != this && v instanceof ViewPager) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
