/*
 * An ImageSpan that centres its drawable on the vertical middle of the surrounding text. getSize
 * reports the image width and widens the line's font metrics when the image is taller than the
 * text, and draw translates the canvas so the image's centre meets the text's centre.
 */
package com.lorvalio.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片Span
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * 宽度取图片宽度；行高不足以放下图片时，按图片高度以文字中线为中心扩展行高
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Ascent is negative, so centerY is measured from the baseline. Example: ascent −40
            // and descent 10 give a height of 50 and a centre of −15, so a 70 px image needs
            // ascent −50 and descent 20.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fontMetricsInt.ascent = Math.min(fmPaint.ascent, centerY - drHeight / 2);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.descent = Math.max(fmPaint.descent, centerY + drHeight / 2);
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
        // Width comes from the right edge of the bounds, so a drawable with unset bounds gives a
        // zero-width span.
        return rect.right;
    }

    /**
     * 图片中心与所在行文字的中线对齐
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // y is the baseline, so this is the same centre as in getSize. Example: baseline 100,
        // ascent −40, descent 10 gives 85.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
