/*
 * Card carousel built on Gallery. start creates one ImageView per product and installs an adapter
 * whose count is Integer.MAX_VALUE for two or more cards, then selects a middle position so users
 * can swipe both ways. Every adapter position maps to a card by position % card count. A Timer
 * ticks every switchTime ms on a background thread and posts to a Handler, which advances one item
 * on the UI thread. Touching stops the timer and lifting restarts it. Selection updates the
 * indicator dots; a click opens the card intro page or login.
 */
package com.lorvalio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 卖品页会员卡轮播：循环滑动、停留后自动切换，点击进入开卡介绍
 */
public class GalleryCard extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    /**
     * The Activity passed to start, used for image loading, indicator views and navigation.
     */
    private Activity mContext;
    private int mSwitchTime;
    private Timer mTimer;
    /**
     * Focused dot is 14x4dp and normal dot 6x4dp, both with a 3dp right margin; onItemSelected
     * swaps these params between dots.
     */
    private LinearLayout.LayoutParams mFocusedParam, mNormalParam;
    private List<ImageView> listImgs;
    private LinearLayout mOvalLayout;
    /**
     * curIndex and oldIndex are card indexes (0 to size-1), not adapter positions; oldIndex
     * records which dot to reset on the next selection.
     */
    private int curIndex = 0;
    private int oldIndex = 0;
    private List<DaDiCardListProDuctModel> data;

    /**
     * 定时器线程发来的消息在创建本控件的线程上处理：按一次右方向键切到下一张
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A DPAD_RIGHT key press moves the Gallery selection forward one item with its
            // animation; onFling uses the same path.
            GalleryCard.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

    public GalleryCard(Context context) {
        super(context);
    }

    public GalleryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置数据并开始轮播，ovalLayout 为指示点容器，可为 null
     */
    public void start(Activity context, List<DaDiCardListProDuctModel> data, int switchTime, LinearLayout ovalLayout) {
        // Stops any running timer first, so calling start again does not leave an old timer
        // ticking alongside the new one.
        stopTimer();
        mContext = context;
        this.data = data;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        // Reset so the dot state matches the freshly built indicators, where dot 0 starts focused.
        curIndex = 0;
        oldIndex = 0;

        mFocusedParam = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 14), DensityUtil.dipToPx(context, 4));
        mFocusedParam.setMargins(0, 0, DensityUtil.dipToPx(context, 3), 0);
        mNormalParam = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 6), DensityUtil.dipToPx(context, 4));
        mNormalParam.setMargins(0, 0, DensityUtil.dipToPx(context, 3), 0);

        listImgs = new ArrayList<>();
        // Null data is treated as empty: no images, adapter count 0, no dots and no timer.
        int size = data != null ? data.size() : 0;
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Each ImageView is created once and returned by getView for every position of that
            // card; convertView is not reused.
            GlideUtil.getInstance().loadCardMallImage(mContext, img, data.get(i).getCardProductImage());
            listImgs.add(img);
        }

        setAdapter(new CardAdapter());
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        setOnTouchListener(this);
        setSoundEffectsEnabled(false);
        setAnimationDuration(700);
        setUnselectedAlpha(1f);
        setSpacing(0);
        // 从中间位置开始，以便可以向两边循环滑动；取整到图片数的倍数，保证对应第一张
        if (!listImgs.isEmpty()) {
            // Example: 4 cards and count 2147483647 give 2147483647 / 2 = 1073741823, then / 4 =
            // 268435455, then * 4 = 1073741820, and 1073741820 % 4 = 0, which is the first card.
            // With one card the count is 1 and the result is 0.
            setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
        }
        setFocusableInTouchMode(true);
        initOvalLayout();
        startTimer();
    }

    private void initOvalLayout() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        // With fewer than two cards no dots are added; onItemSelected also requires more than one
        // card before touching dot children.
        if (listImgs.size() < 2) {
            return;
        }
        for (int i = 0; i < listImgs.size(); i++) {
            View view = new View(mContext);
            view.setLayoutParams(i == 0 ? mFocusedParam : mNormalParam);
            view.setBackgroundResource(i == 0 ? R.drawable.banner_indictor_choose : R.drawable.banner_indictor_normal);
            mOvalLayout.addView(view);
        }
    }

    /**
     * 一次滑动只切换一张
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right by more than 50px goes to the previous card; anything else,
        // including a missing start event, goes to the next. Returning true replaces Gallery's
        // velocity-based fling, so one swipe moves exactly one item.
        boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX() + 50;
        onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    /**
     * 手指按下时暂停自动切换，抬起后恢复
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Down and move stop the timer; startTimer returns early if one is already running.
        // Returning false lets Gallery still process the touch.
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
        // Example: with 4 cards, position 1073741822 maps to card 2.
        curIndex = position % listImgs.size();
        if (mOvalLayout != null && listImgs.size() > 1) {
            // Shrinks and greys the previous dot, enlarges and highlights the new one, then
            // remembers the new index for the next change.
            mOvalLayout.getChildAt(oldIndex).setLayoutParams(mNormalParam);
            mOvalLayout.getChildAt(oldIndex).setBackgroundResource(R.drawable.banner_indictor_normal);
            mOvalLayout.getChildAt(curIndex).setLayoutParams(mFocusedParam);
            mOvalLayout.getChildAt(curIndex).setBackgroundResource(R.drawable.banner_indictor_choose);
            oldIndex = curIndex;
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtil.isFastClick()) {
            // Uses the same modulo mapping from adapter position to product as onItemSelected and
            // the adapter.
            DaDiCardListProDuctModel product = data.get(position % listImgs.size());
            if (LoginManager.getInstance().isLogin()) {
                IntentUtil.gotoOpenCardIntroducePage(mContext, product, null, null);
            } else {
                IntentUtil.gotoLoginActivity(mContext, false);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 两张及以上时数量为 Integer.MAX_VALUE，看起来可以无限循环
            return listImgs.size() < 2 ? listImgs.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position % listImgs.size());
        }

        @Override
        public long getItemId(int position) {
            // The raw, unreduced position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return listImgs.get(position % listImgs.size());
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is nulled for startTimer
            // to create a fresh one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * start 之前、已在计时、少于两张或切换时间不为正时不启动
     */
    public void startTimer() {
        if (listImgs == null || mTimer != null || listImgs.size() <= 1 || mSwitchTime <= 0) {
            return;
        }
        mTimer = new Timer();
        // The first tick fires after mSwitchTime ms, then repeats every mSwitchTime ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so it only posts a message; handleMessage
                // never reads the what value 1.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }, mSwitchTime, mSwitchTime);
    }
}
