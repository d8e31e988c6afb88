/*
 * Turns a Gallery into a cover flow by enabling static transformations, so the Gallery asks
 * getChildStaticTransformation for each child as it draws. There each child's horizontal distance
 * from the centre becomes a value in -1..1 that blends alpha, saturation (passed to the wrapper),
 * Y-axis rotation through a Camera, and scale between their centre and edge values.
 * getChildDrawingOrder draws the selected child last so it overlaps its neighbours.
 */
package com.brivezo.view.fancy;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;
import android.view.animation.Transformation;

/**
 * 封面流：横向Gallery，离中心越远的项越暗、越小、饱和度越低并绕Y轴转动（幅度由各setter设定，
 * 值为1或0时没有该效果）。每项须是FancyCoverFlowItemWrapper（由FancyCoverFlowAdapter生成）。
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * Reflection defaults: 40% of the item height, a 20-pixel gap, and off.
     */
    private float reflectionRatio = 0.4f;
    private int reflectionGap = 20;
    private boolean reflectionEnabled = false;

    /**
     * A value of 1 for any of these three skips that effect entirely.
     */
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    /**
     * Rotation in degrees reached at full distance from the centre; 0 disables it.
     */
    private int maxRotation = 75;
    private float scaleDownGravity = 0.5f;

    private final Camera transformationCamera = new Camera();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag the ViewGroup never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    /**
     * 最边上的项的透明度（1为不透明）
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        // Stored as well, because the overridden getChildStaticTransformation uses it to fade by
        // distance.
        this.unselectedAlpha = unselectedAlpha;
    }

    /**
     * 最边上的项的饱和度（1为原色，0为灰色）
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    /**
     * 最边上的项的缩放比例
     */
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /**
     * 最边上的项绕Y轴转动的角度
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * 缩小时固定的位置：0顶部，0.5中间，1底部
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The selected child is drawn last, on top of its neighbours.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // When the selected item is off screen, the default order is kept.
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // Example with 5 children and the selected one at index 2: i = 0,1,2,3,4 give 0,1,3,4,2.
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Every child must be a FancyCoverFlowItemWrapper or this cast throws.
        FancyCoverFlowItemWrapper item = (FancyCoverFlowItemWrapper) child;
        // Asks the item to redraw so the saturation set below takes effect.
        item.postInvalidate();

        int coverFlowWidth = getWidth();
        int coverFlowCenter = coverFlowWidth / 2;
        int childWidth = item.getWidth();
        int childHeight = item.getHeight();
        int childCenter = item.getLeft() + childWidth / 2;

        // Effects grow from 0 at the centre to 1 when the child centre is half a flow plus half a
        // child away.
        float actionDistance = (coverFlowWidth + childWidth) / 2.0f;
        // Example: a 1000-pixel flow with a 200-pixel child centred at 800 gives (800 - 500) / 600
        // = 0.5; the result is clamped to -1..1.
        float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (childCenter - coverFlowCenter) / actionDistance));
        float amount = Math.abs(effectsAmount);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (unselectedAlpha != 1) {
            // Linear blend from 1 at the centre to the edge value; with edge alpha 0.4 and amount
            // 0.5 the alpha is 0.7.
            t.setAlpha((unselectedAlpha - 1) * amount + 1);
        }

        if (unselectedSaturation != 1) {
            item.setSaturation((unselectedSaturation - 1) * amount + 1);
        }

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            transformationCamera.save();
            // The sign follows the side, so items left and right of the centre turn opposite ways;
            // at 0.5 with 75 degrees the angle is -37.5.
            transformationCamera.rotateY(-effectsAmount * maxRotation);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
            // The translations move the pivot from the child's top-left corner to its centre.
            matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            matrix.postTranslate(childWidth / 2f, childHeight / 2f);
        }

        // Scaling is applied after any rotation, around the horizontal centre and the height
        // fraction in scaleDownGravity; gravity 1 keeps the bottom edge fixed.
        if (unselectedScale != 1) {
            float zoom = (unselectedScale - 1) * amount + 1;
            float translateX = childWidth / 2.0f;
            float translateY = childHeight * scaleDownGravity;
            matrix.postTranslate(-translateX, -translateY);
            matrix.postScale(zoom, zoom);
            matrix.postTranslate(translateX, translateY);
        }
        // Returning true makes the ViewGroup apply the transformation.
        return true;
    }

    /**
     * 封面流中项的布局参数
     */
    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
