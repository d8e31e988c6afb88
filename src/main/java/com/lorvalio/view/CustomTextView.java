/*
 * Builds a GradientDrawable background for a TextView from ShapeTextview attributes and swaps its
 * fill color while the view is pressed. initData reads the attributes once, then applies stroke,
 * fill or two-color gradient, shape, corners and gradient settings before installing the drawable
 * as the background. The same drawable instance is kept in a field and changed in place by
 * onTouchEvent and the public setters, each of which redraws the view.
 */
package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorvalio.R;

public class CustomTextView extends TextView {

    /**
     * Uniform corner radius in pixels; when nonzero it takes precedence over the four per-corner
     * radii.
     */
    private int cornesRadius;
    private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, gradientRadius, stroke_Width, strokeDashWidth, strokeDashGap, gradientAngle;
    private int solidColor, stroke_Color, gradientStartColor, gradientEndColor, gradientCenterColor, touchColor;
    private boolean gradientUseLevel;
    /**
     * Attribute codes, -1 when absent; shapeType is passed straight to GradientDrawable.setShape,
     * so it uses that class's shape constants.
     */
    private int gradientType, gradientOrientation, shapeType;
    /**
     * The single background drawable shared by initData, onTouchEvent and the setters; every
     * constructor creates it through initData before any of them can run.
     */
    private GradientDrawable gradientDrawable;

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        initData(context, null);
    }

    private void initData(Context context, AttributeSet attrs) {
        // Unset colors and sizes default to 0, and the enum-like ints default to -1, meaning not
        // set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextview);
        solidColor = typedArray.getColor(R.styleable.ShapeTextview_stx_01_solidColor, 0);
        stroke_Color = typedArray.getColor(R.styleable.ShapeTextview_stx_08_strokeColor, 0);
        gradientStartColor = typedArray.getColor(R.styleable.ShapeTextview_stx_11_gradientStartColor, 0);
        gradientEndColor = typedArray.getColor(R.styleable.ShapeTextview_stx_12_gradientEndColor, 0);
        touchColor = typedArray.getColor(R.styleable.ShapeTextview_stx_00_touchColor, 0);
        cornesRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_02_cornesRadius, 0);
        topLeftRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_03_topLeftRadius, 0);
        topRightRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_04_topRightRadius, 0);
        bottomLeftRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_05_bottomLeftRadius, 0);
        bottomRightRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_06_bottomRightRadius, 0);
        stroke_Width = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_07_strokeWidth, 0);
        strokeDashWidth = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_09_strokeDashWidth, 0);
        strokeDashGap = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_10_strokeDashGap, 0);
        gradientAngle = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_14_gradientAngle, 0);
        gradientRadius = (int) typedArray.getDimension(R.styleable.ShapeTextview_stx_18_gradientRadius, 0);
        gradientUseLevel = typedArray.getBoolean(R.styleable.ShapeTextview_stx_13_gradientUseLevel, false);
        gradientType = typedArray.getInt(R.styleable.ShapeTextview_stx_17_gradientType, -1);
        gradientOrientation = typedArray.getInt(R.styleable.ShapeTextview_stx_15_gradientOrientation, -1);
        shapeType = typedArray.getInt(R.styleable.ShapeTextview_stx_16_shapeType, -1);
        typedArray.recycle();
        gradientDrawable = new GradientDrawable();
        // With width 0 no stroke is drawn, and dash width and gap of 0 give a solid line.
        gradientDrawable.setStroke(stroke_Width, stroke_Color, strokeDashWidth, strokeDashGap);
        // Any orientation attribute switches the fill to a two-color gradient from the start to
        // the end color; without one the fill is solidColor.
        if (gradientOrientation != -1) {
            gradientDrawable.setOrientation(getOrientation(gradientOrientation));
            gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        } else {
            gradientDrawable.setColor(solidColor);
        }
        if (shapeType != -1)
            gradientDrawable.setShape(shapeType);
        // An unset shape (-1) also passes this check, so rectangles and unset shapes get corners;
        // with cornesRadius 8 every corner is 8px whatever the per-corner values, while with 0 the
        // per-corner radii apply as x and y pairs from top-left clockwise.
        if (shapeType != GradientDrawable.OVAL) {
            if (cornesRadius != 0)
                gradientDrawable.setCornerRadius(cornesRadius);
            else
                gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
        // Only true is applied, so a false attribute leaves the drawable's default.
        if (gradientUseLevel)
            gradientDrawable.setUseLevel(gradientUseLevel);
        if (gradientType != -1)
            gradientDrawable.setGradientType(gradientType);
        gradientDrawable.setGradientRadius(gradientRadius);
        setBackground(gradientDrawable);
    }


    //可以根据实际需求在捕获到点击事件时候处理背景  想要啥样自己看着改  这样也挺好~
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pressing fills the background with touchColor; a touchColor of 0 turns the press effect
        // off entirely.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchColor != 0) {
                gradientDrawable.setColor(touchColor);
                setBackground(gradientDrawable);
                postInvalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel sets the fill back to solidColor, which replaces any gradient fill
            // set up in initData.
            if (touchColor != 0) {
                gradientDrawable.setColor(solidColor);
                setBackground(gradientDrawable);
            }
        }
        // TextView still handles the event, so clicks and long presses work as usual.
        return super.onTouchEvent(event);
    }

    /**
     * Maps attribute codes 0 to 7 to orientations in the listed order; any other code returns
     * null.
     */
    private GradientDrawable.Orientation getOrientation(int gradientOrientation) {
        GradientDrawable.Orientation orientation = null;
        switch (gradientOrientation) {
            case 0:
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 1:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 2:
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 3:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 4:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 5:
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            case 6:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 7:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
        }
        return orientation;
    }

    /**
     * Takes a color value, unlike the other setters, and replaces any gradient with a solid fill.
     */
    public void setSolidColor(int color) {
        solidColor = color;
        gradientDrawable.setColor(solidColor);
        invalidate();
    }

    /**
     * Takes a color resource ID, resolved through Resources.getColor; the stroke width and dash
     * settings from the attributes are kept.
     */
    public void setStroke_Color(int strokeColor) {
        stroke_Color = getContext().getResources().getColor(strokeColor);
        gradientDrawable.setStroke(stroke_Width, stroke_Color, strokeDashWidth, strokeDashGap);
        invalidate();
    }

    /**
     * Takes a color resource ID; the gradient is rebuilt with the current end color, which turns a
     * solid fill into a gradient.
     */
    public void setGradientStartColor(int startColor) {
        gradientStartColor = getContext().getResources().getColor(startColor);
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        invalidate();
    }

    /**
     * Same as setGradientStartColor for the other end: resource ID in, gradient rebuilt with the
     * current start color.
     */
    public void setGradientEndColor(int endColor) {
        gradientEndColor = getContext().getResources().getColor(endColor);
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        invalidate();
    }
}
