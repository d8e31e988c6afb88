/*
 * An EditText whose setTypeface ignores the Typeface passed in and loads a DINPro font from the
 * app assets instead: the Bold file for Typeface.BOLD and the Medium file for any other style,
 * BOLD_ITALIC included.
 */
package com.lorvalio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class DinProEditText extends AppCompatEditText {
    public DinProEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DinProEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DinProEditText(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD)
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.ttf"));
        else {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
        }
    }
}
