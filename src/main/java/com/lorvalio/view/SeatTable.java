/*
 * Draws a cinema seat grid as a zoomable, pannable Android view and turns taps on seats into
 * selections. setData supplies the grid and must come first: it stores the rows and columns, then
 * init() decodes every icon and derives the cell size, grid size and the initial offset, and until
 * then onDraw returns early. Every draw pass and every hit test places cells through the single
 * Matrix `matrix`, whose uniform scale and translation are changed by pinch, drag, tap-to-zoom and
 * the snap-back animations. Selected cells are kept as ascending integer ids in `selects`, and
 * SeatChecker supplies validity, sold state and selection callbacks. While a finger is down, and
 * for 1.5 s after it lifts, a cached thumbnail of the grid with a red box marking the visible part
 * is drawn over the top-left corner.
 */
package com.lorvalio.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.model.entity.UiModel;
import com.lorvalio.model.entity.home.seat.DaDiSeatDetailModel;
import com.lorvalio.model.entity.home.seat.SeatModle;
import com.lorvalio.model.entity.home.seat.TicketPriceInfo;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle is constructor (reads styled attributes) then setData (grid, bitmaps, geometry), then
 * touches and draws; selection state lives in `selects` and is only changed through addSeat and
 * unCheckLoveSeat.
 */
public class SeatTable extends View {
    private final boolean DBG = false;

    private Paint paint = new Paint();

    /**
     * Copy of the row count set by setData; drawSeat uses it to find where the dashed centre line
     * ends.
     */
    private int aRow;

    /**
     * Font metrics of the row-number paint, used to centre each label vertically in its row.
     */
    Paint.FontMetrics lineNumberPaintFontMetrics;
    /**
     * lineNumberTxtHeight is the measured width of "4" and pads the row-number pill above and
     * below; screenHeight (25 dp) is the top offset of the grid in the initial matrix; headHeight
     * is 0 dp.
     */
    float lineNumberTxtHeight, screenHeight, headHeight;

    /**
     * 以下参数在resid的attrs文件中设置，并从中取出与你所设置的值
     */
    int txt_color, seatSoldResID, seatCheckedResID, seatCheckedStateTwoResID, seatAvailableResID, seaLoverLAvailableResID, seaLoverRAvailableResID,
            seaLoverLSoldStateResID, seaLoverRSoldStateResID, seaLoverLCheckedStateResID, seaLoverRCheckedStateResID, dadiLogoResID, spaceResID,
            seatAvailableResID1,
            seatAvailableResID2,
            seatAvailableResID3,
            seatAvailableResID4,
            seatAvailableResID5,
            seatAvailableResID6,
            seatAvailableResID7,
            seatAvailableResID8,
            seatAvailableResID9,
            seatAvailableResID10,

    seaLoverLAvailableResID1,/*可选情侣票L*/
            seaLoverLAvailableResID2,
            seaLoverLAvailableResID3,
            seaLoverLAvailableResID4,
            seaLoverLAvailableResID5,
            seaLoverLAvailableResID6,
            seaLoverLAvailableResID7,
            seaLoverLAvailableResID8,
            seaLoverLAvailableResID9,
            seaLoverLAvailableResID10,

    seaLoverRAvailableResID1,/*可选情侣票R*/
            seaLoverRAvailableResID2,
            seaLoverRAvailableResID3,
            seaLoverRAvailableResID4,
            seaLoverRAvailableResID5,
            seaLoverRAvailableResID6,
            seaLoverRAvailableResID7,
            seaLoverRAvailableResID8,
            seaLoverRAvailableResID9,
            seaLoverRAvailableResID10;

    boolean isFirstDraw = true;
    /**
     * Target size in pixels (not dp) that every seat icon is scaled to through xScale1 and
     * yScale1.
     */
    private float defaultImgW = 56f;/*选座图标的宽*/
    private float defaultImgH = 54f;/*选座图标的高*/
    /**
     * 80 dp floor for the width that drawLogo derives from the grid width.
     */
    private int defaultScreenWidth;
    /**
     * Scratch copy of the current scale; every draw method overwrites it from the matrix, and
     * ZoomAnimation writes the animated value into it.
     */
    private float zoom;

    /**
     * Stroke paint for the box in the thumbnail that marks the visible part of the grid.
     */
    private Paint redBorderPaint;
    /**
     * rectW and rectH are the thumbnail bitmap's size, fixed in init().
     */
    private float rectW;
    private float rectH;

    Bitmap seatBitmap1,
            checkedSeatBitmap,/*已选普通票*/
            checkedSeatStateTwoBitmap,/*已选普通票*/
            seatSoldBitmap,/*已售普通票*/
            spaceSeatBitmap,/*加台*/
            logoBitmap,/*标题logo*/
            screenCenterLogoBitmap,/*屏幕logo*/
            centerScreenBitmap,/* 影院图片*/
            seatLoverLBitmap1,
            seatLoverRBitmap1,
            overviewBitmap,/*俯视图*/
            headBitmap,
            seatLoverLSoldBitmap,/*已售情侣票L*/
            seatLoverRSoldBitmap,/*已售情侣票R*/
            checkedLoverLSeatBitmap,/*已选情侣票L*/
            checkedLoverRSeatBitmap,/*已选情侣票R*/
            centerScreenLableBitmap/*屏幕坐标轴-文字框*/;

    /**
     * Cell size in content units (before zoom), the scaled icon size of about 56 by 54; the hit
     * test and the thumbnail geometry use these integers.
     */
    private int seatWidth;/*座位区域宽*/
    private int seatHeight;/*座位区域高*/

    int borderHeight = 1;
    /**
     * downX/downY hold where the finger went down and are used for the 10 px drag threshold;
     * lastX/lastY hold the previous event's position, so a pan moves by the delta between
     * consecutive events.
     */
    private int downY;
    private int downX;
    int lastY;
    int lastX;
    /**
     * Set when a tap is confirmed so the same event does not also pan; onTouchEvent clears it
     * after every event.
     */
    boolean isOnClick;
    boolean isScaling;
    /**
     * True until the first onScale of a pinch takes its focus point as pivot; onScaleEnd sets it
     * back.
     */
    boolean firstScale = true;

    /**
     * scaleX/scaleY are the pivot shared by pinch zoom and zoomAnimate, so an animation zooms
     * around the last pinch focus, tapped point or bestCheck origin. xScale1/yScale1 map decoded
     * bitmap pixels to the default icon size.
     */
    float scaleX, scaleY, xScale1 = 1f, yScale1 = 1f;
    /**
     * 选定行列参数
     */
    int minCol;     /*最小列*/
    /**
     * setData fixes minRow and minCol at 1 and maxRow/maxCol at the row and column counts; the
     * centring formulas use (maxCol + minCol) / 2 as the middle column.
     */
    int maxCol;     /*最大列*/
    int minRow;     /*最小行*/
    int maxRow;     /*最大行*/
    int seatBitmapWidth;    /*座位区域宽：行*/
    int seatBitmapHeight;   /*座位区域高：列*/

    /**
     * row and column are the grid size; numberWidth is the 15 dp row-number column; spacing and
     * verSpacing are the gaps between cells, both 0 dp in init().
     */
    int row, column, numberWidth, verSpacing, spacing;
    /**
     * Labels drawn beside each row; drawNumber reads one per row, so the list needs at least `row`
     * entries.
     */
    ArrayList<String> lineNumbers = new ArrayList<>();
    /**
     * Eleven icons per kind: index 0 is the default available icon and 1 to 10 are the area
     * variants. They are filled only when subField is true and are indexed by
     * mapIndex.get(areaId).
     */
    Bitmap[] /*可选类型*/
            seatBitmaps = new Bitmap[11],
            seatLoverLBitmaps = new Bitmap[11],
            seatLoverRBitmaps = new Bitmap[11];

    Bitmap seatBitmap, seatLoverLBitmap, seatLoverRBitmap, seatBitmap2, seatLoverLBitmap2, seatLoverRBitmap2,
            seatBitmap3, seatLoverLBitmap3, seatLoverRBitmap3,
            seatBitmap4, seatLoverLBitmap4, seatLoverRBitmap4,
            seatBitmap5, seatLoverLBitmap5, seatLoverRBitmap5,
            seatBitmap6, seatLoverLBitmap6, seatLoverRBitmap6,
            seatBitmap7, seatLoverLBitmap7, seatLoverRBitmap7,
            seatBitmap8, seatLoverLBitmap8, seatLoverRBitmap8,
            seatBitmap9, seatLoverLBitmap9, seatLoverRBitmap9,
            seatBitmap10, seatLoverLBitmap10, seatLoverRBitmap10;

    /**
     * Resource ids of the screen images, resolved in init(Context, AttributeSet) and decoded in
     * init().
     */
    int centerScreenResId, centerScreenlableResId, screenCenterResId;
    /**
     * 画屏幕坐标轴 用
     */
    private Paint mCenterLinePaint;
    private Path mLinePathX, mLinePathY;

    RectF rectF;
    /**
     * Thumbnail cells are 1/overviewScale of a real cell: with 56 by 54 cells and overviewScale 3
     * each thumbnail cell is about 18.7 by 18 px.
     */
    float rectWidth, rectHeight, overviewSpacing, overviewVerSpacing, overviewScale = 3f, screenWidthScale = 0.5f;//俯视图的默认单元格宽高间隔是真实的1/scale

    Paint lineNumberPaint, overviewPaint = new Paint(), headPaint, pathPaint, lablePaint, lableLinePaint;
    /**
     * The only view transform; it only ever receives uniform postScale and postTranslate, so its x
     * and y scales stay equal and it has no skew.
     */
    Matrix matrix = new Matrix();
    boolean isNeedDrawSeatBitmap = true;
    /**
     * Cap on selected cells; a love seat counts as two against it in romoveLoveSeat.
     */
    int maxSelected = Integer.MAX_VALUE;
    private String screenName = "";
    private float mScreenWidth;
    /**
     * True from touch down until hideOverviewRunnable runs; while true onDraw paints the
     * thumbnail.
     */
    boolean isDrawOverview = false;
    private Context mContext;
    /**
     * Dirty flag for the cached thumbnail bitmap, set on selection changes and cleared by
     * drawOverview().
     */
    boolean isDrawOverviewBitmap = true;

