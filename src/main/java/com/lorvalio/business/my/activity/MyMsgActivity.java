/*
 * Lists the user's messages with paged loading driven by a pull-to-refresh list. refresh() resets
 * the page to 1, marks the next load as a refresh and puts the list into its refreshing state;
 * pull-down then reloads page 1, while pull-up requests the next page. loadData shows an error
 * view when offline, otherwise requests ten messages per page, and its callback replaces or
 * appends to mData, advances pageIndex and pushes the list to the adapter. Tapping a message hands
 * it to ADJumpUtil. A login event received over EventBus, or the error view's refresh button when
 * logged in, starts a fresh load.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.my.adapter.MyMsgAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiMsgModel;
import com.lorvalio.model.entity.my.DaDiMsgModelRecieve;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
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

public class MyMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private MyMsgAdapter adapter;
    private List<DaDiMsgModel> mData;
    private PullToRefreshListView mListView;
    /**
     * Page number sent as pageNo on the next request; it starts at 1 and grows only when a page
     * comes back with items.
     */
    private int pageIndex;
    private APIRequest apiRequest = null;//请求对象
    private LoadErrorView mErrorView;
    /**
     * True when the next result should replace mData instead of being appended to it.
     */
    private boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMsgContentView(R.layout.activity_my_msg);
        UmengUtil.onEvent(this, "messageCenter_D");
        initView();
    }

    private void initView() {
        setTitle("消息中心");
        setTitleLeftBtn("", this);
        apiRequest = APIRequest.getInstance();
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mData = new ArrayList<>();
        adapter = new MyMsgAdapter(this, mData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and replaces the list.
                pageIndex = 1;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps pageIndex, so after a successful first page it asks for page 2.
                isRefresh = false;
                loadData();
            }
        });

        refresh();
    }

    private void loadData() {
        // Offline, no request is sent and the error view replaces the list.
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            // For the first load this sends pageNo "1" and pageSize "10".
            params.put("pageNo", "" + pageIndex);
            params.put("pageSize", "10");
            apiRequest.getMyMsgList(new UIHandler<DaDiMsgModelRecieve>() {
                @Override
                public void onError(APIResult<DaDiMsgModelRecieve> result) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    // Falls back to a fixed message when the server sends an empty one.
                    mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "服务器异常，请稍后重试" : result
                            .getResponseMsg());
                    mListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(APIResult<DaDiMsgModelRecieve> result) throws Exception {
                    DaDiMsgModelRecieve data = result.getData();
                    Log.i("msgdebug01", "onSuccess: " + new Gson().toJson(data));
                    List<DaDiMsgModel> list = data.getList();
                    // Example: a refresh returning 10 items clears mData, adds them and moves
                    // pageIndex from 1 to 2. A later pull-up that returns an empty list skips this
                    // block, shows the toast and leaves pageIndex at 2. A refresh that returns an
                    // empty list while pageIndex is 1 shows the no-data view.
                    if (isRefresh || ((list != null && list.size() > 0))) {
                        if (list != null && list.size() > 0) {
                            pageIndex += 1;
                            if(isRefresh){
                                mData.clear();
                            }
                            mErrorView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mData.addAll(list);                           
                        } else {
                            if(pageIndex==1) {
                                mListView.setVisibility(View.GONE);
                                mErrorView.setVisibility(View.VISIBLE);
                                mErrorView.showNoData(result.getResponseMsg(), 1);                           
                            }
                        }
                        // Runs for every refresh and every non-empty page, so the adapter always
                        // gets the current mData.
                        adapter.notifyRefresh(mData);                      
                    } else {
                        ToastUtil.show("没有更多数据了...");
                    }
                    // Ends the pull indicator on both success paths, so the list can be pulled
                    // again.
                    mListView.onRefreshComplete();
                }
            }, params);
        }
    }

    public void refresh() {
        // Emptying mData first means the first page starts from an empty list.
        if (mData != null) mData.clear();
        pageIndex = 1;
        isRefresh = true;
        // Completing any refresh still in progress first lets setRefreshing start a new one, since
        // the library ignores the call while it is already refreshing; the load itself is left to
        // the refresh listener.
        mListView.onRefreshComplete();
        mListView.setRefreshing(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DaDiMsgModel item = (DaDiMsgModel) parent.getItemAtPosition(position);
        // When the position has no message item, only tracking is done.
        if (null == item) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        ADJumpUtil.handleMsgClick(this, item);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvRefresh:
                // Repeated fast taps are ignored. A logged-out user is sent to login instead, and
                // the later login event reaches onReceiveMsg, which refreshes.
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        refresh();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in one activity's life, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so a failure here cannot stop super.onDestroy from running.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because refresh touches views; events with isLogin false are
     * ignored.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus event) {
        if (event.isLogin()) {
            refresh();
        }
    }
}
