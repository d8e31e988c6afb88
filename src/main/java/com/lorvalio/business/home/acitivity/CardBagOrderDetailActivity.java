/*
 * Shows the details of a card-pack purchase order and decides where the back action leads. On
 * creation it reads the order number, handle type, return target and cinema code from the intent,
 * then either loads the details at once (handle type 8) or first polls the order status once per
 * tick of a six-second countdown. Polling ends early when the status leaves the pending set, and
 * otherwise gives way to a detail load when the countdown finishes. A successful detail load fills
 * the views and then requests one banner image; the shared fields orderNo, cinemaCode and
 * apiRequest feed every request.
 */
package com.lorvalio.business.home.acitivity;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.my.activity.MyOrderActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.eventbus.WaitPayCallBackBus;
import com.lorvalio.model.entity.home.order.DaDiAppOrderGoodsVOs;
import com.lorvalio.model.entity.home.order.DaDiMyOrderDetailModel;
import com.lorvalio.model.entity.param.orderdetail.OrderDetailParams;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DaDiScrollView;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:    卡包下单详情
 */
public class CardBagOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private DaDiScrollView mScrollView;
    private LoadErrorView mErrorView;
    /**
     * Last successfully loaded detail; it stays unchanged when a later load fails.
     */
    private DaDiMyOrderDetailModel mOrderDetailData;
    private String cinemaCode;//影院编码
    private String orderNo;//订单号
    private int handleType; //操作类型   8:直接查询订单详情 其他:先轮询订单状态
    private CountDownTimerUtil countDownTimer;
    /**
     * Countdown length in milliseconds; it is set only on the polling path.
     */
    private long totalTime;
    private APIRequest apiRequest = null;
    /**
     * Result of the latest status poll; it is set to null when a poll fails or returns no data.
     */
    private DaDiMyOrderDetailModel orderStatus;
    private Class needBackClass;//点击返回从哪跳的

    private TextView tvCinemaName;//影城名称
    private TextView tvCinemaAddress;//电影院地址
    private TextView tvCardBagName;//卡包名
    private TextView tvNum;//卡包数量
    private TextView tvCardBagDetailInfo;//卡包详情
    private DinProTextView tvActualPayMoney;//实付款
    private DinProTextView tvOrderOriMoney;//订单总金额
    private DinProTextView tvDiscountMoney;//限时优惠
    private DinProTextView tvOrderMoney;//订单金额
    private DinProTextView tvOrderCreatTime;//下单时间
    private DinProTextView tvOrderNo;//订单编号
    private ImageView ivAdOrderDetail;
    /**
     * First banner from the last successful banner request; the ad click passes it to ADJumpUtil,
     * and a failed banner request resets it to null.
     */
    DaDiBannerModel bannerModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardbag_order_detail);
        initView();
        initData();
    }

    private void initView() {
        // The API instance must be set before the cinema-code fallback below reads the selected
        // cinema from it.
        apiRequest = APIRequest.getInstance();
        // The launching intent must carry a Bundle under "bundle"; without it the reads below
        // fail.
        Bundle saleBundle = getIntent().getBundleExtra("bundle");
        orderNo = saleBundle.getString("orderNo");
        handleType = saleBundle.getInt("handleType");
        needBackClass = (Class) saleBundle.getSerializable("needBackClass");
        cinemaCode=saleBundle.getString("cinemaCode");
        // When the caller passes no cinema code, the unified code of the currently selected cinema
        // is used instead.
        cinemaCode=TextUtils.isEmpty(cinemaCode)? apiRequest.getCinemaModel().getUnifiedCode():cinemaCode;
        setTitle("订单详情");
        setTitleLeftBtn("", this);
        mScrollView = findViewById(R.id.sc_out);
        mErrorView = findViewById(R.id.mErrorView);
        // The loading state stays visible during the whole polling phase, because only a detail
        // load replaces it.
        mErrorView.showLoading();
        mErrorView.setRefreshClick(this);

        tvCinemaName = findViewById(R.id.tvCinemaName);
        tvCinemaAddress = findViewById(R.id.tvCinemaAddress);
        tvCardBagName = findViewById(R.id.tvCardBagName);
        tvNum = findViewById(R.id.tvNum);
        tvCardBagDetailInfo = findViewById(R.id.tvCardBagDetailInfo);
        tvActualPayMoney = findViewById(R.id.tvActualPayMoney);
        tvOrderNo = findViewById(R.id.tvOrderNum);
        tvOrderNo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(tvOrderNo.getText().toString().trim());
                ToastUtil.show("复制订单号成功");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        tvOrderCreatTime = findViewById(R.id.tvOrderCreatTime);
        tvOrderMoney = findViewById(R.id.tvOrderMoney);
        tvDiscountMoney = findViewById(R.id.tvDiscountMoney);
        tvOrderOriMoney = findViewById(R.id.tvOrderOriMoney);

        ivAdOrderDetail = findViewById(R.id.ivAdOrderDetail);
        // The ad stays hidden until getBanner receives at least one banner.
        ivAdOrderDetail.setVisibility(View.GONE);
        ivAdOrderDetail.setOnClickListener(this);
    }

    private void initData() {
        // Handle type 8 skips polling. Every other value, including the 5 that goBack handles,
        // goes through the countdown.
        if (handleType == 8) {
            queryOrderDetail();
        } else {
            // 先轮询订单状态, 倒计时结束后再查询订单详情
            totalTime = 6 * 1000;
            // With 6000 ms in total and a 1000 ms step, each tick sends one status query, so
            // roughly six polls run before onFinish falls back to a detail load whatever the
            // status is.
            countDownTimer = new CountDownTimerUtil(totalTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // The isFinishing check keeps requests from being sent for an activity
                        // that is already closing.
                        if (!isFinishing()) {
                            getOrderStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        if (!isFinishing()) {
                            queryOrderDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void getOrderStatus() {
        // Builds the same parameters as queryOrderDetail; the status is read from the full
        // order-detail response.
        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        apiRequest.queryMyOrderDetail(cinemaCode, new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> statusResult) {
                // A failed poll only clears the cached status and lets the timer keep polling.
                orderStatus = null;
            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> statusResult) throws Exception {
                orderStatus = statusResult.getData();
                //如果还在支付中的状态，还显示加载loading
                if (orderStatus == null || orderStatus.getOrderStatus() == 0 || orderStatus.getOrderStatus() == 1 || orderStatus.getOrderStatus() == 3) {
                } else {//都认为成功了
                    // Cancelling before the detail load stops further polls, so the countdown no
                    // longer drives the screen once a final status arrives.
                    countDownTimer.cancel();
                    queryOrderDetail();
                }
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback sends a request after the activity is
        // gone; the timer is null on the handle-type 8 path.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void queryOrderDetail() {
        // Without a network the content is hidden, the offline view is shown and no request is
        // sent; the refresh button can retry.
        if (!isNetworkAvailable()) {
            mScrollView.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        } else {
            // Shows loading only if it is not already visible, which covers both a first load and
            // a retry from an error view.
            if (!mErrorView.isShowLoading()) {
                mErrorView.showLoading();
            }
        }

        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        apiRequest.queryMyOrderDetail(cinemaCode,new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> statusResult) {
                // Shows the server's message in the error view and hides the content.
                mErrorView.showError(statusResult.getResponseMsg());
                mScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> statusResult) throws Exception {
                mOrderDetailData = statusResult.getData();
                if (mOrderDetailData != null) {
                    mErrorView.showContent();
                    mScrollView.setVisibility(View.VISIBLE);

                    //影城名称
                    tvCinemaName.setText(TextUtils.isEmpty(mOrderDetailData.getCinemaName()) ? "" : mOrderDetailData.getCinemaName());

                    //影城地址
                    tvCinemaAddress.setText(TextUtils.isEmpty(mOrderDetailData.getCinemaAddress()) ? "" : mOrderDetailData.getCinemaAddress());

                    //卡包名  卡包张数     卡包详情
                    DaDiAppOrderGoodsVOs cardBagGoodsVO = mOrderDetailData.getMerArray().get(0);

                    tvCardBagName.setText(TextUtils.isEmpty(cardBagGoodsVO.getGoodsName()) ? "" : cardBagGoodsVO.getGoodsName());
                    tvNum.setText("购买数量：" + cardBagGoodsVO.getSaleNum());
                    tvCardBagDetailInfo.setText(cardBagGoodsVO.getMerName());

                    //订单号    下单日期
                    tvOrderNo.setText(TextUtils.isEmpty(mOrderDetailData.getBillCode()) ? "" : mOrderDetailData.getBillCode());
                    if (mOrderDetailData.getCreateTime() != null) {
                        // The creation time must match the pattern yyyy-MM-dd HH:mm:ss; it is
                        // parsed to epoch milliseconds and then reformatted by DateTools for
                        // display.
                        tvOrderCreatTime.setText(DateTools.parserTimeLongToString3(DateTools.parse(mOrderDetailData.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
                    } else {
                        tvOrderCreatTime.setText("");
                    }

                    //订单金额 : 就是共计金额
                    tvOrderMoney.setText("¥" + StringUtils.saveTwonum(mOrderDetailData.getNotPayAmount().floatValue()));
                    // The coupon amount is shown as a deduction by putting a minus sign after the
                    // currency mark.
                    tvDiscountMoney.setText("¥-" + StringUtils.saveTwonum(mOrderDetailData.getBillCouponAmount().floatValue()));
                    tvOrderOriMoney.setText("¥" + StringUtils.saveTwonum(mOrderDetailData.getOriginalAmount().floatValue()));

                    //实付款
                    final String moneyStr = "¥" + StringUtils.saveTwonum(mOrderDetailData.getNotPayAmount().floatValue());
                    SpannableString spanStr = new SpannableString(moneyStr);
                    // Enlarges everything after the currency mark by a third. For "¥12.00",
                    // indexOf gives 0, so the span covers characters 1 to 6 and the "¥" keeps its
                    // normal size.
                    spanStr.setSpan(new RelativeSizeSpan(1.3333f), moneyStr.indexOf("¥") + 1, moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvActualPayMoney.setText(spanStr);
                    // The banner is requested only after the order details have been shown.
                    getBanner();
                } else {
                    // A success response without a body is treated as empty data.
                    mErrorView.showNoData("暂无数据", 1);
                    mScrollView.setVisibility(View.GONE);
                }
            }
        },params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // Each branch is skipped when ClickUtil reports a rapid repeat click.
                if (!ClickUtil.isFastClick()) {
                    goBack();
                }
                break;
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    // Retry performs a direct detail load and does not restart status polling.
                    queryOrderDetail();
                }
                break;
            case R.id.ivAdOrderDetail:
                if (!ClickUtil.isFastClick()) {
                    ADJumpUtil.jumpUtil(CardBagOrderDetailActivity.this, bannerModel, "CardBagOrderDetailActivity");
                }
                break;
            default:
                break;
        }
        // Reports the click to Sensors analytics for every view, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getBanner() {
        Map<String, String> param = new HashMap<>();
        param.put("apiVersion", "1");
        // The banner slot is chosen by this request parameter; only the first returned banner is
        // used.
        param.put("viewPosition", "32");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> statusResult) {
                bannerModel = null;
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> statusResult) throws Exception {
                List<DaDiBannerModel> data = statusResult.getData();
                if (data != null && data.size() > 0) {
                    bannerModel = data.get(0);
                    // The image view is made visible before the bitmap arrives, so it shows
                    // whatever it currently holds until Glide calls back.
                    ivAdOrderDetail.setVisibility(View.VISIBLE);
                    Glide.with(CardBagOrderDetailActivity.this).load(TextUtils.isEmpty(bannerModel.getImage()) ? "" : bannerModel.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivAdOrderDetail.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed image load falls back to the bundled default banner.
                            ivAdOrderDetail.setImageResource(R.mipmap.default_banner);
                        }
                    });
                }
            }
        }, param);
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title back button share goBack, so both follow the same
        // navigation rules.
        goBack();
    }

    /**
     * 跳转了订单详情, 点击返回键, 返回到哪里?
     */
    private void goBack() {

        // Handle types 8 and 5 are the only values acted on here.
        if (handleType == 8) { // 直接返回
            finish();
        } else if (handleType == 5) {
            // Posts a user-type change event before leaving the screen.
            EventBus.getDefault().post(new UserTypeChangeBus(true));
            if (needBackClass == MyOrderActivity.class) {
                // 需要刷新
                EventBus.getDefault().post(new WaitPayCallBackBus(true));
                ActivityManager.getInstance().goBackTo(MyOrderActivity.class);
            } else {
                ActivityManager.getInstance().goBackToHome();
            }
        }
    }
}
