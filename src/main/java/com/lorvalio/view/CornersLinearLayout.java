/*
 * Clips a LinearLayout's children to a rounded rectangle whose four corner radii come from layout
 * attributes, each defaulting to 5dp. init converts the defaults to pixels and then lets the
 * styled attributes override them, so each radius is held in whole pixels before any drawing. On
 * each dispatchDraw the shared path is rebuilt from the current size and padding, and the canvas
 * is clipped to it before the children draw.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.lorvalio.R;

/**
 * 圆角布局
 */

public class CornersLinearLayout extends LinearLayout {

    /**
     * Reused on every draw; dispatchDraw resets it so the clip always matches the current width,
     * height and padding.
     */
    private Path mPath;
    private Paint mPaint;
    private float topLeft = 5, topRight = 5, bottomLeft = 5, bottomRight = 5;

    private void setClipPath() {
        mPath.reset();
        RectF oval = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float[] radius = new float[]{
                topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft,};
        mPath.addRoundRect(oval, radius, Path.Direction.CCW);
        mPath.close();
    }

    public CornersLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast drops the fraction: 5dp at
        // density 2.0 gives 10px, and at density 1.5 gives 7.5 and so 7px.
        topLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLeft, displayMetrics);
        topRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topRight, displayMetrics);
        bottomLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLeft, displayMetrics);
        bottomRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomRight, displayMetrics);
        // A missing attribute keeps the converted default, and values are cut to whole pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornersLinearLayout);
        topLeft = (int) typedArray.getDimension(R.styleable.CornersLinearLayout_cll_a_cornerTopLeft, topLeft);
        topRight = (int) typedArray.getDimension(R.styleable.CornersLinearLayout_cll_b_cornerTopRight, topRight);
        bottomLeft = (int) typedArray.getDimension(R.styleable.CornersLinearLayout_cll_c_cornerBottomLeft, bottomLeft);
        bottomRight = (int) typedArray.getDimension(R.styleable.CornersLinearLayout_cll_d_cornerBottomRight, bottomRight);
        typedArray.recycle();
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Eight values, an x and y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left that addRoundRect expects.
        float[] radius = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        // The rectangle sits inside the padding, so padded space falls outside the clip.
        RectF oval = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Rebuild the clip path for the current size instead of accumulating shapes on every draw
        mPath.reset();
        mPath.addRoundRect(oval, radius, Path.Direction.CCW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        // Clipping before super.dispatchDraw limits only the children; the layout's own background
        // is drawn earlier by View.draw and is not clipped.
        canvas.clipPath(mPath, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
    }
}
