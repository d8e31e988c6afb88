/*
 * Shows the drawable scaled to fit and centred, then overlays a square crop frame that is created
 * lazily from the image's on-screen bounds, drawn as a hole in a dimmed layer, and dragged but
 * never resized. An empty frameRect means the frame must be rebuilt; a new bitmap or a size change
 * empties it, and the next draw, touch or crop call recreates it centred. getRectBitmap maps the
 * frame back through the inverse image matrix to cut the matching bitmap pixels.
 */
package com.brivezo.view.cropimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪控件：图片居中完整显示，上面有一个可拖动的正方形裁剪框（圆形模式下显示为内切圆），
 * 框外变暗；getRectBitmap取出裁剪框下的原图部分。
 */
public class CropImageView extends ImageView {

    /**
     * A null cropMode, the default, draws and cuts a plain square.
     */
    public enum CropMode {
        /** 裁剪框显示为圆形 */
        CIRCLE
    }

    /**
     * Frame side as a fraction of the image's shorter displayed side; an image shown at 1000×600
     * gets a 480-pixel frame.
     */
    private static final float FRAME_SCALE = 0.8f;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    private final RectF imageRect = new RectF();
    private final Path overlayPath = new Path();

    private CropMode cropMode;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Black at roughly two-thirds opacity dims everything outside the frame.
        overlayPaint.setColor(0xAA000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // Stroke width of 2 dp converted to pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Emptied so the next ensureFrame centres a fresh frame on the new image.
        frameRect.setEmpty();
        requestLayout();
        invalidate();
    }

    /**
     * 图片在控件中显示的区域
     */
    private boolean updateImageRect() {
        Drawable d = getDrawable();
        // Before the first layout the width is 0 and the image matrix does not yet describe the
        // real placement.
        if (d == null || getWidth() == 0) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix maps intrinsic pixels into the padded content area; the padding offset
        // then turns that into view coordinates.
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        // False for a drawable whose mapped bounds are empty, which leaves the frame unbuilt.
        return !imageRect.isEmpty();
    }

    private void ensureFrame() {
        if (!updateImageRect()) {
            return;
        }
        // imageRect is refreshed on every call, but an existing frame keeps the position the user
        // dragged it to.
        if (frameRect.isEmpty()) {
            float size = Math.min(imageRect.width(), imageRect.height()) * FRAME_SCALE;
            float cx = imageRect.centerX();
            float cy = imageRect.centerY();
            // Example: imageRect (0,100)-(1000,700) gives size 480 and centre (500,400), so the
            // frame is (260,160)-(740,640).
            frameRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image moves with the view size, so the old frame position no longer matches and is
        // rebuilt.
        frameRect.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureFrame();
        if (frameRect.isEmpty()) {
            return;
        }
        overlayPath.reset();
        // With even-odd filling, the area covered by both the full rectangle and the inner shape
        // is left unfilled, cutting the hole.
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            // Half the width is the radius of the circle inscribed in the square frame.
            overlayPath.addCircle(frameRect.centerX(), frameRect.centerY(), frameRect.width() / 2, Path.Direction.CW);
        } else {
            overlayPath.addRect(frameRect, Path.Direction.CW);
        }
        canvas.drawPath(overlayPath, overlayPaint);
        if (cropMode == CropMode.CIRCLE) {
            canvas.drawCircle(frameRect.centerX(), frameRect.centerY(), frameRect.width() / 2, framePaint);
        } else {
            canvas.drawRect(frameRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureFrame();
        if (frameRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Consuming DOWN is needed to receive the following moves; a drag started anywhere
                // on the view moves the frame.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // The frame is moved but kept inside the displayed image.
                dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
                dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
                frameRect.offset(dx, dy);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 取出裁剪框（正方形）下的原图部分
     * @return 裁剪后的图片，没有图片时为null
     */
    public Bitmap getRectBitmap() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        ensureFrame();
        if (frameRect.isEmpty()) {
            // With no frame to map, the whole source bitmap is returned.
            return source;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF src = new RectF(frameRect);
        // Undoes the padding offset added in updateImageRect so the inverse matrix receives
        // content-area coordinates.
        src.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(src);
        // Mapped edges are rounded and clamped to the bitmap; e.g. at display scale 0.5 a frame
        // spanning x 260–740 becomes bitmap x 520–1480.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(source.getWidth(), Math.round(src.right));
        int bottom = Math.min(source.getHeight(), Math.round(src.bottom));
        // If clamping leaves no area, the whole source is returned instead of an empty crop.
        if (right <= left || bottom <= top) {
            return source;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }
}
