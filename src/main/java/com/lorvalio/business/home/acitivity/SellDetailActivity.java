/*
 * Shows one sale item for a cinema and lets the user buy or share it. onCreate builds the page and
 * its two popups, then calls loadData. loadData fetches the item detail and, depending on
 * CimerMediaUtils' check of the current cinema, share info. A successful detail load sets
 * sellModel, works out the card and normal prices, renders the page and requests a share code.
 * That code fills shareCodeModel, which share() and recordShare() read. A sticky DadiCinemaModel
 * event swaps the cinema, sets hasChangeCinema and reloads; after that, back and load errors
 * return to the home screen.
 */
package com.lorvalio.business.home.acitivity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.SellDataChangeBus;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiSellDetail;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.sell.DaDiSellShareInfo;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DaDiSellDetailItemView;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.VerticalImageSpan;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvCinemaName, tvSellName, tvExpiredTime, btnBuySell, tvCinemaPrice
            , tvNormalPriceShowMember, tvCancelShare, tvCinemaPick, tvDeliveryHome, tvDeliveryConfirm;
    private DinProTextView tvPrice, tvMemberPriceShowMember;
    private LinearLayout llSellDetail, llWX, llWXLine, llLocalPic, llweb, llSellBottomInfo, llContainer, llSellPriceShowNormal,
            llSellPriceShowMember, llBottom, llCinemaPrice;
    private ImageView ivSell, ivBack, ivShare;
    private RelativeLayout rlCinemaChangeBtn, rlTitleBarOutter, rlTitleBarInner;
    private ScrollView svSellDetail;
    private WebView mWebView;
    private LoadErrorView mErrorView;
    /**
     * CinemaCode starts as "", is set from the bundle, falls back to the current cinema's unified
     * code in initView, and is replaced by onReceiveMsg.
     */
    private String goodsCode, CinemaCode = "";
    /**
     * Storage permissions checked only before the two WEIXIN share paths, and only on API 23 and
     * above.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private APIRequest apiRequest;
    /**
     * isSellFragment comes from the bundle key "SellFragment" and picks which buy path onClick
     * takes; hasChangeCinema is set only by onReceiveMsg.
     */
    private boolean isSellFragment, hasChangeCinema;
    private DaDiSellModel sellModel;
    /**
     * Both come from the bundle and are reset to 0 on a cinema change; the buy path adds one to
     * currSellNum only while totalNum is below 6.
     */
    private int totalNum, currSellNum;
    private UMShareAPI mShareAPI = null;
    private UMImage image;
    private RelativeLayout rlBackOutterBtn;
    private MPopWindow mPop;
    private View shareView,deliveryTypeChooseView;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Request code that onActivityResult matches to resume a share after the permission screen
     * returns.
     */
    private static final int REQUEST_PERMISSION = 169;
    /**
     * 1 is WEIXIN friend, 2 is WEIXIN_CIRCLE, 4 is copy link; kept in a field so share() can run
     * again after the permission screen.
     */
    private int clickType;
    /**
     * Filled from the share-info response; when non-empty, getShareCode uses it in place of the
     * server's share URL.
     */
    private String shareUrl4CX = "";
    /**
     * Taken from the bundle or the cinema event; passed on to the order page.
     */
    private String cinemaName = "", cinemaAddress = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView reads the bundle and sets apiRequest and CinemaCode, which
        // loadData needs, and initShareView creates mPop and mPermissionsChecker, which the click
        // handlers use.
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_sell_detail);
        initUM(savedInstanceState);
        initView();
        initRich();
        initShareView();
        initChooseView();
        loadData();
    }

    private void initRich() {
        // The WebView is built in code and is added to llContainer only once a non-empty
        // description arrives.
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = findViewById(R.id.llContainer);
    }

    //初始化友盟
    private void initUM(Bundle savedInstanceState) {
        // The listener only shows a toast for complete, error or cancel; it is registered with the
        // saved instance state bundle.
        UMShareAPI.get(this).fetchAuthResultWithBundle(SellDetailActivity.this, savedInstanceState, new UMAuthListener() {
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

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
        // Kept so onActivityResult can forward results to the share SDK.
        mShareAPI = UMShareAPI.get(this);
    }

    //点击sharePop
    private void initShareView() {
        mPop = new MPopWindow();
        mPermissionsChecker = new PermissionsChecker(this);
        shareView = View.inflate(SellDetailActivity.this, R.layout.popup_share_web, null);
        llWX = shareView.findViewById(R.id.llWX);
        llWXLine = shareView.findViewById(R.id.llWXLine);
        llLocalPic = shareView.findViewById(R.id.llLocalPic);
        // The local-picture entry is hidden, so only friend, moments, copy link and cancel are
        // offered.
        llLocalPic.setVisibility(View.GONE);
        llweb = shareView.findViewById(R.id.llweb);
        tvCancelShare = shareView.findViewById(R.id.tvCancelShare);
        llWX.setOnClickListener(shareClick);
        llWXLine.setOnClickListener(shareClick);
        llLocalPic.setOnClickListener(shareClick);
        llweb.setOnClickListener(shareClick);
        tvCancelShare.setOnClickListener(shareClick);
    }

    private void initChooseView() {
        // Delivery popup; it is shown only when the item's enableDelivery is 1.
        deliveryTypeChooseView = View.inflate(SellDetailActivity.this, R.layout.popup_choose_delivery, null);
        tvCinemaPick = deliveryTypeChooseView.findViewById(R.id.tvCinemaPick);
        tvDeliveryHome = deliveryTypeChooseView.findViewById(R.id.tvDeliveryHome);
        tvDeliveryConfirm = deliveryTypeChooseView.findViewById(R.id.tvDeliveryConfirm);
        tvCinemaPick.setOnClickListener(deliveryClick);
        tvDeliveryHome.setOnClickListener(deliveryClick);
        tvDeliveryConfirm.setOnClickListener(deliveryClick);
    }

    //快递或者影院自提
    private boolean isPickUp;
    View.OnClickListener deliveryClick = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCinemaPick:
                    changeType(true);
                    break;
                case R.id.tvDeliveryHome:
                    changeType(false);
                    break;
                case R.id.tvDeliveryConfirm:
                    // ClickUtil.isFastClick guards against a double tap creating two order
                    // screens.
                    if (!ClickUtil.isFastClick()){
                        gotoCardOrder();
                    }
                    break;
                default:
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void changeType(boolean isPickUp1) {
        isPickUp = isPickUp1;
        // Each option gets the chosen background when selected and the unchosen one otherwise, so
        // exactly one of the two is highlighted.
        tvCinemaPick.setBackground(getResources().getDrawable(isPickUp ? R.mipmap.bg_delivery_style_choosed : R.drawable.bg_delivery_style_unchoose));
        tvDeliveryHome.setBackground(getResources().getDrawable(!isPickUp ? R.mipmap.bg_delivery_style_choosed : R.drawable.bg_delivery_style_unchoose));
    }

    //点击shareView
    View.OnClickListener shareClick = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llWX:
                    //分享微信好友
                    clickType = 1;
                    // When permissions are missing, the permission activity opens instead, and
                    // share() runs later from onActivityResult with the clickType stored above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llWXLine:
                    //分享朋友圈
                    clickType = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            share();
                        }
                    } else {
                        share();
                    }
                    break;
                case R.id.llweb:
                    // Copying a link needs no storage permission, so share() is called directly.
                    clickType = 4;
                    share();
                    break;
                case R.id.tvCancelShare:
                    // Cancel only closes the popup; clickType is left as it was.
                    mPop.cancel();
                    break;
                default:
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Only a successful result is reported to the server through recordShare; errors and cancels
     * just show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享结果
            recordShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            ToastUtil.show("分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Mirrors shareCodeModel's code after a share-code response; recordShare sends it.
     */
    String shareCode = "";
    String shareUrl = "";

    private void share() {
        try {
            // Without a share URL there is nothing to share, so the user gets a toast and the
            // popup closes, for example after getShareCode failed.
            if (shareCodeModel == null || TextUtils.isEmpty(shareCodeModel.getUrl())) {
                ToastUtil.show("未获取到分享配置信息");
                mPop.cancel();
                return;
            }
            // Type 4 copies the link; any type other than 1, 2 or 4 only closes the popup.
            if (clickType != 1 && clickType != 2) {
                if (clickType == 4) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The link is the URL followed by "&shareCode=" and the code: URL U and code C
                    // give "U&shareCode=C".
                    cmb.setText(shareCodeModel.getUrl() + "&shareCode=" + (shareCodeModel != null ? shareCodeModel.getShareCode() : ""));
                    ToastUtil.show("链接已复制成功！");
                }
            } else {
                // With no item image URL, the bundled default bitmap is used as the thumbnail.
                if (TextUtils.isEmpty(sellModel.getImgurl())) {
                    image = new UMImage(SellDetailActivity.this, R.mipmap.ic_sell_default);
                } else {
                    image = new UMImage(SellDetailActivity.this, sellModel.getImgurl());
                }

                UMWeb web = new UMWeb(shareCodeModel.getUrl() + "&shareCode=" + (shareCodeModel != null ? shareCodeModel.getShareCode() : ""));
                // A friend share is titled with the current cinema's name and a moments share with
                // the item name; the description is always the item name.
                web.setTitle(clickType == 1 ? apiRequest.getCinemaModel().getName() : sellModel.getName());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sellModel.getName());//描述
                SHARE_MEDIA media = clickType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(SellDetailActivity.this).setPlatform(media).withMedia(web).setCallback(umShareListener).share();

            }
            // Reached after every non-throwing path, so the popup closes once the share is handed
            // off or the link is copied.
            mPop.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解决调用分享时，在Activity中重写该方法
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the share SDK first; then any permission result other than
        // PERMISSIONS_DENIED resumes the share stored in clickType.
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION && resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
            share();
        }
    }

    //打开权限获取activity
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    private void initView() {
        DensityUtil.changeSystemUIColor(this, true);
        // The launching intent must carry a Bundle extra named "bundle"; every count, code and
        // cinema field is read from it.
        Bundle serializableBundle = getIntent().getBundleExtra("bundle");
        totalNum = serializableBundle.getInt("totalNum");
        currSellNum = serializableBundle.getInt("currSellNum");
        goodsCode = serializableBundle.getString("goodsCode");
        isSellFragment = serializableBundle.getBoolean("SellFragment");
        cinemaName = serializableBundle.getString("cinemaName");
        cinemaAddress = serializableBundle.getString("cinemaAddress");
        apiRequest = APIRequest.getInstance();
        CinemaCode = serializableBundle.getString("CinemaCode");
        // No cinema passed in, so the cinema currently selected in APIRequest is used.
        if (TextUtils.isEmpty(CinemaCode)) {
            CinemaCode = apiRequest.getCinemaModel().getUnifiedCode();
        }

        svSellDetail = findViewById(R.id.svSellDetail);
        rlTitleBarOutter = findViewById(R.id.rlTitleBarOutter);
        rlTitleBarInner = findViewById(R.id.rlTitleBarInner);
        // The content and bottom bar stay hidden behind the loading view until loadData succeeds.
        rlTitleBarInner.setVisibility(View.GONE);
        llBottom = findViewById(R.id.llBottom);
        svSellDetail.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);

        mErrorView = findViewById(R.id.mErrorView);
        // The error view's refresh button is routed to this activity's onClick, where the
        // tvRefresh case reloads.
        mErrorView.setRefreshClick(this);
        mErrorView.showLoading("卖品详情加载中...");

        btnBuySell = findViewById(R.id.btnBuySell);

        ivSell = findViewById(R.id.ivSell);
        ivBack = findViewById(R.id.ivBack);
        rlBackOutterBtn = findViewById(R.id.rlBackOutterBtn);
        ivShare = findViewById(R.id.ivShare);
        rlCinemaChangeBtn = findViewById(R.id.rlCinemaChangeBtn);
        tvCinemaName = findViewById(R.id.tvCinemaName);
        tvSellName = findViewById(R.id.tvSellName);
        tvExpiredTime = findViewById(R.id.tvExpiredTime);
        //原价会员价
        llSellPriceShowNormal = findViewById(R.id.llSellPriceShowNormal);
        llSellPriceShowMember = findViewById(R.id.llSellPriceShowMember);
        llCinemaPrice = findViewById(R.id.llCinemaPrice);
        tvPrice = findViewById(R.id.tvPrice);
        tvCinemaPrice = findViewById(R.id.tvCinemaPrice);
        tvMemberPriceShowMember = findViewById(R.id.tvMemberPriceShowMember);
        tvNormalPriceShowMember = findViewById(R.id.tvNormalPriceShowMember);
        //商品包含详情
        llSellBottomInfo = findViewById(R.id.llSellBottomInfo);
        llSellDetail = findViewById(R.id.llSellDetail);
        llContainer = findViewById(R.id.llContainer);


        rlCinemaChangeBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlBackOutterBtn.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        btnBuySell.setOnClickListener(this);

        // The image is made square at screen width; a 1080-pixel-wide screen gives a 1080×1080
        // image.
        int heigh = DensityUtil.getScreenWidthPixels(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(heigh, heigh);
        ivSell.setLayoutParams(params);
    }

    //修改界面
    private void changeUI() {
        // Does nothing until a detail response has set sellModel.
        if (sellModel == null) return;

        GlideUtil.getInstance().loadSellDetailImage(this, ivSell, TextUtils.isEmpty(sellModel.getImgurl()) ? "" : sellModel.getImgurl());

        // A cinema name from the bundle or the cinema event wins over the globally selected
        // cinema.
        if (!TextUtils.isEmpty(cinemaName)) {
            tvCinemaName.setText(cinemaName);
        } else {
            tvCinemaName.setText(apiRequest.getCinemaModel().getName());
        }
        if (sellModel.getAdvanceSale() == 1) {
            // Three leading spaces leave room for the pre-sale icon; the span replaces only the
            // first character (0 to 1).
            String description = "   " + sellModel.getName();
            SpannableString ss = new SpannableString(description);
            Drawable d = getResources().getDrawable(R.mipmap.ic_pre);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            VerticalImageSpan span = new VerticalImageSpan(d);
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSellName.setText(ss);
        } else {
            tvSellName.setText(sellModel.getName());
        }
        tvExpiredTime.setVisibility(TextUtils.isEmpty(sellModel.getInstruction()) ? View.GONE : View.VISIBLE);
        tvExpiredTime.setText(TextUtils.isEmpty(sellModel.getInstruction()) ? "" : sellModel.getInstruction());

        //原价和会员价按价格是否存在分别显示
        tvPrice.setVisibility(View.GONE);
        llCinemaPrice.setVisibility(View.GONE);
        tvNormalPriceShowMember.setVisibility(View.GONE);
        tvMemberPriceShowMember.setVisibility(View.GONE);
        if (sellModel.getNormalPrice() != null) {
            tvPrice.setVisibility(View.VISIBLE);
            // The stored value is divided by 100 before formatting: 1250 becomes 12.5, is passed
            // through StringUtils.saveTwonum and is prefixed with "¥"; the span then enlarges
            // everything after the "¥" by 1.5 times.
            String price = "¥" + StringUtils.saveTwonum(sellModel.getNormalPrice() / 100f);
            Spannable spannable = new SpannableString(price);
            spannable.setSpan(new RelativeSizeSpan(1.5f), price.indexOf("¥") + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannable);
            tvNormalPriceShowMember.setVisibility(View.VISIBLE);
            String priceLine = "¥" + StringUtils.saveTwonum(sellModel.getNormalPrice() / 100f);
            tvNormalPriceShowMember.setText(priceLine);
            // Only the strike-through flag changes. The normal price is struck through only when a
            // card price exists.
            tvNormalPriceShowMember.setPaintFlags(sellModel.getCardPrice() == null ? tvNormalPriceShowMember.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG : tvNormalPriceShowMember.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (sellModel.getCardPrice() != null) {
            llCinemaPrice.setVisibility(View.VISIBLE);
            // The card price also appears as a plain text label in llCinemaPrice.
            tvCinemaPrice.setText("会员价" + StringUtils.saveTwonum(sellModel.getCardPrice() / 100f) + "元");
            tvMemberPriceShowMember.setVisibility(View.VISIBLE);
            String price = "¥" + StringUtils.saveTwonum(sellModel.getCardPrice() / 100f);
            Spannable spannable = new SpannableString(price);
            spannable.setSpan(new RelativeSizeSpan(1.5f), price.indexOf("¥") + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMemberPriceShowMember.setText(spannable);
        }

        // The member layout is shown only to a logged-in user of type 1 when a card price exists;
        // everyone else sees the normal layout.
        boolean isMember = LoginManager.getInstance().isLogin() && LoginManager.getInstance().getUserEntity().getUserType() == 1 && sellModel.getCardPrice() != null;
        llSellPriceShowNormal.setVisibility(isMember ? View.GONE : View.VISIBLE);
        llSellPriceShowMember.setVisibility(isMember ? View.VISIBLE : View.GONE);




    }

    //获取数据
    private void loadData() {

        // With no network, the internet error view is shown and no request is sent.
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
            return;
        }

        // The check uses the globally selected cinema, not CinemaCode; share info's success also
        // calls getShareCode, which does nothing until sellModel is set, so whichever share-code
        // response arrives last sets shareCodeModel.
        if (!CimerMediaUtils.isDadiCimerMedia(APIRequest.getInstance().getCinemaModel().getUnifiedCode())) {
            getShareInfo();
        }

        Map<String, String> params = new HashMap<>();
        params.put("goodsCode", goodsCode);
        // Both cinema keys carry the same code and are sent only when a code is known.
        if (!TextUtils.isEmpty(CinemaCode)) {
            params.put("unifiedCinemaId", CinemaCode);
            params.put("unifiedCode", CinemaCode);
        }
        Log.i("loaddata", "loadData: " + new Gson().toJson(CinemaCode));
        apiRequest.getSellDetial(CinemaCode, new UIHandler<DaDiSellModel>() {
            @Override
            public void onError(APIResult<DaDiSellModel> result) {
                // On failure, the outer title bar replaces the inner one so the back button stays
                // reachable; after a cinema change, the app returns to home and switches to the
                // sell tab.
                mErrorView.showError(result.getResponseMsg());
                rlTitleBarInner.setVisibility(View.GONE);
                rlTitleBarOutter.setVisibility(View.VISIBLE);
                DensityUtil.changeSystemUIColor(SellDetailActivity.this, true);

                if (hasChangeCinema) {
                    ActivityManager.getInstance().goBackToHome();
                    if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                }
            }

            @Override
            public void onSuccess(APIResult<DaDiSellModel> result) throws Exception {
                sellModel = result.getData();
                if (sellModel != null) {
                    // The share code is requested as soon as a model exists, because it needs the
                    // item name.
                    getShareCode();
                    //处理价格
                    if (sellModel.getPrice() != null && sellModel.getPrice().size() > 0) {
                        for (DaDiLittleSellPriceModel priceModel : sellModel.getPrice()) {
                            if (priceModel.getPriceType() == 1) {
                                sellModel.setCardPrice(priceModel.getBalancePrice());
                                sellModel.setPriceName(priceModel.getPriceName());
                                sellModel.setRuleGroupId(priceModel.getRuleGroupId());
                            } else if (priceModel.getPriceType() == 2) {
                                sellModel.setNormalPrice(priceModel.getBalancePrice());
                            }
                        }
                    }
                    // Runs after the price loop because changeUI reads the card and normal prices
                    // it sets.
                    changeUI();
                    if (!TextUtils.isEmpty(sellModel.getDescribeInfo())) {
                        // Clearing first keeps a reload from adding the WebView a second time.
                        llContainer.removeAllViews();
                        String data = RichUtil.getHtmlData(sellModel.getDescribeInfo(), true);
                        mWebView.loadDataWithBaseURL(null, data + "", "text/html", "utf-8", null);
                        llContainer.addView(mWebView);
                    }
                }
                // The goods list is rebuilt on every load and stays hidden when the detail has no
                // goods.
                llSellBottomInfo.setVisibility(View.GONE);
                llSellDetail.removeAllViews();
                if (sellModel != null && sellModel.getGoodsDetails() != null && sellModel.getGoodsDetails().size() > 0) {
                    llSellBottomInfo.setVisibility(View.VISIBLE);
                    for (DaDiSellDetail detail : sellModel.getGoodsDetails()) {
                        DaDiSellDetailItemView itemView = new DaDiSellDetailItemView(SellDetailActivity.this);
                        // Each row gets a bullet plus the name, then the spec, with the count
                        // turned into text.
                        itemView.setData("•" + detail.getMerName(), detail.getMerSpec(), detail.getMerCount() + "");
                        llSellDetail.addView(itemView);
                    }
                }
                rlTitleBarInner.setVisibility(View.VISIBLE);
                rlTitleBarOutter.setVisibility(View.GONE);
                svSellDetail.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                // An item whose enableDelivery is not 1 is forced to cinema pickup before
                // ordering.
                if(sellModel != null && sellModel.getEnableDelivery()!=1){
                    changeType(true);
                }
                mErrorView.showContent();
                DensityUtil.changeSystemUIColor(SellDetailActivity.this, false);
            }
        }, params);

    }

    private ShareCodeModel shareCodeModel;

    private void getShareInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsCode", goodsCode);
        // Sent with goodsType "1"; errors are ignored, so shareUrl4CX keeps its previous value.
        params.put("goodsType", "1");
        apiRequest.getSellDetialShareInfo(new UIHandler<DaDiSellShareInfo>() {
            @Override
            public void onError(APIResult<DaDiSellShareInfo> result) {
            }

            @Override
            public void onSuccess(APIResult<DaDiSellShareInfo> result) throws Exception {
                DaDiSellShareInfo shareInfo = result.getData();
                Log.i("shareInfo", "onSuccess: " + new Gson().toJson(shareInfo));
                if (shareInfo != null) {
                    shareUrl4CX = shareInfo.getUrl();
                }
                Log.i("shareInfo", "onSuccess: " + new Gson().toJson(shareInfo) + "..." + shareUrl4CX);
                getShareCode();
            }
        }, params);
    }
    private void getShareCode() {
        // Returns early until the detail has loaded and while the activity is not destroyed, since
        // onDestroy clears apiRequest.
        if (apiRequest == null || sellModel == null) return;
        Map<String, String> params = new HashMap<>();
        // Sent with the H5 base domain as shareUrl and the goods code as itemCode.
        params.put("shareType", "2");//卖品分享是2
        params.put("name", sellModel.getName());
        params.put("shareUrl", UrlUtils.BASE_DOMAIN_H5);
        params.put("itemCode", goodsCode);
        apiRequest.shareCode(new UIHandler<ShareCodeModel>() {
            @Override
            public void onError(APIResult<ShareCodeModel> result) {
                // A failure leaves a model with an empty code and no URL, so share() shows its
                // config toast and recordShare returns early.
                shareCodeModel = new ShareCodeModel();
                shareCodeModel.setShareCode("");
            }

            @Override
            public void onSuccess(APIResult<ShareCodeModel> result) throws Exception {
                Log.i("shareCodeLog", "onSuccess: ," + new Gson().toJson(result.getData()) + "...." + shareUrl4CX);
                // With no share-info URL, the server model is used as is; otherwise the share-info
                // URL replaces it and only the code is taken from the response.
                if (TextUtils.isEmpty(shareUrl4CX)) {
                    shareCodeModel = result.getData();
                    shareCode = shareCodeModel.getShareCode();
                } else {
                    shareCodeModel = new ShareCodeModel();
                    shareCodeModel.setUrl(shareUrl4CX);
                    shareCodeModel.setShareCode(result.getData().getShareCode());
                    shareCode = shareCodeModel.getShareCode();
                }
            }
        }, params);
    }

    private void recordShare() {
        // Nothing is reported without a share code; the server's reply is ignored either way.
        if (TextUtils.isEmpty(shareCodeModel.getShareCode())) return;
        Map<String, String> params = new HashMap<>();
        params.put("shareCode", "" + shareCode);
        params.put("itemCode", goodsCode);
        params.put("shareType", "2");
        params.put("shareUrl", shareCodeModel.getUrl());
        if (sellModel != null) {
            params.put("name", sellModel.getName());
        }
        Log.i("shareData", "recordShare: " + new Gson().toJson(params));
        apiRequest.share(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
            }
        }, params);
    }

    //底部拉出shareView
    private void shareClick(){
        // Opens the share popup from the bottom of the screen.
        mPop.showPopupWindowAnimationFronBottom(this, shareView, R.id.vb,R.id.ll);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // After a cinema change, back returns to home on the sell tab instead of just closing this
        // screen.
        if (hasChangeCinema) {
            ActivityManager.getInstance().goBackToHome();
            if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
            }
        } else {
            finish();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBuySell:
                // Buying needs a login; otherwise the login page opens.
                if (!ClickUtil.isFastClick() ){
                if (LoginManager.getInstance().isLogin()) {
                    if (isSellFragment) {
                        // When opened from the sell list, one more unit is posted back and the
                        // screen closes; for example, totalNum 5 and currSellNum 2 post sellNum 3,
                        // while totalNum 6 posts nothing and only closes.
                        if (totalNum < 6) {
                            sellModel.setSellNum(currSellNum + 1);
                            List<DaDiSellModel> sells = new ArrayList<>();
                            sells.add(sellModel);
                            EventBus.getDefault().post(new SellDataChangeBus(sells, true));
                        }
                        finish();
                    } else {
                        // enableDelivery 1 lets the user pick pickup or home delivery first;
                        // otherwise the order page opens at once.
                        if (sellModel.getEnableDelivery()==1){
                            mPop.showPopupWindowAnimationFronBottom(this, deliveryTypeChooseView, R.id.vb,R.id.ll);
                        }else{
                            gotoCardOrder();
                        }

                    }
                } else {
                    IntentUtil.gotoLoginActivity(SellDetailActivity.this, false);
                }
                }
                break;
            case R.id.rlCinemaChangeBtn:
                if (!ClickUtil.isFastClick()) {
                IntentUtil.gotoCinemaSelectPage(SellDetailActivity.this,"SellDetailActivity");
                }
                break;
            case R.id.rlBackOutterBtn:
                if (!ClickUtil.isFastClick()) {
                    // The outer back button closes directly and ignores hasChangeCinema, unlike
                    // ivBack.
                    finish();
                }
                break;
            case R.id.ivBack:
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            case R.id.ivShare:
                if (!ClickUtil.isFastClick()) {
                    // shareCodeModel stays null until a share-code response or error arrives, so
                    // an early tap gets a toast.
                    if (shareCodeModel != null) {
                        //分享
                        shareClick();
                    } else {
                        ToastUtil.show("未获取到分享配置信息");
                    }
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so registration is guarded against
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // Clearing apiRequest makes getShareCode return early if a late callback reaches it.
            apiRequest = null;
            if (mPop != null) mPop.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, a DadiCinemaModel still held by the bus is delivered
     * when onStart registers, and so still marks a cinema change and reloads.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel model) {
        if (model != null) {
            CinemaCode = model.getUnifiedCode();
            cinemaName = model.getName();
        }
        // The flag and counts reset even when the model is null, so the page reloads for the same
        // cinema.
        hasChangeCinema = true;
        currSellNum = 0;
        totalNum = 0;
        loadData();
    }

    private void gotoCardOrder() {

        List<DaDiSellModel> sells = new ArrayList<>();
        // The order is built from currSellNum as it stands, with no added unit.
        sellModel.setSellNum(currSellNum);
        sells.add(sellModel);
        // Cinema code, name and address go to the order page only when a cinema code is known; the
        // delivery flag is !isPickUp.
        if(!TextUtils.isEmpty(CinemaCode)){
            IntentUtil.gotoSellOrderPage(SellDetailActivity.this, "FROM_SellDetailActivity", sells, CinemaCode, null, cinemaName, cinemaAddress,!isPickUp,sellModel.getDispatchingHomeVo());
        }else{
            IntentUtil.gotoSellOrderPage(SellDetailActivity.this, "FROM_SellDetailActivity", sells, null, null, null, null,!isPickUp,sellModel.getDispatchingHomeVo());
        }

    }
}
