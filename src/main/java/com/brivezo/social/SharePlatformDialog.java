/*
 * Shows a full-screen dialog where the user edits the text of a prepared ShareData, previews its
 * image and sends it to one named social platform through ShareUtil. The send button calls
 * share(), which hands PlatformShareListener to ShareUtil as the callback. On completion the
 * listener reports the share to the server and posts message 1 to ShareHandler; on a non-QZone
 * error it posts message 2. The handler reacts only while the dialog is still showing: message 1
 * shows a toast, notifies the optional IOnShareActionListener and dismisses the dialog, and
 * message 2 shows a failure toast.
 */
package com.brivezo.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.core.UserManager;
import com.brivezo.lib.jar.sharesdk.core.social.Platforms;
import com.brivezo.lib.jar.sharesdk.core.social.ShareData;
import com.brivezo.lib.jar.sharesdk.core.social.ShareUtil;
import com.brivezo.model.JsUrl;
import com.brivezo.model.Privilege;
import com.brivezo.net.query.Query;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.view.TitleLayout;
import com.beldaza.movie.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 各个社交平台服务的分享
 *
 */
public class SharePlatformDialog extends Dialog implements
        View.OnClickListener {
    Context context;
    private String platformName;
    private ShareData shareData;
    private IOnShareActionListener shareActionListener;

    /**
     * The Handler is created during field initialisation, so its messages run on the looper of the
     * thread that constructs the dialog. The share callbacks do not touch views directly; they go
     * through this handler.
     */
    private Handler handler = new ShareHandler(this);
    private PlatformActionListener platformListener = new PlatformShareListener();

    private EditText shareEditText;
    private SimpleDraweeView shareImageView;
    private Button sendButton;
    private TitleLayout titleLayout;

    public SharePlatformDialog(Context context, String platformName,
                               ShareData shareData) {
        // Uses a light theme without a title bar so the dialog fills the screen; the layout's own
        // TitleLayout supplies the title.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        this.platformName = platformName;
        this.shareData = shareData;
    }

    /**
     * Reads views that initViews() binds, so it must only run after initViews(), as onCreate()
     * orders it. Platforms without a specific title, such as QQ, fall back to the plain title.
     */
    private void refreshContent() {
        //标题栏标题
        if (Platforms.WECHAT.equals(platformName)) {
            titleLayout.setTitle("分享到微信");
        } else if (Platforms.WECHAT_MOMENTS.equals(platformName)) {
            titleLayout.setTitle("分享到微信朋友圈");
        } else if (Platforms.SINA_WEIBO.equals(platformName)) {
            titleLayout.setTitle("分享到新浪微博");
        } else if (Platforms.QZONE.equals(platformName)) {
            titleLayout.setTitle("分享到QQ空间");
        } else {
            titleLayout.setTitle("分享");
        }
        shareEditText.setText(shareData.content);
        // The 70dp width bounds the sampled decode of a local image file.
        int width = ResourceUtil.dp2px(context, 70);
        int maxHeight = ResourceUtil.dp2px(context, 120);
        // The preview source is chosen in a fixed order: local file path first, then remote URL,
        // then an in-memory bitmap. If none is usable the image view is hidden. For example, a
        // ShareData with both imagePath and imageUrl set previews only the local file.
        if (!TextUtils.isEmpty(shareData.imagePath)){
            shareImageView.setVisibility(View.VISIBLE);
            // The decode options come from BitmapUtil, computed from the file and the 70dp target
            // width, so a large photo is not decoded at full size just for the thumbnail.
            BitmapFactory.Options options = BitmapUtil.computeSampleSize(shareData.imagePath, width, -1);
            shareImageView.setImageBitmap(BitmapFactory.decodeFile(shareData.imagePath, options));
        }else if (!TextUtils.isEmpty(shareData.imageUrl)){
            shareImageView.setVisibility(View.VISIBLE);
            shareImageView.setImageURI(Uri.parse(shareData.imageUrl));
        }else if (BitmapUtil.isEnable(shareData.bitmap)){
            shareImageView.setVisibility(View.VISIBLE);
            shareImageView.setImageBitmap(shareData.bitmap);
        }else{
            shareImageView.setVisibility(View.GONE);
        }
    }

    private void initViews(View root) {
        titleLayout=(TitleLayout)root.findViewById(R.id.lay_title_bar);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePlatformDialog.this.dismiss();
            }
        });
        shareEditText = (EditText) root.findViewById(R.id.edt_share);
        shareImageView = (SimpleDraweeView) root.findViewById(R.id.iv_share_image);
        sendButton = (Button) root.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
    }

    private void share() {
        // Builds a new ShareData from the dialog's one, so the content and site fields set below
        // are written to that new object and not to this.shareData.
        ShareData shareData = new ShareData(this.shareData);
        // Whatever the user typed in the edit box is what gets sent, not the original content.
        shareData.content = shareEditText.getText().toString();
        shareData.site = TextUtil.getString(context, R.string.app_name);
        shareData.siteUrl = "http://www.site.example/";
        // Only WeChat and WeChat Moments have dedicated calls; every other platform name,
        // including Sina Weibo and QZone, goes through share2Weibo with that name passed along.
        if (Platforms.WECHAT.equals(platformName)) {
            ShareUtil.share2Wechat(context, shareData, platformListener);
        } else if (Platforms.WECHAT_MOMENTS.equals(platformName)) {
            ShareUtil.share2WechatMoments(context, shareData, platformListener);
        } else {
            ShareUtil.share2Weibo(context, platformName, shareData, platformListener);
        }
    }

    /**
     * Runs from the completion callback before the success message is posted. If the server
     * returns at least one JsUrl, the first one is opened in a web view as a Privilege with expire
     * flag "1". A null or empty list and any network error are ignored.
     */
    private void reportShareSuccess() {
        Query.shareSuccess(UserManager.getUserId(), UserManager.getMobile(),
                new Response.Listener<List<JsUrl>>() {
                    public void onResponse(List<JsUrl> urls) {
                        if (urls != null && !urls.isEmpty()) {
                            JsUrl url = urls.get(0);
                            Privilege p = new Privilege();
                            p.setTitle(url.title);
                            p.setUrl(url.url);
                            p.setExpireFlag("1");
                            ActivityCtrl.gotoWebView(context, p);
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Reached only through ShareHandler on message 1 and only while the dialog is showing. The
     * listener is notified before dismiss().
     */
    private void onShareSuccess() {
        ToastUtil.showShort(context, "分享成功");
        if (shareActionListener!=null){
            shareActionListener.onShareComplete(true);
        }
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        switch (v.getId()){
            case R.id.btn_send:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are bound and the content view is set before refreshContent()
        // fills them in.
        View rootView=ViewUtil.inflate(context, R.layout.dialog_share_info);
        initViews(rootView);
        this.setContentView(rootView);
        refreshContent();
        getWindow().setWindowAnimations(R.style.Style_Dialog_FullScreen);
    }

    /**
     * Optional; when left null, a successful share still toasts and dismisses the dialog, with no
     * callback.
     */
    public void setIOnShareActionListener(IOnShareActionListener shareActionListener) {
        this.shareActionListener = shareActionListener;
    }



    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////                   各种事件监听                      ///////////////////
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static class ShareHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the dialog strongly reachable after it
         * is gone.
         */
        private WeakReference<SharePlatformDialog> dialogRef;

        public ShareHandler(SharePlatformDialog dialog) {
            this.dialogRef = new WeakReference<SharePlatformDialog>(dialog);
    }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef != null) {
                SharePlatformDialog dialog = dialogRef.get();
                // Messages are dropped once the dialog has been collected or is no longer showing.
                // In that case Progress.dismissProgress() is not called here either.
                if (dialog != null && dialog.isShowing()) {
                    Progress.dismissProgress();
                    // A what of 1 means success and 2 means failure. Any other value only
                    // dismisses the progress.
                    if (msg.what == 1) {
                        dialog.onShareSuccess();
                    } else if (msg.what == 2) {
                        ToastUtil.showShort(dialog.context, "分享失败，请稍后重试");
                    }
                }
            }
        }
    }

    private class PlatformShareListener implements PlatformActionListener {
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Reports to the server first, then posts the success message that updates the UI.
            reportShareSuccess();
            handler.sendEmptyMessage(1);
        }

        /**
         * Cancelling posts no message, so the dialog stays open for another attempt.
         */
        public void onCancel(Platform platform, int action) {
        }

        public void onError(Platform platform, int action, Throwable t) {
            // Errors from QZone post nothing, so that platform never shows the failure toast.
            // Other platforms get message 2.
            if (!Platforms.QZONE.equalsIgnoreCase(platform.getName())) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * This class calls onShareComplete only from onShareSuccess, always with true.
     */
    public interface IOnShareActionListener{
        public void onShareComplete(boolean isSuccess);
    }
}
