/*
 * Shows the user's "want to see" (type 0) or "seen" (type 1) film records in a pull-to-refresh
 * list that loads ten records per page. initView calls refresh(), which resets paging and starts
 * the list's refreshing state, so the pull-down listener runs loadData(). loadData() calls the
 * endpoint for the type. successHandle appends rows and advances the page, and errorHandle shows
 * an error. While this fragment is visible, both handlers also pass the server's total to the host
 * MyViewingRecordActivity. Login and binding events trigger a fresh refresh().
 */
package com.lorvalio.business.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.my.activity.MyViewingRecordActivity;
import com.lorvalio.business.my.adapter.MyViewRecordAdapter;
import com.lorvalio.model.entity.eventbus.BindVerchurBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiViewRecordModel;
import com.lorvalio.utils.ClickUtil;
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
 * @Description:观影记录
 */
public class MyViewingRecordFragment extends BaseFragment implements View.OnClickListener {
    private APIRequest apiRequest = null;
    private View view;
    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;
    private MyViewRecordAdapter adapter;
    /**
     * Tracks the BaseFragment visibility callbacks, so only the fragment on screen reports its
     * total to the host activity.
     */
    private boolean visible;
    private int type;//0:想看，1看过
    private List<DaDiViewRecordModel> mViewRecordList;
    /**
     * Holds every loaded page and is the list the adapter was built with; it is cleared or
     * extended in place and never reassigned.
     */
    private List<DaDiViewRecordModel> mData;
    /**
     * The 1-based page to request next; it is reset to 1 by refresh or pull-down and advanced only
     * when a page returns rows.
     */
    private int pageIndex;
    /**
     * True when the next result replaces the list, false for a pull-up append.
     */
    private boolean isRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_record, container, false);
        initView();
        return view;
    }

    @Override
    protected void onVisible() {
        visible = true;
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        visible = false;
        super.onInvisible();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        Bundle bundle = getArguments();
        // Missing arguments mean type 0.
        type = bundle != null ? bundle.getInt("type") : 0;
        apiRequest = APIRequest.getInstance();
        mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) view.findViewById(R.id.error_view);
        mErrorView.setRefreshClick(this);
        mData = new ArrayList<DaDiViewRecordModel>();
        adapter = new MyViewRecordAdapter(getActivity(), mData);
        // Adapter type is the fragment type plus one; other values leave it unset.
        if (type == 0) {
            adapter.setType(1);
        } else if (type == 1) {
            adapter.setType(2);
        }
        mListView.setAdapter(adapter);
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
        // Called after the listener is set, since the refreshing state it starts is what calls
        // loadData().
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked because onStart may run again, and EventBus rejects a second registration of the
        // same object.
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

    private void loadData() {
        // Without network it shows the connection message instead of requesting; otherwise type 0
        // and type 1 use different endpoints with page "p" and size "l" of 10.
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("p", pageIndex + "");
            params.put("l", "10");
            if (type == 0) {
                apiRequest.getWantSeeList(new UIHandler<List<DaDiViewRecordModel>>() {
                    @Override
                    public void onSuccess(APIResult<List<DaDiViewRecordModel>> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<List<DaDiViewRecordModel>> result) {
                        errorHandle(result);
                    }
                }, params);
            } else if (type == 1) {
                apiRequest.getHasSeeList(new UIHandler<List<DaDiViewRecordModel>>() {
                    @Override
                    public void onSuccess(APIResult<List<DaDiViewRecordModel>> result) throws Exception {
                        successHandle(result);
                    }

                    @Override
                    public void onError(APIResult<List<DaDiViewRecordModel>> result) {
                        errorHandle(result);
                    }
                }, params);
            }
        }
    }

    private void successHandle(APIResult<List<DaDiViewRecordModel>> result) {
        mViewRecordList = result.getData();
        // Requires the host to be MyViewingRecordActivity; the total comes from the response, not
        // from the rows loaded so far.
        if (visible) {
            ((MyViewingRecordActivity) getActivity()).setTotalNum(result.getTotal());
        }
        // A refresh, or any non-empty page, updates the list. For example, a first page of 10
        // moves pageIndex from 1 to 2, and a pull-up returning 4 more makes 14 rows with pageIndex
        // 3. An empty pull-up only shows a toast.
        if (isRefresh || (mViewRecordList != null && (mViewRecordList != null && mViewRecordList.size() > 0))) {
            if (mViewRecordList != null && mViewRecordList.size() > 0) {
                pageIndex++;
                if (isRefresh) {
                    mData.clear();
                }
                mErrorView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mData.addAll(mViewRecordList);
            } else {
                // Only an empty refresh gets here, with pageIndex still 1, so the list is replaced
                // by the no-data text for the type.
                if (pageIndex == 1) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        mErrorView.showNoData("您暂无想看影片", 2);
                    } else if (type == 1) {
                        mErrorView.showNoData("您暂无已看影片", 2);
                    }
                }
            }
            adapter.notifyRefresh(mData);
        } else {
            ToastUtil.show("没有更多数据了...");
        }
        // Always stops the refresh indicator, whichever branch ran.
        mListView.onRefreshComplete();
    }

    private void errorHandle(APIResult<List<DaDiViewRecordModel>> result) {
        // The host's total is updated from the failed response as well, while this fragment is
        // visible.
        if (visible) {
            ((MyViewingRecordActivity) getActivity()).setTotalNum(result.getTotal());
        }
        // A failed refresh hides the list behind the error view. A failed pull-up keeps the rows
        // and shows the message as a toast. showError then fills the error view either way.
        if (isRefresh || (!isRefresh && mData == null)) {
            mListView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        } else if (!isRefresh && mData != null) {
            ToastUtil.show(result.getResponseMsg());
        }
        mErrorView.showError(result.getResponseMsg());
        mListView.onRefreshComplete();
    }

    public void refresh() {
        if (mData != null) {
            // Unlike the coupon list, the adapter is not notified here, so rows already shown
            // remain until successHandle calls notifyRefresh.
            mData.clear();
        }
        isRefresh = true;
        pageIndex = 1;
        // Ends any running refresh first, because setRefreshing has no effect while the list is
        // already refreshing.
        mListView.onRefreshComplete();
        mListView.setRefreshing(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // tvRefresh reloads when logged in and otherwise opens login; isFastClick drops rapid
        // repeat taps. Tracking runs for every click.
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
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
