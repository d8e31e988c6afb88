/*
 * Draws a cinema seat grid from a list of Seat objects and lets the user pan with one finger,
 * pinch-zoom with two, and tap to select or deselect seats. setData indexes the seats by "row-col"
 * key and takes the grid size from the largest row and column numbers. It then either computes the
 * fitting minimum scale or sets scale to -1, so that onDraw computes it once the view is over 200
 * px on both sides. Each scale change goes through rebuildScaledBitmaps, which resizes the decoded
 * drawables to the current seat size; onDraw clamps scale and offsets, then places every seat
 * bitmap relative to originX/originY. On ACTION_UP a tap is mapped back to a cell, toggles that
 * seat and its lover-seat partner, is undone when checkSeatChooseAvailable finds a stranded empty
 * seat, and then the listener is notified.
 */
package com.brivezo.view.seat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.app.MovieApp;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选座view
 *
 */
public class SeatView extends View {

    /**
     * 无触摸操作状态
     */
    private static final int NONE = 0;
    /**
     * 单指拖动状态
     */
    private static final int ASSIGNED = 1;
    /**
     * 双指缩放状态
     */
    private static final int ZOOM_IN = 2;
    /**
     * 座位基础宽度（dp）和默认缩放比
     */
    private static final float BASIC_SIZE = 40;
    /**
     * Target value of animateZoom and the value resetScale restores; clampScale and
     * rebuildScaledBitmaps cap scale at the literal 1f, which equals it.
     */
    private static final float DEFAULT_SCALE = 1;
    /**
     * 触摸移动阈值，单位像素
     */
    private static final int THRESHOLD_MOVE = 10;
    /**
     * Filled by setData from each seat's getSeatKey(); every lookup builds keys as row + "-" +
     * column, so both formats must agree. Null until setData runs, so seatFlag and tap handling
     * need setData first.
     */
    private Map<String, Seat> seatMap;

    public interface IOnChooseSeatListener {
        /**
         * Called from onTouchEvent after every tap that lands on an existing seat, even when the
         * tap changed nothing, so implementations should read getSelectedSeat() rather than assume
         * a change.
         */
        public void updateSelectedSeatInfo();
    }

    private IOnChooseSeatListener listener;

    /**
     * Set on ACTION_DOWN; ACTION_MOVE events arriving within 50 ms of it are ignored for both
     * panning and zooming.
     */
    private long touchDownTime;
    /**
     * 单人普通座
     */
    private Bitmap singleAvailableSource;
    /**
     * Each *Source is decoded once in loadBitmaps; the matching *Bitmap is a copy resized by
     * rebuildScaledBitmaps and is null until that first runs or if the drawable is missing.
     */
    private Bitmap singleAvailableBitmap;

    /**
     * 单人已锁座
     */
    private Bitmap singleLockedSource;
    private Bitmap singleLockedBitmap;

    /**
     * 单人已选座
     */
    private Bitmap singleSelectedSource;
    private Bitmap singleSelectedBitmap;

    /**
     * 单人残疾座
     */
    private Bitmap singleHandicapSource;
    private Bitmap singleHandicapBitmap;

    /**
     * Lover seats use one half bitmap per column; onDraw draws the right half at left - 1, so it
     * overlaps the left half by one pixel.
     */
    private Bitmap loverAvailableLeftSource;
    private Bitmap loverAvailableLeftBitmap;
    private Bitmap loverAvailableRightSource;
    private Bitmap loverAvailableRightBitmap;

    private Bitmap loverLockedLeftSource;
    private Bitmap loverLockedLeftBitmap;
    private Bitmap loverLockedRightSource;
    private Bitmap loverLockedRightBitmap;

    private Bitmap loverSelectedLeftSource;
    private Bitmap loverSelectedLeftBitmap;
    private Bitmap loverSelectedRightSource;
    private Bitmap loverSelectedRightBitmap;

    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering to every draw on the canvas it
     * is set on in onDraw.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Dashed stroke used for the two guide lines through the centre row and centre column.
     */
    private Paint linePaint;
    /**
     * Both paths are reset and rebuilt on each frame instead of being allocated in onDraw.
     */
    private Path horizontalGuidePath;
    private Path verticalGuidePath;

    /**
     * Used for toasts and string formatting during tap handling.
     */
    private Context context;

    /**
     * NONE, ASSIGNED (one finger down) or ZOOM_IN (second finger down more than THRESHOLD_MOVE
     * away from the first).
     */
    private int touchMode = NONE;
    private PointF lastPoint = new PointF(); // 手指上次滑动的点
    private PointF downPoint = new PointF(); // 手指第一次按下的点
    /**
     * The pinch centre is the midpoint of downPoint and this point, fixed for the whole gesture.
     */
    private PointF secondPoint = new PointF();// 手指第二次按下的点

    /**
     * Becomes true once the finger leaves downPoint by more than THRESHOLD_MOVE on either axis; it
     * is reset only on ACTION_UP.
     */
    private boolean dragging; // 正在拖拽，用来避免误操作

    /**
     * Largest columnNum found by setData; columns and rows are numbered from 1, and 0 means no
     * data.
     */
    private int columnCount;

