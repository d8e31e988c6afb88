/*
 * Wraps the item's first child, sizing itself to that child plus room below for an optional
 * reflection. When saturation is not 1, dispatchDraw draws through an offscreen layer whose paint
 * carries a ColorMatrix filter, so both the child and its reflection are desaturated. The
 * reflection is rendered into a reused bitmap: the child drawn upside down, then masked with a
 * fading gradient. The reflection setters request layout only when a value changes, because those
 * values change the measured height.
 */
package com.brivezo.view.fancy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封面流中包住一项内容视图的容器：按FancyCoverFlow给出的饱和度绘制内容，并可在下方画出渐隐的倒影。
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

    private float reflectionRatio;
    private int reflectionGap;
    private boolean reflectionEnabled;

    /**
     * 1 leaves colours unchanged; FancyCoverFlow sets it during each transformation pass.
     */
    private float saturation = 1f;
    private final Paint saturationPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    private final Paint reflectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap reflectionBitmap;

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
        // DST_IN keeps the destination pixels scaled by the source alpha, so the gradient drawn
        // later acts as a fade mask.
        reflectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        if (this.reflectionEnabled != reflectionEnabled) {
            this.reflectionEnabled = reflectionEnabled;
            // The measured height depends on this value, so a new layout is needed.
            requestLayout();
        }
    }

    public void setReflectionRatio(float reflectionRatio) {
        if (this.reflectionRatio != reflectionRatio) {
            this.reflectionRatio = reflectionRatio;
            requestLayout();
        }
    }

    public void setReflectionGap(int reflectionGap) {
        if (this.reflectionGap != reflectionGap) {
            this.reflectionGap = reflectionGap;
            requestLayout();
        }
    }

    void setSaturation(float saturation) {
        // FancyCoverFlow calls this on every pass, so the filter is rebuilt only when the value
        // differs.
        if (this.saturation != saturation) {
            this.saturation = saturation;
            colorMatrix.setSaturation(saturation);
            saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Only the first child is measured and laid out; others are ignored.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            if (reflectionEnabled) {
                // Example: a 300-pixel child with ratio 0.4 and gap 20 measures 300 × 1.4 + 20 =
                // 440.
                height = (int) (height * (1 + reflectionRatio) + reflectionGap);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The child sits at the top-left; the extra measured height stays empty for the
            // reflection.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean desaturate = saturation != 1f;
        if (desaturate) {
            // Everything drawn until restore, including the reflection, is composited through the
            // saturation filter.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), saturationPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (reflectionEnabled && getChildCount() > 0) {
            drawReflection(canvas, getChildAt(0));
        }
        if (desaturate) {
            canvas.restore();
        }
    }

    private void drawReflection(Canvas canvas, View child) {
        int w = child.getWidth();
        int h = child.getHeight();
        // Truncated to whole pixels, e.g. 300 × 0.4 = 120.
        int reflectionHeight = (int) (h * reflectionRatio);
        if (w <= 0 || reflectionHeight <= 0) {
            return;
        }
        // The bitmap is reused across frames and reallocated only when the size changes.
        if (reflectionBitmap == null || reflectionBitmap.getWidth() != w
                || reflectionBitmap.getHeight() != reflectionHeight) {
            reflectionBitmap = Bitmap.createBitmap(w, reflectionHeight, Bitmap.Config.ARGB_8888);
        }
        // Cleared first so the previous frame's pixels do not mix with the new drawing.
        reflectionBitmap.eraseColor(0);
        Canvas reflectionCanvas = new Canvas(reflectionBitmap);
        // The bottom part of the child, flipped upside down.
        Matrix flip = new Matrix();
        // Scale by -1 then shift by h maps child row y to h - y, so the child's bottom lands at
        // the bitmap's top; with h 300 and height 120 only rows 180–300 fit.
        flip.setScale(1, -1);
        flip.postTranslate(0, h);
        reflectionCanvas.concat(flip);
        child.draw(reflectionCanvas);
        // Reset so the gradient rectangle is in plain bitmap coordinates.
        reflectionCanvas.setMatrix(null);
        // Alpha 0x70 at the top fading to 0 at the bottom; with DST_IN this scales the
        // reflection's own alpha.
        reflectionPaint.setShader(new LinearGradient(0, 0, 0, reflectionHeight, 0x70FFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
        reflectionCanvas.drawRect(0, 0, w, reflectionHeight, reflectionPaint);
        // Placed below the child plus the gap, inside the extra height reserved in onMeasure.
        canvas.drawBitmap(reflectionBitmap, 0, h + reflectionGap, null);
    }
}
