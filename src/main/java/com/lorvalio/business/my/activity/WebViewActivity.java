package com.lorvalio.business.my.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.BaseApplication;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.app.update.AppUpdate;
import com.lorvalio.app.update.WebDownLoad;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.huodong.activity.HDCommentActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.home.feed.Feed;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.param.MallCookieParam;
import com.lorvalio.model.entity.param.NameAuthCookieParam;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.model.entity.webviewpath.WebResultModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.CookUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.LoginStatusUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.SensorUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.VersionInfoUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.utils.webutil.WebCameraHelper;
import com.lorvalio.view.MPopWindow;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title-bar back and share buttons and for the comment bar. The
 * popup items use the separate shareClick listener.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webView;
    private ProgressBar wb_pb;
    /**
     * Page mode read from the bundle. Values 1, 2, 6, 7, 8 and 9 have their own branches, and any
     * other value gets an empty title that the page title later replaces. Type 6 is the article
     * mode with a share button, a rewritten URL and no in-page back navigation.
     */
    private int type;
    private String title;
    private RelativeLayout rl_comment;
    private TextView tv_comment_count;
    /**
     * Holds the URL to load. For type 6 it first holds the article id and is then replaced by the
     * URL that CookUtil builds. Type 8 also rewrites it.
     */
    private String mUrl;
    private String informationId;
    private String feedTabType;
    private Feed feedItem;
    /**
     * Scheme plus host taken from mUrl by getDomain. MyWebViewClient sends it as the Referer when
     * it reloads http redirects and leaves the header out when it is empty.
     */
    String domain = "";
    /**
     * Guards updateAppRequest so that this activity starts the update check at most once.
     */
    public boolean isRequestUpdate = false;
    private boolean hasWX;
    /**
     * Last URL passed to the download listener. It is stored before the permission request so that
     * onRequestPermissionsResult can still download it after the user grants access.
     */
    private String url;

    private NameAuthCookieParam nameAuthCookieParam;
    private MallCookieParam mallCookieParam;
    /**
     * Set by shareClick before share() runs, including before the permission screen opens, so that
     * the share() called from onActivityResult performs the same action.
     */
    private int clickType;//1分享微信好友  2分享微信朋友圈  3分享图片  4分享链接
    //分享
    private String shareType;
    /**
     * Default title that also serves as a marker. onReceivedTitle swaps in the page title only
     * while shareTitle still equals this value, so a title sent earlier by the shareInfo bridge is
     * not overwritten.
     */
    private String shareTitle = AppConfig.getInstance().getAppName() + "影院在线购票";
    private String shareRemark = "";
    private String shareLogo;
    private String shareContent;
    private UMImage image;
    private String informationName;
    /**
     * Set only for type 6. share() appends "&shareCode=..." directly, so this value must already
     * carry a query string, as the "id=" form built in init does.
     */
    private String shareUrl;
    private MPopWindow mPop;
    private View shareView;
    private LinearLayout llWechatContainer;
    private LinearLayout llWX;
    private LinearLayout llWXLine;
    private LinearLayout llLocalPic;
    private LinearLayout llweb;
    private TextView tvCancelShare;
    private UMShareAPI mShareAPI = null;
    /**
     * Storage permissions that shareClick checks on API 23+ before the two WEIXIN shares and
     * before saving the local image.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for PermissionsActivity. onActivityResult reruns share() for this code unless
     * the result is PERMISSIONS_DENIED.
     */
    private static final int REQUEST_PERMISSION = 169;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Null until getShareInfo answers. An error leaves an instance with an empty code, so share
     * links still build with "&shareCode=". rl_right only opens the popup once this is non-null.
     */
    private ShareCodeModel shareCodeModel;

    private APIRequest apiRequest;
    /**
     * Copied from the "status" flag of the shareInfo bridge call. Sharing stays off until a page
     * reports true.
     */
    private boolean canShare;
    private String relatedId;
    private int relatedJumpId;
    /**
     * Last payload from the warningLogin bridge call. refreshTradeUrl builds its reload URL from
     * it. It is set to null when parsing fails, so onReceiveMsg then takes the plain reload
     * branches.
     */
    private WebResultModel webResultModel;
    private String activityId;

    /**
     * Passes the saved state to the share SDK so that initUM can pick up a pending auth result
     * through fetchAuthResultWithBundle after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout for the soft keyboard so that page inputs stay visible, and keeps the
        // keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentViewNoFullScreen(R.layout.activity_webview);
        initUM(savedInstanceState);
        init();
        // Runs after init so that the page has already started loading before any update dialog
        // appears.
        updateAppRequest();
    }

    /**
     * Created only when updateAppRequest starts a check. The upgrade branch of
     * onRequestPermissionsResult calls clickDownloadOrInstall on it.
     */
    private AppUpdate update;
    /**
     * Requests a share code with shareType "4", the article name and id, and the H5 base domain.
     * Success stores the returned model. An error stores an empty code, so later share links end
     * with "&shareCode=". It is called after the shareInfo bridge and again from rl_right while no
     * model exists.
     */
    private void getShareInfo() {
        Map<String,String> params = new HashMap<>();
        params.put("shareType","4");
        params.put("name",informationName);
        params.put("itemCode",informationId);
        params.put("shareUrl",UrlUtils.BASE_DOMAIN_H5);
        apiRequest.shareCode(new UIHandler<ShareCodeModel>() {
            @Override
            public void onSuccess(APIResult<ShareCodeModel> result) throws Exception {
                shareCodeModel = result.getData();
            }

            @Override
            public void onError(APIResult<ShareCodeModel> result) {
                shareCodeModel = new ShareCodeModel();
                shareCodeModel.setShareCode("");
            }
        },params);
    }

    /**
     * Restores any auth result the share SDK kept in the saved bundle, then caches the SDK
     * instance that onActivityResult forwards results to.
     */
    private void initUM(Bundle savedInstanceState) {
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, umAuthListener);
        mShareAPI = UMShareAPI.get( this );
    }

    /**
     * Auth callbacks for the share SDK. Each outcome only shows a toast.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.show("分享取消了");
        }
    };

    private void init() {
        // Expects the intent to carry a Bundle under "bundle" with "companyurl" and "type". getInt
        // returns 0 when "type" is absent, which sends the page to the final else branch with an
        // empty title.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mUrl = bundle.getString("companyurl");
        type = bundle.getInt("type");
        apiRequest = APIRequest.getInstance();
        mPermissionsChecker = new PermissionsChecker(this);
        if (type == 1) {
            setTitle(AppConfig.getInstance().getAppName() + "影院");
        } else if (type ==2){
            setTitle("帮助中心");
        } else if (type ==6){
            setTitle("资讯详情");
            // The feed extras are optional. Without them feedTabType stays null, and share() then
            // skips the tracking call.
            if (bundle.containsKey("feedTabType")){
                feedTabType = bundle.getString("feedTabType");
                feedItem = (Feed) bundle.getSerializable("feedItem");
            }
            // In article mode the incoming "companyurl" is the article id. It is kept for shares
            // and image generation before mUrl is rebuilt from it.
            informationId = mUrl;
            mUrl = CookUtil.getInfomationUrl(informationId,feedTabType);
            // With id 42 this becomes URL_INFORMATION + "id=42&share=1&selCinemaCode=" + the
            // current cinema's unified code. share() then adds the share code.
            shareUrl = UrlUtils.URL_INFORMATION+"id="+informationId+"&share=1&selCinemaCode="+apiRequest.getCinemaModel().getUnifiedCode();
            // Only article mode gets the right-hand share button. Its click arrives in onClick as
            // rl_right.
            setTitleRightBtn(R.mipmap.icon_share, "", this);
        } else if (type==8) {
            title = bundle.getString("title");
            setTitle(title);
            mUrl = CookUtil.getInnerWebUrl(mUrl);
        } else {
            setTitle("");
            // Types 7 and 9 keep their cookie parameters here, because syncCookie reads these
            // fields when it writes the cookies for those modes.
            if (type == 7){
                nameAuthCookieParam = (NameAuthCookieParam) bundle.getSerializable("cookieParam");
            }else if (type == 9){
                title = bundle.getString("title");
                setTitle(title);
                mallCookieParam = (MallCookieParam) bundle.getSerializable("mallCookieParam");
            }
        }
        setTitleLeftBtn("", this);


        // The share popup view is inflated once and reused. Every item routes to shareClick, and
        // share() toggles item visibility later from shareInfo.
        mPop = new MPopWindow();
        shareView = View.inflate(this,R.layout.popup_share_web,null);
        llWechatContainer = (LinearLayout) shareView.findViewById(R.id.llWechatContainer);
        llWX = (LinearLayout) shareView.findViewById(R.id.llWX);
        llWXLine = (LinearLayout) shareView.findViewById(R.id.llWXLine);
        llLocalPic = (LinearLayout) shareView.findViewById(R.id.llLocalPic);
        llweb = (LinearLayout) shareView.findViewById(R.id.llweb);
        tvCancelShare = (TextView) shareView.findViewById(R.id.tvCancelShare);
        llWX.setOnClickListener(shareClick);
        llWXLine.setOnClickListener(shareClick);
        llLocalPic.setOnClickListener(shareClick);
        llweb.setOnClickListener(shareClick);
        tvCancelShare.setOnClickListener(shareClick);

        wb_pb = (ProgressBar) findViewById(R.id.wb_pb);

        webView = (BridgeWebView) findViewById(R.id.wb_content);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        rl_comment.setOnClickListener(this);

        webView.setWebViewClient(new MyWebViewClient(webView));
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns off remote debugging of this app's web contents. The setting is process-wide,
            // not per view.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//混合模式
        }
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置webview推荐使用的窗口。使用html 的viewport。默认值为false。
        webSettings.setUseWideViewPort(true);
        //页面文字的缩放百分比
        webSettings.setTextZoom(100);
        //开启DOM，本地存储
        webSettings.setDomStorageEnabled(true);
        // 8*1024*1024 = 8,388,608 bytes for the application cache, stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8*1024*1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());//缓存地址
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        if(mUrl.startsWith("file://")){
            webSettings.setJavaScriptEnabled(false);
        }else {
            webSettings.setJavaScriptEnabled(true);
        }
        //设置是否允许通过file协议的页面可以访问其他同样使用了file协议的页面
        webSettings.setAllowFileAccessFromFileURLs(false);
        //设置是否允许通过file协议的页面可以访问任何来源网站的内容。
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //开启应用缓存
        webSettings.setAppCacheEnabled(true);
        //提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //取消保存密码
        webSettings.setSavePassword(false);
        // On API 23+ without storage permission the URL is kept and a permission request is made.
        // onRequestPermissionsResult downloads it under the request code
        // PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WEB.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                WebViewActivity.this.url = url;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    //校验是否已具有存储权限
                    if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请WRITE_EXTERNAL_STORAGE权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WEB);
                    } else {
                        downloadFile();
                    }
                } else {
                    downloadFile();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Has no @Override because it matches a hidden callback name that older WebViews call.
            // It stores the single-Uri callback for WebCameraHelper and offers the capture
            // options.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;
                WebCameraHelper.getInstance().showOptions(WebViewActivity.this);
            }

            // Image-only requests get the camera or gallery options. Any other accept type opens
            // the file manager.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;

                if(TextUtils.equals(acceptType,"image/*")){
                    WebCameraHelper.getInstance().showOptions(WebViewActivity.this);
                }else {
                    WebCameraHelper.getInstance().openFileManager(WebViewActivity.this);
                }
            }

            // For Android > 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Returning true means this code must answer uploadMsg. WebCameraHelper does so
                // from onActivityResult, whose last line forwards every result to it. Only the
                // first accept type decides between image options and the file manager.
                WebCameraHelper.getInstance().mUploadCallbackAboveL = uploadMsg;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if(TextUtils.equals(fileChooserParams.getAcceptTypes()[0],"image/*")){
                        WebCameraHelper.getInstance().showOptions(WebViewActivity.this);
                    }else {
                        WebCameraHelper.getInstance().openFileManager(WebViewActivity.this);
                    }
                }else {
                    WebCameraHelper.getInstance().showOptions(WebViewActivity.this);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again for any later load below 100, so each
                // navigation brings it back.
                if (newProgress == 100) {
                    wb_pb.setVisibility(View.GONE);
                } else {
                    if (wb_pb.getVisibility() == View.GONE) {
                        wb_pb.setVisibility(View.VISIBLE);
                    }
                    wb_pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String individualTitle) {
                // The page title replaces the activity title for type 7 and for unknown types.
                // Type 8 uses it only when the callback's title is empty, and the fixed-title
                // types 1, 2, 6 and 9 keep theirs.
                if (type!=2&&type!=1&&type!=6&&type!=8&&type!=9){
                    setTitle(view.getTitle());
                }
                if (type==8&&TextUtils.isEmpty(individualTitle)){
                    setTitle(view.getTitle());
                }
                // Only the first title while shareTitle still holds the default fills shareTitle
                // and shareRemark. After that, or after shareInfo, they stay as set.
                if (TextUtils.equals(shareTitle,AppConfig.getInstance().getAppName() + "影院在线购票")){
                    shareTitle = view.getTitle();
                    shareRemark = view.getTitle();
                }
                super.onReceivedTitle(view, individualTitle);
            }
        });


        // Only shows the login prompt. function is never called, so the page gets no reply.
        webView.registerHandler("goLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Logger.zg("WebView:" + "触发了goLogin");
                    showDialog(WebViewActivity.this, "此操作需要登录，是否现在登录", "确定", "取消");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Example payload {"status":true,"shareType":"2",...}: the WEIXIN container and copy-link
        // items are hidden and the local-picture item is shown. Type "1" hides only the local
        // picture, and any other type shows every item. A false status leaves the stored share
        // fields unchanged, and the data is echoed back either way.
        webView.registerHandler("shareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Logger.zg("WebView:shareInfo=" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    canShare = jsonObject.optBoolean("status");
                    if (canShare) {
                        shareType = jsonObject.optString("shareType");
                        shareTitle = jsonObject.optString("shareTitle");
                        shareRemark = jsonObject.optString("shareRemark");
                        shareLogo = jsonObject.optString("shareLogo");
                        shareContent = jsonObject.optString("shareContent");
                        informationName = jsonObject.optString("informationName");

                        llWechatContainer.setVisibility(TextUtils.equals(shareType,"2")?View.GONE:View.VISIBLE);
                        llweb.setVisibility(TextUtils.equals(shareType,"2")?View.GONE:View.VISIBLE);
                        llLocalPic.setVisibility(TextUtils.equals(shareType,"1")?View.GONE:View.VISIBLE);

                        getShareInfo();
                    }
                    function.onCallBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // optInt and optString return 0 and "" for missing keys, so a bare "{}" still reaches
        // webClickJump with those defaults. The payload is echoed back after the jump.
        webView.registerHandler("handleClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Logger.zg("WebView:handleClick=" + data);
                    JSONObject object = new JSONObject(data);
                    relatedJumpId = object.optInt("relatedJumpId");
                    relatedId = object.optString("relatedId");
                    ADJumpUtil.webClickJump(WebViewActivity.this,relatedJumpId,relatedId);
                    function.onCallBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same parsing as handleClick, but the jump goes through webClickJumpA.
        webView.registerHandler("handleClickA", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Logger.zg("WebView:handleClickA=" + data);
                    JSONObject object = new JSONObject(data);
                    relatedJumpId = object.optInt("relatedJumpId");
                    relatedId = object.optString("relatedId");
                    ADJumpUtil.webClickJumpA(WebViewActivity.this,relatedJumpId,relatedId);
                    function.onCallBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //实名认证成功后回到原页面
        webView.registerHandler("namaAuthCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // On success the result code 10 tells the caller the check passed, then the
                // activity closes. Otherwise realResult from the page is shown as a toast.
                try {
                    Logger.zg("WebView:namaAuthCallBack=" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    boolean realFlag = jsonObject.optBoolean("realFlag");
                    String realResult = jsonObject.optString("realResult");
                    if (realFlag) {
                        setResult(10);
                        finish();
                    } else {
                        ToastUtil.show(realResult);
                    }
                    function.onCallBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //跳转商城活动
        webView.registerHandler("mallClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Passes this activity's name as the source tag of the mall jump, then echoes the
                // payload back.
                try {
                    Logger.zg("WebView:mallClick=" + data);
                    JSONObject object = new JSONObject(data);
                    int itemType = object.optInt("relatedJumpId");
                    String itemId = object.optString("relatedId");
                    ADJumpUtil.mallWebClickJump(WebViewActivity.this,itemType,itemId,"WebViewActivity");
                    function.onCallBack(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Parses the payload straight into a banner model and jumps with it. No reply is sent to
        // the page.
        webView.registerHandler("clickAdItem", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    DaDiBannerModel adItem = JsonParser.parse(data, DaDiBannerModel.class);
                    Logger.zg("WebView:clickAdItem=" + data);
                    ADJumpUtil.jumpUtil(WebViewActivity.this, adItem, "WebViewActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         1060000 NO_LTOKEN 获取lToken失败，重新登录
         1060001 NO_TOKEN 获取token失败，重新获取token
         */
        webView.registerHandler("warningLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Logger.zg("WebView:warningLogin=" + data);
                    // The model is kept because the reload after login or token refresh builds its
                    // URL from it. After a logout here, onReceiveMsg sees the login type 3 passed
                    // to the login screen and reloads through refreshTradeUrl.
                    webResultModel = JsonParser.parse(data, WebResultModel.class);
                    if (TextUtils.equals(webResultModel.getCode(), "1060000")) {
                        LoginManager.getInstance().loginOut();
                        IntentUtil.gotoLoginActivity(WebViewActivity.this, false, 3);
                    } else if (TextUtils.equals(webResultModel.getCode(), "1060001")) {
                        getToken();
                    }
                } catch (Exception e) {
                    webResultModel = null;
                    e.printStackTrace();
                }
            }
        });


        //返回首页并切换到我的页面
        webView.registerHandler("clickPageMine", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Does nothing when no MainActivity is open. Otherwise it unwinds the stack back
                // to it and switches that activity to the "mine" tab.
                try {
                    Logger.zg("WebView:clickPageMine=" + data);
                    if (ActivityManager.getInstance().getActivity(MainActivity.class)!=null){
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToMyFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Clears history and cache, then writes the cookies before loadUrl, so the first request
        // already carries the mode's cookies. domain is taken from the final mUrl for later
        // Referer headers.
        webView.clearHistory();
        webView.clearCache(true);
        syncCookie(mUrl);
        Logger.zg("mUrl===" + mUrl);
        domain = getDomain(mUrl);
        webView.loadUrl(mUrl);
    }

    private String getDomain(String url){
        String domain = "";
        try {
            Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)",Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(url);
            matcher.find();
            domain = "https://"+matcher.group();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    /**
     * Stores the new token. A logged-in user is then logged in again silently, and anyone else
     * gets the page reloaded straight away through refreshTradeUrl. Errors are ignored, so the
     * page stays as it was.
     */
    private void getToken() {
        APIRequest.getInstance().getToken(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                SharedPreferenceManager.setToken(result.getData());
                if (LoginManager.getInstance().isLogin()) {
                    silenceLogin();
                } else {
                    refreshTradeUrl();
                }
            }

            @Override
            public void onError(APIResult<String> result) {

            }
        });
    }

    /**
     * Logs in again with the stored lToken and hands the user to handleLoginSuccess with 3, the
     * same value that onReceiveMsg checks before reloading through webResultModel. On failure it
     * logs out and opens the login screen with that value.
     */
    private void silenceLogin() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("lToken", LoginManager.getInstance().getUserEntity().getLtoken());
        APIRequest.getInstance().silenceLogin(new UIHandler<DaDiUserModel>() {
            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                DaDiUserModel user = result.getData();
                user.setLogin_type("手机号验证码");
                LoginStatusUtil.handleLoginSuccess(BaseApplication.getAppContext(), user, 3);
            }

            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                Logger.zg("静默登录失败");
                if (LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().loginOut();
                }
                IntentUtil.gotoLoginActivity(WebViewActivity.this, false, 3);
            }
        }, hashMap);
    }

    //刷新调外部url
    private void refreshTradeUrl() {
        // Builds the reload URL from the last warningLogin payload, then repeats the
        // clear-and-sync steps of init so the reloaded page gets fresh cookies.
        String refreshUrl = CookUtil.getRefreshUrl(webResultModel);
        webView.clearHistory();
        webView.clearCache(true);
        syncCookie(refreshUrl);
        Logger.zg("refreshUrl === " + refreshUrl);
        webView.loadUrl(refreshUrl);
    }

    private void downloadFile() {
        // Does nothing when no URL is stored. WebDownLoad handles the actual download.
        if (!TextUtils.isEmpty(url)) {
            WebDownLoad load = new WebDownLoad(WebViewActivity.this);
            load.goToDownload(url);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * MainActivity.isShowUpdate is static and shared across the app, so one update check runs
     * across activities. Both flags are set before doUpdate so that another call cannot start a
     * second check.
     */
    public void updateAppRequest() {
        if (!isRequestUpdate) {
            if (isNetworkAvailable() && !MainActivity.isShowUpdate) {
                isRequestUpdate = true;
                MainActivity.isShowUpdate = true;
                update = new AppUpdate(WebViewActivity.this);
                update.doUpdate(4);
            }
        }
    }



    private void syncCookie(String url) {
        try {
            // CookieSyncManager needs createInstance before getInstance below on older systems.
            // From Lollipop on, this view must accept third-party cookies explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(WebViewActivity.this);
            } else {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);//允许使用cookies
            // All existing cookies are removed first. The null check below then decides whether
            // the mode's cookies are written.
            cookieManager.removeSessionCookie();//移除
            cookieManager.removeAllCookie();//移除
            String cookieStr = cookieManager.getCookie(url);
            // Types 6 and 8 get the default cookies, 7 gets the name-auth cookies and 9 gets the
            // mall cookies. Other types load without cookies set here.
            if (type == 6 || type==7||type==8||type==9) {
                if (cookieStr == null) {
                    if (type==7){
                        CookUtil.setNameAuthCookie(cookieManager,url,nameAuthCookieParam);
                        Log.i("cookieManager", "syncCookie: name auth cookie set");
                    }else if(type==9){
                        CookUtil.setMallCookie(cookieManager,url,mallCookieParam);
                    }
                    else {
                        CookUtil.setCookie(cookieManager, url);
                    }
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the first 1000 comments for activityId in one page and shows their count. An empty
     * or null list shows the bar but leaves the previous count text. An error hides the bar.
     */
    private void getComment(){
        Map<String,String> params = new HashMap<>();
        params.put("pageNo","1");
        params.put("pageSize","1000");
        params.put("commentedId",activityId);
        params.put("typeId","3");
        apiRequest.getComment(new UIHandler<List<DaDiCommentModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiCommentModel>> result) throws Exception {
                rl_comment.setVisibility(View.VISIBLE);
                List<DaDiCommentModel> list = result.getData();
                if (list!=null&&list.size()>0){
                    tv_comment_count.setText(""+list.size());
                }
            }

            @Override
            public void onError(APIResult<List<DaDiCommentModel>> result) {
                rl_comment.setVisibility(View.GONE);
            }
        },params);
    }

    /**
     * Extends the bridge client so that bridge-scheme URLs still reach super and are handled as
     * bridge messages.
     */
    public class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String URL_before) {
            try {
                // Opens the link in an external app. A null component and selector keep it an
                // implicit, browsable VIEW intent. hasWX is set so that goback can call
                // sendBroadCast later.
                if (URL_before.startsWith("weixin://")) {
                    hasWX = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setData(Uri.parse(URL_before));
                    startActivity(intent);
                    return true;
                }
                //支付宝拦截支付
                PayTask task = new PayTask(WebViewActivity.this);
                // The Alipay SDK returns true when it takes over the URL. The page then must not
                // load it.
                boolean isIntercepted = task.payInterceptorWithUrl(URL_before, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付宝支付结果回调
                        if (TextUtils.equals(result.getResultCode(),"9000")){
                            sendBroadCast();
                            final String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebViewActivity.this.webView.loadUrl(url);
                                    }
                                });
                            }
                        }
                    }
                });
                if (isIntercepted) {
                    return true;
                }

                // An empty hit extra or UNKNOWN_TYPE means the navigation did not come from a
                // tapped link. Such redirects are handled here, unless they carry the wvjbscheme
                // bridge marker.
                WebView.HitTestResult hit = webView.getHitTestResult();
                Logger.zg("hit = " + hit);
                Logger.zg("URL_before: " + URL_before);
                //如果是普通的连接，就用view加载，即调用自身的url加载；wvjbscheme为js桥的唤起，交给父类处理
                if ((TextUtils.isEmpty(hit.getExtra()) || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                        && !URL_before.contains("wvjbscheme")) {
                    Logger.zg("重定向: " + hit.getType() + " && EXTRA（）" + hit.getExtra() + "------");
                    Logger.zg("GetURL: " + webView.getUrl() + "\ngetOriginalUrl()"+webView.getOriginalUrl());
                    Logger.zg("URL_end: " + URL_before);

                    // startsWith("http") already covers https. Those URLs are reloaded in this
                    // view, with the Referer header when domain is known.
                    if (!TextUtils.isEmpty(URL_before) && (URL_before.startsWith("http") || URL_before.startsWith("https"))) {
                        Logger.zg("重新加载的url===" + URL_before);
                        if (!TextUtils.isEmpty(domain)){
                            Map<String,String> map = new HashMap<>();
                            map.put("Referer", domain);
                            WebViewActivity.this.webView.loadUrl(URL_before,map);
                        }else {
                            WebViewActivity.this.webView.loadUrl(URL_before);
                        }
                    } else if (!TextUtils.isEmpty(URL_before) && (!URL_before.startsWith("http") && !URL_before.startsWith("https"))
                            && !URL_before.startsWith("ftp")) {
                        try {
                            Uri uri = Uri.parse(URL_before);
                            String host = uri.getHost();
                            String scheme = uri.getScheme();
                            Logger.zg("host===" + host + "\nscheme===" + scheme);
                            // A URI without a host or scheme is neither launched nor loaded. When
                            // no app can take the URI, a toast is shown and true is still
                            // returned.
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                if (isInstall(intent)) {
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show("您还未安装该应用");
                                }
                                return true;
                            }
                        } catch (Exception e) {
                            Log.i("weberror", "shouldOverrideUrlLoading: "+e);
                            e.printStackTrace();
                        }
                    }

                    // Every redirect in this branch is consumed, so the WebView never loads it
                    // itself.
                    return true;
                }
            }catch (Exception e){
                // On an exception false lets the WebView load the URL normally.
                Log.i("weberror", "shouldOverrideUrlLoading: "+e);
                return false;
            }

            return super.shouldOverrideUrlLoading(webView,URL_before);//如果是img等慢加载，就调用父类的方法
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.zg("证书验证错误");
            // Any certificate error stops the load. No page is shown for that request.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logger.zg("errorCode===" + errorCode + "\nfailingUrl===" + failingUrl + "\ndescription==" + description);
            // Replaces the failing page with the bundled error page in the same view.
            webView.loadUrl("file:///android_asset/error.html");//打开本地的error.html
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }
    }

    /**
     * Share-result callbacks. Each outcome only shows a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show("分享取消了");
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a second registration when onStart runs again after the
        // activity returns to the foreground.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The cleanup sits in a try so that super.onDestroy still runs if one step throws.
        try {
            EventBus.getDefault().unregister(this);
            UMShareAPI.get(this).release();
            apiRequest = null;
            if (mPop!=null){
                mPop.cancel();
                mPop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Sticky with priority 2, so a login event posted before registration is still delivered on
     * register. Nothing happens for logout events or before the view exists.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatus) {
        if (loginStatus.isLogin() && webView != null) {
            //登录后刷新外部url
            if (loginStatus.getNeedLoginType() == 3 && webResultModel != null) {
                refreshTradeUrl();
            } else if (type == 6) {
                String url = CookUtil.getRefreshInformationUrl(mUrl);
                syncCookie(url);
                webView.loadUrl(url);
            } else {
                syncCookie(mUrl);
                webView.loadUrl(mUrl);
            }
        }
    }


    @Override
    public void onBackPressed() {
        goback();
    }

    private void goback(){
        if (type == 6) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (hasWX) {
                    sendBroadCast();
                }
                finish();
            }

        }
    }


    /**
     * Records one share of the article. Both outcomes are ignored.
     */
    private void addShare(){
        Map<String,String> params = new HashMap<>();
        params.put("informationId",informationId);
        params.put("shareTimes","1");
        apiRequest.shareAdd(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {

            }

            @Override
            public void onError(APIResult<String> result) {

            }
        },params);
    }

    /**
     * Opens the permission screen. Its result returns through onActivityResult with
     * REQUEST_PERMISSION.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * Tracks the feed click when a tab type is known, counts the share, then acts on clickType. An
     * exception, such as a missing share code, skips mPop.cancel, so the popup stays open.
     */
    private void share(){
        try {
            //神策：资讯分享点击
            if (!TextUtils.isEmpty(feedTabType)){
                String tabName = "";
                // Maps tab types "0" to "3" to their four tab names in order. Any other value
                // sends an empty name.
                tabName = TextUtils.equals(feedTabType,"0")?"推荐":
                        TextUtils.equals(feedTabType,"1")?"资讯":
                                TextUtils.equals(feedTabType,"2")?"权益":
                                        TextUtils.equals(feedTabType,"3")?"活动":"";
                SensorUtil.trackClickFeedListDetail(feedItem,tabName);
            }

            addShare();
            // Uses the page's logo, or the launcher logo when none was sent. Picks friend sharing
            // for type 1 and circle sharing for type 2.
            if (clickType == 1 || clickType == 2){//分享给好友或朋友圈
                if (TextUtils.isEmpty(shareLogo)){
                    image = new UMImage(this, AppConfig.getInstance().getLAUNCHERLOGO());
                }else {
                    image = new UMImage(this, shareLogo);
                }
                UMWeb web = new UMWeb(shareUrl+"&shareCode="+shareCodeModel.getShareCode());
                web.setTitle(shareTitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(shareRemark);
                SHARE_MEDIA weixin = clickType == 1?SHARE_MEDIA.WEIXIN:SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(WebViewActivity.this)
                        .setPlatform(weixin)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }else if (clickType == 3){//本地图片
                creatPic();
            }else if (clickType == 4){//复制链接
                ClipboardManager cmb = (ClipboardManager) WebViewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl+"&shareCode="+shareCodeModel.getShareCode());
                ToastUtil.show("链接已复制成功！");
            }

            mPop.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the image URL from the article id, the token, region, platform code 2, version, model
     * and OS release, with "default android" for empty values. channelNo fills both channelNo and
     * channelCode.
     */
    private void creatPic(){
        String downUrl = UrlUtils.URL_SHARE_PIC +
                "?informationId=" + informationId +
                "&tenantId=" + UrlUtils.TENANT_ID +
                "&k=" + SharedPreferenceManager.getToken() +//token
                "&r=" + AppConfig.getInstance().getCHINA_ID() + //区域ID
                "&t=" + 2 + //平台类型 android
                "&v=" + (TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName()) +//版本
                "&d=" + (TextUtils.isEmpty(android.os.Build.MODEL) ? "default android" : android.os.Build.MODEL) + //手机型号
                "&s=" + (TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "default android" : android.os.Build.VERSION.RELEASE)  + //系统版本
                "&i=0000000000" +
                "&unifiedCode=" + APIRequest.getInstance().getCinemaModel().getUnifiedCode()+
                "&channelNo="+UrlUtils.channelNo+
                "&channelCode="+UrlUtils.channelNo+
                "&channelName="+UrlUtils.channelName;
        Logger.zg("downUrl = "+downUrl);
        Glide.with(WebViewActivity.this).load(downUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                showLoading("生成中...");
            }

            // Saves the bitmap under PROJECT_PATH and tells the user. The media-scanner broadcast
            // then makes the file visible to gallery apps.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                cancelLoading();
                File appDir = new File(AppConfig.getInstance().getPROJECT_PATH());
                File file = new File(appDir, getPhotoFileName());
                AppConfig.saveImg(resource, file);
                DialogUtil.showOneBtn(WebViewActivity.this, "温馨提示",
                        "已保存至本地，请到相册查看", "知道了", "");
                final Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                cancelLoading();
                ToastUtil.show("图片生成失败");
            }
        });
    }

    /**
     * The name is "shareImg" plus the formatted current time plus ".png". Two saves that format to
     * the same date string get the same file name.
     */
    private String getPhotoFileName() {
        String date = DateTools.parserTimeLongToMDH(System.currentTimeMillis());
        return "shareImg" + date + ".png";
    }

    /**
     * The first three items need storage permission on API 23+ and set clickType before a possible
     * detour through the permission screen. Copying the link needs no permission.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.llWX://微信好友
                    clickType = 1;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llWXLine://微信朋友圈
                    clickType = 2;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llLocalPic://保存到本地
                    clickType = 3;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llweb://复制链接
                    clickType = 4;
                    share();
                    break;
                case R.id.tvCancelShare:
                    mPop.cancel();
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        // Commenting needs a login. rl_right opens the popup only when the page allowed sharing
        // and a share code has arrived. Otherwise it requests the code again if missing and tells
        // the user the config is not yet available.
        switch (view.getId()){
            case R.id.rl_comment:
                if (ClickUtil.isFastClick())
                    return;
                if (LoginManager.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", activityId);
                    bundle.putString("activityName", shareTitle);
                    toActivity(HDCommentActivity.class, bundle);
                } else {
                    showDialog(this, "此操作需要登录，是否现在登录", "确定", "取消");
                }
                break;
            case R.id.rlBack:
                goback();
                break;
            case R.id.rl_right:
                if (ClickUtil.isFastClick())
                    return;
                if (canShare&&shareCodeModel!=null) {
                    shareClick();
                } else {
                    if (shareCodeModel==null){
                        getShareInfo();
                    }
                    ToastUtil.show("未获取到分享配置信息");
                }
                break;

        }
    }

    /**
     * Only shows the popup when it exists and is not already showing, so repeated taps do not
     * stack it.
     */
    private void shareClick(){
        if (mPop!=null&&!mPop.isShow()){
            mPop.showPopupWindowAnimationFronBottom(this,shareView,R.id.vb,R.id.ll);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first. WebCameraHelper gets it last, so a pending
        // file-chooser callback is always answered.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION) {
            if (resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
                share();
            }
        }else if (requestCode==0&&resultCode==Contants.COMMENT_SUCCESS){
            if (data!=null){
                int commentNum = data.getIntExtra("commentNum",0);
                tv_comment_count.setText(""+commentNum);
            }
        }
        WebCameraHelper.getInstance().onActivityResult(requestCode,resultCode,data);
    }


    //打开app
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        try {
            if ((!url.startsWith("http"))||(!url.startsWith("https"))||(!url.startsWith("ftp"))){
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String scheme = uri.getScheme();//协议
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (isInstall(intent)) {
                        startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }



    /** 判断是否有应用能处理该intent */
    private boolean isInstall(Intent intent) {
        // True when at least one activity can take the intent with MATCH_DEFAULT_ONLY.
        List<ResolveInfo> list = BaseApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * No Android broadcast is sent. It marks the stored user with setBuyCardBag(true), saves the
     * user, and posts UserTypeChangeBus(true) on the default bus.
     */
    private void sendBroadCast(){
        DaDiUserModel user = LoginManager.getInstance().getUserEntity();
        user.setBuyCardBag(true);
        LocalKeeper.writeUserInfo(this,user);
        EventBus.getDefault().post(new UserTypeChangeBus(true));
    }

    /**
     * 提示框
     */
    public void showDialog(Context context, String alert_title, String ture_text,
                           String false_text) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView dialog_title = (TextView) dialog.getWindow().findViewById(
                R.id.dialog_tv_title);
        
        TextView dialog_content = (TextView) dialog.getWindow().findViewById(
                R.id.dialog_tv_content);
        
        TextView dialog_left = (TextView) dialog.getWindow().findViewById(
                R.id.dialog_tv_left);
        
        TextView dialog_right = (TextView) dialog.getWindow().findViewById(
                R.id.dialog_tv_right);
        dialog_left.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        dialog_right.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        dialog_title.setText(getResources().getString(R.string.alert_title));
        dialog_content.setText(alert_title);
        dialog_left.setText(ture_text);
        dialog_right.setText(false_text);

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        dialog.getWindow().findViewById(R.id.ll_left)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtil.gotoLoginActivity(WebViewActivity.this, false);
                        dialog.dismiss();
                    }
                });
        dialog.getWindow().findViewById(R.id.ll_right)
                .setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        
        dialog.show();
        
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Two request codes arrive here, web file downloads and the app upgrade package. Each
        // proceeds when the grant or a later permission check succeeds, and otherwise shows a
        // dialog explaining why storage access is needed.
        switch (requestCode) {
            case Contants.PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WEB:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.showTwoBtnDialog(this, "温馨提示", "禁止读写手机储存权限后将不能下载文件或安装包，是否授予读写手机储存权限", "确定", "取消", "WebViewActivity");
                    } else {
                        downloadFile();
                    }
                }
                break;
            case Contants.PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    update.clickDownloadOrInstall();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.showTwoBtnDialog(this, "温馨提示", "禁止读写手机储存权限后将不能下载或安装升级包，是否授予读写手机储存权限", "确定", "取消", "WebViewActivity");
                    } else {
                        update.clickDownloadOrInstall();
                    }
                }
                break;
        }
    }


}
