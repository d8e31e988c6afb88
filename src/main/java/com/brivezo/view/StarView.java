/*
 * Draws a row of five-pointed stars that show a score as full, half-filled or empty stars. The
 * constructor reads colors, draw style, star count, maximum score, stroke width and a starting
 * score from XML and builds three paints from them. onDraw fits the stars into the padded bounds
 * through computeStarSizes, traces each star as a ten-point path, and picks its paint by comparing
 * the score with that star's share of maxScore. setScore stores a new score and requests a redraw.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.beldaza.movie.R;

/**
 * 评分的星星，默认5颗。
 * 
 */
public class StarView extends View {

    private int fillColor;
    
    private int strokeColor;
    
    /**
     * 2 draws empty stars filled and stroked, 1 draws only their outline.
     */
    private int drawStyle;
    
    private float strokeWidth;
    
    private int starCount;
    
    /**
     * Total score spread over starCount stars; each star stands for maxScore / starCount points.
     */
    private int maxScore;
    
    /**
     * Reused for every star and for the half fill, and reset before each outline.
     */
    private Path starPath = new Path();
    
    private double score;
    
    private Paint filledPaint;
    
    private Paint partialPaint;
    
    private Paint emptyPaint;
    
    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.StarView);
        fillColor = ta.getColor(R.styleable.StarView_starFillColor, Color.WHITE);
        strokeColor = ta.getColor(R.styleable.StarView_starStrokeColor, Color.WHITE);
        drawStyle = ta.getInteger(R.styleable.StarView_starDrawStyle, 2);
        starCount = ta.getInteger(R.styleable.StarView_starCount, 5);
        maxScore = ta.getInteger(R.styleable.StarView_starMaxScore, 10);
        // Stroke width in pixels, defaulting to 1; it also sets the margins onDraw reserves around
        // the row.
        strokeWidth = ta.getDimension(R.styleable.StarView_starStrokeWidth, 1);
        // The XML score is stored as given, in the same units as maxScore, as setScore does.
        score = ta.getFloat(R.styleable.StarView_starScore, 0);
        ta.recycle();

        // Full stars are filled and stroked, so their outline matches the stroke width of empty
        // stars.
        filledPaint = new Paint();
        filledPaint.setColor(fillColor);
        filledPaint.setAntiAlias(true);
        filledPaint.setStrokeWidth(strokeWidth);
        filledPaint.setStyle(Style.FILL_AND_STROKE);
        
        // Fill only, with no stroke width, so the half fill stays inside the outline drawn beneath
        // it.
        partialPaint = new Paint();
        partialPaint.setColor(fillColor);
        partialPaint.setAntiAlias(true);
        partialPaint.setStyle(Style.FILL);
        
        emptyPaint = new Paint();
        emptyPaint.setColor(strokeColor);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStrokeWidth(strokeWidth);
        // Only the values 2 and 1 are mapped; any other value leaves the Paint's default FILL
        // style.
        if(drawStyle == 2){
        	emptyPaint.setStyle(Style.FILL_AND_STROKE);
        }else if(drawStyle == 1){
        	emptyPaint.setStyle(Style.STROKE);
        }
    }

    private float toRadians(float angle) {
        return (float) (Math.PI * angle / 180.0);
    }

    /**
     * 根据自身的宽高和给定的横向和纵向间隔计算每颗星星的长宽和间隔
     *
     * @param horizontalSpace
     * @param verticalSpace
     * @return a float array that the first element is star size and the second
     * 		   element is star gap, all values is not less than zero.
     */
    private float[] computeStarSizes(float horizontalSpace,
    		float verticalSpace){
    	// Example with strokeWidth 1, width 200, height 40, five stars and no padding: starWidth
    	// 196.6, starHeight 38.1, per-star width 39.32, so height limits contentSize to 38.1 and
    	// starSize to about 19.05.
    	int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        
        float starWidth = getWidth() - paddingLeft
                - paddingRight - horizontalSpace * 2;
        float starHeight = getHeight() - paddingTop
                - paddingBottom - verticalSpace * 2;
        float contentSize = starWidth / starCount < starHeight ? starWidth / starCount : starHeight;
        float starSize = contentSize / 2;
        // The width left after five slots of 2 * starSize is shared by the four gaps: (196.6 -
        // 190.5) / 4 ≈ 1.5; it is clamped to 0 when the slots overflow, and is 0 for a single
        // star.
        float starGap = starCount > 1 ? (starWidth - starSize * 2 * starCount) / (starCount - 1) : 0;
        if(starGap < 0){
        	starGap = 0;
        }
        return new float[]{
        		starSize,
        		starGap
        };
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	//在运用内角360/5=72，运用相似三角形得到BT/BC=BQ/BP=MN/2BS=sin(b/2)/sin(a), AN/AB=sin(b/2)/cos(b)
    	float a = toRadians(36);
    	// Margins around the row scaled by the stroke width: with strokeWidth 1, horizontalSpace ≈
    	// 1.70 and verticalSpace ≈ 0.95.
    	float horizontalSpace = (float) (strokeWidth / Math.sin(a));
    	float verticalSpace = (float) (strokeWidth * Math.cos(a/2));
    	float[] starSizes = computeStarSizes(horizontalSpace, verticalSpace);
        float starSize = starSizes[0];
        float starGap = starSizes[1];
        // Radius of the inner vertices, about 0.382 * starSize, since sin 18° / cos 36° ≈ 0.309 /
        // 0.809.
        float followSize = (float) (starSize * Math.sin(a/2)/Math.cos(a));
        float top = getPaddingTop() + verticalSpace * 2;
        // Integer division: maxScore 10 over 5 stars gives 2 points per star, so the stars close
        // at 2, 4, 6, 8 and 10.
        int starScore = maxScore / starCount;
        for (int i = 0; i < starCount; i++) {
        	// Each star occupies a slot 2 * starSize wide, followed by the gap; the star itself
        	// spans 2 * starSize * cos 18°, slightly narrower than its slot.
        	float offsetLeft = i * starSize * 2 + i * starGap + getPaddingLeft() + horizontalSpace;
        	int currentScore = (i + 1) * starScore;
        	// Example with score 7: the stars closing at 2, 4 and 6 are full, the one at 8 is
        	// empty but half-filled below since 8 - 7 ≤ 1, and the one at 10 stays empty.
        	boolean allFill = currentScore <= score;  
        	Paint paint = allFill ? filledPaint : emptyPaint;
        	starPath.reset();
        	// Center is at offsetLeft + starSize * cos 18° horizontally and top + starSize
        	// vertically; the ten points alternate between outer vertices at starSize and inner
        	// ones at followSize, clockwise from the top point.
        	starPath.moveTo((float)(offsetLeft + starSize * Math.cos(a/2)), top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) + followSize * Math.sin(a)), (float)(starSize - starSize * Math.sin(a/2)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) * 2), (float) (starSize - starSize * Math.sin(a/2)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) + followSize * Math.cos(a/2)), (float)(starSize + followSize * Math.sin(a/2)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) + starSize * Math.sin(a)), (float)(starSize + starSize * Math.cos(a)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2)), (starSize + followSize + top));
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - starSize * Math.sin(a)), (float)(starSize + starSize * Math.cos(a)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - followSize * Math.cos(a/2)), (float)(starSize + followSize * Math.sin(a/2)) + top);
		    starPath.lineTo(offsetLeft, (float)(starSize - starSize * Math.sin(a/2)) + top);
		    starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - followSize * Math.sin(a)), (float) (starSize - starSize * Math.sin(a/2)) + top);
		    starPath.close();
		    canvas.drawPath(starPath, paint);
		    
		    // 不足一颗但不少于半颗时，填充左半边
		    if(currentScore > score && (currentScore - score) <= starScore/2){
		    	// Because starScore / 2 is also integer division, a score of 6.5 leaves the fourth
		    	// star empty (8 - 6.5 > 1), and with one point per star no half fill is drawn.
		    	starPath.reset();
		    	// Traces the bottom inner point, the left vertices and the top point, covering the
		    	// star left of its vertical axis over the outline already drawn.
		    	starPath.moveTo((float)(offsetLeft + starSize * Math.cos(a/2)), (starSize + followSize + top));
		    	starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - starSize * Math.sin(a)), (float)(starSize + starSize * Math.cos(a)) + top);
		        starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - followSize * Math.cos(a/2)), (float)(starSize + followSize * Math.sin(a/2)) + top);
		        starPath.lineTo(offsetLeft, (float)(starSize - starSize * Math.sin(a/2)) + top);
		        starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2) - followSize * Math.sin(a)), (float) (starSize - starSize * Math.sin(a/2)) + top);
		        starPath.lineTo((float)(offsetLeft + starSize * Math.cos(a/2)), top);
		        starPath.close();
		        canvas.drawPath(starPath, partialPaint);
		    }
        }
    }
    
    /**
     * @param score the value is not more than Max Score
     */
    public void setScore(double score){
    	// The score is stored in the same units as maxScore, as the XML score is, so onDraw
    	// compares it directly against each star's share of maxScore.
    	this.score = score;
    	// invalidate redraws with the new score, and requestLayout also asks for a new layout
    	// pass.
    	invalidate();
    	requestLayout();
    }
}
