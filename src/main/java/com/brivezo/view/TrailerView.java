/*
 * Trailer cover image button that can draw a play icon centered on top of its image. The icon is
 * scaled down to fit within a 10 px margin, and its bounds are computed lazily on the first draw.
 * Each setter clears boundsReady so the next draw recomputes them, and the icon is drawn only
 * while playable is true.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.beldaza.movie.R;

/**
 * 影片预告片的一个封面显示控件
 * 
 *
 */
public class TrailerView extends ImageButton {
	/**
	 * 是否可播放
	 */
	private boolean playable;
	/**
	 * 播放按钮的Drawable
	 */
	private Drawable playDrawable;
	private int playWidth;
	private int playHeight;
	
	/**
	 * 播放按钮在视图中的Bounds是否已被调整ok
	 */
	private boolean boundsReady;
	
	public TrailerView(final Context context){
		super(context);
	}

	public TrailerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TrailerView);
		playDrawable = t.getDrawable(R.styleable.TrailerView_tvPlayDrawable);
		playWidth = t.getDimensionPixelOffset(R.styleable.TrailerView_tvPlayWidth, -1);
		playHeight = t.getDimensionPixelOffset(R.styleable.TrailerView_tvPlayHeight, -1);
		t.recycle();
	}
	
	/**
	 * 调整播放按钮的位置
	 */
	private void layoutDrawable(){
		int width = getWidth();
		int height = getHeight();
		
		// Explicit sizes above 0 win; otherwise the drawable's intrinsic size is used.
		int drawableWidth = playWidth > 0 ? playWidth : playDrawable.getIntrinsicWidth();
		int drawableHeight = playHeight > 0 ? playHeight : playDrawable.getIntrinsicHeight();
		
		/* 播放按钮会根据当前宽高, 按照比例的方式进行缩放显示 */
		float rH = drawableWidth * 1.0f / (width - 10);
		float rV = drawableHeight * 1.0f / (height - 10);
		
		// Example: a 120x120 icon in a 110x60 view gives rH = 120/100 = 1.2 and rV = 120/50 = 2.4;
		// the larger ratio, 2.4, shrinks it to 50x50, centered at left 30, top 5.
		float maxRatio = rH;
		if(rH < rV){
			maxRatio = rV;
		}
		
		if(maxRatio > 1){
			/* 最大比例 > 1, 表示需要缩小 */
			drawableHeight = (int)(drawableHeight / maxRatio);
			drawableWidth = (int)(drawableWidth / maxRatio);
		}

		// Shifting right by 1 halves the leftover space to center the icon.
		int left = (width - drawableWidth) >> 1;
		int top = (height - drawableHeight) >> 1;
		playDrawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
		
		boundsReady = true;
	}

	@Override
	protected void onDraw(final Canvas canvas){
		super.onDraw(canvas);
		if(playDrawable != null && playable) {
			// Bounds are computed once and reused until one of the setters clears boundsReady.
			if(!boundsReady) {
				layoutDrawable();
			}
			playDrawable.draw(canvas);
		}
	}

	/**
	 * 设置播放按钮的图片
	 * 
	 * @param resId
	 */
	public void setPlayButton(final int resId){
		playDrawable = getResources().getDrawable(resId);
		boundsReady = false;
		invalidate();
		requestLayout();
	}
	
	/**
	 * 设置播放按钮的图片大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setPlayButtonDimens(final int width, final int height){
		playWidth = width;
		playHeight = height;
		boundsReady = false;
		invalidate();
		requestLayout();
	}
	
	/**
	 * 设置播放是否可用; 如果可以则显示播放按钮, 否则隐藏播放按钮
	 * 
	 * @param playable
	 */
	public void setPlayable(final boolean playable){
		this.playable = playable;
		boundsReady = false;
		invalidate();
		requestLayout();
	}

}