    private TicketPriceInfo currPriceVos;

    /**
     * Maps a seat's area id to an index into the icon arrays; with subField on, every available
     * seat's area id must be a key, because the value is unboxed to int.
     */
    private Map<String, Integer> mapIndex;
    private boolean subField;

    private SeatChecker seatChecker;

    public SeatTable(Context context) {
        super(context);
        this.mContext = context;
        init(context, null);
    }

    /**
     * Pinch zoom keeps the matrix scale between 0.5 and 3 by cutting the step factor. Example: at
     * scale 2.5 a factor of 1.4 would give 3.5, so the factor becomes 3 / 2.5 = 1.2.
     */
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true;
            float scale = detector.getScaleFactor();
            if (getMatrixScaleY() * scale > 3) {
                scale = 3 / getMatrixScaleY();
            }
            // The pivot is taken once per gesture from the first focus point. It stays fixed for
            // the whole pinch until onScaleEnd resets firstScale.
            if (firstScale) {
                scaleX = detector.getFocusX();
                scaleY = detector.getFocusY();
                firstScale = false;
            }

            if (getMatrixScaleY() * scale < 0.5) {
                scale = 0.5f / getMatrixScaleY();
            }
            // postScale multiplies onto the current transform, so the fixed pivot stays at the
            // same screen point for the whole pinch.
            matrix.postScale(scale, scale, scaleX, scaleY);
            invalidate();
            return true;
        }

        // Returning true accepts the gesture, so onScale events follow.
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
            firstScale = true;
        }
    });

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            isOnClick = true;
            int x = (int) e.getX();
            int y = (int) e.getY();
            // The hit test walks every cell and rebuilds its screen box with the same geometry
            // drawSeat uses. Row i's top is i seat heights down, leaving one seat height above row
            // 1. The x term must stay in step with drawSeat's. Scanning stops once a seat has
            // handled the tap.
            for (int i = 1; i <= row; i++) {
                for (int j = 1; j <= column; j++) {
                    int columnLength = 0;
                    int rowLength = 0;
                    //每一列位置Left
                    columnLength = (int) ((seatWidth * (j - (minCol + 1)) + (j - (minCol + 1)) * spacing) * getMatrixScaleX() + getTranslateX());
                    // Same half-difference shift as drawSeat, which centres the grid width on the
                    // device width; without it taps would miss their cells whenever the two widths
                    // differ.
                    if (seatViewWidth != mScreenWidth) {
                        columnLength -= (int) (seatViewWidth - mScreenWidth) / 2;
                    }
                    int xLeft = columnLength;
                    //每一列位置Right
                    columnLength = (int) (columnLength + seatWidth * getMatrixScaleX());
                    int xRight = columnLength;
                    //每一行位置Top
                    rowLength = (int) ((seatHeight * i + verSpacing * i) * getMatrixScaleY() + getTranslateY());
                    int yTop = rowLength;
                    //每一行位置Bottom
                    rowLength = (int) (rowLength + seatHeight * getMatrixScaleY());
                    int yBottom = rowLength;
                    if (seatChecker != null) {
                        // Only valid, unsold cells react; a tap on any other cell falls through to
                        // the end and changes nothing.
                        if (seatChecker.isValidSeat(i - 1, j - 1) && !seatChecker.isSold(i - 1, j - 1)) {
                            if (x >= xLeft && x <= xRight && y >= yTop && y <= yBottom) {
                                // romoveLoveSeat toggles the cell; true means the selection was
                                // refused with a toast, so there is no redraw or zoom.
                                if (romoveLoveSeat(i - 1, j - 1, false))
                                    return super.onSingleTapConfirmed(e);
                                isNeedDrawSeatBitmap = true;
                                isDrawOverviewBitmap = true;
                                float scale = getMatrixScaleY();
                                // Below 1.7 the view animates in to 1.9 around the tapped point.
                                // Example: at scale 1.0 a tap at (300, 500) zooms to 1.9 with that
                                // point fixed on screen.
                                if (scale < 1.7) {
                                    scaleX = x;
                                    scaleY = y;
                                    zoomAnimate(scale, 1.9f);
                                }
                                invalidate();
                                return super.onSingleTapConfirmed(e);
                            }

                        }
                    }
                }
            }
            return super.onSingleTapConfirmed(e);
        }

    });


    /**
     * Replaces the row labels; this list must hold at least `row` strings, because drawNumber
     * indexes one per row.
     */
    public void setLineNumbers(ArrayList<String> lineNumbers) {
        this.lineNumbers = lineNumbers;
        invalidate();
    }

    /**
     * 外界传入价格（当前面板价格值）
     *
     * @param currPriceVos
     */
    public void setCurrPriceVos(TicketPriceInfo currPriceVos) {
        this.currPriceVos = currPriceVos;
    }

    /**
     * Resolves colours and resource ids from the styled attributes, each with a default, and sets
     * up the dashed centre-line paint; bitmaps are decoded later in init(), once setData has
     * supplied the grid.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeatTableView);

        overview_checked = a.getColor(5, Color.parseColor("#4bd37d"));
        overview_sold = a.getColor(6, Color.parseColor("#ff5066"));
        txt_color = a.getColor(7, Color.WHITE);
        seatAvailableResID1 = a.getResourceId(3, R.mipmap.selection_ico_seat_1_b);
        seatAvailableResID2 = a.getResourceId(3, R.mipmap.selection_ico_seat_2_b);
        seatAvailableResID3 = a.getResourceId(3, R.mipmap.selection_ico_seat_3_b);
        seatAvailableResID4 = a.getResourceId(3, R.mipmap.selection_ico_seat_4_b);
        seatAvailableResID5 = a.getResourceId(3, R.mipmap.selection_ico_seat_5_b);
        seatAvailableResID6 = a.getResourceId(3, R.mipmap.selection_ico_seat_6_b);
        seatAvailableResID7 = a.getResourceId(3, R.mipmap.selection_ico_seat_7_b);
        seatAvailableResID8 = a.getResourceId(3, R.mipmap.selection_ico_seat_8_b);
        seatAvailableResID9 = a.getResourceId(3, R.mipmap.selection_ico_seat_9_b);
        seatAvailableResID10 = a.getResourceId(3, R.mipmap.selection_ico_seat_10_b);

        seaLoverLAvailableResID1 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_1_b);
        seaLoverLAvailableResID2 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_2_b);
        seaLoverLAvailableResID3 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_3_b);
        seaLoverLAvailableResID4 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_4_b);
        seaLoverLAvailableResID5 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_5_b);
        seaLoverLAvailableResID6 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_6_b);
        seaLoverLAvailableResID7 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_7_b);
        seaLoverLAvailableResID8 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_8_b);
        seaLoverLAvailableResID9 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_9_b);
        seaLoverLAvailableResID10 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_left_10_b);

        seaLoverRAvailableResID1 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_1_b);
        seaLoverRAvailableResID2 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_2_b);
        seaLoverRAvailableResID3 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_3_b);
        seaLoverRAvailableResID4 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_4_b);
        seaLoverRAvailableResID5 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_5_b);
        seaLoverRAvailableResID6 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_6_b);
        seaLoverRAvailableResID7 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_7_b);
        seaLoverRAvailableResID8 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_8_b);
        seaLoverRAvailableResID9 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_9_b);
        seaLoverRAvailableResID10 = a.getResourceId(3, R.mipmap.selection_ico_loveseat_right_10_b);

        seatCheckedResID = a.getResourceId(1, R.mipmap.selection_ico_seat_green_b);
        seatCheckedStateTwoResID = a.getResourceId(0, R.mipmap.selection_ico_seat_green_b);
        spaceResID = a.getResourceId(6, R.mipmap.selection_ico_seat_space_b);
        seatSoldResID = a.getResourceId(6, R.mipmap.selection_ico_seat_orange_b);
        seatAvailableResID = a.getResourceId(3, R.mipmap.selection_ico_seat_white_b);

        seaLoverLAvailableResID = a.getResourceId(3, R.mipmap.selection_ico_loveseat_grey_b1_01);
        seaLoverRAvailableResID = a.getResourceId(3, R.mipmap.selection_ico_loveseat_grey_b1_02);
        seaLoverLCheckedStateResID = a.getResourceId(3, R.mipmap.selection_ico_loveseat_green_b2_01);
        seaLoverRCheckedStateResID = a.getResourceId(3, R.mipmap.selection_ico_loveseat_green_b2_02);

        seaLoverLSoldStateResID = a.getResourceId(3, R.mipmap.selection_ico_seat_orange_b_01);
        seaLoverRSoldStateResID = a.getResourceId(3, R.mipmap.selection_ico_seat_orange_b_02);
        dadiLogoResID = a.getResourceId(4, AppConfig.getInstance().getSeatLogo());

        screenCenterResId = a.getResourceId(8, R.mipmap.selection_ico_screen);
        centerScreenResId = a.getResourceId(9, R.mipmap.selection_ico_film_grey);
        centerScreenlableResId = a.getResourceId(9, R.mipmap.selection_ico_film_lable);
        // The TypedArray must be recycled once read and cannot be used after this.
        a.recycle();

        // Dash and gap are both 3 dp, with a phase of 1 px.
        int mHorizontalLinePathLength = DensityUtil.dipToPx(context, 3);
        mCenterLinePaint = new Paint();
        mCenterLinePaint.setAntiAlias(true);
        mCenterLinePaint.setStyle(Paint.Style.STROKE);
        mCenterLinePaint.setColor(Color.parseColor("#979797"));
        DashPathEffect effect = new DashPathEffect(new float[]{mHorizontalLinePathLength, mHorizontalLinePathLength}, 1);
        mCenterLinePaint.setPathEffect(effect);
        mCenterLinePaint.setStrokeWidth(DensityUtil.dipToPx(context, 1));
    }

    public SeatTable(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init(mContext, attrs);
    }

    public SeatTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Needs row, column, maxCol and subField, so only setData calls it. It decodes all icons,
     * derives the cell size from the default available icon, computes the grid and thumbnail
     * sizes, builds the paints and resets the matrix to the initial offset.
     */
    private void init() {
        spacing = (int) dip2Px(0);
        verSpacing = (int) dip2Px(0);
        defaultScreenWidth = (int) dip2Px(80);
        mLinePathX = new Path();
        mLinePathY = new Path();
        //普通票对应图标
        seatBitmap = BitmapFactory.decodeResource(getResources(), seatAvailableResID);/*可选普通票*/
        seatLoverLBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID);/*情侣票L可选*/
        seatLoverRBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID);/*情侣票R可选*/

        // Area variants load only for subField grids; otherwise the icon arrays keep null entries,
        // which drawSeat and drawOverview never read in that mode.
        if (subField) {
            //一般票种
            seatBitmap1 = BitmapFactory.decodeResource(getResources(), seatAvailableResID1);
            seatBitmap2 = BitmapFactory.decodeResource(getResources(), seatAvailableResID2);
            seatBitmap3 = BitmapFactory.decodeResource(getResources(), seatAvailableResID3);
            seatBitmap4 = BitmapFactory.decodeResource(getResources(), seatAvailableResID4);
            seatBitmap5 = BitmapFactory.decodeResource(getResources(), seatAvailableResID5);
            seatBitmap6 = BitmapFactory.decodeResource(getResources(), seatAvailableResID6);
            seatBitmap7 = BitmapFactory.decodeResource(getResources(), seatAvailableResID7);
            seatBitmap8 = BitmapFactory.decodeResource(getResources(), seatAvailableResID8);
            seatBitmap9 = BitmapFactory.decodeResource(getResources(), seatAvailableResID9);
            seatBitmap10 = BitmapFactory.decodeResource(getResources(), seatAvailableResID10);

            // 情侣票L
            seatLoverLBitmap1 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID1);
            seatLoverLBitmap2 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID2);
            seatLoverLBitmap3 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID3);
            seatLoverLBitmap4 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID4);
            seatLoverLBitmap5 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID5);
            seatLoverLBitmap6 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID6);
            seatLoverLBitmap7 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID7);
            seatLoverLBitmap8 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID8);
            seatLoverLBitmap9 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID9);
            seatLoverLBitmap10 = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID10);

            // 情侣票R
            seatLoverRBitmap1 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID1);
            seatLoverRBitmap2 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID2);
            seatLoverRBitmap3 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID3);
            seatLoverRBitmap4 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID4);
            seatLoverRBitmap5 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID5);
            seatLoverRBitmap6 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID6);
            seatLoverRBitmap7 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID7);
            seatLoverRBitmap8 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID8);
            seatLoverRBitmap9 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID9);
            seatLoverRBitmap10 = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID10);

            seatBitmaps[0] = seatBitmap;
            seatBitmaps[1] = seatBitmap1;
            seatBitmaps[2] = seatBitmap2;
            seatBitmaps[3] = seatBitmap3;
            seatBitmaps[4] = seatBitmap4;
            seatBitmaps[5] = seatBitmap5;
            seatBitmaps[6] = seatBitmap6;
            seatBitmaps[7] = seatBitmap7;
            seatBitmaps[8] = seatBitmap8;
            seatBitmaps[9] = seatBitmap9;
            seatBitmaps[10] = seatBitmap10;
            seatLoverLBitmaps[0] = seatLoverLBitmap;
            seatLoverLBitmaps[1] = seatLoverLBitmap1;
            seatLoverLBitmaps[2] = seatLoverLBitmap2;
            seatLoverLBitmaps[3] = seatLoverLBitmap3;
            seatLoverLBitmaps[4] = seatLoverLBitmap4;
            seatLoverLBitmaps[5] = seatLoverLBitmap5;
            seatLoverLBitmaps[6] = seatLoverLBitmap6;
            seatLoverLBitmaps[7] = seatLoverLBitmap7;
            seatLoverLBitmaps[8] = seatLoverLBitmap8;
            seatLoverLBitmaps[9] = seatLoverLBitmap9;
            seatLoverLBitmaps[10] = seatLoverLBitmap10;

            seatLoverRBitmaps[0] = seatLoverRBitmap;
            seatLoverRBitmaps[1] = seatLoverRBitmap1;
            seatLoverRBitmaps[2] = seatLoverRBitmap2;
            seatLoverRBitmaps[3] = seatLoverRBitmap3;
            seatLoverRBitmaps[4] = seatLoverRBitmap4;
            seatLoverRBitmaps[5] = seatLoverRBitmap5;
            seatLoverRBitmaps[6] = seatLoverRBitmap6;
            seatLoverRBitmaps[7] = seatLoverRBitmap7;
            seatLoverRBitmaps[8] = seatLoverRBitmap8;
            seatLoverRBitmaps[9] = seatLoverRBitmap9;
            seatLoverRBitmaps[10] = seatLoverRBitmap10;
        }

        //设置默认宽高：56*54
        xScale1 = defaultImgW / seatBitmap.getWidth();
        yScale1 = defaultImgH / seatBitmap.getHeight();
        seatHeight = (int) (seatBitmap.getHeight() * yScale1);
        seatWidth = (int) (seatBitmap.getWidth() * xScale1);

        //其他颜色对应资源
        checkedSeatBitmap = BitmapFactory.decodeResource(getResources(), seatCheckedResID);      //已选普通票
        checkedSeatStateTwoBitmap = BitmapFactory.decodeResource(getResources(), seatCheckedStateTwoResID);/*已选普通票*/
        seatSoldBitmap = BitmapFactory.decodeResource(getResources(), seatSoldResID);/*已售普通票*/
        spaceSeatBitmap = BitmapFactory.decodeResource(getResources(), spaceResID);/*加台*/
        checkedLoverLSeatBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLCheckedStateResID);/*已选情侣票L*/
        checkedLoverRSeatBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRCheckedStateResID);/*已选情侣票R*/
        seatLoverLSoldBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLSoldStateResID);/*已售情侣票L*/
        seatLoverRSoldBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRSoldStateResID);/*已售情侣票R*/
        logoBitmap = BitmapFactory.decodeResource(getResources(), dadiLogoResID);/*标题logo*/
        screenCenterLogoBitmap = BitmapFactory.decodeResource(getResources(), screenCenterResId);/*屏幕logo*/
        centerScreenBitmap = BitmapFactory.decodeResource(getResources(), centerScreenResId);/*屏幕坐标轴-影院图片*/
        centerScreenLableBitmap = BitmapFactory.decodeResource(getResources(), centerScreenlableResId);/*屏幕坐标轴-文字框*/


        mScreenWidth = DensityUtil.getScreenWidthPixels(mContext);
        // Full grid width in pixels; whenever it differs from the device width every x is shifted
        // left by half the difference. Example: a 1120 px grid on a 1080 px screen shifts every
        // cell 20 px left.
        seatViewWidth = (seatBitmap.getWidth()) * maxCol * xScale1 + (maxCol - 1) * spacing;
        // Grid size in content units, e.g. 20 columns of 56 px with 0 spacing gives 1120.
        seatBitmapWidth = (int) (column * (seatBitmap.getWidth()) * xScale1 + (column - 1) * spacing);/*设置选座区域宽：行*/
        seatBitmapHeight = (int) (row * (seatBitmap.getHeight()) * yScale1 + (row - 1) * verSpacing);/*设置选座区域高：列*/
        paint.setColor(Color.RED);

        numberWidth = (int) dip2Px(15);

        screenHeight = dip2Px(25);
        headHeight = dip2Px(0);

        headPaint = new Paint();
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setTextSize(24);
        headPaint.setColor(Color.WHITE);
        headPaint.setAntiAlias(true);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.parseColor("#e2e2e2"));

        lablePaint = new Paint();
        lablePaint.setTextSize(dip2Px(10));
        lablePaint.setStyle(Paint.Style.STROKE);
        lablePaint.setColor(Color.parseColor("#bbffffff"));

        lableLinePaint = new Paint();
        lableLinePaint.setTextSize(dip2Px(10));
        lableLinePaint.setStyle(Paint.Style.STROKE);
        lableLinePaint.setColor(Color.parseColor("#eaeaea"));

        redBorderPaint = new Paint();
        redBorderPaint.setAntiAlias(true);
        redBorderPaint.setColor(Color.RED);
        redBorderPaint.setStyle(Paint.Style.STROKE);
        redBorderPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        rectF = new RectF();
        // Thumbnail cell sizes follow the real cell size divided by overviewScale.
        rectHeight = seatHeight / overviewScale;
        rectWidth = seatWidth / overviewScale;
        overviewSpacing = ((int) dip2Px(0)) / overviewScale;
        overviewVerSpacing = ((int) dip2Px(0)) / overviewScale;
        // Thumbnail size is cells plus gaps plus a margin on each side of 4 dp (6 dp vertically)
        // divided by overviewScale. Example at density 3 with 20 columns: 20 × 18.67 + 2 × 4 ≈ 381
        // px wide.
        rectW = rectWidth * column + ((column - 1) * overviewSpacing) + ((int) dip2Px(4)) / overviewScale * 2;
        rectH = rectHeight * row + ((row - 1) * overviewVerSpacing) + ((int) dip2Px(6)) / overviewScale * 2;

        // ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        overviewBitmap = Bitmap.createBitmap((int) rectW, (int) rectH, Bitmap.Config.ARGB_4444);

        lineNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineNumberPaint.setColor(bacColor);
        lineNumberPaint.setTextSize(9 * getResources().getDisplayMetrics().density);
        lineNumberPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
        // The width of one digit stands in as the label height for padding the row-number pill.
        lineNumberTxtHeight = lineNumberPaint.measureText("4");
        lineNumberPaintFontMetrics = lineNumberPaint.getFontMetrics();
        // Centre alignment makes the x passed to drawText the middle of each label.
        lineNumberPaint.setTextAlign(Paint.Align.CENTER);

        if (lineNumbers == null) {

            lineNumbers = new ArrayList<>();
        }
        // Row labels default to "1" up to the row count, only when none were supplied through
        // setLineNumbers.
        if (lineNumbers.size() <= 0)
            for (int i = 0; i < row; i++)
                lineNumbers.add(1 + i + "");
        // The initial offset leaves room for the row-number column on the left and the screen
        // strip on top. The matrix is reset first, so a reload starts from that offset again.
        matrix.reset();
        matrix.postTranslate(numberWidth + spacing, screenHeight + verSpacing);

    }

    /**
     * Moves back to the initial offset at once, then animates back to scale 1 over 400 ms around
     * that offset, so the animation ends at the initial position.
     */
    public void bestCheck() {
        if (getMatrixScaleX() != 1) {
            // 将位置居中到原位
            matrix.postTranslate(numberWidth + spacing - getTranslateX(), screenHeight + verSpacing - getTranslateY());
            scaleX = numberWidth + spacing;
            scaleY = screenHeight + verSpacing;
            zoomAnimate(getMatrixScaleX(), 1.0f);
        }
        invalidate();
    }

    private float seatViewWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setData, since the bitmaps and geometry init() makes do not
        // exist yet.
        if (row <= 0 || column == 0) return;
        canvas.drawColor(Color.parseColor("#00f7f7f7"));
        drawSeat(canvas);
        drawLogo(canvas);
        drawNumber(canvas);
        if (isDrawOverview) {
            long aa = System.currentTimeMillis();
            // The thumbnail is rebuilt only when marked dirty, then drawn at the view's top-left,
            // with the visible-area box drawn over it.
            if (isDrawOverviewBitmap)
                drawOverview();
            canvas.drawBitmap(overviewBitmap, 0, 0, null);
            drawOverview(canvas);
            Log.d("drawTime", "OverviewDrawTime:" + (System.currentTimeMillis() - aa));
        }

    }

    /**
     * Draws the logo under the grid, two cell heights below the last row, scaled to five icon
     * widths by one icon width and centred on the middle column.
     */
    private void drawLogo(Canvas canvas) {
        zoom = getMatrixScaleX();
        float x = 0;
        float y = 0;
        float dx = getTranslateX();
        float dy = getTranslateY();
        // Row i's top lies i cells below translate Y, so maxRow + 2 cells puts the logo one full
        // cell below the last row's bottom.
        y = seatBitmap.getHeight() * (maxRow + 2) * yScale1 * zoom + verSpacing * (maxRow + 2) * zoom + dy;
        Matrix m2 = new Matrix();//根据长宽缩放位图
        int width = logoBitmap.getWidth();
        int height = logoBitmap.getHeight();
        /*logo-长*/
        int newWidth = seatBitmap.getWidth() * 5;
        /*logo-宽*/
        int newHeight = seatBitmap.getWidth();
        float w = newWidth;
        float h = newHeight;
        // The bitmap is replaced by its rescaled copy; later calls find it already at the target
        // size and scale it by 1.
        m2.postScale(w / width, h / height);
        /*重新生成缩放后的logo*/
        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, width, height, m2, true);

        // Column j's left edge is (j − minCol − 1) cells from translate X. Example with columns 1
        // to 20: the middle term is 21 / 2 − 1 = 9 cells, the grid's centre, and 2.5 logo-cell
        // widths are subtracted to centre the five-cell logo.
        x = ((maxCol + minCol) / 2 - minCol) * (seatBitmap.getWidth()) * xScale1 * zoom + ((maxCol + minCol) / 2 - minCol) * spacing * zoom + dx - spacing * zoom / 2f - seatBitmap.getWidth() * xScale1 * zoom * 5 / 2;
        /*偏移中心点*/
        if (seatViewWidth != mScreenWidth) {
            x -= (seatViewWidth - mScreenWidth) / 2;
        }
        int w1 = (int) (seatBitmapWidth * screenWidthScale * getMatrixScaleX());
        if (w1 < defaultScreenWidth) {
            w1 = defaultScreenWidth;
        }
        // Same placement as each seat: pin the top-left at (x, y), then scale the bitmap about
        // that point by the icon factors and the zoom.
        tempMatrix.setTranslate(x, y);
        tempMatrix.postScale(xScale1, yScale1, x, y);
        tempMatrix.postScale(zoom, zoom, x, y);
        canvas.drawBitmap(logoBitmap, tempMatrix, paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = (int) event.getY();
        int x = (int) event.getX();
        // Both detectors see every event before the switch, so a tap or pinch is handled before
        // the move logic checks isOnClick and isScaling.
        super.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Once a second finger has been seen, panning stays off until the next ACTION_DOWN clears
        // the flag.
        if (event.getPointerCount() > 1)
            pointer = true;
        // getAction() is compared without masking, so a second finger's pointer-down and
        // pointer-up events land in default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointer = false;
                downX = x;
                downY = y;
                isDrawOverview = true;
                handler.removeCallbacks(hideOverviewRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:

                // No panning during a pinch or on the event that confirmed a tap.
                if (isScaling || isOnClick) break;
                int disX = Math.abs(x - downX);
                int disY = Math.abs(y - downY);
                // Panning starts only after the finger has moved more than 10 px from where it
                // went down, then follows the delta since the previous event.
                if ((disX > 10 || disY > 10) && !pointer) {
                    /*平移逻辑*/
                    int offsetX = (x - lastX);
                    int offsetY = (y - lastY);
                    matrix.postTranslate(offsetX, offsetY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                // The thumbnail hides 1.5 s after the finger lifts; a new touch down cancels this
                // pending hide.
                handler.postDelayed(hideOverviewRunnable, 1500);

                // Zoom snaps back on every lift, but the scroll snap runs only after a drag of
                // more than 10 px with one finger.
                autoScale();
                disX = Math.abs(x - downX);
                disY = Math.abs(y - downY);
                if ((disX > 10 || disY > 10) && !pointer)
                    try {
                        autoScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;

            default:
                break;
        }

        // The tap flag lasts one event, and last position updates on every event, so the next move
        // computes its delta from here.
        isOnClick = false;
        lastY = y;
        lastX = x;
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Created on the thread that builds the view, so the hide runnable runs on that thread's
     * looper.
     */
    Handler handler = new Handler();
    private Runnable hideOverviewRunnable = new Runnable() {
        @Override
        public void run() {
            isDrawOverview = false;
            invalidate();
        }
    };

    /**
     * Stretches the screen image to nine icon widths by one icon height, centred on the middle
     * column the same way as the logo, at y = headHeight without the vertical translation.
     */
    void drawScreen(Canvas canvas) {
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.parseColor("#e2e2e2"));
        pathPaint.setColor(Color.parseColor("#565656"));
        pathPaint.setTextSize(16 * getMatrixScaleX());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

        fontHeight = dip2Px(fontHeight);
        zoom = getMatrixScaleX();
        float x = 0;
        float y = 0;
        float dx = getTranslateX();
        y = headHeight;

        Matrix m2 = new Matrix();//根据长宽缩放位图
        int width = centerScreenBitmap.getWidth();
        int height = centerScreenBitmap.getHeight();
        /*屏幕-长*/
        int newWidth = seatBitmap.getWidth() * 9;
        /*屏幕-宽*/
        int newHeight = seatBitmap.getHeight();
        float w = (float) newWidth;
        float h = (float) newHeight;
        m2.postScale(w / width, h / height);
        /*重新生成缩放后的位图*/
        centerScreenBitmap = Bitmap.createBitmap(centerScreenBitmap, 0, 0, width, height, m2, true);

        // Same middle-column centring as drawLogo, minus 4.5 icon widths for the nine-cell image.
        x = ((maxCol + minCol) / 2 - minCol) * (seatBitmap.getWidth()) * xScale1 * zoom + ((maxCol + minCol) / 2 - minCol) * spacing * zoom + dx - spacing * zoom / 2f - seatBitmap.getWidth() * xScale1 * zoom * 9 / 2;
        if (seatViewWidth != mScreenWidth) {
            x -= (seatViewWidth - mScreenWidth) / 2;
        }
        tempMatrix.setTranslate(x, y);
        tempMatrix.postScale(xScale1, yScale1, x, y);
        tempMatrix.postScale(zoom, zoom, x, y);
        canvas.drawBitmap(centerScreenBitmap, tempMatrix, paint);
        if (seatViewWidth != mScreenWidth) {
            canvas.drawText("", ((maxCol + minCol) / 2 - minCol) * (seatBitmap.getWidth()) * xScale1 * zoom + ((maxCol + minCol) / 2 - minCol) * spacing * zoom + dx - spacing * zoom / 2f - pathPaint.measureText("") / 2 - (seatViewWidth - mScreenWidth) / 2, (y + fontHeight + (height - fontHeight) / 2) * yScale1 * zoom, pathPaint);
        } else {
            canvas.drawText("", ((maxCol + minCol) / 2 - minCol) * (seatBitmap.getWidth()) * xScale1 * zoom + ((maxCol + minCol) / 2 - minCol) * spacing * zoom + dx - spacing * zoom / 2f - pathPaint.measureText("") / 2, (y + fontHeight + (height - fontHeight) / 2) * yScale1 * zoom, pathPaint);
        }
    }

    private void drawScreenCenterLogo(Canvas canvas) {
        zoom = getMatrixScaleX();
        float x = 0;
        float y = 0;
        float dx = getTranslateX();
        float dy = getTranslateY();
        // The cell terms cancel, so the image's top sits at verSpacing × zoom below translate Y.
        y = (seatBitmap.getHeight()) * yScale1 * zoom + verSpacing * zoom + dy - seatBitmap.getHeight() * yScale1 * zoom;
        Matrix m2 = new Matrix();//根据长宽缩放位图
        int width = screenCenterLogoBitmap.getWidth();
        int height = screenCenterLogoBitmap.getHeight();
        /*屏幕logo-长*/
        int newWidth = seatBitmap.getWidth() * 2;
        /*屏幕logo-宽*/
        int newHeight = screenCenterLogoBitmap.getHeight();
        float w = newWidth;
        float h = newHeight;
        m2.postScale(w / width, h / height);
        /*重新生成缩放后的logo*/
        screenCenterLogoBitmap = Bitmap.createBitmap(screenCenterLogoBitmap, 0, 0, width, height, m2, true);

        // Centred like the logo, but the image is two icon widths wide, so one width is
        // subtracted.
        x = ((maxCol + minCol) / 2 - minCol) * (seatBitmap.getWidth()) * xScale1 * zoom + ((maxCol + minCol) / 2 - minCol) * spacing * zoom + dx - spacing * zoom / 2f - seatBitmap.getWidth() * xScale1 * zoom;
        /*偏移中心点*/
        if (seatViewWidth != mScreenWidth) {
            x -= (seatViewWidth - mScreenWidth) / 2;
        }
        tempMatrix.setTranslate(x, y);
        tempMatrix.postScale(xScale1, yScale1, x, y);
        tempMatrix.postScale(zoom, zoom, x, y);
        canvas.drawBitmap(screenCenterLogoBitmap, tempMatrix, paint);
    }

    /**
     * Shared scratch matrix reset for each bitmap, so drawing allocates no matrix per cell.
     */
    Matrix tempMatrix = new Matrix();

    /**
     * Draws every visible cell with the icon its flags and state call for, then the centre line
     * and screen name. The centre line's x and y are taken from the first drawn cell of the middle
     * column and middle row, so they stay −1 when those are off screen.
     */
    void drawSeat(Canvas canvas) {

        long start = System.currentTimeMillis();
        zoom = getMatrixScaleX();
        float x = 0;
        float y = 0;
        float dx = getTranslateX();
        float dy = getTranslateY();

        // With columns 1 to 20, midCol is 10 and column 11's left edge is the grid's centre.
        int midCol = (maxCol + minCol) / 2;
        int midRow = maxRow / 2;
        float centerLineX = -1;
        float centerLineY = -1;
        for (int i = 1; i <= row; i++) {
            // Row i's top lies i cells below translate Y, leaving one cell of room above row 1.
            y = seatBitmap.getHeight() * i * yScale1 * zoom + verSpacing * i * zoom + dy;
            // Rows wholly above or below the view are skipped before any cell is looked up.
            if (seatBitmap.getHeight() * yScale1 * zoom + y < 0 || y > getHeight()) continue;
            for (int j = 1; j <= column; j++) {

                // seatArray must hold `row` rows, each with at least `column` seats, indexed from
                // 0.
                DaDiSeatDetailModel seat = seatArray.get(i - 1).getSeats().get(j - 1);
                x = (j - (minCol + 1)) * (seatBitmap.getWidth()) * xScale1 * zoom + (j - (minCol + 1)) * spacing * zoom + dx;
                /*偏移中心点*/
                if (seatViewWidth != mScreenWidth) {
                    x -= (seatViewWidth - mScreenWidth) / 2;
                }
                // Cells wholly left or right of the view are skipped; a skipped cell cannot supply
                // the centre-line position.
                if (x + (seatBitmap.getWidth()) * xScale1 * zoom < 0 || x > getWidth())
                    continue;
                if (x + (seatBitmap.getWidth()) * xScale1 * zoom < 0 || x > getWidth())
                    continue;
                if (x + (seatBitmap.getWidth()) * xScale1 * zoom < 0 || x > getWidth())
                    continue;

                if (centerLineX == -1 && j == midCol + 1) {
                    centerLineX = x;
                }
                if (centerLineY == -1 && i == midRow + 1) {
                    centerLineY = y;
                }
                // State is derived on every draw from selects and SeatChecker, and is never stored
                // on the cell.
                int type = getSeatType(i - 1, j - 1);

                tempMatrix.setTranslate(x, y);
                tempMatrix.postScale(xScale1, yScale1, x, y);
                tempMatrix.postScale(zoom, zoom, x, y);
                // A cell flagged isolate always shows the space icon, whatever its state.
                if (seat.isIsolate()) {
                    canvas.drawBitmap(spaceSeatBitmap, tempMatrix, paint);

                } else if (seat.isLove()) {
                    // Love-seat halves are told apart by position. A seat whose group id differs
                    // from the love seat directly to its left is the left half; otherwise it is
                    // the right. currGroupId is taken from that neighbour, so culled cells and
                    // earlier frames do not matter. The seatType written here is what
                    // addChooseSeat reads.
                    DaDiSeatDetailModel prevSeat = j > 1 ? seatArray.get(i - 1).getSeats().get(j - 2) : null;
                    currGroupId = prevSeat != null && prevSeat.isLove() ? prevSeat.getGroupId() : null;
                    if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                        seat.setSeatType("L");
                    else
                        seat.setSeatType("R");
                    // Available love halves use the area variant when subField is on, otherwise
                    // the default grey pair.
                    if (type == SEAT_TYPE_AVAILABLE) {
                        if (subField) {
                            int index = mapIndex.get(seat.getAreaId());
                            if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                                canvas.drawBitmap(seatLoverLBitmaps[index], tempMatrix, paint);
                            else
                                canvas.drawBitmap(seatLoverRBitmaps[index], tempMatrix, paint);
                        } else {
                            if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                                canvas.drawBitmap(seatLoverLBitmap, tempMatrix, paint);
                            else
                                canvas.drawBitmap(seatLoverRBitmap, tempMatrix, paint);
                        }
                    } else if (type == SEAT_TYPE_SELECTED) {
                        if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                            canvas.drawBitmap(checkedLoverLSeatBitmap, tempMatrix, paint);
                        else
                            canvas.drawBitmap(checkedLoverRSeatBitmap, tempMatrix, paint);
                    } else if (type == SEAT_TYPE_SOLD) {
                        if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                            canvas.drawBitmap(seatLoverLSoldBitmap, tempMatrix, paint);
                        else
                            canvas.drawBitmap(seatLoverRSoldBitmap, tempMatrix, paint);
                    }
                    currGroupId = seat.getGroupId();
                } else {
                    // Plain cells are marked "N" so addChooseSeat can tell them from love halves.
                    seat.setSeatType("N");
                    if (type == SEAT_TYPE_AVAILABLE) {
                        if (subField) {
                            int index = mapIndex.get(seat.getAreaId());
                            canvas.drawBitmap(seatBitmaps[index], tempMatrix, paint);
                        } else
                            canvas.drawBitmap(seatBitmap, tempMatrix, paint);
                    } else if (type == SEAT_TYPE_SOLD) {
                        canvas.drawBitmap(seatSoldBitmap, tempMatrix, paint);
                    } else if (type == SEAT_TYPE_SELECTED) {
                        // With netBitmaps set, selected cells cycle through it by row index, e.g.
                        // 3 images and row 4 gives (3 + 4) % 3 = 1; otherwise odd columns get the
                        // state-two icon and even ones the plain checked icon.
                        if (netBitmaps != null) {
                            canvas.drawBitmap(netBitmaps.get((netBitmaps.size() + i) % netBitmaps.size()), tempMatrix, paint);
                        } else if (j % 2 != 0)
                            canvas.drawBitmap(checkedSeatStateTwoBitmap, tempMatrix, paint);
                        else
                            canvas.drawBitmap(checkedSeatBitmap, tempMatrix, paint);
                    }
                }
            }
        }

        // (rows + 1) cells in content units; plus dy and one more cell below, the line ends (rows
        // + 2) cells down, where drawLogo puts the logo.
        int yLine = (seatHeight * (aRow) + verSpacing * aRow + seatHeight);
        y = yLine * zoom + dy + seatBitmap.getHeight() * 1 * yScale1 * zoom;
        canvas.save();
        canvas.restore();
        drawCenter(canvas, start, dy, zoom, zoom, centerLineX, centerLineY, y);
    }

    /**
     * Draws the screen name centred above the grid and a dashed vertical line from under the
     * screen image to above the logo, only when both centre coordinates were found and are
     * positive.
     */
    private void drawCenter(Canvas canvas, long start, float dy, float xsc, float ysc, float centerLineX, float centerLineY, float y) {
        if (centerLineX > 0 && centerLineY > 0) {
            // The cell terms cancel, leaving verSpacing plus the screen image's scaled height
            // below translate Y as the top of the line.
            float topY = (seatBitmap.getHeight()) * yScale1 * ysc + verSpacing * ysc + dy - seatBitmap.getHeight() * yScale1 * ysc + screenCenterLogoBitmap.getHeight() * yScale1 * ysc;

            String centerText = this.screenName;

            float textWidth = lablePaint.measureText(centerText);

            //画辅助的说明性的文字；
            lablePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
            // The text is centred on the line, and its baseline sits 4 dp (scaled) above the
            // line's top.
            canvas.drawText(centerText,
                    centerLineX - spacing * xsc / 2f - textWidth / 2,
                    topY - dip2Px(4f) * ysc * yScale1,
                    lablePaint);

            // The path is reset each frame because the line moves with every pan and zoom.
            mLinePathY.reset();
            mLinePathY.moveTo(centerLineX - spacing * xsc / 2f, topY);
            mLinePathY.lineTo(centerLineX - spacing * xsc / 2f, y);
            canvas.drawPath(mLinePathY, mCenterLinePaint);
        }
    }

    /**
     * Priority is selected, then not valid, then sold, else available; without a checker a cell is
     * only ever selected or available.
     */
    private int getSeatType(int row, int column) {
        int id = getID(row, column);
        int type = SEAT_TYPE_AVAILABLE;
        if (isHave(id) >= 0) {
            type = SEAT_TYPE_SELECTED;
        } else if (seatChecker != null) {
            if (!seatChecker.isValidSeat(row, column)) {
                type = SEAT_TYPE_NOT_AVAILABLE;
            } else if (seatChecker.isSold(row, column)) {
                type = SEAT_TYPE_SOLD;
            }
        }
        return type;
    }

    /**
     * These values are only compared with each other, never stored or shown.
     */
    private static final int SEAT_TYPE_AVAILABLE = 3;
    private static final int SEAT_TYPE_SELECTED = 2;
    private static final int SEAT_TYPE_SOLD = 1;
    private static final int SEAT_TYPE_NOT_AVAILABLE = 4;

    /**
     * Row-major 1-based id: with 20 columns, (0, 0) is 1, (1, 0) is 21 and (2, 4) is 45, so
     * ascending ids are seats in reading order.
     */
    private int getID(int row, int column) {
        return (row) * this.column + (column + 1);
    }

    /**
     * Draws the row-number pill at a fixed x, 5 dp from the left, so it stays put during
     * horizontal pans, while its y and height follow the matrix.
     */
    void drawNumber(Canvas canvas) {
        float y;
        lineNumberPaint.setColor(bacColor);
        int translateY = (int) getTranslateY();
        float zoom = getMatrixScaleY();
        float x = dip2Px(5);

        // The pill runs from row 1's top to the grid's bottom, padded by half the label height at
        // each end.
        rectF.top = seatBitmap.getHeight() * 1 * yScale1 * zoom + verSpacing * 1 * zoom + translateY - lineNumberTxtHeight / 2;
        rectF.bottom = (seatBitmap.getHeight() * 1 * yScale1 * zoom + verSpacing * 1 * zoom + translateY) + seatBitmapHeight * zoom + lineNumberTxtHeight / 2;
        rectF.left = 0 + x;
        rectF.right = (rectF.left + numberWidth);

        // A radius of half the pill width gives fully rounded ends.
        canvas.drawRoundRect(rectF, numberWidth / 2, numberWidth / 2, lineNumberPaint);

        lineNumberPaint.setColor(Color.WHITE);
        for (int i = 1; i <= row; i++) {
            y = (seatHeight * i + verSpacing * i) * zoom + translateY;
            // (top + bottom − fm.bottom − fm.top) / 2 is the baseline that centres the label
            // between the row's top and bottom.
            canvas.drawText(lineNumbers.get(i - 1), 0 + numberWidth / 2 + x, ((seatHeight * i + verSpacing * i + seatHeight) * zoom + translateY + y - lineNumberPaintFontMetrics.bottom - lineNumberPaintFontMetrics.top) / 2
                    , lineNumberPaint);
        }
    }

    void drawOverview(Canvas canvas) {

        /** 左边未被遮挡住的宽度*/
        float leftLength = (int) -getTranslateX();
        leftLength = leftLength < 0 ? 0 : leftLength;
        // Width scrolled off the left, turned into thumbnail pixels. Example: translate −600 at
        // scale 2 is 300 content units, / 3 gives a left edge of 100.
        int left = (int) (leftLength / overviewScale);
        left /= getMatrixScaleX();
        /** 右边未被遮挡住的宽度 */
        int translateRight = (int) (getTranslateX() + seatWidth * column * getMatrixScaleX() + spacing * (column - 1) * getMatrixScaleX());
        translateRight = translateRight > getWidth() ? translateRight - getWidth() : 0;
        // Content reaching past the view's right edge is converted the same way and taken off the
        // thumbnail's full width.
        int right = (int) (rectW - translateRight / overviewScale / getMatrixScaleX());
        /** 左上角未被遮挡住的高度 */
        float topLength = -getTranslateY() + headHeight;
        topLength = topLength < 0 ? 0 : topLength;
        // Height scrolled off the top, converted like the left edge, plus the thumbnail's top
        // margin when non-zero.
        float top = topLength / overviewScale;
        top /= getMatrixScaleY();
        top = top > 0 ? top + overviewVerSpacing : top;    //增加margin后顶部空间
        /** 下边未被遮挡住的高度 */
        int translateBottom = (int) (getTranslateY() + (seatHeight * row + verSpacing * (row - 1)) * getMatrixScaleY());
        translateBottom = translateBottom > getHeight() ? translateBottom - getHeight() : 0;
        // Content past the view's bottom edge is taken off the thumbnail's full height.
        int bottom = (int) (rectH - translateBottom / overviewScale / getMatrixScaleY());

        canvas.drawRect(left, top, right, bottom, redBorderPaint);
    }

    /**
     * Rebuilds the thumbnail. The flag is cleared first, so later frames reuse this bitmap until a
     * selection change sets it again. The group id is cleared too, so love-seat halves are judged
     * within this pass, where every cell is drawn in order.
     */
    Bitmap drawOverview() {
        isDrawOverviewBitmap = false;
        currGroupId = null;
        int color = Color.parseColor("#7e000000");
        /*俯视图背景的颜色*/
        overviewPaint.setColor(color);
        overviewPaint.setAntiAlias(true);
        overviewPaint.setStyle(Paint.Style.FILL);

        // Clearing to transparent first keeps no icons from the previous build.
        overviewBitmap.eraseColor(0);
        Canvas canvas = new Canvas(overviewBitmap);
        // A translucent background first, then the paint turns white for anything drawn without
        // its own bitmap.
        canvas.drawRect(0, 0, rectW, rectH, overviewPaint);
        overviewPaint.setColor(Color.WHITE);

        for (int i = 0; i < row; i++) {
            // Each row and column is offset by one spacing unit as margin; with 0 dp spacing that
            // is 0.
            float y = i * rectHeight + i * overviewVerSpacing + overviewVerSpacing;//增加margin
            for (int j = 0; j < column; j++) {
                DaDiSeatDetailModel seat = seatArray.get(i).getSeats().get(j);
                int type = getSeatType(i, j);
                float x = j * rectWidth + j * overviewSpacing + overviewSpacing;//增加margin
                // The src/dst draw scales each full icon into its thumbnail cell whatever the
                // icon's pixel size.
                RectF rectF = new RectF(x, y, rectWidth + x, rectHeight + y);
                if (seat.isIsolate()) {
                    Rect dst = new Rect(0, 0, spaceSeatBitmap.getWidth(), spaceSeatBitmap.getHeight());
                    canvas.drawBitmap(spaceSeatBitmap, dst, rectF, paint);

                } else if (seat.isLove()) {
                    // Unlike drawSeat, the half is decided from currGroupId carried over from the
                    // last love seat in this pass, even if plain cells lie between.
                    if (!TextUtils.equals(seat.getGroupId(), currGroupId))
                        seat.setSeatType("L");
                    else
                        seat.setSeatType("R");
                    if (type == SEAT_TYPE_AVAILABLE) {
                        if (subField) {
                            int index = mapIndex.get(seat.getAreaId());
                            if (!TextUtils.equals(seat.getGroupId(), currGroupId)) {
                                Rect dst = new Rect(0, 0, seatLoverLBitmaps[index].getWidth(), seatLoverLBitmaps[index].getHeight());
                                canvas.drawBitmap(seatLoverLBitmaps[index], dst, rectF, paint);
                            } else {
                                Rect dst = new Rect(0, 0, seatLoverRBitmaps[index].getWidth(), seatLoverRBitmaps[index].getHeight());
                                canvas.drawBitmap(seatLoverRBitmaps[index], dst, rectF, paint);
                            }
                        } else {
                            if (!TextUtils.equals(seat.getGroupId(), currGroupId)) {
                                Rect dst = new Rect(0, 0, seatLoverLBitmap.getWidth(), seatLoverLBitmap.getHeight());
                                canvas.drawBitmap(seatLoverLBitmap, dst, rectF, paint);
                            } else {
                                Rect dst = new Rect(0, 0, seatLoverRBitmap.getWidth(), seatLoverRBitmap.getHeight());
                                canvas.drawBitmap(seatLoverRBitmap, dst, rectF, paint);
                            }
                        }
                    } else if (type == SEAT_TYPE_SELECTED) {
                        if (!TextUtils.equals(seat.getGroupId(), currGroupId)) {
                            Rect dst = new Rect(0, 0, checkedLoverLSeatBitmap.getWidth(), checkedLoverLSeatBitmap.getHeight());
                            canvas.drawBitmap(checkedLoverLSeatBitmap, dst, rectF, paint);
                        } else {
                            Rect dst = new Rect(0, 0, checkedLoverRSeatBitmap.getWidth(), checkedLoverRSeatBitmap.getHeight());
                            canvas.drawBitmap(checkedLoverRSeatBitmap, dst, rectF, paint);
                        }
                    } else if (type == SEAT_TYPE_SOLD) {
                        if (!TextUtils.equals(seat.getGroupId(), currGroupId)) {
                            Rect dst = new Rect(0, 0, seatLoverLSoldBitmap.getWidth(), seatLoverLSoldBitmap.getHeight());
                            canvas.drawBitmap(seatLoverLSoldBitmap, dst, rectF, paint);
                        } else {
                            Rect dst = new Rect(0, 0, seatLoverRSoldBitmap.getWidth(), seatLoverRSoldBitmap.getHeight());
                            canvas.drawBitmap(seatLoverRSoldBitmap, dst, rectF, paint);
                        }
                    }
                    currGroupId = seat.getGroupId();
                } else {
                    seat.setSeatType("N");
                    if (type == SEAT_TYPE_AVAILABLE) {
                        if (subField) {
                            int index = mapIndex.get(seat.getAreaId());
                            Rect dst = new Rect(0, 0, seatBitmaps[index].getWidth(), seatBitmaps[index].getHeight());
                            canvas.drawBitmap(seatBitmaps[index], dst, rectF, paint);
                        } else {
                            Rect dst = new Rect(0, 0, seatBitmap.getWidth(), seatBitmap.getHeight());
                            canvas.drawBitmap(seatBitmap, dst, rectF, paint);
                        }
                    } else if (type == SEAT_TYPE_SOLD) {
                        Rect dst = new Rect(0, 0, seatSoldBitmap.getWidth(), seatSoldBitmap.getHeight());
                        canvas.drawBitmap(seatSoldBitmap, dst, rectF, paint);
                    } else if (type == SEAT_TYPE_SELECTED) {
                        if (netBitmaps != null) {
                            // Selected icons cycle by row index, the same rule drawSeat uses.
                            Rect dst = new Rect(0, 0, netBitmaps.get((netBitmaps.size() + i) % netBitmaps.size()).getWidth(), netBitmaps.get((netBitmaps.size() + i) % netBitmaps.size()).getHeight());
                            canvas.drawBitmap(netBitmaps.get((netBitmaps.size() + i) % netBitmaps.size()), dst, rectF, paint);
                        } else if (j % 2 != 0) {
                            Rect dst = new Rect(0, 0, checkedSeatStateTwoBitmap.getWidth(), checkedSeatStateTwoBitmap.getHeight());
                            canvas.drawBitmap(checkedSeatStateTwoBitmap, dst, rectF, paint);
                        } else {
                            Rect dst = new Rect(0, 0, checkedSeatBitmap.getWidth(), checkedSeatBitmap.getHeight());
                            canvas.drawBitmap(checkedSeatBitmap, dst, rectF, paint);
                        }
                    }
                }
            }
        }
        return overviewBitmap;
    }

    /**
     * Marks that more than one pointer was seen in the current gesture.
     */
    private boolean pointer;
    /**
     * Colour of the row-number pill.
     */
    private int bacColor = Color.parseColor("#66ffffff");


    /**
     * After a drag, computes where the grid should rest and animates the translation there over
     * 400 ms; scale is left to autoScale.
     */
    private void autoScroll() {
        /** 由放大缩小产生的偏移量*/
        float xOffset = 0;
        float yOffset = 0;
        /** 判断 所选座位是否大于整个的宽度*/
        float width = seatBitmapWidth * getMatrixScaleX();
        // Grid size at the current zoom, compared with the view to pick a case.
        float height = seatBitmapHeight * getMatrixScaleY();
        float width2 = getWidth();
        /** 如果选座的宽度小于屏幕的宽度，整体模块会偏向右边则自动向左移动*/
        if (width < width2) {
            // Narrower than the view: a negative translate snaps to the number-column margin, one
            // between 0 and the margin snaps one cell plus 10 dp further right. Example with a 45
            // px margin: −100 moves by 145; 20 moves to 56 + 30 + 45 = 131.
            if (getTranslateX() < 0 || getTranslateX() < numberWidth + spacing) {
                if (getTranslateX() < 0)
                    xOffset = -getTranslateX() + numberWidth + spacing;//margin到左侧
                else
                    /*到最左侧*/
                    xOffset = -getTranslateX() + seatWidth + dip2Px(10) + numberWidth + spacing * 2;//间距+margin
            }
        } else if (getTranslateX() < 0 && getTranslateX() + width > getWidth()) {
            /*左右两端都超出屏幕时不做水平偏移*/
        } else if (getTranslateX() + width < getWidth()) {
            /*拉动最右端*/
            xOffset = getWidth() - (getTranslateX() + width);
        } else if (getTranslateX() > 450) {
            /* 手动移动到最右侧*/
            xOffset = -getTranslateX() + numberWidth + spacing + (seatViewWidth - mScreenWidth) / 2 + seatBitmap.getWidth();//间距+margin
        }
        // Vertical rest position: the screen strip plus the row gap at the current scale, plus the
        // head height.
        float temp = screenHeight * getMatrixScaleY() + verSpacing * getMatrixScaleY() + headHeight;
        /*拉动时小于屏幕高度*/
        if (headHeight + height < getHeight()) {
            // Shorter than the view: from above the rest position it goes to the rest position
            // less 5 raw icon heights with a selection, or 3 without; otherwise back to the rest
            // position.
            if (getTranslateY() < temp) {
                if (selects.size() > 0) {
                    yOffset = temp - getTranslateY() - seatBitmap.getHeight() * 5;
                } else {
                    yOffset = temp - getTranslateY() - seatBitmap.getHeight() * 3;
                }
            } else {
                yOffset = -(getTranslateY() - temp);
            }
        } else {
            // Taller than the view: both edges off screen keeps it; a bottom above the view's
            // bottom is pulled down to it, less 4 or 2 icon heights; otherwise back to the rest
            // position.
            if (getTranslateY() < 0 && getTranslateY() + height > getHeight()) {
                /*上下两端都超出屏幕时不做垂直偏移*/
            } else if (getTranslateY() + height < getHeight()) {
                /* 拉动到最下端*/
                if (selects.size() > 0) {
                    yOffset = getHeight() - (getTranslateY() + height) - seatBitmap.getHeight() * 4;
                } else {
                    yOffset = getHeight() - (getTranslateY() + height) - seatBitmap.getHeight() * 2;
                }
            } else {
                /* 滚动到最上端*/
                yOffset = -(getTranslateY() - temp);
            }
        }
        Point start = new Point();/*移动开始的位置*/
        start.x = (int) getTranslateX();
        start.y = (int) getTranslateY();
        Point end = new Point();/*移动结束的位置*/
        end.x = (int) (start.x + xOffset);
        end.y = (int) (start.y + yOffset);
        // Offsets are truncated to whole pixels, because the move animates Point values.
        moveAnimate(start, end);
    }


    /**
     * Zoom snaps back to 2.0 above 2.2 and to 1.0 below 0.98, around the last pivot. Example:
     * lifting at 2.6 animates to 2.0.
     */
    private void autoScale() {
        if (getMatrixScaleX() > 2.2) {
            zoomAnimate(getMatrixScaleX(), 2.0f);
        } else if (getMatrixScaleX() < 0.98) {
            zoomAnimate(getMatrixScaleX(), 1.0f);
        }
    }

    /**
     * Scans the grid in row-major order, so the result lists the grid's own seat objects in
     * reading order.
     */
    public ArrayList<DaDiSeatDetailModel> getSelectedSeat() {
        ArrayList<DaDiSeatDetailModel> array = new ArrayList<DaDiSeatDetailModel>();
        for (int i = 0; i < row; i++)
            for (int j = 0; j < column; j++)
                if (isHave(getID(i, j)) >= 0)
                    array.add(seatArray.get(i).getSeats().get(j));

        return array;
    }

    /**
     * Ids of selected cells in ascending order; isHave's binary search depends on that order,
     * which addSeat keeps by inserting in place.
     */
    ArrayList<Integer> selects = new ArrayList<Integer>();

    /**
     * Returns the id's index when present, else a negative value, −(insertion point) − 1.
     */
    private int isHave(Integer seat) {
        return Collections.binarySearch(selects, seat);

    }

    //--------------------------------------------------------------------------------------------------------------
    private void remove(int x) {
        // The argument is a primitive int, so this removes by position, not by id.
        selects.remove(x);
    }

    /**
     * Each getter reads all nine matrix values into the shared buffer m and returns one: 2 and 5
     * are the translations, 0 and 4 the scales.
     */
    private float getTranslateX() {
        matrix.getValues(m);
        return m[2];
    }

    private float getTranslateY() {
        matrix.getValues(m);
        return m[5];
    }

    private float getMatrixScaleY() {
        matrix.getValues(m);
        return m[4];
    }

    private float getMatrixScaleX() {
        matrix.getValues(m);
        return m[0];
    }

    /**
     * Scratch buffer overwritten by every matrix getter.
     */
    float[] m = new float[9];

    /**
     * Example: at density 3, 15 dp is 45 px.
     */
    private float dip2Px(float dip) {
        return getResources().getDisplayMetrics().density * dip;
    }

    /**
     * Same centring baseline as drawNumber, truncated to an int.
     */
    @SuppressWarnings("unused")
    private float getBaseLine(Paint p, float top, float bottom) {

        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        return (int) ((bottom + top - fontMetrics.bottom - fontMetrics.top) / 2);

    }

    //--------------------------------------------------------------------------------------------------------------
    class ZoomAnimation implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame sets an absolute scale, which zoom() turns into a relative step.
            zoom = (Float) animation.getAnimatedValue();
            zoom(zoom);
        }
    }

    /**
     * Straight-line interpolation between two Points, truncated to ints. Example: halfway from (0,
     * 0) to (100, −40) gives (50, −20).
     */
    class MoveEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point start = (Point) startValue;
            Point end = (Point) endValue;
            int x = (int) (start.x + fraction * (end.x - start.x));
            int y = (int) (start.y + fraction * (end.y - start.y));

            return new Point(x, y);
        }

    }

    /**
     * Each frame moves the translation to the interpolated absolute position.
     */
    class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point point = (Point) animation.getAnimatedValue();
            move(point);
        }
    }

    // 放大缩小动画
    private void zoomAnimate(float start, float end) {
        // Decelerating 400 ms animation from start to end scale; the pivot is read from
        // scaleX/scaleY on every frame.
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setInterpolator(new DecelerateInterpolator());
        ZoomAnimation zoomAnimation = new ZoomAnimation();
        va.addUpdateListener(zoomAnimation);
        va.addListener(zoomAnimation);
        va.setDuration(400);
        va.start();
    }

    private void moveAnimate(Point start, Point end) {

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MoveEvaluator(), start, end);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new MoveAnimation());
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    // 缩放
    private void zoom(float scale) {
        // Converts an absolute target scale to a step. Example: at 1.5 a target of 2.0 posts a
        // factor of 1.333 about the pivot.
        float currentScale = getMatrixScaleX();
        float scaleFactor = scale / currentScale;
        matrix.postScale(scaleFactor, scaleFactor, scaleX, scaleY);
        invalidate();
    }

    // 移动
    private void move(Point point) {
        // Converts an absolute target translation to a delta. Example: at translate 120 a target
        // of 80 posts −40.
        float x = point.x - getTranslateX();
        float y = point.y - getTranslateY();
        matrix.postTranslate(x, y);
        invalidate();
    }

    //--------------------------------------------------------------------------------------------------------------
    public interface SeatChecker {

        /**
         * Callback for the grid's state, with rows and columns indexed from 0; a cell that is not
         * valid is neither drawn nor tappable, and checked/unCheck report selection changes.
         */
        boolean isValidSeat(int row, int column);

        boolean isSold(int row, int column);

        /**
         * 检查此座位
         *
         * @param row
         * @param column
         */
        void checked(int row, int column);

        /**
         * 改票为不被选择
         *
         * @param row
         * @param column
         */
        void unCheck(int row, int column);

        /**
         * 当前选择的座位
         *
         * @return
         */
        String[] checkedSeatTxt(int row, int column);

    }

    /**
     * Group id of the previous love seat, used to tell left halves from right halves.
     */
    private String currGroupId;

    /**
     * When the UI model gives image URLs, Glide fetches them in the background and swaps them in
     * for the selected icons and the sold icon, then redraws; the cached thumbnail changes only
     * when it is next marked dirty.
     */
    private void getNetSeatPic() {
        UiModel model = APIRequest.getInstance().getUiModel();
        if (model != null) {
            if (!TextUtils.isEmpty(model.getcSeatDownUrl())) {
                /* 下载已选图片 */
                Glide.with(mContext).load(model.getcSeatDownUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Sized to the icon it replaces, so placement, derived from seatBitmap,
                        // stays the same.
                        Bitmap netBitmap = zoomImage(resource, checkedSeatBitmap.getWidth(), checkedSeatBitmap.getHeight());
                        if (netBitmap != null) {
                            checkedSeatBitmap = netBitmap;
                            // One downloaded image stands in for plain and love selected icons
                            // alike.
                            checkedSeatStateTwoBitmap = netBitmap;
                            checkedLoverLSeatBitmap = netBitmap;
                            checkedLoverRSeatBitmap = netBitmap;
                            invalidate();
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(model.getsSeatDownUrl())) {
                /* 下载已售图片 */
                Glide.with(mContext).load(model.getsSeatDownUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap netBitmap1 = zoomImage(resource, seatSoldBitmap.getWidth(), seatSoldBitmap.getHeight());
                        if (netBitmap1 != null) {
                            seatSoldBitmap = netBitmap1;
                            invalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * 图片缩放
     *
     * @param bitmap 对象
     * @param w      要缩放的宽度
     * @param h      要缩放的高度
     * @return 新的bitmap对象
     */
    public Bitmap zoomImage(Bitmap bitmap, double w, double h) {
        // Scales to exactly w by h with filtering. Example: 200 by 100 to 56 by 54 uses factors
        // 0.28 and 0.54.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Rows of seats, each row's getSeats() indexed by column from 0.
     */
    private List<SeatModle> seatArray;

    /**
     * Entry point for a grid: stores it, rebuilds all bitmaps and geometry through init() (which
     * also resets the matrix), then starts the icon downloads; ids already in selects are kept.
     */
    public void setData(int row, int column, List<SeatModle> seatArray, List<DaDiSeatDetailModel> choosedSeatList, boolean subField, Map<String, Integer> mapIndex) {
        this.choosedSeatList = choosedSeatList;
        this.subField = subField;
        this.mapIndex = mapIndex;
        this.seatArray = seatArray;
        this.row = row;
        this.column = column;
        aRow = row;
        maxRow = row;
        minRow = 1;
        maxCol = column;
        minCol = 1;
        // init() must come after the fields above are set, since it reads row, column, maxCol and
        // subField.
        init();
        getNetSeatPic();
        invalidate();
    }

    private List<DaDiSeatDetailModel> choosedSeatList;

    /**
     * Selects a seat from its model; its logic ids are 1-based strings. A parse failure is caught
     * and printed, so nothing is added.
     */
    public synchronized void addChooseSeat(DaDiSeatDetailModel seat) {
        try {
            int row = Integer.parseInt(seat.getLogicRowId()) - 1;
            int col = Integer.parseInt(seat.getLogicColId()) - 1;
            if (TextUtils.isEmpty(seat.getGroupId())) {
                addSeat(row, col);
            } else {
                if (seat.getLoveSeat() != null) {
                    int lover_row = Integer.parseInt(seat.getLoveSeat().getLogicRowId()) - 1;
                    int lover_col = Integer.parseInt(seat.getLoveSeat().getLogicColId()) - 1;
                    // The left half is added first in both branches: the seat itself when marked
                    // "L", otherwise its partner.
                    if (TextUtils.equals(seat.getSeatType(), "L")) {
                        addSeat(row, col);
                        addSeat(lover_row, lover_col);
                    } else {
                        addSeat(lover_row, lover_col);
                        addSeat(row, col);
                    }
                } else {
                    addSeat(row, col);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an id if it is not there, inserting before the first larger id to keep ascending order,
     * and tells the checker. Example: [3, 21] plus 5 gives [3, 5, 21].
     */
    private synchronized void addSeat(int i, int j) {
        int id = getID(i, j);
        if (isHave(id) >= 0)
            return;
        boolean didAdd = false;
        for (int index = 0; index < selects.size(); index++) {
            if (id < selects.get(index)) {
                selects.add(index, id);
                didAdd = true;
                if (seatChecker != null)
                    seatChecker.checked(i, j);
                break;
            }
        }
        if (!didAdd) {
            selects.add(id);
            if (seatChecker != null)
                seatChecker.checked(i, j);
            invalidate();
        }
    }

    /**
     * Removal from outside: force mode only removes, never adds, and marks the thumbnail dirty.
     */
    public void romoveSeat(DaDiSeatDetailModel seatModel) {
        romoveLoveSeat(Integer.parseInt(seatModel.getLogicRowId()) - 1, Integer.parseInt(seatModel.getLogicColId()) - 1, true);
        isDrawOverviewBitmap = true;
        invalidate();
    }

    /**
     * Toggles a cell and returns true only when a selection was refused with a toast. Forced calls
     * only remove; unforced calls remove a selected cell (and its partner) or try to add it.
     */
    public boolean romoveLoveSeat(int i, int j, boolean force) {
        int id = getID(i, j);
        int index = isHave(id);
        if (force) {
            if (index >= 0) {
                unCheckLoveSeat(i, j, index);
            }
            isDrawOverviewBitmap = true;
            invalidate();
            return false;
        } else {
            if (index >= 0) {
                /*已选中的座位再次点击则取消选中*/
                unCheckLoveSeat(i, j, index);
                invalidate();
                return false;
            }
            DaDiSeatDetailModel seat = seatArray.get(i).getSeats().get(j);/*选中的座位信息*/
            if (!TextUtils.isEmpty(seat.getGroupId())) {
                /*情侣座*/
                if (seat.getLoveSeat() != null) {
                    // A love seat whose partner's status is "L" cannot be taken alone, so it is
                    // refused.
                    if (TextUtils.equals(seat.getLoveSeat().getStatus(), "L")) {
                        ToastUtil.show("情侣座线上无法单个售卖，若要购买单个情侣座请到影院前台购买。");
                        return true;
                    }
                }
                // A love seat needs room for two: with maxSelected 4 and 3 selected a love seat is
                // refused, while a plain seat still fits (3 < 4).
                if ((selects.size()) >= maxSelected - 1/*输入的最大值*/) {
                    ToastUtil.show("最多只能选择" + maxSelected + "个");
                    return true;
                }
            } else if (selects.size() >= maxSelected) {
                /*普通票种*/
                ToastUtil.show("最多只能选择" + maxSelected + "个");
                return true;
            }
            // Adding goes through addChooseSeat, so both halves of a love seat are added together.
            addChooseSeat(seat);
        }
        return false;
    }

    private void unCheckLoveSeat(int i, int j, int index) {
        DaDiSeatDetailModel seat = seatArray.get(i).getSeats().get(j);
        // The partner's index is searched only after this removal, because removal shifts later
        // positions.
        remove(index);
        if (seatChecker != null)
            seatChecker.unCheck(i, j);
        if (!TextUtils.isEmpty(seat.getGroupId()) && seat.getLoveSeat() != null) {//情侣座
            int lover_row = Integer.parseInt(seat.getLoveSeat().getLogicRowId()) - 1;
            int lover_col = Integer.parseInt(seat.getLoveSeat().getLogicColId()) - 1;
            int id2 = getID(lover_row, lover_col);
            int index2 = isHave(id2);
            if (index2 >= 0) {
                remove(index2);
                if (seatChecker != null)
                    seatChecker.unCheck(lover_row, lover_col);
            }
        }
    }

    /**
     * Stored only; it shows on the next redraw.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Love seats count as two against this limit.
     */
    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        this.seatChecker = seatChecker;
        invalidate();
    }

    /**
     * Numbers a row by skipping empty rows: `row` minus the rows above it with no valid seat.
     * Example: row 5 with rows 1 and 3 empty gives 3; without a checker it returns −1.
     */
    private int getRowNumber(int row) {
        if (seatChecker == null) {
            return -1;
        }
        int number = row;
        int j;
        for (int i = 0; i < row; i++) {
            for (j = 0; j < column; j++) {
                if (seatChecker.isValidSeat(i, j)) {
                    break;
                }
                if (j == column - 1) {
                    if (i == row) {
                        return -1;
                    } else {
                        number--;
                    }
                }
            }
        }
        return number;
    }

    /**
     * Counts valid cells before `column` in the given row: `column` minus the invalid ones.
     * Example: column 6 with two invalid cells among 0 to 5 gives 4.
     */
    private int getColumnNumber(int row, int column) {
        if (seatChecker == null) {
            return -1;
        }
        int number = column;
        int j;
        for (int i = row; i <= row; i++) {
            for (j = 0; j < column; j++) {
                if (!seatChecker.isValidSeat(i, j)) {
                    if (j == column) {
                        return -1;
                    } else {
                        number--;
                    }
                }
            }
        }
        return number;
    }

    /**
     * When non-null it replaces the selected icons, cycled by row; it must not be empty, since the
     * index is taken modulo its size.
     */
    private List<Bitmap> netBitmaps;
    /**
     * Colours read from the styled attributes in init(Context, AttributeSet).
     */
    int overview_checked, overview_sold;

}
