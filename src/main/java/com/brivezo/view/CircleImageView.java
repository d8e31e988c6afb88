/*
 * An ImageView that lets the superclass draw the image. Unless a round radius is set, it then
 * paints a shade color over everything outside a centered circle, and optionally a circular border
 * stroke on top. Shade and border colors are ColorStateLists resolved against the current drawable
 * state, falling back to transparent. Pressing, or setting a new shade color, triggers a redraw so
 * the resolved colors follow the state.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

/**
 * 支持圆环和阴影的图像控件
 *
 */
public class CircleImageView extends ImageView {

    /**
     * 阴影颜色
     */
    protected ColorStateList mShadeColors;
    /**
     * 边框颜色
     */
    protected ColorStateList mBorderColors;
    /**
     * 边框宽度
     * 单位px
     */
    protected float mBorderWidth;
    /**
     * 边框内缩格式
     * 单位px
     */
    protected float mBorderPadding;
    /**
     * 圆角半径
     */
    protected float mRoundRadius;
    /**
     * Path of 图
     */
    protected Path mPath = new Path();
    /**
     * 阴影Paint
     */
    protected Paint mShadePaint = new Paint();
    /**
     * 边框Paint
     */
    protected Paint mBorderPaint = new Paint();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private int getColorRes(int id){
        return ResourceUtil.getColor(getContext(),id);
    }

    /**
     * 读取相关属性
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyle, 0);

        mShadeColors = typedArray.getColorStateList(R.styleable.CircleImageView_civShadeColor);
        mBorderColors = typedArray.getColorStateList(R.styleable.CircleImageView_civBorderColor);
        // Border width defaults to 2 dp, converted to pixels, when the attribute is absent.
        mBorderWidth = typedArray.getDimension(R.styleable.CircleImageView_civBorderWidth, ResourceUtil.dp2px(context, 2.0F));
        mBorderPadding = typedArray.getDimension(R.styleable.CircleImageView_civBorderPadding, 0);

        mRoundRadius = typedArray.getDimension(R.styleable.CircleImageView_civRoundRadius, 0);

        typedArray.recycle();

        mShadePaint.setAntiAlias(true);

        mBorderPaint.setAntiAlias(true);
        // A stroke paint draws the border as a ring centered on the radius computed in onDraw.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        // Inverse winding makes filling the circle path paint the area outside the circle, which
        // is how the shade masks the corners around the image.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * 根据状态获取边框颜色
     */
    private int getBorderColorByState() {
        if (mBorderColors != null) {
            int[] stateSet = getDrawableState();
            return mBorderColors.getColorForState(stateSet, getColorRes(R.color.transparent));
        } else {
            return getColorRes(R.color.transparent);
        }
    }

    /**
     * 根据状态获取阴影颜色
     */
    protected int getShadeColorByState() {
        if (mShadeColors != null) {
            int[] stateSet = getDrawableState();
            return mShadeColors.getColorForState(stateSet, getColorRes(R.color.transparent));
        } else {
            return getColorRes(R.color.transparent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any positive round radius skips all circle shading and border drawing, leaving the plain
        // image.
        if (mRoundRadius > 0){
            return;
        }
        //做切图处理
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();

        int wp = getWidth();
        int hp = getHeight();

        //圆的半径
        float r = (wp - paddingL - paddingR) / 2f;
        //原点坐标
        float x = wp / 2f, y = hp / 2f;

        canvas.save();

        mPath.reset();
        mPath.addCircle(x, y, r, Path.Direction.CCW);
        //绘制阴影
        mShadePaint.setColor(getShadeColorByState());
        // With the transparent fallback this fill is invisible, so without a shade color the image
        // appears unmasked.
        canvas.drawPath(mPath, mShadePaint);

        //绘制边框
        if (mBorderColors != null) {
            //边框半径
            float br = wp / 2f - mBorderPadding - mBorderWidth / 2;
            mBorderPaint.setColor(getBorderColorByState());
            canvas.drawCircle(x, y, br, mBorderPaint);
        }


        canvas.restore();

    }



    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws so the pressed state is resolved again into shade and border colors.
        invalidate();
    }

    /**
     * Passing null falls back to a transparent shade, which removes the visible mask.
     */
    public void setShadeColor(ColorStateList shadeColor) {
        this.mShadeColors = shadeColor;
        invalidate();
    }
}
