package com.lorvalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorvalio.R;

/**
 * TextView whose background is a GradientDrawable built from ShapeTextview attributes. The setters
 * and the touch handling all change that one drawable.
 */
public class CustomTextView extends TextView {

    private int cornesRadius;
    private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, gradientRadius, stroke_Width, strokeDashWidth, strokeDashGap, gradientAngle;
    private int solidColor, stroke_Color, gradientStartColor, gradientEndColor, gradientCenterColor, touchColor;
    private boolean gradientUseLevel;
    private int gradientType, gradientOrientation, shapeType;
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
        // Attributes are read by raw styleable index, so these indexes must match the declared
        // attribute order. Unset colors and sizes default to 0, and the enum-like ints default to
        // -1, meaning not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextview);
        solidColor = typedArray.getColor(1, 0);
        stroke_Color = typedArray.getColor(8, 0);
        gradientStartColor = typedArray.getColor(11, 0);
        gradientEndColor = typedArray.getColor(12, 0);
        touchColor = typedArray.getColor(0, 0);
        cornesRadius = (int) typedArray.getDimension(2, 0);
        topLeftRadius = (int) typedArray.getDimension(3, 0);
        topRightRadius = (int) typedArray.getDimension(4, 0);
        bottomLeftRadius = (int) typedArray.getDimension(5, 0);
        bottomRightRadius = (int) typedArray.getDimension(6, 0);
        stroke_Width = (int) typedArray.getDimension(7, 0);
        strokeDashWidth = (int) typedArray.getDimension(9, 0);
        strokeDashGap = (int) typedArray.getDimension(10, 0);
        gradientAngle = (int) typedArray.getDimension(14, 0);
        gradientRadius = (int) typedArray.getDimension(18, 0);
        gradientUseLevel = typedArray.getBoolean(13, false);
        gradientType = typedArray.getInt(17, -1);
        gradientOrientation = typedArray.getInt(15, -1);
        shapeType = typedArray.getInt(16, -1);
        typedArray.recycle();
        gradientDrawable = new GradientDrawable();
        // A dash width of 0 gives a solid stroke.
        gradientDrawable.setStroke(stroke_Width, stroke_Color, strokeDashWidth, strokeDashGap);
        // Setting an orientation turns the fill into a two-color gradient from start to end color.
        // Otherwise the fill is solidColor.
        if (gradientOrientation != -1) {
            gradientDrawable.setOrientation(getOrientation(gradientOrientation));
            gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        } else {
            gradientDrawable.setColor(solidColor);
        }
        if (shapeType != -1)
            gradientDrawable.setShape(shapeType);
        // Corner radii apply to every shape except OVAL, including when no shape is set. A nonzero
        // cornesRadius overrides the four per-corner values.
        if (shapeType != GradientDrawable.OVAL) {
            if (cornesRadius != 0)
                gradientDrawable.setCornerRadius(cornesRadius);
            else
                gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }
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
        // A touchColor of 0 turns off press feedback. DOWN fills with touchColor, and UP or CANCEL
        // fill with solidColor, which replaces any gradient colors. The event still goes on to
        // TextView, so clicks keep working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchColor != 0) {
                gradientDrawable.setColor(touchColor);
                setBackground(gradientDrawable);
                postInvalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchColor != 0) {
                gradientDrawable.setColor(solidColor);
                setBackground(gradientDrawable);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps the orientation attribute values 0 to 7 onto GradientDrawable.Orientation in this
     * order. Any other value returns null.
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
     * Takes a color value, while the stroke and gradient setters below take a color resource id
     * and resolve it.
     */
    public void setSolidColor(int color) {
        solidColor = color;
        gradientDrawable.setColor(solidColor);
        invalidate();
    }

    public void setStroke_Color(int strokeColor) {
        stroke_Color = getContext().getResources().getColor(strokeColor);
        gradientDrawable.setStroke(stroke_Width, stroke_Color, strokeDashWidth, strokeDashGap);
        invalidate();
    }

    /**
     * Both gradient setters rebuild the two-color array, so the fill becomes a gradient even if
     * none was set before.
     */
    public void setGradientStartColor(int startColor) {
        gradientStartColor = getContext().getResources().getColor(startColor);
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        invalidate();
    }

    public void setGradientEndColor(int endColor) {
        gradientEndColor = getContext().getResources().getColor(endColor);
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        invalidate();
    }
}
