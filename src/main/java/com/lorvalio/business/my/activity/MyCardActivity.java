/*
 * Lists the signed-in user's member cards. loadData checks connectivity, fetches every card
 * through APIRequest.getCard, then either fills MyCardAdapter or shows LoadErrorView with a
 * network or server message. An empty result appears as a single placeholder row. Tapping a real
 * card opens MemberCardDetailActivity with that card and the needBackClass taken from the
 * launching bundle. EventBus events for recharge, renewal, login, binding and stored-value upgrade
 * reload the list. Creation may also start one app update check, and the activity handles that
 * check's storage-permission result.
 */
package com.lorvalio.business.my.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.app.update.AppUpdate;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.my.adapter.MyCardAdapter;
import com.lorvalio.model.entity.eventbus.BindCardBus;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.RenewCardBus;
import com.lorvalio.model.entity.eventbus.StoreCardUpgrade;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.utils.CardUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的会员卡
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyCardAdapter adapter;
    private List<DaDiCardModel> mData;
    private PullToRefreshListView mListView;
    private LoadErrorView mErrorView;
    private APIRequest apiRequest = null;
    /**
     * Both flags are recomputed from CardUtil on every successful load and reset to false first,
     * so a card that has disappeared cannot leave a flag set.
     */
    boolean hasUCard = false;
    boolean hasStoreCard = false;
    /**
     * The page that opened this one, read from the optional launching bundle. It goes to the
     * adapter and to the detail page.
     */
    private Class needBackClass;
    private TextView tvBuy;
    /**
     * Created only when updateAppRequest actually starts a check.
     */
    private AppUpdate update;
    /**
     * Set once this instance has started a check, so later refresh taps do not start another.
     */
    public boolean isRequestUpdate = false;//是否已经请求更新


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        init();
        updateAppRequest();

    }

    private void init() {
        apiRequest = APIRequest.getInstance();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        needBackClass = bundle != null ? (Class) bundle.getSerializable("needBackClass") : null;

        setTitle("我的会员卡");
        setTitleLeftBtn("", this);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        // The list stays hidden until loadData chooses between the list and the error view.
        mListView.setVisibility(View.GONE);
        mData = new ArrayList<>();
        adapter = new MyCardAdapter(this, mData);
        adapter.setType(needBackClass);
        setTitleRightBtn(0, "去绑卡", this);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
        // Pull-to-refresh is disabled; the list reloads only through the refresh button or
        // EventBus events.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        loadData();
    }

    /**
     * Without network, shows the internet error and sends no request. Otherwise it shows the list
     * and a loading dialog, and every branch of the callback closes that dialog.
     */
    private void loadData() {

        if (!isNetworkAvailable()) {
            mErrorView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            showLoading("加载中...");
            new HashMap<>();
            apiRequest.getCard(new UIHandler<List<DaDiCardModel>>() {
                @Override
                public void onError(APIResult<List<DaDiCardModel>> result) {
                    cancelLoading();
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    // Shows the server's message when there is one, else a default server-error
                    // text.
                    mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "服务器异常，请稍后重试" : result.getResponseMsg());
                }

                @Override
                public void onSuccess(APIResult<List<DaDiCardModel>> result) throws Exception {
                    // Replaces mData with the server's list; the adapter receives the new list
                    // object on each refresh.
                    mData = result.getData();
                    hasUCard = false;
                    hasStoreCard = false;// 处理是不是储值卡
                    if (mData != null && mData.size() > 0) {
                        cancelLoading();
                        mListView.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);
                        // Scans every card. For example, a list with one U card and one
                        // stored-value card sets both flags to true.
                        for (int i = 0; i < mData.size(); i++) {
                            if (CardUtil.getIsUCard(mData.get(i))) {
                                hasUCard = true;
                            }
                            if (CardUtil.getIsStore(mData.get(i))) {
                                hasStoreCard = true;
                            }
                        }
                        adapter.notifyRefresh(mData);
                    } else {
                        cancelLoading();
                        // A null result becomes an empty list so the placeholder row built with
                        // DaDiCardModel(true) can be added. onItemClick skips rows whose
                        // isNoData() is true.
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        mData.add(new DaDiCardModel(true));
                        adapter.notifyRefresh(mData);
                    }
                }
            });
        }
    }

    public void updateAppRequest() {
        // Runs only if this instance has not asked yet, the network is up, and the static
        // MainActivity.isShowUpdate is false. Both flags are set before doUpdate, so while the
        // static flag stays set neither this page nor MainActivity's shared flag lets another
        // check start.
        if (!isRequestUpdate && isNetworkAvailable() && !MainActivity.isShowUpdate) {  //未请求过更新，且网络要正常
            isRequestUpdate = true;
            MainActivity.isShowUpdate = true;
            update = new AppUpdate(this);
            update.doUpdate(3);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBuy:  //去购卡
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoCardMallPage(this, null, false);
                }
                break;
            case R.id.rl_right:
                if (!ClickUtil.isFastClick()) {
                    toActivity(BindCardActivity.class);
                }
                break;
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            case R.id.tvRefresh:  //刷新
                if (!ClickUtil.isFastClick()) {
                    // A logged-in user retries the update check (a no-op once started) and
                    // reloads. A logged-out user is sent to login, and the LoginStatusBus handler
                    // reloads after a successful login.
                    if (LoginManager.getInstance().isLogin()) {
                        updateAppRequest();

                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DaDiCardModel cardEntity = (DaDiCardModel) parent.getItemAtPosition(position);
        // Null and placeholder rows are only tracked; they do not open the detail page.
        if (cardEntity == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (cardEntity.isNoData()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The card goes under "DaDiCardModel", the key MemberCardDetailActivity reads to build its
        // page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", needBackClass);  //来源页面
        bundle.putSerializable("DaDiCardModel", cardEntity);
        toActivity(MemberCardDetailActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }



    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats on every return to the page; the check keeps EventBus from rejecting a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CardRechargeBus cardRechargeBus) {
        // Recharge reloads only when mData is non-empty. It is ignored before the first successful
        // load, because mData starts as an empty list. After an empty result, the placeholder
        // keeps the size at 1, so a recharge still reloads.
        if (cardRechargeBus.isRechargeSuccess() && mData != null && mData.size() > 0) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RenewCardBus renewCardBus) {
        if (renewCardBus.isSuccess()) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        // A login event reloads so cards fetched for the new session replace what was shown
        // before.
        if (loginStatusBus.isLogin()) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(BindCardBus bindCardBus) {
        if (bindCardBus.isSuccess()) {
            loadData();
        }
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(StoreCardUpgrade storeCardUpgrade) {
        if (storeCardUpgrade.isSuccess()) {
            loadData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code PERMISSION_WRITE_EXTERNAL_STORAGE is handled here. If the grant result is a denial but the
        // permission is actually held, the download or install still continues. The warning dialog
        // appears only when the permission is really missing.
        if (requestCode == Contants.PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                update.clickDownloadOrInstall();
            } else {
                //再次校验是否有写入手机存储的权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    DialogUtil.showTwoBtnDialog(this, "温馨提示", "禁止读写手机储存权限后将不能下载或安装升级包，是否授予读写手机储存权限", "确定", "取消", "MyCardActivity");  //写入手机存储的权限设置弹窗提示
                else
                    update.clickDownloadOrInstall();  //有写入权限，直接下载或安装
            }
        }

    }
}
