/*
 * Checks the server for a newer app version, shows a fixed-size dialog offering the upgrade,
 * downloads the APK with DownloadTask, and hands the file to the system installer. doUpdate starts
 * updateCheck, and its success callback fills the dialog in isUpdate. Button clicks then move the
 * flow through download and install. The texts on the confirm and cancel buttons act as the shared
 * state: each handler reads the current label to choose the next step, and the download callbacks
 * rewrite those labels. The from code, set by doUpdate, picks which activity type the context is
 * cast to for permission requests, and whether optional upgrades are shown at all.
 */
package com.lorvalio.app.update;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.my.activity.CardMallActivity;
import com.lorvalio.business.my.activity.MyCardActivity;
import com.lorvalio.business.my.activity.MySettingActivity;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.DaDiAppVersionNew;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;

/**
 * @类描述: 升级管理类
 */
public class AppUpdateNew {
    private TextView appTitle;
    private TextView appContent;
    private Button appCancel;
    private Button appConfirm;
    private LinearLayout progress_ll;
    private TextView progress_tv;
    private ProgressBar progress_pb;
    private LayoutInflater inflater;
    private Context mContext;
    private Dialog dialog;
    /**
     * File name taken from the download URL, kept with its leading slash so that dowloadDir + path
     * forms the full file path; it is set only in isUpdate, and only when the URL has a slash
     * after index 0.
     */
    private String path;
    private String url;
    private String dowloadDir;
    /**
     * "是" for a forced upgrade and "不是" for an optional one; while it is still empty, the download
     * callbacks take the optional branch.
     */
    private String isForced = ""; //是否强制更新：是 / 不是

    private DaDiAppVersionNew version;
    private View rootView;
    /**
     * True from the start of a network check until either API callback runs, so doUpdate ignores
     * repeat calls during that window.
     */
    private boolean  isDoingUpdateCheck = false;
    private ImageView ivLogo;

    /**
     * Stores the caller code before checking, so the click handler and isUpdate can read it later;
     * if a check is already running, both the call and its code are dropped.
     */
    public void doUpdate(int f ){
        if(!isDoingUpdateCheck){
            from = f;
            updateCheck();
        }

    }


    /**
     * Builds the whole dialog up front; nothing is shown until a version response arrives.
     */
    public AppUpdateNew(Context context) {
        mContext = context;
        init();
    }

    /**
     * @Title: init
     * @Description: 初始化
     * @throws
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.dialog_app_update, null);

        ivLogo = (ImageView)rootView.findViewById(R.id.ivLogo);
        ivLogo.setImageDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getLAUNCHERLOGO()));
        appTitle = (TextView) rootView.findViewById(R.id.app_update_title);
        appContent = (TextView) rootView.findViewById(R.id.app_update_content);
        appCancel = (Button) rootView
                .findViewById(R.id.app_update_cancel);
        appConfirm = (Button) rootView
                .findViewById(R.id.app_update_confirm);
        appCancel.setBackgroundDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getDialogButtonBg()));
        appConfirm.setBackgroundDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getDialogButtonBg()));
        appCancel.setTextColor(mContext.getResources().getColor(R.color.white));
        progress_ll = (LinearLayout) rootView.findViewById(R.id.app_update_progress_ll);
        progress_tv = (TextView) rootView.findViewById(R.id.app_update_progress_tv);
        progress_pb = (ProgressBar) rootView.findViewById(R.id.app_update_progress_pb);
        // Outside touches cannot close the dialog. The back-key listener starts attached, so back
        // is consumed until isUpdate or a finished download removes it for an optional upgrade.
        dialog = new Dialog(mContext, R.style.Activity_Dialog_Theme);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);
        appCancel.setOnClickListener(click);
        appConfirm.setOnClickListener(click);

        // DownloadTask creates this directory if it is missing.
        dowloadDir = AppConfig.getInstance().getPROJECT_PATH();

    }

    /**
     * @Title: clickDownloadOrInstall
     * @Description:点击下载或者安装
     * @throws
     */
    public void clickDownloadOrInstall() {
        // Runs the step the confirm label selects, but without the permission check the click
        // handler performs, so a caller can continue the flow directly; any other label does
        // nothing.
        if (appConfirm.getText().equals("立即更新") || appConfirm.getText().equals("重        试")) {
            goToDownload();
        } else if (appConfirm.getText().equals("立即安装")) {
            installApk();
        }
    }

