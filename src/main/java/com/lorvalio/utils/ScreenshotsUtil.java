/*
 * Renders views into long bitmaps and composes two bitmaps side by side, stacked or overlaid.
 * shotScrollView draws a laid-out ScrollView in one pass, while shotListView builds every adapter
 * row off screen, so rows outside the visible area are included. The merge methods return null if
 * either input is null or recycled, and otherwise draw into a new ARGB_8888 bitmap, rescaling one
 * input so the edges line up. Views must be laid out first, because a zero width or height makes
 * Bitmap.createBitmap throw.
 */
package com.lorvalio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotsUtil {
    /**
     * 截图ScrollView(长图)
     * @param scrollView 要截图的ScrollView
     * @return 截图
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        // The height is the sum of the children's heights rather than the ScrollView's own, so
        // content below the visible area fits.
        int childCount = scrollView.getChildCount();
        int height = 0;
        for (int i = 0;i < childCount; i++){
            height += scrollView.getChildAt(i).getHeight();
            // Each child's background stays white after the call; this fills areas that would
            // otherwise be transparent in the bitmap.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(),height, Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }


    /**
     * 截图ListView(长图)
     * @param listView 要截图的ListView
     * @return 截图
     */
    public static Bitmap shotListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; ++i) {
            // Requests each row with no view to reuse, so every position, on screen or not, is
            // built and drawn.
            View childView = adapter.getView(i, null, listView);
            // The row is measured at exactly the list's width with unspecified height to get its
            // natural height, then laid out at that size, since a detached view has no size of its
            // own.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        // An empty adapter gives a total height of 0, which createBitmap rejects.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        // Rows are stacked by advancing the y offset by each bitmap's height; each row cache is
        // recycled right after being drawn, and null caches are skipped.
        for (int i = 0; i < bmps.size(); ++i) {
            Bitmap bmp = bmps.get(i);
            if (bmp != null) {
                bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
                iHeight += bmp.getHeight();
                bmp.recycle();
            }
        }

        return bigbitmap;
    }

    /**
     * 将前景图缩放绘制到背景图上合成
     * @param backBitmap 背景图
     * @param frontBitmap 前景图
     * @return 合成图，参数无效时返回null
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Logger.zg("backBitmap=" + backBitmap + ";frontBitmap="
                    + frontBitmap);
            return null;
        }

        int iBWidth = backBitmap.getWidth();
        int iBHeight = backBitmap.getHeight();
        int iFWidth = frontBitmap.getWidth();
        int iFHeight = frontBitmap.getHeight();

        // Drawing on a mutable copy leaves backBitmap unchanged.
        Bitmap bmpTmp = backBitmap.copy(Bitmap.Config.ARGB_8888,
                true);
        Canvas canvas = new Canvas(bmpTmp);

        Rect baseRect = new Rect(0, 0, iBWidth, iBHeight);
        Rect frontRect = new Rect(0, 0, iFWidth, iFHeight);

        // The whole front image is stretched over the whole back without keeping its aspect ratio,
        // so a 50x50 front on a 200x100 back covers 200x100.
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);

        return bmpTmp;
    }


    /**
     * 两张图片左右合成
     * @param leftBitmap 左图
     * @param rightBitmap 右图
     * @param alignMax 为true时按较高的图对齐高度，否则按较矮的图
     * @return 合成图，参数无效时返回null
     */
    public static Bitmap mergeBitmap_LR(Bitmap leftBitmap, Bitmap rightBitmap,
                                        boolean alignMax) {
        if (leftBitmap == null || leftBitmap.isRecycled()
                || rightBitmap == null || rightBitmap.isRecycled()) {
            Logger.zg("leftBitmap=" + leftBitmap + ";rightBitmap="
                    + rightBitmap);
            return null;
        }

        int dstHeight = 0;
        // dstHeight is always one of the two heights, so at most one bitmap needs scaling and the
        // else-if below covers it.
        if (alignMax) {
            dstHeight = (leftBitmap.getHeight() > rightBitmap
                    .getHeight()) ? leftBitmap.getHeight() : rightBitmap
                    .getHeight();
        } else {
            dstHeight = (leftBitmap.getHeight() < rightBitmap
                    .getHeight()) ? leftBitmap.getHeight() : rightBitmap
                    .getHeight();
        }

        // The width is scaled to keep the aspect ratio and truncated by the cast. Example: left
        // 100x200, right 300x100 with alignMax true gives dstHeight 200, right becomes 600 wide,
        // total 700; with alignMax false, dstHeight is 100, left becomes 50 wide, total 350.
        if (leftBitmap.getHeight() != dstHeight) {
            leftBitmap = Bitmap
                    .createScaledBitmap(
                            leftBitmap,
                            (int) (leftBitmap.getWidth()*1.0f/leftBitmap.getHeight()*dstHeight),
                            dstHeight, false);
        } else if (rightBitmap.getHeight() != dstHeight) {
            rightBitmap = Bitmap
                    .createScaledBitmap(
                            rightBitmap,
                            (int) (rightBitmap.getWidth()*1.0f/rightBitmap.getHeight()*dstHeight),
                            dstHeight, false);
        }

        int totalWidth = leftBitmap.getWidth() + rightBitmap.getWidth();

        Bitmap bmpTmp = Bitmap.createBitmap(totalWidth, dstHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTmp);

        Rect leftSrcRect = new Rect(0, 0, leftBitmap.getWidth(),
                leftBitmap.getHeight());
        Rect rightSrcRect = new Rect(0, 0, rightBitmap.getWidth(),
                rightBitmap.getHeight());
        Rect rightDstRect = new Rect(leftBitmap.getWidth(), 0,
                totalWidth, dstHeight);

        // The left source rect doubles as its destination, placing it at the origin at its own
        // size; the right image starts at the left image's width.
        canvas.drawBitmap(leftBitmap, leftSrcRect, leftSrcRect,
                null);
        canvas.drawBitmap(rightBitmap, rightSrcRect, rightDstRect,
                null);

        return bmpTmp;
    }

    /**
     * 两张图上下合成
     * @param topBitmap 上图
     * @param bottomBitmap 下图
     * @param alignMax 为true时按较宽的图对齐宽度，否则按较窄的图
     * @return 合成图，参数无效时返回null
     */
    public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap,
                                        boolean alignMax) {
        if (topBitmap == null || topBitmap.isRecycled()
                || bottomBitmap == null || bottomBitmap.isRecycled()) {
            Logger.zg("topBitmap=" + topBitmap + ";bottomBitmap="
                    + bottomBitmap);
            return null;
        }

        int dstWidth = 0;
        if (alignMax) {
            dstWidth = (topBitmap.getWidth() > bottomBitmap
                    .getWidth()) ? topBitmap.getWidth() : bottomBitmap
                    .getWidth();
        } else {
            dstWidth = (topBitmap.getWidth() < bottomBitmap
                    .getWidth()) ? topBitmap.getWidth() : bottomBitmap
                    .getWidth();
        }

        // Example: top 200x100, bottom 100x50 with alignMax false gives dstWidth 100; top becomes
        // 100 x (int)(100*1.0/200*100) = 50, so the result is 100x100 with the bottom drawn from y
        // = 50.
        if (topBitmap.getWidth() != dstWidth) {
            topBitmap = Bitmap
                    .createScaledBitmap(
                            topBitmap,
                            dstWidth,
                            (int) (topBitmap.getHeight() *1.0f/ topBitmap.getWidth() * dstWidth),
                            false);
        } else if (bottomBitmap.getWidth() != dstWidth) {
            bottomBitmap = Bitmap.createScaledBitmap(
                    bottomBitmap,
                    dstWidth,
                    (int) (bottomBitmap.getHeight() *1.0f/ bottomBitmap.getWidth() * dstWidth),
                    false);
        }

        int totalHeight = topBitmap.getHeight() + bottomBitmap.getHeight();
        Bitmap bmpTmp = Bitmap.createBitmap(dstWidth, totalHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTmp);

        Rect topSrcRect = new Rect(0, 0, topBitmap.getWidth(),
                topBitmap.getHeight());
        Rect bottomSrcRect = new Rect(0, 0, bottomBitmap.getWidth(),
                bottomBitmap.getHeight());
        Rect bottomDstRect = new Rect(0, topBitmap.getHeight(), dstWidth,
                totalHeight);

        canvas.drawBitmap(topBitmap, topSrcRect, topSrcRect, null);
        canvas.drawBitmap(bottomBitmap, bottomSrcRect, bottomDstRect, null);

        return bmpTmp;
    }

}
