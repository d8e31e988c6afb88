/*
 * Shows a paged list of deals near the cinema held by APIRequest, loaded ten at a time through
 * pull-to-refresh, and lets a logged-in user claim a deal or open its detail screen. Pull-down
 * resets pageIndex to 1 and replaces the list; pull-up appends the next page, and each successful
 * non-empty page advances pageIndex. A successful claim bumps that item's used count locally and
 * posts an AcceptCouponBus event, while onReceiveMsg applies claim events from elsewhere to the
 * same mData. The EventBus subscription is kept between onStart and onDestroy.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.MemberTransBizAdapter;
import com.lorvalio.business.home.interfc.IClickHomeMemberTransBiz;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.AcceptCouponBus;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * 周边优惠
 */
public class TransBizActivityNew extends BaseActivity implements View.OnClickListener, IClickHomeMemberTransBiz, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    private MemberTransBizAdapter adapter;
    private List<DaDiTransBizModel> mData;

    /**
     * Next page to request, starting at 1; it only advances after a page returns data, so an empty
     * or failed load retries the same page.
     */
    private int pageIndex = 1;
    private APIRequest apiRequest;

    private LoadErrorView mErrorView;
    /**
     * Tells the pending load whether its result replaces mData (true) or is appended to it
     * (false).
     */
    private boolean isRefresh;

    private DadiCinemaModel cinema;
    private String cinemaCode;
    // 正在发送本页自己的领取消息
    private boolean postingOwnAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transbiz_new);
        initView();
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();

        cinema = apiRequest.getCinemaModel();
        // cinemaCode is read once here, so later requests keep using this cinema even if the
        // shared model changes.
        cinemaCode = cinema.getUnifiedCode();

        setTitle("周边优惠");
        setTitleLeftBtn("", this);

        mErrorView = (LoadErrorView) findViewById(R.id.error_view);
        mErrorView.setRefreshClick(this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mData = new ArrayList<DaDiTransBizModel>();
        adapter = new MemberTransBizAdapter(this, mData);
        adapter.setType(2);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        // BOTH enables pull-down for reload and pull-up for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                loadData();
            }
        });

        //显示加载状态
        refresh();
    }

    /**
     * 重新加载数据
     */
    public void refresh() {
        //清除数据
        if (mData != null)
            mData.clear();
        // Resetting state before setRefreshing puts the list into its refreshing state, and
        // initView depends on this to load the first page, since nothing else calls loadData on
        // creation.
        pageIndex = 1;
        isRefresh = true;
        mListView.onRefreshComplete();
        mListView.setRefreshing(true);
    }

    private void loadData() {
        // With no network the error view replaces the list and no request is sent, so pageIndex
        // and mData stay as they were.
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            getTranBiz();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvRefresh://刷新
                // The error view's retry button reuses whatever isRefresh and pageIndex the last
                // attempt left.
                if (!ClickUtil.isFastClick())
                    loadData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void clickAccept(DaDiTransBizModel bizModel, int position) {
        if (ClickUtil.isFastClick())
            return;
        if (LoginManager.getInstance().isLogin()) {
            // A deal whose apply range is 2 is refused up front for a user whose type is 2, before
            // any request.
            if (bizModel.getApplyRageInt() == 2 && LoginManager.getInstance().getUserEntity().getUserType() == 2) {
                DialogUtil.showTwoBtnTip(this, "该权益只有U+会员才能领取", "TransBizActivityNew");
                return;
            }

            // Only claims when quota remains, e.g. limit 3 and used 3 gives 0 and the tap is
            // ignored without a message.
            if (bizModel.getLimitCount() - bizModel.getUseCount() > 0) {
                acceptCoupon(bizModel, position);
            }
        } else {
            IntentUtil.gotoLoginActivity(this, false);
        }
    }



    public void acceptCoupon(DaDiTransBizModel bizModel, final int position) {
        showLoading("领取中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsCode", bizModel.getGoodsCode());//券的唯一编码
        apiRequest.acceptCouponNew(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                // These two result codes get the same membership dialog that clickAccept shows;
                // any other error shows the server's message.
                if (TextUtils.equals(result.getCode(), "1070001") || TextUtils.equals(result.getCode(), "1070002")) {  // 非会员
                    DialogUtil.showTwoBtnTip(TransBizActivityNew.this, "该权益只有U+会员才能领取", "TransBizActivityNew");
                } else {
                    String responseMsg = result.getResponseMsg();
                    DialogUtil.showOneBtnTip(TransBizActivityNew.this, responseMsg);
                }
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                //使已领取数量+1
                if (mData.size() > position) {
                    int userCount = mData.get(position).getUseCount();
                    mData.get(position).setUseCount(userCount + 1);
                    adapter.notifyRefresh(mData);
                    //发送已领取消息 指定位置的
                    postingOwnAccept = true;
                    try {
                        EventBus.getDefault().post(new AcceptCouponBus(mData.get(position), position));
                    } finally {
                        // Cleared in finally so a failing post cannot leave the flag set and block
                        // later events.
                        postingOwnAccept = false;
                    }
                }
                DialogUtil.showTwoBtnTip(TransBizActivityNew.this, "领取成功", "TransBizActivityNew");
            }
        }, map);
    }


    public void goToCouponPage() {
        IntentUtil.gotoCouponPage(this, 2);
    }

    public void goToOpenCard() {
        IntentUtil.gotoCardMallPage(this, null, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every return path still reports the click to the analytics helper.
        if (ClickUtil.isFastClick()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        DaDiTransBizModel model = (DaDiTransBizModel) parent.getItemAtPosition(position);
        if (model == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Bundle bundle = new Bundle();
        // Subtracting one turns the list position, which counts the pull-to-refresh header row,
        // into the index in mData, matching the positions used by claim events.
        bundle.putInt("position", position - 1);
        bundle.putSerializable("DaDiTransBizModel", model);
        toActivity(TransBizDetailActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 获取周边优惠列表
     */
    private void getTranBiz() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cinemaCode", "" + cinemaCode);//代表影院编号
        map.put("p", "" + pageIndex);
        // Page size is fixed at 10 items.
        map.put("l", "10");
        // City and coordinates are only sent when the cinema detail model is present; otherwise
        // the request carries just cinema and paging.
        if (apiRequest.getCinemaDetailModel() != null) {
            map.put("cityCode", "" + apiRequest.getCinemaModel().getCityId());//城市id
            map.put("lng", "" + apiRequest.getCinemaDetailModel().getLongitude());//影院经纬度
            map.put("lat", "" + apiRequest.getCinemaDetailModel().getLatitude());//影院经纬度
        }
        apiRequest.getTransBizListNew(new UIHandler<List<DaDiTransBizModel>>() {
            @Override
            public void onError(APIResult<List<DaDiTransBizModel>> result) {
                mErrorView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                String responseMsg = result.getResponseMsg();
                // An empty server message falls back to a generic retry text.
                String errorMsg = TextUtils.isEmpty(responseMsg) ? "服务器异常，请稍后重试..." : responseMsg;
                mErrorView.showError(errorMsg);
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(APIResult<List<DaDiTransBizModel>> result) throws Exception {
                List<DaDiTransBizModel> tempData = result.getData();
                // An empty pull-up means no more pages: only a toast is shown and the list and
                // pageIndex are untouched.
                if (!isRefresh && (tempData == null || (tempData != null && tempData.size() == 0))) {
                    ToastUtil.show("没有更多数据了...");
                } else {
                    if (tempData != null && tempData.size() > 0) {
                        // e.g. a pull-down returning 10 items sets pageIndex from 1 to 2 and
                        // replaces mData; the next pull-up asks for page 2 and appends.
                        pageIndex++;
                        if (isRefresh) {
                            // Needed for pull-down, which unlike refresh() does not clear mData
                            // before the request.
                            mData.clear();
                        }
                        mData.addAll(tempData);
                        mErrorView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        adapter.notifyRefresh(mData);
                    } else {
                        // An empty reload shows the no-data view, since isRefresh means pageIndex
                        // is still 1 here.
                        if (pageIndex == 1) {
                            mErrorView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mErrorView.showNoData("当前影院暂无周边优惠", 1);
                        }
                    }
                }
                // Ends the pull animation on every success branch, including the toast one.
                mListView.onRefreshComplete();
            }
        }, map);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 使用eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering stops onReceiveMsg from touching the adapter after the activity is
            // gone.
            EventBus.getDefault().unregister(this);
            this.apiRequest = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    // 接收领取成功消息
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2, sticky = false)
    public void onReceiveMsg(AcceptCouponBus sonBus) {
        // Drops events while this activity is posting its own claim, and if the list is not set up
        // yet.
        if (adapter == null || mData == null || postingOwnAccept)
            return;
        //获取领取的位置
        int position = sonBus.getPosition();
        //刷新列表当前已领取数量
        if (mData != null && mData.size() > position) {
            int userCount = mData.get(position).getUseCount();
            mData.get(position).setUseCount(userCount + 1);
            adapter.notifyRefresh(mData);
        }
    }

}
