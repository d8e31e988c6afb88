/*
 * Shows one bitmap drawn into a destination rectangle, dstRect, which a one-finger drag moves and
 * a two-finger pinch resizes; a tap goes to a separate click listener. Every image setter turns
 * its input into a bitmap and passes it to setBitmapInternal, which works out viewRect (the padded
 * view area), its center and the starting dstRect. onDraw redoes that layout whenever the view
 * size changes, and otherwise draws the whole bitmap into dstRect. onTouchEvent tracks a touch
 * mode and calls translateDstRect, or canScale and then scaleDstRect, which keep the rectangle in
 * bounds through limitDstRect and fitDstRectOnZoomOut. Pinch zoom works only when fitToView is
 * set.
 */
package com.brivezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brivezo.log.Log;

/**
 * 图片缩放组件
 */
public class ScaleImageView extends ImageView
{
    /**
     * Last view size seen by onDraw or setBitmapInternal. It is 0 until the first layout, and
     * onDraw compares it with the current size to detect a resize.
     */
    protected int width;
    protected int height;
    /**
     * Becomes true once the first finger travels more than 15 px or a second finger lands; it
     * stops the tap from counting as a click.
     */
    private boolean moved;

    /**
     * 1 = drag with one finger, 2 = pinch, 0 = no gesture after a second finger lifts, until the
     * next down.
     */
    private int touchMode;

    /**
     * Current distance between the two fingers in pixels, not a ratio.
     */
    private float scale;

    private Bitmap bitmap;

    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();
    private PointF prevPoint = new PointF();
    private PointF secondPoint = new PointF();

    /**
     * The source rectangle covers the whole bitmap; viewRect is the view minus its padding.
     */
    private Rect bitmapRect = new Rect();
    private Rect viewRect = new Rect();
    /**
     * Copy of dstRect taken before each pinch step, used as the base for scaling.
     */
    private RectF oldDstRect = new RectF();
    private RectF dstRect = new RectF();

    /**
     * Finger distance at the previous pinch step, so each step scales by the change since that
     * step.
     */
    private float oldDist = 1f;
    /**
     * Zoom anchor while the image is larger than the view.
     */
    private PointF midPoint = new PointF();

    private OnClickListener clickListener;

    /**
     * Picks the initial layout (fit the view or natural size) and whether pinching is allowed.
     */
    private boolean fitToView;

    private PointF center = new PointF();

