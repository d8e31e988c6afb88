/*
 * Shows a pull-to-refresh list of upcoming films for the selected cinema, headed by a banner
 * carousel and a coupon tip, with a system notice bar in the page layout. When the network is
 * available, each refresh fires two independent requests, banner and films, whose callbacks set
 * paired empty and exception flags; doSuccess and doError read both pairs so the full-screen error
 * view appears only when neither request produced content, and otherwise update just the part that
 * finished. EventBus events trigger reloads (cinema change, login status, want-see at position 0)
 * and update the coupon row and notice bar; registration starts in onStart and ends in
 * onDestroyView. Tapping a film's button either records a want-see vote with an optimistic local
 * update or opens the session page.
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
import com.lorvalio.business.home.adapter.UpcomingFlimAdapter;
import com.lorvalio.business.home.interfc.IClickPreBuy;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.CouponNumBus;
import com.lorvalio.model.entity.eventbus.HomeNotifyBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.WantBus;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.DaDiUpcomingFilmModel;
import com.lorvalio.model.entity.home.DaDiYearnModel;
import com.lorvalio.model.entity.home.systemnotify.DaDiNotify;
import com.lorvalio.model.entity.home.systemnotify.DetailMsg;
import com.lorvalio.model.entity.home.systemnotify.Msg;
import com.lorvalio.model.entity.param.VoteParam;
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

/**
 * 即将上映
 */

