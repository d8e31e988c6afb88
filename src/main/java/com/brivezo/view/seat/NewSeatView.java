/*
 * Renders a zoomable, pannable cinema seat map on a View and lets the user pick seats with single
 * taps. setData takes the seat list, indexes it by key, derives the row and column bounds and
 * calls initLayout, which decodes the bitmaps and sizes everything; a worker thread may then fetch
 * custom seat images and post back to a Handler to redraw. One Matrix, transformMatrix, holds pan
 * and zoom: touch handling, the scale and tap detectors and the move and zoom animators change it,
 * and every draw pass reads its scale and translation to place seats, screen, film banner, logo
 * and row labels. Selection is kept in two forms that must change together: a flag on each NewSeat
 * (0 free, 1 locked, 2 selected, with 3 meaning no seat in the gap check) and a sorted list of
 * integer keys searched by binary search. Lover seats are selected and released as a pair with the
 * neighbouring column, and a gap rule refuses selections that would leave a single free seat.
 */
package com.brivezo.view.seat;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.facebook.common.internal.ByteStreams;
import com.brivezo.model.SeatResponse;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ScreenUtils;
import com.beldaza.movie.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSeatView extends View {

	/**
	 * Values of NewSeat.flag as the code reads them: drawSeats picks bitmaps for 0, 1 and 2, taps
	 * set 2 or 0, and the gap check treats 1 like a missing seat.
	 */
	public static final int SEAT_STATE_AVAILABLE = 0;
	public static final int SEAT_STATE_LOCKED = 1;
	public static final int SEAT_STATE_SELECTED = 2;

	/**
	 * Pointer position at ACTION_DOWN; onTouchEvent compares later positions with it to decide
	 * whether the gesture moved more than 10 pixels.
	 */
	private int downX;

	private int downY;

	/**
	 * Position of the previous touch event, so each ACTION_MOVE pans only by the distance since
	 * the last event.
	 */
	int lastTouchX;

	int lastTouchY;

	private final boolean hasFrame = false;

	/**
	 * Seats currently flagged 2, both halves of a lover pair included; it changes together with
	 * selectedSeatKeys.
	 */
	List<NewSeat> selectedSeats = new ArrayList<NewSeat>();

	/**
	 * All seats in list order; drawing, hit testing and row labels iterate it, and a row label is
	 * written whenever rowId differs from the previous seat's.
	 */
	List<NewSeat> seats = new ArrayList<NewSeat>();
	/**
	 * Seat image entries whose picture URLs loadSeatShowsTask downloads; setData keeps the earlier
	 * list when given null or an empty one.
	 */
	List<SeatResponse.SeatShows> seatShows;

	/**
	 * Filled by setData under each seat's getSeatKey(); lookups elsewhere build keys as row + "-"
	 * + column, so a seat is found only when its getSeatKey returns that form.
	 */
	Map<String, NewSeat> seatMap;

	Bitmap availableSeatBitmap;
	Bitmap checkedSeatBitmap;
	Bitmap lockedSeatBitmap;
	Bitmap blankSeatBitmap;
	Bitmap canvasBitmap;
	Bitmap orangeLoverLeftBitmap;
	Bitmap orangeLoverRightBitmap;
	Bitmap greyLoverLeftBitmap;
	Bitmap greyLoverRightBitmap;
	Bitmap greenLoverLeftBitmap;
	Bitmap greenLoverRightBitmap;
	Bitmap logoBitmap;
	Bitmap screenBitmap;
	Bitmap filmBitmap;

	Paint basePaint = new Paint();

	Paint strokePaint = new Paint();
	Paint textPaint;

	int leftMargin;

	float topMargin;

	float zoomFactor = 0.5f;
	/**
	 * Focus point in view pixels for pinch zooming and the animated zooms; scaleAround reads it on
	 * every animation frame.
	 */
	float pivotX, pivotY;
	/**
	 * Last scale read from transformMatrix; each draw method and the zoom animation overwrite it.
	 */
	private float currentScale;

	ArrayList<String> rowLabels = new ArrayList<String>();

	int availableColor;
	int lockedColor;
	int textColor;

	int logoRes;
	int screenRes;
	int filmRes;

	int checkedSeatRes;
	int availableSeatRes;
	int lockedSeatRes;
	int blankSeatRes;

	int greyLoverLeftRes;
	int greyLoverRightRes;
	int orangeLoverLeftRes;
	int orangeLoverRightRes;
	int greenLoverLeftRes;
	int greenLoverRightRes;

	/**
	 * Seat size in pixels after scaling the blank seat bitmap to defaultSeatWidth by
	 * defaultSeatHeight; the tap hit test uses these truncated values.
	 */
	int seatPixelHeight;
	int seatPixelWidth;
	/**
	 * Size of the whole grid at scale 1, from columnTotal and rowTotal; adjustViewport and the row
	 * label bar use them.
	 */
	int seatsPixelWidth;
	int seatsPixelHeight;
	int horizontalGapPx;
	int verticalGapPx;
	int minZoomWidth;

	/**
	 * Optional callback; while it is null, taps select nothing.
	 */
	SeatChecker seatChecker;

	float canvasHeight;
	float canvasWidth;
	float scaledSeatHeight;
	float scaledSeatWidth;
	float scaledGapX;
	float scaledGapY;


	/**
	 * Current pan and zoom. Only its scale and translation entries are read, and every shown
	 * operation scales X and Y by the same factor.
	 */
	Matrix transformMatrix = new Matrix();

	/**
	 * Scratch matrix rebuilt with setTranslate for each bitmap drawn.
	 */
	Matrix drawMatrix = new Matrix();

	/**
	 * True while a pinch is in progress, which stops ACTION_MOVE from panning.
	 */
	boolean isScaling;

	/**
	 * Set by a confirmed single tap and cleared at the end of onTouchEvent, so it blocks panning
	 * only for the event being dispatched.
	 */
	boolean tapped;

	boolean needsRedraw = true;

	boolean firstDraw = true;

	private Path dividerPath;
	RectF rowLabelRect;
	/**
	 * Vertical position of the film banner, set to zero dp in initLayout; the banner does not
	 * follow vertical panning.
	 */
	float screenY;
	float screenWidth;
	/**
	 * Width of columns 1 to maxColumnNum at scale 1; wherever it differs from screenWidth, x
	 * positions shift by half the difference to centre the grid on the device width.
	 */
	float seatsTotalWidth;
	/**
	 * Equal to maxColumnNum after setData; seatIndex and the grid size depend on it.
	 */
	int columnTotal;

	/**
	 * maxRowNum + 1, counting rows from 0.
	 */
	int rowTotal;
	float baseScale = 4.8f;
	/**
	 * Factors mapping the blank seat bitmap to the default seat size; every seat, screen, film and
	 * logo matrix applies them before the zoom scale.
	 */
	float seatScaleX = 1.0f;
	float seatScaleY = 1.0f;

	private Path screenPath;

	/**
	 * Replaced as a whole by loadSeatShowsTask from its thread; while non-empty, selected ordinary
	 * seats are drawn with these images.
	 */
	List<Bitmap> customSeatBitmaps;

	/**
	 * True between pinch gestures; the first onScale of a gesture stores its focus and clears it.
	 */
	boolean pivotUnset = true;

	/**
	 * Compared with the size of selectedSeatKeys, so a lover pair uses two; unlimited until
	 * setMaxSelected.
	 */
	int maxSelectable = Integer.MAX_VALUE;

	private String screenName = "";

	/**
	 * Width of one digit in labelPaint, used to pad the row label bar above and below the rows.
	 */
	float digitWidth;

	/**
	 * Bounds recomputed by setData. Columns are placed relative to minColumnNum + 1, rows by their
	 * absolute rowNum.
	 */
	int maxRowNum = 0;

	int minRowNum = 0;
	
	/**
	 * Number of rows from the first seat's row to maxRowNum, inclusive; also the number of default
	 * row labels.
	 */
	private int rowCount;

	int minColumnNum = 0;

	int maxColumnNum = 0;

	Paint labelPaint;

	Paint.FontMetrics fontMetrics;

	/**
	 * Target seat size in pixels that initLayout scales the blank seat bitmap to.
	 */
	private float defaultSeatHeight = 34;

	private float defaultSeatWidth = 40;

	/**
	 * seatIndex keys of selected seats in ascending order, kept by addSelectedSeat, because
	 * findSelectedIndex uses a binary search.
	 */
	ArrayList<Integer> selectedSeatKeys = new ArrayList<Integer>();

	/**
	 * Shared buffer the matrix getters overwrite on every read.
	 */
	float[] matrixValues = new float[9];

	int overlayColor = Color.parseColor("#4c000000");

	Paint screenPaint;

	private Context context;

	private Paint dashPaint;

	// Downloads the custom seat images, scales them to the seat size and asks for a redraw.
	Runnable loadSeatShowsTask = new Runnable() {
		// This replaces customSeatBitmaps once all images are loaded, so draws keep the previous
		// list until then. Failed downloads are skipped, so the list can be shorter than seatShows.
		@Override
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			List<Bitmap> loaded = new ArrayList<Bitmap>();
			for (int i = 0; i < seatShows.size(); i++) {
				// Runs on the worker thread started by setData; each URL is fetched synchronously,
				// one after another.
				Bitmap bitmap = GetLocalOrNetBitmap(seatShows.get(i).getPictureUrl());
				if (bitmap == null) {
					continue;
				}
				// Scaled to the native size of the blank seat bitmap, not to seatPixelWidth,
				// because drawSeats applies seatScaleX and the zoom to custom images just as to
				// the blank seat.
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int seatWidth = blankSeatBitmap.getWidth();
				int seatHeight = blankSeatBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale((float) seatWidth / width, (float) seatHeight / height);
				Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				loaded.add(scaled);
			}
			customSeatBitmaps = loaded;
			bundle.putString("value", "请求结果");
			message.setData(bundle);
			// Posting through refreshHandler moves the invalidate call to the thread that created
			// the view.
			refreshHandler.sendMessage(message);
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the view, so
	 * handleMessage runs there; the redraw is what matters, the bundled string is only logged.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			String result = message.getData().getString("value");
			invalidate();
			Log.i("mylog", "请求结果为-->" + result);
		}
	};

	ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
			new ScaleGestureDetector.OnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					isScaling = true;
					// The combined scale is clamped between 0.5 and 3. For example, at scale 2.5 a
					// factor of 1.4 would give 3.5, so the factor becomes 3 / 2.5 = 1.2.
					float scaleFactor = detector.getScaleFactor();
					if (getMatrixScaleY() * scaleFactor > 3) {
						scaleFactor = 3 / getMatrixScaleY();
					}
					// The pivot stays at the focus of the first onScale of a gesture, so the zoom
					// centre does not drift as fingers move; onScaleEnd releases it.
					if (pivotUnset) {
						pivotX = detector.getFocusX();
						pivotY = detector.getFocusY();
						pivotUnset = false;
					}
					if (getMatrixScaleY() * scaleFactor < 0.5) {
						scaleFactor = 0.5f / getMatrixScaleY();
					}
					transformMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
					invalidate();
					return true;
				}

				@Override
				public boolean onScaleBegin(ScaleGestureDetector detector) {
					return true;
				}

				@Override
				public void onScaleEnd(ScaleGestureDetector detector) {
					isScaling = false;
					pivotUnset = true;
				}
			});

	GestureDetector gestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Marks this event so onTouchEvent does not treat it as a pan.
					tapped = true;
					int x = (int) e.getX();
					int y = (int) e.getY();
					for (int i = 0; i < seats.size(); i++) {
						NewSeat seat = seats.get(i);
						// The hit rectangle mirrors drawSeats: columns are offset from
						// minColumnNum + 1, rows use absolute rowNum, both scaled and translated
						// by transformMatrix. For example, seatPixelWidth 40, horizontalGapPx 8,
						// scale 1 and translateX 50 put a seat with column offset 2 at x 146 to
						// 186 before centring.
						int columnOffset = seat.columnNum - (minColumnNum + 1);
						int left = (int) ((columnOffset * horizontalGapPx + seatPixelWidth * columnOffset)
								* getMatrixScaleX() + getTranslateX());
						// Same centring shift as drawSeats, so drawn and tappable positions line
						// up.
						if (seatsTotalWidth != screenWidth) {
							left -= (int) (seatsTotalWidth - screenWidth) / 2;
						}
						int right = (int) (left + seatPixelWidth * getMatrixScaleX());
						int top = (int) ((seat.rowNum * verticalGapPx + seatPixelHeight * seat.rowNum)
								* getMatrixScaleY() + getTranslateY());
						int bottom = (int) (top + seatPixelHeight * getMatrixScaleY());
						// A seat is skipped when there is no seatChecker, when the checker calls
						// it invalid or sold, or when the tap lies outside its rectangle.
						if (seatChecker == null || !seatChecker.isValidSeat(seat.rowNum, seat.columnNum)
								|| seatChecker.isSold(seat.rowNum, seat.columnNum, seat)
								|| x < left || x > right || y < top || y > bottom) {
							continue;
						}
						int seatKey = seatIndex(seat.rowNum, seat.columnNum);
						int selectedIndex = findSelectedIndex(seatKey);
						boolean isLover = seat.isLover();
						// A seat already in selectedSeatKeys is released together with its lover
						// partner.
						if (selectedIndex >= 0) {
							removeSelectedIndex(selectedIndex);
							if (isLover) {
								boolean isLoverL = seat.isLoverL();
								int neighbourColumn = seat.columnNum;
								int neighbourRow = seat.rowNum;
								int neighbourKey;
								if (isLoverL) {
									++neighbourColumn;
									neighbourKey = seatIndex(seat.rowNum, seat.columnNum + 1);
								} else {
									--neighbourColumn;
									neighbourKey = seatIndex(seat.rowNum, seat.columnNum - 1);
								}
								// The partner is the next column for a left half and the previous
								// column for a right half; it must exist in seatMap.
								NewSeat neighbour = seatMap.get(neighbourRow + "-" + neighbourColumn);
								neighbour.setFlag(0);
								selectedSeats.remove(neighbour);
								removeSelectedIndex(findSelectedIndex(neighbourKey));
							}
							seat.setFlag(0);
							selectedSeats.remove(seat);
							// The checker hears of the release only after both lists are updated.
							if (seatChecker != null) {
								seatChecker.unCheck(seat.rowNum, seat.columnNum, selectedSeats);
							}
						} else {
							// A lover seat needs room for two. For example, with maxSelectable 4
							// and three keys selected, a lover tap gives 5 and is refused with a
							// toast before any state changes.
							if (selectedSeatKeys.size() + (isLover ? 2 : 1) > maxSelectable) {
								Toast.makeText(getContext(), "最多只能选择" + maxSelectable + "个",
										Toast.LENGTH_SHORT).show();
								return super.onSingleTapConfirmed(e);
							}
							// The partner is flagged and its key added before the gap check, so
							// the check sees the whole pair and a failure must undo the partner
							// too.
							if (isLover) {
								boolean isLoverL = seat.isLoverL();
								int neighbourRow = seat.rowNum;
								int neighbourColumn;
								if (isLoverL) {
									neighbourColumn = seat.columnNum + 1;
								} else {
									neighbourColumn = seat.columnNum - 1;
								}
								NewSeat neighbour = seatMap.get(neighbourRow + "-" + neighbourColumn);
								neighbour.setFlag(2);
								selectedSeats.add(neighbour);
								addSelectedSeat(seat.rowNum, neighbourColumn);
							}
							seat.setFlag(2);
							selectedSeats.add(seat);
							// The gap check reads flags through seatMap, so the tapped seat is
							// flagged 2 first. On failure, the seat and its lover partner are
							// reverted.
							if (!checkSeatChooseAvailable()) {
								seat.setFlag(0);
								selectedSeats.remove(seat);
								if (isLover) {
									NewSeat neighbour = seatMap.get(seat.rowNum + "-"
											+ (seat.isLoverL() ? seat.columnNum + 1 : seat.columnNum - 1));
									neighbour.setFlag(0);
									selectedSeats.remove(neighbour);
									removeSelectedIndex(findSelectedIndex(seatIndex(neighbour.rowNum, neighbour.columnNum)));
								}
								Toast.makeText(getContext(), "不能留下间隔", Toast.LENGTH_SHORT).show();
								return super.onSingleTapConfirmed(e);
							}
							// The tapped seat's key is added only after the gap check passes, and
							// the checker is told last.
							addSelectedSeat(seat.rowNum, seat.columnNum);
							if (seatChecker != null) {
								seatChecker.checked(seat.rowNum, seat.columnNum, selectedSeats);
							}
						}
						needsRedraw = true;
						// After any change, a view zoomed below 1.7 animates to 1.9 around the tap
						// point.
						float scale = getMatrixScaleY();
						if (scale < 1.7) {
							pivotX = x;
							pivotY = y;
							animateZoom(scale, 1.9f);
						}
						invalidate();
						// At most one seat is toggled per tap.
						break;
					}
					return super.onSingleTapConfirmed(e);
				}
			});

	/**
	 * This constructor uses the default attributes.
	 */
	public NewSeatView(Context context) {
		super(context);
		this.context = context;
		// initAttributes only reads attributes and sets up the dash paint; bitmaps and sizes wait
		// for setData, and onDraw draws nothing until then.
		initAttributes(context, null);
	}

	/**
	 * Replaces the row label list; initLayout fills it with defaults only when it is empty at the
	 * time setData runs.
	 */
	public void setLineNumbers(ArrayList<String> rowlabels) {
		this.rowLabels = rowlabels;
		invalidate();
	}

	/**
	 * Every constructor assigns the context field, which initLayout passes to ScreenUtils.
	 */
	public NewSeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributes(context,attrs);
	}

	/**
	 * Reads colours and drawable ids from the NewSeatView styleable by raw index, falling back to
	 * bundled drawables. Several lookups share index 0 or 2, so a value supplied at such an index
	 * replaces each of those defaults alike.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NewSeatView);

		availableColor = a.getColor(3,
				Color.parseColor("#5A9E64"));
		lockedColor = a.getColor(4,
				Color.RED);
		textColor = a.getColor(5, Color.WHITE);

		checkedSeatRes = a.getResourceId(0,
				R.drawable.selection_ico_seat_green_b2);
		availableSeatRes = a.getResourceId(
				0,
				R.drawable.selection_ico_seat_green_b1);
		lockedSeatRes = a.getResourceId(4,
				R.drawable.selection_ico_seat_orange_b);
		blankSeatRes = a.getResourceId(2,
				R.drawable.selection_ico_seat_white_b);

		greyLoverLeftRes = a.getResourceId(
				2,
				R.drawable.selection_ico_loveseat_grey_b1_01);
		greyLoverRightRes = a.getResourceId(
				2,
				R.drawable.selection_ico_loveseat_grey_b1_02);

		greenLoverLeftRes = a.getResourceId(
				2,
				R.drawable.selection_ico_loveseat_green_b2_01);
		greenLoverRightRes = a.getResourceId(
				2,
				R.drawable.selection_ico_loveseat_green_b2_02);

		orangeLoverLeftRes = a.getResourceId(
				2,
				R.drawable.selection_ico_seat_orange_b_01);
		orangeLoverRightRes = a.getResourceId(
				2,
				R.drawable.selection_ico_seat_orange_b_02);

		logoRes = a.getResourceId(6,
				R.drawable.selection_ico_logo);
		screenRes = a.getResourceId(7,
				R.drawable.selection_ico_screen);
		filmRes = a.getResourceId(8,
				R.drawable.selection_ico_film_grey);
		a.recycle();
		// The centre line is drawn with 3 dp dashes and 3 dp gaps, 1 dp wide, in light grey.
		int dashWidth = ResourceUtil.dp2px(context, 3.0f);
		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.argb(255, 224, 224, 224));
		DashPathEffect dashEffect = new DashPathEffect(
				new float[] {dashWidth, dashWidth}, 1);
		dashPaint.setPathEffect(dashEffect);
		dashPaint.setStrokeWidth(ResourceUtil.dp2px(context, 1.0f));
	}
	
	
	public NewSeatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttributes(context,attrs);
	}
	
	/**
	 * Keeps the default measurement, so the view's size comes from its layout parameters and not
	 * from the seat grid.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs from setData once the bounds are known: decodes every bitmap, derives sizes from the
	 * blank seat bitmap, prepares paints and resets the pan and zoom. It reads seats.get(0), so
	 * the list must be non-empty.
	 */
	private void initLayout() {
		horizontalGapPx = (int) dpToPx(4);

		verticalGapPx = (int) dpToPx(6);
		minZoomWidth = (int) dpToPx(80);
		screenPath = new Path();
		dividerPath = new Path();

		blankSeatBitmap = BitmapFactory.decodeResource(getResources(),
				blankSeatRes);
		// Maps the blank bitmap to 40 by 34 pixels; for example, an 80 by 68 bitmap gives factors
		// 0.5 and 0.5.
		float swidth = defaultSeatWidth
				/blankSeatBitmap.getWidth();
		float sheight = defaultSeatHeight
				/blankSeatBitmap.getHeight();
		this.seatScaleX = swidth;
		this.seatScaleY = sheight;
		seatPixelHeight = (int) (blankSeatBitmap.getHeight() * seatScaleY);
		seatPixelWidth = (int) (blankSeatBitmap.getWidth() * seatScaleX);

		availableSeatBitmap = BitmapFactory.decodeResource(getResources(),
				availableSeatRes);
		checkedSeatBitmap = BitmapFactory.decodeResource(getResources(),
				checkedSeatRes);
		lockedSeatBitmap = BitmapFactory.decodeResource(getResources(),
				lockedSeatRes);

		greyLoverLeftBitmap = BitmapFactory.decodeResource(getResources(),
				greyLoverLeftRes);
		greyLoverRightBitmap = BitmapFactory.decodeResource(getResources(),
				greyLoverRightRes);
		greenLoverLeftBitmap = BitmapFactory.decodeResource(getResources(),
				greenLoverLeftRes);
		greenLoverRightBitmap = BitmapFactory.decodeResource(getResources(),
				greenLoverRightRes);
		orangeLoverLeftBitmap = BitmapFactory.decodeResource(getResources(),
				orangeLoverLeftRes);
		orangeLoverRightBitmap = BitmapFactory.decodeResource(getResources(),
				orangeLoverRightRes);
		logoBitmap = BitmapFactory.decodeResource(getResources(), logoRes);
		screenBitmap = BitmapFactory.decodeResource(getResources(), screenRes);
		filmBitmap = BitmapFactory.decodeResource(getResources(), filmRes);

		// Seats plus the gaps between them; for example, 10 columns of 40 px with 8 px gaps give
		// 10*40 + 9*8 = 472.
		seatsPixelWidth = (int) (columnTotal * blankSeatBitmap.getWidth()
				* seatScaleX + (columnTotal - 1) * horizontalGapPx);
		seatsPixelHeight = (int) (rowTotal * blankSeatBitmap.getHeight()
				* seatScaleY + (rowTotal - 1) * verticalGapPx);
		screenWidth = ScreenUtils.getScreenWidth(context);
		// Built from maxColumnNum; a 472 px grid against a 1080 px screen gives (472 - 1080) / 2 =
		// -304, so positions shift 304 px to the right.
		seatsTotalWidth = maxColumnNum*blankSeatBitmap.getWidth()*seatScaleX+(maxColumnNum-1)*horizontalGapPx;
		
		basePaint.setColor(Color.RED);

		leftMargin = (int) dpToPx(20);
		 topMargin = dpToPx(20);
		screenY = dpToPx(0);

		textPaint = new Paint();

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(24);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		screenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		screenPaint.setStyle(Paint.Style.FILL);
		screenPaint.setColor(Color.parseColor("#e2e2e2"));

		rowLabelRect = new RectF();

		scaledSeatHeight = seatPixelHeight / baseScale;
		scaledSeatWidth = seatPixelWidth / baseScale;
		scaledGapX = horizontalGapPx / baseScale;
		scaledGapY = verticalGapPx / baseScale;

		canvasWidth = columnTotal * scaledSeatWidth + (columnTotal - 1)
				* scaledGapX + scaledGapX * 2;
		canvasHeight = rowTotal * scaledSeatHeight + (rowTotal - 1)
				* scaledGapY + scaledGapY * 2;

		canvasBitmap = Bitmap.createBitmap((int) canvasWidth,
				(int) canvasHeight, Bitmap.Config.ARGB_4444);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(overlayColor);
		labelPaint.setTextSize(getResources().getDisplayMetrics().density * 16);

		digitWidth = labelPaint.measureText("4");
		fontMetrics = labelPaint.getFontMetrics();
		labelPaint.setTextAlign(Paint.Align.CENTER);
		screenPath = new Path();
		dividerPath = new Path();


		// Row labels default to letters when the first row is "A", otherwise to numbers.
		if (rowLabels == null) {
			// Row labels default to letters when the first seat's rowId is "A", otherwise to
			// numbers, rowCount of them.
			this.rowLabels = new ArrayList<String>();
		} else if (this.rowLabels.size() <= 0) {
			if (this.seats.get(0).rowId.equals("A")) {
				for (int i = 0; i < rowCount; i++) {
					char rowChar = (char) ('A' + i);
					this.rowLabels.add(rowChar + "");
				}
			} else {
				for (int i = 0; i < rowCount; i++) {
					this.rowLabels.add((i + 1) + "");
				}
			}
		}

		// setTranslate replaces the current matrix, so each call of initLayout starts from the
		// margin plus gap.
		transformMatrix.setTranslate(leftMargin+horizontalGapPx, topMargin+verticalGapPx);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long st = System.currentTimeMillis();

		// Nothing is drawn before setData has set rowTotal and columnTotal.
		if (rowTotal <= 0 || columnTotal == 0) {
			return;
		}

		drawSeats(canvas);
		drawScreen(canvas);
		drawFilm(canvas);
		drawLogo(canvas);
		drawRowLabels(canvas);
	}

	private float dpToPx(float dp) {
		return getResources().getDisplayMetrics().density * dp;
	}

	/**
	 * Set once a second pointer appears and cleared on the next ACTION_DOWN, so a gesture that
	 * ever used two fingers neither pans nor snaps back.
	 */
	private boolean multiTouched;

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// newX holds the y coordinate and newY the x coordinate; the assignments below swap them
		// back, so downX and lastTouchX hold x, downY and lastTouchY hold y.
		int newX = (int) e.getY();
		int newY = (int) e.getX();
		super.onTouchEvent(e);
		scaleDetector.onTouchEvent(e);
		gestureDetector.onTouchEvent(e);

		if (e.getPointerCount() > 1) {
			multiTouched = true;
		}

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			multiTouched = false;
			downX = newY;
			downY = newX;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScaling || tapped)
				break;

			int moveX = Math.abs(newY - downX);
			int moveY = Math.abs(newX - downY);

			// Panning starts only once the pointer is more than 10 pixels from the down position
			// on either axis, leaving small jitters to the tap detector.
			if (moveX > 10 || moveY > 10) {
				if (!multiTouched) {
					// Translation is the change since the previous event, not since ACTION_DOWN.
					final int moveDiffX = newY - lastTouchX;
					final int moveDiffY = newX - lastTouchY;
					transformMatrix.postTranslate(moveDiffX, moveDiffY);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the zoom snaps back into range and, after a real drag, the grid animates
			// back into view; both animations can run together.
			snapZoom();
			int downAndUpDiffX = Math.abs(newY - downX);
			int downAndUpDiffY = Math.abs(newX - downY);
			if ((downAndUpDiffX > 10 || downAndUpDiffY > 10)
					&& !multiTouched) {
					adjustViewport();
			}
			break;
		}

		tapped = false;

		// Stored for the next ACTION_MOVE delta; updated after every action, ACTION_DOWN included.
		lastTouchY = newX;
		lastTouchX = newY;

		return true;
	}

	/**
	 * Draws the film banner image and the screen name over the middle of the grid; its x follows
	 * pan and zoom while its y stays at screenY.
	 */
	void drawFilm(Canvas canvas) {
		screenPaint.setStyle(Paint.Style.FILL);
		screenPaint.setColor(Color.parseColor("#e2e2e2"));
		screenPaint.setColor(Color.parseColor("#565656"));
		screenPaint.setTextSize(16 * getMatrixScaleX());

		// fontHeight is the basePaint line height converted as if it were dp; it only centres the
		// text vertically in the banner.
		Paint.FontMetrics fm = basePaint.getFontMetrics();
		float fs = (float) Math.ceil(fm.descent - fm.ascent);
		float fontHeight = dpToPx(fs);

		currentScale = getMatrixScaleX();
		float curTranslateX = getTranslateX();
		float sx = currentScale;
		float sy = currentScale;
		float transX;
		float transY;
		int bw = filmBitmap.getWidth();
		int bh = filmBitmap.getHeight();
		// Resized to nine seat bitmaps wide and one high; the result replaces filmBitmap, so later
		// passes resize it to the same size.
		int nw = blankSeatBitmap.getWidth()*9;
		int nh = blankSeatBitmap.getHeight();
		Matrix mz = new Matrix();
		mz.postScale(((float)nw/bw), ((float)nh/bh));
		filmBitmap = Bitmap.createBitmap(filmBitmap, 0, 0, bw, bh, mz, true);
		
		// The centre sits half a gap left of the seat in column (maxColumnNum + minColumnNum) / 2
		// + 1, the x the dashed divider uses. For columns 1 to 10 that is column 6, four
		// seat-plus-gap steps from the origin; 4.5 seat widths are then subtracted to centre the
		// nine-wide image.
		transX = ((maxColumnNum+minColumnNum)/2 - minColumnNum)*blankSeatBitmap.getWidth()*seatScaleX*sx+
				((maxColumnNum+minColumnNum)/2 - minColumnNum)*horizontalGapPx*sx+curTranslateX-horizontalGapPx*sx/2.0f
				-blankSeatBitmap.getWidth()*seatScaleX*sx*9.0f/2.0f;
		
		transY = screenY;
		if(seatsTotalWidth != screenWidth){
			transX = transX - (seatsTotalWidth-screenWidth)/2.0f;
		}
		
		drawMatrix.setTranslate(transX, transY);
		
		// Both scales are posted around the translated point, so the image grows from its top-left
		// corner, which stays in place.
		drawMatrix.postScale(seatScaleX, seatScaleY, transX, transY);
		drawMatrix.postScale(sx, sy, transX, transY);
		canvas.drawBitmap(filmBitmap, drawMatrix, basePaint);
		
		// The screen name is centred on the same x with the same centring shift, and drawn after
		// the image so it appears on top.
		String filmName = screenName + "银幕";
		
		if(seatsTotalWidth != screenWidth){
			canvas.drawText(filmName, ((maxColumnNum+minColumnNum)/2 - minColumnNum)*blankSeatBitmap.getWidth()*seatScaleX*sx+
				((maxColumnNum+minColumnNum)/2 - minColumnNum)*horizontalGapPx*sx+curTranslateX
				-horizontalGapPx*sx/2.0f-screenPaint.measureText(filmName)/2.0f-(seatsTotalWidth-screenWidth)/2.0f, (blankSeatBitmap.getHeight()-fontHeight)/2.0f*sy+screenY, screenPaint);
		}else{
			canvas.drawText(filmName, ((maxColumnNum+minColumnNum)/2 - minColumnNum)*blankSeatBitmap.getWidth()*seatScaleX*sx+
					((maxColumnNum+minColumnNum)/2 - minColumnNum)*horizontalGapPx*sx+curTranslateX
					-horizontalGapPx*sx/2.0f-screenPaint.measureText(filmName)/2.0f, (blankSeatBitmap.getHeight()-fontHeight)/2.0f*sy+screenY, screenPaint);
		}
	}
	
	/**
	 * Draws the screen image two seat heights above the first seat's row, centred on the divider
	 * x; unlike the film banner it follows vertical panning.
	 */
	private void drawScreen(Canvas canvas) {
		currentScale = getMatrixScaleX();
		float curTranslateX = getTranslateX();
		float curTranslateY =getTranslateY();
		float sx = currentScale;
		float sy = currentScale;
		float transX;
		float transY;
		float py = seats.get(0).rowNum*blankSeatBitmap.getHeight()*seatScaleY*sy+curTranslateY+seats.get(0).rowNum*verticalGapPx*sy-blankSeatBitmap.getHeight()*seatScaleY*sy*2;
		int bw = screenBitmap.getWidth();
		int bh = screenBitmap.getHeight();
		// Resized to two seat bitmaps wide at its own height; the result replaces screenBitmap, so
		// later passes keep that size.
		int nw = blankSeatBitmap.getWidth()*2;
		int nh = screenBitmap.getHeight();
		Matrix mz = new Matrix();
		mz.postScale(((float)nw/bw), ((float)nh/bh));
		screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, bw, bh, mz, true);
		
		transX = ((maxColumnNum+minColumnNum)/2 - minColumnNum)*blankSeatBitmap.getWidth()*seatScaleX*sx+
				((maxColumnNum+minColumnNum)/2 - minColumnNum)*horizontalGapPx*sx+curTranslateX-horizontalGapPx*sx/2.0f
				-blankSeatBitmap.getWidth()*seatScaleX*sx;
		
		transY = py;
		if(seatsTotalWidth != screenWidth){
			transX = transX - (seatsTotalWidth-screenWidth)/2.0f;
		}
		drawMatrix.setTranslate(transX, transY);
		
		
		drawMatrix.postScale(seatScaleX, seatScaleY, transX, transY);
		drawMatrix.postScale(sx, sy, transX, transY);
		canvas.drawBitmap(screenBitmap, drawMatrix, basePaint);
	}
	
	/**
	 * Draws the logo two rows below maxRowNum, five seat bitmaps wide and one seat bitmap width
	 * high, centred on the divider x.
	 */
	private void drawLogo(Canvas canvas) {
		currentScale = getMatrixScaleX();
		float curTranslateX = getTranslateX();
		float curTranslateY =getTranslateY();
		float sx = currentScale;
		float sy = currentScale;
		float transX;
		float transY;
		float py = blankSeatBitmap.getHeight()*seatScaleY*sy*(maxRowNum+2)+curTranslateY+verticalGapPx*sy*(maxRowNum+2);
		int bw = logoBitmap.getWidth();
		int bh = logoBitmap.getHeight();
		int nw = blankSeatBitmap.getWidth()*5;
		int nh = blankSeatBitmap.getWidth();
		Matrix mz = new Matrix();
		mz.postScale(((float)nw/bw), ((float)nh/bh));
		logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, bw, bh, mz, true);
		
		transX = ((maxColumnNum+minColumnNum)/2 - minColumnNum)*blankSeatBitmap.getWidth()*seatScaleX*sx+
				((maxColumnNum+minColumnNum)/2 - minColumnNum)*horizontalGapPx*sx+curTranslateX-horizontalGapPx*sx/2.0f
				-blankSeatBitmap.getWidth()*seatScaleX*sx*5.0f/2.0f;
		
		transY = py;
		if(seatsTotalWidth != screenWidth){
			transX = transX - (seatsTotalWidth-screenWidth)/2.0f;
		}
		if (seatsPixelWidth * zoomFactor * getMatrixScaleX() < minZoomWidth) {
		}
		drawMatrix.setTranslate(transX, transY);
		
		
		drawMatrix.postScale(seatScaleX, seatScaleY, transX, transY);
		drawMatrix.postScale(sx, sy, transX, transY);
		canvas.drawBitmap(logoBitmap, drawMatrix, basePaint);
	}

	/**
	 * Draws each seat inside the view with the bitmap for its flag and lover side, writes row ids
	 * at the first drawn seat of each row, and draws the dashed centre line last.
	 */
	void drawSeats(Canvas canvas) {

		currentScale = getMatrixScaleX();
		long ct = System.currentTimeMillis();

		float curTranslateX = getTranslateX();
		float curTranslateY =getTranslateY();
		float sx = currentScale;
		float sy = currentScale;
		float px = 0;
		float transX = 0;
		float transY = 0;

		// mw2 + 1 is the middle column and mw12 + 1 the middle row; the first drawn seat in each
		// supplies the divider's x and the y that enables it.
		int mw2 = (maxColumnNum+minColumnNum)/2;
		int mw12 = maxRowNum/2;
		float setPx = -1;
		float setPy = -1;
		int currentrow = -1;
		String lastRowName = "0";
		canvas.save();
		for (int i = 0; i < seats.size(); i++) {
			NewSeat st = seats.get(i);
			float dy = seats.get(i).rowNum*blankSeatBitmap.getHeight()*seatScaleY*sy+curTranslateY+seats.get(i).rowNum*verticalGapPx*sy;
			float dy2 = dy+blankSeatBitmap.getHeight()*seatScaleY*sy;
			// Skip rows and seats that are outside the visible area.
			if (dy2 < 0 || dy > getHeight())
				;
			else {
				// Same column offset and centring shift as the tap hit test.
				px = (seats.get(i).columnNum - (minColumnNum+1))*blankSeatBitmap.getWidth()*seatScaleX*sx + (seats.get(i).columnNum - (minColumnNum+1))*horizontalGapPx*sx+curTranslateX;
				
				if(seatsTotalWidth != screenWidth){
					px = px-(seatsTotalWidth-screenWidth)/2.0f;
				}
				float px2 = blankSeatBitmap.getWidth()*seatScaleX*sy+px;
				
				if (px2 < 0 || px > getWidth())
					;
				else {
					int cn = st.columnNum;
					int rn = st.rowNum;
					if(currentrow == -1){
						currentrow = rn;
					}
					if(currentrow > rn){
						currentrow = rn;
					}
					// The -1 sentinels mean only the first matching drawn seat counts; the divider
					// is drawn only when both values end up positive.
					if(setPx == -1 && cn == mw2+1){
						setPx = px;
					}
					if(setPy == -1 && rn == mw12+1){
						setPy = dy;
					}
					int flag = getSeatFlag(st);
					transX = px;
					transY = dy;
					// The matrix puts the bitmap's top-left at (px, dy) and scales it to seat size
					// times the zoom; flags other than 0, 1 and 2 draw no bitmap.
					drawMatrix.setTranslate(transX, transY);
					
					
					drawMatrix.postScale(seatScaleX, seatScaleY, transX, transY);
					drawMatrix.postScale(sx, sy, transX, transY);
					canvas.save();
					
					if (seats.get(i).isLover()) {
						if (flag == 0) {
							if (seats.get(i).isLoverL()) {
								canvas.drawBitmap(greyLoverLeftBitmap,
										drawMatrix, basePaint);
							} else {
								canvas.drawBitmap(greyLoverRightBitmap,
										drawMatrix, basePaint);
							}

						} else if (flag == 2) {
							if (seats.get(i).isLoverL()) {
								canvas.drawBitmap(greenLoverLeftBitmap,
										drawMatrix, basePaint);
							} else {
								canvas.drawBitmap(greenLoverRightBitmap,
										drawMatrix, basePaint);
							}
						} else if (flag == 1) {
							if (seats.get(i).isLoverL()) {
								canvas.drawBitmap(orangeLoverLeftBitmap,
										drawMatrix, basePaint);
							} else {
								canvas.drawBitmap(orangeLoverRightBitmap,
										drawMatrix, basePaint);
							}
						}
					} else {
						if (flag == 0) {
							canvas.drawBitmap(blankSeatBitmap, drawMatrix,
									basePaint);
						} else if (flag == 1) {
							canvas.drawBitmap(lockedSeatBitmap, drawMatrix,
									basePaint);
						} else if (flag == 2) {
							
							// Custom images cycle by list position: (size + i) % size equals i %
							// size, so with three images the seat at index 7 uses image 1.
							if (customSeatBitmaps != null && !customSeatBitmaps.isEmpty()) {
								canvas.drawBitmap(customSeatBitmaps.get((customSeatBitmaps
										.size() + i) % customSeatBitmaps.size()),
										drawMatrix, basePaint);
							} else {
								// Without custom images, selected seats in odd columns use
								// checkedSeatBitmap and those in even columns availableSeatBitmap.
								if (st.columnNum % 2 != 0)
									canvas.drawBitmap(checkedSeatBitmap,
											drawMatrix, basePaint);
								else
									canvas.drawBitmap(availableSeatBitmap,
											drawMatrix, basePaint);
							}
						}
					}
					labelPaint.setColor(Color.WHITE);
					labelPaint.setTextSize(getResources().getDisplayMetrics().density*14);
					// A row id is written only when it differs from the last one written, so seats
					// must be grouped by row in the list; yPos centres the baseline between dy and
					// dy2 using the font metrics.
					if (!seats.get(i).rowId.equals(lastRowName)) {
						float yPos = ((dy2+dy-fontMetrics.bottom-fontMetrics.top)/2.0f);
						canvas.drawText(seats.get(i).rowId, leftMargin/2+dpToPx(14), yPos, labelPaint);
						lastRowName = seats.get(i).rowId;
					}
					canvas.restore();
				}
			}
		}
		// Bottom end of the divider: rowCount rows plus one more seat height below the first row's
		// position.
		float dy3 = (rowCount*seatPixelHeight + rowCount*verticalGapPx + seatPixelHeight)*sy+curTranslateY+seats.get(0).rowNum*blankSeatBitmap.getHeight()*seatScaleY*sy;
		canvas.restore();
		// Dashed center line from the screen down to below the last row.
		if(setPx > 0 && setPy > 0){
			float firstSeatWidth = seatsPixelWidth;
			if((float) seatsPixelHeight < getHeight()){
				
			}
			// The divider starts below the screen image, which sits two seat heights above the
			// first row.
			float startY = seats.get(0).rowNum*blankSeatBitmap.getHeight()*seatScaleY*sy+curTranslateY+(seats.get(0).rowNum-1)*verticalGapPx*sy-blankSeatBitmap.getHeight()*seatScaleY*sy*2+screenBitmap.getHeight()*seatScaleY*sy*2;
						
			dividerPath.reset();
			dividerPath.moveTo(setPx-horizontalGapPx*sx/2.0f, startY);
			dividerPath.lineTo(setPx-horizontalGapPx*sx/2.0f, dy3);
			canvas.drawPath(dividerPath, dashPaint);
		}
	}

	private int getSeatFlag(NewSeat seat) {

		return seat.flag;
	}

	/**
	 * Keys are row-major, so sorting selectedSeatKeys orders it by row and then by column. For
	 * example, columnTotal 12, row 3 and column 5 give 13*3 + 6 = 45.
	 */
	private int seatIndex(int row, int column) {
		return (columnTotal + 1) * row + (column + 1);
	}

	/**
	 * Draws the translucent rounded bar behind the row ids and writes every row id again over it
	 * for all seats, visible or not; only vertical pan and zoom move it.
	 */
	void drawRowLabels(Canvas canvas) {
		long st = System.currentTimeMillis();

		labelPaint.setColor(overlayColor);
		int offsetY = (int) getTranslateY();
		float scale = getMatrixScaleY();
		RectF rowLabelsRect = rowLabelRect;
		// The bar runs from the first row's top to the scaled grid height, padded by half a digit
		// width at each end; its x range is fixed from 14 dp to leftMargin + 14 dp.
		rowLabelsRect.top = seats.get(0).rowNum*blankSeatBitmap.getHeight()*seatScaleY*scale+seats.get(0).rowNum*verticalGapPx*scale+offsetY-digitWidth / 2;
		rowLabelsRect.bottom = seatsPixelHeight * scale + offsetY+digitWidth / 2;
		rowLabelsRect.left = dpToPx(14);
		rowLabelsRect.right = leftMargin+dpToPx(14);
		canvas.drawRoundRect(rowLabelsRect, leftMargin / 2,
				leftMargin / 2, labelPaint);
		labelPaint.setColor(Color.WHITE);
		
		String lastRowName = "0";
		for (int i = 0; i < seats.size(); i++) {
			float dy = seats.get(i).rowNum*blankSeatBitmap.getHeight()*seatScaleY*scale+seats.get(i).rowNum*verticalGapPx*scale+offsetY;
			float dy2 = dy+blankSeatBitmap.getHeight()*seatScaleY*scale;
			if (!seats.get(i).rowId.equals(lastRowName)) {
				float yPos = ((dy2+dy-fontMetrics.bottom-fontMetrics.top)/2.0f);
				canvas.drawText(seats.get(i).rowId, leftMargin/2+dpToPx(14), yPos, labelPaint);
				lastRowName = seats.get(i).rowId;
			}
			
		}
		
	}

	// Animates the seat map back into view after a drag.
	private void adjustViewport() {
		float moveX = 0;
		float moveY = 0;
		float curWidth = seatsPixelWidth * getMatrixScaleX();
		float curHeight = seatsPixelHeight * getMatrixScaleY();
		float horizontalMargin = leftMargin + horizontalGapPx;

		// When the grid is narrower than the view, its left edge returns to leftMargin +
		// horizontalGapPx: both branches give moveX = leftMargin + horizontalGapPx - translateX.
		if (curWidth < getWidth()) {
			if (getTranslateX() < 0 || getMatrixScaleX() < horizontalMargin) {
				if (getTranslateX() < 0)
					moveX = -getTranslateX() + leftMargin + horizontalGapPx;
				else
					moveX = leftMargin + horizontalGapPx - getTranslateX();
			} else {
				moveX = 0;
			}
		} else {
			// A wider grid overflowing both edges stays put; one whose right edge is inside the
			// view moves so that edge meets the view's right side; one pushed more than 450 px
			// right moves back by the margin, the centring offset and one seat width.
			if (getTranslateX() < 0 && getTranslateX() + curWidth > getWidth()) {
				moveX = 0;
			} else {
				if (getTranslateX() + curWidth < getWidth()) {
					moveX = getWidth() - (curWidth + getTranslateX());
				} else {
					if (getTranslateX() > 450) {
						moveX = -getTranslateX() + leftMargin + horizontalGapPx
								+ (seatsTotalWidth - screenWidth) / 2.0f
								+ blankSeatBitmap.getWidth();
					} else {
						moveX = 0;
					}
				}
			}
		}

		// targetTop is the top margin and gap at the current zoom plus screenY. A grid shorter
		// than the view with its top above targetTop moves to targetTop less five seat heights
		// when seats are selected, three otherwise; below it, it moves up to targetTop.
		float targetTop = topMargin * getMatrixScaleY() + screenY
				+ verticalGapPx * getMatrixScaleY();
		if (screenY + curHeight < getHeight()) {
			if (getTranslateY() < targetTop) {
				if (selectedSeats.size() > 0)
					moveY = targetTop - getTranslateY()
							- blankSeatBitmap.getHeight()*5;
				else
					moveY = targetTop - getTranslateY()
							- blankSeatBitmap.getHeight()*3;
			} else
				moveY = -(getTranslateY() - targetTop);
		} else {
			// A taller grid overflowing both edges stays; if its bottom is above the view's bottom
			// it moves so the bottom lands four seat heights above it with a selection, two
			// without; otherwise its top goes to targetTop.
			if (getTranslateY() < 0
					&& getTranslateY() + curHeight > getHeight())
				moveY = 0;
			else {
				if (getTranslateY() + curHeight < getHeight()) {
					if (selectedSeats.size() > 0)
						moveY = getHeight()
								- (curHeight + getTranslateY())
								- blankSeatBitmap.getHeight()*4;
					else
						moveY = getHeight()
								- (curHeight + getTranslateY())
								- blankSeatBitmap.getHeight()*2;
				} else
					moveY = -(getTranslateY() - targetTop);

			}
		}

		// Positions are truncated to int points, and animateMove carries the translation from the
		// current to the target point.
		Point st = new Point();
		st.x = (int) getTranslateX();
		st.y = (int) getTranslateY();

		Point end = new Point();
		end.x = (int) (moveX + st.x);
		end.y = (int) (moveY + st.y);

		animateMove(st, end);
	}

	/**
	 * Pulls the zoom back after a gesture: above 2.2 it animates to 2.0, below 0.98 to 1, and
	 * between those nothing changes; the zoom pivots around the last pivotX and pivotY.
	 */
	private void snapZoom() {
		if (getMatrixScaleX() > 2.2)
			animateZoom(getMatrixScaleX(), 2.0f);
		else if (getMatrixScaleX() < 0.98)
			animateZoom(getMatrixScaleX(), 1);
	}

	/**
	 * Returns "row,column" strings for every selected key, ordered by row then column, by testing
	 * each position from row 0 to rowTotal - 1 and column 0 to columnTotal.
	 */
	public ArrayList<String> getSelectedSeat() {
		ArrayList<String> restlt = new ArrayList<String>();
		for (int i = 0; i < rowTotal; i++) {
			for (int j = 0; j <= columnTotal; j++) {
				Integer seatKey = seatIndex(i, j);
				if (findSelectedIndex(seatKey) >= 0)
					restlt.add(i + "," + j);
			}
		}
		return restlt;
	}

	/**
	 * Returns the live list, so callers see and can change the view's selection.
	 */
	public List<NewSeat> getSelectedSeatData() {
		if (selectedSeats == null)
			selectedSeats = new ArrayList<NewSeat>();
		return selectedSeats;
	}

	/**
	 * Returns the position of key in the sorted selectedSeatKeys, or a negative value when absent,
	 * as Collections.binarySearch does.
	 */
	private int findSelectedIndex(Integer key) {
		return Collections.binarySearch(selectedSeatKeys, key);
	}

	/**
	 * index must be a valid position, so callers must pass the index of a key that is present.
	 */
	private void removeSelectedIndex(int index) {
		selectedSeatKeys.remove(index);
	}

	/**
	 * Each getter copies all nine matrix values into matrixValues and returns one entry.
	 */
	final float getTranslateX() {
		transformMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MTRANS_X];
	}

	final float getTranslateY() {
		transformMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MTRANS_Y];
	}

	final float getMatrixScaleY() {
		transformMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_Y];
	}

	final float getMatrixScaleX() {
		transformMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Animates the translation over 400 ms with deceleration; MoveEvaluator interpolates the
	 * points and MoveAnimation applies each one.
	 */
	private void animateMove(Point start, Point end) {
		final ValueAnimator animator = ValueAnimator.ofObject(
				new MoveEvaluator(), start, end);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new MoveAnimation());
		animator.setDuration(400);
		animator.start();
	}

	/**
	 * Animates the absolute scale from start to end over 400 ms; ZoomAnimation passes each value
	 * to scaleAround.
	 */
	private void animateZoom(float start, float end) {
		final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
		animator.setInterpolator(new DecelerateInterpolator());
		ZoomAnimation zoomAnimation = new ZoomAnimation();
		animator.addUpdateListener(zoomAnimation);
		animator.addListener(zoomAnimation);
		animator.setDuration(400);
		animator.start();
	}

	/**
	 * Posts the ratio of the wanted to the current scale around the pivot, so the matrix lands
	 * exactly on zoomScale; for example, at scale 1.2 a frame value of 1.5 posts 1.25.
	 */
	private void scaleAround(float zoomScale) {
		float zoomMoveScale = zoomScale / getMatrixScaleX();
		transformMatrix
				.postScale(zoomMoveScale, zoomMoveScale, pivotX, pivotY);
		invalidate();

	}

	/**
	 * Posts the difference to the target, so the translation becomes exactly moveTo whatever
	 * earlier frames did; the scale is unchanged.
	 */
	private void moveTo(Point moveTo) {
		float x = (moveTo.x) - (getTranslateX());
		float y = (moveTo.y) - (getTranslateY());
		transformMatrix.postTranslate(x, y);
		invalidate();
	}

	
	/**
	 * Returns the live seat list used for drawing and hit testing.
	 */
	public List<NewSeat> getData(){
		return this.seats;
	}

	/**
	 * The seats list must be non-empty, because minColumnNum and minRowNum are read from its first
	 * element. maxColumnNum and maxRowNum are recomputed on every call.
	 */
	public void setData(List<NewSeat> seats, List<NewSeat> selectedSeats,
			List<SeatResponse.SeatShows> seatShows) {
		if (seats == null) {
			this.seats = new ArrayList<NewSeat>();
		} else {
			this.seats = seats;
		}
		if (seatShows != null && seatShows.size() != 0) {
			this.seatShows = seatShows;
		}
		// seatMap is rebuilt from scratch; minColumnNum starts at the first seat's column while
		// both maximums start at 0, so they cannot fall below zero.
		seatMap = new HashMap<String, NewSeat>();
		minColumnNum = seats.get(0).columnNum;
		maxColumnNum = 0;
		maxRowNum = 0;
		for (int i = 0; i < this.seats.size(); i++) {
			NewSeat seat = this.seats.get(i);
			seatMap.put(seat.getSeatKey(), seat);
			if (seat.columnNum > maxColumnNum) {
				maxColumnNum = seat.columnNum;
			}
			if (seat.rowNum > maxRowNum) {
				maxRowNum = seat.rowNum;
			}
			if (seat.columnNum < minColumnNum) {
				minColumnNum = seat.columnNum;
			}
		}
		// minRowNum is taken from the first seat rather than searched. For example, rows 2 to 9
		// with a row-2 seat first give rowCount 8 and rowTotal 10.
		minRowNum = seats.get(0).rowNum;
		rowCount = maxRowNum - minRowNum + 1;
		rowTotal = maxRowNum + 1;
		columnTotal = maxColumnNum;
		// The passed list is adopted as is; selectedSeatKeys is not rebuilt from it.
		if (selectedSeats != null) {
			this.selectedSeats = selectedSeats;
		} else {
			this.selectedSeats = new ArrayList<NewSeat>();
		}
		// initLayout must follow the bounds above, since it sizes the grid from them, and precede
		// the loader thread, which reads blankSeatBitmap.
		initLayout();
		if (seatShows != null && seatShows.size() != 0) {
			new Thread(loadSeatShowsTask).start();
		}
		invalidate();
	}

	/**
	 * Adopts releasedSeats as the selection, then clears the flag and key of the seat at the given
	 * row and column and of its lover partner, which is also removed from the adopted list; the
	 * seat's own key must be in selectedSeatKeys.
	 */
	public void cancelSelectedSeat(NewSeat seat, List<NewSeat> releasedSeats) {
		this.selectedSeats = releasedSeats;
		for (int i = 0; i < seats.size(); i++) {
			if (seats.get(i).rowNum == seat.rowNum
					&& seats.get(i).columnNum == seat.columnNum) {
				boolean isLover = seats.get(i).isLover();
				int removeKey;
				seats.get(i).setFlag(0);
				removeKey = seatIndex(seats.get(i).rowNum, seats.get(i).columnNum);
				removeSelectedIndex(findSelectedIndex(removeKey));

				if (isLover) {
					int neighbourRow = seat.rowNum;
					int neighbourColumn = seat.columnNum;
					boolean isLoverL = seat.isLoverL();
					int neighbourKey;
					if (isLoverL) {
						++neighbourColumn;
						neighbourKey = seatIndex(seats.get(i).rowNum, seats.get(i).columnNum
								+ 1);
					} else {
						--neighbourColumn;
						neighbourKey = seatIndex(seats.get(i).rowNum, seats.get(i).columnNum
								- 1);
					}

					NewSeat neighbour = seatMap
							.get(neighbourRow + "-" + neighbourColumn);
					neighbour.setFlag(0);
					selectedSeats.remove(neighbour);
					removeSelectedIndex(findSelectedIndex(neighbourKey));
				}
				needsRedraw = true;
				invalidate();
			}
		}
	}

	// Keeps selectedSeatKeys sorted for the binary search.
	final void addSelectedSeat(int row, int column) {
		int seatKey = seatIndex(row, column);
		boolean hasInserted = false;
		// Linear insertion before the first larger key, so an equal key goes after the existing
		// one; for example, keys [14, 40] and key 27 give [14, 27, 40].
		for (int i = 0; i < selectedSeatKeys.size(); i++) {
			if (seatKey < selectedSeatKeys.get(i)) {
				selectedSeatKeys.add(i, seatKey);
				hasInserted = true;
				break;
			}

		}
		if (!hasInserted)
			selectedSeatKeys.add(seatKey);
	}

	/**
	 * Returns true when no row's selected runs leave a single free seat; an empty selection passes
	 * at once, and only columns 0 to 98 are examined.
	 */
	public boolean checkSeatChooseAvailable() {
		if (selectedSeats == null || selectedSeats.size() <= 0) {
			return true;
		}
		

		SparseArray<int[]> rowCheckedPairs = new SparseArray<int[]>();
		for (NewSeat seat : seats) {
			int rowId = seat.rowNum;
			if (rowCheckedPairs.get(rowId) == null) {
				// Each distinct row number gets its flags for columns 0 to 98 gathered once.
				int[] selected = new int[100];
				for (int i = 0; i < 99; i++) {
					selected[i] = getFlagByKey(rowId + "-" + i);
				}

				rowCheckedPairs.put(rowId, selected);
			}
		}

		for (int i = 0; i < rowCheckedPairs.size(); i++) {
			int row = rowCheckedPairs.keyAt(i);
			if (!isGapValid(row, rowCheckedPairs.get(row))) {
				return false;
			}
		}

		return true;
	}

	// Flag 3 marks a position without a seat.
	private int getFlagByKey(String seatKey) {
		NewSeat findSeat = seatMap.get(seatKey);
		if (findSeat == null) {
			return 3;
		}
		return findSeat.flag;
	}

	// Returns false when a run of selected seats leaves a single free seat beside it.
	private boolean isGapValid(int rowId, int[] checkedFlags) {
		for (int i = 0; i < 99; i++) {
			if (getFlagByKey(rowId + "-" + i) == 2) {
				// endIndex ends one past the run of selected seats that starts at i.
				int endIndex = i + 1;
				while (endIndex < 99) {
					if (getFlagByKey(rowId + "-" + endIndex) == 2) {
						endIndex++;
					} else {
						break;
					}
				}

				// Reads the seats next to each end of the run and the seats one further out; index
				// -1 or -2 has no seat and so reads 3.
				int leftTmpIndex = i - 1;
				int leftTmpFlag = getFlagByKey(rowId + "-" + leftTmpIndex);

				int leftGapIndex = leftTmpIndex - 1;
				int leftGapFlag = getFlagByKey(rowId + "-" + leftGapIndex);

				int rightTmpIndex = endIndex;
				int rightTmpFlag = getFlagByKey(rowId + "-" + rightTmpIndex);

				int rightGapIndex = rightTmpIndex + 1;
				int rightGapFlag = getFlagByKey(rowId + "-" + rightGapIndex);

				boolean needCheck = false;
				// needCheck is set when either neighbour is locked or missing.
				if (leftTmpFlag == 1 || leftTmpFlag == 3) {
					needCheck = true;
				}
				if (rightTmpFlag == 1 || rightTmpFlag == 3) {
					needCheck = true;
				}

				if (needCheck) {
					// With a blocked neighbour, a run fails only when a free neighbour is followed
					// by another selected seat. For example, columns 2 locked, 3 selected, 4 free,
					// 5 selected: the run at 3 sees 4 free and 5 selected, so seat 4 would be
					// isolated.
					if (leftGapFlag == 2 && !(leftTmpFlag == 3)) {
						if (!(leftTmpFlag == 1)) {
							return false;
						}
					}

					if (rightGapFlag == 2 && !(rightTmpFlag == 3)) {
						if (!(rightTmpFlag == 1)) {
							return false;
						}
					}

				} else {
					// With both neighbours free, a run fails when either free seat is followed by
					// anything but another free seat. For example, 3 locked, 4 free, 5 selected, 6
					// and 7 free: position 3 reads 1, so seat 4 would be left alone.
					if (leftGapFlag != 0 || rightGapFlag != 0) {
						return false;
					}
				}

				// Jumps past the run; the loop increment then moves beyond the first position that
				// is not selected.
				i = endIndex;
			}
		}

		return true;
	}


	/**
	 * Takes effect on the next tap; seats already selected stay selected.
	 */
	public void setMaxSelected(int selectedSeat) {
		this.maxSelectable = selectedSeat;
	}

	/**
	 * Drawn before a fixed suffix in the film banner on the next draw.
	 */
	public void setScreenName(String facadeName) {
		this.screenName = facadeName;
	}

	/**
	 * Only onAnimationUpdate acts: it records each animated scale in currentScale and applies it
	 * through scaleAround.
	 */
	class ZoomAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

		@Override
		public void onAnimationUpdate(ValueAnimator animator) {
			currentScale = (Float) animator.getAnimatedValue();
			scaleAround(currentScale);

		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {

		}

	}

	/**
	 * Linear interpolation between two points, truncated to int; from (0, 0) to (100, -40) at
	 * fraction 0.5 it returns (50, -20).
	 */
	class MoveEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			Point start = (Point) startValue;
			Point end = (Point) endValue;
			int x = (int) (start.x + fraction * (end.x - start.x));
			int y = (int) (start.y + fraction * (end.y - start.y));
			return new Point(x, y);
		}
	}

	/**
	 * Applies each interpolated point as the new absolute translation.
	 */
	class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {

		@Override
		public void onAnimationUpdate(ValueAnimator animator) {
			moveTo((Point) animator.getAnimatedValue());
		}

	}

	/**
	 * Callbacks from the tap handler: isValidSeat and isSold decide whether a seat may be toggled,
	 * and checked or unCheck report the change with the updated selectedSeats list.
	 */
	public static interface SeatChecker {
		public boolean isValidSeat(int rowId, int colomnId);

		public void checked(int i, int j, List<NewSeat> selectedSeats);

		public void unCheck(int i, int j, List<NewSeat> selectedSeats);

		public String[] checkedSeatTxt(int i, int j);

		public boolean isSold(int i, int j, NewSeat seat);
	}

	/**
	 * Taps select nothing until a checker is set.
	 */
	public void setSeatChecker(SeatChecker checker) {
		this.seatChecker = checker;
		invalidate();
	}

	public int getSelectSeatCount() {
		if (selectedSeats == null) {
			return 0;
		} else {
			return selectedSeats.size();
		}
	}


	/**
	 * Resets each selected seat's flag to 0 and empties both selection lists, without notifying
	 * seatChecker or running the gap check.
	 */
	public void clearSelectedSeats() {
		if (selectedSeats == null) {
			selectedSeats = new ArrayList<NewSeat>();
		}

		int size = CollectionUtil.size(selectedSeats);
		for (int i = 0; i < size; i++) {
			NewSeat seat = selectedSeats.get(i);
			if (seat != null) {
				seat.setFlag(0);
			}
		}

		selectedSeats.clear();
		selectedSeatKeys.clear();
		invalidate();
	}
	
	/**
	 * Reads the whole resource at url into memory and decodes it, blocking the calling thread, so
	 * here it runs only on the worker started by setData. Returns null when reading throws
	 * IOException or when the bytes do not decode.
	 */
	static public Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bmp = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new URL(url)
					.openStream(), 2048);
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,
					2048);
			ByteStreams.copy(in, out);
			// The buffered stream is flushed before toByteArray so its last bytes leave the
			// 2048-byte buffer.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

}
