/*
 * Draws the scanning overlay over the camera preview, centring a rectangle on the canvas that
 * takes its size from the camera manager's framing rect. The area outside the rectangle is masked,
 * and an optional border and L-shaped corner marks are drawn on its edge. While the corner weight
 * is above zero, each draw also moves a scan line drawable down the frame and paints candidate
 * result points, then asks for a redraw of the frame area 10 ms later, which keeps the animation
 * running. Colours, sizes and the line drawable come from the ZXingScanView styleable attributes.
 */
package com.brivezo.lib.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brivezo.lib.zxing.R;
import com.brivezo.lib.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码区的界面
 */
public final class ViewfinderView extends View {

	// 扫描线当前位置
	private int scanLineY;

	/**
	 * Set on the first draw that finds a framing rect, so that scanLineY starts at the top edge of
	 * the frame.
	 */
	boolean initialized;

	/**
	 * Points added since the last draw; onDraw swaps in a new empty set each time it paints them.
	 */
	private Collection<ResultPoint> possibleResultPoints;

	/**
	 * The points painted on the previous draw, painted once more at a smaller size; null once a
	 * draw finds no new points.
	 */
	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * Defaults to 0, fully transparent, when the attribute is absent.
	 */
	private final int focusPointColor;
	// xml参数定义
	private int maskColor;
	// 扫码框边框颜色
	private int maskBorderColor;
	private float maskBorderWidth;
	// 取景框4个角颜色
	private int maskCornerColor;
	private float maskCornerWidth;

	private float maskCornerWeight;
	// 扫描线资源文件
	private Drawable maskLineDrawable;
	// 扫描线左右边距
	private int maskLinePadding;

	private float maskPadding;

	private Paint maskPaint, borderPaint, cornerPaint, pointPaint;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		possibleResultPoints = new HashSet<ResultPoint>(5);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ZXingScanView);
		maskColor = ta.getColor(R.styleable.ZXingScanView_zxsMaskColor,
				Color.WHITE);
		maskBorderColor = ta.getColor(
				R.styleable.ZXingScanView_zxsMaskBorderColor, Color.WHITE);
		maskBorderWidth = ta.getDimension(
				R.styleable.ZXingScanView_zxsMaskBorderWidth, 0F);
		maskCornerWidth = ta.getDimension(
				R.styleable.ZXingScanView_zxsMaskCornerWidth, 0F);

		maskCornerWeight = ta.getDimension(
				R.styleable.ZXingScanView_zxsMaskCornerWeight, 0F);
		maskCornerColor = ta.getColor(
				R.styleable.ZXingScanView_zxsMaskCornerColor, Color.WHITE);
		maskLineDrawable = ta
				.getDrawable(R.styleable.ZXingScanView_zxsMaskLineDrawable);
		maskLinePadding = ta.getDimensionPixelOffset(
				R.styleable.ZXingScanView_zxsMaskLinePadding, 0);
		maskPadding = ta.getDimension(R.styleable.ZXingScanView_zxsMaskPadding,
				0F);

		focusPointColor = ta.getColor(
				R.styleable.ZXingScanView_zxsMaskFocusPointColor, 0);
		ta.recycle();

		// 取景框外的背景颜色-暗色调
		maskPaint = new Paint();
		maskPaint.setColor(maskColor);
		// 取景框边框颜色
		borderPaint = new Paint();
		borderPaint.setColor(maskBorderColor);
		borderPaint.setStrokeWidth(maskBorderWidth);
		borderPaint.setStyle(Style.STROKE);
		// 扫描框4个角
		cornerPaint = new Paint();
		cornerPaint.setColor(maskCornerColor);
		cornerPaint.setStyle(Style.FILL);

		pointPaint = new Paint();
		pointPaint.setColor(focusPointColor);
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	public void drawViewfinder() {
		// invalidate must be called on the UI thread; it schedules onDraw rather than drawing at
		// once.
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// With no framing rect nothing is drawn and no delayed redraw is posted, so the animation
		// only resumes after another invalidate.
		if (frame == null) {
			return;
		}
		int frameH = (frame.bottom - frame.top);
		int frameW = (frame.right - frame.left);
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 扫描框在画布中居中
		int l = (width - frameW) / 2;
		int t = (height - frameH) / 2;
		int r = l + frameW;
		int b = t + frameH;

		if (!initialized) {
			initialized = true;
			scanLineY = t;
		}

		// 绘制遮掩层
		// Draw the exterior (i.e. outside the framing rect) darkened
		canvas.drawRect(0, 0, width, t, maskPaint);
		// The left and right bands run from t to b+1, and the bottom band starts at b+1, so the
		// four bands cover everything except the frame itself.
		canvas.drawRect(0, t, l, b + 1, maskPaint);
		canvas.drawRect(r + 1, t, width, b + 1, maskPaint);
		canvas.drawRect(0, b + 1, width, height, maskPaint);

		if (maskBorderWidth > 0) {
			canvas.drawRect(l, t, r, b, borderPaint);
		}

		// The corners, scan line, result points and the repeating redraw are all inside this
		// check, so a corner weight of 0 gives a static overlay.
		if (maskCornerWeight > 0) {
			// 左上角
			canvas.drawRect(l, t, l + maskCornerWidth, t + maskCornerWeight,
					cornerPaint);
			canvas.drawRect(l, t, l + maskCornerWeight, t + maskCornerWidth,
					cornerPaint);
			// 右上角
			canvas.drawRect(r - maskCornerWidth, t, r, t + maskCornerWeight,
					cornerPaint);
			canvas.drawRect(r - maskCornerWeight, t, r, t + maskCornerWidth,
					cornerPaint);
			// 左下角
			canvas.drawRect(l, b - maskCornerWeight, l + maskCornerWidth, b,
					cornerPaint);
			canvas.drawRect(l, b - maskCornerWidth, l + maskCornerWeight, b,
					cornerPaint);
			// 右下角
			canvas.drawRect(r - maskCornerWidth, b - maskCornerWeight, r, b,
					cornerPaint);
			canvas.drawRect(r - maskCornerWeight, b - maskCornerWidth, r, b,
					cornerPaint);

			// The line moves 5 px per draw and wraps to the top at the bottom edge; the example
			// frame with t=660 and b=1260 takes 120 draws per sweep.
			scanLineY += 5;

			if (scanLineY >= b) {
				scanLineY = t;
			}

			int hh = maskLineDrawable.getIntrinsicHeight();
			// The drawable is centred vertically on scanLineY at its intrinsic height and is inset
			// by maskLinePadding on both sides.
			maskLineDrawable.setBounds(l + maskLinePadding, scanLineY - hh
					/ 2, r - maskLinePadding, scanLineY + hh / 2);

			maskLineDrawable.draw(canvas);

			// Both collections are read into locals first, so the fields can be rotated while
			// drawing from the old sets: new points become last, and the field gets a fresh set.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;

				pointPaint.setAlpha(0xFF);
				pointPaint.setColor(focusPointColor);
				for (ResultPoint point : currentPossible) {
					// Point coordinates are treated as offsets from the frame's top-left corner.
					canvas.drawCircle(l + point.getX(),
							t + point.getY(), 6.0f, pointPaint);
				}
			}
			if (currentLast != null) {
				pointPaint.setAlpha(0x7F);
				pointPaint.setColor(focusPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(l + point.getX(),
							t + point.getY(), 3.0f, pointPaint);
				}
			}

			// Request another update at the animation interval, repainting
			// only the framing rect.
			postInvalidateDelayed(10, l, t, r, b);
		}
	}
}
