/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the available width. onMeasure pads every child, measures it at its natural size and counts
 * rows. onLayout repeats the same row counting to position the children, so the two loops must
 * stay in step.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.ResourceUtil;

public class TasteLayout extends ViewGroup {

	private int paddingH;
	private int paddingV;
	private int sideMargin;
	private int hSpacing;
	private int vSpacing;

	public TasteLayout(Context context) {
		super(context);
		initDimens(context);
	}

	public TasteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens(context);
	}

	public TasteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimens(context);
	}
	
	/**
	 * Spacing values are given in dp and converted once through ResourceUtil.dp2px.
	 */
	private void initDimens(Context context){
		paddingH = ResourceUtil.dp2px(context, 5);
		paddingV = ResourceUtil.dp2px(context, 3);
		sideMargin = ResourceUtil.dp2px(context, 0);
		hSpacing = ResourceUtil.dp2px(context, 6);
		vSpacing = ResourceUtil.dp2px(context, 6);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int layoutWidth = r - l;

		int currentWidth = sideMargin;
		int currentHeight = 1;

		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();

			currentWidth += width + hSpacing;
			// On a wrap, the child starts the new row at sideMargin. Example with layoutWidth 100,
			// hSpacing 6 and 40-wide children: the running width goes 46, 92, then 138, which
			// exceeds 100, so the third child moves to row 2 at left 0.
			if(currentWidth > layoutWidth){
				currentWidth = width + sideMargin;
				currentHeight += 1;
			}
			// Rows are stacked using this child's own height, so children only line up in rows
			// when they share one height.
			int bottom = currentHeight * (height + vSpacing);
			
			if(i == 0) // first label kills the horizontal spacing
				child.layout(currentWidth - width - hSpacing, bottom - height, currentWidth - hSpacing, bottom);
			else
				child.layout(currentWidth - width, bottom - height, currentWidth, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec) - sideMargin * 2;

		int currentWidth = 0;
		int currentHeight = 1;
		int measuredHeight = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			// Child padding is forced on every measure pass, overriding any padding set elsewhere.
			child.setPadding(paddingH, paddingV, paddingH, paddingV);
			// A measure spec of 0 is UNSPECIFIED, so each child takes its preferred size
			// regardless of this layout's width.
			child.measure(0, 0);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			currentWidth += childWidth + hSpacing;
			if(currentWidth > width){
				currentWidth = childWidth;
				currentHeight += 1;
			}
			// height follows the last measured child
			measuredHeight = currentHeight * (hSpacing + childHeight);
		}

		setMeasuredDimension(width, measuredHeight);
	}

}
