/*
 * A View that draws a single horizontal dashed line across its width, between the left and right
 * padding, at the top padding offset. Dash length, gap length and color come from DashLine
 * attributes, with white as the default color.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

public class DashLineView extends View {

    private float dashLength;
    private float gapLength;
    private int lineColor;
    private Path path;
    private final Paint paint;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLine, defStyle, 0);
        dashLength = a.getDimension(R.styleable.DashLine_dashLength, 0);
        gapLength = a.getDimension(R.styleable.DashLine_dashGapLength, 0);

        lineColor = a.getColor(R.styleable.DashLine_dashLineColor, ResourceUtil.getColor(context, R.color.white));
        a.recycle();

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);

        // Alternates dashLength pixels drawn with gapLength pixels skipped, starting with a dash
        // at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[] { dashLength, gapLength }, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // The stroke thickness is recomputed on every draw from the current height minus vertical
        // padding, so the line follows size changes; the stroke is centered on the path at y =
        // paddingTop.
        paint.setStrokeWidth(getHeight() - paddingTop - paddingBottom);

        // One Path is reused across draws, and reset clears the previous segment before the new
        // one is added.
        path.reset();
        path.moveTo(paddingLeft, paddingTop);
        path.lineTo(getWidth() - paddingRight, paddingTop);

        canvas.drawPath(path, paint);
    }

}
