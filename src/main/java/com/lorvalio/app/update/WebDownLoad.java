/*
 * Shows a progress dialog that Back cannot close, downloads the file at a given address into the
 * project directory from AppConfig, and then either opens the package installer or shows a toast.
 * The constructor builds the dialog once through init, and goToDownload can reuse it on later
 * calls. goToDownload turns the address into url and path, resets the progress views, shows the
 * dialog and starts a DownloadTask. The task's callbacks move the progress bar, close the dialog,
 * and for names containing ".apk" call installApk. The file is written to and read back from
 * dowloadDir + path, so these two fields are shared by the download and the install step.
 */
package com.lorvalio.app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.utils.ToastUtil;

import java.io.File;

/**
 * 安装包下载是实现版本更新
 */
public class WebDownLoad {


    private Context mContext;

    private Dialog dialog;
    // ================progress===============
    private LinearLayout progress_ll;
    private ProgressBar progress_pb;
    private TextView progress_tv;

    // =====================================
    private LayoutInflater inflater = null;

    // 弹出dialog
    private View rootView;


    /**
     * Base directory for saved files. It is joined to path by plain string concatenation, which
     * relies on path beginning with "/".
     */
    private String dowloadDir;


    private String url;

    /**
     * The tail of the address from its last "/", slash included: "host/a/app.apk" gives
     * "/app.apk". It keeps its earlier value when the address has no "/" past position 0.
     */
    private String path;

    public WebDownLoad(Context con) {

        this.mContext = con;

        init();

    }

    private void init() {

        inflater = LayoutInflater.from(mContext);

        rootView = inflater.inflate(R.layout.dialog_web_download, null);

        progress_ll = (LinearLayout) rootView.findViewById(R.id.app_update_progress_ll);

        progress_tv = (TextView) rootView.findViewById(R.id.app_update_progress_tv);

        progress_pb = (ProgressBar) rootView.findViewById(R.id.app_update_progress_pb);

        dialog = new Dialog(mContext, R.style.Activity_Dialog_Theme);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);

        dowloadDir = AppConfig.getInstance().getPROJECT_PATH();
    }

    /**
     * Back events with repeat count 0 are consumed, which covers both the press and the release of
     * a single tap, so Back cannot dismiss the dialog. Repeated Back events fall through to
     * default and return false.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:// 重写返回键
                    if (event.getRepeatCount() == 0) {
                        return true;
                    }
                default:
                    return false;
            }
        }
    };

    private void installApk() {
        File file = new File(dowloadDir + path);
        // 跳转到新版本安装页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        // EXCLUDE_FROM_RECENTS keeps the installer screen out of the recent-tasks list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext,
                    AppConfig.getInstance().getPROVIDER(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 开始下载
     */
    public void goToDownload(String addRess) {
        if (TextUtils.isEmpty(addRess)) {
            return;
        }
        this.url = addRess;
        // For "host/a/app.apk", lastIndexOf returns 6 and path becomes "/app.apk". An index of 0
        // or -1 leaves path unchanged.
        int index = addRess.lastIndexOf("/");

        if (index > 0) {
            path = addRess.substring(index);
        }
        if (!addRess.startsWith("http")) {
            this.url = "http://" + addRess;
        }
        // The progress views are reset on every call, so a reused instance starts again at 0%.
        progress_ll.setVisibility(View.VISIBLE);
        progress_pb.setProgress(0);
        progress_tv.setText("已下载：0%");
        dialog.setOnKeyListener(keylistener);
        dialog.show();
        download();
    }

    private void download() {
        try {
            DownloadTask downloader = new DownloadTask(mContext, url, dowloadDir, path, new DownloadTask.CallBack() {

                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    // The check matches ".apk" anywhere in the name, not only at its end. Every
                    // other file ends with a completion toast.
                    if (path.contains(".apk")) {
                        installApk();
                    } else {
                        ToastUtil.show("下载完成");
                    }
                }

                @Override
                public void onProgreeChanage(int percent) {
                    // The callback's percent is used directly as the bar value and in the label,
                    // for example 42 gives "已下载：42%".
                    progress_pb.setProgress(percent);
                    progress_tv.setText("已下载：" + percent + "%");
                }

                @Override
                public void onError(String error) {
                    // On failure the dialog closes and the task's error text is shown as a toast.
                    // No install is attempted.
                    dialog.dismiss();
                    ToastUtil.show(error);
                }
            });
            downloader.start();
        } catch (Exception e) {

        }
    }

}