    /** data width and height */
    private int rowCount;
    /**
     * New scale is currentDistance / baseDistance * baseScale: fingers starting 200 px apart and
     * now 300 px apart at baseScale 0.8 give 1.2, which clampScale cuts to 1.
     */
    private float baseDistance = 1f; // 双指按下时两指间的距离
    private float currentDistance = 1f; // 此次移动的距离
    private float baseScale = 1f; // 手指第一次按下时的放大率
    /**
     * Scale applied at the previous pinch step; offsets are rescaled by scale / lastScale so that
     * each step is relative.
     */
    private float lastScale;
    /** 绘制起点 */
    private float originX;
    /**
     * Screen position of the top-left corner of cell 1-1, i.e. the offset plus any centring;
     * onTouchEvent uses it to map a tap back to a cell.
     */
    private float originY;

    /** seat width and height with no scale */
    int seatWidth;
    /**
     * seatWidth is 40 dp in pixels; seatHeight keeps the aspect ratio of the single-seat drawable.
     * Both are unscaled sizes.
     */
    int seatHeight;

    /** 距离原始位置的偏移 */
    float offsetX;
    /**
     * Pan offset in pixels; clampOffset keeps each at or below 0 and at or above the view size
     * minus the scaled grid size.
     */
    float offsetY;
    /**
     * scale factor, 缩放比例
     */
    float scale = DEFAULT_SCALE;
    /**
     * 最小缩放比例，使全部座位都能在区域内显示
     */
    private float minScale;

    /** user set width and height, 0 for auto */
    private int dimWidth, dimHeight;

    /** selected seats information */
    private List<Seat> selectedSeats = new ArrayList<Seat>();
    /** parsed seats information */
    private List<Seat> seats = new ArrayList<Seat>();

    /** change to booking mode */
    private boolean selectable;

    public SeatView(Context context) {
        // A null AttributeSet is passed through to the two-argument constructor.
        this(context, null);
    }