public class UpComingFilmFragment extends BaseFragment implements IClickPreBuy, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Root of the inflated layout; initAdView looks up the notice views in it, so it must be
     * assigned before initAdView runs.
     */
    private View view;

    private ListView mListView;
    private LoadErrorView error_view;
    /**
     * Flat list shared by reference with the adapter and mutated in place; it holds either films
     * whose title is their coming date, or one no-data placeholder.
     */
    private List<DaDiHomeFilmModel> mData;
    private UpcomingFlimAdapter adapter;
    private APIRequest apiRequest = null;// 接口请求类
    private String cinemaCode;
    private View adView;
    private RelativeLayout rlAdView;
    private List<DaDiBannerModel> bannerList;
    private HomeAdGalleryNew viewPager;
    private LinearLayout ovalLayout;
    /**
     * The four empty and exception flags start false and are not reset when a refresh begins, so
     * the first callback of a new load combines its own fresh flag with the other request's value
     * from the previous load.
     */
    private boolean bannerEmpty;
    private boolean filmEmpty;
    private LinearLayout llHead;
    private AbsListView.LayoutParams paramsAD;
    RefreshLayout refreshLayout;

    private RelativeLayout rlCoupon;
    private RelativeLayout rlCouponTip;
    private ImageView ivCouponTip, ivTipClose;
    private TextView tvTishi;


    private RelativeLayout rlHomeNotify, rlNewsClose, rlNews;
    private TextView tvNews;
    /**
     * Set by showSysTips and handed to the news dialog when the notice bar is tapped; null when
     * the notice carries no messages.
     */
    private List<String> msgList;
    private boolean bannerException;
    private boolean filmException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation comes first because initAdView reads the notice views from view, and initView
        // needs the header built by initAdView.
        view = inflater.inflate(R.layout.fragment_upcoming_film, container, false);
        initAdView(inflater);
        initView();
        return view;
    }

    private void initAdView(LayoutInflater inflater) {
        // The request object is fetched here, before initView reads the cinema code from it.
        apiRequest = APIRequest.getInstance();
        paramsAD= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so no layout params come from the XML; they are set explicitly
        // further down before the view goes into the list header.
        adView = inflater.inflate(R.layout.ad_viewpager,null);
        rlAdView= (RelativeLayout) adView.findViewById(R.id.rlAdView);
        viewPager= (HomeAdGalleryNew) adView.findViewById(R.id.bannerView);
        ovalLayout= (LinearLayout) adView.findViewById(R.id.home_tips_viewgroup);


        rlHomeNotify = (RelativeLayout) view.findViewById(R.id.rlHomeNotify);
        rlNewsClose = (RelativeLayout) view.findViewById(R.id.rlNewsClose);//消息关闭按钮
        rlNews = (RelativeLayout) view.findViewById(R.id.rlNews);//消息内容
        tvNews = (TextView) view.findViewById(R.id.tvNews);//消息内容
        // A marquee ellipsize set in the layout only scrolls while the TextView is selected.
        tvNews.setSelected(true);

        //优惠券
        rlCoupon = (RelativeLayout) adView.findViewById(R.id.rlCoupon);
        rlCouponTip = (RelativeLayout) adView.findViewById(R.id.rlCouponTip);
        ivCouponTip = (ImageView) adView.findViewById(R.id.ivCouponTip);
        // Without a UI model no image load is requested for the coupon tip.
        if(apiRequest.getUiModel()!=null){

            GlideUtil.getInstance().loadImageWithDefault(getActivity(),ivCouponTip,apiRequest.getUiModel().getCouponNumUrl(),R.mipmap.ic_coupon_num_tips);
        }
        ivTipClose = (ImageView) adView.findViewById(R.id.ivTipClose);
        tvTishi = (TextView) adView.findViewById(R.id.tvTishi);
        ivTipClose.setOnClickListener(this);
        rlCouponTip.setOnClickListener(this);

        //系统通知
        rlNewsClose.setOnClickListener(this);
        rlNews.setOnClickListener(this);
        adView.setLayoutParams(paramsAD);
        // All three header parts start hidden: doSuccess reveals the banner, a CouponNumBus event
        // the coupon row, and a HomeNotifyBus event the notice bar.
        rlAdView.setVisibility(View.GONE);
        rlCoupon.setVisibility(View.GONE);
        rlHomeNotify.setVisibility(View.GONE);
    }

    private void initView() {
        // Initial cinema code; later DadiCinemaModel events replace it before the next film
        // request.
        cinemaCode = apiRequest.getCinemaModel().getUnifiedCode();
        mListView = (ListView) view.findViewById(R.id.mListView);
        error_view = (LoadErrorView) view.findViewById(R.id.error_view);
        error_view.setRefreshClick(this);

        llHead=new LinearLayout( getActivity());
        llHead.addView(adView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled; its listener is the one path into loadData.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData();
            }
        });
        // On older platform versions a header must be added before setAdapter, so keep this ahead
        // of the adapter assignment.
        mListView.addHeaderView(llHead);
        mData = new ArrayList<>();
        bannerList=new ArrayList<>();
        adapter = new UpcomingFlimAdapter(getActivity(), mData);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // List and error view both stay hidden until the first result arrives; the refresh below
        // starts that load.
        error_view.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        refresh();
    }


    /**
     * Clears the list right away so the previous cinema's films are not shown during a reload,
     * then lets the refresh layout show its spinner and call loadData through its listener. The
     * null checks let events call this before the views exist.
     */
    public void refresh() {
        if (mData != null) {
            mData.clear();
            adapter.notifyRefresh(mData);
        }
        if(refreshLayout!=null)
        refreshLayout.autoRefresh();
    }

    /**
     * Description: 加载数据
     */
    private void loadData() {

        // Offline, no request is sent and the flags are left as they were; the spinner is stopped
        // and the network-error state is shown instead.
        if (!isNetworkAvailable()) {
            refreshLayout.finishRefresh();
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            error_view.showInternet();
        } else {
            getBanner();
            getUpcomingFilm();
        }
    }

    /**
     * 获取banner数据
     */
    private void getBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("apiVersion", "1");//接口版本号
        map.put("viewPosition", "22");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                bannerException=false;
                bannerList.clear();
                List<DaDiBannerModel> data = result.getData();
                // Each banner gets its index in response order before being copied into the shared
                // bannerList.
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setPostion(i);
                        bannerList.add(data.get(i));
                    }
                }
                // The gallery is only restarted when there is at least one banner; an empty result
                // just sets the flag and lets doSuccess hide the header.
                if(bannerList.size()>0){
                    changeBanner(bannerList);
                    bannerEmpty=false;
                }else {
                    bannerEmpty=true;
                }
                doSuccess("bannerEmpty");
            }

            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                bannerException=true;
                doError(result.getResponseMsg(),"bannerException");
            }
        }, map);
    }

    public void changeBanner(List<DaDiBannerModel> bannerList) {
        // Passes the banners and the dot container to the gallery, which drives the carousel; its
        // timer is paused and resumed by stopScroll and startScroll.
        viewPager.start(getActivity(), bannerList, 3000,ovalLayout,"UpComingFilmFragment");
    }


    /**
     * 即将上映数据
     */
    private void getUpcomingFilm() {
        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode", cinemaCode);
        map.put("p", "1");
        map.put("l", "1000");
        apiRequest.getUpComingFilmData(new UIHandler<List<DaDiUpcomingFilmModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiUpcomingFilmModel>> result) throws Exception {
                filmException=false;
                List<DaDiUpcomingFilmModel> data = result.getData();
                // The list is cleared before refilling, so a result replaces rather than appends
                // to earlier films.
                mData.clear();//移除所有数据
                if (data != null&&data!=null&&data.size()>0) {

                    // Flattens date groups into one list, stamping each film with its group's date
                    // as title; groups [A: f1, f2] and [B: f3] become [f1(A), f2(A), f3(B)].
                    for (int i = 0; i < data.size(); i++) {
                        List<DaDiHomeFilmModel> comingFilmEntityList = data.get(i).getComingFilmEntityList();
                        if(comingFilmEntityList!=null&&comingFilmEntityList.size()>0)
                        for(int ii=0;ii<comingFilmEntityList.size();ii++){
                            comingFilmEntityList.get(ii).setTitle(data.get(i).getComingDate());
                            mData.add(comingFilmEntityList.get(ii));
                        }
                    }
                }
                // An empty result skips the adapter here; doSuccess then inserts the no-data
                // placeholder.
                if (mData.size()> 0) {
                    filmEmpty=false;
                    adapter.notifyRefresh(mData);
                }else {
                    filmEmpty=true;
                }
                doSuccess("filmEmpty");
            }

            @Override
            public void onError(APIResult<List<DaDiUpcomingFilmModel>> result) {
                filmException=true;
                doError(result.getResponseMsg(),"filmException");
            }
        }, map);
    }
    /**
     * Called by both success callbacks with a tag naming the caller. If films and banner are each
     * empty or failed, the error view replaces the list, with the no-data text when films were
     * empty and the server-error text otherwise. Otherwise the list is shown and only the calling
     * part changes: e.g. films return zero items while banners succeeded with two, so filmEmpty is
     * true, bannerEmpty false, and the list shows the placeholder row under the banner.
     */
    private void  doSuccess(String tag){
        refreshLayout.finishRefresh();
        if ((filmEmpty||filmException)&&(bannerEmpty||bannerException)) {
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if(filmEmpty){
                error_view.showNoData("暂无即将上映影片", 5);
            }else {
                error_view.showError("服务器异常，请稍后重试...");
            }
            return;
        }
        error_view.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if(TextUtils.equals(tag,"bannerEmpty")){
            rlAdView.setVisibility(bannerEmpty?View.GONE:View.VISIBLE);
        }

        if(TextUtils.equals(tag,"filmEmpty")&&filmEmpty){
            addFilmNodata();
        }
    }

    /**
     * Replaces the content with a single model flagged as no-data; the adapter can render it as an
     * empty row and onItemClick ignores it.
     */
    private void addFilmNodata() {
        if(mData==null){
            mData= new ArrayList<>();
        }else {
            mData.clear();
        }
        DaDiHomeFilmModel daDiHomeFilmModel = new DaDiHomeFilmModel();
        daDiHomeFilmModel.setNodata(true);
        mData.add(daDiHomeFilmModel);
        adapter.notifyRefresh(mData);
    }

    /**
     * Same combined check as doSuccess; a failed film request shows the server message, or a
     * fallback when it is empty, while an empty film list with a failed banner shows the no-data
     * text. When content remains, only the failing part is hidden or replaced by the placeholder,
     * and list visibility is left as it was.
     */
    private void doError(String msg,String tag){
        refreshLayout.finishRefresh();
        if((filmException||filmEmpty)&& (bannerException||bannerEmpty)){
            error_view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(msg)) {
                msg = "服务器异常，请稍后重试...";
            }
            if(filmException){
                error_view.showError(msg);
            }else {
                error_view.showNoData("暂无即将上映影片", 5);
            }
            return;
        }
        if(TextUtils.equals(tag,"bannerException")){
            rlAdView.setVisibility(View.GONE);
        }
        if(TextUtils.equals(tag,"filmException")){
            addFilmNodata();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apiRequest = null;
        // Unregistering here stops events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(WantBus wantBus) {
        try {
            // Only a want-see event for position 0 reloads this list.
            if (wantBus.getPosition() == 0) {
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel model) {
        try {
            // The new code takes effect in the film request started by refresh; the banner stays
            // hidden until the new banner result shows it again.
            cinemaCode = model.getUnifiedCode();
            rlAdView.setVisibility(View.GONE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CouponNumBus couponNumBus) {
        // The coupon row needs the host activity's flag, a logged-in user and a positive count; a
        // count of 3 shows the remaining-coupon text with 3. The cast assumes the host is
        // MainActivity.
        if(((MainActivity)getActivity()).isShowCoupon&&LoginManager.getInstance().isLogin()&&couponNumBus.getCouponNum()>0){
            rlCoupon.setVisibility(View.VISIBLE);
            tvTishi.setText("剩余优惠券" + couponNumBus.getCouponNum() + "张");
        }else {
            rlCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky with priority 2, so a login status posted before registration is delivered on
     * register and triggers a reload from onStart.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        refresh();
    }

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(HomeNotifyBus homeNotifyBus) {

        // The message is JSON; only the first DISPLAY entry under HOME is shown, and a blank
        // message, a missing HOME or an empty DISPLAY list each hide the bar.
        String msg = homeNotifyBus.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            DaDiNotify daDiNotify = JsonParser.parse(msg, DaDiNotify.class);
            Msg hOME = daDiNotify.getHOME();
            if (hOME != null) {
                if (hOME.getDISPLAY() != null && hOME.getDISPLAY().size() > 0) {
                    showSysTips(hOME.getDISPLAY().get(0));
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
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtil.isFastClick()){
            return;
        }
        // When the flag equals "1" the button records a want-see vote, which needs a login and a
        // network; any other value opens the session page.
        if (TextUtils.equals(model.getUpcomingOrPresell(), "1")) {
            if (!LoginManager.getInstance().isLogin()) {
                IntentUtil.gotoLoginActivity(getActivity(), true);
            } else {
                if (!isNetworkAvailable()) {
                    showToast("无网络链接，请检查网络连接后重试...");
                } else {
                    UmengUtil.onEvent(getActivity(),"wangToSee_D");
                    // A film already marked as wanted is left alone; this path never withdraws a
                    // vote.
                    if (!model.isWantSee()) {
                        // The want-see flag and count are updated locally before the vote request.
                        // yearn() reads isWantSee to build wantVote, so this order makes it send
                        // "1". On success the server total replaces the local +1; on error the
                        // local values are undone.
                        mData.get(position).setWantSee(true);
                        mData.get(position).setYearn(model.getYearn() + 1);
                        yearn(position);
                        adapter.notifyRefresh(mData);
                    }

                }
            }
        } else {
            UmengUtil.onEvent(getActivity(),"presell_D");
            // 神策统计影片购买
            SensorUtil.trackFilmPruchase(model, "电影页-即将上映");
            IntentUtil.gotoSessionPage(getActivity(), model.getId() + "", false);
        }
    }

    /**
     * Builds the vote from the film at the given index, whose want-see flag clickBuy has already
     * set. The callbacks update the captured model itself rather than re-reading the list by
     * index.
     */
    private void yearn(final int position) {
        VoteParam params = new VoteParam();
        params.setPlatformId("andriod");
        params.setCinemaCode(cinemaCode);
        final DaDiHomeFilmModel film = mData.get(position);
        params.setFilmId(film.getId() + "");
        params.setWantVote(film.isWantSee() ? "1" : "0");
        params.setVoteType("1");
        apiRequest.vote(new UIHandler<DaDiYearnModel>() {
            @Override
            public void onSuccess(APIResult<DaDiYearnModel> result) throws Exception {
                // The server total overwrites the local increment, and a WantBus event is posted
                // for other subscribers.
                film.setYearn(result.getData().getTotalVote());
                adapter.notifyRefresh(mData);
                EventBus.getDefault().post(new WantBus(true, 1));
            }

            @Override
            public void onError(APIResult<DaDiYearnModel> result) {
                // Rolls back the optimistic flag and count set in clickBuy.
                film.setWantSee(false);
                film.setYearn(film.getYearn() - 1);
                adapter.notifyRefresh(mData);
            }
        }, params);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The banner header occupies position 0, and getItemAtPosition returns null for it, so
        // header taps fall into the null check and only get tracked.
        DaDiHomeFilmModel daDiHomeFilmModel = (DaDiHomeFilmModel) parent.getItemAtPosition(position);
        if (daDiHomeFilmModel == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if(daDiHomeFilmModel.isNodata()){
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        SensorUtil.trackFilmCard(daDiHomeFilmModel, "电影页");// 神策统计电影卡点击曝光
        IntentUtil.gotoFilmDetail(getActivity(), "upcomingfilm", daDiHomeFilmModel.getName(), daDiHomeFilmModel.getId() + "", "" + daDiHomeFilmModel.getUpcomingOrPresell());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // tvRefresh belongs to the error view, whose click listener was set to this fragment in
        // initView.
        switch (view.getId()) {
            case R.id.tvRefresh:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                refresh();
                break;
            case R.id.rlCouponTip:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                IntentUtil.gotoCouponPage(getActivity(), 0);
                break;
            // Clears the host activity's coupon flag and reports a count of zero to it; no
            // fast-click guard applies here.
            case R.id.ivTipClose:
                ((MainActivity)getActivity()).isShowCoupon=false;
                ((MainActivity)getActivity()).notifyCouponNum(0);
                break;
            case R.id.rlNewsClose:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                ((MainActivity) getActivity()).showSystemNotify(null);
                break;
            case R.id.rlNews:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Opens the dialog with the messages stored by showSysTips; msgList is null if
                // none were shown.
                DialogUtil.showNewsTip(getActivity(), msgList, "MainActivity");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void hideSysTips() {
        rlHomeNotify.setVisibility(View.GONE);
    }

    /***
     * 首页系统消息通知
     */
    private void showSysTips(DetailMsg detailMsg) {
        // Joins the messages with a full-width comma and ends with a full stop, so ["a", "b"]
        // becomes "a，b。"; an empty or missing list clears msgList and hides the bar.
        if (detailMsg.getMsgList() != null && detailMsg.getMsgList().size() > 0) {
            msgList = detailMsg.getMsgList();
            rlHomeNotify.setVisibility(View.VISIBLE);
            String tempStr = "";
            for (int i = 0; i < msgList.size(); i++) {
                if (i == msgList.size() - 1) {
                    tempStr = tempStr + msgList.get(i) + "。";
                } else {
                    tempStr = tempStr + msgList.get(i) + "，";
                }
            }
            tvNews.setText(tempStr);
        } else {
            msgList = null;
            rlHomeNotify.setVisibility(View.GONE);
        }
    }
    /**
     * Pauses the banner auto-scroll; called from onPause and resumed from onResume, and both skip
     * a null gallery.
     */
    public void stopScroll() {
        if (viewPager != null) viewPager.stopTimer();
    }

    public void startScroll() {
        if (viewPager != null) viewPager.startTimer();
    }

    @Override
    public void onPause() {
        stopScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startScroll();
    }
}
