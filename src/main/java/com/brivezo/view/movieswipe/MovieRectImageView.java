/*
 * An ImageView that gives itself a 4dp elevation and a fixed drawable background, and passes its
 * own animation start and end callbacks to an optional Animation.AnimationListener. Before
 * Lollipop it adds twice shadowRadius to its measured size so that a painted shadow has room on
 * every side. shadowRadius is written only when an OvalShadow is built, and that shape paints a
 * radial gradient under its fill across the view's bounds.
 */
package com.brivezo.view.movieswipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.beldaza.movie.R;

class MovieRectImageView extends ImageView {

    private Animation.AnimationListener animationListener;
    /**
     * Pixels added to each side of the measured size before Lollipop; it stays 0 until an
     * OvalShadow sets it.
     */
    private int shadowRadius;

    public MovieRectImageView(Context context, int circleColor, float radius) {
        super(context);
        // Converts 4dp to pixels, so a display density of 2.0 gives 8px of elevation.
        float elevation = 4 * getContext().getResources().getDisplayMetrics().density;
        ViewCompat.setElevation(this, elevation);
        setBackgroundResource(R.drawable.ic_refresh_4);
    }

    private class OvalShadow extends OvalShape {
        private RadialGradient shadowGradient;
        private Paint shadowPaint;
        private int diameter;

        public OvalShadow(int shadowRadius, int diameter) {
            super();
            shadowPaint = new Paint();
            // Writes the outer view's field, so building this shape also changes how the view
            // measures itself.
            MovieRectImageView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient is centred at half the diameter and fades from translucent black to
            // transparent over shadowRadius pixels; a diameter of 41 centres it at (20,20) because
            // of integer division.
            shadowGradient = new RadialGradient(
                    this.diameter / 2, this.diameter / 2, MovieRectImageView.this.shadowRadius, new int[]{
                    0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(shadowGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = MovieRectImageView.this.getWidth();
            int viewHeight = MovieRectImageView.this.getHeight();

            // The shadow is painted first and the fill paint second, so the fill lies on top of
            // the gradient.
            canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), shadowPaint);
            canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), paint);
        }
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            // Runs after the superclass hook and hands the listener this view's current animation.
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only a ShapeDrawable background is recoloured, through its paint, and any other
        // background keeps its look.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable)getBackground()).getPaint().setColor(color);
        }
    }

    public void setBackgroundColorRes(int colorRes){
        // Resolves the colour resource id to an ARGB int before applying it.
        setBackgroundColor(getContext().getResources().getColor(colorRes));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isLollipopOrLater()) {
            // A view measured at 100x100 with shadowRadius 5 becomes 110x110.
            setMeasuredDimension(getMeasuredWidth()+shadowRadius*2,
                    getMeasuredHeight()+shadowRadius*2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }
}
