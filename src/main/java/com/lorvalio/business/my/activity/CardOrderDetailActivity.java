/*
 * Shows the detail of one card order (opening, renewal or recharge) loaded from the order-detail
 * API, with a loading/error view, pull-to-refresh and a single banner image under the content. The
 * launching bundle supplies the order number, the activity to return to, a handleType, an optional
 * cinema code and a data source. With handleType 8 the detail loads at once; with any other value
 * a six-second countdown polls the order status every second, loads the detail once status 2 is
 * seen, and otherwise opens the order list when it runs out. Leaving the screen posts EventBus
 * events chosen by handleType, then finishes or unwinds to the return activity or home.
 */
package com.lorvalio.business.my.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.OpenCardBus;
import com.lorvalio.model.entity.eventbus.RenewCardBus;
import com.lorvalio.model.entity.eventbus.WaitPayCallBackBus;
import com.lorvalio.model.entity.home.order.DaDiMyOrderDetailModel;
import com.lorvalio.model.entity.param.orderdetail.OrderDetailParams;
import com.lorvalio.utils.ADJumpUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.OrderStatusSwitchUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener, so the error view's refresh, the banner image and any
 * view registered with it all arrive in onClick.
 */
public class CardOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAdOrderDetail;
    private PullToRefreshMyScrollView mScrollView;
    private LoadErrorView mErrorView;
    /**
     * Holds the last non-null or null result of queryOrderDetail; it is only read inside that same
     * success callback.
     */
    private DaDiMyOrderDetailModel mOrderDetailData;
    private APIRequest apiRequest;
    private TextView tvCardName;
    private TextView tvStatus;
    private DinProTextView tvCardNo;
    private LinearLayout llOrderCardInfo;
    private RelativeLayout rlOrderCardOrderMoneyInfo;
    private DinProTextView tvActualPayMoney;
    private DinProTextView tvOrderNo;
    private DinProTextView tvOrderCreatTime;
    private DinProTextView tvOrderMoney;
    private DinProTextView tvDiscountMoney;
    private String orderNo;
    private Class needBackClass;
    /**
     * Latest polled result from getOrderStatus; set to null when a poll fails.
     */
    private DaDiMyOrderDetailModel orderStatus;
    /**
     * Read from the bundle; 8 means a plain detail view, any other value means a payment still in
     * progress, and goBack uses 1, 2, 3 and 4 to pick which event to post.
     */
    private int handleType;
    private String cinemaCode;
    private String dataSource;
    private long totalTime;
    /**
     * Created only when handleType is not 8, so it stays null in detail mode.
     */
    private CountDownTimerUtil countDownTimer;
    /**
     * First banner from getBanner, used by the banner click; stays null until a non-empty list
     * arrives and is reset to null on error.
     */
    DaDiBannerModel bannerModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_detail);
        initView();
        initData();
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        // The intent must carry a Bundle extra named "bundle"; without it this is null and the
        // next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderNo = bundle.getString("orderNo");
        needBackClass = (Class) bundle.getSerializable("needBackClass");
        // Bundle.getInt returns 0 for a missing key, and 0 is not 8, so such a launch runs in
        // payment-in-progress mode.
        handleType = bundle.getInt("handleType");
        cinemaCode = bundle.getString("cinemaCode");
        dataSource = bundle.getString("dataSource");
        // An empty or missing cinema code falls back to the unified code of the current cinema
        // model, so both queries always send some cinema code.
        cinemaCode = TextUtils.isEmpty(cinemaCode) ? apiRequest.getCinemaModel().getUnifiedCode() : cinemaCode;
        if(handleType == 8){
            setTitle("订单详情");
        }else {
            setTitle("支付中");
        }
        setTitleLeftBtn("", this);
        mScrollView = (PullToRefreshMyScrollView) findViewById(R.id.sc_out);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        // The retry action of the error view goes through onClick, which reruns queryOrderDetail.
        mErrorView.setRefreshClick(this);
        // The loading state stays up until a detail query answers; in polling mode that happens
        // only after status 2 is seen.
        mErrorView.showLoading();
        tvCardName = (TextView) findViewById(R.id.tvCardName);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvCardNo = (DinProTextView) findViewById(R.id.tvCardNo);
        llOrderCardInfo = (LinearLayout) findViewById(R.id.llOrderCardInfo);
        rlOrderCardOrderMoneyInfo = (RelativeLayout) findViewById(R.id.rlOrderCardOrderMoneyInfo);
        tvActualPayMoney = (DinProTextView) findViewById(R.id.tvActualPayMoney);
        tvOrderNo = (DinProTextView) findViewById(R.id.tvOrderNum);
        tvOrderNo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvOrderNo.getText().toString().trim());
                ToastUtil.show("复制订单号成功");
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view can still run after the copy.
                return false;
            }
        });
        tvOrderCreatTime = (DinProTextView) findViewById(R.id.tvOrderCreatTime);
        tvOrderMoney = (DinProTextView) findViewById(R.id.tvOrderMoney);
        tvDiscountMoney = (DinProTextView) findViewById(R.id.tvDiscountMoney);
        // Only a pull down from the top triggers onRefresh, which reloads the whole detail.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                queryOrderDetail();
            }
        });

        ivAdOrderDetail = (ImageView) findViewById(R.id.ivAdOrderDetail);
        // Hidden until getBanner receives a non-empty list.
        ivAdOrderDetail.setVisibility(View.GONE);
        ivAdOrderDetail.setOnClickListener(this);
    }

    private void initData() {
        if(handleType == 8){
            queryOrderDetail();
        }else {
            // Any handleType other than 8 treats the screen as a payment in progress: after 6000
            // ms (six 1000 ms ticks) the user is sent to the order list, unless the activity is
            // already finishing or the payment was found completed.
            totalTime = 6 * 1000;
            countDownTimer = new CountDownTimerUtil(totalTime, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Each tick polls the order status while the activity is not finishing.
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
                            // needBackClass and handleType are passed on so the order list knows
                            // where to return.
                            IntentUtil.gotoOrderList(CardOrderDetailActivity.this, needBackClass, handleType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            countDownTimer.start();
        }

    }

    /**
     * Same request as queryOrderDetail, but only inspects the status; each tick sends a new
     * request without waiting for the previous one.
     */
    private void getOrderStatus() {
        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        // TextUtils.equals treats a null dataSource as unequal, so anything but "1" sends an empty
        // bill source.
        String billSource = TextUtils.equals(dataSource,"1") ? "00" : "";
        apiRequest.queryMyOrderDetail(billSource, new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> result) {
                // A failed poll only clears the status; the next tick tries again.
                orderStatus = null;
            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> result) throws Exception {
                orderStatus = result.getData();
                if (orderStatus != null) {
                    if (orderStatus.getOrderStatus() == 2) {
                        //支付完成
                        countDownTimer.cancel();
                        queryOrderDetail();
                    }

                }
            }
        }, params);
    }

    /**
     * Fills every field from one order-detail response; used by detail mode, the status-2 poll,
     * pull-to-refresh and the retry action.
     */
    private void queryOrderDetail() {
        // Without a network no request is sent; the content is hidden and the no-internet state is
        // shown instead.
        if (!isNetworkAvailable()) {
            mScrollView.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        }
        // Checked so a refresh that starts while loading is already shown does not restart the
        // loading state.
        if (!mErrorView.isShowLoading()) {
            mErrorView.showLoading();
        }
        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        String billSource = TextUtils.equals(dataSource,"1") ? "00" : "";
        apiRequest.queryMyOrderDetail(billSource, new UIHandler<DaDiMyOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiMyOrderDetailModel> result) {
                // The server message is shown as is and the content hidden, so stale data from an
                // earlier load is not left visible.
                mErrorView.showError(result.getResponseMsg());
                mScrollView.setVisibility(View.GONE);
                if (mScrollView.isRefreshing()) {
                    mScrollView.onRefreshComplete();
                }

            }

            @Override
            public void onSuccess(APIResult<DaDiMyOrderDetailModel> result) throws Exception {
                mOrderDetailData = result.getData();
                if (mOrderDetailData != null) {
                    mErrorView.showContent();
                    mErrorView.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    // This generic status name is overwritten below for order types 21, 30 and 22.
                    String orderState = OrderStatusSwitchUtil.getStatusName(mOrderDetailData.getOrderStatus(), mOrderDetailData.getExceptionInfoTips());
                    tvStatus.setText(TextUtils.isEmpty(orderState) ? "" : orderState);
                    tvOrderNo.setText(TextUtils.isEmpty(mOrderDetailData.getBillCode()) ? "" : mOrderDetailData.getBillCode());
                    if (mOrderDetailData.getCreateTime() != null) {
                        // The create time is parsed to a Date, turned into epoch milliseconds and
                        // formatted back to a display string.
                        tvOrderCreatTime.setText("" + DateTools.parserTimeLongToString3(DateTools.toDate(mOrderDetailData.getCreateTime()).getTime()));
                    } else {
                        tvOrderCreatTime.setText("");
                    }
                    float originalAmount = mOrderDetailData.getOriginalAmount();
                    float notPayAmount = mOrderDetailData.getNotPayAmount();
                    float billCouponAmount = mOrderDetailData.getBillCouponAmount();
                    tvOrderMoney.setText("¥" + StringUtils.saveTwonum(originalAmount));
                    // The discount is always shown negated with a "¥-" prefix, even when it is
                    // zero.
                    tvDiscountMoney.setText("¥-" + StringUtils.saveTwonum(billCouponAmount));
                    String totalString = "¥" + StringUtils.saveTwonum(notPayAmount);
                    SpannableString spannableString = new SpannableString(totalString);
                    // The span starts just after the currency sign: if saveTwonum returns "12.50",
                    // totalString is "¥12.50", the span covers indexes 1 to 6, and only the digits
                    // grow to 1.3333 times the base size.
                    spannableString.setSpan(new RelativeSizeSpan(1.3333f), totalString.indexOf("¥") + 1, totalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvActualPayMoney.setText(spannableString);
                    llOrderCardInfo.setVisibility(View.VISIBLE);
                    rlOrderCardOrderMoneyInfo.setVisibility(View.VISIBLE);
                    // A missing consumer code shows a fixed placeholder instead of running the
                    // card formatter on an empty value.
                    String cardNo = TextUtils.isEmpty(mOrderDetailData.getConsumerCode()) ? "卡号未知" :
                            StringUtils.translationWithCardFormat(mOrderDetailData.getConsumerCode());
                    tvCardNo.setText(cardNo);
                    tvCardName.setText(TextUtils.isEmpty(mOrderDetailData.getMemberClassName()) ? "" : mOrderDetailData.getMemberClassName());

                    // For these three types any status other than 2 is shown as a failure,
                    // replacing the generic name set above.
                    if (mOrderDetailData.getOrderType() == 21) {
                        //开通
                        if (mOrderDetailData.getOrderStatus() == 2) {
                            tvStatus.setText("购买成功");
                        } else {
                            tvStatus.setText("购买失败");
                        }
                    } else if (mOrderDetailData.getOrderType() == 30) {
                        //续卡
                        if (mOrderDetailData.getOrderStatus() == 2) {
                            tvStatus.setText("续卡成功");
                        } else {
                            tvStatus.setText("续卡失败");
                        }
                    } else if (mOrderDetailData.getOrderType() == 22) {
                        //充值
                        if (mOrderDetailData.getOrderStatus() == 2) {
                            tvStatus.setText("充值成功");
                        } else {
                            tvStatus.setText("充值失败");
                        }
                    } else if (mOrderDetailData.getOrderType() == 32) {
                        llOrderCardInfo.setVisibility(View.GONE);
                        rlOrderCardOrderMoneyInfo.setVisibility(View.GONE);
                    }
                    // The banner is requested again after every successful load, including each
                    // refresh.
                    getBanner();
                } else {
                    // A success response with no data shows the no-data state rather than an
                    // error.
                    mErrorView.showNoData("暂无数据", 1);
                    mScrollView.setVisibility(View.GONE);
                }
                // Done in both branches so the pull-to-refresh header always closes after a
                // successful response.
                if (mScrollView.isRefreshing()) {
                    mScrollView.onRefreshComplete();
                }

            }
        }, params);

    }

    private void getBanner() {
        Map<String, String> params = new HashMap<>();
        //版本号
        params.put("apiVersion", "1");
        // Both values are fixed, so every order detail asks for the same banner slot.
        params.put("viewPosition", "32");
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {
            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {
                bannerModel = null;
            }

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                List<DaDiBannerModel> bannerModelList = result.getData();
                if (bannerModelList != null && bannerModelList.size() > 0) {
                    // Only the first banner is used; any others in the list are ignored.
                    bannerModel = bannerModelList.get(0);
                    ivAdOrderDetail.setVisibility(View.VISIBLE);
                    // A missing image URL is passed as an empty string, and a failed load shows
                    // the default banner image instead of an empty view.
                    Glide.with(CardOrderDetailActivity.this).load(TextUtils.isEmpty(bannerModel.getImage()) ? "" : bannerModel.getImage())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                          ivAdOrderDetail.setImageBitmap(resource);
                                      }

                                      @Override
                                      public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                          ivAdOrderDetail.setImageResource(R.mipmap.default_banner);
                                      }

                                      @Override
                                      public void onLoadStarted(Drawable placeholder) {

                                      }
                                  }
                            );
                }
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no poll or order-list jump fires after the activity is gone; the
        // null check covers detail mode.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                goBack();
                break;
            case R.id.tvRefresh:
                queryOrderDetail();
                break;
            case R.id.ivAdOrderDetail:
                // isFastClick drops rapid repeat taps so the banner target opens once.
                if (!ClickUtil.isFastClick()) {
                    ADJumpUtil.jumpUtil(this, bannerModel, "CardOrderDetailActivity");
                }
                break;

            default:

                break;
        }
        // The tracking call runs after every click, including ids handled by the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Events are posted before navigating so their subscribers can update before this screen is
     * finished or unwound.
     */
    private void goBack() {
        if(handleType == 3) {
            EventBus.getDefault().post(new CardRechargeBus(true));
        }else if(handleType == 4) {
            EventBus.getDefault().post(new RenewCardBus(true));
        }else if(handleType == 1 || handleType == 2 ) {
            EventBus.getDefault().post(new OpenCardBus(true));
        }

        // The wait-pay callback goes out only when returning to MyOrderActivity from a payment
        // flow, that is any handleType other than 0 and 8.
        if (needBackClass == MyOrderActivity.class) {
            if (handleType != 0 && handleType != 8) {
                EventBus.getDefault().post(new WaitPayCallBackBus(true));
            }
        }

        // Detail mode just finishes; payment mode goes back to needBackClass if ActivityManager
        // still holds it, else home.
        if(handleType == 8){
            finish();
        }else {
            if (needBackClass != null && ActivityManager.getInstance().getActivity(needBackClass) != null) {
                ActivityManager.getInstance().goBackTo(needBackClass);
            } else {
                ActivityManager.getInstance().goBackToHome();
            }
        }
    }
}
