/*
 * Shows one promotional activity, chosen by the "activityCode" string in the launching Intent's
 * "bundle" extra, and lets the user claim it and share it. loadData fetches a RuleModel into
 * mData, and handleData spreads it over the film strip, the goods and card strip, the share
 * options, the coupon list and the claim button. A claim can pass through judgeUserType and
 * validate (an image check) before acceptRule, and a success triggers acceptSucc to refetch the
 * model. Sharing needs shareCodeModel from getShareInfo, and the chosen share option is kept in
 * clickType so it can be replayed after the permission screen returns. Login results arrive
 * through EventBus and either reload the page or resume a pending claim.
 */
package com.lorvalio.business.home.acitivity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.home.adapter.HomeHorizontalFilmAdapter;
import com.lorvalio.business.home.adapter.HorizontalRuleDetailSellAdapter;
import com.lorvalio.business.home.adapter.RuleCouponAdapter;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.rule.CouponViewResult;
import com.lorvalio.model.entity.rule.RuleModel;
import com.lorvalio.model.entity.rule.RuleSellModel;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.Utility;
import com.lorvalio.utils.VersionInfoUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.HorizontalRecycleview;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 规则详情
 */
public class RuleDetailActivity extends BaseActivity implements View.OnClickListener, HomeHorizontalFilmAdapter.OnitemClick,
        HomeHorizontalFilmAdapter.OnFilmBtnClick, HorizontalRuleDetailSellAdapter.OnSellBtnClick {

    /**
     * The pull gesture is disabled in initView, so this only scrolls; its vertical offset drives
     * the title bar's alpha.
     */
    private PullToRefreshMyScrollView scRuleDetail;//外层 自定义滑动处理，改变状态栏颜色
    private LoadErrorView mErrorView;//全局状态切换
    private APIRequest apiRequest;//网络请求类
    private ScrollPageTitleBarView svTitleBar;//标题栏
    private ImageView ivShare;//分享按钮
    private ImageView ivRuleDetail;//头图
    private ListView lvRule;//券
    private RuleCouponAdapter ruleCouponAdapter;
    private List<CouponViewResult> couponViewResults;
    /**
     * Set to 50dp in pixels; the scroll distance over which the title bar fades from transparent
     * to opaque.
     */
    private int titleHeight;//标题高度 用来渐变处理
    /**
     * Latest model from getRuleView, null until the first successful load; click handlers check it
     * or read it directly.
     */
    private RuleModel mData;
    private TextView tvReluDetailTip;//礼包tip
    /**
     * Its label also acts as state: onClick compares the text with "去使用" and "立即领取" to decide what
     * a tap does, so changing a label changes behaviour.
     */
    private TextView tvRuleDeitalAccept;//接受按钮
    private LinearLayout llActivityTime;//活动时间
    private TextView tvActivityDate;//活动时间
    private LinearLayout llRuleDetailFilm;
    private RelativeLayout rlRuleDetailMore;
    private HorizontalRecycleview rvRuleDetailFilm;
    private LinearLayout llRuleDetailSell;
    private RelativeLayout rlRuleDetailMoreSell;
    private HorizontalRecycleview rvRuleDetailSell;
    /**
     * handleFilm replaces this reference with the server's list and hands it to the adapter, so
     * positions from adapter callbacks index straight into it.
     */
    private List<DaDiHomeFilmModel> mRuleDetailFilmData;
    private HomeHorizontalFilmAdapter adapterFilmRuleDetail;
    /**
     * Holds card-holder entries first, then goods entries; handleSell clears and rebuilds it on
     * every load.
     */
    private List<RuleSellModel> mRuleDetailSellData;//商品
    private HorizontalRuleDetailSellAdapter adapterRuleDetailSell;
    /**
     * Created on first use, cleared on later loads, and filled only with card holders whose price
     * type suits the current user.
     */
    private List<DaDiCardHolderModel> mCardHolderData;
    private LinearLayout llActivityRule;
    private LinearLayout llRuleDescContainer;
    /**
     * Read once in initView and sent with the page load, the share-code request and the share
     * record.
     */
    private String activityCode;//code
    private List<DaDiSellModel> sellList;
    /**
     * Sum of every coupon's distribution limit; it is reset to 0 before each sum so that reloads
     * do not add up.
     */
    int couponNums = 0;
    private CountDownTimerUtil countDownTimer;//计时器
    /**
     * Starts at 10 minutes, but handleData overwrites it with the time left until the activity
     * starts before the countdown begins; handleTime takes 1000 off on each call.
     */
    private long totalTime = 10 * 60 * 1000;//倒计时时间 10分钟

    //分享
    private UMShareAPI mShareAPI = null;
    private LinearLayout llWX;//微信好友
    private LinearLayout llWXLine;//微信朋友圈
    private LinearLayout llLocalPic;//本地保存
    private LinearLayout llweb;//复制链接
    private TextView tvCancelShare;

    private MPopWindow mPop;//弹出窗
    private View shareView;
    private LinearLayout llWechatContainer;
    /**
     * Filled by getShareInfo and set back to null on error; while null, the share icon shows a
     * toast and refetches instead of opening the popup.
     */
    private ShareCodeModel shareCodeModel;

    /**
     * Thumbnail for link shares, rebuilt on every share from the model's share icon or the
     * launcher logo.
     */
    private UMImage image;

    /**
     * Request code that onActivityResult matches to replay the pending share after the permission
     * screen returns.
     */
    private static final int REQUEST_PERMISSION = 169;
    private PermissionsChecker mPermissionsChecker;
    /**
     * The share option chosen in the popup: 1 sends to WEIXIN, 2 to WEIXIN_CIRCLE, 3 saves a
     * picture, 4 copies the link. It is set before any permission detour so that share() can still
     * act on it afterwards.
     */
    private int clickType;

    /**
     * Storage read and write; on API 23 and above these are checked before options 1 to 3, while
     * copying the link skips the check.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    /**
     * Order matters here: the share setup and initView must run before loadData, because loadData
     * uses apiRequest, activityCode and the views that initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_detail);
        UmengUtil.onEvent(this, "filmDetail_D");
        initUM(savedInstanceState);
        initShare();
        initView();

        loadData();
    }

    /**
     * 接口请求分享信息
     */
    private void getShareInfo() {
        // apiRequest is set to null in onDestroy, so a late call after teardown does nothing.
        if (apiRequest == null) {
            return;
        }
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("shareType", "1");
        requestParam.put("shareUrl", UrlUtils.BASE_DOMAIN_H5);
        // Identifies the activity being shared; the name is added only when the model has already
        // loaded.
        requestParam.put("itemCode", activityCode);
        if (mData != null) {
            requestParam.put("name", mData.getActivityName());
        }

        // The answer arrives asynchronously; share() and creatPic read shareCodeModel later, so a
        // share started before this returns finds it still unset.
        apiRequest.shareCode(new UIHandler<ShareCodeModel>() {
            @Override
            public void onError(APIResult<ShareCodeModel> result) {
                shareCodeModel = null;
            }

            @Override
            public void onSuccess(APIResult<ShareCodeModel> result) throws Exception {
                shareCodeModel = result.getData();

            }
        }, requestParam);
    }

    /**
     * 接口记录分享信息
     */
    private void recordShare() {
        // Returns early when there is no share code; otherwise it sends the record and ignores
        // both outcomes, so the share itself goes ahead whatever the server replies.
        if (TextUtils.isEmpty(shareCodeModel.getShareCode())) {
            return;
        }
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("shareCode", shareCodeModel.getShareCode() + "");
        requestParam.put("itemCode", activityCode);
        requestParam.put("shareType", "1");
        requestParam.put("shareUrl", shareCodeModel.getUrl());
        if (mData != null) {
            requestParam.put("name", mData.getActivityName());
        }


        apiRequest.share(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {

            }
        }, requestParam);


    }

    private void initUM(Bundle savedInstanceState) {
        // Restores a pending third-party auth result kept in the saved state, and shows a toast
        // for completion, error or cancellation.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.show("分享取消了");
            }
        });

        // Kept so onActivityResult can pass results to the share SDK.
        mShareAPI = UMShareAPI.get(RuleDetailActivity.this);
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        // The launcher must put a Bundle under "bundle" with an "activityCode" entry;
        // getBundleExtra returns null when it is missing, and the next line would then throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        activityCode = bundle.getString("activityCode");
        titleHeight = DensityUtil.dipToPx(this, 50);
        //控件实例化，页面状态切换
        mErrorView = findViewById(R.id.mErrorView);
        // The error view's retry tap goes to this activity's onClick, where the tvRefresh case
        // reloads the page or asks for login.
        mErrorView.setRefreshClick(this);
        mErrorView.showLoading();
        //实例化标题栏
        svTitleBar = findViewById(R.id.svTitleBar);
        scRuleDetail = findViewById(R.id.scRuleDetail);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivRuleDetail = findViewById(R.id.ivRuleDetail);
        lvRule = findViewById(R.id.lvRule);
        couponViewResults = new ArrayList<>();
        ruleCouponAdapter = new RuleCouponAdapter(this, couponViewResults);
        lvRule.setAdapter(ruleCouponAdapter);
        tvReluDetailTip = findViewById(R.id.tvReluDetailTip);
        tvRuleDeitalAccept = findViewById(R.id.tvRuleDeitalAccept);
        llActivityTime = findViewById(R.id.llActivityTime);
        tvActivityDate = findViewById(R.id.tvActivityDate);
        //影院好看
        llRuleDetailFilm = findViewById(R.id.llRuleDetailFilm);
        // Hidden until handleFilm finds at least one film.
        llRuleDetailFilm.setVisibility(View.GONE);
        rlRuleDetailMore = findViewById(R.id.rlRuleDetailMore);
        rvRuleDetailFilm = findViewById(R.id.rvRuleDetailFilm);
        mRuleDetailFilmData = new ArrayList<>();
        adapterFilmRuleDetail = new HomeHorizontalFilmAdapter(mRuleDetailFilmData, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvRuleDetailFilm.setLayoutManager(linearLayoutManager);
        rvRuleDetailFilm.setAdapter(adapterFilmRuleDetail);
        adapterFilmRuleDetail.setOnitemClickLintener(this);
        adapterFilmRuleDetail.setFilmBtnClick(this);
        //小卖部
        llRuleDetailSell = findViewById(R.id.llRuleDetailSell);
        // Hidden until handleSell collects at least one card or goods entry.
        llRuleDetailSell.setVisibility(View.GONE);
        rlRuleDetailMoreSell = findViewById(R.id.rlRuleDetailMoreSell);
        rvRuleDetailSell = findViewById(R.id.rvRuleDetailSell);
        mRuleDetailSellData = new ArrayList<>();
        adapterRuleDetailSell = new HorizontalRuleDetailSellAdapter(mRuleDetailSellData, this);
        LinearLayoutManager linearLayoutManagerSell = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvRuleDetailSell.setLayoutManager(linearLayoutManagerSell);
        rvRuleDetailSell.setAdapter(adapterRuleDetailSell);
        adapterRuleDetailSell.setFilmBtnClick(this);
        //活动内容
        llActivityRule = findViewById(R.id.llActivityRule);
        llRuleDescContainer = findViewById(R.id.llRuleDescContainer);

        rlRuleDetailMore.setOnClickListener(this);
        rlRuleDetailMoreSell.setOnClickListener(this);
        tvRuleDeitalAccept.setOnClickListener(this);
        // Maps the scroll offset to title alpha. With titleHeight 150px (50dp at 3x density), y=75
        // gives scale 0.5 and alpha 127.5; y≤0 gives 0 and any y above 150 gives 255.
        scRuleDetail.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (y <= 0) {
                    controllerTitleBg(0);
                } else if (y > 0 && y <= titleHeight) {
                    float scale = (float) y / titleHeight;
                    float alpha = (255 * scale);
                    controllerTitleBg(alpha);
                } else {
                    controllerTitleBg(255);
                }
            }
        });
        // Only scrolling is wanted from the pull-to-refresh wrapper; the page reloads through the
        // error view or a login event instead.
        scRuleDetail.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Cancels any running timer first so that only one countdown updates the button, then ticks
     * once a second for totalTime milliseconds.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimerUtil(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer can outlive the screen; skipping ticks while finishing avoids touching
                // views of a closing activity.
                if (isFinishing()) {
                    return;
                }
                handleTime();

            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                // When the countdown ends, the button switches to the claimable label and is
                // enabled without refetching the model.
                tvReluDetailTip.setText("限量免费福利，点领取即到账");
                tvRuleDeitalAccept.setText("立即领取");
                tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
                tvRuleDeitalAccept.setEnabled(true);
                tvRuleDeitalAccept.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Inflates the share popup once and reuses it for every show; handleShare later decides which
     * of its rows are visible.
     */
    private void initShare() {
        mPermissionsChecker = new PermissionsChecker(this);
        mPop = new MPopWindow();
        shareView = View.inflate(this, R.layout.popup_share_web, null);
        llWechatContainer = shareView.findViewById(R.id.llWechatContainer);
        llWX = shareView.findViewById(R.id.llWX);
        llWXLine = shareView.findViewById(R.id.llWXLine);
        llLocalPic = shareView.findViewById(R.id.llLocalPic);
        llweb = shareView.findViewById(R.id.llweb);
        tvCancelShare = shareView.findViewById(R.id.tvCancelShare);
        llWX.setOnClickListener(shareClick);
        llWXLine.setOnClickListener(shareClick);
        llLocalPic.setOnClickListener(shareClick);
        llweb.setOnClickListener(shareClick);
        tvCancelShare.setOnClickListener(shareClick);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * Every option routes through shareVetifyLogin, except cancel, which only closes the popup.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llWX:
                    clickType = 1;
                    // From API 23 storage is a runtime permission; when it is missing,
                    // PermissionsActivity opens, and onActivityResult replays the share with
                    // clickType unchanged. Older releases grant it at install time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            shareVetifyLogin();
                        }
                    } else {
                        shareVetifyLogin();
                    }
                    break;
                case R.id.llWXLine:
                    clickType = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            shareVetifyLogin();
                        }
                    } else {
                        shareVetifyLogin();
                    }

                    break;
                case R.id.llLocalPic:
                    clickType = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 缺少权限时, 进入权限配置页面
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            shareVetifyLogin();
                        }
                    } else {
                        shareVetifyLogin();
                    }

                    break;
                // Copying the link writes nothing to storage, so it skips the permission check.
                case R.id.llweb:
                    clickType = 4;
                    shareVetifyLogin();
                    break;
                case R.id.tvCancelShare:
                    mPop.cancel();
                    break;
            }
        }
    };


    /**
     * Goes straight to share(); the login prompt happens earlier, in onClick for ivShare, before
     * the popup opens.
     */
    public void shareVetifyLogin() {
        share();
    }

    /**
     * 分享
     */
    public void share() {
        // An exception anywhere below is only printed, and it also skips mPop.cancel(), so the
        // popup stays open.
        try {

            // The share is recorded first for every option, including saving the picture and
            // copying the link.
            recordShare();
            if (clickType == 1 || clickType == 2) {
                //分享逻辑，分享的内容可以跳转到自定义的webview中

                if (TextUtils.isEmpty(mData.getShareIcon())) {
                    // With no share icon in the model, the app's launcher logo becomes the
                    // thumbnail.
                    image = new UMImage(this, AppConfig.getInstance().getLAUNCHERLOGO());
                } else {
                    image = new UMImage(this, mData.getShareIcon());
                }
                UMWeb web = new UMWeb(shareCodeModel.getUrl());
                Logger.zg(shareCodeModel.getUrl());
                // A type 1 share uses shareTitle as its title, while type 2 uses shareDescription
                // as the title; both use shareDescription as the description.
                web.setTitle(clickType == 1 ? mData.getShareTitle() : mData.getShareDescription());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mData.getShareDescription());//描述
                // clickType 1 targets WEIXIN and 2 targets WEIXIN_CIRCLE; results are reported
                // through umShareListener.
                SHARE_MEDIA platfrom = clickType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;

                new ShareAction(this)
                        .setPlatform(platfrom)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            } else if (clickType == 3) {
                creatPic();
            } else if (clickType == 4) {
                // Puts the server-issued share URL on the system clipboard and confirms with a
                // toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(shareCodeModel.getUrl());
                ToastUtil.show("链接已复制成功！");

            }
            mPop.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Builds a GET URL to a server-side share-picture endpoint carrying client, device, cinema,
     * token and activity parameters, loads the reply as a bitmap with Glide, saves it under
     * PROJECT_PATH and asks the media scanner to index it.
     */
    private void creatPic() {

        // Version, model and OS release each fall back to "default android" when empty.
        String version = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android"
                : VersionInfoUtil.getVersionName();
        String equipment = TextUtils.isEmpty(Build.MODEL) ? "default android"
                : android.os.Build.MODEL;
        String operatingSystem = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android"
                : Build.VERSION.RELEASE;
        // The fallback stays in place when the IMEI lookup is empty or throws; the exception is
        // only printed.
        String deviceNum = "000000000000000";
        try {
            deviceNum = TextUtils.isEmpty(VersionInfoUtil
                    .getIMEI()) ? "000000000000000" : VersionInfoUtil
                    .getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query starts with "?&" and t is fixed at 2; shareCode is appended only when the
        // share code is non-empty.
        String downUrl = UrlUtils.URL_RULE_SHAREPIC
                + "?&r=" + AppConfig
                .getInstance().getCHINA_ID()
                + "&t=" + 2
                + "&v=" + version
                + "&d=" + equipment
                + "&s=" + operatingSystem
                + "&i=" + deviceNum
                + "&tenantId=" + UrlUtils.TENANT_ID
                + "&unifiedCode=" + APIRequest.getInstance().getCinemaModel().getUnifiedCode()
                + "&k=" + SharedPreferenceManager
                .getToken()
                + "&channelNo=" + UrlUtils.channelNo
                + "&channelCode=" + UrlUtils.channelNo
                + "&channelName=" + UrlUtils.channelName
                + "&unifiedCinemaId=" + APIRequest.getInstance().getCinemaModel().getId()
                + "&unifiedCinemaName=" + APIRequest.getInstance().getCinemaModel().getName()
                + "&activityCode=" + activityCode

                + "&shareUrl=" + UrlUtils.spiltHomeURL(UrlUtils.BASE_DOMAIN_H5)
                + (TextUtils.isEmpty(shareCodeModel.getShareCode()) ? "" : "&shareCode=" + shareCodeModel.getShareCode());
        // 地址中含登录 token，只记录基础地址
        Logger.zg("downUrl = " + UrlUtils.URL_RULE_SHAREPIC);
        // Loading is asynchronous: onLoadStarted shows a progress dialog, and both the ready and
        // the failed callbacks dismiss it.
        Glide.with(this)
                .load(downUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        showLoading("生成中...");

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cancelLoading();

                        // The file goes in the app's project directory under a timestamped name
                        // from getPhotoFileName.
                        File appDir = new File(AppConfig.getInstance().getPROJECT_PATH());
                        File photoFile = new File(appDir, getPhotoFileName());

                        AppConfig.saveImg(resource, photoFile);

                        DialogUtil.showOneBtn(RuleDetailActivity.this, "温馨提示", "已保存至本地，请到相册查看",
                                "知道了", "");
                        // 通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Without this broadcast the new file would not show up in the gallery
                        // until the next media scan.
                        intent.setData(Uri.fromFile(photoFile));
                        sendBroadcast(intent);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        cancelLoading();
                        ToastUtil.show("图片生成失败");
                    }
                });

    }

    /**
     * The name depends only on how DateTools formats the current time, so two saves that format to
     * the same string get the same file name.
     */
    private String getPhotoFileName() {
        String photoFileName = "shareImg" + DateTools.parserTimeLongToMDH(System.currentTimeMillis()) + ".png";
        return photoFileName;
    }


    //底部显示分享弹窗
    public void shareClick() {
        // Closes a showing popup before showing it again, so it is never stacked.
        if (mPop.isShow())
            mPop.cancel();
        mPop.showPopupWindowAnimationFronBottom(this, shareView, R.id.vb, R.id.ll);
    }

    /**
     * Callback for link shares started in share(); it only shows toasts and does not change page
     * state.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //调用SSO授权必须添加以下语句
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // Back from the permission screen: unless the result is PERMISSIONS_DENIED, the share
        // option still held in clickType is carried out.
        if (requestCode == REQUEST_PERMISSION && resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
            shareVetifyLogin();
        }

    }

    /**
     * Sets the quantity on the model to 1, then opens the sell detail page by goods code with
     * fixed other arguments.
     */
    @Override
    public void onSellBtnClick(DaDiSellModel sellModel) {
        sellModel.setSellNum(1);
        IntentUtil.gotoSellDetailPage(this, sellModel.getCode(), false, 1, 1,
                "", "", "");

    }

    /**
     * Login comes first; getEnable() of 0 means no stock, and anything else opens the card-holder
     * order page.
     */
    @Override
    public void onCardHolderBtnClick(DaDiCardHolderModel cardHolderModel) {
        if (!LoginManager.getInstance().isLogin()) {
            IntentUtil.gotoLoginActivity(this, true);
            return;
        }
        if (cardHolderModel.getEnable() != 0) {
            IntentUtil.gotocardholdOrder(this, cardHolderModel.getCode());
        } else {
            ToastUtil.show("暂无库存");
        }
    }


    @Override
    public void onItemClick(int position) {
        // Drops repeated taps so that one tap cannot open the film detail twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (mData == null) {
            return;
        }
        DaDiHomeFilmModel filmModel = mRuleDetailFilmData.get(position);
        if (filmModel == null) {
            return;
        }
        // Id and hit-or-presell flag are passed as strings, with "hitfilm" as the source tag.
        IntentUtil.gotoFilmDetail(this, "hitfilm", filmModel.getName(), filmModel.getId() + "", filmModel.getHitOrPresell() + "");

    }

    /**
     * Type is the tapped item's position, used as an index into the film list.
     */
    @Override
    public void onFilmBtnClick(int Type) {
        if (mData == null) {
            return;
        }
        DaDiHomeFilmModel filmModel = mRuleDetailFilmData.get(Type);
        if (filmModel == null) {
            return;
        }
        // "0" logs the presell event and "1" the buy-ticket event; other values log nothing, but
        // the session page still opens.
        if (TextUtils.equals(filmModel.getHitOrPresell(), "0")) {
            UmengUtil.onEvent(this, "presell_D");
        } else if (TextUtils.equals(filmModel.getHitOrPresell(), "1")) {
            UmengUtil.onEvent(this, "buyTick_D");
        }

        IntentUtil.gotoSessionPage(this, filmModel.getId() + "", false);
    }

    //处理倒计时时间
    private void handleTime() {
        // Splits totalTime into days, hours, minutes and seconds, but only days feed the label.
        // 183,600,000 ms gives day 2 and "活动还有2天开始"; exactly one day, or the default 10 minutes,
        // gives "活动未开始", because the day count must be above 1.
        long day = totalTime / (1000 * 60 * 60 * 24);
        long hour = (totalTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (totalTime % (1000 * 60 * 60)) / (1000 * 60);
        long second = (totalTime % (1000 * 60)) / 1000;
        // The decrement comes after the split, so each call shows the value on entry and leaves
        // one second less for the next tick.
        totalTime -= 1000;
        if (day > 1) {
            tvRuleDeitalAccept.setText("活动还有" + (day) + "天开始");
        } else {
            tvRuleDeitalAccept.setText("活动未开始");
        }

    }

    //控制标题栏背景色 渐变处理
    private void controllerTitleBg(float alpha) {
        // Any alpha above zero switches the status bar style one way, zero switches it back; the
        // alpha itself goes to the title bar.
        if (alpha > 0) {
            DensityUtil.changeSystemUIColor(this, true);
        } else {
            DensityUtil.changeSystemUIColor(this, false);
        }
        svTitleBar.controllerTitleBg(alpha);
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // The title stays opaque while loading or on error so it is readable over an empty page; a
        // successful load sets it to 0 so the header image shows through.
        controllerTitleBg(255);
        // Offline, the page shows the network error state and sends no request.
        if (!isNetworkAvailable()) {
            scRuleDetail.setVisibility(View.GONE);
            mErrorView.showInternet();
        } else {
            if (!mErrorView.isShowLoading()) {
                mErrorView.showLoading();
            }
            // The share icon stays hidden until handleShare reads the model's share type.
            ivShare.setVisibility(View.GONE);
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
            requestParam.put("activityCode", activityCode);
            requestParam.put("cityId", apiRequest.getCinemaModel().getCityId() + "");
            apiRequest.getRuleView(new UIHandler<RuleModel>() {
                @Override
                public void onError(APIResult<RuleModel> result) {
                    scRuleDetail.setVisibility(View.GONE);
                    mErrorView.showError(result.getResponseMsg());
                }

                @Override
                public void onSuccess(APIResult<RuleModel> result) throws Exception {
                    mData = result.getData();
                    // Logs the whole model as JSON under the tag RuleDetailLog.
                    Log.i("RuleDetailLog", "onSuccess: " + new Gson().toJson(mData));

                    if (mData != null) {
                        // The share code is requested only once the model exists, so the request
                        // can include the activity name.
                        getShareInfo();
                        mErrorView.showContent();
                        scRuleDetail.setVisibility(View.VISIBLE);
                        controllerTitleBg(0);
                        handleData();
                    } else {
                        scRuleDetail.setVisibility(View.GONE);
                        controllerTitleBg(255);
                        mErrorView.showNoData("暂无数据，请稍后再试", 1);
                    }
                }
            }, requestParam);
        }
    }
    /**
     * 领取成功后请求数据
     */
    private void acceptSucc() {
        // Refetches after a successful claim, without cityId, and refreshes only the coupon list
        // and the claim button; unlike handleData it starts no countdown and leaves the film,
        // goods, share and header parts as they are.
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        requestParam.put("activityCode", activityCode);

        apiRequest.getRuleView(new UIHandler<RuleModel>() {
            @Override
            public void onError(APIResult<RuleModel> result) {
                scRuleDetail.setVisibility(View.GONE);
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<RuleModel> result) throws Exception {
                mData = result.getData();

                if (mData != null) {
                    couponViewResults.clear();
                    couponViewResults = mData.getCouponViewResults();
                    couponNums = 0;
                    for (CouponViewResult couponViewResult : couponViewResults) {
                        couponNums += couponViewResult.getDistributionLimit();
                    }
                    ruleCouponAdapter.setAccept(false);
                    if (TextUtils.isEmpty(mData.getActivityStart())) {
                        handleBtnShow();
                    } else {
                        // Same three-way time check as handleData: future start means disabled
                        // with a countdown label, before the end means state from receiveType,
                        // otherwise the activity has ended.
                        if ((DateTools.toDate(mData.getActivityStart()).getTime()) > HeartUtil.getServiceCurrTime()) {
                            tvReluDetailTip.setText("限量免费福利，点领取即到账");
                            tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
                            tvRuleDeitalAccept.setEnabled(false);
                            tvRuleDeitalAccept.setClickable(false);

                            totalTime = DateTools.toDate(mData.getActivityStart()).getTime() - HeartUtil.getServiceCurrTime();
                            handleTime();
                        } else if ((DateTools.toDate(mData.getActivityEnd()).getTime()) > HeartUtil.getServiceCurrTime()) {
                            handleBtnShow();
                        } else {
                            tvReluDetailTip.setText("该活动已结束");
                            tvRuleDeitalAccept.setText("已结束");
                            tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white_40));
                            tvRuleDeitalAccept.setEnabled(false);
                            tvRuleDeitalAccept.setClickable(false);
                        }
                    }


                    // The adapter gets the model's new list here, after the button state has been
                    // settled.
                    ruleCouponAdapter.notifyRefresh(couponViewResults);

                } else {
                    scRuleDetail.setVisibility(View.GONE);
                    controllerTitleBg(255);
                    mErrorView.showNoData("暂无数据，请稍后再试", 1);
                }
            }
        }, requestParam);
    }


    /**
     * 处理接收到的数据
     */
    private void handleData() {
        // Any exception in the steps below is printed and stops the remaining steps, so later
        // sections keep whatever they showed before.
        try {
            //处理电影数据
            handleFilm();
            //处理商品数据
            handleSell();
            // Share visibility is set before the coupon steps, so it still applies if a later step
            // throws.
            handleShare();

            // The old list is cleared and then the field is pointed at the model's list; a null
            // coupon list throws in the loop and the catch skips the rest of this method.
            couponViewResults.clear();
            couponViewResults = mData.getCouponViewResults();
            // Coupons with limits 2 and 3 give couponNums 5.
            couponNums = 0;
            for (CouponViewResult couponViewResult : couponViewResults) {
                couponNums += couponViewResult.getDistributionLimit();
            }
            // Resets the received flag on each load; handleBtnShow sets it back to true for
            // receive types 1 and 2.
            ruleCouponAdapter.setAccept(false);
            GlideUtil.getInstance().loadRuleImage(this, ivRuleDetail, mData.getBgUrl(), R.mipmap.rule_detail_bg);//设置活动头图
            // Times are compared with server time from HeartUtil. No start date means the state
            // comes from receiveType alone; a future start disables the button and counts down; a
            // past start before the end uses receiveType; otherwise the activity has ended.
            if (TextUtils.isEmpty(mData.getActivityStart())) {
                handleBtnShow();
            } else {
                if ((DateTools.toDate(mData.getActivityStart()).getTime()) > HeartUtil.getServiceCurrTime()) {
                    tvReluDetailTip.setText("限量免费福利，点领取即到账");
                    tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
                    tvRuleDeitalAccept.setEnabled(false);
                    tvRuleDeitalAccept.setClickable(false);

                    // With a start 90,000 ms ahead, totalTime becomes 90,000; handleTime shows
                    // "活动未开始" and lowers it to 89,000, and the timer then runs for 89,000 ms.
                    totalTime = DateTools.toDate(mData.getActivityStart()).getTime() - HeartUtil.getServiceCurrTime();
                    handleTime();
                    startCountDown();
                } else if ((DateTools.toDate(mData.getActivityEnd()).getTime()) > HeartUtil.getServiceCurrTime()) {
                    handleBtnShow();
                } else {

                    tvReluDetailTip.setText("该活动已结束");
                    tvRuleDeitalAccept.setText("已结束");
                    tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white_40));
                    tvRuleDeitalAccept.setEnabled(false);
                    tvRuleDeitalAccept.setClickable(false);
                }
            }
            ruleCouponAdapter.notifyRefresh(couponViewResults);
            // The date row shows only when a start date exists; the range is formatted from both
            // the start and the end timestamps.
            llActivityTime.setVisibility(TextUtils.isEmpty(mData.getActivityStart()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(mData.getActivityStart())) {
                String activityTime = DateTools.parserTimeLongToString2(DateTools.toDate(mData.getActivityStart()).getTime())
                        + "-" + DateTools.parserTimeLongToString2(DateTools.toDate(mData.getActivityEnd()).getTime());
                tvActivityDate.setText(activityTime);
            }


            // Section visibility depends on the rule description list, while the text comes from
            // the getActivityRule string; the container is emptied first so that reloads do not
            // add duplicate text views.
            llActivityRule.setVisibility((mData.getActivityRuleDescription() != null
                    && mData.getActivityRuleDescription().size() > 0) ? View.VISIBLE : View.GONE);
            llRuleDescContainer.removeAllViews();
            if (!TextUtils.isEmpty(mData.getActivityRule())) {
                TextView tvContext = new TextView(this);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                LinearLayout.LayoutParams tvContextLP = new LinearLayout.LayoutParams(-1, -2);
                tvContext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvContext.setTextColor(getResources().getColor(R.color.color_7b));
                tvContext.setLayoutParams(tvContextLP);
                // Adds 6dp of line spacing with a multiplier of 1, and 8dp of bottom padding
                // below.
                tvContext.setLineSpacing(DensityUtil.dipToPx(this, 6), 1);
                tvContext.setPadding(0, 0, 0, DensityUtil.dipToPx(this, 8));
                tvContext.setText(mData.getActivityRule());
                llRuleDescContainer.addView(tvContext);
            }
            // The ListView sits inside a scroll view, so its height is recomputed after the data
            // changes to show every coupon row.
            Utility.setListViewHeightBasedOnChildren(lvRule);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps receiveType to the button: 1 is received and disabled, 0 is claimable, 2 is received
     * with an enabled "去使用" that onClick turns into a jump, and 3 is the old-user state. Any other
     * value leaves the button as it was.
     */
    private void handleBtnShow() {

        if (mData.getReceiveType() == 1) {//已领取
            ruleCouponAdapter.setAccept(true);
            tvReluDetailTip.setText("您已经领取了礼包");
            tvRuleDeitalAccept.setText("已领取");
            tvRuleDeitalAccept.setBackground(getResources().getDrawable(R.drawable.bg_d5_12_yuan));
            tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
            tvRuleDeitalAccept.setEnabled(false);
            tvRuleDeitalAccept.setClickable(false);

        } else if (mData.getReceiveType() == 0) {//可领取
            tvReluDetailTip.setText("限量免费福利，点领取即到账");
            tvRuleDeitalAccept.setText("立即领取");
            tvRuleDeitalAccept.setBackground(getResources().getDrawable(R.drawable.btn_red_new_bg));
            tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
            tvRuleDeitalAccept.setEnabled(true);
            tvRuleDeitalAccept.setClickable(true);
        } else if (mData.getReceiveType() == 2) {//已领取，可去使用
            ruleCouponAdapter.setAccept(true);
            tvReluDetailTip.setText("您已经领取了礼包");
            tvRuleDeitalAccept.setText("去使用");
            tvRuleDeitalAccept.setBackground(getResources().getDrawable(R.drawable.btn_red_new_bg));
            tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
            tvRuleDeitalAccept.setEnabled(true);
            tvRuleDeitalAccept.setClickable(true);
        } else if (mData.getReceiveType() == 3) {//老用户
            setOldUserBtnStr();
        }
    }

    /**
     * 处理分享逻辑
     */
    private void handleShare() {
        // shareType 0 hides the share icon; 1 shows the link rows, 2 only the save-picture row,
        // and 3 all rows. Any other non-zero value shows the icon with every row hidden.
        ivShare.setVisibility(mData.getShareType() == 0 ? View.GONE : View.VISIBLE);
        llWechatContainer.setVisibility(mData.getShareType() == 1 || mData.getShareType() == 3 ? View.VISIBLE : View.GONE);
        llweb.setVisibility(mData.getShareType() == 1 || mData.getShareType() == 3 ? View.VISIBLE : View.GONE);
        llLocalPic.setVisibility(mData.getShareType() == 2 || mData.getShareType() == 3 ? View.VISIBLE : View.GONE);

    }

    /**
     * 处理商品
     */
    private void handleSell() {

        // Card holders are added before goods, so card entries lead the horizontal strip.
        mRuleDetailSellData.clear();
        List<DaDiCardHolderModel> cardHolderVos = mData.getCardHolderVos();
        if (mCardHolderData == null) {
            mCardHolderData = new ArrayList<>();
        } else {
            mCardHolderData.clear();
        }
        if (cardHolderVos != null && cardHolderVos.size() > 0) {

            // Members (user type 1) see price types 0, 4 and 6; non-members and logged-out users
            // see 1, 5 and 6. Type 6 is shown to all.
            if (LoginManager.getInstance().isLogin()) {
                if (LoginManager.getInstance().getUserEntity().getUserType() == 1) {//会员
                    for (DaDiCardHolderModel daDiCardHolderModel : cardHolderVos) {
                        if (daDiCardHolderModel.getPriceType() == 0 || daDiCardHolderModel.getPriceType() == 4 || daDiCardHolderModel.getPriceType() == 6) {
                            mCardHolderData.add(daDiCardHolderModel);
                        }
                    }
                } else { //非会员
                    for (DaDiCardHolderModel daDiCardHolderModel : cardHolderVos) {
                        if (daDiCardHolderModel.getPriceType() == 1 || daDiCardHolderModel.getPriceType() == 5|| daDiCardHolderModel.getPriceType() == 6) {
                            mCardHolderData.add(daDiCardHolderModel);
                        }
                    }
                }
            } else {
                for (DaDiCardHolderModel daDiCardHolderModel : cardHolderVos) {
                    if (daDiCardHolderModel.getPriceType() == 1 || daDiCardHolderModel.getPriceType() == 5 || daDiCardHolderModel.getPriceType() == 6) {
                        mCardHolderData.add(daDiCardHolderModel);
                    }
                }
            }

        }
        if (mCardHolderData != null && mCardHolderData.size() > 0) {
            RuleSellModel ruleSellModel;
            for (DaDiCardHolderModel daDiCardHolderModel : mCardHolderData) {
                ruleSellModel = new RuleSellModel();
                ruleSellModel.setCardHolder(true);
                ruleSellModel.setCardHolderModel(daDiCardHolderModel);
                mRuleDetailSellData.add(ruleSellModel);
            }
        }

        List<DaDiSellModel> goodsVos = mData.getGoodsVos();
        if (goodsVos != null && goodsVos.size() > 0) {
            RuleSellModel ruleSellModel;
            for (DaDiSellModel sellModel : goodsVos) {
                ruleSellModel = new RuleSellModel();
                ruleSellModel.setCardHolder(false);
                // Price type 1 sets the card price, price name and rule group; type 2 sets the
                // normal price. A later entry of the same type overwrites an earlier one.
                if (sellModel.getPrice() != null && sellModel.getPrice().size() > 0) {
                    for (DaDiLittleSellPriceModel daDiLittleSellPriceModel : sellModel.getPrice()) {
                        if (daDiLittleSellPriceModel.getPriceType() == 1) {
                            sellModel.setCardPrice(daDiLittleSellPriceModel.getBalancePrice());
                            sellModel.setPriceName(daDiLittleSellPriceModel.getPriceName());
                            sellModel.setRuleGroupId(daDiLittleSellPriceModel.getRuleGroupId());
                            continue;
                        }
                        if (daDiLittleSellPriceModel.getPriceType() == 2) {
                            sellModel.setNormalPrice(daDiLittleSellPriceModel.getBalancePrice());
                        }
                    }
                }
                ruleSellModel.setDaDiSellModel(sellModel);
                mRuleDetailSellData.add(ruleSellModel);
            }
        }


        if (mRuleDetailSellData.size() > 0) {
            llRuleDetailSell.setVisibility(View.VISIBLE);
            // The full rebuilt list is handed to the adapter together with -1.
            adapterRuleDetailSell.notifyDataChange(mRuleDetailSellData, -1);
        } else {
            llRuleDetailSell.setVisibility(View.GONE);
        }
    }

    /**
     * 处理电影数据
     */
    private void handleFilm() {

        // The field becomes the server's list; when it is null or empty the section is hidden and
        // no adapter update happens.
        mRuleDetailFilmData = mData.getDdHitFilmResultVOS();
        if (mRuleDetailFilmData != null && mRuleDetailFilmData.size() > 0) {
            llRuleDetailFilm.setVisibility(View.VISIBLE);
            adapterFilmRuleDetail.notifyDataChange(mRuleDetailFilmData, -1);
            adapterFilmRuleDetail.setType(0);
        } else {
            llRuleDetailFilm.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShare:
                // Repeated taps are dropped in every case so that one tap cannot start an action
                // twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // With no share config yet, the user is told so and a fresh request is sent; the
                // popup opens only on a later tap once it has arrived.
                if (shareCodeModel == null) {
                    ToastUtil.show("未获取到分享配置");
                    getShareInfo();

                } else {

                    // Logged-out users get a two-button dialog tagged with this screen's name
                    // instead of the popup; its buttons are handled in DialogUtil.
                    if (LoginManager.getInstance().isLogin()) {
                        shareClick();
                    } else {
                        //弹出 分享对话框
                        DialogUtil.showTwoBtnShareDialog(this, "您还没有登录哦~", "登录", "继续分享", "RuleDetailActivity");
                    }
                }

                break;
            case R.id.tvRefresh:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A retry needs login; without it the login page opens, and a successful login
                // comes back through onReceiveMsg and reloads.
                if (LoginManager.getInstance().isLogin()) {
                    loadData();
                } else {
                    IntentUtil.gotoLoginActivity(this, false);
                }
                break;
            case R.id.tvRuleDeitalAccept:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (LoginManager.getInstance().isLogin()) {

                    // The current label picks the action: "去使用" jumps to the use target, and
                    // "立即领取" claims, through the image check first when getValidate() is 1. Any
                    // other label does nothing.
                    if (TextUtils.equals(tvRuleDeitalAccept.getText().toString(), "去使用")) {
                        ADJumpUtil.ruleJump(this, mData.getUseJumpType(), mData.getUseJumpUrl(), "RuleDetailActivity");
                    }
                    if (TextUtils.equals(tvRuleDeitalAccept.getText().toString(), "立即领取")) {
                        if (mData.getValidate() == 1) { //先验证图形验证码
                            validate(null);
                        } else {
                            acceptRule(null, null);
                        }

                    }

                } else { //未登录时领取礼包

                    // Login type 2 marks a claim in progress, so onReceiveMsg resumes it through
                    // judgeUserType after login.
                    IntentUtil.gotoLoginActivity(this, false, 2);

                }

                break;
            case R.id.rlRuleDetailMore:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Looks up MainActivity in the app's activity list, switches it to the film tab
                // and closes this page; the result is cast and used without a null check.
                MainActivity mainActivity = (MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class);
                mainActivity.turnToFilm(0);
                finish();


                break;
            case R.id.rlRuleDetailMoreSell:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                MainActivity mainActivitySell = (MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class);
                mainActivitySell.turnToSellFragment();
                finish();
                break;
        }
    }

    /**
     * 弹出验证码弹窗
     *
     * @param dialog
     */
    public void validate(Dialog dialog) {
        // Fetches a base64 image for the check. With no dialog, a new check dialog shows the data;
        // with an open dialog, the image is decoded into a bitmap and replaces the old one in
        // place. On error a dialog opens with no image.
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("phone", LoginManager.getInstance().getUserEntity().getMobile());

        apiRequest.validate(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                DialogUtil.showRulePicVertify(RuleDetailActivity.this, null);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                if (dialog != null) {
                    String validate = result.getData();
                    byte[] base64 = Base64.decode(validate, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(base64, 0, base64.length);
                    ((ImageView) dialog.getWindow().findViewById(R.id.ivPicVertify)).setImageBitmap(bitmap);
                } else {
                    DialogUtil.showRulePicVertify(RuleDetailActivity.this, result.getData());
                }
            }
        }, requestParam);
    }

    /**
     * 立即领取
     *
     * @param dialog
     * @param verificationCode
     */
    public void acceptRule(Dialog dialog, String verificationCode) {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        // The activity code comes from the loaded model rather than from the field read off the
        // intent.
        requestParam.put("activityCode", mData.getActivityCode());
        requestParam.put("cityId", apiRequest.getCinemaModel().getCityId() + "");
        if (!TextUtils.isEmpty(verificationCode)) {
            requestParam.put("verificationCode", verificationCode);
        }
        apiRequest.acceptRule(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                // A 501 reply to a request that carried a code keeps the dialog open, shows the
                // message and reloads the image through validate(dialog).
                if (!TextUtils.isEmpty(verificationCode) && TextUtils.equals(result.getCode(), "501")) {
                    ToastUtil.show(result.getResponseMsg());
                    validate(dialog);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String responseMsg = TextUtils.isEmpty(result.getResponseMsg()) ? "领取失败" : result.getResponseMsg();
                    // Code 2020711 shows the message and, when it is dismissed, applies the
                    // old-user button state and jumps to the old-user target if getOldJump() is 1.
                    // Other errors show a toast and return to the home screen.
                    if (TextUtils.equals(result.getCode(), "2020711")) {
                        showToast(responseMsg, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setOldUserBtnStr();
                                if (mData.getOldJump() == 1) {
                                    ADJumpUtil.ruleJump(RuleDetailActivity.this, mData.getOldJumpType(), mData.getOldJumpId(), "RuleDetailActivity");
                                }
                            }
                        });
                    } else {
                        ToastUtil.show(responseMsg);
                        ActivityManager.getInstance().goBackToHome();
                    }

                }

            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                if (dialog != null) {
                    dialog.dismiss();
                } //领取成功后
                // The button shows "已领取" and is disabled at once, before acceptSucc refetches the
                // model to settle the real state.
                tvRuleDeitalAccept.setText("已领取");
                tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
                tvRuleDeitalAccept.setBackground(getResources().getDrawable(R.drawable.bg_d5_12_yuan));
                tvRuleDeitalAccept.setEnabled(false);
                tvRuleDeitalAccept.setClickable(false);
                acceptSucc();
                ToastUtil.show(result.getResponseMsg());

            }
        }, requestParam);
    }

    /**
     * Disabled old-user state: the tip shows oldTips, or an empty string when it is missing,
     * beside a greyed "立即领取" that onClick never receives while disabled.
     */
    private void setOldUserBtnStr() {
        tvReluDetailTip.setText(TextUtils.isEmpty(mData.getOldTips()) ? "" : mData.getOldTips());
        tvRuleDeitalAccept.setText("立即领取");
        tvRuleDeitalAccept.setTextColor(getResources().getColor(R.color.white));
        tvRuleDeitalAccept.setBackground(getResources().getDrawable(R.drawable.bg_d5_12_yuan));
        tvRuleDeitalAccept.setEnabled(false);
        tvRuleDeitalAccept.setClickable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check stops EventBus from
        // registering this twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters, stops the countdown and drops apiRequest so that late getShareInfo
            // calls do nothing; any exception is printed so that super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            apiRequest = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        if (loginStatusBus.isLogin()) { //登录成功后改变数据
            // Type 2 comes from a claim tap made while logged out and goes on to the user-type
            // check before claiming; other logins just reload the page.
            if (loginStatusBus.getNeedLoginType() == 2) {
                //判断用户类型
                judgeUserType();
            } else {
                loadData();
            }

        }
    }

    /**
     * 跳到登录页后判断用户类型
     */
    private void judgeUserType() {
        // Asks the server whether this user may claim. Success goes on to the image check or a
        // direct claim depending on getValidate(); failure shows the message, and only code
        // 2020711 applies the old-user state when the message is dismissed.
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("phone", LoginManager.getInstance().getUserEntity().getMobile());
        requestParam.put("activityCode", mData.getActivityCode());
        showLoading("领取中...");
        apiRequest.judgeUserType(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                String code = result.getCode();
                String responseMsg = TextUtils.isEmpty(result.getResponseMsg()) ? "领取失败" : result.getResponseMsg();
                showToast(responseMsg, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (TextUtils.equals(code, "2020711")) {
                            setOldUserBtnStr();
                            if (mData.getOldJump() == 1) {
                                ADJumpUtil.ruleJump(RuleDetailActivity.this, mData.getOldJumpType(), mData.getOldJumpId(), "RuleDetailActivity");
                            }
                        }
                    }
                });


            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                if (mData.getValidate() == 1) { //先验证图形验证码
                    validate(null);
                } else {
                    acceptRule(null, null);
                }

            }
        }, requestParam);
    }
}
