/*
 * Attaches to an ImageView as its touch and global-layout listener, switches it to matrix scaling,
 * and draws the image through a base fit-centre matrix followed by a user matrix that holds zoom
 * and pan. Pinches, double taps and single-finger drags all edit the user matrix, then pass
 * through checkAndDisplayMatrix, which re-centres or clamps the result and pushes the combined
 * matrix to the view. Size changes and update() recompute the base and reset the user matrix, so
 * zoom is lost each time.
 */
package com.lorvalio.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 让 ImageView 支持双指缩放、拖动和双击放大。图片先按居中适配显示，
 * 缩放在此基础上进行；轻点图片回调 OnPhotoTapListener，长按交给 ImageView 自己的长按监听。
 * 图片没有放大或已拖到边缘时，横向拖动交还给外层（如 ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Zoom limits relative to the fit-centre size; the double-tap cycle steps through all three.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    /**
     * 居中适配的基础矩阵
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * 用户缩放、拖动叠加的矩阵
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffers. getDisplayRect returns the shared rectangle, so a caller must copy any value
     * it needs before the next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    /**
     * Last view size handled; onGlobalLayout recomputes the base only when the size changes.
     */
    private int mLastWidth, mLastHeight;
    private float mLastX, mLastY;
    private boolean mDragging;
    /**
     * Cleared once a second finger lands, so a pinch never hands the gesture back to the parent;
     * it is set again on each new gesture.
     */
    private boolean mAllowParentIntercept = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // setImageMatrix takes effect only with the MATRIX scale type.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Applies only if there is room in the pinch direction: growing below 3 or
                // shrinking above 1. Example: scale 2.8 × factor 1.2 is 3.36, clamped to 3, so the
                // applied step is 3 / 2.8 ≈ 1.07.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float real = target / scale;
                    // Scaling about the focus point keeps the spot between the fingers still
                    // before clamping moves it.
                    mSuppMatrix.postScale(real, real, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Taps outside the displayed image, such as on empty bands beside it, report
                    // nothing. Inside, positions become fractions: x 300 on a rectangle from 100
                    // to 500 gives 0.5.
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        float xResult = (e.getX() - rect.left) / rect.width();
                        float yResult = (e.getY() - rect.top) / rect.height();
                        mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击在 1 → 2 → 3 → 1 倍之间循环
                float scale = getScale();
                float target;
                if (scale < MID_SCALE) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                // Scaling by target / scale about the tap point lands exactly on the target, e.g.
                // 2 to 3 uses a factor of 1.5.
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // This listener consumes every touch, so the view's own long-click listener is
                // reached only through performLongClick.
                mImageView.performLongClick();
            }
        });
    }

    /**
     * 图片更换后调用：按新图片重新计算居中适配并重置缩放
     */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass; the size check keeps ordinary relayouts from resetting the
        // user's zoom.
        int width = mImageView.getWidth();
        int height = mImageView.getHeight();
        if (width != mLastWidth || height != mLastHeight) {
            mLastWidth = width;
            mLastHeight = height;
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable nothing is consumed, and the view handles touches itself.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Claims the gesture on first touch; a horizontal drag that cannot move the
                    // image releases it later.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDragging = false;
                mAllowParentIntercept = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mAllowParentIntercept = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking switches to the other (index 1 if
                // pointer 0 lifted, otherwise 0), so the next move does not jump.
                int remainIndex = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = ev.getX(remainIndex);
                mLastY = ev.getY(remainIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch in progress; otherwise the last point
                // still follows the first pointer, so a drag after a pinch starts from there.
                if (!mScaleDetector.isInProgress() && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - mLastX;
                    float dy = ev.getY() - mLastY;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    if (!mDragging && (Math.abs(dx) > 0 || Math.abs(dy) > 0)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        boolean moved = dragBy(dx, dy);
                        // 没有放大或已到左右边缘时，横向拖动交给外层
                        if (!moved && mAllowParentIntercept && parent != null && Math.abs(dx) >= Math.abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Below the minimum scale, the user matrix is cleared back to plain fit-centre.
                if (getScale() < MIN_SCALE) {
                    mSuppMatrix.reset();
                    checkAndDisplayMatrix();
                }
                break;
        }
        // Both detectors see every event after the manual handling, including events already used
        // for dragging.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * 拖动图片，返回横向是否真的移动了
     */
    private boolean dragBy(float dx, float dy) {
        // Compares the left edges before and after clamping. Example: an unzoomed image narrower
        // than the view is re-centred, so its left edge stays put and false is returned; the
        // half-pixel margin absorbs rounding.
        RectF before = getDisplayRect();
        if (before == null) {
            return false;
        }
        float left = before.left;
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF after = getDisplayRect();
        return after != null && Math.abs(after.left - left) > 0.5f;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Length of the first column, sqrt(scaleX² + skewY²), which is just scaleX when there is
        // no rotation. Only the user matrix is read, so 1 means fit-centre.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    private Matrix getDrawMatrix() {
        // Base first, then user, so gesture focus points are applied in view coordinates.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 限制图片不能拖出可见区域：比控件小的方向居中，比控件大的方向不留空白
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float deltaX = 0, deltaY = 0;
        // Example: view 1000 tall, image 600 tall with top 50 gives deltaY = 200 − 50 = 150,
        // centring it; an image 1500 tall with top 30 moves up by 30.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // The correction goes into the user matrix, so later gestures start from the clamped
        // state.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 以居中适配（FIT_CENTER）计算基础矩阵
     */
    private void updateBaseMatrix(Drawable d) {
        if (d == null) {
            return;
        }
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        // With zero view size or no intrinsic size, the base stays identity and the image draws at
        // its natural size until a later layout.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // The user matrix is reset every time, so each re-fit starts at scale 1.
        mSuppMatrix.reset();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    public interface OnPhotoTapListener {
        /**
         * 轻点图片时回调
         *
         * @param view 图片控件
         * @param x    点击位置占图片显示宽度的比例（0~1）
         * @param y    点击位置占图片显示高度的比例（0~1）
         */
        void onPhotoTap(View view, float x, float y);
    }
}
