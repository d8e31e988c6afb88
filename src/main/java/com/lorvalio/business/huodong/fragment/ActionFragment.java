/*
 * Shows a paged, pull-to-refresh list of activities for the current cinema. The list is built once
 * the fragment has both a view and is visible. initView sets up a refresh layout whose refresh and
 * load-more callbacks set isRefresh and pageIndex, then call loadData. loadData checks the network
 * and asks APIRequest for one page. The success handler either replaces or extends the shared
 * mData list, advances pageIndex, and switches between the list and LoadErrorView. Cinema-switch
 * events on EventBus and the error view's retry button both restart from page one through refresh.
 */
package com.lorvalio.business.huodong.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.acitivity.TransBizActivity;
import com.lorvalio.business.huodong.adapter.ActionAdapter;
import com.lorvalio.model.entity.action.ActionModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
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

public class ActionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    //fragment

    private View view;
    private LayoutInflater inflater;

    //数据

    private List<ActionModel> mData;

    //错误类

    private LoadErrorView mErrorView;

    //列表

    private ActionAdapter actionAdapter;
    private ListView mListView;
    /**
     * Set true only in onCreateView, so lazyLoad does nothing before the layout has been inflated.
     */
    private boolean isPrepared;
    private boolean fristLoad = true;//是否第一次加载
    RefreshLayout refreshLayout;
    private boolean isRefresh;//刷新
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only when a page actually
     * returns items.
     */
    private int pageIndex;
    private APIRequest apiRequest;

    //影院数据

    private DadiCinemaModel cinema;
    /**
     * Sent to TransBizActivity. It is first filled from the APIRequest cinema model, then replaced
     * by cinema-switch events.
     */
    private String cinemaCode;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_action, container, false);
        this.inflater = inflater;
        isPrepared = true;
        // Resetting fristLoad lets a recreated view be built again, and calling lazyLoad here
        // covers a fragment that is already visible when its view is created.
        fristLoad = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Builds each view at most once: the view must exist, the fragment must be visible, and
        // fristLoad must still be true. Clearing fristLoad before initView keeps later visibility
        // changes from rebuilding the list.
        if (!isPrepared || !isVisible || !fristLoad) {
            return;
        }
        fristLoad = false;
        initView();
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        // Appending "" makes this a String, so a null code becomes the text "null". cinema itself
        // must not be null here.
        cinemaCode = cinema.getUnifiedCode()+"";
        apiRequest = APIRequest.getInstance();


        mListView = (ListView) view.findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) view.findViewById(R.id.error_view);
        mErrorView.setRefreshClick(this);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        isRefresh = true;
                        // A pull-down always starts again from page 1, while load-more keeps
                        // pageIndex so the following page is requested.
                        pageIndex = 1;
                        loadData();
                    }
                }
        );
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                loadData();
            }
        });
        // mData stays null until this point, which is why refresh checks it before clearing.
        mData = new ArrayList<>();
        actionAdapter = new ActionAdapter(getActivity(), mData);
        mListView.setAdapter(actionAdapter);
        mListView.setOnItemClickListener(this);
        // refresh calls autoRefresh, which fires the onRefresh listener above and loads page 1.
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times for one view, and EventBus rejects a second registration of
        // the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apiRequest = null;
        EventBus.getDefault().unregister(this);
    }

    //切换影院

    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel event) {
        try {
            // Only cinemaCode changes here; the cinema field read in initView keeps its old value.
            // Exceptions are caught so a bad event cannot crash the main-thread subscriber.
            cinemaCode = event.getUnifiedCode();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Empties the visible list at once, before the new page arrives. The null checks let this
        // run before initView, in which case nothing is loaded.
        if (mData != null) {
            mData.clear();
            actionAdapter.notifyRefresh(mData);
        }
        pageIndex = 1;
        isRefresh = true;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons ignore rapid repeat taps through ClickUtil.isFastClick.
            case R.id.ivTransBiz:
                if (!ClickUtil.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cinemaCode", cinemaCode);
                    toActivity(TransBizActivity.class, bundle);
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    refresh();
                }
                break;
        }
        // Click tracking runs for every view id, including ones the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionModel actionModel = (ActionModel) parent.getItemAtPosition(position);
        if (null == actionModel) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("activityname", TextUtils.isEmpty(actionModel.getTitle()) ? "" : actionModel.getTitle());
        UmengUtil.onEvent(getActivity(), "advertise_D", map);
        UmengUtil.onEvent(getActivity(), "lookListActivity_D");

        // Compares server time against the item's window. For example, with a server time of 1000,
        // a start of 2000 gives "not started". A start of 500 with an end of 1500 opens the
        // activity. A start of 500 with an end of 900 gives "ended".
        if (HeartUtil.getServiceCurrTime() - actionModel.getStartTime() < 0) {
            DialogUtil.showOneBtn(getActivity(), "温馨提示", "活动尚未开始", "确定", "ActionFragment");
        } else {
            if (HeartUtil.getServiceCurrTime() - actionModel.getEndTime() < 0) {
                ADJumpUtil.jumpActionList(getActivity(), actionModel);
            } else {
                DialogUtil.showOneBtn(getActivity(), "温馨提示", "活动已经结束", "确定", "ActionFragment");
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 异步获取活动信息
     */

    private void loadData() {
        if (!isNetworkAvailable()) {
            // Each branch must finish the matching animation, otherwise the refresh header or
            // load-more footer keeps spinning.
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            getActionData();
        }
    }

    private void getActionData() {
        Map<String, String> map = new HashMap<>();
        // Sends pageIndex under key p and the constant 5 under key l.
        map.put("p", pageIndex + "");
        map.put("l", "5");
        apiRequest.getActionData(new UIHandler<List<ActionModel>>() {
            @Override
            public void onError(APIResult<List<ActionModel>> apiResult) {
                // Failure hides the list even if earlier pages were already showing.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                mErrorView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mErrorView.showError(TextUtils.isEmpty(apiResult.getResponseMsg()) ? "服务器异常，请稍后重试..." : apiResult.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<List<ActionModel>> apiResult) throws Exception {
                List<ActionModel> models = apiResult.getData();
                // An empty or null load-more page only shows a toast and leaves the list and
                // pageIndex unchanged. An empty refresh still goes on to the no-data view.
                if (!isRefresh && (models == null || models != null && models.size() == 0)) {
                    ToastUtil.show("没有更多数据了...");
                } else {
                    if (isRefresh) {
                        // A pull-down does not clear the list beforehand, so old items stay
                        // visible until this point.
                        mData.clear();
                        actionAdapter.notifyRefresh(mData);
                    }
                    if(models != null && models.size() > 0){
                        // Advancing only after items arrive means an empty page is retried next
                        // time. For example, a refresh loads page 1 and sets pageIndex to 2, so
                        // the next load-more asks for page 2.
                        pageIndex++;
                        mData.addAll(models);
                    }
                    // After a refresh that returned nothing, mData is empty, so the "暂无活动" view
                    // replaces the list.
                    if (mData.size() > 0) {
                        mErrorView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        actionAdapter.notifyRefresh(mData);
                    } else {
                        mErrorView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mErrorView.showNoData("暂无活动", 1);
                    }
                }
                // Finishing happens after the list update, so the spinner stops only once the new
                // items are in place.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, map);
    }
}