    public ScaleImageView(Context context)
    {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Euclidean distance between pointers 0 and 1, for example (0,0) and (30,40) give 50; it needs
     * at least two pointers.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * drawable转bitmap
     * 
     * @param drawable
     * @return bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable == null) return null;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size give null here, which clears the image.
        if (width <= 0 || height <= 0) return null;
        // Keeps an alpha channel only when the drawable is not opaque; opaque ones use the smaller
        // 565 format.
        Bitmap bitmap = Bitmap.createBitmap(width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Keeps the current size and moves the rectangle so its middle sits at the view center.
     */
    private void centerDstRect()
    {
        float offsetX = dstRect.width();
        float offsetY = dstRect.height();
        dstRect.set(center.x - offsetX / 2,
                center.y - offsetY / 2,
                center.x + offsetX / 2,
                center.y + offsetY / 2);
    }

    private void translateDstRect(int dx, int dy)
    {
        // Dragging only works when the image is bigger than the view in at least one dimension;
        // otherwise the drag is ignored.
        if (dstRect.width() > viewRect.width() || dstRect.height() > viewRect.height())
        {
            RectF oldDstRect = new RectF(dstRect);
            dstRect.set(oldDstRect.left + dx,
                    oldDstRect.top + dy,
                    oldDstRect.right + dx,
                    oldDstRect.bottom + dy);
            limitDstRect();
        }
    }

    private void setBitmapInternal(Bitmap src, boolean isResizing)
    {
        // The same bitmap is skipped unless isResizing. onDraw uses that to redo the layout once
        // the size is known.
        // The parent constructor can call this before the fields are set. The layout then runs on
        // the first draw.
        if (bitmapRect == null)
        {
            bitmap = src;
            return;
        }
        if (bitmap == src && !isResizing) return;
        if (src == null)
        {
            bitmap = null;
            bitmapRect.setEmpty();
            invalidate();
        }
        else
        {
            bitmap = src;
            bitmapRect.set(0, 0, src.getWidth(), src.getHeight());
            // Falls back to the measured size when onDraw has not recorded a size yet.
            if (width <= 0) width = getMeasuredWidth();
            if (height <= 0) height = getMeasuredHeight();
            viewRect.set(getPaddingLeft(),
                    getPaddingTop(),
                    width - getPaddingRight(),
                    height - getPaddingBottom());

            // The sums are halved in integer arithmetic, so left 0 and right 101 give a center x
            // of 50.
            center = new PointF((viewRect.left + viewRect.right) / 2, (viewRect.top + viewRect.bottom) / 2);

            int bmWidth = bitmapRect.width();
            int bmHeight = bitmapRect.height();
            // These locals shadow the fields and hold the padded size, not the full view size.
            int width = viewRect.width();
            int height = viewRect.height();

            if (!fitToView)
            {
                // Natural size, centered. The halving drops odd pixels: a 101 px wide bitmap gets
                // a 100 px wide rectangle.
                int hW = bmWidth >> 1;
                int hH = bmHeight >> 1;
                dstRect.set(center.x - hW, center.y - hH, center.x + hW, center.y + hH);
            }
            else
            {
                // A bitmap under a third of the view in both dimensions keeps its natural size;
                // otherwise it fills the width with its ratio kept, or the height if that
                // overflows. For example, a 900x1200 view with a 400x300 bitmap gives 900x675, and
                // the margin (1200-675)/2 = 262 puts top at 262.
                int maxW = width / 3;
                int maxH = height / 3;
                float newHeight;
                float newWidth;
                if (bmWidth < maxW && bmHeight < maxH)
                {
                    newWidth = bmWidth;
                    newHeight = bmHeight;
                }
                else
                {
                    float ratio = (float) bmWidth / bmHeight;
                    newWidth = viewRect.width();
                    newHeight = newWidth / ratio;
                    if (newHeight > viewRect.height())
                    {
                        newHeight = viewRect.height();
                        newWidth = newHeight * ratio;
                    }
                }
                int excessWidth = (int) (viewRect.width() - newWidth) / 2;
                int excessHeight = (int) (viewRect.height() - newHeight) / 2;
                dstRect.set(viewRect.left + excessWidth,
                        viewRect.top + excessHeight,
                        viewRect.right - excessWidth,
                        viewRect.bottom - excessHeight);
            }

            // The new rectangle needs a redraw, and the size may have changed, so layout is
            // requested as well.
            invalidate();
            requestLayout();
        }
    }

    /**
     * Scales the rectangle snapshot by deltaS around an anchor: midPoint while the image exceeds
     * the view, otherwise the view center. For example, left 100, anchor x 300 and deltaS 1.2 give
     * 300 - 200*1.2 = 60.
     */
    private void scaleDstRect(RectF srcRect, float deltaS)
    {
        if (dstRect.width() > viewRect.width() || dstRect.height() > viewRect.height())
        {
            dstRect.left = midPoint.x - (midPoint.x - srcRect.left) * deltaS;
            dstRect.top = midPoint.y - (midPoint.y - srcRect.top) * deltaS;
            dstRect.right = midPoint.x + (srcRect.right - midPoint.x) * deltaS;
            dstRect.bottom = midPoint.y + (srcRect.bottom - midPoint.y) * deltaS;
        }
        else
        {
            dstRect.left = center.x - (center.x - srcRect.left) * deltaS;
            dstRect.top = center.y - (center.y - srcRect.top) * deltaS;
            dstRect.right = center.x + (srcRect.right - center.x) * deltaS;
            dstRect.bottom = center.y + (srcRect.bottom - center.y) * deltaS;
        }

        // 将缩放后的图片大小调整为正常大小
        fitDstRectOnZoomOut(deltaS);

        // Once the image is smaller than the view in both dimensions, it is put back in the
        // middle.
        if (dstRect.width() < viewRect.width() && dstRect.height() < viewRect.height()) centerDstRect();
    }

    /**
     * Zooming in is allowed while the image is under twice the padded view size in both
     * dimensions. Zooming out is allowed while it is larger than the view (for bitmaps bigger than
     * the view) or larger than its natural size (for smaller bitmaps). For example, a 1080 px wide
     * view stops zooming in once dstRect reaches 2160 px.
     */
    private boolean canScale(float deltaS)
    {
        if (deltaS > 1f)
        {
            // 控制放大大小
            return dstRect.width() < viewRect.width() * 2 && dstRect.height() < viewRect.height() * 2;
        }
        else
        {
            int bmWidth = bitmapRect.width();
            int bmHeight = bitmapRect.height();

            if (bmWidth > width || bmHeight > height)
            {
                return dstRect.width() > viewRect.width() + 0 || dstRect.height() > viewRect.height() + 0;
            }
            else
            {
                return dstRect.width() > bmWidth || dstRect.height() > bmHeight;
            }
        }
    }

    /**
     * Keeps the rectangle's size and shifts it. An image wider than the view may not leave a gap
     * at x = 0 or at viewRect.right; a narrower one must stay between them. For example, left 50
     * and right 1250 with viewRect.right 1080 become 0 and 1200. The vertical axis works the same
     * way.
     */
    private void limitDstRect()
    {
        // 控制平移并矫正边界
        if (dstRect.width() > viewRect.width())
        {
            if (dstRect.left > 0)
            {
                float undistensibleLen = Math.abs(dstRect.left);
                dstRect.left = 0;
                dstRect.right = dstRect.right - undistensibleLen;
            }

            if (dstRect.right < viewRect.right)
            {
                float undistensibleLen = Math.abs(dstRect.right - viewRect.right);
                dstRect.right = viewRect.right;
                dstRect.left = dstRect.left + undistensibleLen;
            }
        }
        else
        {
            if (dstRect.left < 0)
            {
                float undistensibleLen = Math.abs(dstRect.left);
                dstRect.left = 0;
                dstRect.right = dstRect.right + undistensibleLen;
            }

            if (dstRect.right > viewRect.right)
            {
                float undistensibleLen = Math.abs(dstRect.right - viewRect.right);
                dstRect.right = viewRect.right;
                dstRect.left = dstRect.left - undistensibleLen;
            }
        }

        if (dstRect.height() > viewRect.height())
        {
            if (dstRect.top > 0)
            {
                float undistensibleLen = Math.abs(dstRect.top);
                dstRect.top = 0;
                dstRect.bottom = dstRect.bottom - undistensibleLen;
            }

            if (dstRect.bottom < viewRect.bottom)
            {
                float undistensibleLen = Math.abs(dstRect.bottom - viewRect.bottom);
                dstRect.bottom = viewRect.bottom;
                dstRect.top = dstRect.top + undistensibleLen;
            }
        }
        else
        {
            if (dstRect.top < 0)
            {
                float undistensibleLen = Math.abs(dstRect.top);
                dstRect.top = 0;
                dstRect.bottom = dstRect.bottom + undistensibleLen;
            }

            if (dstRect.bottom > viewRect.bottom)
            {
                float undistensibleLen = Math.abs(dstRect.bottom - viewRect.bottom);
                dstRect.bottom = viewRect.bottom;
                dstRect.top = dstRect.top - undistensibleLen;
            }
        }
    }

    /**
     * Applies only when zooming out. A bitmap larger than the view snaps to the largest fit that
     * keeps its ratio once it fits inside the view: 2000x1000 in a 1000x1000 view becomes
     * 1000x500. A smaller bitmap snaps back to its natural size once it is no larger than that.
     */
    private void fitDstRectOnZoomOut(float deltaS)
    {
        if (deltaS < 1)
        {
            int bmWidth = bitmapRect.width();
            int bmHeight = bitmapRect.height();

            if (bmWidth > width || bmHeight > height)
            {
                if (dstRect.width() <= viewRect.width() + 0 && dstRect.height() <= viewRect.height() + 0)
                {
                    float newWidth = viewRect.width() + 0;
                    float newHeight = bmHeight * newWidth / bmWidth;
                    if (newHeight > viewRect.height() + 0)
                    {
                        newHeight = viewRect.height() + 0;
                        newWidth = bmWidth * newHeight / bmHeight;
                    }
                    dstRect.set(center.x - newWidth / 2,
                            center.y - newHeight / 2,
                            center.x + newWidth / 2,
                            center.y + newHeight / 2);
                }
            }
            else
            {
                if (dstRect.width() > bmWidth || dstRect.height() > bmHeight)
                {
                    return;
                }
                dstRect.set(center.x - bmWidth / 2.0f,
                        center.y - bmHeight / 2.0f,
                        center.x + bmWidth / 2.0f,
                        center.y + bmHeight / 2.0f);
            }
        }
    }

    /**
     * Returns the live rectangle rather than a copy, so changes made by the caller move the drawn
     * image.
     */
    public RectF getDstRect()
    {
        return dstRect;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // A draw with a new size only records the size and rebuilds the layout. The
        // invalidate inside setBitmapInternal triggers the real draw.
        if (width != getWidth() || height != getHeight())
        {
            width = getWidth();
            height = getHeight();

            if (width != 0 && height != 0)
            {
                setBitmapInternal(bitmap, true);
            }

            return;
        }

        // Nothing is drawn while there is no bitmap or it has no area.
        if (bitmap == null || bitmapRect.width() == 0 || bitmapRect.height() == 0) return;

        Log.d("widget.ScaleView", "-- onDraw: viewRect: " + viewRect + ", bmRect: " + bitmapRect + ", dstRect: "
                + dstRect);

        // Draws the whole bitmap stretched into dstRect, without a paint.
        canvas.drawBitmap(bitmap, bitmapRect, dstRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking removes the pointer index, so a second finger is reported as
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN)
        {
            moved = false;

            downPoint.set(event.getX(), event.getY());
            lastPoint.set(downPoint);

            touchMode = 1;
        }
        else if (action == MotionEvent.ACTION_POINTER_DOWN)
        {
            moved = true;

            secondPoint.set(event.getX(1), event.getY(1));

            oldDist = spacing(event);

            // The anchor uses the first finger's down position, not where that finger is now.
            midPoint.set((downPoint.x + event.getX(1)) / 2, (downPoint.y + event.getY(1)) / 2);

            // Fingers closer than 10 px stay in drag mode.
            if (oldDist > 10f) touchMode = 2;
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            float moveX = event.getX();
            float moveY = event.getY();
            // A tap is an up within 15 px of the down, with no earlier movement and no second
            // finger.
            if (Math.abs(moveX - downPoint.x) < 15 && Math.abs(moveY - downPoint.y) < 15 && !moved)
            {
                if (clickListener != null) clickListener.onClick(this);
            }
        }
        else if (action == MotionEvent.ACTION_POINTER_UP)
        {
            // The remaining finger does not drag until a new down starts mode 1 again.
            touchMode = 0;
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            // Movement is measured against the previous move event, so the drag follows the finger
            // step by step.
            prevPoint.set(lastPoint);

            lastPoint.set(event.getX(0), event.getY(0));

            float deltaX = lastPoint.x - prevPoint.x;
            float deltaY = lastPoint.y - prevPoint.y;

            if (!moved)
            {
                if (Math.abs(lastPoint.x - downPoint.x) > 15 || Math.abs(lastPoint.y - downPoint.y) > 15)
                {
                    moved = true;
                }
            }

            if (touchMode == 1)
            {
                translateDstRect((int) deltaX, (int) deltaY);
                postInvalidate();
            }
            else if (touchMode == 2 && fitToView)
            {
                scale = spacing(event);

                if (scale > 10f)
                {
                    float deltaS = scale / oldDist;

                    oldDstRect.set(dstRect);
                    // The base distance moves forward even when canScale refuses the step, so a
                    // refused pinch does not build up a jump.
                    oldDist = scale;

                    if (canScale(deltaS))
                    {
                        scaleDstRect(oldDstRect, deltaS);
                        postInvalidate();
                    }
                }
            }
        }

        // Every event is consumed so that move and up events keep arriving for the gesture.
        return true;
    }

    /**
     * onTouchEvent never calls the superclass, so a listener set with setOnClickListener is not
     * triggered by taps; taps go to this listener instead.
     */
    public void setIOnClickViewListener(OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        // A plain bitmap defaults to fit-to-view with pinch enabled.
        fitToView = true;
        setBitmapInternal(bitmap, false);
    }

    public void setImageBitmap(Bitmap bm, boolean keepRatio)
    {
        // false shows the bitmap at its natural size and turns pinch zoom off.
        this.fitToView = keepRatio;
        setBitmapInternal(bm, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Leaves fitToView as it was.
        setBitmapInternal(drawableToBitmap(drawable), false);
    }

}