    //安装apk
    private void installApk() {
        // path already begins with a slash, so plain concatenation gives the full path.
        File file = new File(dowloadDir + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(
                    mContext,AppConfig.getInstance().getPROVIDER(),
                    file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * Switches the dialog to the progress view and locks both buttons. The back listener is
     * attached again, so back is consumed during the download even for optional upgrades, until a
     * callback removes it.
     */
    private void goToDownload() {
        appContent.setVisibility(View.GONE);
        progress_ll.setVisibility(View.VISIBLE);
        progress_pb.setProgress(0);
        progress_tv
                .setText("已下载：0%");
        appTitle.setText("下载中");
        appConfirm.setEnabled(false);
        appCancel.setEnabled(false);
        appCancel.setTextColor(mContext.getResources().getColor(R.color.unlogin_btn_txt_color));
        dialog.setOnKeyListener(keylistener);
        download();
    }

    /**
     * @Title: download
     * @Description: 开始下载逻辑
     * @throws
     */
    private void download() {
        // DownloadTask creates its handler on the constructing thread, so when this runs on the UI
        // thread, the callbacks below run there too and can update views.
        try {
            DownloadTask downloadTask = new DownloadTask(mContext, url,
                    dowloadDir, path,
                    new DownloadTask.CallBack() {

                        @Override
                        public void onSuccess() {
                            appCancel.setVisibility(View.VISIBLE);
                            progress_ll.setVisibility(View.GONE);
                            appContent.setVisibility(View.VISIBLE);
                            appConfirm.setEnabled(true);
                            appCancel.setEnabled(true);
                            appCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                            appTitle.setText("下载成功");
                            appConfirm.setText("立即安装");
                            appContent.setText("您已成功下载新版本");
                            if (isForced.equals("是")) {
                                appCancel.setText("退出应用");
                            } else {
                                appCancel.setText("取消安装");
                                dialog.setOnKeyListener(null);
                            }
                        }

                        @Override
                        public void onProgreeChanage(int progree) {

                            progress_pb.setProgress(progree);
                            progress_tv.setText("已下载：" + progree + "%");
                        }

                        @Override
                        public void onError(String error) {
                            appCancel.setVisibility(View.VISIBLE);
                            appTitle.setText(error);
                            appConfirm.setText("重        试");
                            appContent.setText("下载新版本失败\n请确认网络畅通后点击重试");
                            if (isForced.equals("是")) {
                                appCancel.setText("退出应用");
                            } else {
                                appCancel.setText("取消安装");
                                dialog.setOnKeyListener(null);
                            }
                            progress_ll.setVisibility(View.GONE);
                            appContent.setVisibility(View.VISIBLE);
                            appConfirm.setEnabled(true);
                            appCancel.setEnabled(true);
                            appCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                    });

            // start runs the task on its own thread; progress and results come back through the
            // callbacks above.
            downloadTask.start();
        } catch (Exception e) {

        }
    }

    //退出应用按钮和暂不更新按钮的点击事件
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Branches on the visible button label rather than on a stored state, so labels must
            // match exactly, including the spaces inside the retry label.
            switch (v.getId()) {
                case R.id.app_update_cancel:
                    // "暂不更新" and "取消安装" only close the dialog; "退出应用" ends the app through
                    // ActivityManager.
                    if (appCancel.getText().equals("暂不更新") || appCancel.getText().equals("取消安装")) {
                        dialog.dismiss();

                    } else if (appCancel.getText().equals("退出应用")) {
                        ActivityManager.getInstance().exit();
                    }
                    break;
                case R.id.app_update_confirm:
                    if (appConfirm.getText().equals("立即更新") || appConfirm.getText().equals("重        试")) {
                        // On M and later without write permission, asks for it through the
                        // activity matching from (1 MainActivity through 6 MySettingActivity) and
                        // does not download. The context must be that activity type or the cast
                        // fails, and any other from value requests nothing.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (from == 1) {
                                    ((MainActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                } else if (from == 2){
                                    ((SessionActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                } else if (from == 3){
                                    ((MyCardActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 4){
                                    ((WebViewActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 5){
                                    ((CardMallActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 6){
                                    ((MySettingActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                goToDownload();
                            }
                        } else {
                            goToDownload();
                        }
                    } else if (appConfirm.getText().equals("立即安装")) {
                        // Installing goes through the same permission check and per-caller request
                        // as downloading.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (from == 1) {
                                    ((MainActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                } else if (from == 2){
                                    ((SessionActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                } else if (from == 3){
                                    ((MyCardActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 4){
                                    ((WebViewActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 5){
                                    ((CardMallActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 6){
                                    ((MySettingActivity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                installApk();
                            }
                        } else {
                            installApk();
                        }
                    }
                    break;

            }
            // Reports every click, on either button, to the Sensors Data analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Caller code from doUpdate, where 1 to 6 map to the activities cast in the click handler. 1
     * also limits the dialog to forced upgrades, and it stays 0 until doUpdate runs.
     */
    private int from;

    //拦截返回键（仅首次按下）
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * Acts only for upgrade types 1 (forced) and 2 (optional), and only while the dialog is
     * hidden, so a repeat check never refills a visible dialog; other types do nothing.
     */
    private void isUpdate() {
        if ((version.getUpgradeType()==1||version.getUpgradeType()==2) && !dialog.isShowing()) {
                String title = "发现新版本";
                if (!TextUtils.isEmpty(version.getVersion())) {
                    title = "版本V" + version.getVersion() +"上线啦";
                }
                appTitle.setText(title);
                appContent.setText(version.getUpgradePromtStr());
                appConfirm.setText("立即更新");
                appConfirm.setTag(version.getVersion());
                url = version.getUrl();
                int pos = url.lastIndexOf("/");
                if (pos > 0)
                    path = url.substring(pos);
                if (!url.startsWith("http"))
                    url = "http://" + url;
                // Type 1 turns cancel into exit and keeps the back listener so back cannot
                // dismiss; type 2 removes the listener so back closes the dialog.
                if (version.getUpgradeType() == 1) {
                    appCancel.setVisibility(View.VISIBLE);
                    appCancel.setText("退出应用");
                    isForced = "是";
                } else if (version.getUpgradeType() == 2) {
                    dialog.setOnKeyListener(null);
                    isForced = "不是";
                    appCancel.setText("暂不更新");
                }
                // Clears the window background and fixes the width at 280 dp converted to pixels,
                // centred.
                Window dialogWindow = dialog.getWindow();
                View view = dialogWindow.getDecorView();
                view.setBackgroundColor(Color.TRANSPARENT);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = DensityUtil.dipToPx(mContext, 280); //宽高可设置具体大小
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
                // When called from MainActivity (from 1), only forced upgrades pop up, and an
                // optional one is prepared but stays hidden; other callers show both types.
                if (from == 1 ) {
                    if (version.getUpgradeType() == 1) {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }
        }
    }

    private void updateCheck(){
        // The context must be a BaseActivity; when offline, this returns before setting the flag,
        // so a later doUpdate can try again.
        if(!((BaseActivity)mContext).isNetworkAvailable()){
            return;
        }
        isDoingUpdateCheck = true;
        String curVersionName = mContext.getPackageName();
        HashMap<String,String> params = new HashMap<>();

        // Sends the version request with empty params; onSuccess calls isUpdate only for non-null
        // data, and both callbacks clear the in-progress flag.
        APIRequest.getInstance().checkAppVersion(new UIHandler<DaDiAppVersionNew>() {
            @Override
            public void onSuccess(APIResult<DaDiAppVersionNew> apiResult) throws Exception {
                version = apiResult.getData();
                Log.i("versionlog", "onSuccess: " + new Gson().toJson(version));

                if (version != null) {
                    isUpdate();
                }
                isDoingUpdateCheck = false;
            }

            @Override
            public void onError(APIResult<DaDiAppVersionNew> error) {
                Log.i("checkversion","onerror: "+new Gson().toJson(error));
                isDoingUpdateCheck = false;
            }
        }, params);
    }


}