    /** 坐标系说明 第一个是行，第二个是列 */
    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The order matters: initPaints ends in resetScale, whose rebuildScaledBitmaps reads the
        // sources and seat size that loadBitmaps sets.
        initLayerType();
        loadBitmaps(context);
        initPaints(context);
    }

    // 获取缩放后的实际值
    private float actualSize(float size) {
        // Used only by clampOffset to turn an unscaled seat size into on-screen pixels.
        return scale * size;
    }

    /**
     * 计算两指之间的距离
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 座位的可选状态 , 0可用,1不可用,2已选中,3无此座位
     */
    private int seatFlag(String key) {
        Seat seat = seatMap.get(key);
        // Codes follow the Javadoc above. Keys absent from the map give 3, so probes outside the
        // row such as column -1 or 99 read as "no seat".
        return seat == null ? 3 : seat.flag;
    }

    private Bitmap loadBitmap(Resources res, String name) {
        // getIdentifier returns 0 for an unknown name, giving a null bitmap, which scaleBitmap and
        // drawBitmapAt pass over. loadBitmaps, however, needs ic_seat_single_available to exist
        // because it reads that bitmap's size.
        int identifier = res.getIdentifier(name, "drawable", getContext().getPackageName());
        return identifier != 0 ? BitmapFactory.decodeResource(res, identifier) : null;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // filter=false selects nearest-neighbour scaling; onDraw's draw filter adds bitmap
        // filtering when drawing.
        return bitmap != null ? Bitmap.createScaledBitmap(bitmap, width, height, false) : null;
    }

    /** API 大于11 开启硬件加速 **/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initLayerType() {
        // Strictly greater than HONEYCOMB, so the hardware layer is only requested from API 12 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * x和y 表示相对本view左上角的坐标
     */
    private void animateZoom(float x, float y, final int col, final int row) {
        // Animates scale back to DEFAULT_SCALE; when scale already equals it there is no animation
        // and offsets are left alone.
        if (scale == DEFAULT_SCALE) {
            return;
        }
        final float initialScale = scale;
        // Duration grows by 100 ms per 0.5 of scale distance and is never below 150 ms: scale 0.4
        // gives 120, raised to 150, and scale 0.1 gives 180.
        long duration = (long) (100 * Math.abs((scale - DEFAULT_SCALE) / 0.5));
        if (duration < 150) {
            duration = 150;
        }
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(scale, DEFAULT_SCALE);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-animator copy of the previous frame's scale, so each frame shifts offsets only
            // by its own scale increment.
            private float lastScale = initialScale;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                // Callers pass the tapped row into col and the tapped column into row, matching
                // their use with seatHeight and seatWidth below. Non-positive values skip the
                // offset adjustment.
                if (col > 0 && row > 0) {
                    // 设置图片位移
                    float tempOffsetX = offsetX;
                    float tempOffsetY = offsetY;
                    // Shifts each offset by the growth of everything before the tapped cell's
                    // centre: with tapped column 5, seatWidth 120 and scale going from 0.6 to 0.7,
                    // offsetX drops by 120 * 4.5 * 0.1 = 54 px.
                    offsetX = tempOffsetX - seatWidth * (row - 0.5f) * (scale - lastScale);
                    offsetY = tempOffsetY - seatHeight * (col - 0.5f) * (scale - lastScale);

                    // 保证点击的座位在纵向可见范围内
                    final float actualHeight = seatHeight * scale;
                    // firstHeight and lastHeight are the top and bottom of the tapped row in
                    // offset coordinates; a row above the top edge is snapped so that its top sits
                    // at 0.
                    final float firstHeight = offsetY + (col - 1) * actualHeight;
                    final float lastHeight = firstHeight + actualHeight;
                    if (firstHeight < 0) {
                        offsetY = 0 - (col - 1) * actualHeight;
                    }

                    // Skipped before layout, when the height is 0; otherwise a row that runs past
                    // the bottom is aligned with the view's bottom edge.
                    if (getHeight() > 0) {
                        if (lastHeight > getHeight()) {
                            offsetY = getHeight() - actualHeight * col;
                        }
                    }

                    // 保证点击的座位在横向可见范围内
                    final float actualWidth = seatWidth * scale;
                    // Same rule horizontally, keeping the tapped column between 0 and the view
                    // width.
                    final float firstWidth = offsetX + (row - 1) * actualWidth;
                    final float lastWidth = firstWidth + actualWidth;
                    if (firstWidth < 0) {
                        offsetX = 0 - (row - 1) * actualWidth;
                    }

                    if (getWidth() > 0) {
                        if (lastWidth > getWidth()) {
                            offsetX = getWidth() - actualWidth * row;
                        }
                    }
                    lastScale = scale;
                }

                // Every frame resizes all bitmaps to the animated scale before the redraw is
                // posted.
                rebuildScaledBitmaps();
                postInvalidate();
            }
        });
        scaleAnimator.setTarget(this);
        scaleAnimator.start();
    }

    private void updateMinScale(int width, int height) {
        // With no data, minScale and scale stay as they were, so a pending -1 scale is kept and
        // onDraw draws nothing.
        if (columnCount == 0 || rowCount == 0) {
            return;
        }
        // Fit factor per axis: a 1080 px wide view, 20 columns and seatWidth 120 give 0.45; a 900
        // px high view, 10 rows and seatHeight 110 give 0.818; the smaller one, 0.45, wins.
        float scaleX = (width * 1.0f) / columnCount / seatWidth;
        float scaleY = (height * 1.0f) / rowCount / seatHeight;
        // 取较小的
        minScale = scaleX > scaleY ? scaleY : scaleX;
        // Starting at minScale shows the whole grid; pinch zoom then moves between minScale and 1.
        scale = minScale;
    }

    /** 加载原始bitmap */
    private void loadBitmaps(Context context) {
        // Only decodes the originals here; the sized copies come from rebuildScaledBitmaps.
        Resources res = context.getResources();
        // 单座原始bitmap

        singleAvailableSource = loadBitmap(res, "ic_seat_single_available");

        singleLockedSource = loadBitmap(res, "ic_seat_single_locked");
        singleSelectedSource = loadBitmap(res, "ic_seat_single_selected");
        singleHandicapSource = loadBitmap(res, "ic_seat_single_handicap");

        // 情侣座原始bitmap
        loverAvailableLeftSource = loadBitmap(res, "ic_seat_lover_available_l");
        loverAvailableRightSource = loadBitmap(res, "ic_seat_lover_available_r");

        loverLockedLeftSource = loadBitmap(res, "ic_seat_lover_locked_l");
        loverLockedRightSource = loadBitmap(res, "ic_seat_lover_locked_r");

        loverSelectedLeftSource = loadBitmap(res, "ic_seat_lover_selected_l");
        loverSelectedRightSource = loadBitmap(res, "ic_seat_lover_selected_r");

        // init seat width and height
        seatWidth = ResourceUtil.dp2px(context, BASIC_SIZE);
        // Integer math with the multiplication first: 120 px wide with a 60x55 source gives 120 *
        // 55 / 60 = 110 px.
        seatHeight = seatWidth * singleAvailableSource.getHeight() / singleAvailableSource.getWidth();
    }

    /** 绘制单个图像 */
    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, int left, int top) {
        // A null bitmap is skipped, so a missing drawable leaves its cell blank.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /** 判断这一排的选座是否留下了单个空座 */
    private boolean isRowGapValid(int i, int[] flag) {
        // Scans columns 0 to 98 of row i for runs of selected seats (flag 2) and tests the seats
        // one and two places beyond each end of each run; returns false at the first run that
        // would strand a single empty seat.
        for (int j = 0; j < 99; j++) {
            if (seatFlag(i + "-" + j) == 2) {
                int next = j + 1;
                // Afterwards next is the first column after the run, which is never flag 2.
                while (next < 99 && seatFlag(i + "-" + next) == 2)
                    next++;
                // prev/prev2 are one and two columns left of the run; right/right2 are one and two
                // columns right of it.
                int prev = j - 1;
                int prev2 = j - 2;
                int right = next;
                int right2 = next + 1;

                // 有一侧紧挨着已售或不存在的座位时，另一侧不能只隔一个空座；否则两侧隔一个的座位都必须可选
                if ((seatFlag(i + "-" + prev) == 1 || seatFlag(i + "-" + prev) == 3 || seatFlag(i + "-" + right) == 1
                        || seatFlag(i + "-" + right) == 3)) {
                    // When either side touches a sold or absent seat, an available seat on the
                    // other side may not sit between this run and another run: flags 1,2,0,2 in
                    // columns 3 to 6 return false through the right-hand check.
                    if ((seatFlag(i + "-" + prev2) == 2)
                            && (seatFlag(i + "-" + prev) != 3 && seatFlag(i + "-" + prev) != 1)) {
                        return false;
                    }
                    if ((seatFlag(i + "-" + right2) == 2)
                            && (seatFlag(i + "-" + right) != 3 && seatFlag(i + "-" + right) != 1)) {
                        return false;
                    }
                } else if (seatFlag(i + "-" + prev2) != 0 || seatFlag(i + "-" + right2) != 0) {
                    // Here both neighbours are available, so the seats two places out must also be
                    // available: in a row 0,2,0,0 starting at column 1, prev2 is column 0, which
                    // is absent (3), so the choice is refused.
                    return false;
                }
                // The loop's j++ then steps past next, which is already known not to be selected.
                j = next;
            }
        }
        // Also reached when the row has no selected seats.
        return true;
    }

    private void resetScale() {
        // Runs during construction, when minScale is still 0; setData later replaces scale with
        // minScale or -1.
        scale = DEFAULT_SCALE;
        offsetY = 0;
        offsetX = 0;
        rebuildScaledBitmaps();
    }

    private void initPaints(Context context) {
        // Constructor arguments are the flags to clear (none) and the flags to set.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int dashDistance = ResourceUtil.dp2px(context, 3);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(255, 224, 224, 224));
        // Dashes and gaps are 3 dp each, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[] {dashDistance, dashDistance}, 1);
        linePaint.setPathEffect(effects);
        linePaint.setStrokeWidth(ResourceUtil.dp2px(this.context, 1));

        horizontalGuidePath = new Path();
        verticalGuidePath = new Path();

        // Tap selection starts enabled; setSelectable can turn it off.
        selectable = true;
        resetScale();
    }

    private void clampScale() {
        // The upper bound is applied first, so if minScale exceeds 1 (a grid smaller than the
        // view) the result is minScale.
        if (scale > 1f) {
            scale = 1f;
        }
        if (scale < minScale) {
            scale = minScale;
        }
    }

    private void clampOffset() {
        float actualWidth = actualSize(seatWidth);
        float actualHeight = actualSize(seatHeight);
        // 横向坐标不能过度偏移
        float forbiddenX = getWidth() - actualWidth * columnCount;
        if (offsetX < forbiddenX) {
            offsetX = forbiddenX;
        }
        if (offsetX > 0) {
            offsetX = 0;
        }
        // 纵向坐标不能过度偏移
        float forbiddenY = getHeight() - actualHeight * rowCount;
        if (offsetY < forbiddenY) {
            offsetY = forbiddenY;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
    }

    /**
     * Called after a deselection that passes the gap check and from removeSeat; its body does
     * nothing.
     */
    private void refreshSelection() {
        // noOp
    }

    /**
     * 根据 scale 重建 scaled bitmaps。
     */
    final void rebuildScaledBitmaps() {
        // 缩放比限制在 minScale 与 1 之间
        float currentScale = scale > 1f ? 1f : scale;
        // Keeps the bitmap size in line with clampScale, between minScale and 1.
        if (currentScale <= minScale) {
            currentScale = minScale;
        }

        // Truncates to whole pixels: 0.45 * 120 gives 54 px.
        int scaledSeatWidth = (int) (currentScale * seatWidth);
        int scaledSeatHeight = (int) (currentScale * seatHeight);

        // One resized copy per seat state; this runs on every pinch step and animation frame.
        singleAvailableBitmap = scaleBitmap(singleAvailableSource, scaledSeatWidth, scaledSeatHeight);
        singleLockedBitmap = scaleBitmap(singleLockedSource, scaledSeatWidth, scaledSeatHeight);
        singleSelectedBitmap = scaleBitmap(singleSelectedSource, scaledSeatWidth, scaledSeatHeight);
        singleHandicapBitmap = scaleBitmap(singleHandicapSource, scaledSeatWidth, scaledSeatHeight);

        loverAvailableLeftBitmap = scaleBitmap(loverAvailableLeftSource, scaledSeatWidth, scaledSeatHeight);
        loverAvailableRightBitmap = scaleBitmap(loverAvailableRightSource, scaledSeatWidth, scaledSeatHeight);

        loverLockedLeftBitmap = scaleBitmap(loverLockedLeftSource, scaledSeatWidth, scaledSeatHeight);
        loverLockedRightBitmap = scaleBitmap(loverLockedRightSource, scaledSeatWidth, scaledSeatHeight);

        loverSelectedLeftBitmap = scaleBitmap(loverSelectedLeftSource, scaledSeatWidth, scaledSeatHeight);
        loverSelectedRightBitmap = scaleBitmap(loverSelectedRightSource, scaledSeatWidth, scaledSeatHeight);

    }

    /**
     * Check if all seats chosen are available. ex: _ _ x, thus you have to
     * check every time if one seat is chosen
     */
    public boolean checkSeatChooseAvailable() {
        // Returns true at once when nothing is selected; otherwise each row holding at least one
        // seat is tested with isRowGapValid.
        if (selectedSeats != null && selectedSeats.size() > 0) {
            // Keyed by row number, so a row is set up once however many of its seats are in the
            // list.
            SparseArray<int[]> rows = new SparseArray<int[]>();

            for (Seat seat : seats) {
                int rowNum = seat.rowNum;
                // check row .
                if (rows.get(rowNum) == null) {
                    // Init available seat for this line .
                    int[] flag = new int[100];
                    // Flags for columns 0 to 98 of the row are copied into a 100-slot array,
                    // leaving slot 99 at 0.
                    for (int i = 0; i < 99; i++) {
                        int[] cols = flag;
                        cols[i] = seatFlag(rowNum + "-" + i);
                    }
                    rows.put(rowNum, flag);
                }
            }

            for (int i = 0; i < rows.size(); i++) {
                Integer rowNum = rows.keyAt(i);
                // A single failing row fails the whole selection.
                if (!isRowGapValid(rowNum, rows.get(rowNum))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 清除座位所有数据 */
    public void clearSeatData() {
        // With rowCount 0, onDraw returns early and draws nothing; seats, seatMap and scale are
        // left as they were.
        rowCount = 0;
        columnCount = 0;

        if (selectedSeats != null) {
            // Seats in the list are not deselected here, unlike clearSelectedSeats.
            selectedSeats.clear();
        }

        invalidate();
    }

    /** 清除已选座位，供切换座位时使用 */
    public void clearSelectedSeats() {
        // onDraw can set the list to null when it has nothing to draw, so it is recreated first.
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }
        int size = CollectionUtil.size(selectedSeats);
        for (int i = 0; i < size; i++) {
            Seat st = selectedSeats.get(i);
            if (st != null) {
                // Each seat's own selected state is cancelled before the list is emptied.
                st.cancelSelected();
            }
        }
        selectedSeats.clear();
        invalidate();
    }

    public int getColumnFromKey(String key) {
        // Takes the text after the first '-': "3-12" gives 12.
        return NumberUtil.parseInt(key.substring(key.indexOf("-") + 1, key.length()));
    }

    /**
     * 获取基本座位图
     *
     */
    public List<Seat> getData() {
        // Returns the live list; changes to it show up in drawing, but seatMap and the grid size
        // are only rebuilt by setData.
        return seats;
    }

    public int getSelectSeatCount() {
        // A null list, as left by onDraw with no data, counts as 0.
        return selectedSeats == null ? 0 : selectedSeats.size();
    }

    /**
     * 获取已选座的座位数据
     */
    public List<Seat> getSelectedSeat() {
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }
        // Returns the live list, so callers' changes affect the next tap's checks.
        return selectedSeats;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // Deferred setup: setData leaves scale at -1 when the size is unknown, and the first draw
        // with both sides over 200 px computes minScale from the view's own size.
        if (scale == -1f && viewWidth > 200 && viewHeight > 200) {
            // if only after layout or set seat data, or at onSizeChanged should use updateMinScale().
            updateMinScale(viewWidth, viewHeight);
            // scale stays -1 if updateMinScale returned early on empty data.
            if (scale != -1f) {
                rebuildScaledBitmaps();
            }
        }

        // if there is no seat data or parameters are not ready.
        if (rowCount == 0 || scale == -1f) {
            // Nothing can be drawn, so the selection list is dropped; the getters and
            // clearSelectedSeats recreate it.
            selectedSeats = null;
            return;
        }

        canvas.setDrawFilter(drawFilter);
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<Seat>();
        }

        // 排除较大值
        clampScale();
        // 矫正极小位移
        clampOffset();

        // 中心位置的坐标
        int centerRowIndex = columnCount / 2;
        // centerRowIndex is half of columnCount and centerColIndex half of rowCount: 15 columns
        // and 9 rows put the vertical guide at column 8 and the horizontal guide at row 5.
        int centerColIndex = rowCount / 2;

        // -1 means not found yet; the guides are drawn only when both were found at positive
        // coordinates.
        float horizontalGuideLineY = -1;
        float verticalGuideLineX = -1;

        // real data width
        float realDataWidth = seatWidth * scale * columnCount + offsetX;

        // realDataWidth is the grid's right edge. When it falls short of the view, origin moves by
        // half the gap: view 1080, grid 900, offset 0 gives originX 90.
        if (realDataWidth < viewWidth) {
            originX = offsetX + (viewWidth - realDataWidth) / 2;
        } else {
            originX = offsetX;
        }

        // real data height
        float realDataHeight = seatHeight * scale * rowCount + offsetY;

        // Same vertical centring using rowCount and seatHeight.
        if (realDataHeight < viewHeight) {
            originY = offsetY + (viewHeight - realDataHeight) / 2;
        } else {
            originY = offsetY;
        }

        // Ends up as the smallest rowNum in the data; the vertical guide starts at that row.
        int minColNumVisibe = -1;

        canvas.save();

        // iterator seats
        final int size = seats.size();

        // Positions use the float size and are then truncated: column 3 at actualWidth 54.4 and
        // originX 90 gives left = (int) 198.8 = 198.
        final float actualWidth = seatWidth * scale;
        final float actualHeight = seatHeight * scale;

        // 循环座位，画座位图和画选中状态
        for (int index = 0; index < size; index++) {
            Seat seat = seats.get(index);
            int colNum = seat.columnNum;
            int rowNum = seat.rowNum;

            if (minColNumVisibe == -1) {
                minColNumVisibe = rowNum;
            }

            if (minColNumVisibe > rowNum) {
                minColNumVisibe = rowNum;
            }

            int left = (int) (originX + (colNum - 1) * actualWidth);
            int top = (int) (originY + (rowNum - 1) * actualHeight);
            int right = (int) (left + actualWidth);
            int bottom = (int) (top + actualHeight);

            // Any seat in the centre column gives the same left edge, so the first one met is
            // kept.
            if (verticalGuideLineX == -1 && colNum == centerRowIndex + 1) {
                verticalGuideLineX = left;
            }
            // Likewise the top edge of the first seat met in the centre row.
            horizontalGuideLineY = horizontalGuideLineY == -1 && rowNum == centerColIndex + 1 ? top
                    : horizontalGuideLineY;

            /* 画座位图 */
            if (seat.isLover()) {
                // Flag 0 draws available, 2 selected and 1 locked; any other flag draws nothing
                // for that cell.
                if (seat.flag == 0) {
                    if (seat.isLoverL()) {
                        drawBitmapAt(canvas, loverAvailableLeftBitmap, left, top);
                    } else {
                        drawBitmapAt(canvas, loverAvailableRightBitmap, left - 1, top);
                    }
                } else if (seat.flag == 2) {
                    if (seat.isLoverL()) {
                        drawBitmapAt(canvas, loverSelectedLeftBitmap, left, top);
                    } else {
                        drawBitmapAt(canvas, loverSelectedRightBitmap, left - 1, top);
                    }
                } else if (seat.flag == 1) {
                    if (seat.isLoverL()) {
                        drawBitmapAt(canvas, loverLockedLeftBitmap, left, top);
                    } else {
                        drawBitmapAt(canvas, loverLockedRightBitmap, left - 1, top);
                    }
                }
            } else {
                if (seat.flag == 0) {
                    // typeInd "W" changes only the available look; selected or locked "W" seats
                    // use the ordinary bitmaps.
                    if ("W".equals(seat.typeInd)) {
                        drawBitmapAt(canvas, singleHandicapBitmap, left, top);
                    } else {
                        drawBitmapAt(canvas, singleAvailableBitmap, left, top);
                    }
                } else if (seat.flag == 1) {
                    drawBitmapAt(canvas, singleLockedBitmap, left, top);
                } else if (seat.flag == 2) {
                    drawBitmapAt(canvas, singleSelectedBitmap, left, top);
                }
            }
        }

        canvas.restore();

        // 画引导线
        if (verticalGuideLineX > 0 && horizontalGuideLineY > 0) {
            // Height from the first data row down to the last row, and width of all columns.
            float guideHeight = actualHeight * (rowCount - minColNumVisibe + 1);
            float guideWidth = actualWidth * columnCount;

            // When the grid fits vertically the vertical line spans only the rows, starting at the
            // first row's top; otherwise it runs the full view height from y = 0.
            boolean widthIsSmallForA = guideHeight < getHeight();
            boolean widthIsSmallForB = guideWidth < getWidth();

            float lineHeight = widthIsSmallForA ? guideHeight : getHeight();
            float lineWidth = widthIsSmallForB ? guideWidth : getWidth();

            float guideLineTop = 0;
            if (widthIsSmallForA) {
                guideLineTop = (minColNumVisibe - 1) * actualHeight + originY;
            }

            horizontalGuidePath.reset();
            horizontalGuidePath.moveTo(0, horizontalGuideLineY);
            // The horizontal line runs from x = 0 for lineWidth pixels along the top edge of the
            // centre row.
            horizontalGuidePath.lineTo(lineWidth, horizontalGuideLineY);
            canvas.drawPath(horizontalGuidePath, linePaint);

            verticalGuidePath.reset();
            verticalGuidePath.moveTo(verticalGuideLineX, guideLineTop);
            // The vertical line stops 4 px short of its full length.
            verticalGuidePath.lineTo(verticalGuideLineX, guideLineTop + lineHeight - 4);
            canvas.drawPath(verticalGuidePath, linePaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scale is not recomputed here; that happens only in setData or in onDraw while scale is
        // -1.
        super.onSizeChanged(w, h, oldw, oldh);
        // request to relayout onDraw and layout will be called.
        this.invalidate();
        // if view size changed, trigger a relayout.
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so ACTION_POINTER_DOWN/UP match whichever finger
        // caused them.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
            // Moves within 50 ms of touch down are dropped.
            if (System.currentTimeMillis() - touchDownTime > 50) {
                final float x = event.getX();
                final float y = event.getY();

                if (touchMode == ASSIGNED) {
                    // No panning happens until the finger has moved more than 10 px, so small
                    // jitter still ends as a tap.
                    if (!dragging
                            && (Math.abs(x - downPoint.x) > THRESHOLD_MOVE || Math.abs(y - downPoint.y) > THRESHOLD_MOVE)) {
                        dragging = true;
                    }

                    if (dragging) {
                        Log.i("widget.SeatView", "mode:" + touchMode + " currentX=" + offsetX
                                + " currentY=" + offsetY);
                        // Finger movement is multiplied by 1.02: a 100 px move pans 102 px. onDraw
                        // clamps the result.
                        float moveX = (x - lastPoint.x) * 1.02f;
                        float moveY = (y - lastPoint.y) * 1.02f;
                        offsetX += moveX;
                        offsetY += moveY;
                        lastPoint.set(x, y);
                        postInvalidate();
                    }
                } else if (touchMode == ZOOM_IN) {
                    currentDistance = spacing(event);
                    Log.d("widget.SeatView", "newDist=" + currentDistance);
                    // Fingers closer than 10 px do not change the scale.
                    if (currentDistance > THRESHOLD_MOVE) {
                        scale = (currentDistance / baseDistance) * baseScale;
                        clampScale();

                        Log.i("widget.SeatView", "mode:" + touchMode + " scale=" + scale);
                        if (scale != lastScale) {
                            // 以双指按下位置的中点作为缩放中心
                            final float centerX = (downPoint.x + secondPoint.x) / 2;
                            // Uses the midpoint of where the two fingers went down, not where they
                            // are now.
                            final float centerY = (downPoint.y + secondPoint.y) / 2;

                            float tempOffsetX = offsetX;
                            float tempOffsetY = offsetY;

                            // 图片位置偏移，在双指捏合
                            offsetX = centerX - (centerX - tempOffsetX) * scale / lastScale;
                            // Keeps the pinch centre fixed on screen: centerX 500, offsetX -100
                            // and scale going from 0.5 to 0.6 give 500 - 600 * 1.2 = -220.
                            offsetY = centerY - (centerY - tempOffsetY) * scale / lastScale;

                            rebuildScaledBitmaps();

                            postInvalidate();
                            // Updated only when a step was applied, so the next step is relative
                            // to it.
                            lastScale = scale;
                        }
                    }
                }

            }
                break;
            case MotionEvent.ACTION_DOWN:
                // Starts one-finger mode and records where the gesture began; dragging is reset on
                // ACTION_UP, not here.
                touchDownTime = System.currentTimeMillis();
                float downX = event.getX();
                float downY = event.getY();
                downPoint.set(downX, downY);
                lastPoint.set(downX, downY);
                touchMode = ASSIGNED;
                Log.i("widget.SeatView", "action down mode = " + touchMode);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Assumes the new finger is pointer index 1.
                secondPoint.set(event.getX(1), event.getY(1));
                baseDistance = spacing(event);
                // Snapshots the scale that the pinch ratio multiplies and that the first zoom step
                // compares against.
                baseScale = scale;
                lastScale = scale;
                // 两点之间的距离大于10，则为双指缩放操作
                if (baseDistance > THRESHOLD_MOVE) {
                    touchMode = ZOOM_IN;
                    Log.i("widget.SeatView", "action down mode = " + touchMode);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;

                // Squared distance from the down point; under 200 means under about 14 px. After a
                // pinch it is measured to the last finger lifted.
                double distance = Math.pow(downPoint.x - event.getX(), 2)
                        + Math.pow(downPoint.y - event.getY(), 2);

                // 移动距离很小时才视为点击
                if (selectable && distance < 200) {
                    // 计算点击位置对应的行列
                    int col = (int) ((event.getX() - originX) / seatWidth / scale) + 1;
                    // Maps the tap back through the origin and the scaled seat size: x 300,
                    // originX 90, seatWidth 120 and scale 0.5 give (int) (210 / 60) + 1 = 4.
                    int row = (int) ((event.getY() - originY) / seatHeight / scale) + 1;

                    // 排除无效点击
                    if (col <= columnCount && col > 0 && row <= rowCount && row > 0) {

                        Log.i("widget.SeatView", "ACTION_UP, row: " + row + " ,col: " + col);

                        // Built the same way as the seatMap keys.
                        String seatKey = row + "-" + col;
                        Seat seat = seatMap.get(seatKey);

                        if (seat != null) {
                            // Tapping a selected seat deselects it.
                            if (seat.isSelected()) { // 已选的座位被再次点击
                                Log.i("widget.SeatView", "booked seat, call cancelbook");
                                seat.cancelSelected();
                                selectedSeats.remove(seat);

                                // 取消已定的座位
                                boolean isLover = seat.isLover();
                                if (isLover) {
                                    boolean isLoverL = seat.isLoverL();
                                    int tmpRowNum = seat.rowNum;
                                    int colNum = seat.columnNum;
                                    // A left half pairs with the column to its right, a right half
                                    // with the column to its left.
                                    int anotherSeatColumnNum = isLoverL ? colNum + 1 : colNum - 1;
                                    String key = tmpRowNum + "-" + anotherSeatColumnNum;
                                    Seat anotherSeat = seatMap.get(key);

                                    // 另一个座位也取消
                                    if (anotherSeat != null && anotherSeat.isSelected()) {
                                        // The partner is dropped together with the tapped half.
                                        anotherSeat.cancelSelected();
                                        selectedSeats.remove(anotherSeat);
                                    }
                                }

                                // 检查单个座位选中情况
                                if (!isLover && !checkSeatChooseAvailable()) {
                                    // Only single seats get the gap check: deselecting the middle
                                    // one of seats 4, 5 and 6 in an all-available row strands
                                    // column 5 between two runs, so the seat is selected again.
                                    ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                    seat.selectSeat();
                                    selectedSeats.add(seat);
                                } else {
                                    refreshSelection();
                                }

                            } else if (seat.isSelectable()) { // 新选座位

                                // Count before this tap's seat is added.
                                int currentSelectedCount = CollectionUtil.size(selectedSeats);
                                // 选座位限制
                                if (currentSelectedCount < MovieApp.sMaxSeatSelectedCount) {

                                    seat.selectSeat();
                                    selectedSeats.add(seat);

                                    boolean isLover = seat.isLover();
                                    if (isLover) {
                                        boolean isLoverL = seat.isLoverL();
                                        int tmpRowNum = seat.rowNum;
                                        int colNum = seat.columnNum;
                                        int anotherSeatColumnNum = isLoverL ? colNum + 1 : colNum - 1;
                                        // 根据情侣座左右选取对应的座位号
                                        String key = tmpRowNum + "-" + anotherSeatColumnNum;
                                        Seat anotherSeat = seatMap.get(key);

                                        // 选择情侣座，两个都选中
                                        if (CollectionUtil.size(selectedSeats) >= MovieApp.sMaxSeatSelectedCount) {
                                            // The first half has already been added, so a lover
                                            // pair needs two free slots: with a limit of 4 and 3
                                            // selected, the half is removed again and the limit
                                            // message is shown.
                                            String msg = TextUtil.formatString(context,
                                                            R.string.msg_seat_view_max_count,
                                                            String.valueOf(MovieApp.sMaxSeatSelectedCount));
                                            ToastUtil.showShort(context, msg);

                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                        } else if (anotherSeat != null && anotherSeat.isSelectable()) {
                                            anotherSeat.selectSeat();
                                            selectedSeats.add(anotherSeat);

                                            // The zoom animation runs only when the selection was
                                            // empty before this tap.
                                            if (currentSelectedCount == 0) {
                                                animateZoom(event.getX(), event.getY(), row, col);
                                            }

                                            Log.i("book new seat, key: " + seatKey);
                                        }
                                    } else {
                                        // 检查单个座位的情况 .
                                        if (!checkSeatChooseAvailable()) {
                                            // Selecting the second seat of an otherwise empty row
                                            // that starts at column 1 strands the first seat, so
                                            // the seat is cancelled again.
                                            ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                            // 如果留下单独的座位取消掉
                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                        } else {
                                            if (currentSelectedCount == 0) {
                                                animateZoom(event.getX(), event.getY(), row, col);
                                            }
                                            Log.i("book new seat, key: " + seatKey);
                                        }
                                    }
                                } else {
                                    // The limit was already reached before this tap, so nothing is
                                    // selected.
                                    String msg = TextUtil.formatString(context,
                                                    R.string.msg_seat_view_max_count,
                                                    String.valueOf(MovieApp.sMaxSeatSelectedCount));

                                    ToastUtil.showShort(context, msg);
                                }
                            }

                            // 每次操作后回调
                            if (listener != null) {
                                listener.updateSelectedSeatInfo();
                            }
                        }
                    }

                    // 强制刷新
                    postInvalidate();

                }
                //$FALL-THROUGH$
            case MotionEvent.ACTION_POINTER_UP:
                // Reached from ACTION_UP by fall-through as well; after a pinch, lifting one
                // finger also ends the gesture, and the remaining finger does not pan until the
                // next ACTION_DOWN.
                touchMode = NONE;
                break;
            default:
                break;
        }

        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    public void removeSeat(Seat seat) {
        // Deselects just this seat, without the lover-partner and gap handling that taps apply and
        // without calling the listener.
        seat.cancelSelected();
        if (selectedSeats != null) {
            selectedSeats.remove(seat);
        }

        refreshSelection();
        postInvalidate();
    }

    /**
     * 设置座位图数据
     */
    public void setData(List<Seat> seats) {
        // A null list is treated as no seats.
        if (seats == null) {
            this.seats = new ArrayList<Seat>();
        } else {
            this.seats = seats;
        }

        // Clear selected seat info .
        if (this.selectedSeats != null) {
            // The old entries are removed without calling cancelSelected on them.
            selectedSeats.clear();
        }

        seatMap = new HashMap<String, Seat>();

        int rowCount = 0;
        int columnCount = 0;

        int size = CollectionUtil.size(this.seats);

        // iterate seats for setting seatMap and width .
        for (int index = 0; index < size; index++) {
            Seat seat = this.seats.get(index);
            // Seats with equal keys leave only the last one in the map, though all of them stay in
            // the list and are drawn.
            seatMap.put(seat.getSeatKey(), seat);

            // The grid size is the largest column and row numbers, so numbering gaps count as
            // cells: seats up to column 18 give 18 columns.
            if (seat.columnNum > columnCount) {
                columnCount = seat.columnNum;
            }

            rowCount = seat.rowNum > rowCount ? seat.rowNum : rowCount;
        }

        this.rowCount = rowCount;
        this.columnCount = columnCount;

        // if no width or height set or if view size smaller than 200px ,
        // rebuild bitmaps after first layout.
        if ((dimWidth == 0 || dimHeight == 0) && (getWidth() < 200 || getHeight() < 200)) {
            // -1 defers the scale setup to onDraw, after layout.
            scale = -1f;
            return;
        }

        // Sizes from setDimens take precedence; 0 falls back to the view's own size.
        int currenWidth = dimWidth == 0 ? getWidth() : dimWidth;
        int currenHeight = dimHeight == 0 ? getHeight() : dimHeight;

        if (currenWidth < 200 || currenHeight < 200) {
            scale = -1f;
        } else {
            // Fits the whole grid, then resizes the bitmaps to match.
            updateMinScale(currenWidth, currenHeight);
            rebuildScaledBitmaps();
        }
    }

    /**
     * 手动设置区域大小（单位：px），默认使用 view 自身的大小
     */
    public void setDimens(int dimWidth, int dimHeight) {
        // Takes effect only at the next setData call.
        this.dimWidth = dimWidth;
        this.dimHeight = dimHeight;
    }

    /**
     * 设置座位选座监听 .
     */
    public void setOnChooseSeatListener(IOnChooseSeatListener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.listener = listener;
    }

    /**
     * 设置是否能选座
     */
    public void setSelectable(boolean enable) {
        // When false, taps no longer change the selection, but panning and zooming still work.
        this.selectable = enable;
    }

    /**
     * 设置恢复座位
     *
     */
    public void setSelectedSeats(List<Seat> restoreSeats) {
        // Copies the given list, and a null list throws NullPointerException; the seats' own
        // selected state is not changed here.
        selectedSeats = new ArrayList<Seat>(restoreSeats);
        invalidate();
    }
}
