/*
 * Sends a ShareData to Sina Weibo, QZone, QQ, WeChat friends or WeChat Moments through ShareSDK.
 * Each share2X method initialises the SDK, looks the platform up, wraps the caller's listener in
 * WeiboShareListener, copies fields into that platform's ShareParams and calls share. share2Weibo
 * adds an authorisation step: when the platform has no valid account it starts authorize with a
 * WeiboAuthorizeListener, whose onComplete calls shareToPlatform with the saved data. In that case
 * the share runs only after authorisation succeeds. Each listener posts to its ProgressHandler
 * only when it was built on a thread with a Looper.
 */
package com.brivezo.lib.jar.sharesdk.core.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.lib.jar.sharesdk.core.social.ShareData.ShareType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方社会化分享组件统一管理工具类
 */
public final class ShareUtil {

    /**
     * 当前线程有Looper时，向其投递一个空任务
     */
    private static void postEmptyTask(Context context) {
        // new Handler() binds to the calling thread's Looper and throws on a thread without one,
        // so the post is skipped there.
        if (Looper.myLooper() != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * 如果需要授权，就直接授权
     *
     * @return 如果执行了授权，返回true。否则返回false
     */
    private static boolean authorizeIfNeeded(Context context,
                                             String platformName,
                                             ShareData shareData,
                                             PlatformActionListener listener) {
        // The SDK is initialised before the stored-account check and the getPlatform call below.
        SocialModule.init(context);

        // True when the platform has no valid stored account, which also covers an empty name or
        // an unknown platform, since isOAuthAvailable returns false for those.
        boolean requireAuthorize = !SocialUtil.isOAuthAvailable(context, platformName);
        if (requireAuthorize) {
            Platform weibo = ShareSDK.getPlatform(context, platformName);
            weibo.authorize();
            // The authorize listener keeps the data, the platform name and the caller's listener
            // so it can finish the share once authorisation completes.
            weibo.setPlatformActionListener(
                    new WeiboAuthorizeListener(context, shareData, platformName, listener));
        }

        // True tells share2Weibo that sharing is deferred to the authorize callback and must not
        // run now.
        return requireAuthorize;
    }

    /**
     * 第三方分享的实际方法
     *
     * @param platformName 微博类型参考{@link Platforms}
     */
    private static void shareToPlatform(Context context,
                                        ShareData shareData,
                                        String platformName,
                                        PlatformActionListener listener) {
        // Sina Weibo and QZone names are routed to their share methods; for an empty or any other
        // name nothing is shared and no listener callback fires.
        if (!TextUtils.isEmpty(platformName)) {
            if (Platforms.SINA_WEIBO.equals(platformName)) {
                share2SinaWeibo(context, shareData, listener);
            } else if (Platforms.QZONE.equals(platformName)) {
                share2Qzone(context, shareData, listener);
            }
        }
    }

    /**
     * 保存位图为文件，用于微博的上传
     */
    public static String bitmap2FileForUpload(Bitmap bmp) {
        // Stays empty when creating or opening the file throws, so callers get "" rather than null
        // on failure.
        String result = "";

        String uploadImagePath = Util.getTempUploadImagePath();
        FileOutputStream outputStream = null;
        try {
            File file = new File(uploadImagePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            // Written as JPEG at quality 100 to the temp upload path from Util; an existing file
            // at that path is reused and overwritten.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            // recycle bitmap since it won't been use any more
            Util.recycleBitmap(bmp);

            // bmp has been recycled by this point, so callers must not draw or reuse it after the
            // call.
            result = uploadImagePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(outputStream);
        }

        return result;
    }

    /**
     * 分享到QQ
     */
    public static void share2QQ(Context context, ShareData shareData, PlatformActionListener listener) {
        postEmptyTask(context);
        SocialModule.init(context);
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        qq.setPlatformActionListener(new WeiboShareListener(listener));
        QQ.ShareParams paramsToShare = new QQ.ShareParams();
        StringBuilder link = new StringBuilder().append(shareData.text);
        if (!TextUtils.isEmpty(shareData.link)) {
            link.append(" ").append(shareData.link); // 此处的内容比较多
        }
        paramsToShare.title = shareData.title;
        // A null or empty titleUrl is sent as "" instead of null.
        paramsToShare.titleUrl = !TextUtils.isEmpty(shareData.titleUrl) ? shareData.titleUrl : "";
        paramsToShare.text = link.toString();
        // A remote image goes out as imageUrl only when Util.isFullUrl accepts it. imagePath is
        // passed through either way, so a local file still reaches the SDK.
        if (Util.isFullUrl(shareData.imageUrl)) {
            paramsToShare.imageUrl = shareData.imageUrl;
        }
        paramsToShare.imagePath = shareData.imagePath;
        qq.share(paramsToShare);
    }

    /**
     * 分享到QQ空间
     */
    public static void share2Qzone(Context context, ShareData shareData, PlatformActionListener listener) {
        postEmptyTask(context);

        SocialModule.init(context);

        Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
        qzone.setPlatformActionListener(new WeiboShareListener(listener));

        QZone.ShareParams qZoneShareParams = new QZone.ShareParams();
        // Same text rule as share2QQ: text, then a space and the link when the link is set.
        StringBuilder link = new StringBuilder().append(shareData.text);
        if (!TextUtils.isEmpty(shareData.link)) {
            link.append(" ").append(shareData.link); // 此处的内容比较多
        }
        qZoneShareParams.title = shareData.title;
        qZoneShareParams.titleUrl = !TextUtils.isEmpty(shareData.titleUrl) ? shareData.titleUrl : "";
        // Unlike QQ, QZone also gets site, siteUrl and an empty comment.
        qZoneShareParams.site = shareData.site;
        qZoneShareParams.siteUrl = shareData.siteUrl;
        qZoneShareParams.comment = "";
        qZoneShareParams.text = link.toString();
        if (Util.isFullUrl(shareData.imageUrl)) {
            qZoneShareParams.imageUrl = shareData.imageUrl;
        }
        qZoneShareParams.imagePath = shareData.imagePath;
        qzone.share(qZoneShareParams);
    }

    /**
     * 分享到新浪微博
     */
    public static void share2SinaWeibo(Context context, ShareData shareData, PlatformActionListener listener) {
        postEmptyTask(context);
        SocialModule.init(context);

        Platform sinaweibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        sinaweibo.setPlatformActionListener(new WeiboShareListener(listener));
        // 构造要分享的内容
        StringBuilder link = new StringBuilder().append(shareData.text);
        if (!TextUtils.isEmpty(shareData.link)) {
            link.append(" ").append(shareData.link);
        }
        // customText goes after the link: text "A", link "L" and customText "C" give "A L C", and
        // with no link the result is "A C".
        if (!TextUtils.isEmpty(shareData.customText)) {
            link.append(" ").append(shareData.customText);
        }
        SinaWeibo.ShareParams sinaWeiboShareParams = new SinaWeibo.ShareParams();
        sinaWeiboShareParams.text = link.toString(); // 此处的内容比较多

        // Image fields are attached for image, audio, webpage and Text_Image_text; text,
        // Audio_Text and Webpage_Text go out as text only.
        if (shareData.type != ShareType.text && ShareType.Audio_Text != shareData.type && ShareType.Webpage_Text != shareData.type) {
        	if (Util.isFullUrl(shareData.imageUrl)) {
                sinaWeiboShareParams.imageUrl = shareData.imageUrl;
            }
            sinaWeiboShareParams.imagePath = shareData.imagePath;
            Log.e("share", "weibo_type_img");
        }

        sinaweibo.share(sinaWeiboShareParams);
    }

    /**
     * 分享到微信好友
     */
    public static void share2Wechat(Context context, ShareData shareData, PlatformActionListener listener) {
        postEmptyTask(context);
        SocialModule.init(context);

        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        wechat.setPlatformActionListener(new WeiboShareListener(listener));

        // In every WeChat branch that sets a title, the title comes from content, not from
        // shareData.title.
        String title = shareData.content;

        Wechat.ShareParams wechatShareParams = new Wechat.ShareParams();

        // Text_Image_text is sent as a plain text share, so no image fields are set for it.
        if (shareData.type == ShareType.text || shareData.type == ShareType.Text_Image_text) {
            wechatShareParams.shareType = Wechat.SHARE_TEXT;
            wechatShareParams.text = shareData.text; // 此处的内容比较多
        } else if (shareData.type == ShareType.image) {
            wechatShareParams.shareType = Wechat.SHARE_IMAGE;
            // 注意，微信平台的分享面版，只有title。没有内容，所以自己内容的文本要放在title上。来代替text
            wechatShareParams.title = title;
            wechatShareParams.text = shareData.text; // 有可能没有内容。展示不出来
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatShareParams.imageUrl = shareData.imageUrl;
            }
            wechatShareParams.imagePath = shareData.imagePath;
        } else if (shareData.type == ShareType.audio || ShareType.Audio_Text == shareData.type) {
            // In a music share, shareData.url becomes the music link and titleUrl becomes the page
            // link.
            wechatShareParams.shareType = Wechat.SHARE_MUSIC;
            wechatShareParams.title = title;
            wechatShareParams.text = shareData.text;
            wechatShareParams.musicUrl = shareData.url;
            wechatShareParams.url = shareData.titleUrl;
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatShareParams.imageUrl = shareData.imageUrl;
            }
            wechatShareParams.imagePath = shareData.imagePath;
        } else if (shareData.type == ShareType.webpage || ShareType.Webpage_Text == shareData.type) {
            // A webpage share uses shareData.url as the page link, not titleUrl as the music
            // branch does.
            wechatShareParams.shareType = Wechat.SHARE_WEBPAGE;
            wechatShareParams.title = title;
            wechatShareParams.text = shareData.text;
            wechatShareParams.url = shareData.url;
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatShareParams.imageUrl = shareData.imageUrl;
            }
            wechatShareParams.imagePath = shareData.imagePath;
        }
        Log.e("share", wechatShareParams.toString());
        // The four branches cover all seven ShareType values, so shareType stays unset only when
        // type is null.
        wechat.share(wechatShareParams);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void share2WechatMoments(Context context, ShareData shareData, PlatformActionListener listener) {
        postEmptyTask(context);
        SocialModule.init(context);

        Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new WeiboShareListener(listener));

        String title  = shareData.content;

        WechatMoments.ShareParams wechatMomentsShareParams = new WechatMoments.ShareParams();

        // These branches match share2Wechat field for field, using the WechatMoments constants
        // instead.
        if (shareData.type == ShareType.text || shareData.type == ShareType.Text_Image_text) {
            wechatMomentsShareParams.shareType = WechatMoments.SHARE_TEXT;
            wechatMomentsShareParams.text = shareData.text; // 此处的内容比较多
        } else if (shareData.type == ShareType.image) {
            wechatMomentsShareParams.shareType = WechatMoments.SHARE_IMAGE;
            wechatMomentsShareParams.title = title;
            wechatMomentsShareParams.text = shareData.text; // 有可能没有内容。展示不出来
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatMomentsShareParams.imageUrl = shareData.imageUrl;
            }
            wechatMomentsShareParams.imagePath = shareData.imagePath;
        } else if (shareData.type == ShareType.audio || ShareType.Audio_Text == shareData.type) {
            wechatMomentsShareParams.shareType = WechatMoments.SHARE_MUSIC;
            wechatMomentsShareParams.title = title;
            wechatMomentsShareParams.text = shareData.text;
            wechatMomentsShareParams.musicUrl = shareData.url;
            wechatMomentsShareParams.url = shareData.titleUrl;
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatMomentsShareParams.imageUrl = shareData.imageUrl;
            }
            wechatMomentsShareParams.imagePath = shareData.imagePath;
        } else if (shareData.type == ShareType.webpage || ShareType.Webpage_Text == shareData.type) {
            wechatMomentsShareParams.shareType = WechatMoments.SHARE_WEBPAGE;
            wechatMomentsShareParams.title = title;
            wechatMomentsShareParams.text = shareData.text;
            wechatMomentsShareParams.url = shareData.url;
            if (Util.isFullUrl(shareData.imageUrl)) {
                wechatMomentsShareParams.imageUrl = shareData.imageUrl;
            }
            wechatMomentsShareParams.imagePath = shareData.imagePath;
        }
        wechatMoments.share(wechatMomentsShareParams);
    }

    /**
     * 第三方登录授权过的用户，可以直接调用该接口；如果没有授权，则会走授权流程
     */
    public static void share2Weibo(Context context,
                                   String platformName,
                                   ShareData shareData,
                                   PlatformActionListener listener) {
        // If authorisation was started, the share is left to WeiboAuthorizeListener.onComplete;
        // otherwise it runs at once through shareToPlatform.
        boolean executeAuth = authorizeIfNeeded(context, platformName, shareData, listener);
        if (!executeAuth) {
            shareToPlatform(context, shareData, platformName, listener);
        }
    }

    /**
     * 分享回调
     *
     */
    private static class WeiboShareListener implements PlatformActionListener {

        /**
         * Null when the listener was built on a thread without a Looper; notifyFinished then does
         * nothing.
         */
        private Handler progressHandler;

        /**
         * The caller's listener, which may be null; every callback checks it before forwarding.
         */
        private PlatformActionListener listener;

        public WeiboShareListener(PlatformActionListener listener) {
            this.listener = listener;
            createProgressHandler();
        }

        private void createProgressHandler() {
            // 如果调用线程没有Looper（即没有Handler），就不创建ProgressHandler了
            if (Looper.myLooper() != null) {
                progressHandler = new ProgressHandler(null);
            }
        }

        /** @see Platform#share(Platform.ShareParams) */
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The caller is told first, and the finished message is posted afterwards.
            if (listener != null) {
                listener.onComplete(platform, i, hashMap);
            }
            Log.e("test", "onComplete....");
            notifyFinished();
        }

        /** @see Platform#share(Platform.ShareParams) */
        public void onError(Platform platform, int i, Throwable throwable) {

            // QQ空间的错误信息中带有返回结果，ret为0时按成功处理
            if (QZone.NAME.equals(platform.getName())) {
                // Example: a message containing "&response={"ret":"0"}" yields the JSON text
                // {"ret":"0"}, which is reported to the caller as onComplete with null data.
                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    String message = throwable.getMessage();
                    int indexOfResponse = message.indexOf("&response=");
                    if (indexOfResponse != -1) {
                        int indexOfLineEnd = message.indexOf("}", indexOfResponse + 1);
                        // The substring starts just after the marker and ends at the first "}"
                        // after it, with that brace included.
                        String dataString = message.substring(indexOfResponse + "&response=".length(), indexOfLineEnd + 1);
                        try {
                            JSONObject data = new JSONObject(dataString);
                            // A missing ret key throws JSONException, which is caught below and
                            // ends in the ordinary error path.
                            String ret = data.getString("ret");
                            // 0表示成功
                            if ("0".equals(ret)) {
                                if (listener != null) {
                                    listener.onComplete(platform, i, null);
                                }
                                notifyFinished();
                                // Returning here stops the success case from also being reported
                                // as an error.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // Reached for every other platform, and for QZone when the message has no response
            // marker, the JSON fails to parse, or ret is not "0".
            if (listener != null) {
                listener.onError(platform, i, throwable);
            }
            Log.e("test", "onError...." + throwable);
            notifyFinished();
        }

        public void onCancel(Platform platform, int i) {
            if (listener != null) {
                listener.onCancel(platform, i);
            }
            Log.e("test", "onCancel....");
            notifyFinished();
        }

        /**
         * Message 2 marks the share as finished; it is skipped when no handler was created.
         */
        private void notifyFinished() {
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 授权回调，授权完成后继续分享
     *
     */
    private static class WeiboAuthorizeListener implements PlatformActionListener {

        /**
         * Present only when constructed on a Looper thread; ProgressHandler holds the context
         * weakly.
         */
        private Handler progressHandler;
        /**
         * The context, data, platform name and listener below are saved from share2Weibo so that
         * onComplete can run the original share again.
         */
        private Context context;
        private ShareData shareData;
        private String platformName;
        private PlatformActionListener listener;

        public WeiboAuthorizeListener(Context context, ShareData shareData, String platformName,
                                      PlatformActionListener listener) {
            this.context = context;
            this.shareData = shareData;
            this.platformName = platformName;
            this.listener = listener;

            createProgressHandler();
        }

        private void createProgressHandler() {
            // 如果调用线程没有Looper（即没有Handler），就不创建ProgressHandler了
            if (Looper.myLooper() != null) {
                progressHandler = new ProgressHandler(context);
            }
        }

        /**
         * An authorisation failure is forwarded, and no share is attempted; onCancel below does
         * the same for a cancel.
         */
        public void onError(Platform platform, int i, Throwable throwable) {
            if (listener != null) {
                listener.onError(platform, i, throwable);
            }
        }

        /**
         * Message 1 is posted before the share resumes. The resumed share builds a new
         * WeiboShareListener around the same caller listener, so the share result reaches that
         * caller too.
         */
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(1);
            }
            // 继续最初分享的操作
            shareToPlatform(context, shareData, platformName, listener);
        }

        public void onCancel(Platform platform, int i) {
            if (listener != null) {
                listener.onCancel(platform, i);
            }
        }
    }

    /**
     * Bound to the Looper of the thread that builds it. The context is held in a WeakReference, so
     * queued messages do not keep that Context alive.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<Context> contextRef;

        public ProgressHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Context context = contextRef.get();
                if (context != null) {
                }
            } else if (msg.what == 2) {
            }
        }
    }
}
