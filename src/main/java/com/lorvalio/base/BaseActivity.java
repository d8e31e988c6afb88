/*
 * Base activity that wraps each screen's layout in a shared root view holding a title bar, and
 * gives subclasses helpers for navigation, title-bar setup, loading dialogs and toast dialogs. It
 * registers every instance with ActivityManager on create and removes it on destroy. It also
 * starts push tracking and reports resume and pause to Umeng analytics. The content-view variants
 * differ in title-bar height, divider, system-UI mode and whether ButterKnife binding runs. Only
 * addTitleBar assigns the title-bar fields that the setTitle and button methods use. One progress
 * dialog is created lazily and reused, while the toast dialog field is replaced on each show.
 */
package com.lorvalio.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.NetUtil;
import com.lorvalio.utils.StatusBarUtilNew;
import com.lorvalio.view.RoundProgressDialog;
import com.lorvalio.view.RoundToastDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity {

    RelativeLayout rlTitle = null;//标题栏

    ImageView iv_back, iv_right;// 返回按钮和会员卡按钮

    TextView tvTitle = null;//标题

    View view_line; // 分隔线

    RelativeLayout btnBack = null;//返回按钮

    TextView tv_changecity; // 返回头部提示语

    RelativeLayout rl_right; // 布局里面右侧图片按钮

    TextView tv_change_cc; // 会员卡按钮

    RelativeLayout rlContent = null;//内容区域

    public RoundProgressDialog mRoundProgressDialog;// loading弹窗

    public RoundToastDialog mRoundToastDialog;//加载提示dialog

    public NotificationManager mNotificationManager;

    /**
     * Theme colour read from AppConfig each time a content view is set, then used as the title-bar
     * background.
     */
    private int mColor;

    /**
     * 界面跳转，无参数，无回调
     */
    public void toActivity(Class<? extends Activity> target) {
        // startActivityForResult with request code 0 is used instead of startActivity, so any
        // result still reaches onActivityResult with code 0.
        startActivityForResult(new Intent(this, target), 0);
    }

    /**
     * 界面跳转，无参数，有回调
     */
    public void toActivity(Class<? extends Activity> target, int requestCode) {
        startActivityForResult(new Intent(this, target), requestCode);
    }

    /**
     * 界面跳转,有参数，有回调
     */
    public void toActivity(Class<? extends Activity> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, target);
        // The bundle is stored under the extra key "bundle". toActivityWithParam uses "map"
        // instead, so the target must read the matching key.
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    public void toFragment(Fragment target, int id) {
        // The fragment is added on top of the container, not swapped in, and the transaction goes
        // on the back stack so Back removes it again.
        getSupportFragmentManager().beginTransaction().add(id, target).addToBackStack(null).commit();
    }

    /**
     * 界面跳转,有参数，无回调
     */
    public void toActivityWithParam(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        // The key here is "map", unlike the "bundle" key used by the toActivity overloads.
        intent.putExtra("map", bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onActivityDestroy in onDestroy, so ActivityManager tracks every live
        // subclass.
        ActivityManager.getInstance().onActivityCreate(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void setContentView(View view) {
        // Full title-bar mode with no divider. Unlike the int overload, this one does not call
        // ButterKnife.bind.
        super.setContentView(addTitleBar(view, true, false, false));
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(addTitleBar(View.inflate(this, layoutResID, null), true, false, false));
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
        // Binding runs after the wrapped view has been installed, so annotated views inside the
        // content layout can be found.
        ButterKnife.bind(this);
        DensityUtil.changeSystemUIColor(this, true);

    }

    /**
     * 此处处理的是带展示大图的页面显示
     */
    public void setChangeUiColorContentView(int layoutResID) {
        // changeUiColor set to true makes addTitleBar hide the system UI and recolour it, instead
        // of using the full-screen mode.
        super.setContentView(addTitleBar(View.inflate(this, layoutResID, null), true, false, true));
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
        ButterKnife.bind(this);
    }

    /**
     * 此处处理的是带展示大图的页面显示,且显示分隔线
     */
    public void setMsgContentView(int layoutResID) {
        // The only variant that shows the divider under the title bar. It does not bind
        // ButterKnife.
        super.setContentView(addTitleBar(View.inflate(this, layoutResID, null), true, true, false));
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
        DensityUtil.changeSystemUIColor(this, true);

    }

    public void setContentViewNoFullScreen(int layoutResID) {
        // showTitlebar set to false gives a 45dp title bar with no top padding.
        super.setContentView(addTitleBar(View.inflate(this, layoutResID, null), false, false, false));
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
        ButterKnife.bind(this);
    }

    public void setContentViewMain(int layoutResID) {
        // The layout is set directly without the root wrapper, so this call does not assign
        // rlTitle or the other title-bar fields.
        super.setContentView(layoutResID);
        DensityUtil.hideSystemUI(this);
        mColor = AppConfig.getInstance().getAPP_THEME_COLOR();
        changeStatusColor(mColor, rlTitle, this);
    }

    /**
     * 沉浸式颜色
     *
     * @param mColor      标题栏背景色
     * @param titleLayout 标题栏
     * @param activity    当前页面
     */
    public void changeStatusColor(int mColor, RelativeLayout titleLayout, Activity activity) {
        // The status bar always uses the colour resource statusBarColor. Only the title layout
        // receives the mColor argument.
        StatusBarUtilNew.setStatusBarMode(activity, true, R.color.statusBarColor);
        titleLayout.setBackgroundColor(mColor);
    }


    @NonNull
    private LinearLayout addTitleBar(View view, boolean showTitlebar,
                                     boolean showLine, boolean changeUiColor) {
        // Each call inflates a new root and overwrites every title-bar field. The fields always
        // point to the most recently installed view tree.
        LinearLayout rll = (LinearLayout) View.inflate(this, R.layout.activity_root_view, null);

        rlTitle = (RelativeLayout) rll.findViewById(R.id.rlTitle);
        tvTitle = (TextView) rll.findViewById(R.id.tvTitle);
        btnBack = (RelativeLayout) rll.findViewById(R.id.rlBack);
        iv_right = (ImageView) rll.findViewById(R.id.iv_right);
        tv_changecity = rll.findViewById(R.id.tv_changecity);
        rl_right = (RelativeLayout) rll.findViewById(R.id.rl_right);
        iv_back = (ImageView) rll.findViewById(R.id.iv_back);
        tv_change_cc = rll.findViewById(R.id.tv_change_cc);
        view_line = rll.findViewById(R.id.view_line);
        view_line.setVisibility(showLine ? View.VISIBLE : View.GONE);
        rlContent = (RelativeLayout) rll.findViewById(R.id.rlContent);
        RelativeLayout.LayoutParams paramsMatch =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        rlContent.addView(view, paramsMatch);
        // By default the back area finishes the activity. setTitleLeftBtn replaces this listener.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // In title-bar mode the bar is 75dp tall with 30dp of top padding. That leaves the same
        // 45dp for its content as the other branch.
        if (showTitlebar) {
            if (changeUiColor) {
                DensityUtil.hideSystemUI(this);
                DensityUtil.changeSystemUIColor(this, true);
            } else {
                DensityUtil.hideSystemUIAndFullSceen(this);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 75));
            rlTitle.setPadding(0, DensityUtil.dipToPx(this, 30), 0, 0);
            rlTitle.setLayoutParams(params);
        } else {
            DensityUtil.hideSystemUI(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 45));
            rlTitle.setPadding(0, 0, 0, 0);
            rlTitle.setLayoutParams(params);
        }
        return rll;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // ActivityManager is unregistered and both dialogs are closed before super.onDestroy. The
        // toast is dismissed only if it is showing.
        ActivityManager.getInstance().onActivityDestroy(this);
        if (mRoundProgressDialog != null) {
            mRoundProgressDialog.cancel();
        }
        if (mRoundToastDialog != null && mRoundToastDialog.isShowing()) {
            mRoundToastDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * 设置标题
     *
     * @param titleString 标题文字
     */
    public void setTitle(String titleString) {
        // setTitle also makes the bar visible again, which undoes hideTitleBar.
        rlTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(titleString);
    }

    public void hideTitleBar() {
        rlTitle.setVisibility(View.GONE);
    }

    public void changeTitle(String titleString) {
        tvTitle.setText(titleString);
    }

    public void hideTitle() {
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * @param msg         返回标题布局显示
     * @param mClickLinsn 返回事件监听
     */
    public void setTitleLeftBtn(String msg,
                                View.OnClickListener mClickLinsn) {
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(mClickLinsn);

        // An empty or null msg shows the back icon, otherwise the text label. Neither branch hides
        // the other view.
        if (TextUtils.isEmpty(msg)) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            tv_changecity.setText(msg);
            tv_changecity.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏左侧返回默认点见面
     */
    public void hideTitleLeftBtn() {
        btnBack.setVisibility(View.GONE);
    }

    /**
     * 显示左侧返回默认点见面
     */
    public void showTitleLeftBtn() {
        btnBack.setVisibility(View.VISIBLE);
    }

    /**
     * @param reImg       右侧展示button图片
     * @param content     右侧的展示button 文字描述
     * @param mClickLinsn 点击事件监听
     */

    public void setTitleRightBtn(int reImg, String content, View.OnClickListener mClickLinsn) {
        rl_right.setVisibility(View.VISIBLE);
        rl_right.setOnClickListener(mClickLinsn);

        // An empty or null content shows the image with reImg as its background and hides the
        // text. Otherwise only the text is shown.
        if (TextUtils.isEmpty(content)) {
            iv_right.setVisibility(View.VISIBLE);
            tv_change_cc.setVisibility(View.GONE);
            iv_right.setBackgroundResource(reImg);
        } else {
            tv_change_cc.setText(content);
            iv_right.setVisibility(View.GONE);
            tv_change_cc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param content     点击按钮提示语句
     * @param mClickLinsn 点击监听事件
     * @param isUsed      按钮是否可以使用状态
     */
    public void setTitleRightBtn(String content, View.OnClickListener mClickLinsn, boolean isUsed) {
        rl_right.setVisibility(View.VISIBLE);
        tv_change_cc.setText(content);
        iv_right.setVisibility(View.GONE);
        tv_change_cc.setVisibility(View.VISIBLE);
        rl_right.setOnClickListener(mClickLinsn);
        // isUsed controls whether the button can be clicked. Enabled text uses colour bg_dark3 and
        // disabled text uses bg_gray8.
        if (isUsed) {
            rl_right.setEnabled(true);
            rl_right.setClickable(true);
            tv_change_cc.setTextColor(getResources().getColor(R.color.bg_dark3));
        } else {
            rl_right.setEnabled(false);
            rl_right.setClickable(false);
            tv_change_cc.setTextColor(getResources().getColor(R.color.bg_gray8));
        }
    }


    /**
     * @param content     点击按钮提示语句
     * @param mClickLinsn 点击监听事件
     * @param isUsed      按钮是否可以使用状态
     */
    public void setComment(String content, View.OnClickListener mClickLinsn, boolean
            isUsed) {
        rl_right.setVisibility(View.VISIBLE);
        tv_change_cc.setText(content);
        iv_right.setVisibility(View.GONE);
        tv_change_cc.setVisibility(View.VISIBLE);
        rl_right.setOnClickListener(mClickLinsn);
        // Same as the three-argument setTitleRightBtn, except the enabled text colour is textColor
        // instead of bg_dark3.
        if (isUsed) {
            rl_right.setEnabled(true);
            rl_right.setClickable(true);
            tv_change_cc.setTextColor(getResources().getColor(R.color.textColor));
        } else {
            rl_right.setEnabled(false);
            rl_right.setClickable(false);
            tv_change_cc.setTextColor(getResources().getColor(R.color.bg_gray8));
        }

    }

    /**
     * 隐藏头部右侧顶部按钮
     */
    public void hideTitleRightBtn() {
        rl_right.setVisibility(View.GONE);
    }

    /**
     * 显示头部右侧顶部按钮
     */
    public void showTitleRightBtn() {
        rl_right.setVisibility(View.VISIBLE);
    }


    /**
     * 基本界面跳转，带参数
     *
     * @param target 目标页面
     * @param bundle 参数
     */
    public void toActivity(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, target);
        // A null bundle adds no extra at all, so the target sees no "bundle" key.
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View currentFocusView = getWindow().peekDecorView();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * 对话框取消的回调
     *
     * @param index
     */
    public void dialogNegativeCallback(int index) {
    }

    /**
     * 对话框确定的回调
     *
     * @param index
     */
    public void dialogPositiveCallback(int index) {
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode() {
        PackageManager manager = this.getPackageManager();
        // Returns 0 when the package lookup throws.
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            code = 0;
        }
        return code;
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        if (NetUtil.isAvailable(this)) {// 网络可用
            return true;
        }
        return false;
    }

    /**
     * 取消Loading
     */
    public void cancelLoading() {
        // The dialog is cancelled only while it is showing, and the instance is kept for reuse.
        if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.cancel();
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // Delegates with an empty message.
        showLoading("");
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg) {
        try {


            // The dialog is created once, and later calls only change its message. Its cancelable
            // flag and listener stay as first set, so a later showLoading(msg, listener) reuses a
            // non-cancelable dialog created here.
            if (mRoundProgressDialog == null) {
                mRoundProgressDialog = RoundProgressDialog.getInstance(this, msg,
                        false, null);
            } else {
                mRoundProgressDialog.setMessage(msg);
            }
            if (!mRoundProgressDialog.isShowing()) {
                mRoundProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no dialog exists yet or when isShowing throws.
     */
    public boolean isLoading() {
        try {
            if (mRoundProgressDialog != null) {
                return mRoundProgressDialog.isShowing();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void initProgressDialog(String msg) {
        // Creates the dialog without showing it. It does nothing if one already exists.
        if (mRoundProgressDialog == null) {
            mRoundProgressDialog = RoundProgressDialog.getInstance(this, msg,
                    false, null);
        }
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg, DialogInterface.OnCancelListener
            onCancelListener) {
        // Creates a cancelable dialog with the listener only when none exists. An existing dialog
        // keeps its original settings and only gets the new message.
        if (mRoundProgressDialog == null) {
            mRoundProgressDialog = RoundProgressDialog.getInstance(this, msg,
                    true, onCancelListener);
        } else {
            mRoundProgressDialog.setMessage(msg);
        }
        if (!mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.show();
        }
    }

    public void showToast(String msg) {
        try {
            // The field is reassigned on every call, so onDestroy only dismisses the dialog
            // returned last.
            mRoundToastDialog = RoundToastDialog.getInstance(this, msg, false, null);
            if (!mRoundToastDialog.isShowing()) {
                mRoundToastDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int id) {
        try {
            // Resolves the string resource and then uses the String overload.
            showToast(getResources().getString(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg, DialogInterface.OnCancelListener
            onCancelListener) {
        try {
            // Cancelable variant that passes the cancel listener to the dialog.
            mRoundToastDialog = RoundToastDialog.getInstance(this, msg, true, onCancelListener);
            if (!mRoundToastDialog.isShowing()) {
                mRoundToastDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastHome(String msg, DialogInterface.OnCancelListener
            onCancelListener) {
        try {
            mRoundToastDialog = RoundToastDialog.getInstance(this, msg, true, onCancelListener);
            if (!mRoundToastDialog.isShowing()) {
                // Same as showToast with a listener, but displayed through showHome instead of
                // show.
                mRoundToastDialog.showHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
