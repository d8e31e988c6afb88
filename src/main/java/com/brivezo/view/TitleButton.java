/*
 * Title-bar button that draws, on top of the normal Button content, either a centered drawable or
 * a stroked chevron arrow, chosen by buttonType. The arrow path is rebuilt on every draw from the
 * current size, padding, angle and stroke width. setImageResource loads the image, and layoutImage
 * fits it into the padded area keeping its aspect ratio, running again before each draw so size
 * changes are picked up. The drawable is given this view as its callback, and its state follows
 * the button's drawable state.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.beldaza.movie.R;

/**
 * 标题栏的按钮控件
 *
 */
public class TitleButton extends Button {
	/**
	 * 显示箭头
	 */
	public static final int BUTTON_TYPE_ARROW		= 2;
	/**
	 * 显示图片
	 */
	public static final int BUTTON_TYPE_DRAWABLE	= 1;
	/**
	 * 箭头角度
	 */
	private int arrowAngle;
	/**
	 * 箭头颜色
	 */
	private int arrowColor;
	/**
	 * 描边的画笔
	 */
	private Paint paint;
	/**
	 * 组成箭头的线宽
	 */
	private float strokeWidth;
	/**
	 * 按钮类型
	 */
	private int buttonType;
	
	/* 图片 */
	private Drawable imageDrawable;
	/**
	 * 图片资源Id
	 */
	private int imageResource	= 0;
	/**
	 * 图片原始宽
	 */
	private int imageWidth;
	/**
	 * 图片原始高
	 */
	private int imageHeight;
	
	/* 箭头绘制 */
	private Path path;

