/*
 * Lists nearby discount offers for one cinema, given by "cinemaCode" in the launching intent, in a
 * pull-to-refresh list with paged loading. Pull-down resets to page 1 and replaces the list;
 * pull-up fetches the next page and appends it. Both paths go through loadData to getTranBiz,
 * which asks for 10 items per page and advances pageIndex only when a page returns items. Tapping
 * an offer opens its detail screen with the offer id and cinema code.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.TransBizAdapter;
import com.lorvalio.business.home.interfc.IClickTransBiz;
import com.lorvalio.business.huodong.activity.ActionDetailActivity;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.utils.ClickUtil;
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

/**
 * 周边优惠
 */

public class TransBizActivity extends BaseActivity implements View.OnClickListener, IClickTransBiz {
    private String cinemaCode;
    private LoadErrorView mErrorView;
    private PullToRefreshListView mListView;
    /**
     * Shared with the adapter; getTranBiz mutates this same list in place and then calls
     * notifyRefresh.
     */
    private List<DaDiTransBizModel> mData;
    private TransBizAdapter adapter;
    /**
     * True for a first-page load (replace the list, show no-data on empty); false for pull-up
     * (append, toast on empty).
     */
    private boolean isRefresh;
    private APIRequest apiRequest;
    /**
     * Next page to request, starting at 1; incremented after each non-empty response.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transbiz);
        initView();
    }

    private void initView(){
        apiRequest = APIRequest.getInstance();
        cinemaCode = getIntent().getBundleExtra("bundle").getString("cinemaCode");
        setTitle("周边优惠");
        setTitleLeftBtn("", this);
        mErrorView = (LoadErrorView) findViewById(R.id.error_view);
        mErrorView.setRefreshClick(this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mData = new ArrayList<>();
        adapter = new TransBizAdapter(this, mData);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up load-more, handled by the two listener
        // methods below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page so the response replaces what is shown.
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
        // The first load is not a direct loadData call; refresh puts the list into its refreshing
        // state and the refresh listener issues the request.
        refresh();
    }

    /**
     * Clears shown data and resets paging, then ends any running refresh before starting a new one
     * so setRefreshing takes effect.
     */
    public void refresh() {
        if (this.mData != null)
        this.mData.clear();
        pageIndex = 1;
        isRefresh = true;
        this.mListView.onRefreshComplete();
        this.mListView.setRefreshing(true);
    }



    // 加载数据
    private void loadData() {
        // Offline: hides the list and shows the no-network view; no request is made and pageIndex
        // is unchanged.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    loadData();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void clickSellItem(DaDiTransBizModel data) {
        // Opens the offer detail with the offer id as a string and the current cinema code; fast
        // repeat taps are ignored.
        if (!ClickUtil.isFastClick()) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("transbizId", data.getId() + "");
            bundle1.putString("cinemaCode", cinemaCode);
            toActivity(ActionDetailActivity.class,bundle1);
        }
    }

    // 网络请求
    private void getTranBiz() {
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("cinemaCode", cinemaCode + "");
        // "p" is the page number and "l" the page size of 10.
        parame.put("p",pageIndex + "");
        parame.put("l", "10");
        apiRequest.getTransBizList(new UIHandler<List<DaDiTransBizModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiTransBizModel>> apiResult) throws Exception {
                List<DaDiTransBizModel> dadiTransBizModels = apiResult.getData();
                // An empty or null page during pull-up only shows a toast; the list and pageIndex
                // stay as they are.
                if(!isRefresh && (dadiTransBizModels == null || dadiTransBizModels != null && dadiTransBizModels.size() == 0)) {
                    ToastUtil.show("没有更多数据了...");
                } else {
                    if (dadiTransBizModels != null && dadiTransBizModels.size() > 0){
                        // E.g. page 1 returns 10 items, pageIndex becomes 2; a later pull-up
                        // returning nothing leaves it at 2.
                        pageIndex += 1;
                        if (isRefresh){
                            mData.clear();
                        }
                        mData.addAll(dadiTransBizModels);
                        mErrorView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        adapter.notifyRefresh(mData);
                    } else if (isRefresh) {
                        mErrorView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mErrorView.showNoData("当前影院暂无周边优惠", 1);
                    }
                }
                // Ends the pull indicator on every success path, including the empty-page toast.
                mListView.onRefreshComplete();
            }

            @Override
            public void onError(APIResult<List<DaDiTransBizModel>> apiResult ) {
                mErrorView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                String msg = apiResult.getResponseMsg();
                // Falls back to a generic server-error message when the response carries none.
                if(TextUtils.isEmpty(msg)){
                    msg = "服务器异常，请稍后重试...";
                }
                mErrorView.showError(msg);
                mListView.onRefreshComplete();
            }
        }, parame);
    }
}
