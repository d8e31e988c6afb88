/*
 * Shows a stored-value card upgrade agreement and submits the upgrade once the user has ticked the
 * consent box. onCreate builds a WebView, and initView reads the card model from the intent's
 * "bundle" extra. loadData then fetches the agreement: for data source 1 it arrives as HTML and is
 * shown in the WebView inside rel_converce, otherwise it arrives as an image URL loaded into
 * ivOpenCard. The upgrade button checks login, network and the checkbox before upgradeStore posts
 * the request, and success broadcasts a StoreCardUpgrade event and closes the screen. EventBus
 * registration in onStart lets a LoginStatusBus login event reload the agreement.
 */
package com.lorvalio.business.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.StoreCardUpgrade;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.order.DadiCardModelNew;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @category 卡升级界面
 */
public class CardUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cbUserAgreement;
    private ImageView ivOpenCard;
    private TextView tvUpgradeBtn;
    private APIRequest apiRequest;
    private LoadErrorView errorView;
    /**
     * Card passed in by the caller. Its data source picks both the agreement endpoint in loadData
     * and the upgrade channel in upgradeStore, so initView must fill it before either runs.
     */
    private DaDiCardModel daDiCardModel;
    /**
     * Created in code, not in the layout. It is attached to rel_converce only after HTML arrives,
     * and onDestroy removes and destroys it.
     */
    WebView mWebView;
    LinearLayout rel_converce;
    /**
     * Channel code sent with the upgrade. upgradeStore sets it to "00" for data source 1 and "01"
     * for any other source.
     */
    String datasource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_upgrade);
        // Built before loadData so the HTML callback always has a view to fill.
        mWebView = new WebView(this);
