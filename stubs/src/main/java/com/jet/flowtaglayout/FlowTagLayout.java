/*
 * Small working replacement for FlowTagLayout (package com.jet.flowtaglayout), which no registry
 * serves: shows a list of tags as small labels that flow left to right and wrap onto new rows.
 * addTags replaces the tags shown.
 */
package com.jet.flowtaglayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FlowTagLayout extends ViewGroup {

    private final int mSpacing;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(4);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setTextColor(0xffff5066);
            tv.setPadding(dp(6), dp(1), dp(6), dp(1));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(2));
            background.setStroke(dp(1) / 2 + 1, 0xffff5066);
            tv.setBackground(background);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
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
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
