/*
 * Runs an endlessly looping, auto-advancing banner carousel on top of Gallery. start() builds one
 * ImageView per banner model, installs an adapter that reports Integer.MAX_VALUE items when there
 * are two or more images so positions wrap by modulo, selects a position near the middle, draws
 * the indicator dots and starts a Timer. Each timer tick is posted to a Handler that moves the
 * selection one step right on the UI thread; any touch stops the timer and lifting the finger
 * restarts it. Selection changes move the highlighted dot, and clicks report the real banner
 * index, send analytics events and open the banner's target.
 */
package com.lorvalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.UmengUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持手指循环滑动，停留后自动滑动的的Gallery
 */

public class HomeAdGalleryNew extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private Context mContext;
    /**
     * Interval in milliseconds between automatic advances; zero or less disables the timer in
     * startTimer.
     */
    private int mSwitchTime;
    private Timer mTimer;
    /**
     * Shared by every indicator dot: focused is 14x4 dp and normal is 6x4 dp, each with a 3 dp
     * right margin.
     */
    private LinearLayout.LayoutParams mFocusedParam, mNormalParam;
    /**
     * One ImageView per banner, created in start(); null before start() is called.
     */
    List<ImageView> listImgs;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    /**
     * curIndex is the real banner index (adapter position modulo image count); oldIndex is the dot
     * currently highlighted.
     */
    private int curIndex = 0;
    private int oldIndex = 0;
    private List<DaDiBannerModel> data;
    private MyOnItemClickListener mMyOnItemClickListener;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delegates to Gallery.onScroll, then key code 22 (KEYCODE_DPAD_RIGHT) advances the
            // selection by one item, animated over the 700 ms set in start().
            HomeAdGalleryNew.this.onScroll(null, null, 1, 0);
            HomeAdGalleryNew.this.onKeyDown(22, null);
        }
    };

    private String resourceType;//广告资源

    public HomeAdGalleryNew(Context context) {
        super(context);
    }

    public HomeAdGalleryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdGalleryNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before the view is shown or touched, because listImgs and the adapter only
     * exist after it; calling it again rebuilds images and dots.
     */
    public void start(Context context, List<DaDiBannerModel> data, int switchTime, LinearLayout ovalLayout, String resourcetype) {
        this.resourceType = resourcetype;
        mContext = context;
        this.data = data;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = R.drawable.banner_indictor_choose;
        mNormalId = R.drawable.banner_indictor_normal;

        LinearLayout.LayoutParams tempFocusedParam = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 14), DensityUtil.dipToPx(context, 4));
        tempFocusedParam.setMargins(0, 0, DensityUtil.dipToPx(context, 3), 0);
        LinearLayout.LayoutParams tempNormalParam = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 6), DensityUtil.dipToPx(context, 4));
        tempNormalParam.setMargins(0, 0, DensityUtil.dipToPx(context, 3), 0);
        mFocusedParam = tempFocusedParam;
        mNormalParam = tempNormalParam;

        // Images must exist before setAdapter, since the adapter's count and views read listImgs.
        ininImages();
        setAdapter(new AdAdapter());
        this.setOnItemClickListener(this);
        this.setOnTouchListener(this);
        this.setOnItemSelectedListener(this);
        this.setSoundEffectsEnabled(false);
        setAnimationDuration(700);
        setUnselectedAlpha(1f);
        setSpacing(0);
        // 从中间位置开始，以便可以向两边循环滑动
        if (!listImgs.isEmpty()) {
            // Rounds the middle down to a multiple of the image count so the first banner is
            // selected with room to scroll both ways, e.g. 3 images: 2147483647/2=1073741823,
            // /3=357913941, *3=1073741823. With one image the count is 1, so 1/2*1 gives position
            // 0.
            setSelection(this.getCount() / 2 / listImgs.size() * listImgs.size());
        }
        setFocusableInTouchMode(true);
        initOvalLayout();
        startTimer();
    }

    private void ininImages() {
        listImgs = new ArrayList<>();
        int imgSize = data != null ? data.size() : 0;
        for (int i = 0; i < imgSize; i++) {
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            GlideUtil.getInstance().loadADImage(mContext, img, data.get(i).getImage());
            listImgs.add(img);
        }
    }


    /**
     * Fewer than two images collapses the dot row to height 0 and adds no dots; otherwise one dot
     * per image, with dot 0 highlighted to match the initial selection.
     */
    private void initOvalLayout() {
        if (null != mOvalLayout) {
            mOvalLayout.removeAllViews();
        }
        if (null != mOvalLayout && listImgs.size() < 2) {
            mOvalLayout.getLayoutParams().height = 0;
        } else if (null != mOvalLayout) {
            mOvalLayout.getLayoutParams().height = DensityUtil.dipToPx(mContext, 5);
            for (int i = 0; i < listImgs.size(); i++) {
                View view = new View(mContext);
                view.setLayoutParams(mNormalParam);
                view.setBackgroundResource(mNormalId);
                mOvalLayout.addView(view);
            }
            mOvalLayout.getChildAt(0).setLayoutParams(mFocusedParam);
            mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
        }
    }

    /**
     * Every fling becomes a single key step, so one swipe moves exactly one banner instead of
     * Gallery's momentum scroll.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True only when the finger moved right by more than 50 px; smaller or leftward movement
        // counts as a right step.
        return e2.getX() > e1.getX() + 50;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Down and move stop auto-advance and up or cancel restart it; returning false leaves the
        // event to Gallery's own handling.
        if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
            startTimer();
        } else {
            stopTimer();
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // E.g. position 1073741824 with 3 images gives index 1.
        curIndex = position % listImgs.size();
        if (null != mOvalLayout && listImgs.size() > 1) {
            // Both indexes are bounds-checked before reading dots; oldIndex only updates after the
            // new dot is highlighted.
            if (oldIndex <= listImgs.size() - 1) {
                mOvalLayout.getChildAt(oldIndex).setLayoutParams(mNormalParam);
                mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
            }
            if (curIndex <= listImgs.size() - 1) {
                mOvalLayout.getChildAt(curIndex).setLayoutParams(mFocusedParam);
                mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
                oldIndex = curIndex;
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mMyOnItemClickListener) {
            // Reports curIndex from the last selection rather than the clicked adapter position,
            // so the listener always gets a real banner index.
            mMyOnItemClickListener.onItemClick(curIndex);
        }
        DaDiBannerModel bean = data.get(curIndex);
        HashMap<String, String> params = new HashMap<>();
        params.put("activityname", TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        UmengUtil.onEvent(mContext, "advertise_D", params);
        UmengUtil.onEvent(mContext, "lookBanner_D");
        ADJumpUtil.jumpUtil(mContext, bean, resourceType);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        mMyOnItemClickListener = myOnItemClickListener;
    }


    /**
     * getView ignores convertView and returns the same ImageView instance for every position
     * congruent to its index. With 0 or 1 images the count is exact and nothing wraps.
     */
    class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (listImgs.size() < 2) {
                return listImgs.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return listImgs.get(position % listImgs.size());
        }
    }

    /**
     * Nulling the field lets startTimer create a fresh Timer, since a cancelled Timer cannot be
     * rescheduled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void startTimer() {
        if (listImgs == null) {
            return;
        }
        // A running timer blocks a second one, e.g. on repeated ACTION_UP events; one image or a
        // non-positive interval never auto-advances.
        if (mTimer != null || listImgs.size() <= 1 || mSwitchTime <= 0) {
            return;
        }

        mTimer = new Timer();
        // First tick after mSwitchTime, then every mSwitchTime milliseconds.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }, mSwitchTime, mSwitchTime);
    }


    /**
     * Receives the real banner index (0 to image count minus 1), not the wrapped adapter position.
     */
    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }
}
