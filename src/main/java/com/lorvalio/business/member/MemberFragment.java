/*
 * Shows a member page: a banner carousel, two shortcut images for the card mall and coupons, and a
 * list of up to six transfer merchants for the selected cinema, with pull-to-refresh. onCreateView
 * calls lazyLoad, which builds the header and list once per created view and starts a refresh. The
 * refresh listener runs loadData, which requests banners and cinema detail in parallel; a cinema
 * detail result then chains into the merchant list request. Fields such as cinemaCode, mData and
 * the header's visibility states are shared across these callbacks and the EventBus handlers,
 * which reset the header and reload when the cinema or login status changes.
 */
package com.lorvalio.business.member;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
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
import com.lorvalio.business.home.acitivity.TransBizActivityNew;
import com.lorvalio.business.home.acitivity.TransBizDetailActivity;
import com.lorvalio.business.home.adapter.MemberTransBizAdapter;
import com.lorvalio.business.home.interfc.IClickHomeMemberTransBiz;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.AcceptCouponBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.cinemadetail.DaDiCinemaDetailModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.HomeAdGalleryNew;
import com.lorvalio.view.LoadErrorView;
import com.google.gson.Gson;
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

public class MemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IClickHomeMemberTransBiz {
    private View view;
    private LayoutInflater inflater;
    /**
     * isPrepared becomes true once the view is inflated; fristLoad is reset to true on every
     * onCreateView, so a recreated view is set up again exactly once.
     */
    private boolean isPrepared, fristLoad = true;
    private ListView mListView;
    private MemberTransBizAdapter adapter;
    private LinearLayout llHead;
    /**
     * Package-private, unlike the other views; refresh() and every request callback end its
     * spinner through this field.
     */
    RefreshLayout refreshLayout;
    private LoadErrorView mErrorView;
    private DadiCinemaModel cinema;
    private APIRequest apiRequest;
    private List<DaDiTransBizModel> mData;//转让商家列表数据
    private String cinemaCode;
    private View adView;
    private RelativeLayout rlAdView;
    private HomeAdGalleryNew viewPager;
    private List<DaDiBannerModel> bannerList;
    private LinearLayout ovalLayout, llNoMemberTransData;
    private ImageView ivMember, ivCoupon;
    private TextView tvMoreTrans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_member, container, false);
        this.inflater = inflater;
        isPrepared = true;
        fristLoad = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Set-up runs only when the view exists, isVisible is true and it has not run yet for this
        // view; repeating it would add a second header to the list and replace the adapter.
        if (isPrepared && isVisible && fristLoad) {
            fristLoad = false;
            initAdView(inflater);
            initView();
        } else {
            return;
        }
    }

    /**
     * Wraps the inflated header root, which is inflated without a parent and so gets no layout
     * params of its own.
     */
    private AbsListView.LayoutParams paramsAD;
    LinearLayout.LayoutParams layoutParamsMember;
    LinearLayout.LayoutParams layoutParamsCoupon;

    private void initAdView(LayoutInflater
                                    inflater) {
        paramsAD = new AbsListView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Two images share the screen width minus 40dp, and the height keeps a 168:75 ratio; e.g.
        // 1080px wide at density 3 gives (1080 - 120) / 2 = 480px wide and 480 * 75 / 168 = 214px
        // high after integer division.
        int width = (DensityUtil.getScreenWidthPixels(getActivity()) - DensityUtil.dipToPx(getActivity(), 40)) / 2;
        int height = width * 75 / 168;
        layoutParamsMember = new LinearLayout.LayoutParams(width, height);
        layoutParamsCoupon = new LinearLayout.LayoutParams(width, height);
        adView = inflater.inflate(R.layout.ad_viewpager_member, null);
        rlAdView = adView.findViewById(R.id.rlAdView);
        viewPager = adView.findViewById(R.id.bannerView);
        ovalLayout = adView.findViewById(R.id.home_tips_viewgroup);
        ivMember = adView.findViewById(R.id.ivMember);
        ivCoupon = adView.findViewById(R.id.ivCoupon);
        tvMoreTrans = adView.findViewById(R.id.tvMoreTrans);
        llNoMemberTransData = adView.findViewById(R.id.llNoMemberTransData);
        // All three stay hidden until their requests answer, so an empty carousel or an empty-list
        // state is never shown before data arrives.
        rlAdView.setVisibility(View.GONE);//先隐藏轮播图和转让的布局
        llNoMemberTransData.setVisibility(View.GONE);//无数据状态
        tvMoreTrans.setVisibility(View.GONE);//更多转让按钮
        // A 5dp right margin here plus a 5dp left margin on the coupon image gives a 10dp gap
        // between the two.
        layoutParamsMember.setMargins(0, 0, DensityUtil.dipToPx(getActivity(), 5), 0);
        ivMember.setLayoutParams(layoutParamsMember);
        layoutParamsCoupon.setMargins(DensityUtil.dipToPx(getActivity(), 5), 0, 0, 0);
        ivCoupon.setLayoutParams(layoutParamsCoupon);
        adView.setLayoutParams(paramsAD);
        ivMember.setOnClickListener(this);
        ivCoupon.setOnClickListener(this);
        tvMoreTrans.setOnClickListener(this);
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();//获取选中的影院。
        // The selected cinema is dereferenced directly, so APIRequest must already hold a cinema
        // model before the fragment first becomes visible.
        cinemaCode = cinema.getUnifiedCode();
        mErrorView = view.findViewById(R.id.mErrorView);
        mListView = view.findViewById(R.id.mListView);
        // The inflated header is wrapped in a plain LinearLayout, which is what the ListView
        // receives as its header row.
        llHead = new LinearLayout(getActivity());
        llHead.addView(adView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否可以刷新
        refreshLayout.setEnableLoadMore(false);//是否可以加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The header is added before setAdapter; older platform versions reject addHeaderView
        // after an adapter is set.
        mListView.addHeaderView(llHead);
        mData = new ArrayList<>();
        bannerList = new ArrayList<>();
        // The adapter starts with the same list object as mData, so the clear() in refresh()
        // empties what it shows.
        adapter = new MemberTransBizAdapter(getActivity(), mData);
        adapter.setType(1);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // autoRefresh fires the OnRefreshListener above, so the first load goes through loadData
        // like a manual pull.
        refresh();
    }

    //如果没网络，则显示无网络状态页面,如果有网络则直接请求数据
    private void loadData() {
        // When offline, the spinner is stopped at once, because no request callback will stop it.
        if (!isNetworkAvailable()) {
            refreshLayout.finishRefresh();
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            getBanner();
            getCinemaDetail();
        }
    }

    /**
     * 获取轮播图片
     */
    public void getBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("apiVersion", "1");
        map.put("viewPosition", "22");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                rlAdView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                // The list is cleared first so that repeated refreshes replace the banners rather
                // than append to them.
                bannerList.clear();
                List<DaDiBannerModel> dadiBannerModels = result.getData();
                if (dadiBannerModels != null && dadiBannerModels.size() > 0) {
                    HeartUtil.getServiceCurrTime();
                    for (DaDiBannerModel bannerModel : dadiBannerModels) {
                        bannerList.add(bannerModel);
                    }
                }
                // An empty or null response hides the carousel instead of starting it with no
                // pages.
                if (bannerList.size() > 0) {
                    rlAdView.setVisibility(View.VISIBLE);
                    viewPager.start(getActivity(), bannerList, 3000, ovalLayout, "MainActivity");
                } else {
                    rlAdView.setVisibility(View.GONE);
                }
                // Both this chain and the cinema-detail chain call finishRefresh; whichever ends
                // second has no further effect on the spinner.
                refreshLayout.finishRefresh();
            }
        }, map);
    }

    private void getCinemaDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cinemaCode", cinemaCode);//影院编码
        apiRequest.getCinemaDetailData(new UIHandler<DaDiCinemaDetailModel>() {
            @Override
            public void onError(APIResult<DaDiCinemaDetailModel> result) {
                llNoMemberTransData.setVisibility(View.VISIBLE);
                tvMoreTrans.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(APIResult<DaDiCinemaDetailModel> result) throws Exception {
                DaDiCinemaDetailModel cinemaDetailModel = result.getData();
                // On success the detail is stored in APIRequest because getTranBiz reads its
                // longitude and latitude from there. The "more" button is shown here, but
                // getTranBiz may hide it again, and that call ends the refresh in this branch.
                if (cinemaDetailModel != null) {
                    tvMoreTrans.setVisibility(View.VISIBLE);
                    apiRequest.setCinemaDetailModel(result.getData());
                    getTranBiz();
                } else {
                    llNoMemberTransData.setVisibility(View.VISIBLE);
                    tvMoreTrans.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                }
            }
        }, map);

    }

    /**
     * 获取转让商家列表
     */
    private void getTranBiz() {
        // A raw map is used, and each value is built with "" + so that a null becomes the text
        // "null" instead of failing.
        Map map = new HashMap();
        map.put("cinemaCode", "" + cinemaCode);
        map.put("l", "6");
        map.put("p", "1");
        // Location parameters are sent only when a cinema detail is stored. The city comes from
        // the APIRequest cinema model, not from the cinema field cached in initView.
        if (apiRequest.getCinemaDetailModel() != null) {
            map.put("cityCode", "" + apiRequest.getCinemaModel().getCityId());
            map.put("lng", "" + apiRequest.getCinemaDetailModel().getLongitude());
            map.put("lat", "" + apiRequest.getCinemaDetailModel().getLatitude());
        }
        apiRequest.getTransBizListNew(new UIHandler<List<DaDiTransBizModel>>() {
            @Override
            public void onError(APIResult<List<DaDiTransBizModel>> result) {
                llNoMemberTransData.setVisibility(View.VISIBLE);
                tvMoreTrans.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(APIResult<List<DaDiTransBizModel>> result) throws Exception {
                // mData is replaced by the response list, which may be null. acceptCoupon, the
                // AcceptCouponBus handler and refresh() all work on this latest list.
                mData = result.getData();
                if (mData != null && mData.size() > 0) {
                    llNoMemberTransData.setVisibility(View.GONE);
                    adapter.notifyRefresh(mData);
                    tvMoreTrans.setVisibility(View.VISIBLE);
                } else {
                    // An empty list is passed instead of the null or empty response so that the
                    // adapter drops any old rows.
                    adapter.notifyRefresh(new ArrayList<DaDiTransBizModel>());
                    llNoMemberTransData.setVisibility(View.VISIBLE);
                    tvMoreTrans.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
            }
        }, map);
    }

    public void refresh() {
        // Rows are cleared at once so stale merchants vanish while the new request runs. Before
        // initView has run, both fields are null and this method does nothing.
        if (mData != null) {
            mData.clear();
            adapter.notifyRefresh(mData);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void clickAccept(DaDiTransBizModel model, int index) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (LoginManager.getInstance().isLogin()) {
            // Rights with applyRageInt 2 are refused locally for userType 2 with the same tip that
            // acceptCoupon shows for codes 1070001 and 1070002, so no request is sent.
            if (model.getApplyRageInt() == 2 && LoginManager.getInstance().getUserEntity().getUserType() == 2) {
                DialogUtil.showTwoBtnTip(getActivity(), "该权益只有U+会员才能领取", "MemberFragment");
                return;
            }
            // A request is sent only while uses remain; e.g. a limit of 3 with 3 used gives 0, so
            // the tap does nothing.
            if ((model.getLimitCount() - model.getUseCount()) > 0) {
                acceptCoupon(model, index);
            }
        } else {
            IntentUtil.gotoLoginActivity(getActivity(), true);
        }
    }

    public void acceptCoupon(DaDiTransBizModel item, int index) {
        // The loading dialog is closed in both callbacks.
        showLoading("领取中...");
        Map<String, String> map = new HashMap<>();
        map.put("goodsCode", item.getGoodsCode());//商品ID
        apiRequest.acceptCouponNew(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                Log.i("getresult", "onError: " + new Gson().toJson(result));
                if (TextUtils.equals(result.getCode(), "1070001") || TextUtils.equals(result.getCode(), "1070002")) {
                    DialogUtil.showTwoBtnTip(getActivity(), "该权益只有U+会员才能领取", "MemberFragment");
                } else {
                    DialogUtil.showOneBtnTip(getActivity(), result.getResponseMsg());
                }
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                Log.i("getresult", "onsuccess: " + new Gson().toJson(result));
                // The count is raised locally instead of reloading the list; e.g. useCount 1
                // becomes 2, and with a limit of 2 the next clickAccept then ignores the tap.
                if (mData != null && mData.size() > index) {
                    int useCount = mData.get(index).getUseCount();
                    mData.get(index).setUseCount(useCount + 1);
                    adapter.notifyRefresh(mData);
                }
                DialogUtil.showTwoBtnTip(getActivity(), "领取成功", "MemberFragment");
            }
        }, map);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtil.isFastClick()) {
            // Every exit from this method calls the tracking helper, so each early return repeats
            // it.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        DaDiTransBizModel defaultBannerBusiness = (DaDiTransBizModel) parent.getItemAtPosition(position);
        // The header row was added without data, so a tap on it yields a null item and returns
        // here.
        if (defaultBannerBusiness == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position - 2);//注意这里position要减2，因为有个headerview，相当于listview中有两个view
        bundle.putSerializable("DaDiTransBizModel", defaultBannerBusiness);
        toActivity(TransBizDetailActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMember://会员
                // A fast click breaks out of the switch but still reaches the tracking call after
                // it.
                if (ClickUtil.isFastClick()) {
                    break;
                }
                if (LoginManager.getInstance().isLogin()) {
                    IntentUtil.gotoCardMallPage(getActivity(), null, false);
                } else {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }
                break;
            case R.id.ivCoupon://优惠券
                if (ClickUtil.isFastClick()) {
                    break;
                }
                if (LoginManager.getInstance().isLogin()) {
                    IntentUtil.gotoCouponPage(getActivity(), 0);
                } else {
                    IntentUtil.gotoLoginActivity(getActivity(), true);
                }
                break;
            case R.id.tvMoreTrans://更多转让商家
                if (ClickUtil.isFastClick()) {
                    break;
                }
                toActivity(TransBizActivityNew.class);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel timer runs only while the fragment is resumed. viewPager is null until the
        // lazy set-up runs, so both helpers check for it.
        startScroll();
    }

    @Override
    public void onPause() {
        stopScroll();
        super.onPause();
    }

    public void startScroll() {
        if (viewPager != null) {
            viewPager.startTimer();
        }
    }

    public void stopScroll() {
        if (viewPager != null) {
            viewPager.stopTimer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, so registration is checked first to avoid registering twice.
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
    public void onReceiveMsg(DadiCinemaModel busCinemaModel) {
        try {
            // The new code is stored before the views are touched. If the header is not built yet,
            // the exception from rlAdView is caught and printed, and initView later reads the code
            // from APIRequest again.
            cinemaCode = busCinemaModel.getUnifiedCode();
            //切换影院后先隐藏，防止未获取到数据时影响其他的显示
            rlAdView.setVisibility(View.GONE);
            llNoMemberTransData.setVisibility(View.GONE);
            tvMoreTrans.setVisibility(View.GONE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        try {
            // Before the header exists there is nothing to reset or reload, so the event is
            // ignored.
            if (rlAdView == null) {
                return;
            }
            rlAdView.setVisibility(View.GONE);
            llNoMemberTransData.setVisibility(View.GONE);
            tvMoreTrans.setVisibility(View.GONE);
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AcceptCouponBus couponBus) {
        try {
            if (adapter == null || mData == null) {
                return;
            }
            // The event's position is used as an index into mData and gets the same local
            // increment as a successful acceptCoupon; an index past the end is ignored.
            int index = couponBus.getPosition();
            if (mData != null && mData.size() > index) {
                int useCount = mData.get(index).getUseCount();
                mData.get(index).setUseCount(useCount + 1);
                adapter.notifyRefresh(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
