/*
 * Draws the inherited image and then paints a shade colour over everything outside a rounded
 * rectangle that spans the whole view, which gives the image rounded corners. The path, radius,
 * paint and shade colour are inherited from CircleImageView.
 */
package com.brivezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundedImageView extends CircleImageView {

	private RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		rect.set(0, 0, width, height);

		// 获取阴影
		canvas.save();
		mPath.reset();
		// With an inverse fill, drawing the path paints only the area outside the rounded
		// rectangle, so the corners are covered and the image stays visible.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);// 反方向填充
		mPath.addRoundRect(rect, mRoundRadius, mRoundRadius, Path.Direction.CCW);// 添加圆角
		mShadePaint.setColor(getShadeColorByState());
		canvas.drawPath(mPath, mShadePaint);// 绘制阴影
		canvas.restore();
	}

}
