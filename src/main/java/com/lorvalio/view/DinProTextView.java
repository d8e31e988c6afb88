/*
 * A TextView with the same font substitution: setTypeface discards its Typeface argument and loads
 * the DINPro Bold asset only for style BOLD, the Medium asset for any other style, creating a new
 * Typeface from assets on each call.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 使用DINPro字体的TextView
 */
public class DinProTextView extends AppCompatTextView {
    public DinProTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DinProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DinProTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD){
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.ttf"));
        }else {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
        }
    }
}