//        给WEBVIW设置宽机高
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        RichUtil.initWebView(mWebView);
        rel_converce = (LinearLayout) findViewById(R.id.rel_converce);
        // initView must run before loadData because it sets apiRequest and daDiCardModel, and
        // loadData reads both.
        initView();
        loadData();
    }

    private void initView() {
        setTitle("储值卡升级协议");
        setTitleLeftBtn("", this);
        apiRequest = APIRequest.getInstance();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Precondition: the launching intent carries a "bundle" extra holding a DaDiCardModel
        // under the key "DaDiCardModel".
        daDiCardModel = (DaDiCardModel) bundle.getSerializable("DaDiCardModel");
        Log.i("dadicardmodel", "initView: " + new Gson().toJson(daDiCardModel));
        cbUserAgreement = (CheckBox) findViewById(R.id.cbUserAgreement);
        cbUserAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cbUserAgreement.setChecked(true);
                } else {
                    cbUserAgreement.setChecked(false);
                }
                // Reports the toggle to the analytics helper as a view click.
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        ivOpenCard = (ImageView) findViewById(R.id.ivOpenCard);
        errorView = (LoadErrorView) findViewById(R.id.errorView);
        // The error view's refresh control is routed to this activity's onClick, where the
        // tvRefresh case handles it.
        errorView.setRefreshClick(this);
        tvUpgradeBtn = (TextView) findViewById(R.id.tvUpgradeBtn);
        tvUpgradeBtn.setOnClickListener(this);
    }

    private void loadData() {
        // Without a network, the placeholder image is hidden and the error view shows its
        // no-internet state. A refresh tap retries through onClick.
        if (isNetworkAvailable()) {
            ivOpenCard.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            // Both endpoints take the same "code" key. Data source 1 also sends the card's scheme
            // ID as cardProductId.
            map.put("code", "upgrade_protocol");
            if (daDiCardModel.getDataSource() == 1) {
                map.put("cardProductId", daDiCardModel.getSchemeId());
                apiRequest.getCommonFileForDadi(new UIHandler<DadiCardModelNew>() {
                    @Override
                    public void onError(APIResult<DadiCardModelNew> result) {
                        Log.i("tags", "faiu: " + new Gson().toJson(result));
                        try {
                            // Callbacks may arrive after the screen has closed. The views are
                            // touched only while ActivityManager still returns a
                            // CardUpgradeActivity.
                            if (ActivityManager.getInstance().getActivity(CardUpgradeActivity.class) != null) {
                                String msg = result.getResponseMsg();
                                // Shows the server message, or "加载失败" (load failed) when the
                                // message is empty.
                                ToastUtil.show(TextUtils.isEmpty(msg) ? "加载失败" : msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(APIResult<DadiCardModelNew> result) throws Exception {
                        Log.i("tags", "onSuccess: " + new Gson().toJson(result));
                        try {
                            if (ActivityManager.getInstance().getActivity(CardUpgradeActivity.class) != null) {
                                // The protocol text is wrapped by RichUtil.getHtmlData before
                                // loading, and the WebView takes the place of the placeholder
                                // image.
                                String data = result.getData().getUpgradeProtocol();
                                StringBuilder sb = new StringBuilder();
                                sb.append(RichUtil.getHtmlData(data, false));
                                rel_converce.setVisibility(View.VISIBLE);
                                ivOpenCard.setVisibility(View.GONE);
                                // Loads the content as inline HTML in UTF-8, with a null base URL
                                // and a null history URL.
                                mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                                Log.i("tags", "init: " + sb.toString());
                                rel_converce.addView(mWebView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, map);
            } else {
                // For any data source other than 1, the response data is treated as an image URL
                // for ivOpenCard.
                apiRequest.getCommonFile(new UIHandler<String>() {
                    @Override
                    public void onError(APIResult<String> result) {
                        try {
                            if (ActivityManager.getInstance().getActivity(CardUpgradeActivity.class) != null) {
                                // The error path also loads whatever data came back, or an empty
                                // string when there is none, so both callbacks render the same
                                // way.
                                GlideUtil.getInstance().loadImage(CardUpgradeActivity.this, ivOpenCard, TextUtils.isEmpty(result.getData()) ? "" : result.getData(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(APIResult<String> result) throws Exception {
                        try {
                            if (ActivityManager.getInstance().getActivity(CardUpgradeActivity.class) != null) {
                                GlideUtil.getInstance().loadImage(CardUpgradeActivity.this, ivOpenCard, TextUtils.isEmpty(result.getData()) ? "" : result.getData(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, map);
            }
        } else {
            ivOpenCard.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.showInternet();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each case is wrapped in ClickUtil.isFastClick, so rapid repeat taps are dropped.
        switch (view.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Refresh needs a login. Otherwise the login screen opens, and a later login
                    // event reaches onReceiveMsg, which calls loadData.
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(CardUpgradeActivity.this, false);
                    }
                }
                break;
            case R.id.tvUpgradeBtn:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        // This early return skips the tracking call at the end of onClick, so it
                        // reports the click itself first.
                        if (!isNetworkAvailable()) {
                            ToastUtil.show("无网络，请检查您的网络连接...");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        if (cbUserAgreement.isChecked()) {
                            upgradeStore();
                        } else {
                            // The toast tells the user the upgrade agreement has not been accepted
                            // yet.
                            ToastUtil.show("尚未同意《枫桥影城储值会员卡升级协议》");
                        }
                    } else {
                        IntentUtil.gotoLoginActivity(CardUpgradeActivity.this, false);
                    }
                }
                break;
        }
        // Every path tracks the click exactly once here, except the no-network return above, which
        // tracks before returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void upgradeStore() {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", daDiCardModel.getCardNo());
        // The card level is sent as both the old product ID and the old scheme ID.
        params.put("oldCardProductId", daDiCardModel.getCardLevel());
        // stripTrailingZeros drops trailing zero decimals, so an annual fee of 99.50 is sent as
        // "99.5".
        params.put("annualFee", daDiCardModel.getAnnualFee().stripTrailingZeros().toString());
        params.put("oldCardSchemeId", daDiCardModel.getCardLevel());
        params.put("type", "2");
        if (daDiCardModel.getDataSource() == 1) {
            datasource = "00";
        } else {
            datasource = "01";
        }
        apiRequest.upgrade(datasource, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                String msg = result.getResponseMsg();
                ToastUtil.show(TextUtils.isEmpty(msg) ? "升级失败" : msg);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                String msg = result.getResponseMsg();
                msg = TextUtils.isEmpty(msg) ? "升级成功" : msg;
                // The result data is posted in a StoreCardUpgrade event before the screen
                // finishes, so other screens can react to the upgrade.
                EventBus.getDefault().post(new StoreCardUpgrade(true, result.getData()));
                ToastUtil.show(msg);
                finish();
            }
        }, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops repeated onStart calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Registration is undone here rather than in onStop, so login events still reach this
            // screen while it is stopped.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The WebView is detached from its parent before it is destroyed.
        if (mWebView != null) {
            rel_converce.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 2)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        // Only a login reloads the agreement; logout events are ignored.
        if (loginStatusBus.isLogin()) {
            loadData();
        }
    }
}
