/*
 * Hosts the app's four bottom tabs in a NoScrollViewPager and routes every page change through
 * setCurrentPage, which switches the top cinema bar, the floating ad view and the status-bar
 * colour, fetches home rule pop-ups and starts a single update check. onCreate first reads and
 * clears a stored push payload, then builds the floating view and the tabs, and either handles the
 * push or opens a cached ad screen. The adapter creates fragments lazily and caches them in
 * sparseArr by position. The activity uses that cache to forward activity results, permission
 * results and tab commands to the fragments. Rule pop-ups chain network calls: getRuleList shows a
 * dialog, then judgeUserType, validate and acceptRule claim the offer, with an optional picture
 * code. EventBus brings in cinema changes and login results, and carries out coupon counts and
 * notices.
 */
package com.lorvalio.business;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.app.update.AppUpdate;
import com.lorvalio.app.update.AppUpdateNew;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.fragment.FilmFragment;
import com.lorvalio.business.home.fragment.HomeFragment;
import com.lorvalio.business.my.fragment.MyFragment;
import com.lorvalio.business.sell.SellFragment;
import com.lorvalio.model.entity.UiModel;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.CouponNumBus;
import com.lorvalio.model.entity.eventbus.HomeNotifyBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiRecieveCouponModel;
import com.lorvalio.model.entity.recieve.JpushExtraMsg;
import com.lorvalio.model.entity.rule.CouponViewResult;
import com.lorvalio.model.entity.rule.RuleModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.MemberStatusUtil;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.StatusBarUtilNew;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.SonnyJackDragView;
import com.lorvalio.widget.NoScrollViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabMain;
    private MainViewAdapter mainAdapter;

    private String[] mTitles;
    private int[] mIconSelectIds;
    private int[] mIconUnselectIds;

    /**
     * Drawable arrays share the pager index (0 home, 1 film, 2 mall, 3 my); handleNetPic
     * overwrites single slots when a remote icon arrives, so each slot holds the latest icon.
     */
    private Drawable[] mIconSelectDrawables;
    private Drawable[] mIconUnselectDrawables;
    private APIRequest apiRequest;
    private DadiCinemaModel cinema;
    private LinearLayout llHomeTop;
    private TextView tvCinemaTitle;

    /**
     * Set from the cinema's unified code at start and again on every cinema-change event.
     */
    private String cinemaCode;

    /**
     * True only during the 2-second window after a first back press; a second press inside it
     * exits.
     */
    private boolean isBack;
    public boolean isShowCoupon = true;
    private List<DaDiBannerModel> adList;
    private DaDiBannerModel adData;
    private String adUrLData;
    public NoScrollViewPager vp_main;
    /**
     * Push payload parsed in onCreate, or null when none was stored; judgeIfTuiSong uses it to
     * choose between handling the push and showing an ad.
     */
    private JpushExtraMsg jpushData;
    private SonnyJackDragView mSonnyJackDragView;
    private View floatView;
    private ImageView ivFloatClose, ivFloat;
    /**
     * First banner from the last successful getBanner call; a tap on ivFloat jumps with it, and an
     * error response sets it to null.
     */
    private DaDiBannerModel floatData;
    /**
     * Fade-out run by the float close button; its end listener hides the view for good by clearing
     * isShowFloat.
     */
    private ObjectAnimator animator;
    /**
     * Once true, updateAppRequest skips, so the updaters start at most once while this flag stays
     * set.
     */
    public boolean isRequestUpdate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole startup, super.onCreate included, sits in one try; any exception is only
        // printed, and the steps after it never run.
        try {
            //从极光推送中获取到数据
            String msg = SharedPreferenceManager.getPushMsg();
            // The payload is cleared right after parsing so the same push is handled only once and
            // not again on a later launch.
            if (!TextUtils.isEmpty(msg)) {
                jpushData = JsonParser.parse(msg, JpushExtraMsg.class);
                SharedPreferenceManager.savePushMsg("");
            } else {
                jpushData = null;
            }
            SharedPreferenceManager.setTips(true);
            apiRequest = APIRequest.getInstance();
            super.onCreate(savedInstanceState);
            setContentViewMain(R.layout.activity_main);

            // Must run before initView, because initView's setCurrentPage(0) reads floatView; in
            // the other order the float view would be skipped.
            initFloatBtn();
            initView();
            // Runs after the views exist, since either branch may start another screen on top of
            // this one.
            judgeIfTuiSong();
            getUserMemberInfo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also called on every cinema-change event, so member info follows the selected cinema.
     */
    private void getUserMemberInfo() {
        MemberStatusUtil.getUserMemberInfo(apiRequest,this);
    }

    @Override
    public void changeStatusColor(int mCurrentState, RelativeLayout rlTitle, Activity context) {
        StatusBarUtilNew.setStatusBarMode(context, true, R.color.statusBarColor);
    }



    /**
     * Empty body: this persistable overload neither writes to the bundles nor calls super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }


    /**
     * 初始化页面控件信息
     */
    private void initView() {
        // Static flag that stays true while this activity is alive; onDestroy resets it.
        isStartMain = true;
        cinema = apiRequest.getCinemaModel();
        adList = new ArrayList<>();

        // Assumes getCinemaModel returned a cinema; its code and name are read with no null check.
        cinemaCode = cinema.getUnifiedCode();
        // Heartbeat timer shared app-wide; onDestroy stops it.
        HeartUtil.getInstance().startTimer(); //心跳逻辑

        llHomeTop = (LinearLayout) findViewById(R.id.llHomeTop);
        tvCinemaTitle = (TextView) findViewById(R.id.tvCinemaTitle);
        tvCinemaTitle.setText(cinema.getName());

        vp_main = (NoScrollViewPager) findViewById(R.id.vp_main);
        mainAdapter = new MainViewAdapter(getSupportFragmentManager());
        vp_main.setAdapter(mainAdapter);
        // A limit of 4 with only 4 pages keeps every created page attached, so the fragments
        // cached in sparseArr stay live across tab switches.
        vp_main.setOffscreenPageLimit(4);

        tabMain = (TabLayout) findViewById(R.id.tabMain);
        initTab();
        // Tab taps and programmatic setCurrentItem calls both end here, so all page-dependent UI
        // runs through setCurrentPage.
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Called by hand because the listener is not invoked for the page shown first.
        setCurrentPage(0);


        tvCinemaTitle.setOnClickListener(this);
    }

    private void initFloatBtn() {
        // The floating ad starts with both images hidden; getBanner shows them when a banner
        // arrives.
        floatView = LayoutInflater.from(this).inflate(R.layout.view_float, null);
        ivFloatClose = (ImageView) floatView.findViewById(R.id.ivFloatClose);
        ivFloat = (ImageView) floatView.findViewById(R.id.ivFloat);

        ivFloatClose.setOnClickListener(this);
        ivFloat.setOnClickListener(this);
        ivFloatClose.setVisibility(View.GONE);
        ivFloat.setVisibility(View.GONE);

        // Multiplying before dividing keeps precision: a 1080 px wide screen gives 1080*305/375 =
        // 878 px from the left, and a 2340 px tall one gives 2340*545/812 = 1570 px from the top.
        int defaultX = DensityUtil.getScreenWidthPixels(this)
                * 305 / 375;
        int defaultY = DensityUtil.getScreenHeightPixels(this)
                * 545 / 812;

        // A 64 by 83 dp draggable holder placed at the computed corner and left wherever the user
        // drops it (no edge snapping).
        mSonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity(this)
                .setDefaultLeft(defaultX)
                .setDefaultTop(defaultY)
                .setNeedNearEdge(false)
                .setSize(DensityUtil.dipToPx(this, 64), DensityUtil.dipToPx(this,
                        83))
                .setView(floatView)
                .build();

        animator = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing isShowFloat keeps later setCurrentPage calls from showing the view
                // again; its alpha also stays at 0.
                isShowFloat = false;
                floatView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 初始化底部tab
     */
    private void initTab() {
        // Order must match the adapter's positions and getPageTitle: 0 home, 1 film, 2 mall, 3 my.
        mTitles = new String[]{"首页", "电影", "商城", "我的"};
        mIconUnselectIds = new int[]{
                R.mipmap.tab_home_normal,
                R.mipmap.tab_film_normal,
                R.mipmap.tab_shopmall_normal,
                R.mipmap.tab_my_normal};
        mIconSelectIds = new int[]{
                R.mipmap.tab_home_choose,
                R.mipmap.tab_film_choose,
                R.mipmap.tab_shopmall_choose,
                R.mipmap.tab_my_choose};
        mIconUnselectDrawables = new Drawable[]{ContextCompat.getDrawable(this, mIconUnselectIds[0]),
                ContextCompat.getDrawable(this, mIconUnselectIds[1]),
                ContextCompat.getDrawable(this, mIconUnselectIds[2]),
                ContextCompat.getDrawable(this, mIconUnselectIds[3])};
        mIconSelectDrawables = new Drawable[]{ContextCompat.getDrawable(this, mIconSelectIds[0]),
                ContextCompat.getDrawable(this, mIconSelectIds[1]),
                ContextCompat.getDrawable(this, mIconSelectIds[2]),
                ContextCompat.getDrawable(this, mIconSelectIds[3])};
        // Must come before the loop: linking builds the tabs from the adapter, and getTabAt(i)
        // needs those tabs to exist.
        tabMain.setupWithViewPager(vp_main); //将TabLayout和ViewPager关联起来。

        for (int i = 0; i < mTitles.length; i++) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_tab_main, null);
            ImageView ivTabMain = (ImageView) view.findViewById(R.id.ivTabMain);
            TextView tvTabMain = (TextView) view.findViewById(R.id.tvTabMain);
            tvTabMain.setText(mTitles[i]);
            // The selected state is added first because the empty state set matches any state and
            // would shadow a later entry.
            StateListDrawable sd = new StateListDrawable();//创建一个selector
            sd.addState(new int[]{android.R.attr.state_selected}, mIconSelectDrawables[i]);//选中状态图片
            sd.addState(new int[]{}, mIconUnselectDrawables[i]);//非选中状态图片
            ivTabMain.setImageDrawable(sd);
            tabMain.getTabAt(i).setCustomView(view);//显示图片
        }
        // Remote icons are requested only after the bundled ones are in place, so each tab shows a
        // local icon until its download finishes.
        getNetTabPic();
    }

    /**
     * Each of the eight URLs is optional: an empty one keeps the bundled icon for that tab and
     * state, and a null model keeps them all.
     */
    private void getNetTabPic() {
        UiModel uiModel = apiRequest.getUiModel();
        if (uiModel != null) {
            if (!TextUtils.isEmpty(uiModel.getHomeUrlChoose())) {
                handleNetPic(uiModel.getHomeUrlChoose(), 0, true);
            }
            if (!TextUtils.isEmpty(uiModel.getHomeUrlUnChoose())) {
                handleNetPic(uiModel.getHomeUrlUnChoose(), 0, false);
            }

            if (!TextUtils.isEmpty(uiModel.getHomeFilmUrlChoose())) {
                handleNetPic(uiModel.getHomeFilmUrlChoose(), 1, true);
            }
            if (!TextUtils.isEmpty(uiModel.getHomeFilmUrlUnChoose())) {
                handleNetPic(uiModel.getHomeFilmUrlUnChoose(), 1, false);
            }

            if (!TextUtils.isEmpty(uiModel.getShopUrlChoose())) {
                handleNetPic(uiModel.getShopUrlChoose(), 2, true);
            }
            if (!TextUtils.isEmpty(uiModel.getShopUrlUnChoose())) {
                handleNetPic(uiModel.getShopUrlUnChoose(), 2, false);
            }

            if (!TextUtils.isEmpty(uiModel.getMyUrlChoose())) {
                handleNetPic(uiModel.getMyUrlChoose(), 3, true);
            }
            if (!TextUtils.isEmpty(uiModel.getMyUrlUnChoose())) {
                handleNetPic(uiModel.getMyUrlUnChoose(), 3, false);
            }
        }

    }

    /**
     * Loads asynchronously and replaces only one slot, then rebuilds the selector from both slots.
     * For example, type 1 with isChoose true swaps the film tab's selected icon and keeps its
     * current unselected one, so whichever of the pair finishes second includes the first.
     */
    private void handleNetPic(String url, final int type, final boolean isChoose) {
        Glide.with(this)
                .load(url)
                .into(new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ImageView ivTabMain = (ImageView) tabMain.getTabAt(type).getCustomView().findViewById(R.id.ivTabMain);
                        StateListDrawable sd = new StateListDrawable();//创建一个selector
                        if (isChoose) {
                            mIconSelectDrawables[type] = resource;
                        } else {
                            mIconUnselectDrawables[type] = resource;
                        }
                        sd.addState(new int[]{android.R.attr.state_selected}, mIconSelectDrawables[type]);//选中状态图片
                        sd.addState(new int[]{}, mIconUnselectDrawables[type]);//非选中状态图片
                        ivTabMain.setImageDrawable(sd);
                    }
                });
    }


    /**
     * 设置viewpager当前页
     */
    private void setCurrentPage(int i) {
        // Index i is the pager position 0 to 3; nothing runs before the pager exists.
        if (vp_main == null)
            return;
        // Only the home and film pages send a browse event.
        if (i == 0 || i == 1) {
            SensorUtil.trackBrowseHome((i == 0) ? "首页" : "电影页");
        }

        //首页 显示浮球
        if (floatView != null)
            floatView.setVisibility(i == 0 && isShowFloat ? View.VISIBLE : View.GONE);
        //电影和商城显示顶部栏，首页和我的隐藏
        llHomeTop.setVisibility(i == 0 || i == 3 ? View.GONE : View.VISIBLE);
        // Film and mall get a white bar with dark title text and a down arrow; "my" changes only
        // the status colour; home keeps whatever colour was set before.
        if (i == 1 || i == 2) {
            DensityUtil.changeMainPageUIColor(this, true); // 需要把状态栏颜色改变
            llHomeTop.setBackgroundColor(getResources().getColor(R.color.white));

            Drawable drawable = getResources().getDrawable(R.mipmap.home_arrow_down);
            tvCinemaTitle.setTextColor(getResources().getColor(R.color.bg_dark3));
            // setCompoundDrawables uses the drawable's bounds as given, so without these bounds
            // the arrow would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCinemaTitle.setCompoundDrawables(null, null, drawable, null);
        } else if (i == 3) {
            DensityUtil.changeMainPageUIColor(this, false); // 需要把状态栏颜色改变
        }

        // A rule pop-up is fetched every time home is selected, including the first call from
        // initView.
        if (i == 0) {
            getRuleList();
        }

        // Runs on every page change; updateAppRequest itself makes sure the update check starts
        // only once.
        hideSellDetail(i);
        updateAppRequest();
    }

    //跳转到影片
    public void turnToFilm(int filmType) {
        // setCurrentItem fires setCurrentPage through the listener; filmType reaches the fragment
        // only if it is already in sparseArr, otherwise it is dropped.
        if (vp_main != null) {
            vp_main.setCurrentItem(1);
            if (null != sparseArr && null != sparseArr.get(1)) {
                FilmFragment filmFragment = (FilmFragment) sparseArr.get(1);
                filmFragment.turnToFilm(filmType);
            }
        }
    }

    //跳转到商城tab
    public void turnToSellFragment() {
        if (vp_main != null) {
            vp_main.setCurrentItem(2);
        }
    }

    //跳转到"我的"tab
    public void turnToMyFragment() {
        if (vp_main != null) {
            vp_main.setCurrentItem(3);
        }
    }

    //跳转到"首页"tab
    public void turnToHome() {
        if (vp_main != null) {
            vp_main.setCurrentItem(0);
        }
    }

    /**
     * Leaving the mall tab closes its detail view so the page opens clean on return.
     */
    private void hideSellDetail(int i) {
        //商品详情关闭返回
        if (i != 2) {
            if (null != sparseArr && null != sparseArr.get(2)) {
                SellFragment sellFragment = (SellFragment) sparseArr.get(2);
                sellFragment.hideSellDetailView();
            }
        }
    }

    /**
     * 获取浮球广告
     */
    public void getBanner() {
        // Only the first returned banner is used. On an error both images are hidden and floatData
        // is cleared. On an empty list the images are hidden but floatData keeps its previous
        // value.
        Map<String, String> map = new HashMap<>();
        map.put("apiVersion", "1");
        map.put("viewPosition", "41");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> error) {
                floatData = null;
                ivFloatClose.setVisibility(View.GONE);
                ivFloat.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                List<DaDiBannerModel> daDiBannerModels = result.getData();
                if (daDiBannerModels != null && daDiBannerModels.size() > 0) {
                    ivFloatClose.setVisibility(View.VISIBLE);
                    ivFloat.setVisibility(View.VISIBLE);
                    floatData = daDiBannerModels.get(0);
                    GlideUtil.getInstance().loadFloatImage(MainActivity.this, ivFloat, floatData.getImage());

                } else {
                    ivFloatClose.setVisibility(View.GONE);
                    ivFloat.setVisibility(View.GONE);
                }
            }
        }, map);
    }


    /**
     * 去领券
     */
    public void goToCouponPage() {
        // The number passed is an opaque argument of the coupon page helper.
        IntentUtil.gotoCouponPage(this, 2);
    }

    /**
     * 办卡
     */
    public void goToOpenCard() {
        IntentUtil.gotoCardMallPage(this, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try{
            // Unregistering here and not in onStop keeps events arriving while the activity is in
            // the background.
            EventBus.getDefault().unregister(this);
            apiRequest = null;
            HeartUtil.getInstance().stopTimer();
            isStartMain = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * MainViewAdapter
     * <p>主页面</p>
     */
    public class MainViewAdapter extends FragmentPagerAdapter {
        FragmentManager frm;


        public MainViewAdapter(FragmentManager fm) {
            super(fm);
            frm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it has no fragment for that
            // position; the cache returns the same instance and makes it reachable through
            // sparseArr.
            BaseFragment f = sparseArr.get(position);
            if (f != null)
                return f;

            switch (position) {
                case 0:
                    f = new HomeFragment();//首页
                    break;
                case 1:
                    f = new FilmFragment();//电影
                    break;
                case 2:
                    f = new SellFragment();//商城
                    break;
                case 3:
                    f = new MyFragment();//我的
                    break;
                default:
                    break;
            }
            // append is fast for increasing keys and behaves like put when a later position, such
            // as "my", is created first.
            sparseArr.append(position, f);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles repeat mTitles; the custom tab views set in initTab decide what is actually
            // shown.
            String title = "";
            switch (position) {
                case 0:
                    title = "首页";
                    break;
                case 1:
                    title = "电影";
                    break;
                case 2:
                    title = "商城";
                    break;
                case 3:
                    title = "我的";
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            // Must equal the length of mTitles and the number of cases in getItem.
            return 4;
        }
    }

    /**
     * Keyed by pager position; filled lazily by getItem and read by tab commands and callback
     * forwarding.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();


    /**
     * onReceiveMsg(DadiCinemaModel)
     * <p>切换影城消息返回</p>
     *
     * @param info
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel info) {
        // Sticky, so a cinema change posted before registration is still delivered when onStart
        // registers. Only the code and title update; the cinema field keeps the model read in
        // initView.
        this.cinemaCode = info.getUnifiedCode();
        tvCinemaTitle.setText(info.getName());
        SharedPreferenceManager.setTips(true);
        getUserMemberInfo();
    }

    /**
     * A pending push takes priority, so the cached ad screen opens only on launches without one.
     */
    private void judgeIfTuiSong() {
        if (jpushData != null) {
            ADJumpUtil.handleMsgClick(this, jpushData);
        } else {
            loadAd();
        }
    }

    /**
     * An entry is picked at random: with 3 ads and Math.random() returning 0.7, index = (int)(2.1)
     * = 2. If that entry has no image, adData stays null and no ad screen opens.
     */
    private void loadAd() {
        adUrLData = SharedPreferenceManager.getADUrlJson();
        Log.i("loadAds", "loadAd: " + adUrLData);
        if (!TextUtils.isEmpty(adUrLData)) {
            String json = SharedPreferenceManager.getADUrlJson();
            adList = JsonParser.changeGsonToList(json, DaDiBannerModel.class);
            if (adList != null && adList.size() > 0) {
                int index = 0;
                if (adList.size() > 1) {
                    index = (int) (Math.random() * adList.size());
                }
                if (!TextUtils.isEmpty(adList.get(index).getImage())) {
                    adData = adList.get(index);
                }
                if (adData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DaDiBannerModel", adData);
                    toActivity(ADActivity.class, bundle);
                }
            }
        }

    }

    public void updateAppRequest() {
        // The flag is set only when the network is available, so a launch while offline retries on
        // the next page change.
        if (!isRequestUpdate && isNetworkAvailable()) {
            isRequestUpdate = true;
            isShowUpdate = false;
            update = new AppUpdate(this);
            // Both updaters start with the same argument; onRequestPermissionsResult later resumes
            // both after the storage permission result.
            update.doUpdate(1);
            updateNew = new AppUpdateNew(this);
            updateNew.doUpdate(1);
        }
    }


    private AppUpdate update;
    private AppUpdateNew updateNew;


    /**
     * Static state shared with other classes: isStartMain tracks whether this screen is alive, and
     * isShowUpdate is reset when an update check starts or the app exits.
     */
    public static boolean isStartMain = false;
    public static boolean isShowUpdate = false;


    /**
     * The first press shows a toast and arms isBack; a second press within 2 seconds exits every
     * activity. For example, presses at 0 s and 1.5 s exit, while a press at 2.5 s only shows the
     * toast again.
     */
    private void goBack() {
        if (!isBack) {
            ToastUtil.show("再按退出程序");
            isBack = true;
        } else {
            isShowUpdate = false;
            ActivityManager.getInstance().exit();
        }

        // Each press starts its own 2000 ms timer, and only onFinish matters because the tick
        // interval equals the whole duration.
        CountDownTimer a = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isBack = false;
            }
        };
        a.start();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just finishes this activity; goBack decides.
        goBack();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Clicks on the cinema title, the float close button and the float image share this one
        // listener; the tracking call after the switch runs for every click.
        switch (view.getId()) {
            case R.id.tvCinemaTitle:
                IntentUtil.gotoCinemaSelectPage(this, "MainActivity");
                break;
            case R.id.ivFloatClose:
                animator.start();
                break;
            case R.id.ivFloat:
                if (floatData != null) {
                    ADJumpUtil.jumpUtil(MainActivity.this, floatData, "MainActivity");
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to every cached fragment whatever request started it; null entries are skipped.
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment fragment = sparseArr.get(i);
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so the coupon badge follows login changes made on other screens;
        // logged-out users get a count of 0.
        if (LoginManager.getInstance().isLogin()) {
            getCouponInfo();
        } else {
            notifyCouponNum(0);
        }
    }

    //浮球是否显示
    public boolean isShowFloat = true;


    /**
     * Set together on a successful rule fetch and cleared together on error; the login handler
     * resumes a claim only when both exist.
     */
    Dialog homeRuleDialog = null;
    RuleModel ruleModel = null;

    /**
     * <p>登录完成消息返回</p>
     *
     * @param info
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus info) {
        //根据needLoginType区分，是否从弹窗进登陆页签
        if (info.isLogin() && info.getNeedLoginType() == 1) {
            if (vp_main.getCurrentItem() == 0) {
                if (homeRuleDialog == null || ruleModel == null)
                    return;
                judgeUserType();
            }
        }
    }


    /**
     * 判断用户是否能够领取
     */
    private void judgeUserType() {
        // Checks eligibility for the rule that was open before login, using the logged-in user's
        // mobile number.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        map.put("activityCode", ruleModel.getActivityCode());
        apiRequest.judgeUserType(new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> error) {
                final String code = error.getCode();
                String msg = error.getResponseMsg();
                if (TextUtils.isEmpty(error.getResponseMsg())) {
                    msg = "领取失败";
                }
                // The message falls back to a default when the server sends none; only code
                // 2020711 closes the pop-up and then either jumps to the rule's old target or
                // fetches the rule list again.
                showToastHome(msg, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (TextUtils.equals(code, "2020711")) {
                            if (homeRuleDialog != null) {
                                homeRuleDialog.dismiss();
                            }
                            if (ruleModel.getOldJump() == 1) {
                                ADJumpUtil.ruleJump(MainActivity.this, ruleModel.getOldJumpType(),
                                        ruleModel.getOldJumpId(), "MainActivity");
                            } else {
                                getRuleList();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(APIResult<String> data) throws Exception {
                // When validate is 1 the pop-up is replaced by a picture-code dialog (validate is
                // called with no dialog); otherwise the normal click handling runs on the
                // still-open pop-up.
                if (ruleModel.getValidate() == 1) {
                    if (homeRuleDialog != null) {
                        homeRuleDialog.dismiss();
                    }
                    validate(ruleModel, null);
                } else {
                    handleRuleClick(ruleModel, homeRuleDialog);
                }
            }
        }, map);
    }

    /**
     * 获取规则列表
     */
    private synchronized void getRuleList() {
        // Responses are ignored when the user has left home, or when this activity is finishing or
        // no longer listed; only the first rule is shown.
        Map<String, String> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        map.put("cityId", apiRequest.getCinemaModel().getCityId() + "");
        apiRequest.getRuleList(new UIHandler<List<RuleModel>>() {
            @Override
            public void onSuccess(APIResult<List<RuleModel>> data) throws Exception {
                if (vp_main.getCurrentItem() != 0 || isFinishing()
                        || ActivityManager.getInstance().getActivity(MainActivity.class) == null) {
                    return;
                }
                List<RuleModel> list = data.getData();
                if (list != null && list.size() > 0) {
                    ruleModel = list.get(0);
                    homeRuleDialog = DialogUtil.showHomeRule(MainActivity.this, list.get(0));
                }
            }

            @Override
            public void onError(APIResult<List<RuleModel>> error) {
                homeRuleDialog = null;
                ruleModel = null;
            }
        }, map);
    }

    /**
     * 规则弹窗点击事件
     *
     * @param dialog
     */
    public void handleRuleClick(RuleModel model, Dialog dialog) {
        //数据埋点
        SensorUtil.trackPopupWindow(model);
        // Type 1 opens the coupon page; types 2 and 3 claim straight away without a picture code;
        // any other value is only tracked.
        if (model.getLssueType() == 1) {
            if (dialog != null) {
                dialog.dismiss();
            }
            IntentUtil.gotoCouponPage(this, 0);
        } else if (model.getLssueType() == 2 || model.getLssueType() == 3) {
            acceptRule(model, dialog, false);
        }
    }

    public void validate(RuleModel model, Dialog dialog) {
        // Fetches a Base64 picture code. With a dialog, the new image is decoded into that
        // dialog's ImageView as a refresh. Without one, a new verify dialog opens. On error a
        // verify dialog opens with no image.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        apiRequest.validate(new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> error) {
                DialogUtil.showHomeRulePicVertify(MainActivity.this, model, null);
            }

            @Override
            public void onSuccess(APIResult<String> data) throws Exception {
                if (dialog != null) {
                    // Base64.DEFAULT decoding, then BitmapFactory turns the bytes into the bitmap
                    // shown in the dialog.
                    byte[] decodedString = Base64.decode(data.getData(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ImageView ivPicVertify = (ImageView) dialog.getWindow().findViewById(R.id.ivPicVertify);
                    ivPicVertify.setImageBitmap(decodedByte);
                } else {
                    DialogUtil.showHomeRulePicVertify(MainActivity.this, model, data.getData());
                }
            }
        }, map);
    }

    /**
     * 领取弹窗中的劵
     *
     * @param model
     * @param dialog
     * @param needValidate
     */
    public void acceptRule(final RuleModel model, final Dialog dialog, final boolean needValidate) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        map.put("activityCode", model.getActivityCode());
        map.put("cityId", apiRequest.getCinemaModel().getCityId() + "");
        // With needValidate the code is read from the dialog's EditText, so the dialog must be
        // non-null in that case.
        if (needValidate) {
            EditText etPicVertify = (EditText) dialog.getWindow().findViewById(R.id.etPicVertify);
            String inputText = etPicVertify.getText().toString();
            map.put("verificationCode", inputText);
        }

        // The loading indicator is cancelled first in both callbacks, before any message or dialog
        // appears.
        showLoading("领取中...");
        apiRequest.acceptRule(new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> error) {
                cancelLoading();
                // A 501 during a coded claim means the code step failed: the message is shown and
                // a fresh picture loads into the same dialog, keeping it open.
                if (needValidate && TextUtils.equals(error.getCode(), "501")) {
                    ToastUtil.show(error.getResponseMsg());
                    validate(model, dialog);
                } else {
                    final String code = error.getCode();
                    String msg = error.getResponseMsg();
                    if (TextUtils.isEmpty(error.getResponseMsg())) {
                        msg = "领取失败";
                    }
                    // Other failures close the pop-up when the message is dismissed; code 2020711
                    // also jumps to the old target or refetches the rules, as in judgeUserType.
                    showToast(msg, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog1) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (TextUtils.equals(code, "2020711")) {
                                if (model.getOldJump() == 1) {
                                    ADJumpUtil.ruleJump(MainActivity.this, model.getOldJumpType(),
                                            model.getOldJumpId(), "MainActivity");
                                } else {
                                    getRuleList();
                                }
                            }
                        }
                    });
                }


            }

            @Override
            public void onSuccess(APIResult<String> data) throws Exception {
                cancelLoading();
                // After success, dismissing the message closes the pop-up. isJump 1 follows the
                // rule's jump. Otherwise the first coupon result picks coupon page 1 when its
                // audit name equals the literal shown, and 0 when it does not.
                showToast(data.getResponseMsg(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        //预留弹窗跳转的逻辑
                        if (model.getIsJump() == 1) {
                            ADJumpUtil.ruleJump(MainActivity.this, model.getJumpType(), model.getJumpUrl(),
                                    "MainActivity");

                        } else if (model != null &&
                                model.getCouponViewResults() != null
                                && model.getCouponViewResults().size() > 0) {
                            CouponViewResult couponViewResult = model.getCouponViewResults().get(0);
                            IntentUtil.gotoCouponPage(MainActivity.this,
                                    TextUtils.equals(couponViewResult.getAuditName(), "卖品") ? 1 : 0);
                        }
                    }
                });
            }
        }, map);
    }

    private void getCouponInfo() {
        Map<String, String> map = new HashMap<>();
        // Only the total of the response is used, so the paging values just keep the payload
        // small; an error leaves the badge as it was.
        map.put("p", "1");
        map.put("l", "1");
        apiRequest.getTicketEnable(new UIHandler<DaDiRecieveCouponModel>() {
            @Override
            public void onSuccess(APIResult<DaDiRecieveCouponModel> data) throws Exception {
                DaDiRecieveCouponModel model = data.getData();
                notifyCouponNum(model.getTotal());
            }

            @Override
            public void onError(APIResult<DaDiRecieveCouponModel> error) {
            }
        }, map);
    }

    /**
     * Posted on the bus so subscribed fragments update their coupon badge without a direct
     * reference.
     */
    public void notifyCouponNum(int num) {
        EventBus.getDefault().post(new CouponNumBus(num));
    }

    public void showSystemNotify(String msg) {
        EventBus.getDefault().post(new HomeNotifyBus(msg));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //将权限回调分发给各个fragment
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment fragment = sparseArr.get(i);
            if (null != fragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request PERMISSION_WRITE_EXTERNAL_STORAGE is handled as the storage permission for both updaters. Grant results are
        // empty if the request was interrupted, and that case falls into the else branch.
        if (requestCode == Contants.PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                update.clickDownloadOrInstall();
                updateNew.clickDownloadOrInstall();

            } else {
                // The live permission status is checked again because an empty result does not
                // mean a denial; if it is granted anyway, both updaters continue.
                boolean b = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                //权限被拒绝时弹窗提示授予权限
                if (b) {
                    // On denial a two-button dialog asks for storage access, and the updaters are
                    // left waiting.
                    DialogUtil.showTwoBtnDialog(this, "温馨提示", "禁止读写手机储存权限后将不能下载或安装升级包，是否授予读写手机储存权限", "确定", "取消", "MainActivity");
                    return;
                }
                update.clickDownloadOrInstall();
                updateNew.clickDownloadOrInstall();

            }
        }
    }
}
