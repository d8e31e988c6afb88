/*
 * Lays out children in rows that wrap. onMeasure measures each visible child and runs the same
 * wrapping rule that onLayout later uses to place children, summing the tallest child of each row
 * into the height. Both methods skip GONE children, add no spacing between children and read no
 * margins. Rows are filled left to right, and each child sits at the top of its row.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子视图从左到右排列，一行放不下时换到下一行。
 */
public class AutoNewLineView extends ViewGroup {

    public AutoNewLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // maxWidth is the width inside the padding that a row may fill.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 check lets a child wider than maxWidth start a row alone, instead
            // of leaving an empty row before it. With maxWidth 100 and children of 60 and 50, the
            // second starts a new row.
            if (!unbounded && lineWidth > 0 && lineWidth + w > maxWidth) {
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never closed inside the loop, so its height is added here.
        totalHeight += lineHeight;
        // resolveSize applies the parent's EXACTLY or AT_MOST limit to the size wanted.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is the right edge inside the padding, taken from the bounds actually assigned.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > paddingLeft check matches lineWidth > 0 in onMeasure, so an oversized child
            // sits alone on its row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
