/*
 * Lists the signed-in user's orders page by page in a pull-to-refresh list and sends a tapped
 * order to payment, to a details page or back to an order screen, depending on its status and
 * type. Pulling down, `refresh()` or a login, payment or refund event resets to page 0; pulling up
 * appends the next page. Each page is fetched by `loadData()` and copied through the scratch list
 * `orderList` into `mData`, the list the adapter draws. The bundle read in `init()` decides where
 * back navigation returns and which events are posted before leaving.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.acitivity.OrderActivity;
import com.lorvalio.business.my.adapter.MyOrderAdapter;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.OpenCardBus;
import com.lorvalio.model.entity.eventbus.RefendBus;
import com.lorvalio.model.entity.eventbus.RenewCardBus;
import com.lorvalio.model.entity.eventbus.WaitPayCallBackBus;
import com.lorvalio.model.entity.my.DaDiOrderListModel;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.param.orderlist.OrderListParam;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.HeartUtil;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private APIRequest apiRequest = null;
    /**
     * Holds only the most recent page's rows; it is cleared on every successful response before
     * being copied into `mData`.
     */
    private List<DaDiOrderListModel> orderList;
    /**
     * Number of the next page to request, starting at 0, and raised by one only after a page that
     * returned rows.
     */
    private int pageIndex = 0;
    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;
    /**
     * Backing list shared with the adapter; it is cleared only on a pull-down load, so pull-up
     * pages accumulate.
     */
    private List<DaDiOrderListModel> mData;
    private MyOrderAdapter adapter;
    /**
     * True when the pending load should replace the list rather than append to it.
     */
    private boolean isRefresh;
    /**
     * Activity to return to on back; null when the caller's bundle is absent or has no such entry.
     */
    private Class needBackClass;
    private Bundle bundle;
    /**
     * Chooses which event `goBack()` posts; it is -1 when there is no bundle.
     */
    private int handleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        init();
    }

    private void init() {
        bundle = getIntent().getBundleExtra("bundle");
        needBackClass = bundle != null ? (Class) bundle.getSerializable("needBackClass") : null;
        handleType = bundle != null ? bundle.getInt("handleType") : -1;
        apiRequest = APIRequest.getInstance();
        setTitle("我的订单");
        setTitleLeftBtn("", this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        orderList = new ArrayList<>();
        mData = new ArrayList<>();
        adapter = new MyOrderAdapter(MyOrderActivity.this, mData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // `BOTH` enables pull-down to reload and pull-up to load more, routed to the two callbacks
        // below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                loadData();
            }
        });
        // No direct `loadData()` call is made at start-up; the first load goes through `refresh()`
        // and the refresh listener.
        refresh();
    }

    private void loadData() {
        // Without a network the request is skipped and the error view offers a retry, which
        // reaches `refresh()` through `onClick`.
        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            OrderListParam orderListParam = new OrderListParam();
            orderListParam.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
            // Page size is fixed at 10 rows, and the page number is sent as a string.
            orderListParam.setLimit("10");
            orderListParam.setPage(pageIndex + "");

            apiRequest.getMyOrderList(new UIHandler<List<DaDiOrderListModel>>() {
                @Override
                public void onError(APIResult<List<DaDiOrderListModel>> simpleResult) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                mErrorView.showError(TextUtils.isEmpty(simpleResult.getResponseMsg())?"服务器异常，请稍后重试":simpleResult.getResponseMsg());
                    // The refresh indicator must be stopped on failure as well, or the list would
                    // stay in its loading state.
                    mListView.onRefreshComplete();
                    // This single response code also sends the user to the login screen, on top of
                    // showing the error.
                    if (TextUtils.equals(simpleResult.getCode(), "1060000")) {
                        IntentUtil.gotoLoginActivity(MyOrderActivity.this, false);
                    }
                }

                @Override
                public void onSuccess(APIResult<List<DaDiOrderListModel>> simpleResult) throws Exception {
                    List<DaDiOrderListModel> orderlist = simpleResult.getData();
                    orderList.clear();

                    if (orderlist != null && orderlist.size() > 0) {
                        orderList.addAll(orderlist);
                    }                
                    // A pull-up that returns no rows only shows a "no more data" toast, leaving
                    // the list and `pageIndex` unchanged.
                    if (isRefresh == false && (orderList == null || orderList != null && orderList.size() == 0)) {
                        ToastUtil.show("没有更多数据了...");
                    } else {
                        if (orderList != null && orderList.size() > 0) {
                            // Example: after two successful pages, `pageIndex` is 2, so the next
                            // pull-up asks for page "2".
                            pageIndex++;
                            if (isRefresh) {
                                mData.clear();
                            }
                            mErrorView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mData.addAll(orderList);
                        } else {
                            // An empty result at page 0 shows the server's message in the no-data
                            // view instead of an empty list.
                            if (pageIndex == 0) {
                                mListView.setVisibility(View.GONE);
                                mErrorView.setVisibility(View.VISIBLE);
                                mErrorView.showNoData(simpleResult.getResponseMsg(), 3);
                            }
                        }
                        // The adapter is handed the same `mData` list, so it redraws the
                        // accumulated rows.
                        adapter.notifyRefresh(mData);                      
                    }
                    mListView.onRefreshComplete();
                }
            }, orderListParam);
        }
    }

    /**
     * Resets paging and clears the rows, then puts the list into its refreshing state so the
     * pull-down listener performs the actual load.
     */
    public void refresh() {
        if (mData != null) mData.clear();
        pageIndex = 0;
        isRefresh = true;
        // Finishes any refresh in progress first so that `setRefreshing(true)` starts a new one.
        mListView.onRefreshComplete();
        mListView.setRefreshing(true);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * With no bundle this simply closes the screen. Otherwise it first posts an event selected by
     * `handleType`, then returns to `needBackClass` if that activity is still held by
     * `ActivityManager`, else to home.
     */
    private void goBack() {
        if (bundle == null) {
            finish();
        } else {
            if (handleType == 3) {
                EventBus.getDefault().post(new CardRechargeBus(true));
            } else if (handleType == 4) {
                EventBus.getDefault().post(new RenewCardBus(true));
            } else if (handleType == 1 || handleType == 2) {
                EventBus.getDefault().post(new OpenCardBus(true));
            }
            // Fires only when this screen is itself the return target; this activity also
            // subscribes to that event and reloads on it.
            if (needBackClass == MyOrderActivity.class && handleType != 0) {
                EventBus.getDefault().post(new WaitPayCallBackBus(true));
            }
            if (needBackClass != null && ActivityManager.getInstance().getActivity(needBackClass) != null) {
                ActivityManager.getInstance().goBackTo(needBackClass);
            } else {
                ActivityManager.getInstance().goBackToHome();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // Back and retry taps are ignored when `ClickUtil` reports a fast repeat click.
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Retry reloads only for a signed-in user; otherwise it opens login, and the
                    // resulting `LoginStatusBus` triggers the reload.
                    if (LoginManager.getInstance().isLogin()) {
                        refresh();
                    } else {
                        IntentUtil.gotoLoginActivity(MyOrderActivity.this, false);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DaDiOrderListModel model = (DaDiOrderListModel) adapterView.getItemAtPosition(i);
        if (model == null) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            return;
        }
        // Status picks the branch (0 reopens the order screen, 1 or 3 goes to payment, others to
        // details); type then picks the target within a branch.
        int type = model.getOrderTypeId();
        int status = model.getStatus();
        if (status == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", model.getOrderNo());
            bundle.putInt("type", 2);
            bundle.putString("cinemaCode", model.getCinemaCode());
            toActivity(OrderActivity.class, bundle);
        } else if (status == 1 || status == 3) {
            DaDiConfirmOrderBack confirmOrderBack = new DaDiConfirmOrderBack();
            confirmOrderBack.setAmount(model.getPaymentPrice());
            confirmOrderBack.setCinemaId(apiRequest.getCinemaModel().getId() + "");
            confirmOrderBack.setUseStore(false);
            String body = "";
            int payType = 2;
            // Types 1 to 3 also carry card-payment details, while 4, 5, 6, 8 and 9 set only a
            // label and pay type. Any other type gets `payType` -1.
            switch (type) {
                case 1:
                    body = "影票";
                    confirmOrderBack.setOrderType(0);
                    confirmOrderBack.setUseStore(model.isUsedPetCard());
                    confirmOrderBack.setThisCardPay(model.getIsThisCardPay() == 1 ? true : false);
                    confirmOrderBack.setCardLevelCode(model.getCardLevelCode());
                    confirmOrderBack.setCardNum(model.getCardNum());
                    payType = 6;
                    break;
                case 2:
                    body = "卖品";
                    confirmOrderBack.setOrderType(1);
                    confirmOrderBack.setUseStore(model.isUsedPetCard());
                    confirmOrderBack.setThisCardPay(model.getIsThisCardPay() == 1 ? true : false);
                    confirmOrderBack.setCardLevelCode(model.getCardLevelCode());
                    confirmOrderBack.setCardNum(model.getCardNum());
                    payType = 7;
                    break;
                case 3:
                    body = "影票加卖品";
                    confirmOrderBack.setOrderType(2);
                    confirmOrderBack.setUseStore(model.isUsedPetCard());
                    confirmOrderBack.setThisCardPay(model.getIsThisCardPay() == 1 ? true : false);
                    confirmOrderBack.setCardLevelCode(model.getCardLevelCode());
                    confirmOrderBack.setCardNum(model.getCardNum());
                    payType = 6;
                    break;
                case 4:
                    body = "卡";
                    break;
                case 5:
                    body = "充值";
                    payType = 3;
                    break;
                case 6:
                    body = "卡续费";
                    payType = 4;
                    break;
                case 8:
                    body = "礼包";
                    payType = 5;
                    break;
                case 9:
                    body = "礼包";
                    payType = 5;
                    break;
                default:
                    payType = -1;
                    break;
            }
            confirmOrderBack.setGoodBody(body);
            // Remaining pay time is creation time plus 600000 ms (ten minutes) minus server time.
            // Example: created 12:00:00 with the server at 12:04:00 leaves 360000 ms; a negative
            // result is clamped to 0.
            long createTime = DateTools.parse(model.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime() + 600000L - HeartUtil.getServiceCurrTime();
            confirmOrderBack.setTotalTime(createTime <= 0 ? 0 : createTime);
            confirmOrderBack.setBusinessSystemCode(model.getBusinessSystemCode());
            confirmOrderBack.setBusinessSystemName(model.getBusinessSystemName());
            confirmOrderBack.setBusinessSystemMainOrderNumber(model.getOrderNo());
            // The flow number is "2" followed by the current server time, so it changes on each
            // tap.
            confirmOrderBack.setBusinessSystemFlowNumber("2" + HeartUtil.getServiceCurrTime());
            confirmOrderBack.setBusinessOrderUid(model.getBusinessOrderUid());
            confirmOrderBack.setOrderList(true);
            confirmOrderBack.setCurrCinemaCode(model.getCinemaCode());
            IntentUtil.gotoOrderPay(MyOrderActivity.this, MyOrderActivity.class, payType, confirmOrderBack);
        } else {
            // Types 8 and 9 share one page, 4 to 6 and 10 share another, and any type not listed
            // opens nothing.
            switch (type) {
                //1 影票 2 卖品  3影票加卖品  4 卡  5 充值订单  6 续卡
                case 1:
                case 2:
                case 3:
                    IntentUtil.gotoOrderDeitalPage(MyOrderActivity.this, MyOrderActivity.class, model.getOrderNo(), model.getCinemaCode(), 8);
                    break;
                case 4:
                case 5:
                case 6:
                case 10:
                    IntentUtil.gotoCardOrderDeitalPage(MyOrderActivity.this, MyOrderActivity.class, model.getOrderNo(), model.getCinemaCode(), 8, model.getDataSource());
                    break;
                case 8:
                case 9:
                    IntentUtil.gotoCardBagOrderDeitalPage(MyOrderActivity.this, MyOrderActivity.class, model.getOrderNo(), model.getCinemaCode(), 8);
                    break;
    }
        }
        // Tracking runs on every path, including the early return for a null item above.
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }

    @Override
    public void onStart() {
        super.onStart();
        // `onStart` runs each time the screen becomes visible again, so the check avoids
        // registering twice; unregistering happens only in `onDestroy`, so events still arrive
        // while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so that any exception is printed and `super.onDestroy()` still
        // runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onReceiveMsg(LoginStatusBus bus) {
        if (bus.isLogin()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onReceiveMsg(WaitPayCallBackBus bus) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onReceiveMsg(RefendBus bus) {
        if (bus.isSuccess()) {
            refresh();
        }
    }

}
