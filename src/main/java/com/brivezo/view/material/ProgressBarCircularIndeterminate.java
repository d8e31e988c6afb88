/*
 * Draws one arc that moves 8 degrees per frame while its sweep grows by 6 up to 270 and shrinks
 * back to 10, then requests the next frame while visible; the state advances inside onDraw, so
 * speed follows the frame rate.
 */
package com.brivezo.view.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Material风格的圆形无限进度条：一段圆弧一边旋转一边伸缩。
 */
public class ProgressBarCircularIndeterminate extends RelativeLayout {

    private static final int ARC_COLOR = Color.parseColor("#1E88E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float rotation;
    private float sweep = 10;
    private boolean growing = true;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ARC_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is a tenth of the smaller side with a 2-pixel floor; bounds are inset by it, e.g.
        // a 100-pixel view gets stroke 10 and bounds 10–90.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        arcBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(arcBounds, rotation, sweep, false, paint);

        rotation = (rotation + 8) % 360;
        if (growing) {
            sweep += 6;
            if (sweep >= 270) {
                growing = false;
            }
        } else {
            sweep -= 6;
            // While shrinking, the start moves an extra 6 degrees, 14 in all, so the tail catches
            // up with the head.
            rotation += 6;
            if (sweep <= 10) {
                growing = true;
            }
        }
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }
}
