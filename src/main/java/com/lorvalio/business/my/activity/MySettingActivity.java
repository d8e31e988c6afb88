/*
 * Settings screen that shows the app version, the image cache size, the tenant id and a logout
 * button, and uses two network calls to decide whether to show the address row and an update
 * action. onCreate binds every view in init, which also starts the version check, and only then
 * asks for the delivery config, because both callbacks change views that init has already bound.
 * Clicks go through one onClick switch, and most cases are guarded by ClickUtil.isFastClick. The
 * logout button opens a two-button dialog whose left button runs logout. The activity registers
 * with EventBus in onStart and unregisters in onDestroy, and onReceiveMsg refreshes the logout
 * button while it is registered.
 */
package com.lorvalio.business.my.activity;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.app.update.AppUpdateNew;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.DaDiAppVersionNew;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.GlideCacheUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengHelper;
import com.lorvalio.utils.VersionInfoUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DinProTextView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Set in init and used later by getDeliveryConfig and logout, so those calls must not run
     * before init.
     */
    private APIRequest apiRequest = null;
    private RelativeLayout relativeLayout_version;
    private TextView tv_login_quit, tv_now_version;
    private RelativeLayout rlAddress;
    private View viewAddress;
    private DinProTextView tv_version, tvSize, tvTenantId;
    private String versionName;
    private RelativeLayout rl_empty_refresh;
    /**
     * Rebuilt on every showTwoButtonDialog call, and both button listeners dismiss through this
     * field, so they always act on the most recently shown dialog.
     */
    private Dialog logOutDialog;

    /**
     * Created in init and used only by the update click listener that getAppVision installs on the
     * version row.
     */
    AppUpdateNew appUpdateNew;

    /**
     * Holds the last successful version-check result, and stays null until that request succeeds.
     */
    private DaDiAppVersionNew version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // init must come first, because the delivery-config callbacks touch rlAddress and
        // viewAddress, which init binds.
        init();
        getDeliveryConfig();
    }

    private void init() {
        apiRequest = APIRequest.getInstance();
        setTitle("设置");
        setTitleLeftBtn("", this);
        rl_empty_refresh = findViewById(R.id.rl_empty_refresh);
        rlAddress = findViewById(R.id.rlAddress);
        viewAddress = findViewById(R.id.viewAddress);
        // The address row and its divider start hidden, and only a successful delivery-config
        // request reveals them.
        rlAddress.setVisibility(View.GONE);
        viewAddress.setVisibility(View.GONE);
        tv_version = findViewById(R.id.tv_version);
        tv_now_version = findViewById(R.id.tv_now_version);
        tvTenantId = findViewById(R.id.tvTenantId);
        tvSize = findViewById(R.id.tvSize);
        tv_login_quit = findViewById(R.id.tv_login_quit);
        tv_login_quit.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_red));
        ColorStateList csl = getResources().getColorStateList(R.color.color_red_white);
        tv_login_quit.setTextColor(csl);
        tvTenantId.setText(UrlUtils.TENANT_ID);

        relativeLayout_version = findViewById(R.id.rl_version);
        rlAddress.setOnClickListener(this);
        rl_empty_refresh.setOnClickListener(this);
        tv_login_quit.setOnClickListener(this);
        versionName = VersionInfoUtil.getVersionName();
        tv_now_version.setText("当前版本  " + versionName);
        // Visibility is taken from the login state at creation, and onReceiveMsg updates it later
        // when a login event arrives.
        tv_login_quit.setVisibility(LoginManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);

        // The size label is read once here and only changes when the cache is cleared in onClick.
        tvSize.setText(GlideCacheUtil.getInstance().getCacheSize(this));
        appUpdateNew = new AppUpdateNew(MySettingActivity.this);
        // Runs last in init because its success handler uses tv_version, relativeLayout_version
        // and appUpdateNew, all assigned above.
        getAppVision();
    }

    private void getDeliveryConfig() {
        // onSuccess shows the address row without looking at the returned data, while onError
        // keeps it hidden.
        apiRequest.getDeliveryConfig(new UIHandler<DispatchingHomeVo>() {
            @Override
            public void onError(APIResult<DispatchingHomeVo> result) {
                rlAddress.setVisibility(View.GONE);
                viewAddress.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(APIResult<DispatchingHomeVo> result) throws Exception {
                rlAddress.setVisibility(View.VISIBLE);
                viewAddress.setVisibility(View.VISIBLE);
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick()) {
                    finish();
                }
                break;
            case R.id.rlAddress:
                if (!ClickUtil.isFastClick()) {
                    // The address page needs a logged-in user, so a guest is sent to the login
                    // screen instead.
                    if (LoginManager.getInstance().isLogin()) {
                        IntentUtil.gotoAddressPage(this, false, null, null);
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
            case R.id.rl_empty_refresh:
                if (!ClickUtil.isFastClick()) {
                    GlideCacheUtil.getInstance().clearImageAllCache(this);
                    // The label is set to a fixed zero value rather than being measured again
                    // after clearing.
                    tvSize.setText("0.00K");
                    ToastUtil.show("缓存已清理");
                }
                break;
            case R.id.tv_login_quit:
                if (!ClickUtil.isFastClick()) {
                    showTwoButtonDialog("确认退出登录吗", "确认", "取消");
                }
                break;
        }
        // Tracking runs for every click, including clicks that isFastClick suppressed and ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, and EventBus rejects a
        // second registration of the same subscriber, so the check keeps this from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 注册才能使用
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unregistering is printed and swallowed, so super.onDestroy still
            // runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Events are delivered on the main thread, so the handler can touch views directly. It is not
     * sticky, so a login event posted while the activity was unregistered is never seen.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        // 判断自己需要的事件
        if (loginStatusBus.isLogin()) {
            // Visibility is recomputed from LoginManager rather than from the event. The handler
            // reacts only when the event reports a login, so the logout event posted by logout
            // changes nothing here.
            tv_login_quit.setVisibility(LoginManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 退出登录
     */
    private void logout() {
        // The server request is asynchronous, and the local state is cleared right below without
        // waiting for it, so the user is logged out locally even when this call fails.
        apiRequest.logOut(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                //失败也退出，只是退不掉后台
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                //发送更新登录状态的广播
                EventBus.getDefault().post(new LoginStatusBus(false, -1));
            }
        });

        // The alias removal reads the user's mobile before the lines below clean up the stored
        // user info and log out.
        UmengHelper.getInstance().deleteUserAlias(LoginManager.getInstance().getUserEntity().getMobile(), AppConfig.getInstance().getUM_ALIAS_TYPE());
        LocalKeeper.cleanUserInfo(this);
        // The stored token is overwritten with an empty string.
        SharedPreferenceManager.setToken("");
        LoginManager.getInstance().loginOut();
        // The activity stack returns to home first, and the toast is shown afterwards.
        ActivityManager.getInstance().goBackToHome();
        ToastUtil.show("退出登录");
    }

    /**
     * Builds and shows a fresh dialog. The title always comes from R.string.alert_title, content
     * and the two labels come from the arguments, the left button logs out and the right button
     * only dismisses.
     */
    public void showTwoButtonDialog(String content, String text_left, String text_Right) {
        logOutDialog = new Dialog(this, R.style.MyDialogOrderPay);
        logOutDialog.setContentView(R.layout.dialog_two_btn);
        TextView tv_title = (TextView) logOutDialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tv_content = (TextView) logOutDialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tv_left = (TextView) logOutDialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tv_right = (TextView) logOutDialog.getWindow().findViewById(R.id.dialog_tv_right);
        // Both button labels use the configured theme color instead of the layout's color.
        tv_left.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tv_right.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));

        tv_title.setText(getResources().getString(R.string.alert_title));
        tv_content.setText(content);
        tv_left.setText(text_left);
        tv_right.setText(text_Right);
        //设置渐变效果
        Window window = logOutDialog.getWindow();
        window.setWindowAnimations(R.style.mydialogAnimation);
        ((LinearLayout) logOutDialog.getWindow().findViewById(R.id.ll_left)).setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logout, which then sends the user back to home.
                logOutDialog.dismiss();
                logout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((LinearLayout) logOutDialog.getWindow().findViewById(R.id.ll_right)).setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                logOutDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        logOutDialog.show();

    }

    /**
     * 版本更新
     */
    private void getAppVision() {
        // The map stays empty, so the version check is sent with no extra parameters.
        HashMap<String, String> map = new HashMap<>();
        APIRequest.getInstance().checkAppVersion(new UIHandler<DaDiAppVersionNew>() {
            @Override
            public void onError(APIResult<DaDiAppVersionNew> result) {
                Log.i("checkversion", "onerror: " + new Gson().toJson(result));

            }

            @Override
            public void onSuccess(APIResult<DaDiAppVersionNew> result) throws Exception {
                version = result.getData();
                Log.i("versionlog", "onSuccess: " + new Gson().toJson(version));
                if (version != null) {
                    // An upgradeType of 2 turns the label red and makes the row clickable to start
                    // the update, and 3 labels it as the latest version. Any other value, or null
                    // data, leaves the label unchanged and the row without a click listener.
                    if (version.getUpgradeType() == 2) {
                        tv_version.setText("更新");
                        tv_version.setTextColor(getResources().getColor(R.color.color_ff5066));
                        relativeLayout_version.setOnClickListener(new OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                appUpdateNew.doUpdate(6);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (version.getUpgradeType() == 3) {
                        tv_version.setText("最新版");
                    }
                }
            }
        }, map);

    }


}
