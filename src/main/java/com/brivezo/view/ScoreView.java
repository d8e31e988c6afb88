/*
 * Draws a row of itemCount star drawables for a score that is stored in half-star units, two per
 * item. layoutItems builds one rectangle per item from the full drawable's aspect ratio, the view
 * height, the spacing and the alignment, and onDraw picks a full, half or empty drawable for each
 * rectangle. The setters recompute the score or the drawables and then ask for a new layout and a
 * redraw.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.beldaza.movie.R;

/**
 * 影片评分视图控件
 */
public class ScoreView extends View
{
    /**
     * No drawables are set here, so nothing is drawn until setScoreDrawables is called; align
     * stays 0, which layoutItems treats as left aligned.
     */
    public ScoreView(Context context)
    {
        super(context);
        maxScore = 10f;
        itemCount = 5;
    }

    public ScoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The defaults are centered, max 10 and 5 items. An XML score is taken as raw half-star
        // units, without setScore's scaling.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
        fullDrawable = a.getDrawable(R.styleable.ScoreView_svFullDrawable);
        halfDrawable = a.getDrawable(R.styleable.ScoreView_svHalfDrawable);
        noneDrawable = a.getDrawable(R.styleable.ScoreView_svNoneDrawable);
        align = a.getInteger(R.styleable.ScoreView_svAlign, 2);
        itemSpacing = a.getDimensionPixelOffset(R.styleable.ScoreView_svItemSpacing, 0);
        score = a.getFloat(R.styleable.ScoreView_svScore, 0f);
        maxScore = a.getFloat(R.styleable.ScoreView_svMaxScore, 10f);
        itemCount = a.getInteger(R.styleable.ScoreView_svItemCount, 5);
        a.recycle();
    }

    /**
     * 五星评分间距
     */
    private int itemSpacing;

    /**
     * 评分，以半星为单位
     */
    private double score;

    private double maxScore;

    private int itemCount;

    /**
     * 显示列表
     */
    private Rect[] itemRects = null;

    /**
     * 满五星绘制资源图片
     */
    private Drawable fullDrawable;

    /**
     * 半星绘制资源图片
     */
    private Drawable halfDrawable;

    /**
     * 空五星绘制资源图片
     */
    private Drawable noneDrawable;

    /**
     * 显示五星位置类型：1 左对齐，2 居中，3 右对齐
     * 
     */
    private int align;

    private void layoutItems()
    {
        if (fullDrawable != null)
        {
            // Score in whole items, for example 7 half units give 3.5.
            double newScore = score / 2.0;
            int width = fullDrawable.getIntrinsicWidth();
            int height = fullDrawable.getIntrinsicHeight();
            int preWidth = width * itemCount;
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            // Before the first measure, the view claims itemCount drawables side by side at their
            // natural size.
            if (measuredHeight == 0 || measuredWidth == 0)
            {
                setMeasuredDimension(preWidth, height);
                measuredWidth = preWidth;
                measuredHeight = height;
            }
            // Scales each item to the view height while keeping the drawable's ratio: a 40x40
            // drawable in a 60 px tall view is 60 px wide.
            int itemWidth = measuredHeight * width / height;

            // 如果空五星不为空 则填满五星
            int items = noneDrawable != null ? itemCount : (int) (newScore + 0.5);

            int expectedWidth = items * itemWidth + (items - 1) * itemSpacing;
            // Leftover width. Align 2 halves it and align 3 keeps it (right aligned); any other
            // value starts at 0. For example, width 400 with five 60 px items and 10 px spacing
            // needs 340, leaving 60, so centering starts at 30.
            int beginX = measuredWidth - expectedWidth;

            switch (align)
            {
                case 1:
                    beginX = 0;
                    break;
                case 2:
                    beginX /= 2;
                    break;
                case 3:
                    break;
                default:
                    beginX = 0;
                    break;
            }

            // The array is sized once; itemCount does not change after construction.
            if (itemRects == null) itemRects = new Rect[itemCount];

            for (int i = 0, top, left, right, bottom; i < itemCount; i++)
            {
                top = 0;
                left = beginX + i * itemWidth + itemSpacing * i;
                right = left + itemWidth;
                bottom = top + measuredHeight;
                // Items past the drawn count get null and are skipped by onDraw.
                if (i < items) itemRects[i] = new Rect(left, top, right, bottom);
                else itemRects[i] = null;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (fullDrawable == null) return;

        // When no rectangles exist yet, this pass only builds them and paints nothing.
        if (itemRects == null) layoutItems();
        else
        {
            int newScore = (int) (score + 0.5);
            for (int i = 0; i < itemCount; i++)
            {
                // Item i is full when its upper bound (i+1)*2 is within the rounded score, and
                // half when the score is one short of it. Score 7 gives items 0–2 full, item 3
                // half and item 4 empty; without a half drawable, that half item uses the empty
                // one.
                int entry = (i + 1) * 2;
                Drawable drawable;
                if (entry <= newScore) drawable = fullDrawable;
                else if ((entry - newScore) < 2 && halfDrawable != null) drawable = halfDrawable;
                else drawable = noneDrawable;

                if (drawable != null && itemRects != null && itemRects[i] != null)
                {
                    drawable.setBounds(itemRects[i]);
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles depend on the measured size, so they are rebuilt on every resize.
        layoutItems();
        invalidate();
        requestLayout();
    }

    public void setNoneDrawable(int id)
    {
        Resources resources = getContext().getResources();
        // An id of 0 or less clears the empty drawable, which also cuts the rectangles down to the
        // scored items.
        if (id > 0) noneDrawable = resources.getDrawable(id);
        else noneDrawable = null;
        layoutItems();
        invalidate();
        requestLayout();
    }

    public void setScore(double score)
    {
        // Maps 0..maxScore onto 0..itemCount*2 half units: 4.5 out of 5 with five items gives 9,
        // so four full stars and a half.
        this.score = score / maxScore * (itemCount * 2);
        layoutItems();
        invalidate();
        requestLayout();
    }

    public void setScoreDrawables(int fullId, int halfId, int noneId)
    {
        Resources resources = getContext().getResources();
        // An id of 0 or less leaves that drawable unchanged. layoutItems is not called, so the
        // rectangles are rebuilt only on the next resize or by another setter.
        if (fullId > 0) fullDrawable = resources.getDrawable(fullId);
        if (halfId > 0) halfDrawable = resources.getDrawable(halfId);
        if (noneId > 0) noneDrawable = resources.getDrawable(noneId);
        invalidate();
        requestLayout();
    }

    public void setScoreDrawables(Drawable fullDrawable, Drawable halfDrawable, Drawable noneDrawable)
    {
        // Null is accepted; a null full drawable stops all drawing.
        this.fullDrawable = fullDrawable;
        this.halfDrawable = halfDrawable;
        this.noneDrawable = noneDrawable;

        layoutItems();
        invalidate();
        requestLayout();
    }

}
