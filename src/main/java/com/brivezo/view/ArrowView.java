/*
 * A View that strokes a chevron arrow, optionally with a straight stem, pointing left, up, right
 * or down. Color, stroke width, direction, opening angle and stem come from XML attributes read
 * once in initAttributes. onDraw rebuilds the whole path from the current size, padding and
 * direction on each call. The color is chosen from the current drawable state, so setPressed and
 * setArrowDirection only need to invalidate.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldaza.movie.R;

/**
 * 箭头
 * 
 * 
 */
public class ArrowView extends View {
	public final static int DIRECTION_LEFT = 1;
	public final static int DIRECTION_UP = 2;
	public final static int DIRECTION_RIGHT = 3;
	public final static int DIRECTION_DOWN = 4;

	/**
	 * May stay null when the attribute is absent; getArrowColorByState handles that case.
	 */
	private ColorStateList arrowColor;
	private float strokeWidth;
	private int direction;
	private int angle;
	private boolean hasStem;

	private Paint paint;
	private Path path;

	public ArrowView(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		// defStyle goes in the default-style-attribute slot.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, defStyle, 0);
		arrowColor = a.getColorStateList(R.styleable.ArrowView_arrowColor);
		// The stroke width defaults to 1 pixel. It also drives the insets in updatePath.
		strokeWidth = a.getDimension(R.styleable.ArrowView_arrowStrokeWidth, 1);
		direction = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_LEFT);
		// The full opening angle of the head in degrees. It must be above 0 and below 180, or the
		// sin and tan values in updatePath stop being finite and positive.
		angle = a.getInt(R.styleable.ArrowView_arrowAngle, 90);
		hasStem = a.getBoolean(R.styleable.ArrowView_arrowHasStem, false);

		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		path = new Path();
	}

	private boolean isHorizontal() {
		return direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT;
	}

	private void updatePath() {
		path.reset();
		// These insets keep the stroked line ends inside the padding. With strokeWidth 2 and angle
		// 90, sinx is 1/sin45° ≈ 1.414 and vse ≈ 0.707. For a horizontal arrow, x is inset by
		// 1.414 and y by 0.707.
		double sinx = strokeWidth / 2 / Math.sin(angle / 2.0 * Math.PI / 180);// 箭头区斜线与水平/垂直方向夹角为angle/2.0
		double se = strokeWidth / 2;// 箭头区宽度为strokeWidth
		double vse = Math.cos(angle / 2.0 * Math.PI / 180) * se;
		double offsetX = isHorizontal() ? sinx : vse;
		double offsetY = isHorizontal() ? vse : sinx;
		double ps = getPaddingLeft() + offsetX; // 缩小离左边的距离
		double pe = getPaddingTop() + offsetY; // 缩小离上边的距离
		double tanpe = getPaddingRight() + offsetX; // 缩小离右边的距离
		double pts = getPaddingBottom() + offsetY; // 缩小离下边的距离
		int width = getWidth();
		int height = getHeight();

		// Worked case with zero padding, width 100, height 40, stroke 2 and angle 90. Then vx =
		// 20, tanh ≈ 19.29 and a ≈ 19.29, which is not clamped because about 97.17 is available.
		// Without a stem, startX ≈ 40.35 and startY ≈ 59.64. startX is always the smaller x of the
		// head and startY the larger.
		if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
			double tan = Math.tan(angle / 2.0 * Math.PI / 180);
			// 横线的Y坐标
			double vx = (height + pe - pts) / 2.0;
			// 三角形高控制，注意软件绘图坐标系和计算机绘图坐标系纵坐标颠倒
			double tanh = vx - pe;
			// 三角形宽
			double a = tanh / tan;
			// 如果箭头长度超出可用宽度，需要按箭头占用整宽度绘图
			if (a > width - ps - tanpe) {
				// When the head is too wide, its width shrinks to fit, and tanh is recomputed so
				// the opening angle stays unchanged.
				a = width - ps - tanpe;
				tanh = a * tan;
			}

			float startY = 0;
			float startX = 0;
			if (!hasStem) { // 居中显示
				startX = (float) ((width - ps - tanpe - a) / 2.0 + ps);
				startY = (float) (startX + a);
			} else {
				if (direction == DIRECTION_LEFT) {
					startX = (float) ps;
					startY = (float) (startX + a);
				} else {
					startY = (float) (width - tanpe);
					startX = (float) (startY - a);
				}
			}

			float tops = (float) (vx - tanh);
			float topt = (float) (vx + tanh);
			if (direction == DIRECTION_LEFT) {
				path.moveTo(startY, tops);
				path.lineTo(startX, (float) vx);
				path.lineTo(startY, topt);
				if (hasStem) {
					path.moveTo(startX, (float) vx);
					// width - tanpe + offsetX equals width - paddingRight. A flat stem end needs
					// no angled inset, so the stem runs right up to the padding edge.
					path.lineTo((float) (offsetX + (width - tanpe)), (float) vx);
				}
			} else if (direction == DIRECTION_RIGHT) {
				path.moveTo(startX, tops);
				path.lineTo(startY, (float) vx);
				path.lineTo(startX, topt);
				if (hasStem) {
					path.moveTo(startY, (float) vx);
					// ps - offsetX equals paddingLeft, which mirrors the left-pointing stem.
					path.lineTo((float) (ps - offsetX), (float) vx);
				}
			}
		} else {
			// The same geometry with the axes swapped. Any direction value other than 1 to 4 lands
			// here but matches neither UP nor DOWN, so the path stays empty.
			double tan = Math.tan(angle / 2.0 * Math.PI / 180);
			// 竖线的X坐标
			double vy = (width + ps - tanpe) / 2.0;
			// 三角形高控制，注意软件绘图坐标系和计算机绘图坐标系纵坐标颠倒
			double tanh = vy - ps;
			// 三角形宽
			double a = tanh / tan;
			// 如果箭头长度超出可用高度，需要按箭头占用整高度绘图
			if (a > height - pe - pts) {
				a = height - pe - pts;
				tanh = a * tan;
			}

			float startY = 0;
			float startX = 0;
			if (!hasStem) { // 居中显示
				startX = (float) ((height - pe - pts - a) / 2.0 + pe);
				startY = (float) (startX + a);
			} else {
				if (direction == DIRECTION_UP) {
					startX = (float) pe;
					startY = (float) (startX + a);
				} else {
					startY = (float) (height - pts);
					startX = (float) (startY - a);
				}
			}

			float tops = (float) (vy - tanh);
			float topt = (float) (vy + tanh);
			if (direction == DIRECTION_UP) {
				path.moveTo(tops, startY);
				path.lineTo((float) vy, startX);
				path.lineTo(topt, startY);
				if (hasStem) {
					path.moveTo((float) vy, startX);
					// height - pts + offsetY equals height - paddingBottom.
					path.lineTo((float) vy, (float) (height - pts + offsetY));
				}     
			} else if (direction == DIRECTION_DOWN) {
				path.moveTo(tops, startX);
				path.lineTo((float) vy, startY);
				path.lineTo(topt, startX);
				if (hasStem) {
					path.moveTo((float) vy, startY);
					path.lineTo((float) vy, (float) (pe - offsetY));
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private int getArrowColorByState() {
	    // Falls back to R.color.transparent both when no arrowColor was set and when the state
	    // list has no entry for the current state.
	    int defaultColor = getContext().getResources().getColor(
				R.color.transparent);
	    if (arrowColor != null) {
	        return arrowColor.getColorForState(getDrawableState(), defaultColor);
	    }
	    return defaultColor;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Rebuilding the path here picks up size, padding and direction changes without any
		// separate layout hook.
		updatePath();
		paint.setColor(getArrowColorByState());
		canvas.drawPath(path, paint);
	}

	// Convenience methods ///////////////////////////
	public void setArrowDirection(int direction) {
		this.direction = direction;
		invalidate();
	}
	 
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// The color depends on the pressed state, so a redraw is forced when that state changes.
		invalidate();
	}
}
