/*
 * Shows the detail screen for one gift package, identified by a code in the launching intent's
 * "bundle" extra, inside a pull-to-refresh list whose header and footer views hold the cinema,
 * price, description and usage notes while the adapter rows list the package's items. onCreate
 * builds the views, then loadData sends the share-info and package-detail requests. A successful
 * detail response triggers getShareCode and handleData, which fills the header and footer and
 * merges duplicate items. Sharing runs through a bottom popup: the title-bar share button opens it
 * once both the package data and a share code are loaded, and the chosen target sets clickType
 * before share() sends a WeChat web card or copies a link. EventBus delivers a changed cinema,
 * which reloads and makes back navigation return home to the sell tab, and login events, which
 * reload. An error view replaces the content when offline, when no code was given, or when the
 * detail request fails.
 */
package com.lorvalio.business.home.acitivity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.business.home.adapter.CardBagDetailAdapter;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.sell.DaDiSellShareInfo;
import com.lorvalio.model.entity.my.DaDiCardHolderDetail;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.datepicker.DatePicker;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *描述-----礼包详情页
 */


public class CardBagDetailActivity extends BaseActivity implements View.OnClickListener, IClickOrderDetailInfo {

    /**
     * These price views belong to the order-detail popup view inflated in initView, not to the
     * activity layout.
     */
    private DinProTextView tvNormalPrice, tvRealPrice, tvYHPrice;
    //购买弹框开关
    private boolean isShowDetail;
    private String realTPriceDesc;
    private String discountTPriceDesc;
    private String normalTPriceDesc;
    // 弹框控制
    private MPopWindow mPop;
    private View shareView;
    private LinearLayout llWX, llWXLine, llLocalPic, llweb;
    private TextView tvCancelShare;
    /**
     * Epoch milliseconds of the date last picked in the date picker, set by the callback
     * registered in initDatePicker.
     */
    private long birthData;
    //更换影院按钮
    private RelativeLayout rlCinemaChangeBtn, main;
    /**
     * Starts as APIRequest's current cinema and is replaced by the DadiCinemaModel event in
     * onReceiveMsg before the screen reloads.
     */
    private DadiCinemaModel cinema;
    // 购买
    private TextView tvBuy;
    //第二布局
    private LinearLayout llBirth;
    private TextView etBirth;
    /**
     * Formatted birth date shown in etBirth, taken from the picker or from the logged-in user's
     * stored birthday.
     */
    private String birth;
    //第三个布局
    private LinearLayout llSellDetailInfo;
    private TextView tvCardBagDetailInfo;
    //第四个布局
    private TextView tvCardBagTip;
    private PullToRefreshListView mlistView;
    private View viewTop;
    private LinearLayout llBtn;
    private ImageView ivMimius, ivPlus;
    // 日期选择控件
    private DatePicker wdp;
    //网络请求
    private APIRequest apiRequest;
    //具体信息
    private DaDiCardHolderModel mCardHolderData;
    private TextView tvCinemaName, tvCinemaAddress, tvCardBagName;
    private long totalPirce;
    /**
     * Package code read from the intent; it is sent with the detail, share-info, share-code,
     * share-record and order requests, and an empty value makes loadData show the no-data view.
     */
    private String cardholderCode;
    private DinProTextView tvPrice;
    /**
     * The adapter is built with this list; handleData clears and refills it, or swaps in the
     * server list when that list has at most one entry, and then passes the result to the adapter
     * through notifyRefresh.
     */
    private List<DaDiCardHolderDetail> mDetailData;
    private CardBagDetailAdapter cardBagDetailAdapter;
    private LoadErrorView mErrorView;
    private String needPay;
    private View orderDetailInfoView;
    private TextView tvNormalName;
    private ImageView ivCardBag;
    private LinearLayout llSellDetail;
    private TextView tvLittleSellNum;
    private TextView tvLimiteOne;
    private View viewBottom;
    private LinearLayout llContainer;
    private WebView mWebView;
    private View llContainerView;
    private RelativeLayout rlBottom;
    private View viewOneData;
    /**
     * Expand state of the item list, mirrored into the adapter and the arrow label by
     * onArrowClick.
     */
    private boolean isOpen = false;
    private LinearLayout llArrowCardbag;
    private TextView tvArrowCardBag;
    private LinearLayout llCardBagTip;
    /**
     * Null until getShareCode succeeds and set back to null when that request fails; the share
     * button opens the popup only while this is non-null.
     */
    private ShareCodeModel shareCodeModel;
    private UMImage image;
    /**
     * Set when a cinema event arrives; from then on the back actions and a failed detail load
     * return to the home sell tab instead of just finishing.
     */
    private boolean hasChangeCinema;
    private UMShareAPI mShareAPI = null;
    /**
     * Share target picked in the popup: 1 for WeChat friend, 2 for WeChat moments, 4 for copy
     * link. share() reads it, possibly later, after the permission screen returns.
     */
    private int clickType;
    /**
     * Request code for PermissionsActivity, matched in onActivityResult to resume a pending share.
     */
    private static final int REQUEST_PERMISSION = 0x00a9;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Storage permissions checked before a WeChat share on API 23 and above.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Call order matters: initView creates viewBottom, which initRich searches for the rich-text
     * containers, and initShareView runs after initView, so its popup replaces the one initView
     * made. initData starts the network load, and initDatePicker needs etBirth from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_bag_detail);
        initUM(savedInstanceState);
        UmengUtil.onEvent(this, "cardHolderSureOrderPage_D");
        initView();
        initRich();
        initShareView();
        initData();
        initDatePicker();
    }

    /**
     * Creates the WebView in code for the HTML description; handleData inserts it into
     * llContainer, and onDestroy removes and destroys it.
     */
    private void initRich() {
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = (LinearLayout) viewBottom.findViewById(R.id.llContainer);
        llContainerView = viewBottom.findViewById(R.id.llContainerView);
    }

    /**
     * Hands savedInstanceState to UMShareAPI with a listener that toasts on completion, error or
     * cancel; the instance is kept in mShareAPI so onActivityResult can forward results to it.
     */
    private void initUM(Bundle savedInstanceState) {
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
        mShareAPI = UMShareAPI.get(this);
    }

    private void initShareView() {
        // This popup replaces the one created earlier in initView, and it is the instance that
        // shareClick() and the cancel calls later use.
        mPop = new MPopWindow();
        // 创建检测器对象
        mPermissionsChecker = new PermissionsChecker(this);
        shareView = View.inflate(this, R.layout.popup_share_web, null);
        llWX = (LinearLayout) shareView.findViewById(R.id.llWX);
        llWXLine = (LinearLayout) shareView.findViewById(R.id.llWXLine);
        llLocalPic = (LinearLayout) shareView.findViewById(R.id.llLocalPic);
        // The local-picture option is hidden, though it still gets the click listener.
        llLocalPic.setVisibility(View.GONE);
        llweb = (LinearLayout) shareView.findViewById(R.id.llweb);
        tvCancelShare = (TextView) shareView.findViewById(R.id.tvCancelShare);
        llWX.setOnClickListener(shareClick);
        llWXLine.setOnClickListener(shareClick);
        llLocalPic.setOnClickListener(shareClick);
        llweb.setOnClickListener(shareClick);
        tvCancelShare.setOnClickListener(shareClick);
    }


    /**
     * Handles taps inside the share popup. For the WeChat targets on API 23 and above, missing
     * storage permission launches PermissionsActivity, and onActivityResult resumes the share.
     * Copy link skips the permission check. Cancel only closes the popup.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCancelShare:// 隐藏分享菜单
                    mPop.cancel();
                    break;
                case R.id.llWX: // 微信分享
                    // clickType is stored before the permission check so that a share resumed from
                    // onActivityResult still knows its target.
                    clickType = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            shareVetifyLogin();
                        }
                    } else {
                        shareVetifyLogin();
                    }
                    break;
                case R.id.llWXLine:// 微信朋友圈-礼包
                    clickType = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            shareVetifyLogin();
                        }
                    } else {
                        shareVetifyLogin();
                    }
                    break;
                case R.id.llweb: // 复制链接分享
                    clickType = 4;
                    shareVetifyLogin();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Callback attached to each ShareAction built in share(); it shows one toast per outcome.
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

    /**
     * Calls share() directly with no login check of its own; the not-logged-in prompt happens in
     * onClick before the popup opens.
     */
    public void shareVetifyLogin() {
        share();
    }

    public void share() {
        try {
            // recordShare reports the share to the server first; it returns without a request when
            // the share code is empty.
            recordShare();
            if (clickType == 1 || clickType == 2) {//微信好友,微信朋友圈
                //分享
                if (TextUtils.isEmpty(mCardHolderData.getImgUrl())) {
                    image = new UMImage(this, R.mipmap.cardbag_placeholder);
                } else {
                    image = new UMImage(this, mCardHolderData.getImgUrl());
                }

                UMWeb umWeb = new UMWeb(shareCodeModel.getUrl());
                // A friend share is titled with the current cinema's name and a moments share with
                // the package name; the description is the package name for both.
                umWeb.setTitle(clickType == 1 ? apiRequest.getCinemaModel().getName() : mCardHolderData.getName());
                umWeb.setThumb(image);
                umWeb.setDescription(mCardHolderData.getName());
                SHARE_MEDIA shareMedia = clickType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(CardBagDetailActivity.this)
                        .setPlatform(shareMedia)
                        .withMedia(umWeb)
                        .setCallback(umShareListener)
                        .share();
            } else if (clickType == 4) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setText(shareCodeModel.getUrl() + "&shareCode=" + shareCodeModel.getShareCode());
                ToastUtil.show("链接已复制成功！");
            }
            // Reached only when no exception was thrown above. A failed share shows a message and
            // closes the menu in the catch below.
            mPop.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("分享失败");
            mPop.cancel();
        }
    }

    /**
     * Every result goes to the Umeng API first, then a return from the permission screen resumes
     * sharing. Any result code other than PermissionsActivity.PERMISSIONS_DENIED continues the
     * share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // 权限未被拒绝时继续分享
        if (requestCode == REQUEST_PERMISSION && resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
            shareVetifyLogin();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    //初始化View
    private void initView() {
        //获取选中商品的ID
        Bundle b = getIntent().getBundleExtra("bundle");
        // The launching intent must carry a "bundle" extra; a missing or empty code inside it
        // leads loadData to the no-data view.
        cardholderCode = b.getString("cardholderCode");
        //实例化APIRequest获取影院信息
        apiRequest = APIRequest.getInstance();
        // The cinema is captured once here; later changes arrive through onReceiveMsg.
        cinema = apiRequest.getCinemaModel();
        setTitle("礼包详情");
        // Both title-bar buttons report their clicks to this activity's onClick.
        setTitleRightBtn(R.mipmap.icon_share, "", this);
        setTitleLeftBtn("", this);
        mPop = new MPopWindow();
        // Builds the price popup view, hides its sell-detail row and labels the first row as the
        // package's original price.
        orderDetailInfoView = View.inflate(this, R.layout.popup_look_pay_info, null);
        tvNormalName = (TextView) orderDetailInfoView.findViewById(R.id.tvNormalName);
        tvNormalPrice = (DinProTextView) orderDetailInfoView.findViewById(R.id.tvNormalPrice);
        tvYHPrice = (DinProTextView) orderDetailInfoView.findViewById(R.id.tvYHPrice);
        tvRealPrice = (DinProTextView) orderDetailInfoView.findViewById(R.id.tvRealPrice);
        llSellDetail = (LinearLayout) orderDetailInfoView.findViewById(R.id.llSellDetail);
        llSellDetail.setVisibility(View.GONE);
        tvNormalName.setText("礼包原价：");
        //购买按钮
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
        mlistView = (PullToRefreshListView) findViewById(R.id.mlistView);
        mDetailData = new ArrayList<DaDiCardHolderDetail>();
        // The adapter keeps the list passed here, and the collapsed state is set before any data
        // arrives.
        cardBagDetailAdapter = new CardBagDetailAdapter(this, mDetailData);
        cardBagDetailAdapter.setOpen(isOpen);
        mlistView.setAdapter(cardBagDetailAdapter);
        //头布局
        viewTop = LayoutInflater.from(this).inflate(R.layout.view_cardbag_top, null);
        //更换影院按钮相关控件
        rlCinemaChangeBtn = (RelativeLayout) viewTop.findViewById(R.id.rlCinemaChangeBtn);
        rlCinemaChangeBtn.setOnClickListener(this);
        tvCinemaName = (TextView) viewTop.findViewById(R.id.tvCinemaName);
        tvCinemaAddress = (TextView) viewTop.findViewById(R.id.tvCinemaAddress);
        //第一个大的布局
        ivCardBag = (ImageView) viewTop.findViewById(R.id.ivCardBag);
        tvCardBagName = (TextView) viewTop.findViewById(R.id.tvCardBagName);
        tvPrice = (DinProTextView) viewTop.findViewById(R.id.tvPrice);
        //礼包数量增减的布局
        llBtn = (LinearLayout) viewTop.findViewById(R.id.llBtn);
        ivMimius = (ImageView) viewTop.findViewById(R.id.ivMimius);
        tvLittleSellNum = (TextView) viewTop.findViewById(R.id.tvLittleSellNum);
        ivPlus = (ImageView) viewTop.findViewById(R.id.ivPlus);
        tvLimiteOne = (TextView) viewTop.findViewById(R.id.tvLimiteOne);
        ivMimius.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        //第二个布局
        llBirth = (LinearLayout) viewTop.findViewById(R.id.llBirth);
        llBirth.setVisibility(View.GONE);
        etBirth = (TextView) viewTop.findViewById(R.id.etBirth);
        etBirth.setOnClickListener(this);
        //第三个布局
        llSellDetailInfo = (LinearLayout) viewTop.findViewById(R.id.llSellDetailInfo);
        llSellDetailInfo.setVisibility(View.GONE);
        tvCardBagDetailInfo = (TextView) viewTop.findViewById(R.id.tvCardBagDetailInfo);
        //底部布局
        viewBottom = LayoutInflater.from(this).inflate(R.layout.view_cardbag_bottom, null);
        viewOneData = viewBottom.findViewById(R.id.viewOneData);
        llArrowCardbag = (LinearLayout) viewBottom.findViewById(R.id.llArrowCardbag);
        tvArrowCardBag = (TextView) viewBottom.findViewById(R.id.tvArrowCardBag);
        llCardBagTip = (LinearLayout) viewBottom.findViewById(R.id.llCardBagTip);
        tvCardBagTip = (TextView) viewBottom.findViewById(R.id.tvCardBagTip);
        //拼接在一起
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewTop.setLayoutParams(layoutParams);
        viewBottom.setLayoutParams(layoutParams1);
        // Header and footer are added as list rows, so the adapter's item rows scroll between them
        // as one list.
        mlistView.getRefreshableView().addHeaderView(viewTop);
        mlistView.getRefreshableView().addFooterView(viewBottom);
        //让listview的上拉下拉功能不能使用
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        main = (RelativeLayout) findViewById(R.id.main);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        // The error view's retry tap is routed to onClick, whose tvRefresh case calls loadData.
        mErrorView.setRefreshClick(this);
    }

    //请求网络加载分享信息的方法
    private void getShareInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsCode", cardholderCode);
        params.put("goodsType", "2");
        apiRequest.getSellDetialShareInfo(new UIHandler<DaDiSellShareInfo>() {
            @Override
            public void onError(APIResult<DaDiSellShareInfo> result) {
            }

            @Override
            public void onSuccess(APIResult<DaDiSellShareInfo> result) throws Exception {
            }
        }, params);
    }

    /**
     * Ignores fast repeat taps, flips isOpen, pushes it into the adapter and redraws, then swaps
     * the arrow icon and label. setBounds is required because setCompoundDrawables draws a
     * drawable at the bounds it already has.
     */
    public void onArrowClick(View view) {
        if (!ClickUtil.isFastClick()) {
            isOpen = !isOpen;
            cardBagDetailAdapter.setOpen(isOpen);
            cardBagDetailAdapter.notifyDataSetChanged();
            Drawable drawable = getResources().getDrawable(isOpen ? R.mipmap.arrow_cardbag_up : R.mipmap.arrow_cardbag_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvArrowCardBag.setCompoundDrawables(drawable, null, null, null);
            tvArrowCardBag.setText(isOpen ? "收起全部" : "查看全部");
        }
    }

    //init数据
    private void initData() {
        // Cinema name and address are filled only when a cinema is known. This method also runs
        // again after a cinema change event.
        if (cinema != null) {
            tvCinemaName.setText(cinema.getName());
            tvCinemaAddress.setText(cinema.getAddress());
        }
        loadData();
    }

    /**
     * Offline shows the internet error view; an empty package code shows the no-data view;
     * otherwise both requests start together. Each error branch hides the list, the bottom bar and
     * the main container.
     */
    private void loadData() {
        if (!isNetworkAvailable()) {
            mlistView.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            main.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showInternet();
        } else {
            if (TextUtils.isEmpty(cardholderCode)) {
                mlistView.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.showNoData("暂无礼包数据", 1);
            } else {
                getShareInfo();
                getCardHoldInfo();
            }
        }
    }

    //设置界面上具体数据的方法
    private void handleData(DaDiCardHolderModel data) {
        // The quantity stepper and the per-order limit notice are hidden on every load.
        llBtn.setVisibility(View.GONE);
        tvLimiteOne.setVisibility(View.GONE);
        //图片名称以及礼包简介
        GlideUtil.getInstance().loadCardBagImage(this, ivCardBag, TextUtils.isEmpty(data.getImgUrl()) ? "" : data.getImgUrl());
        tvCardBagName.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        // The price is scaled by 100, truncated to a long and divided back, so it is cut to two
        // decimals without rounding: 12.345 becomes 1234.5, then 1234, then 12.34, before
        // StringUtils.saveTwonum formats it.
        String s = "¥" + StringUtils.saveTwonum(data.getPrice().multiply(new BigDecimal(100)).longValue() / 100.0f);
        SpannableString ss = new SpannableString(s);
        // The span starts after the currency sign, so only the digits are enlarged by 1.555. For
        // "¥12.34" it covers indices 1 to 6.
        ss.setSpan(new RelativeSizeSpan(1.555f), s.indexOf("¥") + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(ss);
        tvCardBagDetailInfo.setText(TextUtils.isEmpty(data.getDescribe()) ? "暂无" : data.getDescribe());
        llCardBagTip.setVisibility(TextUtils.isEmpty(data.getInstructions()) ? View.GONE : View.VISIBLE);
        tvCardBagTip.setText(TextUtils.isEmpty(data.getInstructions()) ? "暂无" : data.getInstructions());
        // An enable value of 0 marks the package sold out and disables the buy button; any other
        // value allows buying.
        if (data.getEnable() != 0) {
            tvBuy.setEnabled(true);
            tvBuy.setClickable(true);
            tvBuy.setText("去购买");
        } else {
            tvBuy.setEnabled(false);
            tvBuy.setClickable(false);
            tvBuy.setText("已售罄");
        }
        // Cleared first so that a reload after a cinema change does not append to the previous
        // items.
        mDetailData.clear();
        //判断界面数据布局
        List<DaDiCardHolderDetail> details = data.getDetails() != null ? data.getDetails() : mDetailData;
        if (!TextUtils.isEmpty(data.getDescribeInfo())) {
            llContainerView.setVisibility(View.VISIBLE);
            // Old views are removed before the WebView is added again, since adding a view that
            // still has a parent throws IllegalStateException.
            llContainer.removeAllViews();
            String poroductDetailInfo = RichUtil.getHtmlData(data.getDescribeInfo(), true);
            mWebView.loadDataWithBaseURL(null, "" + poroductDetailInfo, "text/html", "utf-8", null);
            llContainer.addView(mWebView);
        } else {
            llContainerView.setVisibility(View.GONE);
        }
        // 按innerCode合并相同的明细并累计数量
        LinkedHashMap<String, DaDiCardHolderDetail> mapData = new LinkedHashMap<>();
        // Merging runs only for two or more entries. The first entry for each innerCode is kept in
        // first-seen order and its num rises by one for each later duplicate. For A, B, A with A's
        // num at 1, the result is A with num 2, then B.
        if (details.size() > 1) {
            for (DaDiCardHolderDetail detail : details) {
                if (mapData.containsKey(detail.getInnerCode())) {
                    mapData.get(detail.getInnerCode()).setNum(mapData.get(detail.getInnerCode()).getNum() + 1);
                } else {
                    mapData.put(detail.getInnerCode(), detail);
                }
            }
            for (DaDiCardHolderDetail detail : mapData.values()) {
                mDetailData.add(detail);
            }
        } else {
            // With zero or one entry, the server's own list becomes mDetailData and is what the
            // adapter receives.
            mDetailData = details;
        }
        tvCardBagTip.setVisibility(View.VISIBLE);
        tvCardBagTip.setText(TextUtils.isEmpty(data.getInstructions()) ? "暂无" : data.getInstructions());
        // The single-item view shows for zero or one item, while the expand arrow is hidden only
        // for exactly one item.
        viewOneData.setVisibility(mDetailData.size() == 1 || mDetailData.size() == 0 ? View.VISIBLE : View.GONE);
        llArrowCardbag.setVisibility(mDetailData.size() == 1 ? View.GONE : View.VISIBLE);
        cardBagDetailAdapter.notifyRefresh(mDetailData);
    }

    //时间插件初始化
    private void initDatePicker() {
        // The picker is anchored on the main layout and created once, even if this method runs
        // again.
        if (wdp == null) {
            wdp = new DatePicker(CardBagDetailActivity.this, findViewById(R.id.main));
        }
        wdp.setData(new DatePicker.ISelectCallback() {
            @Override
            public void onSelect(int year, int month, Object o) {
                // The callback's object is cast to Calendar; its time is kept in milliseconds and
                // as formatted text.
                birthData = ((Calendar) (o)).getTime().getTime();
                birth = DateTools.getFormatDate(((Calendar) (o)).getTime());
                etBirth.setText(birth);
            }
        });
        //如果用户登录状态有默认生日
        if (LoginManager.getInstance().getUserEntity().getBirthday() > 0) {
            wdp.setDefaultDate(LoginManager.getInstance().getUserEntity().getBirthday());
            birth = DateTools.parserTimeLongToYmd(LoginManager.getInstance().getUserEntity().getBirthday());
            etBirth.setText(birth);
        }
    }

    //请求礼包详情的方法
    private void getCardHoldInfo() {
        // Both callbacks close the loading dialog, and the list stays hidden until a response
        // arrives.
        showLoading("加载中...");
        Map<String, String> params = new HashMap<String, String>();
        mlistView.setVisibility(View.GONE);
        params.put("cardHolderCode", "" + cardholderCode);
        apiRequest.getCardholderInfoV2(new UIHandler<DaDiCardHolderModel>() {

            @Override
            public void onError(APIResult<DaDiCardHolderModel> result) {
                cancelLoading();
                mlistView.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                // The error view shows the server's message from the failed result.
                mErrorView.showError(result.getResponseMsg());
                //影院切换之后，就跳转到售卖页面
                if (hasChangeCinema) {
                    ActivityManager.getInstance().goBackToHome();
                    if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                }
            }

            @Override
            public void onSuccess(APIResult<DaDiCardHolderModel> result) throws Exception {
                cancelLoading();
                mCardHolderData = result.getData();
                // Logs the whole response model as JSON under the "cardbag_dev" tag.
                Log.i("cardbag_dev", "onSuccess: " + new Gson().toJson(mCardHolderData));
                if (mCardHolderData != null) {
                    //获取分享码
                    getShareCode();
                    mlistView.setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    main.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                    handleData(mCardHolderData);
                } else {
                    mlistView.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    main.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    // A successful response with no data is shown as the current cinema having no
                    // package.
                    mErrorView.showNoData("当前影院暂无礼包", 1);
                }
            }

        }, params);
    }

    /**
     * 获取分享码
     */
    private void getShareCode() {
        // Requests a share code of type "5" for this package, built on the H5 base domain. The
        // result, or null on failure, is stored in shareCodeModel, which gates the share button.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shareType", "5");
        params.put("name", mCardHolderData.getName());
        params.put("shareUrl", UrlUtils.BASE_DOMAIN_H5);
        params.put("itemCode", cardholderCode);
        apiRequest.shareCode(new UIHandler<ShareCodeModel>() {
            @Override
            public void onError(APIResult<ShareCodeModel> result) {
                shareCodeModel = null;
            }

            @Override
            public void onSuccess(APIResult<ShareCodeModel> result) throws Exception {
                shareCodeModel = result.getData();
            }
        }, params);
    }


    /**
     * 分享统计方法
     */
    private void recordShare() {
        // Reports a completed share to the server with the same share type; it is skipped when the
        // code is empty, and the response is ignored.
        if (TextUtils.isEmpty(shareCodeModel.getShareCode())) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("shareCode", "" + shareCodeModel.getShareCode());
        params.put("itemCode", cardholderCode);
        params.put("shareType", "5");
        params.put("shareUrl", shareCodeModel.getUrl());
        if (mCardHolderData != null) {
            // The package name is sent only once the detail has loaded.
            params.put("name", mCardHolderData.getName());
        }
        apiRequest.share(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
            }

        }, params);
    }

    @Override
    public void onBackPressed() {
        // System back and the title back button share goBack, so both honour a cinema change.
        goBack();
    }

    //返回方法
    private void goBack(){
        // After a cinema change, the screen returns home and the main activity switches to the
        // sell tab instead of finishing; if MainActivity is not tracked, only goBackToHome runs.
        if (hasChangeCinema){
            ActivityManager.getInstance().goBackToHome();
            if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
            }
        }else {
            finish();
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every case except back ignores fast repeat taps. Share needs both the package data and a
        // share code: logged-in users get the popup, others get a dialog offering login or
        // continuing the share. Without them, a missing share code is requested again and a toast
        // explains the failure.
        switch (v.getId()) {
            case R.id.rl_right:
                if (!ClickUtil.isFastClick()) {
                    if (mCardHolderData != null && shareCodeModel != null) {
                        if (LoginManager.getInstance().isLogin()) {
                            shareClick();
                        }else{
                            DialogUtil.showTwoBtnShareDialog(this, "您还没有登录哦~",
                                    "登录", "继续分享",
                                    "CardBagDetailActivity");
                        }
                    } else {

                        if (shareCodeModel == null) {
                            getShareCode();
                        }
                        ToastUtil.show("未获取到分享配置信息");
                    }
                }
                break;
            case R.id.tvBuy://去购买
                if (!ClickUtil.isFastClick()) {
                    // The order page receives only the package code.
                    IntentUtil.gotocardholdOrder(this, cardholderCode);
                }
                break;
            case R.id.rlCinemaChangeBtn:
                if (!ClickUtil.isFastClick()) {
                    // The chosen cinema comes back as the sticky DadiCinemaModel event handled in
                    // onReceiveMsg.
                    IntentUtil.gotoCinemaSelectPage(this, "CardBagDetailActivity");
                }
                break;
            case R.id.rlBack:
                goBack();
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void shareClick() {
        // Slides the share popup up from the bottom, using the vb and ll ids inside the popup
        // layout.
        mPop.showPopupWindowAnimationFronBottom(this, shareView, R.id.vb, R.id.ll);

    }

    @Override
    public void clickBtn() {
        // Callback from the price popup: clears the detail flag and closes the popup.
        isShowDetail = false;
        mPop.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if a subscriber
        // registers twice, so registration is checked first; unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Exceptions here are caught so that super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
            //将apiRequest置为空，释放引用
            apiRequest = null;
            if (mWebView != null) {
                // The WebView is detached from its parent before being destroyed.
                llContainer.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Because the event is sticky, a cinema posted before registration, such as one chosen on the
     * selection page, is delivered when onStart registers.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel msg) {
        hasChangeCinema = true;
        cinema = msg;
        //重新请求数据
        initData();
    }

    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        // Only a login reloads the data; a logout event is ignored.
        if (loginStatusBus.isLogin()) {
            loadData();
        }
    }

}
