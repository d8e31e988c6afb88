/*
 * Lists the current cinema's films in a pull-to-refresh ListView, whose header holds a banner
 * carousel and a coupon tip, with a notice bar above the list. Every refresh runs loadData, which
 * sends the banner and film requests side by side. Each callback sets its empty/exception flags
 * and calls doSuccess or doError. These show the full-page error view only when both sources are
 * empty or failed; otherwise they hide just the banner or insert a placeholder film row. EventBus
 * events, registered in onStart and unregistered in onDestroyView, switch cinema, update the
 * coupon count and show or hide notices. The banner timer follows onResume and onPause.
 */
package com.lorvalio.business.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.HitFlimAdapter;
import com.lorvalio.business.home.interfc.IClickBuy;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.CouponNumBus;
import com.lorvalio.model.entity.eventbus.HomeNotifyBus;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.systemnotify.DaDiNotify;
import com.lorvalio.model.entity.home.systemnotify.DetailMsg;
import com.lorvalio.model.entity.home.systemnotify.Msg;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.HomeAdGalleryNew;
import com.lorvalio.view.LoadErrorView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HitFilmFragment extends BaseFragment implements IClickBuy, AdapterView.OnItemClickListener, View
        .OnClickListener {
    private View view;
    private ListView mListView;
    /**
     * Full width and content height, applied to the header view built in initAdView.
     */
    private AbsListView.LayoutParams paramsAD;  //AD缺省值
    private View adView;
    private RelativeLayout rlAdView;//导航条
    private HomeAdGalleryNew viewPager; //广告滚动条
    private LinearLayout ovalLayout;//轮播图
    private LoadErrorView error_view;
    private APIRequest apiRequest = null;
    private List<DaDiHomeFilmModel> mData;
    private HitFlimAdapter adapter;
    private List<DaDiBannerModel> bannerList;
    /**
     * Written only by the two request callbacks and read together in doSuccess and doError, so
     * each outcome is judged against the other request's flags as they stand; all start false.
     */
    private boolean filmEmpty, filmException, bannerEmpty, bannerException;
    /**
     * Taken from the current cinema in initView, replaced by the cinema-change event, and sent
     * with every film request.
     */
    private String cinemaCode;

    //系统通知
    private RelativeLayout rlHomeNotify, rlNewsClose, rlNews;
    private TextView tvNews;
    /**
     * Set by showSysTips, nulled when there are no notices, and handed to the news dialog when the
     * bar is tapped.
     */
    private List<String> msgList;

    //刷新加载更多
    RefreshLayout refreshLayout;
    private LinearLayout llHead;

    //优惠券
    private RelativeLayout rlCoupon, rlCouponTip;
    private ImageView ivCouponTip, ivTipClose;
    private TextView tvTishi;

    public HitFilmFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hit_film, container, false);
        UmengUtil.onEvent(getActivity(), "filmList_D");
        initAdView(inflater);
        initView();
        return view;
    }

    /**
     * Must run before initView, which sets apiRequest's use in reading the cinema and adds adView
     * to the list header. Banner, coupon and notice areas start hidden until data or events reveal
     * them.
     */
    private void initAdView(LayoutInflater inflater) {
        apiRequest = APIRequest.getInstance();
        paramsAD = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        adView = inflater.inflate(R.layout.ad_viewpager, null);
        rlAdView = (RelativeLayout) adView.findViewById(R.id.rlAdView);
        viewPager = (HomeAdGalleryNew) adView.findViewById(R.id.bannerView);
        ovalLayout = (LinearLayout) adView.findViewById(R.id.home_tips_viewgroup);
        // The notice bar lives in the fragment's own layout, not in the list header.
        rlHomeNotify = (RelativeLayout) view.findViewById(R.id.rlHomeNotify);
        rlNewsClose = (RelativeLayout) view.findViewById(R.id.rlNewsClose);
        rlNews = (RelativeLayout) view.findViewById(R.id.rlNews);
        tvNews = (TextView) view.findViewById(R.id.tvNews);
        tvNews.setSelected(true);
        rlCoupon = (RelativeLayout) adView.findViewById(R.id.rlCoupon);
        rlCouponTip = (RelativeLayout) adView.findViewById(R.id.rlCouponTip);
        ivCouponTip = (ImageView) adView.findViewById(R.id.ivCouponTip);
        // Without a UI model no coupon image is requested here.
        if (apiRequest.getUiModel() != null) {//加载优惠券
            GlideUtil.getInstance().loadImageWithDefault(getActivity(), ivCouponTip, apiRequest.getUiModel()
                    .getCouponNumUrl(), R.mipmap.ic_coupon_num_tips);
        }
        ivTipClose = (ImageView) adView.findViewById(R.id.ivTipClose);
        tvTishi = (TextView) adView.findViewById(R.id.tvTishi);
        rlCouponTip.setOnClickListener(this);
        rlNewsClose.setOnClickListener(this);
        rlNews.setOnClickListener(this);
        ivTipClose.setOnClickListener(this);
        adView.setLayoutParams(paramsAD);
        rlAdView.setVisibility(View.GONE);
        rlCoupon.setVisibility(View.GONE);
        rlHomeNotify.setVisibility(View.GONE);
    }

    private void initView() {
        cinemaCode = apiRequest.getCinemaModel().getUnifiedCode();
        mListView = (ListView) view.findViewById(R.id.mListView);
        error_view = (LoadErrorView) view.findViewById(R.id.error_view);
        error_view.setRefreshClick(this);
        // adView is wrapped in a LinearLayout, and that wrapper becomes the list header.
        llHead = new LinearLayout(getActivity());
        llHead.addView(adView);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        //禁用上拉加载
        refreshLayout.setEnableRefresh(true);
        // Only pull-down is enabled; its listener calls loadData, so every refresh, including
        // autoRefresh from refresh(), ends in loadData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // Added before setAdapter, which older ListView versions require for header views.
        mListView.addHeaderView(llHead);
        mData = new ArrayList<>();
        bannerList = new ArrayList<>();
        adapter = new HitFlimAdapter(getActivity(), mData);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Both stay hidden until the first load's callbacks decide which one to show.
        error_view.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        refresh();
    }

    //刷新页面
    public void refresh() {
        //清空列表
        if (null != mData) {
            // Old films are cleared at once, so the previous cinema's list does not linger during
            // the reload.
            mData.clear();
            adapter.notifyRefresh(mData);
        }
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // With no network, no request is sent and the flags keep their last values; the spinner
        // stops and the error view shows the connection message.
        if (!isNetworkAvailable()) {
            refreshLayout.finishRefresh();
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            error_view.showInternet();
        } else {
            getBanner();//加载广告条
            getHitFilm();//加载电影
        }
    }

    /**
     * 加载顶部广告条
     */
    public void getBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("apiVersion", "1");
        map.put("viewPosition", "22");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                bannerException = true;
                doError(result.getResponseMsg(), "bannerException");
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                bannerException = false;
                // The list is rebuilt from the response, each item taking its index as position;
                // three banners get 0, 1 and 2.
                bannerList.clear();
                List<DaDiBannerModel> list = result.getData();
                if (null != list && list.size() > 0) {
                    for (int a = 0; a < list.size(); a++) {
                        list.get(a).setPostion(a);
                        bannerList.add(list.get(a));
                    }
                }
                // The carousel restarts only with data. On empty, its old content stays, but
                // doSuccess hides the banner area.
                if (bannerList.size() > 0) {
                    changeBanner(bannerList);
                    bannerEmpty = false;
                } else {
                    bannerEmpty = true;
                }
                doSuccess("bannerEmpty");
            }
        }, map);
    }

    public void changeBanner(List<DaDiBannerModel> content) {
        viewPager.start(getActivity(), content, 3000, ovalLayout, "HitFilmFragment");
    }

    private void getHitFilm() {
        Map<String, String> map = new HashMap<>();
        // The cinema code goes both as an argument and inside the parameter map.
        map.put("cinemaCode", cinemaCode);
        map.put("p", "1");
        map.put("l", "1000");
        apiRequest.getHitFilmData(cinemaCode, new UIHandler<List<DaDiHomeFilmModel>>() {
            @Override
            public void onError(APIResult<List<DaDiHomeFilmModel>> result) {
                filmException = true;
                doError(result.getResponseMsg(), "filmException");
            }

            @Override
            public void onSuccess(APIResult<List<DaDiHomeFilmModel>> result) throws Exception {
                filmException = false;
                // mData is replaced by the response list, which may be null; the adapter is only
                // given non-empty lists, and the empty case gets a placeholder via doSuccess.
                mData = result.getData();
                if (null != mData && mData.size() > 0) {
                    filmEmpty = false;
                    adapter.notifyRefresh(mData);
                } else {
                    filmEmpty = true;
                }
                doSuccess("filmEmpty");
            }
        }, map);
    }

    /**
     * tag names the request that finished, so each call only changes its own part of the screen.
     * Example: banner failed earlier (bannerException true) and films came back empty (filmEmpty
     * true), so the error view shows the no-data message. With banners present, the list shows a
     * placeholder row instead.
     */
    private void doSuccess(String tag) {
        //结束刷新
        refreshLayout.finishRefresh();
        //影片和广告都无数据或异常时，显示错误界面
        if ((filmEmpty || filmException) && (bannerEmpty || bannerException)) {
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (filmEmpty) {
                error_view.showNoData("暂无热映影片", 5);
            } else {
                error_view.showError("服务器异常，请稍后重试...");
            }
        } else {
            error_view.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            //检查列表是否获取失败，最后展现处理
            if (TextUtils.equals(tag, "bannerEmpty")) {
                rlAdView.setVisibility(bannerEmpty ? View.GONE : View.VISIBLE);
            }
            if (TextUtils.equals(tag, "filmEmpty") && filmEmpty) {
                addFilmNodata();
            }
        }
    }

    /**
     * Recreates the list if the response left it null, then sets a single model flagged as
     * no-data; onItemClick ignores that row.
     */
    private void addFilmNodata() {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        DaDiHomeFilmModel filmModel = new DaDiHomeFilmModel();
        filmModel.setNodata(true);
        mData.add(filmModel);
        adapter.notifyRefresh(mData);
    }

    /**
     * If both sources failed or are empty, a film failure shows the server message, or a default
     * when the message is empty, and an empty film list shows the no-data view. Otherwise only the
     * failed part is handled, and error view and list visibility are left as they were.
     */
    private void doError(String msg, String tag) {
        //结束刷新
        refreshLayout.finishRefresh();
        //影片和广告都无数据或异常时，显示错误界面
        if ((filmException || filmEmpty) && (bannerException || bannerEmpty)) {
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(msg)) {
                msg = "服务器异常，请稍后重试...";
            }
            if (filmException) {
                error_view.showError(msg);
            } else {
                error_view.showNoData("暂无热映影片", 5);
            }
        } else {
            if (TextUtils.equals(tag, "bannerException")) {
                rlAdView.setVisibility(View.GONE);
            }
            if (TextUtils.equals(tag, "filmException")) {
                addFilmNodata();
            }
        }
    }

    public void hideSysTips() {
        rlHomeNotify.setVisibility(View.GONE);
    }

    /**
     * Joins every notice into one line, separating items with a comma and ending the last with a
     * full stop; two notices "a" and "b" become "a，b。". An empty or missing list hides the bar and
     * returns early.
     */
    private void showSysTips(DetailMsg msg) {
        if (null != msg.getMsgList() && msg.getMsgList().size() > 0) {
            msgList = msg.getMsgList();
            rlHomeNotify.setVisibility(View.VISIBLE);
        } else {
            msgList = null;
            rlHomeNotify.setVisibility(View.GONE);
            return;
        }
        String tips = "";
        for (int a = 0; a < msgList.size(); a++) {
            if (a == msgList.size() - 1) {
                tips = tips + msgList.get(a) + "。";
            } else {
                tips = tips + msgList.get(a) + "，";
            }
        }
        tvNews.setText(tips);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开启定时
        startScroll();
    }

    @Override
    public void onPause() {
        // The banner timer is stopped before the superclass pause runs, and restarted in onResume.
        stopScroll();
        super.onPause();
    }

    /**
     * 开始滚动定时
     */
    public void startScroll() {
        if (null != viewPager) {
            viewPager.startTimer();
        }
    }

    /**
     * 停止滚动定时
     */
    public void stopScroll() {
        if (null != viewPager) {
            viewPager.stopTimer();
        }
    }

    /**
     * EventBus接收消息开始
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while registration lasts until onDestroyView; EventBus throws
        // if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel cinemaModel) {
        try {
            // A cinema change hides the banner area and refresh reloads both banner and films for
            // the new code.
            cinemaCode = cinemaModel.getUnifiedCode();
            rlAdView.setVisibility(View.GONE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //优惠券数量
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CouponNumBus couponNumBus) {
        // The host is assumed to be MainActivity. The tip shows only when its flag is set, the
        // user is logged in and the count is above zero; a count of 3 gives the message with 3.
        if (((MainActivity) (getActivity())).isShowCoupon && LoginManager.getInstance().isLogin() && couponNumBus
                .getCouponNum() > 0) {
            rlCoupon.setVisibility(View.VISIBLE);
            tvTishi.setText("剩余优惠券" + couponNumBus.getCouponNum() + "张");
        } else {
            rlCoupon.setVisibility(View.GONE);
        }
    }

    //接收后台通知
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(HomeNotifyBus homeNotifyBus) {
        String originStr = homeNotifyBus.getMsg();
        if (!TextUtils.isEmpty(originStr)) {
            // Any missing or empty level (message, HOME section or DISPLAY list) hides the bar;
            // only the first DISPLAY entry is shown.
            DaDiNotify notify = JsonParser.parse(originStr, DaDiNotify.class);
            Msg msg = notify.getHOME();
            if (null != msg) {
                if (null != msg.getDISPLAY() && msg.getDISPLAY().size() > 0) {
                    showSysTips(msg.getDISPLAY().get(0));
                } else {
                    hideSysTips();
                }
            } else {
                hideSysTips();
            }
        } else {
            hideSysTips();
        }
    }

    @Override
    public void clickBuy(int position, DaDiHomeFilmModel model) {
        // A value of "0" logs the presale event and "1" logs the buy event; other values log
        // neither, but tracking and opening the session page still happen.
        if (TextUtils.equals(model.getHitOrPresell(), "0")) {
            UmengUtil.onEvent(getActivity(), "presell_D");
        } else if (TextUtils.equals(model.getHitOrPresell(), "1")) {
            UmengUtil.onEvent(getActivity(), "buyTick_D");
        }
        SensorUtil.trackFilmPruchase(model, "电影页-正在热映");
        IntentUtil.gotoSessionPage(getActivity(), model.getId() + "", false);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeat taps are dropped, but every exit path still reports the tap to
        // trackListView.
        if (ClickUtil.isFastClick()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        DaDiHomeFilmModel model = (DaDiHomeFilmModel) parent.getItemAtPosition(position);
        // The header row gives a null item, and the placeholder row is flagged no-data; both are
        // ignored.
        if (model == null || model.isNodata()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        SensorUtil.trackFilmCard(model, "电影页");
        IntentUtil.gotoFilmDetail(getActivity(), "hitfilm", model.getName(), model.getId() + "", model
                .getHitOrPresell() + "");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each action is skipped on fast repeat clicks, while trackViewOnClick runs for every
        // click.
        switch (v.getId()) {
            case R.id.tvRefresh://刷新一下
                if (!ClickUtil.isFastClick()) {
                    refresh();
                }
                break;
            case R.id.ivTipClose://关闭优惠券小红点
                // Clearing the activity flag makes later coupon-count events keep the tip hidden;
                // the count is then sent as zero.
                if (!ClickUtil.isFastClick()) {
                    ((MainActivity) (getActivity())).isShowCoupon = false;
                    ((MainActivity) (getActivity())).notifyCouponNum(0);
                }
                break;
            case R.id.rlCouponTip://优惠券
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoCouponPage(getActivity(), 0);
                }
                break;
            case R.id.rlNewsClose://消息关闭
                if (!ClickUtil.isFastClick()) {
                    ((MainActivity) (getActivity())).showSystemNotify(null);
                }
                break;
            case R.id.rlNews://消息
                if (!ClickUtil.isFastClick()) {
                    DialogUtil.showNewsTip(getActivity(), msgList, "MainActivity");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
