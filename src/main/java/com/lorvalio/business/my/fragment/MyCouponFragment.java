/*
 * Shows one category of the user's coupons in a pull-to-refresh list that loads ten records per
 * page, with the category taken from the "type" argument (0 to 4). Creating the view configures
 * the list and calls refresh(), which resets paging and puts the list into its refreshing state,
 * so the pull-down listener runs loadData(). loadData() calls the endpoint for the current type
 * with the page number. The result goes to successHandle, which appends rows and advances the
 * page, or to errorHandle. Login and binding events from EventBus start a new refresh().
 */
package com.lorvalio.business.my.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.my.activity.MyHistoryCouponActivity;
import com.lorvalio.business.my.adapter.MyCouponAdapter;
import com.lorvalio.model.entity.eventbus.BindVerchurBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiRecieveCouponModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.google.gson.Gson;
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
 * @Description:我的优惠券
 */
public class MyCouponFragment extends BaseFragment implements View.OnClickListener {
    private APIRequest apiRequest = null;
    private View view;
    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;
    private MyCouponAdapter adapter;
    private int type;//0:影票券，1:卖品券，2:优惠券，3:已使用优惠券，4:已过期优惠券
    private List<DaDiCouponModel> mCouponList;
    /**
     * Accumulates every loaded page and is the list given to the adapter; it is assigned only in
     * initView and is otherwise cleared or extended in place, so the adapter keeps the same
     * reference.
     */
    private List<DaDiCouponModel> mData;
    /**
     * The 1-based page sent as "p" in the next request; refresh and pull-down set it to 1, and
     * successHandle advances it only when a page returns rows.
     */
    private int pageIndex;
    /**
     * True when the pending request should replace the list (refresh or pull-down) and false for a
     * pull-up append; both result handlers branch on it.
     */
    private boolean isRefresh;
    private RelativeLayout rlUseHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon, container, false);
        initView();
        return view;
    }

    /**
     * Loading starts from initView through refresh() instead of this hook.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        Bundle bundle = getArguments();
        // Without arguments the fragment falls back to type 0.
        type = bundle != null ? bundle.getInt("type") : 0;
        apiRequest = APIRequest.getInstance();
        rlUseHistory = (RelativeLayout) view.findViewById(R.id.rlUseHistory);
        mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) view.findViewById(R.id.error_view);
        mErrorView.setRefreshClick(this);
        mData = new ArrayList<DaDiCouponModel>();
        adapter = new MyCouponAdapter(getActivity(), mData);
        rlUseHistory.setVisibility(View.VISIBLE);
        // The adapter type is the fragment type plus one (0 gives 1, up to 4 gives 5); types 3 and
        // 4 also hide the history entry, and any other type leaves the adapter type unset.
        if (type == 0) {
            adapter.setType(1);
        } else if (type == 1) {
            adapter.setType(2);
        } else if (type == 2) {
            adapter.setType(3);
        } else if (type == 3) {
            rlUseHistory.setVisibility(View.GONE);
            adapter.setType(4);
        } else if (type == 4) {
            rlUseHistory.setVisibility(View.GONE);
            adapter.setType(5);
        }
        mListView.setAdapter(adapter);
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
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
        // Runs after the refresh listener is installed, because the refreshing state started here
        // is what reaches loadData().
        refresh();
        rlUseHistory.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once in the fragment's life, and EventBus rejects registering
        // the same subscriber twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus message) {
        if (message.isLogin()) {
            refresh();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(BindVerchurBus message) {
        if (message.isSuccess()) {
            refresh();
        }
    }

    /**
     * With no network it shows the error view's connection message and sends nothing. Otherwise it
     * picks one of five endpoints by type; any other type sends no request.
     */
    private void loadData() {
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("p", pageIndex + "");
            // Page size is fixed at 10 records.
            params.put("l", "10");
            if (type == 0) {
                apiRequest.getTicketEnable(new UIHandler<DaDiRecieveCouponModel>() {
                    @Override
                    public void onSuccess(APIResult<DaDiRecieveCouponModel> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<DaDiRecieveCouponModel> result) {
                        errorHandle(result);
                    }
                }, params);
            } else if (type == 1) {
                apiRequest.getGoodsEnable(new UIHandler<DaDiRecieveCouponModel>() {
                    @Override
                    public void onSuccess(APIResult<DaDiRecieveCouponModel> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<DaDiRecieveCouponModel> result) {
                        errorHandle(result);
                    }
                }, params);

            } else if (type == 2) {
                apiRequest.getDifferentTradesEnable(new UIHandler<DaDiRecieveCouponModel>() {
                    @Override
                    public void onSuccess(APIResult<DaDiRecieveCouponModel> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<DaDiRecieveCouponModel> result) {
                        errorHandle(result);
                    }
                }, params);
            } else if (type == 3) {
                apiRequest.getUsedVoucher(new UIHandler<DaDiRecieveCouponModel>() {
                    @Override
                    public void onSuccess(APIResult<DaDiRecieveCouponModel> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<DaDiRecieveCouponModel> result) {
                        errorHandle(result);
                    }
                }, params);
            } else if (type == 4) {
                apiRequest.getOverDue(new UIHandler<DaDiRecieveCouponModel>() {
                    @Override
                    public void onSuccess(APIResult<DaDiRecieveCouponModel> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<DaDiRecieveCouponModel> result) {
                        errorHandle(result);
                    }
                }, params);
            }
        }
    }

    private void successHandle(APIResult<DaDiRecieveCouponModel> result) {
        DaDiRecieveCouponModel newCoupons = result.getData();
        // Writes the whole response, serialized with Gson, to logcat under the tag "CouponDebug".
        Log.i("CouponDebug", "successHandle: " + new Gson().toJson(newCoupons));
        mCouponList = newCoupons.getRecords();
        // The outer test passes for a refresh, or for any non-empty page. For example, a refresh
        // returning 10 records moves pageIndex from 1 to 2 and replaces mData. A pull-up with p=2
        // returning 3 records moves it to 3 and appends them, giving 13 rows. A later empty
        // pull-up fails the test and only shows a toast.
        if (isRefresh || (mCouponList != null && (mCouponList != null && mCouponList.size() > 0))) {
            if (mCouponList != null && mCouponList.size() > 0) {
                pageIndex++;
                if (isRefresh) {
                    mData.clear();
                }
                mErrorView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mData.addAll(mCouponList);
            } else {
                // This branch is reached only by an empty refresh, where pageIndex is still 1. The
                // list is then swapped for a no-data message chosen by type.
                if (pageIndex == 1) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        mErrorView.showNoData("您暂无影票券", 2);
                    } else if (type == 1) {
                        mErrorView.showNoData("您暂无卖品券", 2);
                    } else if (type == 2) {
                        mErrorView.showNoData("您暂无优惠券", 2);
                    } else if (type == 3) {
                        mErrorView.showNoData("您暂无已使用优惠券", 2);
                    } else if (type == 4) {
                        mErrorView.showNoData("您暂无已过期优惠券", 2);
                    }
                }
            }
            adapter.notifyRefresh(mData);
        } else {
            ToastUtil.show("没有更多数据了...");
        }
        // Runs on every outcome so the header or footer spinner stops.
        mListView.onRefreshComplete();
    }

    private void errorHandle(APIResult<DaDiRecieveCouponModel> result) {
        // mData is created in initView, so after that the branches depend on isRefresh. A failed
        // refresh replaces the list with the error view. A failed pull-up keeps the loaded rows
        // and shows the server message as a toast.
        if (isRefresh || (!isRefresh && mData == null)) {
            mListView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        } else if (!isRefresh && mData != null) {
            ToastUtil.show(result.getResponseMsg());
        }
        // The error view gets the message in both cases, even when it stays hidden.
        mErrorView.showError(result.getResponseMsg());
        mListView.onRefreshComplete();
    }

    public void refresh() {
        // Clearing and notifying empties the visible list at once, before the new first page
        // arrives.
        if (mData != null) {
            mData.clear();
            adapter.notifyRefresh(mData);
        }
        isRefresh = true;
        pageIndex = 1;
        // The library ignores setRefreshing while it is already refreshing, so any pending refresh
        // is closed first to make sure this one starts and reaches onPullDownToRefresh.
        mListView.onRefreshComplete();
        mListView.setRefreshing(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // ClickUtil.isFastClick filters rapid repeat taps. Retry reloads from page 1 when logged
        // in and otherwise opens the login screen. The history row opens MyHistoryCouponActivity.
        switch (v.getId()) {
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        refresh();
                    } else {
                        IntentUtil.gotoLoginActivity(getActivity(), false);
                    }
                }
                break;
            case R.id.rlUseHistory:
                if (!ClickUtil.isFastClick()) {
                    toActivity(MyHistoryCouponActivity.class);
                }
                break;
        }
        // Runs after the switch, so every click is reported to Sensors Analytics, including
        // filtered ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
