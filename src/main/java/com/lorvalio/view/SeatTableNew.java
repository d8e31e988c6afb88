/*
 * Draws a seat map as an Android View that can be panned and zoomed. The map has seat bitmaps
 * chosen by each seat's state, a strip of row numbers, a dashed centre axis under the hall name,
 * and a logo below the last row. While a finger is down it also shows a small translucent overview
 * with a red box around the visible part. setData must run first: it stores the grid and calls the
 * private init(), which decodes bitmaps and works out every size, and until then onDraw returns at
 * once. Every position comes from one Matrix: touch panning, the scale detector, taps and the
 * move/zoom animators all post changes to it, and the draw methods read its translate and scale
 * back. Selection lives in `selects` as a sorted list of integer cell ids, and every add or remove
 * keeps it sorted, pairs love seats and reports to the SeatChecker.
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

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.model.entity.home.seat.DaDiSeatDetailModel;
import com.lorvalio.model.entity.home.seat.SeatModle;
import com.lorvalio.model.entity.home.seat.TicketPriceInfo;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SeatTableNew extends View {
    /**
     * Seat states returned by getSeatType. drawSeat and drawOverview() switch on them to pick a
     * bitmap or a thumbnail colour.
     */
    private static final int SEAT_TYPE_SOLD = 1; //售出的位置
    private static final int SEAT_TYPE_SELECTED = 2;//选中的位置
    private static final int SEAT_TYPE_AVAILABLE = 3;//可以选择的位置
    private static final int SEAT_TYPE_NOT_AVAILABLE = 4;//不存在的位置
    private final boolean DBG = false;//是调试用的开关
    Paint paint = new Paint();
    Paint overviewPaint = new Paint();
    /**
     * Row labels. drawNumber reads index i-1 for each of the row rows, so the list must hold at
     * least row entries. init() fills an empty list with "1".."row".
     */
    ArrayList<String> lineNumbers = new ArrayList<>();
    /**
     * The one view transform for the whole map. Only its scale (indices 0 and 4) and translate
     * (indices 2 and 5) are read back, through the getter methods. tempMatrix is rebuilt for each
     * bitmap drawn.
     */
    Matrix matrix = new Matrix();
    Matrix tempMatrix = new Matrix();
    int numberWidth;//行指示宽度
    private int seatHeight;//座位高度
    private int seatWidth;//座位宽度
    private Context mContext;
    /**
     * Grid width in pixels at zoom 1, column * seatWidth + (column - 1) * spacing. autoScroll uses
     * it to decide whether the grid fills the view.
     */
    int seatBitmapWidth;
    int seatBitmapHeight;
    boolean isNeedDrawSeatBitmap = true;
    /**
     * Pivot for zoom(). It is set by the pinch focus in onScale, by the tap point in
     * onSingleTapConfirmed, or by bestCheck to the initial grid offset.
     */
    float scaleX;
    float scaleY;
    /**
     * The thumbnail draws every seat at 1/4.8 of its zoom-1 size. With a 56 px seat that is about
     * 11.67 px.
     */
    float overviewScale = 4.8f;//缩略图缩放比
    float screenWidthScale = 0.5f;//logo显示宽度与座位显示宽度进行比较时，座位宽度缩放比
    /**
     * Position of the previous event. ACTION_MOVE pans by the difference from it, and it is
     * updated at the end of every event.
     */
    int lastX;                  //上一次onTouch的x
    int lastY;                  //上一次onTouch的y
    ScaleGestureDetector scaleGestureDetector;
    GestureDetector gestureDetector;
    /**
     * 座位点击器，选择器。对座位图标以及座位状态进行处理
     */
    private SeatChecker seatChecker;
    /**
     * True between pinch gestures. onScale captures the pivot only while this is true, so one
     * gesture keeps a single pivot.
     */
    boolean firstScale = true;
    /**
     * romoveLoveSeat refuses a normal seat once selects.size() >= maxSelected, and a love seat
     * once it is >= maxSelected - 1, because a love seat adds its partner too.
     */
    int maxSelected = Integer.MAX_VALUE;//最大可选座位，默认无限
    /**
     * Set during a pinch. While set, ACTION_MOVE does not pan, so the scale detector alone moves
     * the matrix.
     */
    boolean isScaling;
    /**
     * Set by a confirmed tap. It blocks the panning branch of ACTION_MOVE and is cleared at the
     * end of every touch event.
     */
    boolean isOnClick;

    private String screenName = "";
    private List<DaDiSeatDetailModel> choosedSeatList;
    /**
     * Group id of the love seat directly left of the one being drawn. drawSeat resets it to null
     * at the start of each pass.
     */
    private String currGroupId;

    /**
     * Replaces the labels without refilling them. A list shorter than row makes drawNumber fail at
     * get(i - 1), and an empty list set after setData is only filled on the next setData.
     */
    public void setLineNumbers(ArrayList<String> lineNumbers) {
        this.lineNumbers = lineNumbers;
        invalidate();
    }

    /**
     * 行数
     */
    int row;
    /**
     * 列数
     */
    int column;
    /**
     * 中轴线结束的排数
     */
    private int aRow;
    /**
     * Width in pixels of maxCol seats at zoom 1. When it differs from mScreenWidth, every
     * horizontal position is shifted left by half the difference. For example, with 20 columns of
     * 56 px and a 1080 px screen, the width is 1120 and the shift is 20 px left.
     */
    private float seatViewWidth;

    int defaultScreenWidth;
    private TicketPriceInfo currPriceVos;

    //==================声明图片和位图对象=========================
    Bitmap spaceSeatBitmap;//空座椅背景图片
    /**
     * Default available-seat bitmap. Its decoded size sets xScale1/yScale1 and appears in nearly
     * every position formula, so it must be decoded before anything is drawn.
     */
    Bitmap seatBitmap;//座椅背景图片
    Bitmap checkedSeatBitmap;//座椅选中图片
    Bitmap checkedSeatStateTwoBitmap;//座椅选中图片
    Bitmap seatSoldBitmap;//座椅已售图片
    Bitmap checkedLoverLSeatBitmap, checkedLoverRSeatBitmap;    //情侣座左，右选中图片
    Bitmap seatLoverLSoldBitmap, seatLoverRSoldBitmap;    //已售情侣座左，右
    Bitmap logoBitmap;  //logo图
    Bitmap screenCenterLogoBitmap;//屏幕中心logo
    Bitmap centerScreenBitmap;      //中间屏幕图
    Bitmap centerScreenLableBitmap;//屏幕标签图
    Bitmap headBitmap;
    /**
     * Set to 0 dp in init(), so seats touch each other. All formulas still include it, so changing
     * it only needs a change in init().
     */
    int spacing;//座椅间距 单位:像素
    int verSpacing;//座椅纵向间距 单位:像素
    /**
     * 0 in init(). It is the top of the screen image and the offset subtracted in the overview and
     * autoScroll.
     */
    float headHeight;//顶部控件高度
    float screenHeight;//屏幕区域高度
    Paint headPaint;
    Paint pathPaint;
    Paint lablePaint;
    Paint lableLinePaint;
    int dadiLogoResID;
    int screenCenterResId;  //屏幕中心logo
    int centerScreenResId;  //屏幕图
    int centerScreenlableResId; //屏幕标签图
    /**
     * Seat width in the thumbnail, seatWidth / overviewScale.
     */
    float rectWidth;//缩率图座位宽度
    float rectHeight;//缩率图座位高度
    RectF rectF;
    Paint redBorderPaint;//红色区域画笔
    /**
     * Gap between thumbnail cells. The same value is also used as the margin on each side of the
     * thumbnail.
     */
    float overviewSpacing;//缩略图X轴间距
    float overviewVerSpacing;//缩略图Y轴间距
    /**
     * Rows of seats indexed from zero as seatArray.get(row).getSeats().get(col). Drawing, tapping
     * and selection all use this indexing, so each row must hold at least column seats.
     */
    private List<SeatModle> seatArray;
    /**
     * 设置座位图片
     */
    int seatAvailableResID;//可选的座椅图片ID
    //分区座椅图片id
    int seatAvailableResID1, seatAvailableResID2, seatAvailableResID3, seatAvailableResID4, seatAvailableResID5,
            seatAvailableResID6, seatAvailableResID7, seatAvailableResID8, seatAvailableResID9, seatAvailableResID10;
    //情侣座左边可选择图片
    int seaLoverLAvailableResID1, seaLoverLAvailableResID2, seaLoverLAvailableResID3, seaLoverLAvailableResID4, seaLoverLAvailableResID5,
            seaLoverLAvailableResID6, seaLoverLAvailableResID7, seaLoverLAvailableResID8, seaLoverLAvailableResID9, seaLoverLAvailableResID10;
    //情侣座右边可选择图片
    int seaLoverRAvailableResID1, seaLoverRAvailableResID2, seaLoverRAvailableResID3, seaLoverRAvailableResID4, seaLoverRAvailableResID5,
            seaLoverRAvailableResID6, seaLoverRAvailableResID7, seaLoverRAvailableResID8, seaLoverRAvailableResID9, seaLoverRAvailableResID10;
    //可选的情侣座左边图片
    int seaLoverLAvailableResID;
    //可选的情侣座右边图片
    int seaLoverRAvailableResID;
    /**
     * Love-seat left/right bitmaps for the selected and sold states. They have no per-area
     * variants.
     */
    int seaLoverLCheckedStateResID;//情侣座左边选中图片
    int seaLoverRCheckedStateResID;//情侣座右边
    int seaLoverLSoldStateResID;//情侣座左边已出票图片
    int seaLoverRSoldStateResID;//情侣座右边

    /**
     * Per-area available-seat bitmaps. They are decoded only when subField is true and are reached
     * through seatBitmaps[1..10].
     */
    Bitmap seatBitmap1, seatBitmap2, seatBitmap3, seatBitmap4, seatBitmap5,
            seatBitmap6, seatBitmap7, seatBitmap8, seatBitmap9, seatBitmap10;

    Bitmap seatLoverLBitmap1, seatLoverLBitmap2, seatLoverLBitmap3, seatLoverLBitmap4, seatLoverLBitmap5,//情侣座左边图片
            seatLoverLBitmap6, seatLoverLBitmap7, seatLoverLBitmap8, seatLoverLBitmap9, seatLoverLBitmap10;

    Bitmap seatLoverRBitmap1, seatLoverRBitmap2, seatLoverRBitmap3, seatLoverRBitmap4, seatLoverRBitmap5,//情侣座右边图片
            seatLoverRBitmap6, seatLoverRBitmap7, seatLoverRBitmap8, seatLoverRBitmap9, seatLoverRBitmap10;

    /**
     * Default love-seat halves. They are also entry 0 of seatLoverLBitmaps and seatLoverRBitmaps.
     */
    Bitmap seatLoverLBitmap, seatLoverRBitmap;

    int seatCheckedResID;//选中的座椅图片ID
    int seatCheckedStateTwoResID;
    int spaceResID;//空座椅图片ID
    int seatSoldResID;//已出票座椅图片ID

    /**
     * ARGB_4444 thumbnail of size rectW x rectH. drawOverview() redraws it only when
     * isDrawOverviewBitmap is set. Otherwise onDraw reuses it as it is.
     */
    Bitmap overviewBitmap;//缩略图Bitmap

    /**
     * Thumbnail size including the margins: column * rectWidth + (column + 1) * overviewSpacing.
     * With 20 columns, 56 px seats and density 3, that is 233.33 + 21 * 2.5 = 285.8, and the
     * bitmap is 285 px wide.
     */
    float rectW;//缩率图宽度
    float rectH;//缩率图高度

    int txt_color;
    /**
     * Thumbnail fill colours for sold and selected seats, read from style attributes 6 and 5.
     */
    int overview_sold;
    int overview_checked;

    Paint lineNumberPaint;
    /**
     * Measured width of the digit "4". drawNumber uses half of it as padding above the first row
     * and below the last row of the number strip.
     */
    float lineNumberTxtHeight;//行号文字高度
    Paint.FontMetrics lineNumberPaintFontMetrics;
    /**
     * Set once more than one pointer touches during a gesture, and cleared on ACTION_DOWN. While
     * set, panning and autoScroll are skipped for the rest of the gesture.
     */
    private boolean pointer;

    boolean isFirstDraw = true;
    boolean isDrawOverview = false;
    /**
     * Dirty flag for the thumbnail bitmap. Taps, romoveSeat and romoveLoveSeat set it, and
     * drawOverview() clears it.
     */
    boolean isDrawOverviewBitmap = true;
    /**
     * Index 0 holds the default bitmap and 1..10 the area bitmaps. mapIndex maps an area id to one
     * of these indices, so its values must lie in 0..10.
     */
    Bitmap[] seatBitmaps = new Bitmap[11];
    Bitmap[] seatLoverLBitmaps = new Bitmap[11];
    Bitmap[] seatLoverRBitmaps = new Bitmap[11];
    /**
     * setData sets these to row, 1, column and 1. The centre column is (maxCol + minCol) / 2 in
     * integer division, for example 21 / 2 = 10 for 20 columns.
     */
    int maxRow = 0;
    int minRow = 0;
    int maxCol = 0;
    int minCol = 0;
    int borderHeight = 1;
    private boolean subField;
    /**
     * Maps area id to bitmap index. When subField is true, every available seat's area id must be
     * a key, because a missing key unboxes null and throws.
     */
    private Map<String, Integer> mapIndex;
    /**
     * Target seat size in pixels before zoom. init() sets xScale1 = 56 / bitmap width, so a 112 px
     * wide bitmap is drawn at scale 0.5.
     */
    private float defaultImgW = 56;
    private float defaultImgH = 54;
    float xScale1 = 1;
    float yScale1 = 1;
    private List<Bitmap> netBitmaps;

    /**
     * All three constructors store the context and read style attributes. Bitmaps and sizes wait
     * for setData.
     */
    public SeatTableNew(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public SeatTableNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public SeatTableNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    public void setCurrPriceVos(TicketPriceInfo currPriceVos) {
        this.currPriceVos = currPriceVos;
    }

    /**
     * Reads colours and resource ids from the SeatTableView styleable by index, falling back to
     * mipmap defaults. Only ids are stored here, and decoding happens in init(). Many fields read
     * index 3, so setting that one attribute replaces all of those defaults with the same
     * drawable.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeatTableView);
        overview_checked = array.getColor(5, Color.parseColor("#5A9E64"));
        overview_sold = array.getColor(6, Color.RED);
        txt_color = array.getColor(7, Color.WHITE);
        seatAvailableResID1 = array.getResourceId(3, R.mipmap.selection_ico_seat_1_b);
        seatAvailableResID2 = array.getResourceId(3, R.mipmap.selection_ico_seat_2_b);
        seatAvailableResID3 = array.getResourceId(3, R.mipmap.selection_ico_seat_3_b);
        seatAvailableResID4 = array.getResourceId(3, R.mipmap.selection_ico_seat_4_b);
        seatAvailableResID5 = array.getResourceId(3, R.mipmap.selection_ico_seat_5_b);
        seatAvailableResID6 = array.getResourceId(3, R.mipmap.selection_ico_seat_6_b);
        seatAvailableResID7 = array.getResourceId(3, R.mipmap.selection_ico_seat_7_b);
        seatAvailableResID8 = array.getResourceId(3, R.mipmap.selection_ico_seat_8_b);
        seatAvailableResID9 = array.getResourceId(3, R.mipmap.selection_ico_seat_9_b);
        seatAvailableResID10 = array.getResourceId(3, R.mipmap.selection_ico_seat_10_b);
        //情侣座左图片
        seaLoverLAvailableResID1 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_1_b);
        seaLoverLAvailableResID2 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_2_b);
        seaLoverLAvailableResID3 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_3_b);
        seaLoverLAvailableResID4 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_4_b);
        seaLoverLAvailableResID5 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_5_b);
        seaLoverLAvailableResID6 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_6_b);
        seaLoverLAvailableResID7 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_7_b);
        seaLoverLAvailableResID8 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_8_b);
        seaLoverLAvailableResID9 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_9_b);
        seaLoverLAvailableResID10 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_left_10_b);
        //情侣座右图片
        seaLoverRAvailableResID1 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_1_b);
        seaLoverRAvailableResID2 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_2_b);
        seaLoverRAvailableResID3 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_3_b);
        seaLoverRAvailableResID4 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_4_b);
        seaLoverRAvailableResID5 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_5_b);
        seaLoverRAvailableResID6 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_6_b);
        seaLoverRAvailableResID7 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_7_b);
        seaLoverRAvailableResID8 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_8_b);
        seaLoverRAvailableResID9 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_9_b);
        seaLoverRAvailableResID10 = array.getResourceId(3, R.mipmap.selection_ico_loveseat_right_10_b);

        seatCheckedResID = array.getResourceId(1, R.mipmap.selection_ico_seat_green_b);
        seatCheckedStateTwoResID = array.getResourceId(0, R.mipmap.selection_ico_seat_green_b);
        spaceResID = array.getResourceId(6, R.mipmap.selection_ico_seat_space_b);
        seatSoldResID = array.getResourceId(6, R.mipmap.selection_ico_seat_orange_b);
        seatAvailableResID = array.getResourceId(3, R.mipmap.selection_ico_seat_white_b);
        seaLoverLAvailableResID = array.getResourceId(3, R.mipmap.selection_ico_loveseat_grey_b1_01);
        seaLoverRAvailableResID = array.getResourceId(3, R.mipmap.selection_ico_loveseat_grey_b1_02);
        seaLoverLCheckedStateResID = array.getResourceId(3, R.mipmap.selection_ico_loveseat_green_b2_01);
        seaLoverRCheckedStateResID = array.getResourceId(3, R.mipmap.selection_ico_loveseat_green_b2_02);
        seaLoverLSoldStateResID = array.getResourceId(3, R.mipmap.selection_ico_seat_orange_b_01);
        seaLoverRSoldStateResID = array.getResourceId(3, R.mipmap.selection_ico_seat_orange_b_02);

        dadiLogoResID = array.getResourceId(4, AppConfig.getInstance().getSeatLogo());
        screenCenterResId = array.getResourceId(8, R.mipmap.selection_ico_screen);
        centerScreenResId = array.getResourceId(9, R.mipmap.selection_ico_film_grey);
        centerScreenlableResId = array.getResourceId(9, R.mipmap.selection_ico_film_lable);
        // The TypedArray must be recycled once, after the last read.
        array.recycle();

        // 3 dp is used as both the dash length and the gap of the centre axis line.
        int width = DensityUtil.dipToPx(context, 3);
        mCenterLinePaint = new Paint();
        mCenterLinePaint.setAntiAlias(true);
        mCenterLinePaint.setStyle(Paint.Style.STROKE);
        mCenterLinePaint.setColor(Color.parseColor("#979797"));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{width, width}, 1.0f);
        mCenterLinePaint.setPathEffect(pathEffect);
        mCenterLinePaint.setStrokeWidth(DensityUtil.dipToPx(context, 1));
    }

    /**
     * Keeps the default measuring, so the view takes its size from its layout parameters.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化方法
     */
    private void init() {
        // Rebuilds everything that depends on the grid. It expects row, column, maxCol, subField
        // and lineNumbers to be set already, which setData does, and it decodes every bitmap again
        // on each call.
        spacing = (int) dip2Px(0);
        verSpacing = (int) dip2Px(0);
        defaultScreenWidth = (int) dip2Px(80);
        mLinePathX = new Path();
        mLinePathY = new Path();
        seatBitmap = BitmapFactory.decodeResource(getResources(), seatAvailableResID);
        seatLoverLBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLAvailableResID);
        seatLoverRBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRAvailableResID);
        // The area arrays are filled only here. Without subField their entries stay null, and
        // drawSeat reads them only when subField is true.
        if (subField) {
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
        // The scale factors normalise any seat drawable to 56 x 54 px. seatWidth and seatHeight
        // come out as 56 and 54 after int truncation, allowing for float rounding.
        float xScale = defaultImgW / seatBitmap.getWidth();
        float yScale = defaultImgH / seatBitmap.getHeight();
        xScale1 = xScale;
        yScale1 = yScale;
        seatHeight = (int) (seatBitmap.getHeight() * yScale1);
        seatWidth = (int) (seatBitmap.getWidth() * xScale1);
        checkedSeatBitmap = BitmapFactory.decodeResource(getResources(), seatCheckedResID);
        checkedSeatStateTwoBitmap = BitmapFactory.decodeResource(getResources(), seatCheckedStateTwoResID);
        seatSoldBitmap = BitmapFactory.decodeResource(getResources(), seatSoldResID);
        spaceSeatBitmap = BitmapFactory.decodeResource(getResources(), spaceResID);
        checkedLoverLSeatBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLCheckedStateResID);
        checkedLoverRSeatBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRCheckedStateResID);
        seatLoverLSoldBitmap = BitmapFactory.decodeResource(getResources(), seaLoverLSoldStateResID);
        seatLoverRSoldBitmap = BitmapFactory.decodeResource(getResources(), seaLoverRSoldStateResID);
        logoBitmap = BitmapFactory.decodeResource(getResources(), dadiLogoResID);
        screenCenterLogoBitmap = BitmapFactory.decodeResource(getResources(), screenCenterResId);
        centerScreenBitmap = BitmapFactory.decodeResource(getResources(), centerScreenResId);
        centerScreenLableBitmap = BitmapFactory.decodeResource(getResources(), centerScreenlableResId);

        // Physical screen width in pixels, not the view width. It is only compared with
        // seatViewWidth for the horizontal centring shift.
        mScreenWidth = DensityUtil.getScreenWidthPixels(mContext);
        seatViewWidth = maxCol * seatBitmap.getWidth() * xScale1 + (maxCol - 1) * spacing;
        // The local variable shadows the field and is then copied into it. The same is done for
        // the height below.
        int seatBitmapWidth = (int) (column * seatBitmap.getWidth() * xScale1 + (column - 1) * spacing);
        this.seatBitmapWidth = seatBitmapWidth;
        int seatBitmapHeight = (int) (row * seatBitmap.getHeight() * yScale1 + (row - 1) * verSpacing);
        this.seatBitmapHeight = seatBitmapHeight;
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
        redBorderPaint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);

        rectF = new RectF();

        // Thumbnail cell size and gaps. With a 54 px seat, rectHeight is 11.25. At density 3 the
        // vertical gap is 18 / 4.8 = 3.75 and the horizontal gap is 12 / 4.8 = 2.5.
        rectHeight = seatHeight / overviewScale;
        rectWidth = seatWidth / overviewScale;
        overviewSpacing = (int) dip2Px(4) / overviewScale;
        overviewVerSpacing = (int) dip2Px(6) / overviewScale;
        rectW = column * rectWidth + (column - 1) * overviewSpacing + overviewSpacing * 2;
        rectH = row * rectHeight + (row - 1) * overviewVerSpacing + overviewVerSpacing * 2;
        // A new thumbnail is allocated on every setData, sized from the current row and column
        // counts.
        overviewBitmap = Bitmap.createBitmap((int) rectW, (int) rectH, Bitmap.Config.ARGB_4444);
        lineNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineNumberPaint.setColor(bacColor);
        // Label text size is 9 times the screen density in pixels, and the typeface is loaded from
        // an asset font file.
        lineNumberPaint.setTextSize(9 * getResources().getDisplayMetrics().density);
        lineNumberPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf"));
        lineNumberTxtHeight = lineNumberPaint.measureText("4");
        lineNumberPaintFontMetrics = lineNumberPaint.getFontMetrics();

        lineNumberPaint.setTextAlign(Paint.Align.CENTER);
        // An empty list is filled with 1..row. A null list becomes an empty list and is filled
        // the same way.
        if (lineNumbers == null) {
            lineNumbers = new ArrayList<>();
        }
        if (lineNumbers.size() <= 0) {
            for (int i = 0; i < row; i++) {
                lineNumbers.add(("" + (i + 1)));
            }
        }
        // Offsets the seat grid past the row-number column and the screen band. The matrix is
        // reset first.
        matrix.reset();
        matrix.postTranslate(numberWidth + spacing, screenHeight + verSpacing);
    }


    /**
     * The translate back to the initial offset is applied at once, while the zoom back to scale 1
     * runs as a 400 ms animation around that offset, so it ends at the initial position.
     */
    public void bestCheck() {
        matrix.postTranslate(numberWidth + spacing - getTranslateX(), screenHeight + verSpacing - getTranslateY());
        scaleX = numberWidth + spacing;
        scaleY = screenHeight + verSpacing;
        zoomAnimate(getMatrixScaleX(), 1);
        invalidate();
    }

    /**
     * Draws in this order: seats with the axis, the logo, the row-number strip, and then the
     * overview on top. The overview is drawn only between ACTION_DOWN and the hide runnable. Its
     * bitmap is redrawn only when dirty, but the red frame is drawn on every frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (row <= 0 || column == 0) {
            return;
        }
        canvas.drawColor(Color.parseColor("#00f7f7f7"));
        drawSeat(canvas);
        drawLogo(canvas);
        drawNumber(canvas);
        if (isDrawOverview) {
            long startTime2 = System.currentTimeMillis();
            if (isDrawOverviewBitmap)
                drawOverview();
            canvas.drawBitmap(overviewBitmap, 0, 0, null);
            drawOverview(canvas);
            long endTime2 = System.currentTimeMillis();
            // Logs the overview drawing time on every frame in which the overview is shown.
            Log.d("drawTime", "OverviewDrawTime:" + (endTime2 - startTime2));
        }
    }

    /**
     * Draws the screen image nine seat bitmaps wide, centred on the centre axis at headHeight.
     * Each call rescales centerScreenBitmap and stores the result back, so after the first call
     * the scale factors are 1. The text drawn is an empty string.
     */
    void drawScreen(Canvas canvas) {
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.parseColor("#e2e2e2"));
        pathPaint.setColor(Color.parseColor("#565656"));
        pathPaint.setTextSize(getMatrixScaleX() * 16);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float txtHeight = dip2Px((float) Math.ceil(metrics.descent - metrics.ascent));

        float scaleX = getMatrixScaleX();
        this.zoom = scaleX;
        float translateX = getTranslateX();
        float zoomOne = zoom;
        float zoomTwo = zoom;
        float rectTop = headHeight;
        int centerScreenWidth = centerScreenBitmap.getWidth();
        int centerScreenHeight = centerScreenBitmap.getHeight();
        int screenWidth = seatBitmap.getWidth() * 9;
        int screenHeight = seatBitmap.getHeight();
        float mHeight = centerScreenHeight;
        Matrix centerMatrix = new Matrix();
        float scaleIcoW = (float) screenWidth / centerScreenWidth;
        float scaleIcoY = (float) screenHeight / mHeight;
        centerMatrix.postScale(scaleIcoW, scaleIcoY);
        centerScreenBitmap = Bitmap.createBitmap(centerScreenBitmap, 0, 0, centerScreenWidth, centerScreenHeight, centerMatrix, true);
        // c = (maxCol + minCol) / 2 - minCol seats from the left, less half a spacing, is the x of
        // the centre axis. Subtracting half of nine seat widths centres the image on that axis.
        float rectLeft = translateX + ((maxCol + minCol) / 2 - minCol) * seatBitmap.getWidth() * xScale1 * zoomOne + ((maxCol + minCol) / 2 - minCol) * spacing * zoomOne - spacing * zoomOne / 2 - (seatBitmap.getWidth() * xScale1 * zoomOne) * 9 / 2;
        if (seatViewWidth != mScreenWidth) {
            rectLeft = rectLeft - ((seatViewWidth - mScreenWidth) / 2);
        }

        tempMatrix.setTranslate(rectLeft, rectTop);
        tempMatrix.postScale(xScale1, yScale1, rectLeft, rectTop);
        tempMatrix.postScale(zoomOne, zoomTwo, rectLeft, rectTop);
        canvas.drawBitmap(centerScreenBitmap, tempMatrix, paint);

        String mScreenName = "";
        if (seatViewWidth != mScreenWidth) {
            canvas.drawText(mScreenName, translateX + ((maxCol + minCol) / 2 - minCol) * seatBitmap.getWidth() * xScale1 * zoomOne + ((maxCol + minCol) / 2 - minCol) * spacing * zoomOne - spacing * zoomOne / 2 - pathPaint.measureText(mScreenName) / 2 - (seatViewWidth - mScreenWidth) / 2, (rectTop + txtHeight + (mHeight - txtHeight) / 2) * yScale1 * zoomTwo, pathPaint);
        } else {
            canvas.drawText(mScreenName, translateX + ((maxCol + minCol) / 2 - minCol) * seatBitmap.getWidth() * xScale1 * zoomOne + ((maxCol + minCol) / 2 - minCol) * spacing * zoomOne - spacing * zoomOne / 2 - pathPaint.measureText(mScreenName) / 2, (rectTop + txtHeight + (mHeight - txtHeight) / 2) * yScale1 * zoomTwo, pathPaint);
        }
    }

    /**
     * Last zoom read from the matrix. The draw methods and ZoomAnimation write it, and the draw
     * methods copy it into locals.
     */
    private float zoom;

    /**
     * Draws the screen-centre logo two seat bitmaps wide and centred on the axis. rectTop reduces
     * to translateY + verSpacing * zoom. Like the other logo methods, it stores the rescaled
     * bitmap back into the field.
     */
    private void drawScreenCenterLogo(Canvas canvas) {
        float scaleX = getMatrixScaleX();
        this.zoom = scaleX;
        float translateX = getTranslateX();
        float translateY = getTranslateY();
        float zoom1 = zoom;
        float zoom2 = zoom;
        float rectTop = seatBitmap.getHeight() * yScale1 * zoom2 + verSpacing * zoom2 + translateY - seatBitmap.getHeight() * yScale1 * zoom2;
        int logoWidth = screenCenterLogoBitmap.getWidth();
        int logoHeight = screenCenterLogoBitmap.getHeight();
        int screenWidth = seatBitmap.getWidth() * 2;
        int screenHeight = screenCenterLogoBitmap.getHeight();

        Matrix logoMatrix = new Matrix();
        float scaleIcoW = (float) screenWidth / logoWidth;
        float scaleIcoY = (float) screenHeight / logoHeight;
        logoMatrix.postScale(scaleIcoW, scaleIcoY);
        screenCenterLogoBitmap = Bitmap.createBitmap(screenCenterLogoBitmap, 0, 0, logoWidth, logoHeight, logoMatrix, true);
        float rectLeft = translateX + ((maxCol + minCol) / 2 - minCol) * seatBitmap.getWidth() * xScale1 * zoom1 + ((maxCol + minCol) / 2 - minCol) * spacing * zoom1 - spacing * zoom1 / 2 - (seatBitmap.getWidth() * xScale1 * zoom1);
        if (seatViewWidth != mScreenWidth) {
            rectLeft = rectLeft - ((seatViewWidth - mScreenWidth) / 2);
        }
        tempMatrix.setTranslate(rectLeft, rectTop);
        tempMatrix.postScale(xScale1, yScale1, rectLeft, rectTop);
        tempMatrix.postScale(zoom1, zoom2, rectLeft, rectTop);
        canvas.drawBitmap(screenCenterLogoBitmap, tempMatrix, paint);
    }

    /**
     * Draws the logo centred on the axis, with one empty row between it and the last seat row.
     * Rows occupy i * H to (i + 1) * H, so the last row ends at (maxRow + 1) * H. The logo bitmap
     * is rescaled to five seat-bitmap widths by one, and after the first draw the scale factors
     * are 1.
     */
    private void drawLogo(Canvas canvas) {
        float scaleX = getMatrixScaleX();
        this.zoom = scaleX;
        float translateX = getTranslateX();
        float translateY = getTranslateY();
        float zoom1 = zoom;
        float zoom2 = zoom;
        float rectTop = (maxRow + 2) * seatBitmap.getHeight() * yScale1 * zoom2 + (maxRow + 2) * verSpacing * zoom2 + translateY;
        int logoWith = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        int logoBitmapWidth = seatBitmap.getWidth() * 5;
        int logoBitmapHeight = seatBitmap.getWidth();

        Matrix logoMatrix = new Matrix();
        float scaleIcoW = (float) logoBitmapWidth / logoWith;
        float scaleIcoY = (float) logoBitmapHeight / logoHeight;
        logoMatrix.postScale(scaleIcoW, scaleIcoY);
        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoWith, logoHeight, logoMatrix, true);
        // Example with maxCol 20, minCol 1, a 56 px seat and zoom 1: c = 9, so the axis is at
        // translateX + 504. The logo, 280 px wide, spans translateX + 364 to translateX + 644.
        float rectLeft = translateX + ((maxCol + minCol) / 2 - minCol) * seatBitmap.getWidth() * xScale1 * zoom1
                + ((maxCol + minCol) / 2 - minCol) * spacing * zoom1 - spacing * zoom1 / 2
                - (seatBitmap.getWidth() * xScale1 * zoom1 * 5) / 2;
        if (seatViewWidth != mScreenWidth) {
            rectLeft = rectLeft - ((seatViewWidth - mScreenWidth) / 2);
        }
        tempMatrix.setTranslate(rectLeft, rectTop);
        tempMatrix.postScale(xScale1, yScale1, rectLeft, rectTop);
        tempMatrix.postScale(zoom1, zoom2, rectLeft, rectTop);
        canvas.drawBitmap(logoBitmap, tempMatrix, paint);
    }

    /**
     * Selection is checked first, so a selected seat shows as selected whatever the checker
     * reports. With no checker, every unselected cell counts as available. Row and column are
     * zero-based.
     */
    private int getSeatType(int row, int column) {
        if (isHave(getID(row, column)) >= 0) {//选中
            return SEAT_TYPE_SELECTED;
        } else if (seatChecker != null) {
            if (!seatChecker.isValidSeat(row, column)) {
                return SEAT_TYPE_NOT_AVAILABLE;//无效
            } else if (seatChecker.isSold(row, column)) {
                return SEAT_TYPE_SOLD;//已售
            } else {
                return SEAT_TYPE_AVAILABLE;//可用
            }
        }
        return SEAT_TYPE_AVAILABLE;
    }

    /**
     * Unique id for 0 <= column < this.column, starting at 1. With 20 columns, row 2, column 5
     * gives 46. The parameter shadows the field, hence this.column.
     */
    private int getID(int row, int column) {
        return row * this.column + column + 1;
    }
    /**
     * Kept in ascending order with no duplicates, because isHave uses binary search. addSeat
     * inserts in order and remove drops by position.
     */
    ArrayList<Integer> selects = new ArrayList<Integer>();//当前已选择的座位列表

    private float getBaseLine(Paint paint, float top, float height) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int baseline = (int) ((height + top - fontMetrics.bottom - fontMetrics.top) / 2);
        return baseline;
    }

    /**
     * 外边栏绘制
     */
    void drawNumber(Canvas canvas) {
        // The strip does not move with horizontal panning but follows vertical pan and zoom. Its
        // rounded rect runs from the top of the first seat row to the bottom of the last, plus
        // half a digit width at each end. It sits between x = 5 dp and 5 dp + numberWidth, with
        // corner radius numberWidth / 2 in integer division.
        lineNumberPaint.setColor(bacColor);
        int translateY = (int) getTranslateY();
        float scaleY = getMatrixScaleY();
        float top = dip2Px(5);
        rectF.top = translateY + (seatBitmap.getHeight() * 1 * yScale1 * scaleY + verSpacing * 1 * scaleY) - lineNumberTxtHeight / 2;
        rectF.bottom = translateY + (seatBitmap.getHeight() * 1 * yScale1 * scaleY + verSpacing * 1 * scaleY) + seatBitmapHeight * scaleY + lineNumberTxtHeight / 2;
        rectF.left = top;
        rectF.right = top + numberWidth;
        canvas.drawRoundRect(rectF, numberWidth / 2, numberWidth / 2, lineNumberPaint);
        lineNumberPaint.setColor(Color.WHITE);
        // Labels start at i = 1 because drawSeat also places seat row i one row-height below
        // translateY. Each label's baseline, (rectT + rectB - bottom - top) / 2, centres its glyph
        // box within that row band.
        for (int i = 1; i <= row; i++) {
            float rectT = (seatHeight * i + verSpacing * i) * scaleY + translateY;
            float rectB = (seatHeight * i + verSpacing * i + seatHeight) * scaleY + translateY;
            float y = (rectT + rectB - lineNumberPaintFontMetrics.bottom - lineNumberPaintFontMetrics.top) / 2;
            canvas.drawText(lineNumbers.get(i - 1), top + numberWidth / 2, y, lineNumberPaint);
        }
    }

    /**
     * 缩略图红色区域绘制
     */
    void drawOverview(Canvas canvas) {
        // Maps the visible part of the grid into thumbnail coordinates by dividing by
        // overviewScale and the zoom. For example, translateX -480 at zoom 2 gives startX = 480 /
        // 4.8 / 2 = 50. Each step truncates to int.
        int startX = (int) -getTranslateX();
        if (startX < 0) startX = 0;
        startX = (int) (startX / overviewScale);
        startX = (int) (startX / getMatrixScaleX());
        float overW = getTranslateX() + (column * seatWidth + spacing * (column - 1)) * getMatrixScaleX();
        int endOverW = 0;
        // endX pulls the right side in by however much of the grid runs past the view's right
        // edge, scaled the same way. With no overflow the frame reaches rectW.
        if (overW > getWidth()) {
            endOverW = (int) (overW - getWidth());
        }
        int endX = (int) (rectW - endOverW / overviewScale / getMatrixScaleX());

        float startY = -getTranslateY() + headHeight;
        if (startY < 0) startY = 0;
        startY = startY / overviewScale;
        startY = startY / getMatrixScaleY();
        // Once the top has scrolled out of view, the thumbnail's top margin is added so the frame
        // lines up with the cells.
        if (startY > 0) {
            startY += overviewVerSpacing;
        }

        float overH = (row * seatHeight + verSpacing * (row - 1)) * getMatrixScaleY() + getTranslateY();
        int endOverH = 0;
        if (overH > getHeight()) {
            endOverH = (int) (overH - getHeight());
        }
        int endY = (int) (rectH - endOverH / overviewScale / getMatrixScaleY());
        // The frame uses thumbnail coordinates directly because onDraw draws the thumbnail at the
        // origin.
        canvas.drawRect(startX, startY, endX, endY, redBorderPaint);
    }

    int bacColor = Color.parseColor("#66ffffff");

    /**
     * Clears the dirty flag first, erases the bitmap, and fills it with a translucent dark
     * background. It then draws one small rectangle per cell, coloured by state. Cell (i, k)
     * starts at k * rectWidth + (k + 1) * overviewSpacing, counting the margin.
     */
    Bitmap drawOverview() {
        isDrawOverviewBitmap = false;
        int alphaColor = Color.parseColor("#7e000000");//半透明颜色
        overviewPaint.setColor(alphaColor);//画笔的顔色
        overviewPaint.setAntiAlias(true);
        overviewPaint.setStyle(Paint.Style.FILL);
        //先清一次屏
        overviewBitmap.eraseColor(Color.TRANSPARENT);
        float left = 0, right = 0, top = 0, bottom = 0;
        Canvas overviewCanvas = new Canvas(overviewBitmap);
        overviewCanvas.drawRect(0, 0, rectW, rectH, overviewPaint);
        overviewPaint.setColor(Color.WHITE);
        for (int i = 0; i < row; i++) {//循环绘制座位
            top = i * rectHeight + i * overviewVerSpacing + overviewVerSpacing;//计算当前座位顶部位置
            for (int k = 0; k < column; k++) {
                int state = getSeatType(i, k);
                switch (state) {
                    case SEAT_TYPE_SOLD:
                        overviewPaint.setColor(overview_sold);
                        break;
                    case SEAT_TYPE_SELECTED:
                        overviewPaint.setColor(overview_checked);
                        break;
                    case SEAT_TYPE_AVAILABLE:
                        overviewPaint.setColor(Color.WHITE);
                        break;
                    case SEAT_TYPE_NOT_AVAILABLE:
                        // This continue moves the inner for loop to the next column, so cells that
                        // do not exist leave a gap in the thumbnail.
                        continue;
                    default:
                        break;
                }
                left = k * rectWidth + k * overviewSpacing + overviewSpacing;//计算当前座位左边位置
                right = left + rectWidth;
                bottom = top + rectHeight;
                overviewCanvas.drawRect(left, top, right, bottom, overviewPaint);
            }
        }
        return overviewBitmap;
    }

    /**
     * Loops over rows and columns from 1. Cells wholly outside the view are skipped, and each cell
     * gets a bitmap chosen by its isolate, love or normal flag and its state. The seatType written
     * back into each model ("L", "R", "N") is what addChooseSeat later reads to order a love-seat
     * pair, so it reflects the last draw. Positions of the centre column and centre row are
     * collected for drawCenter.
     */
    void drawSeat(Canvas canvas) {
        float scaleX = getMatrixScaleX();
        this.zoom = scaleX;
        long startTime = System.currentTimeMillis();
        float translateX = getTranslateX();
        float translateY = getTranslateY();
        float zoomX = zoom;
        float zoomY = zoom;
        currGroupId = null;

        int centerCol = (maxCol + minCol) / 2;
        int centerRow = maxRow / 2;
        float x = -1;
        float y = -1;
        for (int i = 1; i <= row; i++) {
            // Row i top is i * (H + verSpacing) * zoom + translateY. With H = 54, zoom 1 and
            // translateY 75, row 1 starts at 129.
            float rectTop = seatBitmap.getHeight() * i * yScale1 * zoomY + verSpacing * i * zoomY + translateY;
            if (seatBitmap.getHeight() * yScale1 * zoomY + rectTop < 0) continue;//不在可视范围内，不进行绘制
            if (rectTop > this.getHeight()) continue;
            for (int k = 1; k <= column; k++) {    //SeatModle  List<DaDiSeatDetailModel> 包含情侣座的子序列
                DaDiSeatDetailModel daDiSeatDetailModel = seatArray.get(i - 1).getSeats().get(k - 1);
                // With minCol 1, column k starts (k - 2) seat widths right of translateX, so
                // column 1 begins one seat width left of it. The centring shift is then applied.
                float rectLeft = (k - (minCol + 1)) * seatBitmap.getWidth() * xScale1 * zoomX + (k - (minCol + 1)) * spacing * zoomX + translateX;
                if (seatViewWidth != mScreenWidth) {
                    rectLeft = rectLeft - ((seatViewWidth - mScreenWidth) / 2);
                }
                float rectRight = rectLeft + seatBitmap.getWidth() * xScale1 * zoomY;//计算出座位显示的区域
                if ((rectRight < 0) || (rectLeft > this.getWidth())) continue;

                if (rectRight < 0) continue;
                if (rectLeft > this.getWidth()) continue;

                // x is the left edge of the first drawn cell in the centre column, k = centerCol +
                // 1 (11 for 20 columns). If that column is culled, x stays -1 and drawCenter draws
                // nothing.
                if (x == -1 && k == centerCol + 1) {
                    x = rectLeft;
                }

                // y records the top of the centre row. drawCenter only checks that it is positive.
                if (y == -1 && i == centerRow + 1) {
                    y = rectTop;
                }

                int state = getSeatType(i - 1, k - 1);
                // Translate to the cell, then scale about its top-left by the 56 x 54
                // normalisation and the zoom. The bitmap then covers exactly the cell's area on
                // screen.
                tempMatrix.setTranslate(rectLeft, rectTop);
                tempMatrix.postScale(xScale1, yScale1, rectLeft, rectTop);
                tempMatrix.postScale(zoomX, zoomY, rectLeft, rectTop);
                // Isolated cells always show the space bitmap, whatever their state.
                if (daDiSeatDetailModel.isIsolate()) {
                    canvas.drawBitmap(spaceSeatBitmap, tempMatrix, paint);
                } else if (daDiSeatDetailModel.isLove()) {//情侣座
                    // The left/right decision compares this seat's group id with that of the
                    // love seat directly to its left. The first seat of a group becomes "L" and
                    // the next seat with the same id becomes "R". currGroupId is taken from that
                    // neighbour, so seats skipped as off-screen do not matter.
                    DaDiSeatDetailModel prevSeat = k > 1 ? seatArray.get(i - 1).getSeats().get(k - 2) : null;
                    currGroupId = prevSeat != null && prevSeat.isLove() ? prevSeat.getGroupId() : null;
                    if (!TextUtils.equals(daDiSeatDetailModel.getGroupId(), currGroupId)) {
                        daDiSeatDetailModel.setSeatType("L");
                    } else {
                        daDiSeatDetailModel.setSeatType("R");
                    }
                    // A love seat that does not exist draws nothing. Only the available, selected
                    // and sold states have bitmaps.
                    if (state == SEAT_TYPE_AVAILABLE) {
                        if (subField) {//分区
                            // Unboxing the mapIndex value throws if the seat's area id is not a
                            // key.
                            int subFiledNumber = mapIndex.get(daDiSeatDetailModel.getAreaId());
                            if (!TextUtils.equals(daDiSeatDetailModel.getGroupId(), currGroupId)) {
                                canvas.drawBitmap(seatLoverLBitmaps[subFiledNumber], tempMatrix, paint);//左侧空闲
                            } else {
                                canvas.drawBitmap(seatLoverRBitmaps[subFiledNumber], tempMatrix, paint);//右侧空闲
                            }
                        } else {
                            if (!TextUtils.equals(daDiSeatDetailModel.getGroupId(), currGroupId)){
                                canvas.drawBitmap(seatLoverLBitmap, tempMatrix, paint);
                            }else {
                                canvas.drawBitmap(seatLoverRBitmap, tempMatrix, paint);
                            }
                        }
                    } else if (state == SEAT_TYPE_SELECTED) {//选中
                        if (!TextUtils.equals(daDiSeatDetailModel.getGroupId(), currGroupId)){
                            canvas.drawBitmap(checkedLoverLSeatBitmap, tempMatrix, paint);
                        }else {
                            canvas.drawBitmap(checkedLoverRSeatBitmap, tempMatrix, paint);
                        }
                    } else if (state == SEAT_TYPE_SOLD) {//已售
                        if (!TextUtils.equals(daDiSeatDetailModel.getGroupId(), currGroupId)){
                            canvas.drawBitmap(seatLoverLSoldBitmap, tempMatrix, paint);
                        }else {
                            canvas.drawBitmap(seatLoverRSoldBitmap, tempMatrix, paint);
                        }
                    }
                    // Carried across rows within one pass; the field is cleared at the start of
                    // each pass.
                    currGroupId = daDiSeatDetailModel.getGroupId();
                } else {//普通座
                    // Normal seats draw nothing when the state is not available.
                    daDiSeatDetailModel.setSeatType("N");
                    if (state == SEAT_TYPE_AVAILABLE) {
                        if (subField) {//分区
                            int subFiledNumber = mapIndex.get(daDiSeatDetailModel.getAreaId());
                            canvas.drawBitmap(seatBitmaps[subFiledNumber], tempMatrix, paint);
                        } else {
                            canvas.drawBitmap(seatBitmap, tempMatrix, paint);
                        }
                    } else if (state == SEAT_TYPE_SOLD) {//已售
                        canvas.drawBitmap(seatSoldBitmap, tempMatrix, paint);
                    } else if (state == SEAT_TYPE_SELECTED) {//选中
                        // If netBitmaps is set, selected seats cycle through it by row, index (i +
                        // size) % size. Otherwise odd 1-based columns use
                        // checkedSeatStateTwoBitmap and even ones checkedSeatBitmap.
                        if (netBitmaps != null) {
                            canvas.drawBitmap(netBitmaps.get((i + netBitmaps.size()) % netBitmaps.size()), tempMatrix, paint);
                        } else if (k % 2 != 0) {
                            canvas.drawBitmap(checkedSeatStateTwoBitmap, tempMatrix, paint);
                        } else {
                            canvas.drawBitmap(checkedSeatBitmap, tempMatrix, paint);
                        }
                    }
                }
            }
        }
        // sTop is the bottom of the last row plus one more seat height. With aRow 10, H 54,
        // verSpacing 0, zoom 1 and translateY 75, the last row ends at 669 and sTop is 723.
        float zoomCenter = seatBitmap.getHeight() * 1 * yScale1 * zoomX;
        float sTop = translateY + zoomCenter + (aRow * seatHeight + aRow * verSpacing + seatHeight) * zoomY;
        canvas.save();
        canvas.restore();
        drawCenter(canvas, startTime, translateY, zoomX, zoomY, x, y, sTop);
    }

    /**
     * Dashed stroke paint for the centre axis, built in init(Context, AttributeSet).
     */
    private Paint mCenterLinePaint;
    private Path mLinePathX;
    private Path mLinePathY;
    private float mScreenWidth;

    /**
     * Draws only when both recorded positions are positive, so the centre column and centre row
     * must be on screen. The axis starts below the screen-centre logo's height, from baseLine, and
     * runs down to sTop. It sits half a spacing left of the centre column's edge, and the hall
     * name is drawn centred on it 4 dp above.
     */
    private void drawCenter(Canvas canvas, long startTime, float translateY, float zoomX, float zoomY, float x, float y, float sTop) {
        if (x > 0 && y > 0) {
            //中轴线顶部位置
            float baseLine = seatBitmap.getHeight() * yScale1 * zoomY + verSpacing * zoomY + translateY - seatBitmap.getHeight() * yScale1 * zoomY + screenCenterLogoBitmap.getHeight() * yScale1 * zoomY;
            String screenName = this.screenName;
            float dip = lablePaint.measureText(screenName);
            Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Medium.ttf");
            lablePaint.setTypeface(mTypeface);

            //中轴线上方绘制影厅名称
            canvas.drawText(screenName, x - spacing * zoomX / 2 - dip / 2, baseLine - dip2Px(4) * zoomY * yScale1, lablePaint);

            //中轴线
            mLinePathY.reset();
            mLinePathY.moveTo(x - spacing * zoomX / 2, baseLine);
            mLinePathY.lineTo(x - spacing * zoomX / 2, sTop);
            canvas.drawPath(mLinePathY, mCenterLinePaint);

        }
    }

    /**
     * Both detectors see every event before the manual handling below. Returning true keeps the
     * whole gesture stream coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();
        super.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            pointer = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isScaling || isOnClick) break;
                int xGap = Math.abs(x - downX);
                int yGap = Math.abs(y - downY);
                // Panning starts only after a 10 px drift from the down point. It moves by the
                // change since the previous event, and lastX/lastY are updated on every event, so
                // the movement below the threshold is not applied.
                if (xGap > 10 || yGap > 10) {
                    if (pointer) {
                        break;
                    }
                    int moveX = x - lastX;
                    int moveY = y - lastY;
                    matrix.postTranslate(moveX, moveY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The overview hides 1.5 s after release. autoScale and autoScroll start separate
                // 400 ms animations that run at the same time.
                handler.postDelayed(hideOverviewRunnable, 1500);
                autoScale();
                xGap = Math.abs(x - downX);
                yGap = Math.abs(y - downY);
                // Tap-like releases within 10 px do not scroll back. Multi-pointer gestures skip
                // it too, leaving any correction to autoScale.
                if (xGap > 10 || yGap > 10) {
                    if (pointer) {
                        break;
                    }
                    try {
                        autoScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pointer = false;
                downX = x;
                downY = y;
                // The overview appears on touch down and a pending hide is cancelled, so it stays
                // visible for the whole gesture.
                isDrawOverview = true;
                handler.removeCallbacks(hideOverviewRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
        // Cleared after every event, so a tap confirmed between events blocks at most the next
        // ACTION_MOVE.
        isOnClick = false;
        lastY = y;
        lastX = x;
        return true;
    }

    /**
     * Down position of the current gesture, the reference for the 10 px pan threshold.
     */
    private int downX, downY;
    Handler handler = new Handler();

    /**
     * 询问座位信息的接口
     */
    public static interface SeatChecker {
        //是否是有效座位
        boolean isValidSeat(int row, int column);

        //是否已售
        boolean isSold(int row, int column);

        //checked座位,row=row0, column=column0;
        void checked(int row, int column);

        //uncheck座位，row=row0, column=column0;
        void unCheck(int row, int column);

        //这里覆盖后自行处理
        String[] checkedSeatTxt(int row, int column);

    }

    /**
     * Works out a correction px, py and then animates the translate from its current value to
     * current plus correction over 400 ms. Only the cases below produce a non-zero correction.
     */
    private void autoScroll() {
        float px = 0;
        float py = 0;
        // The grid is narrower than the view. If its left edge has gone negative it returns to
        // numberWidth + spacing. If it lies between 0 and that value, it is pushed further right
        // by one seat plus 10 dp. Otherwise it stays.
        if (seatBitmapWidth * getMatrixScaleX() < getWidth()) {//座位总长度小于容器长度
            if (getTranslateX() < 0 || getTranslateX() < (numberWidth + spacing)) {//座位右侧在容器中间右侧
                if (getTranslateX() < 0) {
                    px = -getTranslateX() + numberWidth + spacing;
                } else {
                    px = -getTranslateX() + seatWidth + dip2Px(10) + numberWidth + spacing * 2;
                }
            }
        } else {//座位总宽度大于容器宽度
            // The grid is wider than the view. If it covers the view on both sides nothing moves.
            // A gap on the right shifts the right edge to the view edge, for example right edge
            // 900 in a 1080 view gives px = 180. A left edge beyond 450 px returns it near the
            // number strip.
            if ((getTranslateX() < 0) && ((getTranslateX() + seatBitmapWidth * getMatrixScaleX()) > getWidth())) {//在容器内部
                px = 0;
            } else if ((getTranslateX() + seatBitmapWidth * getMatrixScaleX()) < getWidth()) {
                px = getWidth() - (getTranslateX() + seatBitmapWidth * getMatrixScaleX());
            } else if (getTranslateX() > (450)) {
                px = -getTranslateX() + numberWidth + spacing + (seatViewWidth - mScreenWidth) / 2 + seatBitmap.getWidth();
            }
        }


        // Top of the seat area at the current zoom: the scaled screen band plus verSpacing and
        // headHeight.
        float screenTop = screenHeight * getMatrixScaleY() + verSpacing * getMatrixScaleY() + headHeight;
        // The grid is shorter than the view. If it sits above screenTop it is pulled down to
        // screenTop, less 5 seat heights when seats are selected or 3 when none are. If it sits
        // lower it is pulled up to screenTop exactly.
        if (seatBitmapHeight * getMatrixScaleY() + headHeight < getHeight()) {//没有充满
            float top = screenTop;
            if (getTranslateY() < top) {
                if (selects.size() > 0) {
                    py = top - getTranslateY() - seatBitmap.getHeight() * 5;
                } else {
                    py = top - getTranslateY() - seatBitmap.getHeight() * 3;
                }
            } else {
                py = -(getTranslateY() - top);
            }
        } else {
            // The grid is taller than the view. If it overflows both edges nothing moves. A gap at
            // the bottom shifts it down, leaving 4 or 2 seat heights. Otherwise its top returns to
            // screenTop.
            if ((getTranslateY() < 0) && (getTranslateY() + seatBitmapHeight * getMatrixScaleY() > getHeight())) {
                py = 0;
            } else if ((getTranslateY() + seatBitmapHeight * getMatrixScaleY()) < getHeight()) {
                if (selects.size() > 0) {
                    py = getHeight() - (getTranslateY() + seatBitmapHeight * getMatrixScaleY()) - seatBitmap.getHeight() * 4;
                } else {
                    py = getHeight() - (getTranslateY() + seatBitmapHeight * getMatrixScaleY()) - seatBitmap.getHeight() * 2;
                }
            } else {
                py = -(getTranslateY() - screenTop);
            }
        }
        // Start and end are truncated to ints because MoveEvaluator interpolates Point values.
        Point p1 = new Point();
        p1.x = (int) getTranslateX();
        p1.y = (int) getTranslateY();
        Point p2 = new Point();
        p2.x = (int) (p1.x + px);
        p2.y = (int) (p1.y + py);
        moveAnimate(p1, p2);
    }

    /**
     * After release, zoom above 2.2 animates back to 2 and zoom below 0.98 animates to 1. Values
     * in between are left alone. The pivot is whatever scaleX/scaleY last held.
     */
    private void autoScale() {
        if (getMatrixScaleX() > 2.2) {
            zoomAnimate(getMatrixScaleX(), 2);
        } else if (getMatrixScaleX() < 0.98) {
            zoomAnimate(getMatrixScaleX(), 1);
        }
    }

    /**
     * 获取选择的座位
     *
     * @return
     */
    public ArrayList<DaDiSeatDetailModel> getSelectedSeat() {
        // Returns the selected models in row-major grid order, not in the order they were picked.
        // It checks every cell's id against selects.
        ArrayList<DaDiSeatDetailModel> list = new ArrayList<>();
        for (int i = 0; i < row; i++) {//从左至右遍历每一个位置
            for (int k = 0; k < column; k++) {
                int id = getID(i, k);
                if (isHave(id) >= 0) {
                    DaDiSeatDetailModel modle = seatArray.get(i).getSeats().get(k);
                    list.add(modle);
                }
            }
        }
        return list;
    }

    /**
     * Collections.binarySearch returns the index when the id is found and a negative insertion
     * point otherwise. The result is only correct while selects stays sorted.
     */
    private int isHave(Integer value) {
        return Collections.binarySearch(selects, value);
    }

    /**
     * The int argument picks List.remove(int), which removes by position, not by value.
     */
    private void remove(int index) {
        selects.remove(index);
    }

    /**
     * Each getter copies all nine matrix values into the shared matrixValues array and returns one
     * entry.
     */
    private float getTranslateX() {
        matrix.getValues(matrixValues);
        return matrixValues[2];
    }

    private float getTranslateY() {
        matrix.getValues(matrixValues);
        return matrixValues[5];
    }

    private float getMatrixScaleY() {
        matrix.getValues(matrixValues);
        return matrixValues[4];
    }

    private float getMatrixScaleX() {
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * dip转为PX
     */
    private float dip2Px(float dip) {
        // Example: 15 dp at density 3 gives 45 px.
        float density = getResources().getDisplayMetrics().density;
        return dip * density;
    }

    float[] matrixValues = new float[9];

    /**
     * Runs for 400 ms with deceleration. Each frame sets an absolute translation through move(),
     * so finger moves made during the animation are overwritten on the next frame.
     */
    private void moveAnimate(Point p1, Point p2) {
        ValueAnimator va = ValueAnimator.ofObject(new MoveEvaluator(), p1, p2);
        va.setInterpolator(new DecelerateInterpolator());
        MoveAnimation ma = new MoveAnimation();
        va.addUpdateListener(ma);
        va.setDuration(400);
        va.start();
    }

    /**
     * Animates an absolute zoom value over 400 ms. Each update goes through zoom(), which turns it
     * into a relative scale about the current pivot.
     */
    private void zoomAnimate(float from, float to) {
        ValueAnimator va = ValueAnimator.ofFloat(from, to);
        va.setInterpolator(new DecelerateInterpolator());
        ZoomAnimation za = new ZoomAnimation();
        va.addUpdateListener(za);
        va.addListener(za);
        va.setDuration(400);
        va.start();
    }

    /**
     * Converts the target absolute zoom into a factor relative to the current one. From 1.5 to 2
     * the factor is 1.333 about (scaleX, scaleY). Only the X scale is read, so scaling is assumed
     * uniform.
     */
    private void zoom(float z) {
        float s = z / getMatrixScaleX();
        matrix.postScale(s, s, scaleX, scaleY);
        invalidate();
    }

    private Runnable hideOverviewRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only the overview. The thumbnail bitmap is kept for the next touch.
            isDrawOverview = false;
            invalidate();
        }
    };

    //缩放
    class ZoomAnimation implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Stores the animated value in zoom and applies it. The draw methods later replace
            // zoom with the matrix's own scale.
            zoom = (float) animation.getAnimatedValue();
            zoom(zoom);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    //移动Animation
    class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame receives an absolute translation from MoveEvaluator, and move() turns it
            // into a delta.
            Point p = (Point) animation.getAnimatedValue();
            move(p);
        }
    }

    private void move(Point p) {
        // Subtracting the current translation makes the post-translate land exactly on p.
        float px = p.x - getTranslateX();
        float py = p.y - getTranslateY();
        matrix.postTranslate(px, py);//重新设置移动数据
        invalidate();//重绘
    }

    //移动
    class MoveEvaluator implements TypeEvaluator {
        /**
         * Linear interpolation between two integer points, truncated. The DecelerateInterpolator
         * has already shaped the fraction.
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point pointStart = (Point) startValue;
            Point pointEnd = (Point) endValue;
            int x = (int) (pointStart.x + fraction * (pointEnd.x - pointStart.x));
            int y = (int) (pointStart.y + fraction * (pointEnd.y - pointStart.y));
            return new Point(x, y);
        }
    }

    ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        // Keeps the resulting scale within 0.5 to 3 by rewriting the factor. At scale 2.8 with a
        // factor of 1.2 the product is 3.36, so the factor becomes 3 / 2.8 = 1.071 and the scale
        // ends at exactly 3.
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true;
            float sc = detector.getScaleFactor();
            float z = sc * getMatrixScaleY();
            if (z > 3) {
                sc = 3 / getMatrixScaleY();
            }
            // The pivot is captured once per gesture from the current focus point and kept until
            // onScaleEnd.
            if (firstScale) {

                scaleX = detector.getFocusX();
                scaleY = detector.getFocusY();
                firstScale = false;
            }
            if (z < 0.5) {
                sc = 0.5f / getMatrixScaleY();
            }
            //sc是相对当前缩放值的比率
            matrix.postScale(sc, sc, scaleX, scaleY);
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to send onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Resetting both flags lets ACTION_MOVE pan again and the next pinch capture a new
            // pivot.
            isScaling = false;
            firstScale = true;
        }
    };

    {
        // This instance initializer runs right after the View superclass constructor, so
        // getContext() is valid. Both detectors exist before any touch arrives.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Runs only when the tap is not part of a double tap. It scans cells in row-major
            // order using drawSeat's geometry, truncated to ints. The first valid, unsold cell
            // under the point is toggled through romoveLoveSeat, and the scan stops there. If the
            // selection is refused it returns without zooming. Otherwise, below zoom 1.7, it zooms
            // to 1.9 around the tap point.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                isOnClick = true;
                int x = (int) e.getX();
                int y = (int) e.getY();
                for (int i = 1; i <= row; i++) {
                    for (int k = 1; k <= column; k++) {
                        //计算座位在屏幕上的区域
                        int left = (int) (((k - (minCol + 1)) * seatWidth + (k - (minCol + 1)) * spacing) * getMatrixScaleX() + getTranslateX());
                        if (seatViewWidth != mScreenWidth) {
                            left -= (int) (seatViewWidth - mScreenWidth) / 2;
                        }
                        int right = (int) (left + seatWidth * getMatrixScaleX());
                        int top = (int) ((seatHeight * i + verSpacing * i) * getMatrixScaleY() + getTranslateY());
                        int bottom = (int) (top + seatHeight * getMatrixScaleY());
                        if (seatChecker != null) {
                            int seatRow = i - 1;
                            int seatColumn = k - 1;
                            if (seatChecker.isValidSeat(seatRow, seatColumn) && !seatChecker.isSold(seatRow, seatColumn)
                                    && x >= left && x <= right && y >= top && y <= bottom) {
                                if (romoveLoveSeat(seatRow, seatColumn, false)) {
                                    return super.onSingleTapConfirmed(e);
                                }
                                isNeedDrawSeatBitmap = true;
                                // Marks the thumbnail dirty so the changed selection colour shows
                                // the next time it is drawn.
                                isDrawOverviewBitmap = true;
                                float currentScale = getMatrixScaleY();
                                if (currentScale < 1.7) {//点击后放大
                                    scaleX = x;
                                    scaleY = y;
                                    zoomAnimate(currentScale, 1.9f);
                                }
                                invalidate();
                                // Stops scanning once a seat has handled the tap.
                                return super.onSingleTapConfirmed(e);
                            }
                        }
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * 重设座位数据
     *
     * @param row
     * @param column
     * @param seatArray          所有座位的集合
     * @param choosedSeatList
     * @param subField
     * @param mapIndex
     */
    public void setData(int row, int column, List<SeatModle> seatArray, List<DaDiSeatDetailModel> choosedSeatList, boolean subField, Map<String, Integer> mapIndex) {
        // Stores the data, sets the bounds to 1..row and 1..column, and sets the axis to end at
        // the last row. init() then rebuilds bitmaps and sizes and resets the matrix to the
        // initial offset. selects is left as it is, so earlier ids remain selected.
        this.choosedSeatList = choosedSeatList;
        this.subField = subField;
        this.mapIndex = mapIndex;
        this.seatArray = seatArray;
        this.row = row;
        this.column = column;
        this.aRow = row;
        maxRow = row;
        minRow = 1;
        maxCol = column;
        minCol = 1;
        init();
        invalidate();
    }

    /**
     * Converts the model's 1-based logic row/column ids to zero-based cells. A parse failure is
     * caught and printed, and nothing after it is added. For a love seat with a partner, both
     * halves are added, left first, as decided by the seatType set during drawing.
     */
    public synchronized void addChooseSeat(DaDiSeatDetailModel modle) {
        try {
            int selectedRow = Integer.parseInt(modle.getLogicRowId()) - 1;
            int selectedColumn = Integer.parseInt(modle.getLogicColId()) - 1;
            if (TextUtils.isEmpty(modle.getGroupId())) {
                addSeat(selectedRow, selectedColumn);
            } else {
                if (modle.getLoveSeat() != null) {
                    int pairRow = Integer.parseInt(modle.getLoveSeat().getLogicRowId()) - 1;
                    int pairColumn = Integer.parseInt(modle.getLoveSeat().getLogicColId()) - 1;
                    //先添加左侧的情侣座,再添加另一边座位
                    if (TextUtils.equals(modle.getSeatType(),"L")){//左侧情侣座
                        addSeat(selectedRow,selectedColumn);
                        addSeat(pairRow,pairColumn);
                    }else {
                        addSeat(pairRow,pairColumn);
                        addSeat(selectedRow,selectedColumn);
                    }
                } else {
                    addSeat(selectedRow, selectedColumn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps selects ascending. A duplicate returns at once, and a new id goes in before the first
     * larger one. For example, [3, 10] plus 7 gives [3, 7, 10]. The listener's checked() is called
     * once per new id.
     */
    private synchronized void addSeat(int row, int column) {
        int id = getID(row, column);
        if (isHave(id) >= 0) {
            return;
        }
        for (int i = 0; i < selects.size(); i++) {
            int s = selects.get(i);
            if (id < s) {
                selects.add(i, id);
                if (seatChecker != null) {
                    seatChecker.checked(row, column);
                }
                return;
            }
        }
        selects.add(id);
        if (seatChecker != null) {
            seatChecker.checked(row, column);
        }
        invalidate();
    }

    /**
     * Parses the model's logic ids without a try block, so a non-numeric id throws to the caller.
     * The partner of a love seat is removed as well, and the thumbnail is marked dirty.
     */
    public void romoveSeat(DaDiSeatDetailModel modle) {
        int selectedRow = Integer.parseInt(modle.getLogicRowId()) - 1;
        int selectedColumn = Integer.parseInt(modle.getLogicColId()) - 1;
        romoveLoveSeat(selectedRow, selectedColumn, true);
        isDrawOverviewBitmap = true;
        invalidate();
    }

    /**
     * 选择或移除座位，如果是情侣座，将另一半同时处理
     *
     * @param row          行坐标
     * @param column       列坐标
     * @param isRemoveSeat true直接移除座位
     * @return true表示本次选择被拒绝
     */
    public boolean romoveLoveSeat(int row, int column, boolean isRemoveSeat) {
        // In remove mode the result is always false. Otherwise a selected cell is toggled off. A
        // new cell is checked against the limit, which leaves room for the partner of a love seat:
        // with maxSelected 4 and 3 already selected, a normal seat is accepted but a love seat is
        // refused.
        int id = getID(row, column);
        int index = isHave(id);
        if (isRemoveSeat){//直接移除座位
            if (index >= 0) {
                unCheckLoveSeat(row, column, index);
            }
            isDrawOverviewBitmap = true;
            invalidate();
            return false;
        }else {
            if (index >= 0) {//选中了当前已选择的座位,相当于是反选
                unCheckLoveSeat(row, column, index);
                invalidate();
                return false;
            }else {//点击选择新的座位
                // Looks up the model by zero-based cell, but addChooseSeat then re-parses the
                // model's own logic ids. The two must name the same cell.
                DaDiSeatDetailModel modle = seatArray.get(row).getSeats().get(column);
                //选择的是情侣座,
                if (!TextUtils.isEmpty(modle.getGroupId())) {
                    if (modle.getLoveSeat() != null) {
                        if (TextUtils.equals(modle.getLoveSeat().getStatus(), "L")){//另一半情侣座状态为L时不可单独购买
                            ToastUtil.show("情侣座线上无法单个售卖，若要购买单个情侣座请到影院前台购买。");
                            return true;
                        }
                    }
                    if (selects.size() >= (maxSelected - 1)) {//选择的是情侣座，只允许选择maxSelected-1个座位
                        ToastUtil.show("最多只能选择" + maxSelected + "个");
                        return true;
                    }
                }else {//普通座位
                    if (selects.size() >= maxSelected) {
                        ToastUtil.show("最多只能选择" + maxSelected + "个");
                        return true;
                    }
                }
                addChooseSeat(modle);
            }
            return false;
        }
    }

    /**
     * 移除座位，如果是情侣座，将另一半同时移除
     *
     * @param row    行坐标
     * @param column 列坐标
     * @param index  位置
     */
    private void unCheckLoveSeat(int row, int column, int index) {
        // Removes this cell by index, then looks up the partner's index afresh, because the first
        // removal shifts later positions. unCheck is reported for each id actually removed.
        DaDiSeatDetailModel modle = seatArray.get(row).getSeats().get(column);
        remove(index);
        if (seatChecker != null) {
            seatChecker.unCheck(row, column);
        }
        //情侣座将另一半也移除
        if (!TextUtils.isEmpty(modle.getGroupId()) && modle.getLoveSeat() != null) {
            int pairRow = Integer.parseInt(modle.getLoveSeat().getLogicRowId()) - 1;
            int pairColumn = Integer.parseInt(modle.getLoveSeat().getLogicColId()) - 1;
            index = isHave(getID(pairRow, pairColumn));
            if (index >= 0) {
                remove(index);
                if (seatChecker != null) {
                    seatChecker.unCheck(pairRow, pairColumn);
                }
            }
        }
    }

    public void setScreenName(String name) {
        // The name takes effect on the next draw; this setter does not invalidate.
        this.screenName = name;
    }

    public void setMaxSelected(int maxSelected) {
        // Checked only when a new seat is picked. A selection already larger than the new limit is
        // kept.
        this.maxSelected = maxSelected;
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        // The checker is queried for every cell on every seat draw, thumbnail redraw and tap, with
        // zero-based row and column.
        this.seatChecker = seatChecker;
        invalidate();
    }

    /**
     * Counts rows above currentRow that have no valid seat and subtracts them. Example: currentRow
     * 5 with rows 1 and 3 empty gives 3. Returns -1 when no checker is set.
     */
    private int getRowNumber(int currentRow) {
        if (seatChecker == null) {
            return -1;
        }
        int number = currentRow;
        for (int i = 0; i < currentRow; i++) {
            for (int s = 0; s < column; s++) {
                if (seatChecker.isValidSeat(i, s)) {
                    break;
                }
                if (s == column - 1) {
                    if (i == currentRow) {
                        return -1;
                    }
                    number -= 1;
                }
            }
        }
        return number;
    }

    /**
     * Subtracts one for each invalid seat to the left of currentColumn in that row. Example:
     * column 6 with two invalid seats to its left gives 4. Returns -1 when no checker is set.
     */
    private int getColumnNumber(int currentRow, int currentColumn) {
        if (seatChecker == null) {
            return -1;
        }
        int number = currentColumn;
        for (int i = currentRow; i <= currentRow; i++) {
            for (int s = 0; s < currentColumn; s++) {
                if (seatChecker.isValidSeat(i, s)) {
                    continue;
                }
                if (s == currentColumn) {
                    return -1;
                }
                number -= 1;
            }
        }
        return number;
    }
}
