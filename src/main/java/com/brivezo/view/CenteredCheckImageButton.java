/*
 * A CheckBox that hides its standard button and instead paints an optional centerDrawable
 * attribute centered in the view, scaling it down to fit with its aspect ratio kept and never
 * scaling it up.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.beldaza.movie.R;

public class CenteredCheckImageButton extends CheckBox {

    Drawable drawable;

    public CenteredCheckImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CenterCompoundButton);

        if (ta.hasValue(R.styleable.CenterCompoundButton_centerDrawable)) {
            drawable = ta.getDrawable(R.styleable.CenterCompoundButton_centerDrawable);
        }

        // Replaces the check mark with a transparent drawable, so only the centered image shows.
        setButtonDrawable(android.R.color.transparent);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawable != null) {
            // Copying the view's drawable state lets a selector drawable show its checked or
            // pressed variant.
            drawable.setState(getDrawableState());

            int dHeight = drawable.getIntrinsicHeight();
            int dWidth = drawable.getIntrinsicWidth();

            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();

            float scale = 1f;
            // Example: a 100x50 drawable in a 60x60 view gives scales 0.6 and 1.2, so the scale is
            // 0.6 and the image is 60x30.
            if (dWidth > viewWidth || dHeight > viewHeight) {
                final float scaleX = (float) viewWidth / dWidth;
                final float scaleY = (float) viewHeight / dHeight;

                scale = Math.min(scaleX, scaleY);
            }

            // Adding 0.5 rounds to the nearest pixel; for the 60x30 case deltaX is 0 and deltaY is
            // (int)(30*0.5+0.5) = 15, so the bounds are (0, 15, 60, 45).
            final int deltaX = (int) ((viewWidth - dWidth * scale) * 0.5f + 0.5f);
            final int deltaY = (int) ((viewHeight - dHeight * scale) * 0.5f + 0.5f);

            drawable.setBounds(deltaX, deltaY, (int) (deltaX + dWidth * scale), (int) (deltaY + dHeight * scale));

            drawable.draw(canvas);
        }
    }

}