	public TitleButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleButton);
		// Defaults are the arrow type, a transparent arrow, a 90 degree angle and a stroke width
		// of 1 pixel.
		buttonType = a.getInt(R.styleable.TitleButton_tbButtonType, BUTTON_TYPE_ARROW);
		arrowColor = a.getColor(R.styleable.TitleButton_tbArrowColor, Color.TRANSPARENT);
		arrowAngle = a.getInt(R.styleable.TitleButton_tbArrowAngle, 90);
		strokeWidth = a.getDimension(R.styleable.TitleButton_tbStrokeWidth, 1f);
		
		// These are overwritten by applyImage with the drawable's intrinsic size once an image is
		// set.
		imageWidth	= a.getDimensionPixelSize(R.styleable.TitleButton_tbImageWidth, -1);
		imageHeight	= a.getDimensionPixelSize(R.styleable.TitleButton_tbImageHeight, -1);
		
		a.recycle();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		path = new Path();
	}
	
    /**
     * Load the image specified by imageResource.  Side effects: sets imageWidth and
     * imageHeight
     */
    private void loadImage() {
        // A loaded drawable is kept; setImageResource clears it through applyImage(null) first so
        // a new resource does load.
        if (imageDrawable != null) { return; }

        Resources res = getResources();
        if (res == null) {
            return;
        }

        Drawable d = null;

        if (imageResource != 0) {
            try {
                // A failing lookup is only printed; d stays null and applyImage clears the image.
                d = res.getDrawable(imageResource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyImage(d);
    }
	
	private void applyImage(Drawable dr) {
        // Detaches the previous drawable so it no longer invalidates or schedules work on this
        // view.
        if (imageDrawable != null) {
            imageDrawable.setCallback(null);
            unscheduleDrawable(imageDrawable);
        }
        imageDrawable = dr;

        if (dr != null) {
        	dr.setCallback(this);
            if (dr.isStateful()) {
            	dr.setState(getDrawableState());
            }
            imageWidth = dr.getIntrinsicWidth();
            imageHeight = dr.getIntrinsicHeight();
            layoutImage();
        } else {
            imageWidth = imageHeight = -1;
        }
    }
    
    private void layoutImage() {
        if (imageDrawable == null) { return; }

        int dwidth = imageWidth;
        int dheight = imageHeight;

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int vwidth = getWidth() - pleft - pright;
        int vheight = getHeight() - ptop - pbottom;

        // Before the first layout the size is zero, so bounds are left unset and the next onDraw
        // sets them.
        if (vwidth == 0 || vheight == 0) {
            return;
        }

        // Example: a 40x20 image in an 80x80 content area fits and is centered at left 20, top 30,
        // plus the padding.
        if (dwidth <= vwidth && dheight <= vheight) {
            int dleft = (vwidth - dwidth) / 2;
            int dtop = (vheight - dheight) / 2;
            
            dleft	+= pleft;
            dtop	+= ptop;

            imageDrawable.setBounds(dleft, dtop, dleft + dwidth, dtop + dheight);
        } else if (dwidth / (float)dheight > vwidth / (float)vheight) {
            // oversize and wider than the view: fit to width, keep aspect ratio
            int newheight = (int) ((float) dheight * vwidth / dwidth);
            // Example: a 100x50 image in 80x80 content is wider (ratio 2 against 1), so it is
            // drawn 80 wide and 50*80/100 = 40 high, starting 20 below the top padding.
            int dtop = ptop + (vheight - newheight) / 2;

            imageDrawable.setBounds(pleft, dtop, pleft + vwidth, dtop + newheight);
        } else {
            // oversize and taller than the view: fit to height, keep aspect ratio
            int newwidth = (int) ((float) dwidth * vheight / dheight);
            int dleft = pleft + (vwidth - newwidth) / 2;

            imageDrawable.setBounds(dleft, ptop, dleft + newwidth, ptop + vheight);
        }
    }
	
	/**
	 * 构建绘制箭头的轨迹
	 */
	private void buildArrowPath(){
		path.reset();
		
		// distance is taken off both sides of the width and offset added to the top and bottom
		// padding, leaving room for the thickness of the stroked lines.
		double originATan  = Math.sin(arrowAngle / 2d * Math.PI / 180);
		double distance	= (strokeWidth / 2) / originATan;
		double offset	= (strokeWidth / 2) * Math.cos(arrowAngle / 2d * Math.PI / 180);
		
		double paddingTop = getPaddingTop() + offset;
		double paddingBottom = getPaddingBottom() + offset;
		
		final int width	= getWidth();
		final int height	= getHeight();
		
		double atan = Math.tan(arrowAngle / 2d * Math.PI / 180);
		double centerY = (height + paddingTop - paddingBottom) / 2d;
		
		double arrowHeight	= centerY - paddingTop;
		double arrowWidth	= arrowHeight / atan;
 
		// Example: angle 90, stroke 2, height 48, no padding gives distance about 1.41, offset
		// about 0.71, centerY 24 and arrowHeight about 23.3; tan 45 degrees is 1, so arrowWidth is
		// also about 23.3. In a 20-wide view it is cut to 20 - 2.83, about 17.2, and arrowHeight
		// follows to 17.2.
		if(arrowWidth > width - distance - distance){
			arrowWidth = width - distance - distance;
			arrowHeight = arrowWidth * atan;
		}
		
		// With no left padding the arrow is centered horizontally; otherwise its point sits at the
		// left padding.
		float originX = getPaddingLeft() == 0 ? (float)((width - arrowWidth) / 2) : getPaddingLeft();
		float rightX = (float) (originX + arrowWidth);
		float topY = (float) (centerY - arrowHeight);
		float bottomY = (float) (centerY + arrowHeight);
		
		// Traces an open chevron pointing left: from top-right to the middle-left point and on to
		// bottom-right.
		path.moveTo(rightX,	topY);
		path.lineTo(originX,	(float)centerY);
		path.lineTo(rightX,	bottomY);
	}
	
	public Drawable getImageDrawable() {
		return imageDrawable;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (imageDrawable != null && imageDrawable.isStateful()) {
			imageDrawable.setState(getDrawableState());
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		if(buttonType == BUTTON_TYPE_DRAWABLE){
			// draw drawable	
			if(imageDrawable == null || imageWidth == 0 || imageHeight == 0){
	            return;
	        }
			// Bounds are recomputed each draw because the view size may have changed since the
			// image was loaded.
			layoutImage();
			imageDrawable.draw(canvas);
		}
		
		if(buttonType == BUTTON_TYPE_ARROW){
			buildArrowPath();
			paint.setColor(arrowColor);
			canvas.drawPath(path, paint);
		}
	}
	
	/**
	 * 设置箭头颜色
	 * @param color
	 */
	public void setArrowColor(final int color){
		arrowColor = color;
		invalidate();
	}
	
	/**
	 * 设置按钮显示的类型
	 * @param type
	 * @see #BUTTON_TYPE_ARROW, #BUTTON_TYPE_DRAWABLE
	 */
	public void setButtonType(final int type){
		buttonType = type;
		invalidate();
	}
	
	/**
	 * Clears the old image first so loadImage is not skipped, then requests a new layout only if
	 * the intrinsic size changed.
	 */
	public void setImageResource(int resId) {
        if (imageResource != resId) {
        	applyImage(null);
        	imageResource = resId;
        	
            int oldWidth = imageWidth;
            int oldHeight = imageHeight;
            loadImage();

            if (oldWidth != imageWidth || oldHeight != imageHeight) {
                requestLayout();
            }
            invalidate();
        }
    }
	
}
