/*
 * Checks the server for a newer app version and drives one reusable dialog through the offer,
 * download and install stages. doUpdate starts at most one check at a time. A reply with upgrade
 * type "1" (forced) or "2" (optional) fills and shows the dialog. The confirm button's label
 * encodes the stage: it decides whether a click downloads, retries or installs, and the download
 * callbacks rewrite the labels to move between stages. On Android 6 and later, storage permission
 * is checked before downloading or installing, and a missing permission is requested through the
 * hosting activity that the from code selects.
 */
package com.lorvalio.app.update;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.DaDiAppVersion;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class AppUpdate {

    private Dialog dialog;
    private View rootView;
    private LayoutInflater inflater;
    private TextView appTitle;
    private TextView appContent;
    private Button appCancel;
    private Button appConfirm;
    private LinearLayout progress_ll;
    private TextView progress_tv;
    private ProgressBar progress_pb;
    /**
     * Set to "是" for upgrade type 1 and "不是" for type 2; the download callbacks compare against
     * "是" to pick the cancel label and back-key behaviour.
     */
    private String isForced = "";
    /**
     * True from sending the version request until it answers, so overlapping checks are skipped.
     */
    private boolean isDoingUpdateCheck = false;
    private DaDiAppVersion version;
    private String url;
    private String path;
    private String dowloadDir;
    private Context mContext;
    private ImageView ivLogo;
    /**
     * Selects which activity class mContext is cast to when requesting storage permission, 1 to 5;
     * any other value requests nothing.
     */
    private int from;

    /**
     * The dialog is built at once, and mContext is later cast to BaseActivity and to specific
     * activity classes, so it must be such an activity.
     */
    public AppUpdate(Context mContext) {
        this.mContext = mContext;
        init();
    }

    /**
     * Calls made while a check is pending are ignored entirely, including their from value.
     */
    public void doUpdate(int from){
        if(!isDoingUpdateCheck) {
            this.from = from;
            updateCheck();
        }
    }
    /**
     * Views are inflated once; every later stage change only rewrites these same views.
     */
    private void init(){
        inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.dialog_app_update, null);
        ivLogo = (ImageView) rootView.findViewById(R.id.ivLogo);
        ivLogo.setImageDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getLAUNCHERLOGO()));
        appTitle = (TextView) rootView.findViewById(R.id.app_update_title);
        appContent = (TextView) rootView.findViewById(R.id.app_update_content);
        appCancel = (Button) rootView.findViewById(R.id.app_update_cancel);
        appConfirm = (Button) rootView.findViewById(R.id.app_update_confirm);

        appCancel.setBackgroundDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getDialogButtonBg()));
        appConfirm.setBackgroundDrawable(mContext.getResources().getDrawable(AppConfig.getInstance().getDialogButtonBg()));
        appCancel.setTextColor(mContext.getResources().getColor(R.color.white));
        progress_ll = (LinearLayout) rootView.findViewById(R.id.app_update_progress_ll);
        progress_tv = (TextView) rootView.findViewById(R.id.app_update_progress_tv);
        progress_pb = (ProgressBar) rootView.findViewById(R.id.app_update_progress_pb);
        // 创建自定义样式的Dialog
        dialog = new Dialog(mContext, R.style.Activity_Dialog_Theme);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        // Back is blocked from the start; the optional-update path later removes this listener.
        dialog.setOnKeyListener(keylistener);
        appCancel.setOnClickListener(click);
        appConfirm.setOnClickListener(click);
        dowloadDir = AppConfig.getInstance().getPROJECT_PATH();

    }

    /**
     * Performs the confirm action chosen by its label, but skips the permission check done in the
     * click listener.
     */
    public void clickDownloadOrInstall() {
        // "重        试" must match the label set in onError character for character, including the
        // run of spaces.
        if (appConfirm.getText().equals("立即更新") || appConfirm.getText().equals("重        试")) {
            goToDownload();
        } else if (appConfirm.getText().equals("立即安装")) {
            installApk();
        }
    }

    /**
     * 完成下载后安装apk
     */
    private void installApk(){
        // Same directory and file name that were handed to DownloadTask.
        File file=new File(dowloadDir+path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // From Android 7, file Uris cannot be passed to other apps, so a FileProvider content Uri
        // with a read grant is used; the authority comes from AppConfig.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(mContext,AppConfig.getInstance().getPROVIDER(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 下载
     */
    private void goToDownload() {
        // Switches to progress mode and disables both buttons, so the dialog cannot be closed or
        // restarted while the download runs.
        appContent.setVisibility(View.GONE);
        progress_ll.setVisibility(View.VISIBLE);
        progress_pb.setProgress(0);
        progress_tv.setText("已下载："+0+"%");
        appTitle.setText("下载中");
        appConfirm.setEnabled(false);
        appCancel.setEnabled(false);
        appCancel.setTextColor(mContext.getResources().getColor(R.color.unlogin_btn_txt_color));
        // Reinstalls the back-key blocker, which an optional-update or error state may have
        // removed.
        dialog.setOnKeyListener(keylistener);
        download();
    }

    private void download() {
        try {
            // 启动异步下载
            new DownloadTask(mContext, url, dowloadDir, path, new DownloadTask.CallBack() {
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
                    // Forced update: cancel exits the app and back stays blocked. Optional update:
                    // cancel dismisses and back works again.
                    if(isForced.equals("是")){
                        appCancel.setText("退出应用");
                    }else{
                        appCancel.setText("取消安装");
                        dialog.setOnKeyListener(null);
                    }
                }

                @Override
                public void onProgreeChanage(int progree) {
                    progress_pb.setProgress(progree);
                    progress_tv.setText("已下载："+progree+"%");
                }

                @Override
                public void onError(String string) {
                    appCancel.setVisibility(View.VISIBLE);
                    appTitle.setText(string);
                    // This label routes the next confirm click back into goToDownload.
                    appConfirm.setText("重        试");
                    appContent.setText("下载新版本失败\n请确认网络畅通后点击重试");
                    if(isForced.equals("是")){
                        appCancel.setText("退出应用");
                    }else{
                        appCancel.setText("取消安装");
                        dialog.setOnKeyListener(null);
                    }
                    progress_ll.setVisibility(View.GONE);
                    appContent.setVisibility(View.VISIBLE);
                    appConfirm.setEnabled(true);
                    appCancel.setEnabled(true);
                    appCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * 监听弹窗点击事件
     */
    private OnClickListener click = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_update_cancel:
                    // Cancel acts on its label: exit the whole app for a forced update, dismiss
                    // for the optional labels.
                    if (appCancel.getText().equals("退出应用")) {
                        ActivityManager.getInstance().exit();
                    }else if(appCancel.getText().equals("暂不更新") || appCancel.getText().equals("取消安装") ){
                        dialog.dismiss();
                    }
                    break;
                case R.id.app_update_confirm:
                    if (appConfirm.getText().equals("立即更新") || appConfirm.getText().equals("重        试")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without the storage permission, only a request is made through the
                            // activity that from selects; this click neither downloads nor
                            // installs.
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // 请求权限
                                if(from == 1){
                                    ((MainActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 2){
                                    ((SessionActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 3){
                                    ((MyCardActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from ==4 ){
                                    ((WebViewActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from ==5 ){
                                    ((CardMallActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                goToDownload();
                            }
                        }else{
                            goToDownload();
                        }
                    }else if (appConfirm.getText().equals("立即安装")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // 请求权限
                                if(from == 1){
                                    ((MainActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 2){
                                    ((SessionActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from == 3){
                                    ((MyCardActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from ==4 ){
                                    ((WebViewActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }else if (from ==5 ){
                                    ((CardMallActivity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Contants.PERMISSION_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                installApk();
                            }
                        }else{
                            installApk();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The click is reported to Sensors Data analytics after it has been handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * 拦截返回键
     */
    private OnKeyListener keylistener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Swallows the first event of a back press so the dialog cannot be dismissed with
            // back; repeats and other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    private void updateCheck(){
        // Returns without setting the busy flag, so a later doUpdate can try again.
        if(!((BaseActivity)mContext).isNetworkAvailable()) {
            return;
        }
        isDoingUpdateCheck = true;
        mContext.getPackageName();
        //查询apk更新
        APIRequest.getInstance().checkUpdateApp(new UIHandler<DaDiAppVersion>() {

            @Override
            public void onError(APIResult<DaDiAppVersion> result) {
                isDoingUpdateCheck = false;
            }

            @Override
            public void onSuccess(APIResult<DaDiAppVersion> result) throws Exception {
                // A reply without data shows nothing.
                version = result.getData();
                if (version != null) {
                    isUpdate();
                }
                // Cleared only after isUpdate has run, even when no dialog was shown.
                isDoingUpdateCheck = false;
            }
        });
    }
    // 判断是否需要版本更新
    private void isUpdate() {
        // The showing check keeps a second successful check from resetting a dialog that is
        // already open, for example mid-download.
        if ((TextUtils.equals(version.getUpgradeType(), "1") || TextUtils.equals(version.getUpgradeType(), "2")) && !dialog.isShowing()) {
            // Version "2.3" gives "版本V2.3上线啦"; an empty version gives "发现新版本".
            String title = TextUtils.isEmpty(version.getVersion()) ? "发现新版本" :"版本V"+version.getVersion()+"上线啦";
            appTitle.setText(title);
            appContent.setText(version.getUpgradePromtStr());
            appConfirm.setText("立即更新");
            appConfirm.setTag(version.getVersion());
            url = version.getUrl();
            int indexOf = url.lastIndexOf("/");
            // With no slash, or only one at index 0, path keeps its earlier value.
            if (indexOf > 0) {
                path = url.substring(indexOf);
            }
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            if(TextUtils.equals(version.getUpgradeType(), "1")){//强制更新
                appCancel.setVisibility(View.VISIBLE);//强制更新取消按键可见
                appCancel.setText("退出应用");
                isForced = "是";
            }else if(TextUtils.equals(version.getUpgradeType(), "2")){//普通更新
                // An optional update can be dismissed with back.
                dialog.setOnKeyListener(null);
                isForced = "不是";
                appCancel.setText("暂不更新");
            }
            //改变对话框的大小
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // 280 dp is converted to pixels for the screen density.
            p.width = DensityUtil.dipToPx(mContext, 280);// 对话框宽度
            p.gravity = Gravity.CENTER;// 对话框显示的位置;
            dialogWindow.setAttributes(p);

            dialog.show();
        }
    }
}
