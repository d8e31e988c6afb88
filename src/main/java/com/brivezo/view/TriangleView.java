/*
 * Draws a filled triangle pointing left, up, right or down inside the padded area, with color and
 * direction read from ArrowView attributes. The path is rebuilt from the current size on every
 * draw.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.beldaza.movie.R;

/**
 * 绘制三角形的view
 * 
 *
 */
public class TriangleView extends View {
	
	/**
	 * These values match the integers read from the arrowDirection attribute; when it is absent,
	 * the triangle points up.
	 */
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_UP = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_DOWN = 4;
	
	private int direction;
	private Paint paint = new Paint();
	private Path path = new Path();
	private int arrowColor;

	public TriangleView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void buildPath(){
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		// The path is built in content coordinates from 0,0 and shifted by the padding at the end.
		int width = getWidth() - paddingLeft - paddingRight;
		int height = getHeight() - paddingTop - paddingBottom;
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		
		path.reset();
		
		// Any other direction value leaves the path empty, so nothing is drawn.
		if(direction == DIRECTION_LEFT){
			path.moveTo(width, 0);
			path.lineTo(0, halfHeight);
			path.lineTo(width, height);
		}else if(direction == DIRECTION_UP){
			path.moveTo(halfWidth, 0);
			path.lineTo(0, height);
			path.lineTo(width, height);
		}else if(direction == DIRECTION_RIGHT){
			path.moveTo(0, 0);
			path.lineTo(width, halfHeight);
			path.lineTo(0, height);
		}else if(direction == DIRECTION_DOWN){
			// Example for a 40x20 content area: points (0,0), (20,20) and (40,0) form a downward
			// triangle.
			path.moveTo(0, 0);
			path.lineTo(halfWidth, height);
			path.lineTo(width, 0);
		}
		
		path.close();
		path.offset(paddingLeft, paddingTop);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, defStyle, 0);
		// Falls back to the white color resource when no color attribute is given.
		arrowColor = a.getColor(R.styleable.ArrowView_arrowColor, context.getResources().getColor(R.color.white));
		direction = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_UP);
		a.recycle();
		
		paint.setColor(arrowColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		buildPath();
		canvas.drawPath(path, paint);
	}
	
	public void setColor(int color){
		// Changes only the paint; the new color shows on the next redraw.
		paint.setColor(color);
	}
	
	public void setDirection(int direction){
		this.direction = direction;
		invalidate();
	}

}
