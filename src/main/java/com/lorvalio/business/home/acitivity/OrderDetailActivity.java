/*
 * Shows one order's detail screen and rebuilds its ticket, goods, delivery, price and refund
 * sections from the order-detail response. onCreate reads the order number and options from the
 * intent, builds the views, then either loads the detail at once (handleType 8) or first polls the
 * order status every second for up to six seconds. queryMyOrderDetail's success handler is the
 * centre: it fills the two sub-order views and derives flags that decide the refund button state.
 * It then starts three follow-up requests for snack items, a banner and an info picture.
 * Pull-to-refresh, the error view's retry button and a login event all lead back to loadData, and
 * the refund click path depends on fields that only a successful load sets.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.LittleSellOrderAdapter;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.BuySellSuccessBus;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.DaDiAppOrderGoodsVOs;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketSeatVos;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketVOs;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiMyOrderDetailModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.order.HomeDeliveryResVo;
import com.lorvalio.model.entity.my.DaDiOrderSubVOs;
import com.lorvalio.model.entity.param.orderdetail.OrderDetailParams;
import com.lorvalio.model.entity.param.orderdetail.ReturnOrderParam;
import com.lorvalio.model.entity.sell.DaDiDeliverySellModel;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.VersionInfoUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DaDiOrderDetailTSView;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MyScrollView;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.lorvalio.view.SimulateListView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, IClickSell {
    /**
     * Title bar whose background alpha follows the scroll position; see controllerTitleBg and the
     * scroll listener in initView.
     */
    private ScrollPageTitleBarView svTitleBar;

    private MyScrollView svOrderDetail;
    private RelativeLayout rlRefund;
    private TextView tvRefund;//退款
    private TextView tvRefundFlag;//退款
    private LinearLayout llSTContainer;
    /**
     * Two sub-order views created in initView and added to llSTContainer in this order, so the
     * ticket part is always drawn above the goods part; each stays hidden until its sub-order
     * exists in the response.
     */
    DaDiOrderDetailTSView stViewOrder, stViewSell;

    private SmartRefreshLayout refreshLayout;
    private ImageView ivOrderDetailUserKnow;//订单详情页需要知道的事
    private ProgressBar loadingUserKnow;//进度条
    private TextView tvLoadingErrorUserKnow;//加载失败

    /**
     * Sub-orders built from the last detail response; cleared at the start of each successful load
     * so refreshes do not pile up entries, and its size tells stViewSell whether the goods part is
     * the only sub-order.
     */
    private List<DaDiOrderSubVOs> list;

    //推广Banner部分
    private ImageView ivAdOrderDetail;
    /**
     * First banner returned by getBanner; set to null on a failed banner request, and handed to
     * ADJumpUtil when the ad image is clicked.
     */
    DaDiBannerModel bannerModel;

    //小卖部分
    private SimulateListView lvSell;
    /**
     * Reused one-item list passed to the snack order page by clickSellItem.
     */
    private List<DaDiSellModel> detailList;
    private LittleSellOrderAdapter sellAdapter;
    private LinearLayout llSellOrderDetail;
    /**
     * Snack items backing sellAdapter; the adapter receives this same list in initView, and
     * getLittleSell clears and refills it.
     */
    private List<DaDiSellModel> mSellData;//小卖部数据

    //配送信息相关
    @BindView(R.id.llDelivery)
    LinearLayout llDelivery;//配送信息
    @BindView(R.id.tvDeliveryStatus)
    DinProTextView tvDeliveryStatus;//外卖配送状态
    @BindView(R.id.tvDeliveryMode)
    DinProTextView tvDeliveryMode;//配送方式
    @BindView(R.id.tvDeliveryHallTime)
    DinProTextView tvDeliveryHallTime;
    @BindView(R.id.llDeliveryToHome)
    LinearLayout llDeliveryToHome;//送货上门
    @BindView(R.id.tvDeliveryConsignee)
    DinProTextView tvDeliveryConsignee;//外卖收件人信息
    @BindView(R.id.tvDeliveryConsigneePhone)
    DinProTextView tvDeliveryConsigneePhone;//外卖收件人信息
    @BindView(R.id.tvDeliverySeat)
    DinProTextView tvDeliverySeat;//外卖座位名称
    @BindView(R.id.tvDeliveryTip)
    TextView tvDeliveryTip;//送货上门的提示
    @BindView(R.id.llDeliveryToHall)
    LinearLayout llDeliveryToHall;//送至影厅
    @BindView(R.id.rlDeliveryOrderInfo)
    RelativeLayout rlDeliveryOrderInfo;//外卖信息本体
    @BindView(R.id.tvDeliveryAddress)
    DinProTextView tvDeliveryAddress;//配送地址
    @BindView(R.id.tvDeliveryTime)
    DinProTextView tvDeliveryTime;//配送时间
    @BindView(R.id.tvDeliveryPhone)
    DinProTextView tvDeliveryPhone;//客服电话
    @BindView(R.id.tvDeliveryPrice)
    TextView tvDeliveryPrice;//配送费用
    private TextView tvMerGoodsOriPrice;//商品总价格（原价）
    private TextView tvMerGoodsCouponPrice;//商品总优惠
    private TextView tvMerGoodsRealPayPrice;//商品总实付


    /**
     * Set from the intent; 8 skips status polling and makes back simply close the screen, any
     * other value polls first and sends back to home, and 7 also posts BuySellSuccessBus on back
     * once a detail has loaded.
     */
    private int handleType;//8：不需要轮询订单状态
    private String orderNo;
    private String cinemaCode;
    private APIRequest apiRequest = null;
    private LoadErrorView mErrorView;
    private DaDiMyOrderDetailModel mOrderDetailData;
    /**
     * Latest result of the polling request; reset to null when a poll fails, so only a successful
     * poll with a new status can stop the timer early.
     */
    private DaDiMyOrderDetailModel orderStatus;
    private TextView tvOrderNum;//订单号
    private TextView tvOrderCreatTime;//订单创建时间
    private TextView tvServiceFee;//服务费
    private TextView tvActualPayMoney;//实付
    private TextView tvOrderPrice;

    private TextView tvTicketCouponPrice;//电影票优惠
    private TextView tvTicketRealPayPrice;//电影票实付
    private TextView tvTicketOriPrice;//电影票总价格
    private LinearLayout llMerGoods;//商品部分

    private LinearLayout llTicketOrderDetail;//电影票部分
    private Dialog refundDialog;
    /**
     * canRefund is computed in queryMyOrderDetail from ticket, goods, activity and main-status
     * checks and gates the refund dialog; canRefundFlag copies the server's flag and only controls
     * whether the refund row is shown.
     */
    private boolean canRefund, canRefundFlag;//判断是否可以退款，是否显示退款----true可以
    private boolean isfirst = true;//判断是不是第一次加载
    /**
     * Copied from the loaded detail; cinemaUid is sent with the refund request and with the snack
     * order page.
     */
    private String cinemaUid, cinemaName_order, cinemaAddress_order;//传递给确认订单页的字段
    private String cinemaCode_refund;
    /**
     * Plan code of the first ticket; sent with a refund only when non-empty, and unchanged when
     * the order has no tickets.
     */
    private String planCode;//计划编码 退款时使用

    private Handler mHandler = new Handler();
    private DadiCinemaModel cinema;
    /**
     * Total polling window in milliseconds, set to 6000 in initData.
     */
    private long totalTime;
    private CountDownTimerUtil countDownTimer;
    private Class needBackClass;

    /**
     * Scroll distance, 5dp in pixels, over which the title bar fades from transparent to opaque.
     */
    private float titleHeight;//滑动的距离，背景由透明到不透明


    /**
     * Reads the "bundle" extra, so starting this screen without it fails at the first getString.
     * An empty cinemaCode falls back to the unified code of the cinema held by APIRequest.
     * initView must run before initData because the loading state and timer callbacks use the
     * views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_order_detail);
        Bundle extras = getIntent().getBundleExtra("bundle");
        orderNo = extras.getString("orderNo");
        handleType = extras.getInt("handleType");
        needBackClass = (Class) extras.getSerializable("needBackClass");
        cinemaCode = extras.getString("cinemaCode");
        Log.i("onCreate cinema0", "onCreate: "+new Gson().toJson(cinemaCode));
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        cinemaCode = TextUtils.isEmpty(cinemaCode)?cinema.getUnifiedCode():cinemaCode;
        Log.i("onCreate cinema", "onCreate: "+new Gson().toJson(cinemaCode));
        initView();
        initData();
    }

    /**
     * Finds and wires every view, creates the adapter and hides the sections that stay hidden
     * until data arrives (detail scroll view, snack list, ad image, delivery blocks).
     */
    private void initView() {
        titleHeight = DensityUtil.dipToPx(this, 5);
        svTitleBar = (ScrollPageTitleBarView) findViewById(R.id.svTitleBar);
        svOrderDetail = (MyScrollView) findViewById(R.id.svOrderDetail);
        llSTContainer = (LinearLayout) findViewById(R.id.llSTContainer);
        stViewOrder = new DaDiOrderDetailTSView(this);
        stViewSell = new DaDiOrderDetailTSView(this);
        llSTContainer.addView(stViewOrder);
        llSTContainer.addView(stViewSell);
        svOrderDetail.setVisibility(View.GONE);

        // Maps scroll position to title alpha: 0 at the top, a linear ramp up to titleHeight, then
        // 255.
        svOrderDetail.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY <= 0) {
                    controllerTitleBg(0);
                } else if (scrollY > 0 && scrollY <= titleHeight) {
                    //滑动距离不超过titleHeight时，背景透明度渐变
                    float scale = (float) scrollY / titleHeight;
                    // Worked example: with titleHeight 15px and scrollY 6, scale is 0.4 and alpha
                    // is 102; scrollY 15 gives 255.
                    float alpha = (255 * scale);
                    controllerTitleBg(alpha);
                } else {
                    //超过titleHeight后背景不透明
                    controllerTitleBg(255);
                }
            }
        });

        // Pull-to-refresh is the only gesture here; load-more is off because the screen shows one
        // order.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // Never read for display; it only collects sub-orders during a load.
        list = new ArrayList<DaDiOrderSubVOs>();
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);

        ivOrderDetailUserKnow = (ImageView) findViewById(R.id.ivOrderDetailUserKnow);
        loadingUserKnow = (ProgressBar) findViewById(R.id.loadingUserKnow);
        tvLoadingErrorUserKnow = (TextView) findViewById(R.id.tvLoadingErrorUserKnow);

        detailList = new ArrayList<>();
        llSellOrderDetail = (LinearLayout) findViewById(R.id.llSellOrderDetail);
        llSellOrderDetail.setVisibility(View.GONE);
        lvSell = (SimulateListView) findViewById(R.id.lvSell);
        mSellData = new ArrayList<>();
        // The adapter shares mSellData, and this activity handles its IClickSell callbacks, so
        // tapping a snack item reaches clickSellItem.
        sellAdapter = new LittleSellOrderAdapter(this, mSellData);
        sellAdapter.setCallback(this);
        sellAdapter.setType(4);
        lvSell.setAdapter(sellAdapter);

        ivAdOrderDetail = (ImageView) findViewById(R.id.ivAdOrderDetail);
        ivAdOrderDetail.setVisibility(View.GONE);
        ivAdOrderDetail.setOnClickListener(this);

        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        // Long-pressing the order number copies its trimmed text to the clipboard; returning false
        // lets the view's normal long-click handling continue.
        tvOrderNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tvOrderNum.getText().toString().trim());
                ToastUtil.show("复制订单号成功");
                return false;
            }
        });
        tvOrderCreatTime = (TextView) findViewById(R.id.tvOrderCreatTime);
        tvServiceFee = (TextView) findViewById(R.id.tvServiceFee);
        tvActualPayMoney = (TextView) findViewById(R.id.tvActualPayMoney);//实付金额

        tvTicketCouponPrice = (TextView) findViewById(R.id.tvTicketCouponPrice);//电影票优惠金额
        tvTicketRealPayPrice = (TextView) findViewById(R.id.tvTicketRealPayPrice);//电影票实付金额
        tvTicketOriPrice = (TextView) findViewById(R.id.tvTicketOriPrice);//电影票原价

        tvMerGoodsOriPrice = (TextView) findViewById(R.id.tvMerGoodsOriPrice);//商品总原价
        tvMerGoodsCouponPrice = (TextView) findViewById(R.id.tvMerGoodsCouponPrice);//商品优惠总金额
        tvMerGoodsRealPayPrice = (TextView) findViewById(R.id.tvMerGoodsRealPayPrice);//商品实付总金额

        llMerGoods = (LinearLayout) findViewById(R.id.llMerGoods);//商品部分
        llTicketOrderDetail = (LinearLayout) findViewById(R.id.llTicketOrderDetail);//电影票部分
        tvRefund = (TextView) findViewById(R.id.tvRefund);
        tvRefundFlag = (TextView) findViewById(R.id.tvRefundFlag);//是否是活动退款
        tvOrderPrice = (TextView) findViewById(R.id.tvOrderPrice);
        rlRefund = (RelativeLayout) findViewById(R.id.rlRefund);

        // The bar starts opaque while the loading state is shown; a successful load switches it to
        // transparent because the scroll view is then at the top.
        controllerTitleBg(255);

        rlRefund.setOnClickListener(this);
        // The error view's retry button reports to onClick under R.id.tvRefresh.
        mErrorView.setRefreshClick(this);

        //配送信息
        llDelivery.setVisibility(View.GONE);//配送信息
        // The delivery block and its sub-blocks become visible only when the response carries
        // delivery data.
        llDeliveryToHall.setVisibility(View.GONE);//送至影厅
        rlDeliveryOrderInfo.setVisibility(View.GONE);//外卖信息
    }

    /**
     * 状态栏、标题栏颜色
     * @param currentAlpha 标题栏背景透明度（0-255）
     */
    private void controllerTitleBg(float currentAlpha) {
        // Any alpha above 0 switches the system UI colour to its alternative mode and 0 switches
        // it back, so the status bar changes as soon as the bar is partly opaque.
        if (currentAlpha > 0) {
            DensityUtil.changeSystemUIColor(this, true);
        } else {
            DensityUtil.changeSystemUIColor(this, false);
        }

        svTitleBar.controllerTitleBg(currentAlpha);
    }

    /**
     * 加载详情页图片
     */
    private void loadDetailPic(String picType) {
        // Shows one of three states for the info picture (progress, image or error text); without
        // network it goes straight to the error text and sends no request.
        if (!isNetworkAvailable()) {
            ivOrderDetailUserKnow.setVisibility(View.GONE);
            loadingUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            return;
        }

        loadingUserKnow.setVisibility(View.VISIBLE);
        ivOrderDetailUserKnow.setVisibility(View.GONE);
        tvLoadingErrorUserKnow.setVisibility(View.GONE);

        // picType is "2" when the order has tickets and "4" otherwise, as chosen at the end of a
        // detail load.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("type", picType);

        // Requests by the screen's cinemaCode, which may differ from the order's own cinema code.
        // An empty URL in the response counts as a failure and shows the error text.
        apiRequest.getPicture(cinemaCode, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                ivOrderDetailUserKnow.setVisibility(View.GONE);
                loadingUserKnow.setVisibility(View.GONE);
                tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                if (!TextUtils.isEmpty(result.getData())) {
                    ivOrderDetailUserKnow.setVisibility(View.VISIBLE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.GONE);
                    GlideUtil.getInstance().loadImage(OrderDetailActivity.this, ivOrderDetailUserKnow,
                            TextUtils.isEmpty(result.getData()) ? "" : result.getData(), false);
                } else {
                    ivOrderDetailUserKnow.setVisibility(View.GONE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
                }
            }
        }, stringMap);
    }

    //初始化数据并加载数据
    private void initData() {
        // The loading state stays until queryMyOrderDetail shows content, no data or an error.
        mErrorView.showLoading();
        // handleType 8 loads straight away; other types first poll the order status before
        // loading.
        if (handleType == 8) {
            loadData();
        } else {
            // 6000 ms total at 1000 ms steps gives about six polls. If no poll sees a final
            // status, onFinish loads the detail anyway, so the page always loads once.
            totalTime = 6 * 1000;
            countDownTimer = new CountDownTimerUtil(totalTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // isFinishing guards stop polls and loads after the activity is closing;
                        // exceptions are caught so a timer callback cannot crash the screen.
                        if (!isFinishing()) {
                            getOrderStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Reached only if no poll cancelled the timer first.
                    try {
                        if (!isFinishing()) {
                            loadData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    //定时器处理中的轮询
    private void getOrderStatus() {
        // Same order query as queryMyOrderDetail but without the version flag; only the returned
        // order status is read.
        OrderDetailParams orderDetailParams = new OrderDetailParams();
        orderDetailParams.setCinemaCode(cinemaCode);
        orderDetailParams.setBillCode(orderNo);
        orderDetailParams.setCinema(cinemaCode);
        orderDetailParams.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        apiRequest.queryMyOrderDetail(cinemaCode, new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> result) {
                // A failed poll is ignored and the timer keeps going.
                orderStatus = null;

            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> result) throws Exception {
                //订单状态不再是0、1、3时停止轮询并加载详情
                orderStatus = result.getData();
                // Statuses 0, 1 and 3 keep polling; any other status, or a null body, does not.
                // Cancelling before loadData stops onFinish from loading a second time. Example: a
                // poll returning status 2 cancels the timer and loads the detail.
                if (orderStatus != null &&
                        orderStatus.getOrderStatus() != 0
                                && orderStatus.getOrderStatus() != 1
                                && orderStatus.getOrderStatus() != 3){
                    countDownTimer.cancel();
                    loadData();
                }
            }
        }, orderDetailParams);
    }

    /**
     * 下拉刷新订单数据
     */
    public void refresh() {
        // Ends any refresh in progress before autoRefresh so a new refresh, and with it loadData
        // through the refresh listener, starts.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Single entry point used by pull-to-refresh, polling, retry and refresh, all leading to
     * queryMyOrderDetail.
     */
    private void loadData() {
        queryMyOrderDetail();
    }

    /**
     * Back goes through finishPage so handleType decides where the user lands.
     */
    @Override
    public void onBackPressed() {
        finishPage();
    }

    /**
     * Non-8 types return to home through ActivityManager instead of the previous screen; a 7-type
     * flow that loaded a detail also posts BuySellSuccessBus(true) first.
     */
    public void finishPage() {
        if (handleType != 8) {
            if (mOrderDetailData !=null){
                if (handleType == 7) {
                    EventBus.getDefault().post(new BuySellSuccessBus(true));
                }
            }
            ActivityManager.getInstance().goBackToHome();
        } else {
            finish();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the error view reloads when logged in and otherwise opens the login page;
            // after login, onReceiveMsg refreshes.
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        mErrorView.showLoading();
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivityToMySetting(this, true, false, 1);
                    }
                }
                break;
            case R.id.rlRefund:
                if (!ClickUtil.isFastClick()) {
                    // The refund row may be visible because of the server flag while canRefund is
                    // false; then the click does nothing.
                    if (canRefund)
                        DialogUtil.showRefundDialog(this);
                }
                break;
            case R.id.ivAdOrderDetail://广告推广
                if (!ClickUtil.isFastClick()) {
                    ADJumpUtil.jumpUtil(this, bannerModel, "OrderDetailActivity");
                }
                break;
        }
        // Runs for every click, handled or not, so each click is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends a refund for the current order. It reads cinemaCode_refund, cinemaUid, planCode and
     * mOrderDetailData, which only a successful detail load sets, so it must be called after one.
     * Without network it only shows a toast.
     */
    public void returnorder() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络连接后重试");
            return;
        }
        showLoading("正在退单，请稍后...");
        // The loading dialog opened here is closed in both callbacks of returnOrder.
        ReturnOrderParam returnParam = new ReturnOrderParam();
        returnParam.setCinemaCode(cinemaCode_refund);
        returnParam.setOrderNo(orderNo);
        returnParam.setCinemaUid(cinemaUid);
        // An empty planCode, as for a goods-only order, is left out of the request.
        if (!TextUtils.isEmpty(planCode)) {
            returnParam.setPlanCode(planCode);
        }


        //判断是否是大地的影院
        if (CimerMediaUtils.isDadiCimerMedia(mOrderDetailData.getCinemaCode())){
            // mediaId is 1 when CimerMediaUtils.isDadiCimerMedia accepts the order's cinema code
            // and 0 otherwise; the order's own cinema code is also sent as the request's cinema
            // code.
            Log.i("isDadimedia", "returnorder: 是大地的影院");
            returnOrder(1,returnParam,mOrderDetailData.getCinemaCode());
        }else {
            Log.i("isDadimedia", "returnorder: bu是大地的影院");
            returnOrder(0,returnParam,mOrderDetailData.getCinemaCode());
        }

    }

    /**
     * 退款
     * @param returnParam 退款参数
     */
    private void returnOrder(int mediaId, ReturnOrderParam returnParam, String cinemaCode) {
        // On error the server message is shown as a toast; on success a one-button notice is
        // shown. The page data is not reloaded here.
        apiRequest.returnOrder(mediaId, cinemaCode, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                ToastUtil.show(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                DialogUtil.showOneBtn(OrderDetailActivity.this, "温馨提示", "申请退款成功，订单金额将在0-7个工作日内退回至付款账户", "确定", "OrderDetailActivity");
            }
        }, returnParam);
    }

    /**
     * 获取订单详情数据
     */
    private void queryMyOrderDetail() {
        // Offline: ends a running pull-to-refresh, hides the detail and shows the no-network state
        // without sending a request.
        if (!isNetworkAvailable()) {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            svOrderDetail.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        }

        // Identifies the order by cinema code, the logged-in user's mobile and the bill code; the
        // version flag falls back to "default android" when no version name is available.
        OrderDetailParams orderDetailParams = new OrderDetailParams();
        orderDetailParams.setCinemaCode(cinemaCode);
        orderDetailParams.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        orderDetailParams.setBillCode(orderNo);

        orderDetailParams.setCinema(cinemaCode);

        orderDetailParams.setVersionFlag(TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName());
        // Success builds every section; error shows the server message, or a default text when it
        // is empty, hides the detail and makes the title opaque.
        apiRequest.queryMyOrderDetail(cinemaCode, new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> result) {
                mErrorView.showError(TextUtils.isEmpty(result.getResponseMsg()) ? "服务器异常，请稍后再试..." : result.getResponseMsg());
                svOrderDetail.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                controllerTitleBg(255);
            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> result) {
                try {
                    // The new response replaces the old one; later clicks, refunds and snack
                    // navigation read the fields of this object.
                    mOrderDetailData = result.getData();
                    list.clear();
                    if (mOrderDetailData != null) {
                        //先加载外卖信息
                        HomeDeliveryResVo homeDeliveryResVo = mOrderDetailData.getHomeDeliveryResVo();
                        // Delivery data drives the delivery block and also marks the goods
                        // sub-order as a delivery order.
                        if (homeDeliveryResVo != null){

                            llDelivery.setVisibility(View.VISIBLE);
                            //配送状态文字
                            String status = "";
                            // 1待接单 2已接单 3配送中 4已送达
                            if (homeDeliveryResVo.getDeliveryStatus()==1){
                                status = "待接单";
                            }else if (homeDeliveryResVo.getDeliveryStatus()==2){
                                status = "已接单";
                            }else if (homeDeliveryResVo.getDeliveryStatus()==3){
                                status = "配送中";
                            }else if (homeDeliveryResVo.getDeliveryStatus()==4){
                                status = "已送达";
                            }

                            // Delivery status values other than 1 to 4 leave the status text
                            // empty. The address is empty when the base address is empty even if a
                            // room number exists; otherwise the room number is appended.
                            String addressContent = TextUtils.isEmpty(homeDeliveryResVo.getDeliveryAddress())?"":homeDeliveryResVo.getDeliveryAddress() + (TextUtils.isEmpty(homeDeliveryResVo.getDeliveryRoomNumber())?"":homeDeliveryResVo.getDeliveryRoomNumber());
                            String time = TextUtils.isEmpty(homeDeliveryResVo.getDeliveryDateStr())?"":homeDeliveryResVo.getDeliveryDateStr();
                            String phoneNumber = TextUtils.isEmpty(homeDeliveryResVo.getContactNo())?"":homeDeliveryResVo.getContactNo();

                            tvDeliveryStatus.setText(status);//配送状态
                            tvDeliveryConsignee.setText(TextUtils.isEmpty(homeDeliveryResVo.getCustomerName()) ? "" : homeDeliveryResVo.getCustomerName());//客户姓名
                            tvDeliveryConsigneePhone.setText(TextUtils.isEmpty(homeDeliveryResVo.getCustomerPhone()) ? "" : homeDeliveryResVo.getCustomerPhone());//客户电话号码
                            tvDeliveryAddress.setText(addressContent);//配送地址
                            tvDeliveryTime.setText(time);//配送时间
                            tvDeliveryPhone.setText(phoneNumber);//配送电话

                            // The delivery fee on the next line is truncated to whole cents before
                            // formatting: an amount of 3.456 becomes 345.6, then 345 as a long,
                            // then 3.45; a null amount shows as 0.
                            rlDeliveryOrderInfo.setVisibility(View.VISIBLE);//配送信息
                            //设置费用
                            String freightTotalPrice = "￥" + StringUtils.saveTwonum((homeDeliveryResVo.getDeliveryAmount()==null?0 : (homeDeliveryResVo.getDeliveryAmount().multiply(new BigDecimal(100)).longValue()) / 100f));
                            tvDeliveryPrice.setText(freightTotalPrice);

                        }

                        // Tickets, goods and seats are handled separately; either list may be null
                        // or empty, and each missing part keeps its view hidden.
                        List<DaDiAppOrderTicketVOs> ticketList = mOrderDetailData.getOrderMovieTicketVOList();
                        List<DaDiAppOrderGoodsVOs> shangpingList = mOrderDetailData.getMerArray();
                        List<DaDiAppOrderTicketSeatVos> tickets = mOrderDetailData.getSeatArray();

                        ///////////-----------电影票过来的------///////////
                        cinemaUid = mOrderDetailData.getCinemaUid();
                        // Stored for refunds and for the snack order page.
                        cinemaName_order = mOrderDetailData.getCinemaName();
                        cinemaAddress_order = mOrderDetailData.getCinemaAddress();
                        cinemaCode_refund = mOrderDetailData.getCinemaCode();
                        stViewOrder.setVisibility(View.GONE);
                        stViewSell.setVisibility(View.GONE);
                        // These flags are computed inside the ticket and goods blocks and reused
                        // in the refund check further down; when a block is skipped its flags keep
                        // these defaults, so isAllReject stays true when there are no tickets.
                        boolean isExpire = false;//座位是否过期
                        boolean isPickup = false;//是否已取票
                        boolean isHasShowOver = false;//是否已演出完毕
                        boolean isHasCheck = false;//是否有已检票
                        boolean isMerExpire = false;//商品是否已过期
                        boolean isMerPickup = false;//商品是否已取货
                        boolean isAllReject = true;
                        // Ticket sub-order: only the first ticket's movie, time, format and hall
                        // are shown, while the goods amount is the ticket count.
                        if (ticketList != null && ticketList.size() > 0) {
                            planCode = ticketList.get(0).getPlanCode();
                            DaDiOrderSubVOs movieOrderVOs = new DaDiOrderSubVOs();
                            movieOrderVOs.setPickUpMethod(mOrderDetailData.getPickUpMethod());//设置取票方式
                            movieOrderVOs.setAppOrderTicketVOs(ticketList);
                            movieOrderVOs.setFilmPostURL(mOrderDetailData.getFilmPostURL());
                            movieOrderVOs.setSubAreaFlag(mOrderDetailData.getSubAreaFlag());
                            movieOrderVOs.setOrderTypeId(1);
                            movieOrderVOs.setStatus(mOrderDetailData.getOrderStatus());//电影票订单主状态
                            //出票异常时
                            if (mOrderDetailData.getOrderStatus() == 10) {
                                movieOrderVOs.setMsg(mOrderDetailData.getExceptionInfoTips());
                            }

                            movieOrderVOs.setRejectAmount(mOrderDetailData.getRejectAmount());
                            movieOrderVOs.setRejectStatus(mOrderDetailData.getRejectStatus());

                            movieOrderVOs.setGoodsName(ticketList.get(0).getMovieName());
                            movieOrderVOs.setCinemaName(mOrderDetailData.getCinemaName());
                            movieOrderVOs.setGoodsAmount(ticketList.size());
                            // A pickup code longer than 8 characters shows only the part after its
                            // first 8, so a 12-character code shows its last 4; shorter codes are
                            // shown in full.
                            movieOrderVOs.setPrintNo(TextUtils.isEmpty(mOrderDetailData.getGetCode()) ? "" : mOrderDetailData.getGetCode().length() > 8 ? mOrderDetailData.getGetCode().substring(8) : mOrderDetailData.getGetCode());
                            movieOrderVOs.setSessionShowTime(ticketList.get(0).getShowTime());
                            movieOrderVOs.setFilmEndTime(ticketList.get(0).getShowTimeEnd());
                            // Blank format, language, type and hall names fall back to fixed
                            // "unknown" labels.
                            movieOrderVOs.setFilmDisVersion(anet.channel.util.StringUtils.isBlank(ticketList.get(0).getDisVersion()) ? "未知制式" : ticketList.get(0).getDisVersion());
                            movieOrderVOs.setFilmLanguage(anet.channel.util.StringUtils.isBlank(ticketList.get(0).getMovieDescLanguage()) ? "未知语言" : ticketList.get(0).getMovieDescLanguage());
                            movieOrderVOs.setFilmType(anet.channel.util.StringUtils.isBlank(ticketList.get(0).getMovieType()) ? "未知类型" : ticketList.get(0).getMovieType());
                            movieOrderVOs.setHallName(anet.channel.util.StringUtils.isBlank(ticketList.get(0).getHallName()) ? "未知影厅" : ticketList.get(0).getHallName());
                            if (movieOrderVOs != null) {
                                // Compares server time with the show start and end times; a ticket
                                // counts as expired or finished only while the main status is 2.
                                // Example: a show starting one minute ago with status 2 is expired
                                // but not finished. A missing or badly formatted time throws,
                                // which ends in the catch block's error state.
                                if ((HeartUtil.getServiceCurrTime() - DateTools.toDate(ticketList.get(0).getShowTime()).getTime() > 0)
                                        && mOrderDetailData.getOrderStatus() == 2)
                                    isExpire = true;
                                if ((HeartUtil.getServiceCurrTime() - DateTools.toDate(ticketList.get(0).getShowTimeEnd()).getTime() > 0)
                                        && mOrderDetailData.getOrderStatus() == 2)
                                    isHasShowOver = true;
                            }

                            //取票状态为1或3且订单状态为2时视为已取票
                            if ((mOrderDetailData.getPickStatus() == 1 || mOrderDetailData.getPickStatus() == 3)
                                    && mOrderDetailData.getOrderStatus() == 2) {
                                isPickup = true;
                            } else {
                                isPickup = false;
                            }
                            movieOrderVOs.setExpired(isExpire);//是否过期
                            movieOrderVOs.setHasShowOver(isHasShowOver);//演出是否结束
                            movieOrderVOs.setPicked(isPickup);//是否取票
                            movieOrderVOs.setSeatArray(tickets);
                            // Builds a "row 排 column 座" label per seat. A seat with check status 1
                            // under status 2 marks the order as checked, and a single seat not
                            // refunded clears isAllReject.
                            if (tickets != null && tickets.size() > 0) {
                                isAllReject = true;
                                for (DaDiAppOrderTicketSeatVos ticket : tickets) {
                                    movieOrderVOs.getSeatInfo().add(ticket.getPhyRowId() + "排" + ticket.getPhyColId() + "座");
                                    if (ticket.getTicketCheckStatus() == 1 && mOrderDetailData.getOrderStatus() == 2) {
                                        isHasCheck = true;
                                    }
                                    if (!ticket.isRefund()) {//座位没退，整座就不全退款
                                        isAllReject = false;//都为true 才是整个都退款
                                    }
                                }
                            }
                            movieOrderVOs.setAllReject(isAllReject);//是否全部退款

                            //已取票、已演出结束或订单状态为6、8、10时设置划线显示
                            if (isPickup || isHasShowOver || mOrderDetailData.getOrderStatus() == 6 || mOrderDetailData.getOrderStatus() == 8 || mOrderDetailData.getOrderStatus() == 10) {
                                // Picked, finished, or status 6, 8 or 10 marks the ticket part for
                                // strike-through display.
                                movieOrderVOs.setScribing(true);
                            }

                            // The ticket sub-order always goes first in list.
                            list.add(0, movieOrderVOs);

                            llTicketOrderDetail.setVisibility(View.VISIBLE);

                            // Ticket price fields are read without null checks; a null value
                            // throws and ends in the catch block's error state.
                            tvTicketOriPrice.setText("¥" + StringUtils.saveTwonum(mOrderDetailData.getTicketOriPrice().floatValue()));//电影票原价
                            tvTicketCouponPrice.setText("¥-" + StringUtils.saveTwonum(mOrderDetailData.getTicketCouponPrice().floatValue()));//电影票优惠价
                            tvTicketRealPayPrice.setText("¥" + StringUtils.saveTwonum(mOrderDetailData.getTicketRealPayPrice().floatValue()));//电影票应付
                            // The service-fee note is only made visible here and is not hidden
                            // again on a later load.
                            if (mOrderDetailData.getTicketTotalServicePrice() != null && mOrderDetailData.getTicketTotalServicePrice() > 0) {
                                tvServiceFee.setVisibility(View.VISIBLE);
                                tvServiceFee.setText("(含服务费)");
                            }

                            stViewOrder.setVisibility(View.VISIBLE);
                            // The second argument is always false for the ticket view; the goods
                            // view below passes true only when it is the only sub-order.
                            stViewOrder.setData(movieOrderVOs, false, mOrderDetailData.getCinemaCode());
                        }
                        ///////////-----------电影票订单end----------///////////

                        ///////////-----------商品订单----------///////////
                        if (shangpingList != null && shangpingList.size() > 0) {
                            // Goods sub-order: pickup uses pick status 2 or 3 and expiry uses the
                            // exchange time, both only while the main status is 2.
                            DaDiOrderSubVOs merchandiseOrderVOs = new DaDiOrderSubVOs();
                            merchandiseOrderVOs.setOrderTypeId(2);
                            merchandiseOrderVOs.setDelivery(homeDeliveryResVo != null);//设置是否为外卖订单
                            merchandiseOrderVOs.setMerArray(shangpingList);
                            merchandiseOrderVOs.setCinemaName(mOrderDetailData.getCinemaName());
                            merchandiseOrderVOs.setStatus(mOrderDetailData.getOrderStatus());//商品总订单的状态
                            merchandiseOrderVOs.setRejectStatus(mOrderDetailData.getRejectStatus());

                            if (mOrderDetailData.getOrderStatus() == 10) {
                                merchandiseOrderVOs.setMsg(mOrderDetailData.getExceptionInfoTips());
                            }
                            // isMerAllReject stays true only when every item has a non-zero reject
                            // count; the first item with 0 clears it and stops the scan.
                            boolean isMerAllReject = true;
                            for (DaDiAppOrderGoodsVOs merchandise : shangpingList) {
                                if (merchandise.getRejectNum() == 0) {
                                    isMerAllReject = false;
                                    break;
                                }
                            }
                            merchandiseOrderVOs.setAllReject(isMerAllReject);

                            // Unlike the ticket code above, the goods pickup code is shown in
                            // full.
                            merchandiseOrderVOs.setPrintNo(TextUtils.isEmpty(mOrderDetailData.getGetCode()) ? "" : mOrderDetailData.getGetCode());
                            merchandiseOrderVOs.setExchTime(mOrderDetailData.getExchtime());//商品过期时间
                            //取货状态为2或3且订单状态为2时视为已取货
                            if ((mOrderDetailData.getPickStatus() == 2|| mOrderDetailData.getPickStatus() == 3)
                                    && mOrderDetailData.getOrderStatus() == 2) {
                                isMerPickup = true;
                            } else {
                                isMerPickup = false;
                            }
                            // A null exchange time means the goods never count as expired.
                            if (mOrderDetailData.getExchtime() != null && (HeartUtil.getServiceCurrTime() -
                                    DateTools.toDate(mOrderDetailData.getExchtime()).getTime() > 0)
                                    && mOrderDetailData.getOrderStatus() == 2) {
                                isMerExpire = true;
                            } else {
                                isMerExpire = false;
                            }

                            merchandiseOrderVOs.setExpired(isMerExpire);//是否过期
                            merchandiseOrderVOs.setPicked(isMerPickup);//是否取货
                            //已取货、已过期或订单状态为6、8、10时设置划线显示
                            if (isMerPickup || isMerExpire || mOrderDetailData.getOrderStatus() == 6 || mOrderDetailData.getOrderStatus() == 8 || mOrderDetailData.getOrderStatus() == 10) {
                                merchandiseOrderVOs.setScribing(true);
                            }
                            // Appended after any ticket sub-order, so list.size() is 1 exactly
                            // when the order holds only goods.
                            list.add(merchandiseOrderVOs);
                            llMerGoods.setVisibility(View.VISIBLE);
                            // Goods totals treat a null amount as 0.
                            tvMerGoodsOriPrice.setText("¥"+StringUtils.saveTwonum(mOrderDetailData.getMerGoodsOriPrice() ==null ?0f:mOrderDetailData.getMerGoodsOriPrice().floatValue()));
                            tvMerGoodsCouponPrice.setText("¥-"+StringUtils.saveTwonum(mOrderDetailData.getMerGoodsCouponPrice() ==null ?0f:mOrderDetailData.getMerGoodsCouponPrice().floatValue()));
                            tvMerGoodsRealPayPrice.setText("¥"+ StringUtils.saveTwonum(mOrderDetailData.getMerGoodsRealPayPrice() ==null ?0f:mOrderDetailData.getMerGoodsRealPayPrice().floatValue()));

                            stViewSell.setVisibility(View.VISIBLE);
                            stViewSell.setData(merchandiseOrderVOs, list.size() == 1, mOrderDetailData.getCinemaCode());
                        }
                        ///////////-----------商品订单end----------///////////

                        tvOrderNum.setText(TextUtils.isEmpty(mOrderDetailData.getBillCode()) ? "" : mOrderDetailData.getBillCode());
                        // createTime must match "yyyy-MM-dd HH:mm:ss"; a null time shows an empty
                        // field.
                        if(mOrderDetailData.getCreateTime()!=null){
                            tvOrderCreatTime.setText(DateTools.parserTimeLongToString3(DateTools.parse(mOrderDetailData.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
                        }else{
                            tvOrderCreatTime.setText("");
                        }
                        // Reset on every load so an old true value cannot survive a status change.
                        canRefund = false;
                        //可退款：座位未取票、未检票、未开场，商品未取货、未过期，订单状态不为6、8、10，活动允许退款，且订单状态为2
                        int main_status = mOrderDetailData.getOrderStatus(); // 订单表
                        // Worked example: status 2, seats not picked, unchecked and not yet
                        // started, no goods, activityIsRefund 1 gives flag1, flag2 and flag3 all
                        // true, so canRefund is true. A checked seat makes flag1 false and
                        // canRefund false. Without goods flag2 depends only on the status, because
                        // the goods flags stay false.
                        boolean flag1 = true; // 电影票部分是否允许退款
                        boolean flag2 = false; // 商品部分是否允许退款
                        boolean flag3 = true; // 活动是否允许退款
                        // The ticket checks apply only when seat data exists; without seats flag1
                        // stays true.
                        if (tickets != null && tickets.size() > 0) {
                            if (isPickup || isHasCheck || isExpire || mOrderDetailData.getOrderStatus() == 6 || mOrderDetailData.getOrderStatus() == 8 || mOrderDetailData.getOrderStatus() == 10)
                                flag1 = false;
                        }

                        //以下是商品订单的判断是否可取货或者全额退款
                        if (!isMerPickup && !isMerExpire && !(mOrderDetailData.getOrderStatus() == 6) && !(mOrderDetailData.getOrderStatus() == 8) && !(mOrderDetailData.getOrderStatus() == 10))
                            flag2 = true;

                        // An activity refund flag of 0 blocks refunds whatever the ticket and
                        // goods state.
                        if (mOrderDetailData.getActivityIsRefund() == 0)
                            flag3 = false;

                        if (flag1 && flag2 && flag3 && main_status == 2)
                            canRefund = true;

                        //退款后 已退款
                        if (mOrderDetailData.getRejectStatus() == 1) {
                            // A reject status of 1 replaces the amount with a partial-refund label
                            // in grey.
                            tvOrderPrice.setTextColor(getResources().getColor(R.color.color_7b));
                            tvOrderPrice.setText("部分退款成功");
                        } else {
                            // The "¥" is at index 0, so the span covers the digits only: "¥12.50"
                            // enlarges "12.50" by 1.333. The amount colour follows canRefund, and
                            // so does the refund label's.
                            String notpayprice = "¥" + StringUtils.saveTwonum(mOrderDetailData.getNotPayAmount().floatValue());
                            Spannable span = new SpannableString(notpayprice);
                            span.setSpan(new RelativeSizeSpan(1.333f), notpayprice.indexOf("¥") + 1, notpayprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvOrderPrice.setText(span);
                            if (canRefund) {
                                tvRefund.setTextColor(getResources().getColor(R.color.bg_dark3));
                                tvOrderPrice.setTextColor(getResources().getColor(R.color.bg_dark3));
                            } else {
                                tvRefund.setTextColor(getResources().getColor(R.color.bg_gray8));
                                tvOrderPrice.setTextColor(getResources().getColor(R.color.bg_gray8));
                            }
                        }

                        // When both conditions hold, the refunded-amount text set below overwrites
                        // the activity text, so the refund amount wins.
                        if (mOrderDetailData.getActivityIsRefund() == 0) {
                            tvRefundFlag.setText("（参与此活动不可退款）");    //活动不允许退款
                        }
                        if (mOrderDetailData.getRejectStatus() == 1) {
                            tvRefundFlag.setText("（已退款" + mOrderDetailData.getRejectAmount().toString() + "元）");    //已退款金额
                        }
                        // The label shows only when one of the two texts above was set; otherwise
                        // it is hidden.
                        tvRefundFlag.setVisibility(mOrderDetailData.getRejectStatus() == 1 || mOrderDetailData.getActivityIsRefund() == 0? View.VISIBLE : View.GONE);   //已退款或活动不可退款时显示

                        // The paid total is always shown with the same enlarged-digits span, even
                        // when the order-price label shows the refund text.
                        String notpayprice = "¥" + StringUtils.saveTwonum(mOrderDetailData.getNotPayAmount().floatValue());
                        Spannable span = new SpannableString(notpayprice);
                        span.setSpan(new RelativeSizeSpan(1.333f), notpayprice.indexOf("¥") + 1, notpayprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvActualPayMoney.setText(span);

                        // Snack suggestions are loaded only for orders without goods and with main
                        // status 2.
                        if ((shangpingList == null || shangpingList.size() == 0) && main_status == 2) {
                            getLittleSell();
                        }
                        // Banner and info picture load on every successful refresh, including ones
                        // that came from a refresh.
                        getBanner();
                        if (ticketList != null && ticketList.size()>0) {
                            loadDetailPic("2");
                        } else {
                            loadDetailPic("4");
                        }

                        // The title switches to transparent because the scroll view is at the top
                        // when it appears.
                        mErrorView.showContent();
                        svOrderDetail.setVisibility(View.VISIBLE);
                        controllerTitleBg(0);
                    } else {
                        // A null body shows the no-data state with an opaque title.
                        controllerTitleBg(255);
                        mErrorView.showNoData("暂无数据", 1);
                        svOrderDetail.setVisibility(View.GONE);
                    }

                    // The refund row's visibility follows only the server flag; a null detail
                    // hides it.
                    canRefundFlag = mOrderDetailData != null && mOrderDetailData.isCanRefundFlag();
                    if (canRefundFlag) {
                        rlRefund.setVisibility(View.VISIBLE);
                    } else {
                        rlRefund.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any exception while building the page, such as a null price field or an
                    // unparsable time, shows a data-error state instead of a partly filled page.
                    e.printStackTrace();
                    controllerTitleBg(255);
                    mErrorView.showError("数据异常，请稍后再试...");
                    svOrderDetail.setVisibility(View.GONE);
                }
                // Runs after both success and caught failure so the pull-to-refresh spinner always
                // stops.
                refreshLayout.finishRefresh();
            }
        }, orderDetailParams);
    }

    /**
     * 获取小卖商品列表
     */
    private void getLittleSell() {
        // Reads the loaded order's cinema code, so this runs only after mOrderDetailData is set.
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("cinemaId", mOrderDetailData.getCinemaCode());
        stringMap.put("unifiedCode", mOrderDetailData.getCinemaCode() + "");
        Log.i("getLittleSell", "getLittleSell: "+mOrderDetailData.getCinemaCode());
        // On error only the snack section is hidden; items already in mSellData stay unchanged.
        apiRequest.getLittleSell(mOrderDetailData.getCinemaCode(), new UIHandler<DaDiDeliverySellModel>() {
            @Override
            public void onError(APIResult<DaDiDeliverySellModel> result) {
                llSellOrderDetail.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiDeliverySellModel> result) throws Exception {
                DaDiDeliverySellModel detailModel = result.getData();
                // Cleared before refilling so repeated loads do not duplicate items.
                mSellData.clear();
                if (detailModel != null) {
                    List<DaDiSellModel> cinemaGoods = detailModel.getCinemaGoods();
                    if (cinemaGoods != null && cinemaGoods.size() > 0) {
                        for (DaDiSellModel data : cinemaGoods) {
                            // Price type 1 fills the card price, its name and rule group; type 2
                            // fills the normal price. If a type appears more than once, the last
                            // entry wins. Items without price entries are still added.
                            if (data.getPrice() != null && data.getPrice().size() > 0) {
                                for (DaDiLittleSellPriceModel priceData : data.getPrice()) {
                                    //priceType：1会员卡价格 2普通价格
                                    if (priceData.getPriceType() == 1) {//会员卡价格
                                        data.setCardPrice(priceData.getBalancePrice());
                                        data.setPriceName(priceData.getPriceName());
                                        data.setRuleGroupId(priceData.getRuleGroupId());
                                    } else if (priceData.getPriceType() == 2) {
                                        data.setNormalPrice(priceData.getBalancePrice());
                                    }
                                }
                            }
                            mSellData.add(data);
                        }
                    }
                }
                // With no items the section keeps its current visibility and the adapter is not
                // told about the cleared list.
                if (mSellData.size() > 0) {
                    llSellOrderDetail.setVisibility(View.VISIBLE);
                    sellAdapter.notifyRefresh(mSellData);
                }
            }
        }, stringMap);
    }

    /**
     * 获取详情页 Banner
     */
    public void getBanner() {
        // Banner request parameters are fixed values sent unchanged on every load.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("apiVersion", "1");
        stringMap.put("viewPosition", "32");
        // Only the first banner is used; an empty list leaves the ad image hidden and keeps any
        // earlier bannerModel.
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                // A failed request clears bannerModel, but an ad image shown by an earlier load
                // stays visible.
                bannerModel = null;
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                List<DaDiBannerModel> bannerData = result.getData();
                if (bannerData != null && bannerData.size() > 0) {
                    bannerModel = bannerData.get(0);
                    ivAdOrderDetail.setVisibility(View.VISIBLE);
                    // Loads the image as a bitmap into a custom target; a failed load shows the
                    // default banner image instead.
                    Glide
                            .with(OrderDetailActivity.this)
                            .load(TextUtils.isEmpty(bannerModel.getImage()) ? "" : bannerModel.getImage())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {

                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ivAdOrderDetail.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    ivAdOrderDetail.setImageResource(R.mipmap.default_banner);
                                }
                            });
                }
            }
        }, stringMap);
    }

    /**
     * Of the IClickSell callbacks, doAnimation, notifyChange and notifyChangeMoreSell do nothing
     * on this screen; only clickSellItem acts.
     */
    @Override
    public void doAnimation(ImageView ivShopCart) {

    }

    @Override
    public void notifyChange() {

    }

    @Override
    public void notifyChangeMoreSell() {

    }

    /**
     * 点击小卖部跳转到小卖部订单界面
     *
     * @param model 选中的小卖商品
     */
    @Override
    public void clickSellItem(DaDiSellModel model) {
        // Opens the snack order page with just the tapped item at quantity 1, using the loaded
        // order's cinema details and an empty DispatchingHomeVo, so a detail must have loaded
        // before this is reached.
        detailList.clear();
        model.setSellNum(1);
        detailList.add(model);

        IntentUtil.gotoSellOrderPage(this, "FROM_SellDetailActivity", detailList, mOrderDetailData.getCinemaCode(), cinemaUid, mOrderDetailData.getCinemaName(), mOrderDetailData.getCinemaAddress(), false,new DispatchingHomeVo());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible; the isRegistered check stops EventBus
        // from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and stops the polling timer so no callback runs after destroy;
        // exceptions here are only logged so super.onDestroy still runs.
        try {
            EventBus.getDefault().unregister(this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 登陆用监听
     * @param loginStatusBus 登录状态事件
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        // Runs on the main thread; only a logged-in event triggers a refresh, and a logout event
        // is ignored.
        if (loginStatusBus.isLogin()) {
            refresh();
        }
    }
}
