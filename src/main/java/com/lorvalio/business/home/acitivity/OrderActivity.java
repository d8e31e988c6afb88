/*
 * Runs the confirm-order screen for an order whose seats are already locked. It loads the order
 * detail by bill code, counts down to the server's auto-unlock time, and asks the
 * price-calculation endpoint for totals based on the chosen price mode, coupons and snack
 * quantities. Choices from the price popup, the snack list and popup, and the coupon screen are
 * kept in orderParams and mChooseSellData. Each change calls priceCalculate, whose stored result
 * redraws the page through handleSuccPageInfo. Paying checks the phone number, asks whether
 * real-name details are needed, then confirms the order and opens payment.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.CardAdapter;
import com.lorvalio.business.home.adapter.LittleSellOrderAdapter;
import com.lorvalio.business.home.adapter.MyCouponStyleAdapter;
import com.lorvalio.business.home.adapter.OrderSeatInfoAdapter;
import com.lorvalio.business.home.adapter.OrderSeatInfoAdapterNew;
import com.lorvalio.business.home.adapter.OrderSeatInfoAdapterNoCalculate;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.DaDiAppOrderTicketVOs;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiOrderDetailModel;
import com.lorvalio.model.entity.home.order.DaDiOrderParams;
import com.lorvalio.model.entity.home.order.DaDiPriceCalculateData;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.order.MovieCouponPriceVo;
import com.lorvalio.model.entity.home.order.RealBuyModel;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiMatchConponModel;
import com.lorvalio.model.entity.param.NameAuthCookieParam;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.confirmorder.CalculateParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.param.confirmorder.FilmViewerVo;
import com.lorvalio.model.entity.param.confirmorder.OrderConfirmParam;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsDto;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsVo;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;
import com.lorvalio.model.entity.param.confirmorder.RealBuyParam;
import com.lorvalio.model.entity.param.orderdetail.MatchVoucherParam;
import com.lorvalio.model.entity.param.orderdetail.OrderDetailParams;
import com.lorvalio.model.entity.sell.DaDiDeliverySellModel;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CloneUtils;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DinProEditText;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.MyGridView;
import com.lorvalio.view.OrderLoadingView;
import com.lorvalio.view.SimulateListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own view clicks through onClick, the snack adapters' callbacks (notifyChange,
 * notifyChangeMoreSell, clickSellItem) and the popup callbacks clickBtn and doAnimation. The
 * instance is handed to both LittleSellOrderAdapter objects and to mPop.setCallBack.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, IClickSell, IClickOrderDetailInfo {
    private RelativeLayout rlCountDown;
    private TextView tvCountDown;
    private RelativeLayout rlBottom;
    private LinearLayout llContent;
    private ImageView ivShadow;
    private PullToRefreshMyScrollView scOrder;
    private DinProTextView tvDimel;
    private TextView tvFilmType;
    private TextView tvFilmName;
    private TextView tvCinema;
    private TextView tvHall;
    private DinProTextView tvTicketNum;
    private DinProTextView tvSessionTime;
    private DinProTextView tvSessionDate;
    private LinearLayout llSubfieldTip;
    private RelativeLayout rlSessionTips;
    private TextView tvSessionTips;
    private TextView tvActivityUseableNumDot;
    private TextView tvCouponUseableNumDot;
    private MyGridView gvSeatInfo;
    private OrderLoadingView orderErrorView;
    private OrderLoadingView sellErrorView;
    private TextView tvControlSellShowNum;
    /**
     * Whether the inline snack list is expanded. When it is false and more than two items are
     * listed, true is passed to adapter.setUserControl and the toggle reads "点击展开". It is reset to
     * false when the snack popup is confirmed or the list shrinks to exactly two.
     */
    private boolean isShowMoreSell;
    private TextView tvCouponRecommendName;
    private TextView tvActivityCannotRefundTag;
    private LinearLayout llOrderPhoneInfo;
    private DinProTextView tvNeedPay;
    private TextView tvPay;
    private TextView tvDetail;
    private TextView tvMoreSell;
    private LinearLayout llSellOrderNoCalculate;
    private LinearLayout llSellOrderNoCalculateTop;
    private LinearLayout llLittleSell;
    private TextView tvSellModeName;
    private DinProEditText etPhoneNum;
    private RelativeLayout rlActivity;
    private RelativeLayout rlCoupon;
    private DinProTextView tvActivityUseableNum;
    private DinProTextView tvCouponUseableNum;
    private ImageView ivEditPhoneNum;
    private SimulateListView slvSeatInfo;
    private DinProTextView tvOrderServiceFee;
    private DinProTextView tvOrderTotalPrice;
    private DinProTextView tvTicketNormalPrice;
    private DinProTextView tvSellNormalPrice;
    private DinProTextView tvOrderDiscountPrice;
    /**
     * One popup helper is reused for the price view, the more-snacks view and the payment-detail
     * view, so closePage and the click handlers check mPop.isShow() before opening another view in
     * it.
     */
    private MPopWindow mPop;
    /**
     * 选择优惠券弹出pop
     */
    private View viewChooseCoupon;
    /**
     * 选择价格 pop
     */
    private View viewChoosePrice;

    /**
     * 更多小卖 pop
     */
    private View viewMoreSell;
    private View orderDetailInfoView;
    private View orderDetailInfoViewHead;
    /**
     * 优惠券ListView
     */
    private ListView lvCoupon;

    /**
     * 价格列表
     */
    private ListView lvOrderPrice;
    /**
     * 价格集合
     */
    private CardAdapter adapterPrice;
    /**
     * Non-default price modes from the last calculation, shared by reference with adapterPrice.
     * Each entry's isChoosed flag holds the tick shown in the price popup and is set by
     * handlePriceChoose and changeStatus.
     */
    private List<DaDiEquityModel> equityListData;
    private TextView tvConfirmPrice;
    private ImageView ivClosePrice;
    private TextView tvConfirmUseCoupon;
    private ImageView ivCloseCoupon;
    /**
     * 更多小卖pop列表
     */
    private ListView lvMoreSell;
    /**
     * 更多小卖总价
     */
    private DinProTextView tvSellpopTotalPrice;
    private TextView tvConfirmBuy;
    private TextView tvUseCouponToKnow;
    private Dialog dialog;
    /**
     * Last coupon accepted by addChooseCoupon. isSeamType compares each new pick against it to
     * decide whether the map is cleared first. It is not cleared when that coupon is tapped off
     * again, and handleSuccPageInfo resets it only when no coupon arrives pre-selected.
     */
    private DaDiCouponModel preChooseCoupon;
    private ListView lvPayDetail;
    /**
     * Rows of the payment-detail list: the ticket rows from the calculation, then one row per
     * goods item marked with setSell(true). It is rebuilt in place because priceDetailAdapter
     * holds this same list.
     */
    private List<PriceTicketVo> listPrice;
    private List<PriceTicketVo> seatInfoList;
    private OrderSeatInfoAdapter priceDetailAdapter;
    private OrderSeatInfoAdapterNoCalculate seatInfoAdapterNoCalculate;
    private String discountTPriceDesc;
    /**
     * 需要购买的选座数量
     */
    private int tickeyNum;
    /**
     * 预购时间倒计时
     */
    private CountDownTimerUtil countDownTimer;
    /**
     * Tracks whether the payment-detail popup is open so tvDetail can toggle it; clickBtn clears
     * it when the popup is closed from inside.
     */
    private boolean isShowDetail;
    private ImageView ivOrderDetailUserKnow;
    private ProgressBar loadingUserKnow;
    private TextView tvLoadingErrorUserKnow;
    private String needPay;
    private TextView tvLowIssuePriceTag;
    private Drawable drawable;
    /**
     * Cinema uid from the order detail. It is sent with the snack, real-name and confirm requests
     * and copied into the confirm result for the payment page.
     */
    private String order_cinemaId;
    private String discountGPriceDesc;
    private String realGPriceDesc;
    private boolean isLockSeat = true;
    private String realTPriceDesc;
    private String normalGPriceDesc;
    /**
     * 默认底价
     */
    private DaDiEquityModel normalDefaultPrice = null;
    private DaDiEquityModel lowPriceEquity;

    private String normalTPriceDesc;

    /**
     * Entry mode from the launching bundle. With 1, the cinema code comes from the current cinema,
     * leaving asks first and cancels the order, and a timeout goes home. With 2, the code comes
     * from the bundle and a timeout just finishes the page.
     */
    private int type;
    /**
     * 当前所选的价格模式
     */
    private DaDiEquityModel currPriceModel = null;
    private APIRequest apiRequest = null;
    private DaDiConfirmOrderBack mOrderConfirmData;
    /**
     * Holds the selected price mode (selectedEquity) and coupons (selectedCoupon). priceCalculate
     * reads both and creatOrder sends them. The coupon screen receives this object in a bundle,
     * and on return it may be replaced.
     */
    private DaDiOrderParams orderParams;
    private LoadErrorView mErrorView;
    /**
     * Card number of the ticked price mode, written by handlePriceChoose and by the coupon row
     * click and passed to the coupon screen.
     */
    String cardNo = "";
    private String activityCode = "";
    /**
     * Reused across confirm attempts and cleared before each one, so it holds only the goods of
     * the latest request.
     */
    private List<DaDiGoodsParamModel> goodsParamsList;
    private SimulateListView lvOrder;
    /**
     * Current cinema from apiRequest; for type 1 its unified code becomes the page's cinema code.
     */
    private DadiCinemaModel cinema;
    private LittleSellOrderAdapter adapter;
    private LittleSellOrderAdapter adapterMoreSell;
    /**
     * Selected coupons keyed by code, so one code can be selected only once. It is shared with
     * adapterCoupon and rebuilt from orderParams before the coupon screen opens.
     */
    private Map<String, DaDiCouponModel> chooseConponMap;
    private String orderNo;
    /**
     * mSellData is the full snack list from getLittleSell. mMoreSellData is a deep copy edited in
     * the more-snacks popup, so closing the popup discards changes. mChooseSellData is what the
     * inline list shows and what priceCalculate and creatOrder read for quantities.
     */
    private List<DaDiSellModel> mSellData;
    private List<DaDiSellModel> mMoreSellData;
    private List<DaDiSellModel> mChooseSellData;
    /**
     * Sum of sellNum over whichever list was just edited, passed to the matching adapter through
     * setTotalNum.
     */
    private int totalNum;
    /**
     * Latest vertical scroll offset of the page, used by the phone edit handler to work out how
     * far to scroll to reach the bottom.
     */
    private int currLocationY;
    /**
     * Picture address from the type "5" picture request; it is null after a failed request.
     */
    private String couponUseUrl;
    /**
     * 价格计算返回的数据
     */
    private DaDiPriceCalculateData daDiPriceCalculateData;
    /**
     * Cinema code used by every request on this page. It stays null when type is neither 1 nor 2.
     */
    private String cinemaCode_orderdetail;

    /**
     * 当前点击的优惠券
     */
    private DaDiCouponModel currChooseCoupon;
    /**
     * Order detail from queryOrderDetail. It is null until the detail loads, and onResume restarts
     * the countdown only once it is set.
     */
    private DaDiOrderDetailModel orderDetailData;
    private DinProTextView tvSellRealPrice;
    private DinProTextView tvSellNormalPriceNoCalculate;
    private LinearLayout llSellDetail;
    private DinProTextView tvFilmTicketPrice;
    private DinProTextView tvLittleSellPrice;
    private DinProTextView tvNormalPrice;
    private DinProTextView tvRealPrice;
    private TextView tvSellTotalNum;
    private DinProTextView tvSellYHPrice;
    private DinProTextView tvServiceFee;
    private DinProTextView tvYHPrice;
    /**
     * 是否是客户端选择了卖品 true 表示 客户端选择了卖品 false 表示不是点击选择了 卖品
     */
    private boolean isSellChange = false;
    /**
     * Built on mDataCoupon and chooseConponMap by reference, so changes to either show on the next
     * refresh without copying.
     */
    private MyCouponStyleAdapter adapterCoupon;
    /**
     * Re-enables the pay button two seconds after a tap disables it, which limits repeated confirm
     * requests. onTick does nothing; only onFinish matters.
     */
    private CountDownTimer countDownTimerButton = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            tvPay.setTextColor(getResources().getColor(R.color.white));
            tvPay.setEnabled(true);
            tvPay.setClickable(true);
        }
    };
    /**
     * Milliseconds left on the seat lock. It starts at 10 minutes, is replaced by autoUnlockTime
     * minus server time once the order loads, and each countdown tick lowers it by 1000.
     */
    private long totalTime = 10 * 60 * 1000;

    /**
     * The setup order matters. initView creates apiRequest, orderParams and the views that
     * initViewButton styles. initCouponDialog creates mDataCoupon and chooseConponMap, and
     * initPriceDialog creates equityListData. handleSuccPageInfo clears all of these, so they must
     * exist before loadData's request can return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        UmengUtil.onEvent(OrderActivity.this, "sureOrderPage_D");
        initView();
        initViewButton();
        initCouponDialog();
        initPriceDialog();
        initData();
        loadData();

    }

    /**
     * Builds the price-mode popup. Its list shares equityListData with adapterPrice, so ticks made
     * by changeStatus show after notifyRefresh without copying.
     */
    private void initPriceDialog() {
        viewChoosePrice = View.inflate(this, R.layout.popup_order_choose_price, null);
        ivClosePrice = viewChoosePrice.findViewById(R.id.ivClosePrice);
        lvOrderPrice = viewChoosePrice.findViewById(R.id.lvOrderPrice);
        tvConfirmPrice = viewChoosePrice.findViewById(R.id.tvConfirmPrice);
        equityListData = new ArrayList<>();
        adapterPrice = new CardAdapter(this, equityListData);
        lvOrderPrice.setAdapter(adapterPrice);
        lvOrderPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DaDiEquityModel item = (DaDiEquityModel) parent.getItemAtPosition(position);

                // Ticks are updated and mDataChoose is refreshed on each tap, so the coupon row
                // can read the pending choice before the popup is confirmed.
                changeStatus(position);
                mDataChoose = getCardList();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tvConfirmPrice.setOnClickListener(priceClick);
        ivClosePrice.setOnClickListener(priceClick);
    }

    View.OnClickListener priceClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivClosePrice:
                    mPop.cancel();
                    break;
                case R.id.tvConfirmPrice:
                    if (!ClickUtil.isFastClick()) {
                        mDataChoose = getCardList();
                        if (!mDataChoose.isChoosed()) {
                            mDataChoose = null;
                        }
                        // Confirming an unchanged mode just closes the popup. A new mode drops the
                        // coupon selection, since coupons are matched against the price mode, and
                        // then recalculates. getCardList never returns null: with nothing ticked
                        // it returns a new empty model, which is taken here as no selected mode.
                        if (mDataChoose != null && TextUtils.equals(currPriceModel.getActivityKey(), mDataChoose.getActivityKey())) {
                            mPop.cancel();
                        } else if (mDataChoose == null && normalDefaultPrice != null && TextUtils.equals(currPriceModel.getActivityKey(), normalDefaultPrice.getActivityKey())) {
                            mPop.cancel();
                        } else {
                            orderParams.setSelectedCoupon(null);
                            orderParams.setSelectedEquity(mDataChoose);
                            mPop.cancel();
                            // With isFirst and isSellChange both false, priceCalculate sends the
                            // chosen activity key and card number instead of letting the server
                            // pick.
                            priceCalculate(false, false);
                        }
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private void initData() {
        etPhoneNum.setText(LoginManager.getInstance().getUserEntity().getMobile());//手机初始化

    }


    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is hidden;
     * it is called after the phone field gains focus.
     */
    public void showImm() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showDialog() {
        // A new dialog is built on each call and stored in the field that its click listeners
        // dismiss. The back key cannot cancel it, so the user must choose: the left button (确定)
        // cancels the order and the right (取消) only closes the dialog.
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        // 提示消息
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        left.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        right.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        title.setText(getResources().getString(R.string.alert_title));
        content.setText("返回后，您当前选中的座位将不再保留");
        left.setText("确定");
        right.setText("取消");
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();

    }

    /**
     * 进入取消订单流程
     */
    public void cancelOrder() {
        // Always leaves the page. Success finishes. An error with code "1060000" shows the
        // message, returns to home and opens login, and any other error still finishes. The cinema
        // code comes from apiRequest's current cinema, which equals cinemaCode_orderdetail for
        // type 1; showDialog, its caller here, is reached only when type is 1.
        showLoading("订单取消中...");
        OrderCancelParam entity = new OrderCancelParam();
        entity.setBillCode(orderNo);
        entity.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.cancelOrder(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    ToastUtil.show(result.getResponseMsg());
                    ActivityManager.getInstance().goBackToHome();
                    IntentUtil.gotoLoginActivity(OrderActivity.this,false);
                } else {
                    finish();
                }

            }

            @Override
            public void onSuccess(APIResult<String> httpResult) throws Exception {
                cancelLoading();
                finish();

            }
        }, entity);
    }


    @Override
    public void onBackPressed() {
        // Back goes through closePage, so an open popup is closed first instead of the page being
        // left.
        closePage();
    }

    public void closePage() {
        // An open popup is closed first. Otherwise type 1 asks for confirmation before cancelling
        // the order, and other types simply finish.
        if (mPop != null && mPop.isShow()) {
            mPop.cancel();
        } else {
            if (type == 1) {
                showDialog();
            } else {
                finish();
            }
        }
    }

    private void initView() {
        // Reads orderNo and type from the "bundle" extra and picks the cinema code: type 2 uses
        // the bundle's cinemaCode and type 1 uses the current cinema.
        apiRequest = APIRequest.getInstance();
        orderParams = new DaDiOrderParams();
        cinema = apiRequest.getCinemaModel();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderNo = bundle.getString("orderNo");
        type = bundle.getInt("type");
        if (type == 2) {
            cinemaCode_orderdetail = bundle.getString("cinemaCode");
        } else if (type == 1) {
            cinemaCode_orderdetail = cinema.getUnifiedCode();
        }
        Log.i("cinemaCode_orderdetail", "initView: " + new Gson().toJson(cinemaCode_orderdetail));


        orderErrorView = findViewById(R.id.orderErrorView);
        sellErrorView = findViewById(R.id.sellErrorView);
        orderErrorView.setRefreshClick(this);
        sellErrorView.setRefreshClick(this);

        rlCountDown = findViewById(R.id.rlCountDown);
        tvCountDown = findViewById(R.id.tvCountDown);

        viewMoreSell = View.inflate(OrderActivity.this, R.layout.popup_more_sell, null);
        lvMoreSell = viewMoreSell.findViewById(R.id.lvMoreSell);
        tvSellpopTotalPrice = viewMoreSell.findViewById(R.id.tvSellpopTotalPrice);
        tvSellpopTotalPrice.setVisibility(View.GONE);
        ivClose = viewMoreSell.findViewById(R.id.ivClose);
        tvConfirmBuy = viewMoreSell.findViewById(R.id.tvConfirmBuy);
        tvMoreSell = findViewById(R.id.tvMoreSell);

        mPop = new MPopWindow();
        mErrorView = findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        rlBottom = findViewById(R.id.rlBottom);
        ivShadow = findViewById(R.id.ivShadow);
        llContent = findViewById(R.id.llContent);
        scOrder = findViewById(R.id.scOrder);
        // Any scroll of more than one pixel locks the phone field, hides the keyboard and
        // re-enables the pencil icon, which is then the only way back into editing. The position
        // is kept in currLocationY for that icon's scroll calculation.
        scOrder.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                currLocationY = y;
                if (Math.abs(y - oldy) > 1) {
                    etPhoneNum.setFocusable(false);
                    etPhoneNum.setEnabled(false);
                    closeImm();
                    ivEditPhoneNum.setClickable(true);
                    ivEditPhoneNum.setEnabled(true);
                }


            }
        });
        // Pull-to-refresh is turned off; the widget serves only as the scroll container.
        scOrder.setMode(PullToRefreshBase.Mode.DISABLED);

        tvDimel = findViewById(R.id.tvDimel);
        tvFilmType = findViewById(R.id.tvFilmType);
        tvFilmName = findViewById(R.id.tvFilmName);
        tvCinema = findViewById(R.id.tvCinema);
        tvHall = findViewById(R.id.tvHall);
        tvTicketNum = findViewById(R.id.tvTicketNum);
        tvSessionTime = findViewById(R.id.tvSessionTime);
        tvSessionDate = findViewById(R.id.tvSessionDate);
        llSubfieldTip = findViewById(R.id.llSubfieldTip);
        rlSessionTips = findViewById(R.id.rlSessionTips);
        tvSessionTips = findViewById(R.id.tvSessionTips);
        tvActivityUseableNumDot = findViewById(R.id.tvActivityUseableNumDot);
        tvCouponUseableNumDot = findViewById(R.id.tvCouponUseableNumDot);
        gvSeatInfo = findViewById(R.id.gvSeatInfo);
        // The seat grid stays hidden until a calculation succeeds. handleSuccPageInfo shows it and
        // sets its columns, and getLittleSell later reads its visibility as a sign that prices
        // loaded.
        gvSeatInfo.setVisibility(View.GONE);
        seatInfoAdapter = new OrderSeatInfoAdapterNew(OrderActivity.this, new ArrayList<PriceTicketVo>());
        gvSeatInfo.setAdapter(seatInfoAdapter);

        orderDetailInfoView = View.inflate(OrderActivity.this, R.layout.popup_look_pay_info_subfield, null);
        orderDetailInfoViewHead = View.inflate(OrderActivity.this, R.layout.layout_pay_info_head, null);
        tvOrderServiceFee = orderDetailInfoViewHead.findViewById(R.id.tvOrderServiceFee);
        tvOrderTotalPrice = orderDetailInfoViewHead.findViewById(R.id.tvOrderTotalPrice);
        tvTicketNormalPrice = orderDetailInfoViewHead.findViewById(R.id.tvTicketNormalPrice);
        tvSellNormalPrice = orderDetailInfoViewHead.findViewById(R.id.tvSellNormalPrice);
        tvOrderDiscountPrice = orderDetailInfoViewHead.findViewById(R.id.tvOrderDiscountPrice);
        tvLowIssuePriceTag = orderDetailInfoViewHead.findViewById(R.id.tvLowIssuePriceTag);
        lvPayDetail = (ListView) orderDetailInfoView.findViewById(R.id.lvPayDetail);
        ivShadowPriceInfo = orderDetailInfoView.findViewById(R.id.ivShadowPriceInfo);

        // A ListView header needs AbsListView.LayoutParams. This header holds the order totals
        // shown above the per-ticket and per-goods rows.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        orderDetailInfoViewHead.setLayoutParams(param);
        // The header is added before setAdapter, which older platform versions require.
        lvPayDetail.addHeaderView(orderDetailInfoViewHead);

        listPrice = new ArrayList<>();
        priceDetailAdapter = new OrderSeatInfoAdapter(OrderActivity.this, listPrice);
        lvPayDetail.setAdapter(priceDetailAdapter);

        llSellOrderNoCalculateTop = findViewById(R.id.llSellOrderNoCalculateTop);
        llSellOrderNoCalculate = findViewById(R.id.llSellOrderNoCalculate);

        // This is the state until the first calculation returns: the price area shows a loading
        // message and the snack section stays hidden.
        llSellOrderNoCalculate.setVisibility(View.GONE);
        llSellOrderNoCalculateTop.setBackground(getResources().getDrawable(R.drawable.dialog_shape));
        orderErrorView.setVisibility(View.VISIBLE);
        orderErrorView.showLoading("正在为您推荐可用优惠");
        tvSellModeName = findViewById(R.id.tvSellModeName);
        tvSellModeName.setText("小食和商品推荐");
        llLittleSell = findViewById(R.id.llLittleSell);
        llLittleSell.setVisibility(View.GONE);

        ivEditPhoneNum = findViewById(R.id.ivEditPhoneNum);
        etPhoneNum = findViewById(R.id.etPhoneNum);
        rlActivity = findViewById(R.id.rlActivity);
        tvActivityCannotRefundTag = findViewById(R.id.tvActivityCannotRefundTag);
        tvActivityCannotRefundTag.setVisibility(View.GONE);
        tvActivityUseableNum = findViewById(R.id.tvActivityUseableNum);
        rlCoupon = findViewById(R.id.rlCoupon);
        tvCouponRecommendName = findViewById(R.id.tvCouponRecommendName);
        tvCouponUseableNum = findViewById(R.id.tvCouponUseableNum);
        llOrderPhoneInfo = findViewById(R.id.llOrderPhoneInfo);
        llOrderPhoneInfo.setVisibility(View.GONE);

        tvNeedPay = findViewById(R.id.tvNeedPay);
        tvPay = findViewById(R.id.tvPay);
        tvDetail = findViewById(R.id.tvDetail);

        lvOrder = findViewById(R.id.lvOrder);

        tvControlSellShowNum = findViewById(R.id.tvControlSellShowNum);
        tvControlSellShowNum.setVisibility(View.GONE);
        tvControlSellShowNum.setOnClickListener(this);

        ivOrderDetailUserKnow = findViewById(R.id.ivOrderDetailUserKnow);
        loadingUserKnow = findViewById(R.id.loadingUserKnow);
        tvLoadingErrorUserKnow = findViewById(R.id.tvLoadingErrorUserKnow);

        // 预购倒计时
        countDownTimer = new CountDownTimerUtil(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    String min_str = totalTime / 60000 + "";

                    String sec_str = totalTime % 60000 / 1000 + "";

                    if (Integer.parseInt(sec_str) < 10) {
                        sec_str = "0" + sec_str;
                    }
                    totalTime = totalTime - 1000;
                    tvCountDown.setText(min_str + ":" + sec_str);
                }
            }

            @Override
            public void onFinish() {
                // At zero the seat lock is marked as gone and the timeout dialog opens. Both
                // callbacks skip their work once the activity is finishing.
                if (!isFinishing()) {
                    isLockSeat = false;
                    tvCountDown.setText("00:00");
                    showTimeOutDialog();
                }
            }
        };

        goodsParamsList = new ArrayList<>();

        mChooseSellData = new ArrayList<>();
        // Inline snack list bound to mChooseSellData with this activity as callback, so quantity
        // changes arrive in notifyChange.
        adapter = new LittleSellOrderAdapter(OrderActivity.this, mChooseSellData);
        adapter.setUserControl(false);
        adapter.setType(1);
        adapter.setCallback(this);
        lvOrder.setAdapter(adapter);

        mSellData = new ArrayList<>();
        mMoreSellData = new ArrayList<>();
        // The popup list starts on mSellData but is switched to the deep copy mMoreSellData each
        // time the popup opens; its changes arrive in notifyChangeMoreSell.
        adapterMoreSell = new LittleSellOrderAdapter(OrderActivity.this, mSellData);
        adapterMoreSell.setType(3);
        adapterMoreSell.setCallback(this);
        lvMoreSell.setAdapter(adapterMoreSell);


        rlActivity.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvMoreSell.setOnClickListener(this);
        tvConfirmBuy.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivEditPhoneNum.setOnClickListener(this);
        mErrorView.showLoading();

    }

    /**
     * 加载订单须知图片
     */
    private void loadDetailPic() {
        // Fetches the type "1" picture for the order notice. The area has three states (loading,
        // image and error text), and each branch leaves exactly one of them visible. An empty
        // address counts as an error.
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络链接，请检查网络连接后重试...");
            ivOrderDetailUserKnow.setVisibility(View.GONE);
            loadingUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            return;
        }
        loadingUserKnow.setVisibility(View.VISIBLE);
        ivOrderDetailUserKnow.setVisibility(View.GONE);
        tvLoadingErrorUserKnow.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        apiRequest.getPicture(cinemaCode_orderdetail, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                ivOrderDetailUserKnow.setVisibility(View.GONE);
                loadingUserKnow.setVisibility(View.GONE);
                tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(APIResult<String> httpResult) throws Exception {
                if (!TextUtils.isEmpty(httpResult.getData())) {
                    ivOrderDetailUserKnow.setVisibility(View.VISIBLE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.GONE);
                    GlideUtil.getInstance().loadImage(OrderActivity.this, ivOrderDetailUserKnow,
                            TextUtils.isEmpty(httpResult.getData()) ? "" : httpResult.getData(), false);
                } else {
                    ivOrderDetailUserKnow.setVisibility(View.GONE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
                }
            }
        }, map);
    }


    private void loadData() {
        // Content and the bottom bar stay hidden until the order detail returns. The refresh
        // action of mErrorView comes back through onClick.
        rlBottom.setVisibility(View.GONE);
        ivShadow.setVisibility(View.GONE);
        scOrder.setVisibility(View.GONE);
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
        } else {
            queryOrderDetail();
        }
    }

    private void queryOrderDetail() {
        // Both callbacks close the loading dialog opened here before showing the page or filling
        // the error view.
        showLoading("加载中");
        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode_orderdetail);
        params.setCinema(cinemaCode_orderdetail);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        apiRequest.queryOrderDetail(cinemaCode_orderdetail, new UIHandler<DaDiOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiOrderDetailModel> result) {
                cancelLoading();
                rlBottom.setVisibility(View.GONE);
                ivShadow.setVisibility(View.GONE);
                scOrder.setVisibility(View.GONE);
                // A failed detail request keeps all content hidden and shows the server's message
                // in the page error view.
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiOrderDetailModel> httpResult) throws Exception {
                handleOrderDetailSuccessBack(httpResult);

            }
        }, params);
    }

    private void handleOrderDetailSuccessBack(APIResult<DaDiOrderDetailModel> httpResult) {
        // The response is the only source for the countdown and header fields. A null body shows
        // the no-data view and skips the first price calculation.
        orderDetailData = httpResult.getData();
        Log.i("orderdetail", "handleOrderDetailSuccessBack: " + new Gson().toJson(orderDetailData));
        cancelLoading();
        if (orderDetailData != null) {
            loadDetailPic();
            order_cinemaId = orderDetailData.getCinemaUid();
            rlBottom.setVisibility(View.VISIBLE);
            ivShadow.setVisibility(View.VISIBLE);
            scOrder.setVisibility(View.VISIBLE);


            //倒计时
            long serviceCurrTime = HeartUtil.getServiceCurrTime();
            // The lock time is compared with HeartUtil's server clock, not the device clock.
            // Example: autoUnlockTime 1000600000 and server time 1000000000 give totalTime 600000,
            // so the label starts at "10:00". If the lock time has already passed, the timeout
            // dialog opens at once.
            if (orderDetailData.getAutoUnlockTime() > serviceCurrTime) {
                totalTime = orderDetailData.getAutoUnlockTime() - serviceCurrTime;
                countDownTimer.setCountdownInterval(1000);
                countDownTimer.setMillisInFuture(totalTime);
                countDownTimer.start();
            } else {
                showTimeOutDialog();
            }

            llSubfieldTip.setVisibility(orderDetailData.getSubAreaFlag() > 1 ? View.VISIBLE : View.GONE);
            // Only the first ticket VO is read for film, hall and show times, so the list must
            // hold at least one entry.
            DaDiAppOrderTicketVOs ticketVOs = orderDetailData.getOrderMovieTicketVOList().get(0);
            tvDimel.setVisibility(TextUtils.isEmpty(ticketVOs.getDisVersion()) ? View.GONE : View.VISIBLE);
            tvDimel.setText(TextUtils.isEmpty(ticketVOs.getDisVersion()) ? "" : ticketVOs.getDisVersion());
            tvFilmType.setVisibility(TextUtils.isEmpty(ticketVOs.getMovieDescLanguage()) ? View.GONE : View.VISIBLE);
            tvFilmType.setText(TextUtils.isEmpty(ticketVOs.getMovieDescLanguage()) ? "" : ticketVOs.getMovieDescLanguage());
            tvFilmName.setText(TextUtils.isEmpty(ticketVOs.getMovieName()) ? "" : ticketVOs.getMovieName());
            tvSessionDate.setText(DateTools.getTimeShowOrderNew(DateTools.toDate(ticketVOs.getShowTime())));
            tvSessionTime.setText(DateTools.parserTimeLongToHM(DateTools.toDate(ticketVOs.getShowTime()))
                    + "-" +
                    DateTools.parserTimeLongToHM(DateTools.toDate(ticketVOs.getShowTimeEnd())));
            tvCinema.setText(TextUtils.isEmpty(orderDetailData.getCinemaName()) ? "" : orderDetailData.getCinemaName());
            tvHall.setText(TextUtils.isEmpty(ticketVOs.getHallName()) ? "" : ticketVOs.getHallName());
            // The ticket count comes from the seat array, not from the ticket VO list.
            tickeyNum = orderDetailData.getSeatArray() != null ? orderDetailData.getSeatArray().size() : 0;
            tvTicketNum.setText(tickeyNum + "张");
            // The plan tip is hidden for plan type "1" or when there is no type name to show.
            if (TextUtils.equals(ticketVOs.getPlanType(), "1") || TextUtils.isEmpty(ticketVOs.getPlanTypeName())) {
                rlSessionTips.setVisibility(View.GONE);
            } else {
                rlSessionTips.setVisibility(View.VISIBLE);
                tvSessionTips.setText(ticketVOs.getPlanTypeName());
            }

            mErrorView.showContent();

            // The first calculation runs only after orderDetailData is set, because priceCalculate
            // reads its bill and cinema codes.
            priceCalculate(true, false);
        } else {
            rlBottom.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
            scOrder.setVisibility(View.GONE);
            mErrorView.showNoData("暂无数据，请稍后再试", 1);
        }
    }

    /**
     * Remembers the last calculation's isFirst flag. Together with isSellChange it lets the price
     * area's refresh button retry the same kind of request.
     */
    private boolean errorIsfist = false;

    /**
     * Asks the server for prices. firstPriceCalculateFlag is 1 for the first call and for snack
     * changes, and then the server chooses the price mode and coupons. Otherwise the user's
     * choices in orderParams are sent. Every call sends the current snack quantities, and the
     * result replaces daDiPriceCalculateData before handleSuccPageInfo redraws the page.
     */
    private void priceCalculate(final boolean isFirst, boolean isSellChange) {//计算价格
        this.isSellChange = isSellChange;
        this.errorIsfist = isFirst;
        if (!isNetworkAvailable()) {
            handleErrorPageInfo("无网络，请检查网络连接后重试", isFirst);
        } else {
            final CalculateParam params = new CalculateParam();
            int sellNeedFirst = isFirst || isSellChange ? 1 : 0;
            params.setFirstPriceCalculateFlag(sellNeedFirst);
            params.setBillCode(orderDetailData.getBillCode());
            params.setCinemaCode(orderDetailData.getCinemaCode());
            params.setCinemaUid(orderDetailData.getCinemaUid());
            params.setUnifiedCode(orderDetailData.getCinemaCode());

            // Only user-driven price or coupon changes send an activity key, a card number and
            // coupon codes.
            if (!isFirst && !isSellChange) {
                showLoading("信息加载中...");
                if (orderParams != null) {
                    DaDiEquityModel mdatachoose = orderParams.getSelectedEquity();
                    Log.i("mdatachoose", "priceCalculate0: " + new Gson().toJson(mdatachoose));
                    // With no selected mode, the default price is requested. For cinemas matched
                    // by isDadiCimerMedia, the key of a priceType "2" entry from the previous
                    // result is used; the loop has no break, so the last match wins. Other cinemas
                    // send "0". No card number is sent.
                    if (mdatachoose != null || normalDefaultPrice != null) {
                        if (mdatachoose == null) {
                            if (CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail)) {
                                if (daDiPriceCalculateData != null && daDiPriceCalculateData.getOrderPriceVos() != null && daDiPriceCalculateData.getOrderPriceVos().size() > 0) {

                                    for (int i = 0; i < daDiPriceCalculateData.getOrderPriceVos().size(); i++) {
                                        if (daDiPriceCalculateData.getOrderPriceVos().get(i).getPriceType().equals("2")) {
                                            params.setActivityKey(daDiPriceCalculateData.getOrderPriceVos().get(i).getActivityKey());
                                        }
                                    }


                                }
                            } else {
                                params.setActivityKey("0");
                            }

                            params.setCardNum("");

                        } else {
                            Log.i("chooseItem", "priceCalculate: " + new Gson().toJson(mdatachoose) + "..." + mdatachoose.isChoosed());
                            // A ticked mode sends its own key and card number.
                            if (mdatachoose.isChoosed()) {
                                Log.i("choose", "priceCalculate: " + mdatachoose.isChoosed());
                                params.setActivityKey(mdatachoose.getActivityKey());
                                params.setCardNum(mdatachoose.getCardNum());

                            } else {
                                // For an unticked selected mode at cinemas matched by
                                // isDadiCimerMedia, key "0" is replaced by the previous result's
                                // priceType "2" key with no card, and any other key is sent with
                                // its card number. Other cinemas send the key with an empty card
                                // number.
                                if (CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail)) {
                                    Log.i("selectimssssss", "priceCalculate: " + new Gson().toJson(mdatachoose) + ".." + mdatachoose.getActivityKey());
                                    if (TextUtils.equals(mdatachoose.getActivityKey(), "0")) {
                                        if (daDiPriceCalculateData.getOrderPriceVos() != null && daDiPriceCalculateData.getOrderPriceVos().size() > 0) {
                                            for (int i = 0; i < daDiPriceCalculateData.getOrderPriceVos().size(); i++) {
                                                if (daDiPriceCalculateData.getOrderPriceVos().get(i).getPriceType().equals("2")) {
                                                    params.setActivityKey(daDiPriceCalculateData.getOrderPriceVos().get(i).getActivityKey());
                                                    params.setCardNum("");
                                                }
                                            }
                                        }

                                    } else {
                                        params.setActivityKey(mdatachoose.getActivityKey());
                                        params.setCardNum(mdatachoose.getCardNum());
                                    }
                                } else {
                                    params.setActivityKey(mdatachoose.getActivityKey());
                                    params.setCardNum("");
                                }

                            }
                        }
                    }
                }
                // Coupon codes are joined with commas, e.g. codes A and B become "A,B". An empty
                // selection list sends an empty string.
                if (orderParams.getSelectedCoupon() != null) {
                    StringBuilder tickCode = new StringBuilder();
                    for (DaDiCouponModel item : orderParams.getSelectedCoupon()) {
                        tickCode.append(item.getCode()).append(",");
                    }
                    // 去掉末尾的逗号
                    if (tickCode.length() > 0) {
                        tickCode.setLength(tickCode.length() - 1);
                    }
                    params.setTicketCodes(tickCode.toString());
                }
            }

            // Each kind of call shows its own progress: a dialog for price or coupon changes and
            // for snack changes, and the inline loading view for the first call.
            if (!isFirst && isSellChange) {
                showLoading("正在为您推荐可用优惠");
            }

            if (isFirst) {
                orderErrorView.showLoading("正在为您推荐可用优惠");
            }

            List<OrderGoodsDto> goodDtos = new ArrayList<>();

            // Only inline items with a positive quantity are sent, and goods is left unset when
            // none qualify.
            if (mChooseSellData != null && mChooseSellData.size() > 0) {
                for (int i = 0; i < mChooseSellData.size(); i++) {
                    if (mChooseSellData.get(i).getSellNum() > 0) {
                        OrderGoodsDto item = new OrderGoodsDto();
                        item.setCode(mChooseSellData.get(i).getCode());
                        item.setAmount(mChooseSellData.get(i).getSellNum());
                        goodDtos.add(item);
                    }
                }
            }

            if (goodDtos.size() > 0) {
                params.setGoods(goodDtos);
            }
            Log.i("mDataCoupon", "priceCalculate: " + new Gson().toJson(params));
            apiRequest.newPriceCalculate(orderDetailData.getCinemaCode(), new UIHandler<DaDiPriceCalculateData>() {
                @Override
                public void onError(APIResult<DaDiPriceCalculateData> result) {
                    // A failed calculation clears the stored result, so later handlers see no
                    // prices.
                    daDiPriceCalculateData = null;
                    handleErrorPageInfo(result.getResponseMsg(), isFirst);
                }

                @Override
                public void onSuccess(APIResult<DaDiPriceCalculateData> httpResult) throws Exception {
                    daDiPriceCalculateData = httpResult.getData();
                    Log.i("bobozais", "onSuccess: " + new Gson().toJson(daDiPriceCalculateData));
                    if (daDiPriceCalculateData != null) {
                        // The snack list is requested only after the first successful calculation.
                        // Later calculations keep the list and update its card prices in
                        // handleSuccPageInfo.
                        if (isFirst) {
                            getLittleSell(isFirst);
                        }

                        handleSuccPageInfo(isFirst);

                    } else {
                        handleErrorPageInfo(httpResult.getResponseMsg(), isFirst);
                    }
                }
            }, params);
        }
    }

    /**
     * Resets the price-dependent controls to their empty state: no activity options, the coupon
     * row still clickable, the more-snacks link off, the total shown as "¥--", and detail and pay
     * disabled. It runs at start and on every calculation error, so paying needs a fresh
     * successful calculation.
     */
    private void initViewButton() {
        tvActivityCannotRefundTag.setVisibility(View.GONE);
        tvActivityUseableNum.setVisibility(View.VISIBLE);
        tvActivityUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvActivityUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvActivityUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
        tvActivityUseableNum.setText("暂无可用");
        rlActivity.setEnabled(false);
        rlActivity.setClickable(false);

        tvActivityUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponRecommendName.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
        tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvCouponUseableNum.setText("暂无可用");
        rlCoupon.setEnabled(true);
        rlCoupon.setClickable(true);

        tvMoreSell.setText("");
        tvMoreSell.setEnabled(false);
        tvMoreSell.setClickable(false);

        tvNeedPay.setText("¥--");
        tvDetail.setEnabled(false);
        tvDetail.setClickable(false);

        tvPay.setTextColor(getResources().getColor(R.color.white_50));
        tvPay.setEnabled(false);
        tvPay.setClickable(false);
    }

    private ImageView ivClose;
    private OrderSeatInfoAdapterNew seatInfoAdapter;
    private ImageView ivShadowPriceInfo;

    private void handleErrorPageInfo(String responseMsg, boolean isFirst) {
        cancelLoading();
        initViewButton();

        // The price area and the snack area show the same message, with a default text when the
        // server sends none.
        responseMsg = TextUtils.isEmpty(responseMsg) ? "网络请求超时，请稍后重试" : responseMsg;
        gvSeatInfo.setVisibility(View.GONE);
        orderErrorView.setVisibility(View.VISIBLE);
        orderErrorView.showError(responseMsg);

        lvOrder.setVisibility(View.GONE);
        sellErrorView.setVisibility(View.VISIBLE);
        sellErrorView.showError(responseMsg);
    }

    private void handleSuccPageInfo(boolean isFirst) {
        // Shows the seat grid and redraws everything from daDiPriceCalculateData. cancelLoading
        // runs at the end only on success; the error branch closes loading through
        // handleErrorPageInfo.
        gvSeatInfo.setVisibility(View.VISIBLE);
        orderErrorView.setVisibility(View.GONE);

        //优惠券是否推荐使用
        tvCouponRecommendName.setVisibility(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ?
                View.GONE : View.VISIBLE);
        tvCouponRecommendName.setText((TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher())
                || TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher())) ?
                ""
                : daDiPriceCalculateData.getRecommendVoucher());


        if (daDiPriceCalculateData.getTickets() != null) {
            // Grid columns follow the ticket count: 1 ticket gives 1 column, 2 to 4 give 2, and 5
            // or more give 3. An empty list falls to 2.
            int ticketNum = 1;
            if (daDiPriceCalculateData.getTickets().size() == 1) {
                ticketNum = 1;
            } else if (daDiPriceCalculateData.getTickets().size() > 4) {
                ticketNum = 3;
            } else {
                ticketNum = 2;
            }
            gvSeatInfo.setNumColumns(ticketNum);
            seatInfoAdapter.notifyRefresh(daDiPriceCalculateData.getTickets());

        }
        //底价
        List<DaDiEquityModel> mDatae = daDiPriceCalculateData.getOrderPriceVos();
        boolean isErrorC = false;
        // Sorts the returned price modes. The DEFAULT entry becomes normalDefaultPrice, other
        // typed entries fill equityListData, and entries with no type are dropped. The entry
        // flagged isDefult 1 becomes currPriceModel (the last one wins) and the selected mode,
        // with null standing for DEFAULT. If none is flagged, currPriceModel keeps its earlier
        // value, or falls back to the default when it was null.
        if (mDatae != null && mDatae.size() > 0) {
            equityListData.clear();
            for (int i = 0; i < mDatae.size(); i++) {
                if (TextUtils.equals("DEFAULT", mDatae.get(i).getActivityType())) {       //默认价格
                    normalDefaultPrice = mDatae.get(i);
                } else if (!TextUtils.isEmpty(mDatae.get(i).getActivityType())) {       //其他活动价格
                    equityListData.add(mDatae.get(i));
                }
                Log.i("items", "handleSuccPageInfo: " + new Gson().toJson(mDatae.get(i)));
                if (mDatae.get(i).getIsDefult() == 1) {
                    currPriceModel = mDatae.get(i);
                    orderParams.setSelectedEquity(TextUtils.equals("DEFAULT", mDatae.get(i).getActivityType()) ? null : mDatae.get(i));
                }
            }
            if (currPriceModel == null) {
                currPriceModel = normalDefaultPrice;
            }
            isErrorC = false;

        } else {
            isErrorC = true;
        }
        // A response with no price modes is treated as a failure, because later code reads
        // currPriceModel.
        if (isErrorC) {
            handleErrorPageInfo("未获取到价格信息，请刷新", isFirst);
        } else {
            tvCouponUseableNumDot.setVisibility(View.GONE);
            tvCouponUseableNum.setVisibility(View.VISIBLE);
            //优惠券
            List<DaDiCouponModel> listCoupon = daDiPriceCalculateData.getVouchers();
            // Coupon state is rebuilt from each response. The old selection is dropped, every
            // returned coupon is listed with canUse copied from usable, and coupons the server
            // marked as used become the new selection.
            orderParams.setSelectedCoupon(null);
            mDataCoupon.clear();
            chooseConponMap.clear();
            if (listCoupon != null && listCoupon.size() > 0) {
                for (int i = 0; i < listCoupon.size(); i++) {
                    listCoupon.get(i).setCanUse(listCoupon.get(i).getUsable());
                    mDataCoupon.add(listCoupon.get(i));
                }

                List<DaDiCouponModel> mDatae1 = new ArrayList<>();
                for (int i = 0; i < listCoupon.size(); i++) {//处理默认选中
                    if (listCoupon.get(i).getUsed() != null && listCoupon.get(i).getUsed()) {
                        mDatae1.add(listCoupon.get(i));
                    }
                }
                Log.i("处理默认选中", "handleSuccPageInfo: " + new Gson().toJson(mDatae1));

                if (mDatae1 != null && mDatae1.size() > 0) {

                    rlCoupon.setEnabled(true);
                    rlCoupon.setClickable(true);

                    orderParams.setSelectedCoupon(mDatae1);
                    for (DaDiCouponModel item : orderParams.getSelectedCoupon()) {
                        chooseConponMap.put(item.getCode(), item);
                    }
                    currChooseCoupon = mDatae1.get(0);
                    adapterCoupon.setTicketTotalNum(tickeyNum);
                    tvCouponUseableNumDot.setVisibility(View.GONE);
                    tvCouponUseableNum.setVisibility(View.VISIBLE);

                    tvCouponUseableNumDot.setText("" + orderParams.getSelectedCoupon().size());
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    // Amounts are truncated to whole cents before formatting: 12.345 times 100 is
                    // 1234.5, longValue gives 1234, and 1234 / 100f is 12.34.
                    tvCouponUseableNum.setText("减" + StringUtils.saveTwonum(daDiPriceCalculateData.getVoucherPrice().multiply(new BigDecimal(100)).longValue() / 100f) + "元");
                } else if (mDataCoupon.size() > 0) {
                    rlCoupon.setEnabled(true);
                    rlCoupon.setClickable(true);
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("查看优惠券");
                    // With coupons listed but none pre-selected, the type history used by
                    // isSeamType is reset and the list is redrawn with an empty map.
                    preChooseCoupon = null;
                    adapterCoupon.setTicketTotalNum(tickeyNum);
                    adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);


                } else {
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("暂无可用");
                }
            } else {
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvCouponUseableNum.setText("暂无可用");
            }

            // The refund-restriction tag appears when the current mode has isRefund 0.
            tvActivityCannotRefundTag.setVisibility(currPriceModel.getIsRefund() == 0 ? View.VISIBLE : View.GONE);
            Log.i("currpriceModel", "handleSuccPageInfo: " + new Gson().toJson(currPriceModel) + "...." + new Gson().toJson(equityListData));
            // While the default mode is in use, the activity row shows how many other modes exist;
            // once a non-default mode is applied, it shows the activity saving.
            if (TextUtils.equals("DEFAULT", currPriceModel.getActivityType())) {
                tvActivityUseableNumDot.setVisibility(View.GONE);
                tvActivityUseableNum.setVisibility(View.VISIBLE);
                tvActivityUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvActivityUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                if (equityListData.size() > 0) {
                    tvActivityUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvActivityUseableNum.setText(equityListData.size() + "个可用");
                } else {
                    tvActivityUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
                    tvActivityUseableNum.setText("暂无可用");
                }
            } else {
                tvActivityUseableNumDot.setVisibility(View.GONE);
                tvActivityUseableNum.setVisibility(View.VISIBLE);
                tvActivityUseableNumDot.setText("1");
                tvActivityUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvActivityUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvActivityUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvActivityUseableNum.setText("减" + StringUtils.saveTwonum(daDiPriceCalculateData.getActivityPrice().multiply(new BigDecimal(100)).longValue() / 100f) + "元");
            }

            // The span starts after the ¥ sign, so only the number is enlarged: "¥39.90" keeps ¥
            // at normal size and draws 39.90 at 1.75 times.
            needPay = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            Spannable sp_zhifuTiao = new SpannableString(needPay);
            sp_zhifuTiao.setSpan(new RelativeSizeSpan(1.75f), needPay.indexOf("¥") + 1, needPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNeedPay.setText(sp_zhifuTiao);

            // The service-fee note appears only for a non-zero fee. Its text is fixed and does not
            // show the amount.
            if (daDiPriceCalculateData.getServiceFee() != null &&
                    (daDiPriceCalculateData.getServiceFee() != null &&
                            daDiPriceCalculateData.getServiceFee().compareTo(BigDecimal.ZERO) != 0)) {
                tvOrderServiceFee.setVisibility(View.VISIBLE);
                String serviceFeeStr = "（含服务费" + StringUtils.saveTwonum(daDiPriceCalculateData.getServiceFee().multiply(new BigDecimal(100)).longValue() / 100f) + "元）";
                tvOrderServiceFee.setText("(含服务费)");
            } else {
                tvOrderServiceFee.setVisibility(View.GONE);
            }
            String totalPrice = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            SpannableString sp = new SpannableString(totalPrice);
            sp.setSpan(new RelativeSizeSpan(1.5f), totalPrice.indexOf("¥") + 1, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOrderTotalPrice.setText(sp);

            String normalTicket = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getTicketOriginPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            SpannableString spNT = new SpannableString(normalTicket);
            spNT.setSpan(new RelativeSizeSpan(1.6f), normalTicket.indexOf("¥") + 1, normalTicket.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTicketNormalPrice.setText(spNT);

            String normalSell = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getGoodsOriginPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            SpannableString spNSell = new SpannableString(normalSell);
            spNSell.setSpan(new RelativeSizeSpan(1.6f), normalSell.indexOf("¥") + 1, normalSell.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSellNormalPrice.setText(spNSell);

            // The discount text starts with "¥-", so the enlarged part includes the minus sign.
            String discountPrice = "¥-" + StringUtils.saveTwonum(daDiPriceCalculateData.getTotalCouponPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            Spannable sp_zhifuTiao2 = new SpannableString(discountPrice);
            sp_zhifuTiao2.setSpan(new RelativeSizeSpan(1.6f), discountPrice.indexOf("¥") + 1, discountPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOrderDiscountPrice.setText(sp_zhifuTiao2);

            listPrice.clear();
            if (normalDefaultPrice != null && currPriceModel.getActivityKey() == normalDefaultPrice.getActivityKey() &&
                    daDiPriceCalculateData.getActivityPrice() != null && daDiPriceCalculateData.getActivityPrice().compareTo(BigDecimal.ZERO) > 0) {
                tvLowIssuePriceTag.setVisibility(View.VISIBLE);
            } else {
                tvLowIssuePriceTag.setVisibility(View.GONE);
            }
            // Ticket rows come first, then one row per goods item.
            if (daDiPriceCalculateData.getTickets() != null) {
                listPrice.addAll(daDiPriceCalculateData.getTickets());
            }
            if (daDiPriceCalculateData.getGoodsDetail() != null) {
                for (OrderGoodsVo item : daDiPriceCalculateData.getGoodsDetail()) {
                    PriceTicketVo vo = new PriceTicketVo();
                    vo.setSell(true);
                    vo.setOrderGoodsVo(item);
                    listPrice.add(vo);
                }
            }

            priceDetailAdapter.notifyRefresh(listPrice);

            // Success re-enables the controls that initViewButton or handleErrorPageInfo disabled.
            rlActivity.setEnabled(true);
            rlActivity.setClickable(true);
            tvDetail.setEnabled(true);
            tvDetail.setClickable(true);

            tvPay.setTextColor(getResources().getColor(R.color.white));
            tvPay.setEnabled(true);
            tvPay.setClickable(true);

            // More than two snacks enables the "全部(N)" link; for example, five items show "全部(5)".
            if (mSellData.size() > 2) {
                tvMoreSell.setText("全部(" + mSellData.size() + ")");
                tvMoreSell.setEnabled(true);
                tvMoreSell.setClickable(true);
            } else {
                tvMoreSell.setText("");
                tvMoreSell.setEnabled(false);
                tvMoreSell.setClickable(false);
            }

            if (mSellData.size() > 0) {
                lvOrder.setVisibility(View.VISIBLE);
                sellErrorView.setVisibility(View.GONE);
            }

            // Card prices from the calculation are copied to inline items with a matching code, in
            // cents: a balancePrice of 12.5 becomes 1250. A missing price becomes null, so
            // creatOrder leaves out the member fields for that item.
            if (daDiPriceCalculateData.getGoods() != null && daDiPriceCalculateData.getGoods().size() > 0) {
                if (mSellData.size() > 0) {
                    for (OrderGoodsVo item : daDiPriceCalculateData.getGoods()) {

                        for (DaDiSellModel item2 : mChooseSellData) {
                            if (TextUtils.equals(item.getCode(), item2.getCode())) {
                                if (item.getBalancePrice() != null) {
                                    item2.setCardPrice(item.getBalancePrice().multiply(new BigDecimal(100)).longValue());
                                } else {
                                    item2.setCardPrice(null);
                                }
                                break;
                            }

                        }
                    }

                    adapter.notifyRefresh(mChooseSellData);
                }
            }


            cancelLoading();
        }

    }

    private void showError() {
        cancelLoading();
        rlBottom.setVisibility(View.GONE);
        ivShadow.setVisibility(View.GONE);
        scOrder.setVisibility(View.GONE);
        mErrorView.showError("系统异常，请联系客服");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the countdown from the server clock on each return, since onPause cancels it.
        // Before the order loads there is nothing to restart.
        if (orderDetailData != null) {
            long serviceCurrTime = HeartUtil.getServiceCurrTime();
            if (orderDetailData.getAutoUnlockTime() > serviceCurrTime) {
                totalTime = orderDetailData.getAutoUnlockTime() - serviceCurrTime;
                countDownTimer.setCountdownInterval(1000);
                countDownTimer.setMillisInFuture(totalTime);
                countDownTimer.start();
            } else {
                isLockSeat = false;
                tvCountDown.setText("00:00");
                showTimeOutDialog();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is stopped while the page is paused. onResume rebuilds totalTime from the
        // server clock, so the display stays correct.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when the activity is started again.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The timer cancel and the EventBus unregister are wrapped so that a failure in either is
        // only printed and super.onDestroy still runs.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (countDownTimerButton != null) {
            countDownTimerButton = null;
        }

        super.onDestroy();
    }

    /**登录接收*/
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus event) {
        // A login event reloads the whole page from the order detail.
        if (event.isLogin()) {//登录状态
            loadData();
        }
    }

    private void getLittleSell(boolean isFirst) {
        Map<String, String> map = new HashMap<>();
        map.put("cinemaId", order_cinemaId + "");
        map.put("unifiedCode", cinemaCode_orderdetail + "");

        apiRequest.getLittleSell("", new UIHandler<DaDiDeliverySellModel>() {
            @Override
            public void onError(APIResult<DaDiDeliverySellModel> result) {
                llLittleSell.setVisibility(View.GONE);
                tvMoreSell.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiDeliverySellModel> httpResult) throws Exception {
                llLittleSell.setVisibility(View.VISIBLE);
                DaDiDeliverySellModel result = httpResult.getData();
                if (result != null) {
                    List<DaDiSellModel> mList = result.getCinemaGoods();
                    // Both lists are cleared before refilling, so a repeated first calculation
                    // does not duplicate items.
                    mSellData.clear();
                    mChooseSellData.clear();
                    if (mList != null && mList.size() > 0) {
                        for (DaDiSellModel model : mList) {
                            // Each snack takes its prices from its price list. priceType 1
                            // supplies the card price, its name and its rule group id; priceType 2
                            // supplies the normal price. Both come from balancePrice and are
                            // treated as cents in creatOrder.
                            if (model.getPrice() != null && model.getPrice().size() > 0) {
                                for (DaDiLittleSellPriceModel priceModel : model.getPrice()) {
                                    if (priceModel.getPriceType() == 1) {
                                        model.setCardPrice(priceModel.getBalancePrice());
                                        model.setPriceName(priceModel.getPriceName());
                                        model.setRuleGroupId(priceModel.getRuleGroupId());
                                    } else if (priceModel.getPriceType() == 2) {
                                        model.setNormalPrice(priceModel.getBalancePrice());
                                    }
                                }
                            }

                            mSellData.add(model);
                        }
                        // With more than two snacks, the inline list starts with the first two and
                        // the rest are reached through the popup; otherwise all are shown inline.
                        if (mSellData.size() > 2) {
                            tvMoreSell.setText("全部(" + mSellData.size() + ")");
                            tvMoreSell.setVisibility(View.VISIBLE);
                            mChooseSellData.add(mSellData.get(0));
                            mChooseSellData.add(mSellData.get(1));
                        } else {
                            tvMoreSell.setVisibility(View.GONE);
                            mChooseSellData.clear();
                            for (int i = 0; i < mSellData.size(); i++) {
                                mChooseSellData.add(mSellData.get(i));
                            }
                        }

                        adapter.notifyRefresh(mChooseSellData);
                        scOrder.getRefreshableView().scrollTo(0, 0);
                        // The more link is enabled only while the seat grid is visible, which
                        // happens only after a successful calculation, so a late snack response
                        // does not enable it over an error state.
                        if (gvSeatInfo.getVisibility() == View.VISIBLE) {
                            lvOrder.setVisibility(View.VISIBLE);
                            sellErrorView.setVisibility(View.GONE);
                            if (mSellData.size() > 2) {
                                tvMoreSell.setEnabled(true);
                                tvMoreSell.setClickable(true);
                            } else {
                                tvMoreSell.setEnabled(false);
                                tvMoreSell.setClickable(false);
                            }
                        }
                    } else {
                        llLittleSell.setVisibility(View.GONE);
                    }
                } else {
                    llLittleSell.setVisibility(View.GONE);
                }

            }
        }, map);
    }

    // 确认是否需要实名信息
    private void getIfNeedPersonInfo() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络连接后重试");
        } else if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.show("手机号不能为空");
        } else {
            showLoading("确认订单中...");
            // The whole phone string must match: "1", then one digit from 3 to 9, then exactly 9
            // digits, e.g. "13812345678" with 11 characters.
            Pattern pattern = Pattern.compile("^1[3-9]\\d{9}");
            Matcher matcher = pattern.matcher(etPhoneNum.getText().toString());
            boolean addressRight = matcher.matches();
            // A valid number first asks realBuy whether real-name details are required; a missing
            // response body counts as required.
            if (addressRight) {
                RealBuyParam entity = new RealBuyParam();
                entity.setBillCode(orderNo);
                entity.setCinemaUid(order_cinemaId);
                entity.setCinemaCode(cinemaCode_orderdetail);

                apiRequest.realBuy(cinemaCode_orderdetail, new UIHandler<RealBuyModel>() {
                    @Override
                    public void onError(APIResult<RealBuyModel> result) {
                        cancelLoading();
                        ToastUtil.show(TextUtils.isEmpty(result.getResponseMsg()) ? "" : result.getResponseMsg());
                    }

                    @Override
                    public void onSuccess(APIResult<RealBuyModel> httpResult) throws Exception {
                        // Whatever the answer, the loading dialog stays open until the next step
                        // either closes it or opens its own.
                        RealBuyModel data = httpResult.getData();
                        boolean isNeedPerInfo = true;
                        if (data != null) {
                            isNeedPerInfo = data.isReal();
                        } else {
                            isNeedPerInfo = true;
                        }
                        Log.i("bobozai", "onSuccess: " + isNeedPerInfo);

                        // When details are required, the name-auth web page opens with request
                        // code 7 and a cookie parameter built from the seats. dataSource is 1 for
                        // cinemas matched by isDadiCimerMedia and 2 otherwise. When they are not
                        // required, the order is confirmed directly.
                        if (isNeedPerInfo) {
                            //需要实名 否则 不需要实名

                            cancelLoading();
                            int comeFrom = 3;

                            UrlUtils.initCXUrlNew(comeFrom, cinemaCode_orderdetail);
                            int dataSource = !CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail) ?
                                    2 : 1;

                            UrlUtils.initCXUrlNew(comeFrom, cinemaCode_orderdetail);
                            IntentUtil.gotoWebViewNameAuth(OrderActivity.this, UrlUtils.URL_NAME_AUTH + "&selCinemacode=" + cinemaCode_orderdetail + "&dataSource=" + dataSource, 7, getCookieParam());
                        } else {
                            creatOrder();
                        }
                    }
                }, entity);
            } else {
                cancelLoading();
                ToastUtil.show("手机号格式不正确");
            }
        }
    }

    private void creatOrder() {

        // Repeats the network and phone checks because onActivityResult can call it directly. It
        // stops without a message when there is no calculation result.
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络连接后重试");
        } else if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.show("手机号不能为空");
        } else {

            Pattern pattern = Pattern.compile("^1[3-9]\\d{9}");
            Matcher matcher = pattern.matcher(etPhoneNum.getText().toString());
            boolean addressRight = matcher.matches();
            if (addressRight) {
                if(daDiPriceCalculateData == null){
                    return;
                }
                showLoading("确认订单中...");
                OrderConfirmParam entity = new OrderConfirmParam();
                entity.setCinemaCode(cinemaCode_orderdetail);
                // The expected amount is the calculated total truncated to cents: 45.678 becomes
                // 4567, and 45.67 is passed to saveTwonum.
                entity.setCheckPayAmount(StringUtils.saveTwonum(daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue() / 100f));
                entity.setPhoneNo(etPhoneNum.getText().toString());
                entity.setBillCode(orderNo);
                entity.setUnifiedCode(cinemaCode_orderdetail);

                List<String> mList = new ArrayList<>();
                if (orderParams.getSelectedCoupon() != null) {
                    for (DaDiCouponModel mModel : orderParams.getSelectedCoupon()) {
                        mList.add(mModel.getCode());
                    }
                }
                // The activity key is sent only when a non-default mode is selected, and it is
                // taken from currPriceModel.
                entity.setActivityKey(orderParams.getSelectedEquity() != null ? currPriceModel.getActivityKey() : "");
                entity.setTicketCodes(mList);
                goodsParamsList.clear();
                // Goods with a positive quantity are converted from cents to yuan. Member price,
                // activity code and name are added only when a card price exists; for example, a
                // card price of 1250 becomes 12.5.
                for (int i = 0; i < mChooseSellData.size(); i++) {
                    if (mChooseSellData.get(i).getSellNum() > 0) {
                        DaDiGoodsParamModel item = new DaDiGoodsParamModel();
                        item.setGoodsId(mChooseSellData.get(i).getId());
                        item.setGoodsCode(mChooseSellData.get(i).getCode());
                        item.setGoodsName(mChooseSellData.get(i).getName());
                        item.setMerKey(mChooseSellData.get(i).getCode());
                        item.setSaleNum(mChooseSellData.get(i).getSellNum());
                        item.setStandPrice(mChooseSellData.get(i).getNormalPrice()/100d);//将分转换成元
                        if (mChooseSellData.get(i).getCardPrice() != null) {
                            item.setMemberPrice(mChooseSellData.get(i).getCardPrice()/100d);
                            item.setActivityCode(mChooseSellData.get(i).getRuleGroupId());
                            item.setActivityName(mChooseSellData.get(i).getPriceName());
                        }
                        goodsParamsList.add(item);
                    }

                }


                entity.setMerGoodsAddList(goodsParamsList);
                apiRequest.confirmOrder(cinemaCode_orderdetail, new UIHandler<DaDiConfirmOrderBack>() {
                    @Override
                    public void onError(APIResult<DaDiConfirmOrderBack> result) {
                        cancelLoading();
                        String errorMsg = result.getResponseMsg();
                        errorMsg = TextUtils.isEmpty(errorMsg) ? "确认下单失败" : errorMsg;
                        showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(APIResult<DaDiConfirmOrderBack> httpResult) throws Exception {
                        cancelLoading();
                        mOrderConfirmData = httpResult.getData();
                        if (mOrderConfirmData != null) {

                            // The confirm response is filled with local data for the payment page:
                            // the payable amount, the cinema, an order body and type based on
                            // whether goods cost anything, the remaining lock time, and the
                            // current mode's stored-value card fields.
                            mOrderConfirmData.setAmount(mOrderConfirmData.getNotPayAmount());
                            mOrderConfirmData.setCinemaId(order_cinemaId);
                            if (daDiPriceCalculateData != null) {
                                mOrderConfirmData.setGoodBody(daDiPriceCalculateData.getGoodsRealPrice().multiply(new BigDecimal(100)).longValue() == 0 ? "影票购买" : "影票加卖品购买");
                                mOrderConfirmData.setOrderType(daDiPriceCalculateData.getGoodsRealPrice().multiply(new BigDecimal(100)).longValue() == 0 ? 0 : 2);
                            }
                            mOrderConfirmData.setTotalTime(orderDetailData.getAutoUnlockTime() - HeartUtil.getServiceCurrTime());
                            mOrderConfirmData.setUseStore(currPriceModel.getIsUsedPetCard() == 1);
                            mOrderConfirmData.setIsUsedPetCard(currPriceModel.getIsUsedPetCard());
                            mOrderConfirmData.setCardLevelCode(currPriceModel.getCardLevelCode());
                            mOrderConfirmData.setCardNum(currPriceModel.getCardNum());
                            if (daDiPriceCalculateData != null) {
                                mOrderConfirmData.setThisCardPay(daDiPriceCalculateData.getIsThisCardPay() == 1 ? true : false);
                            }
                            mOrderConfirmData.setCurrCinemaCode(cinemaCode_orderdetail);
                            Log.i("onsuccess", "onSuccess: " + new Gson().toJson(mOrderConfirmData) + "/////" + new Gson().toJson(currPriceModel));

                            // If the server's unpaid amount differs from the shown total in cents,
                            // the user is asked whether to continue. Example: a shown total of
                            // 39.90 is 3990 and the server returns 3890, so the dialog says 38.90
                            // yuan. Equal amounts go straight to payment with request code 6.
                            if (daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue() != mOrderConfirmData.getNotPayAmount()) {
                                String content = "订单金额有变动哦！根据最新报价，\n您需支付" + StringUtils.saveTwonum(mOrderConfirmData.getNotPayAmount() / 100f) + "元，是否继续下单？";
                                DialogUtil.showPriceChange(OrderActivity.this, content, "OrderActivity");
                            } else {
                                if (!TextUtils.isEmpty(currPriceModel.getCardType())) {
                                    mOrderConfirmData.setCardType(currPriceModel.getCardType());
                                }
                                IntentUtil.gotoOrderPay(OrderActivity.this, null, 6, mOrderConfirmData);
                            }
                        }

                    }
                }, entity);
            } else {
                ToastUtil.show("手机号格式不正确");
            }
        }
    }

    public void handleDifPrice() {
        // Closing here follows the back-button rules, so type 1 still asks before cancelling.
        closePage();
    }


    /**
     * 卖品重新修改过后 通知卖品列表 和预下单列表更新界面
     */
    @Override
    public void notifyChange() {
        // Totals the inline quantities, drops zero-quantity items once more than two are listed,
        // collapses the list when exactly two remain, and recalculates as a snack change. Example:
        // four items with quantities 1, 0, 2 and 0 leave two items, the toggle hides, and the
        // server recomputes with the new goods.
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum = totalNum + mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        getMChooseSellData();
        if(mChooseSellData.size() == 2){
            isShowMoreSell = false;
            tvControlSellShowNum.setText("点击展开");
            drawable = getResources().getDrawable(
                    R.mipmap.ic_order_sell_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvControlSellShowNum.setCompoundDrawables( drawable,null, null, null);
        }
        adapter.setUserControl(mChooseSellData.size() > 2 ? !isShowMoreSell : false);
        tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
        adapter.notifyRefresh(mChooseSellData);
        priceCalculate(false, true);
    }

    private void getMChooseSellData() {
        // Lists of two or fewer are not pruned, so the first two items stay visible even at zero.
        // Removal goes through the iterator to avoid ConcurrentModificationException.
        if (mChooseSellData.size() > 2) {
            Iterator<DaDiSellModel> iter = mChooseSellData.iterator();
            while (iter.hasNext()) {
                DaDiSellModel mModel = iter.next();
                if (mModel.getSellNum() == 0) {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public void notifyChangeMoreSell() {
        // Popup edits only update the popup's own total; prices are recalculated when the popup is
        // confirmed.
        totalNum = 0;
        for (int i = 0; i < mMoreSellData.size(); i++) {
            totalNum = totalNum + mMoreSellData.get(i).getSellNum();
        }
        adapterMoreSell.setTotalNum(totalNum);
        adapterMoreSell.notifyDataSetChanged();
    }

    /**
     * 加载实名信息
     */
    private NameAuthCookieParam getCookieParam() {
        // Built from the first ticket VO's plan id, with one viewer entry per calculated ticket
        // and a blank name and id. The seat text for row 5, column 8 reads "5排8座".
        NameAuthCookieParam param = new NameAuthCookieParam();
        param.setBillCode(orderNo);
        param.setCinemaUid(order_cinemaId);
        List<FilmViewerVo> mList = new ArrayList<>();
        String phone = LoginManager.getInstance().getUserEntity().getMobile();
        param.setPlanUid(orderDetailData.getOrderMovieTicketVOList().get(0).getPlanUid());
        param.setPhone(phone);
        param.setCinemaCode(cinemaCode_orderdetail);
        if (daDiPriceCalculateData.getTickets() != null && daDiPriceCalculateData.getTickets().size() > 0) {
            for (PriceTicketVo item : daDiPriceCalculateData.getTickets()) {
                FilmViewerVo model = new FilmViewerVo();
                model.setIdentityCard("");
                model.setViewerName("");
                model.setSeatCode(item.getSeatCode());
                model.setSeatInfo(item.getSeatRow() + "排" + item.getSeatCol() + "座");
                model.setSeatCol(item.getSeatCol());
                model.setSeatRow(item.getSeatRow());
                mList.add(model);
            }
        }
        param.setFilmViewerVoList(mList);
        return param;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 on request 20 goes straight to order confirmation.
        if (resultCode == 10 && requestCode == 20) {
            creatOrder();
        }
        //选择优惠券返回
        if (resultCode == RESULT_OK && requestCode == 10) {

            // On return from the coupon screen, cinemas matched by isDadiCimerMedia copy only the
            // coupon list, so the current mode stays. Other cinemas replace orderParams with the
            // returned object. Both cases then recalculate with the user's choices.
            if (CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail)) {
                DaDiOrderParams param1 = new DaDiOrderParams();
                param1 = (DaDiOrderParams) data.getSerializableExtra("orderParam");
                orderParams.setSelectedCoupon(param1.getSelectedCoupon());
                Log.i("result", "onActivityResult: " + new Gson().toJson(orderParams));
            } else {
                orderParams = (DaDiOrderParams) data.getSerializableExtra("orderParam");
            }


            priceCalculate(false, false);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到对应的支付界面
     */
    public void gotoOrderPay() {
        Log.i("datachoose1", "onSuccess: " + new Gson().toJson(equityListData));
        // Same final step as the equal-amount branch of creatOrder; it needs mOrderConfirmData
        // from a successful confirm.
        if (!TextUtils.isEmpty(currPriceModel.getCardType())) {
            mOrderConfirmData.setCardType(currPriceModel.getCardType());
        }
        IntentUtil.gotoOrderPay(OrderActivity.this, null, 6, mOrderConfirmData);
    }

    /**
     * Every branch is guarded by ClickUtil.isFastClick. Tracking runs at the end, except in the
     * activity branch's early return, which tracks before returning.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvRefresh:// 重新获取数据
                // Reloads the whole page; a logged-out user is sent to login instead.
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this,false);
                    }
                }
                break;

            case R.id.tvRefreshOrderLoading://加载下单失败的时候刷新
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        // Retries the last calculation with the same flags.
                        priceCalculate(errorIsfist, isSellChange);
                    } else {
                        IntentUtil.gotoLoginActivity(this,false);
                    }
                }
                break;
            case R.id.tvPay:// 确认下单
                if (!ClickUtil.isFastClick()) {
                UmengUtil.onEvent(OrderActivity.this, "orderSure_D");
                // The pay button is greyed out and disabled at once, and countDownTimerButton
                // re-enables it after two seconds whatever the request's outcome.
                tvPay.setTextColor(getResources().getColor(R.color.white_50));
                tvPay.setEnabled(false);
                tvPay.setClickable(false);
                countDownTimerButton.start();
                getIfNeedPersonInfo();
                }
                break;
            case R.id.tvConfirmBuy:
                if (!ClickUtil.isFastClick()) {
                    //处理数据
                    mPop.cancel();
                    // The popup copy replaces the full list. If cloning throws, mSellData keeps
                    // its earlier contents.
                    try {
                        mSellData = CloneUtils.deepClone(mMoreSellData);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    // With more than two items, the inline list is rebuilt from items with a
                    // positive quantity. An empty result is then refilled with the first two
                    // items, and a single item is paired with the first zero-quantity one, so at
                    // least two show. notifyChange then prunes and recalculates.
                    if (mSellData.size() > 2) {
                        mChooseSellData.clear();
                        for (DaDiSellModel item : mSellData) {
                            if (item.getSellNum() > 0) {
                                mChooseSellData.add(item);
                            }
                        }
                    }
                    adapter.setUserControl(mChooseSellData.size() > 2 ? !isShowMoreSell : false);
                    isShowMoreSell = false;
                    tvControlSellShowNum.setText("点击展开");
                    tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
                    drawable = getResources().getDrawable(
                            R.mipmap.ic_order_sell_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);

                    if (mChooseSellData.size() == 0) {
                        mChooseSellData.add(mSellData.get(0));
                        mChooseSellData.add(mSellData.get(1));
                    } else if (mChooseSellData.size() == 1) {
                        for (int i = 0; i < mSellData.size(); i++) {
                            if (mSellData.get(i).getSellNum() == 0) {
                                mChooseSellData.add(mSellData.get(i));
                                break;
                            }

                        }
                    }
                    adapter.notifyRefresh(mChooseSellData);
                    notifyChange();

                }

                break;
            case R.id.ivClose:
                if (!ClickUtil.isFastClick()) {
                    mPop.cancel();
                }

                break;
            case R.id.rlActivity:
                if (!ClickUtil.isFastClick()) {
                    if (mPop.isShow()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        // The price popup opens only when other modes exist and the row does not
                        // show "暂无可用". handlePriceChoose first syncs the ticks with the selected
                        // mode.
                        if (equityListData != null && equityListData.size() > 0 && !TextUtils.equals(tvActivityUseableNum.getText().toString(), "暂无可用")) {

                            handlePriceChoose();
                            Log.i("equityListData", "onClick: " + new Gson().toJson(equityListData));
                            mPop.showPopupWindowAnimationFromBottom(OrderActivity.this, viewChoosePrice, R.id.vb, R.id.ll);

                        }
                    }
                }

                break;
            case R.id.rlCoupon:
                if (!ClickUtil.isFastClick()) {
                    try {
                        // Gathers what the coupon screen needs: the map rebuilt from the current
                        // selection, the price id and type of the first entry flagged isDefult 1,
                        // and, for cinemas matched by isDadiCimerMedia, the popup's ticked mode
                        // and card when one is ticked. The screen opens with request code 10,
                        // handled in onActivityResult. Any exception, such as one from a missing
                        // calculation result, is printed and the screen does not open.
                        chooseConponMap.clear();

                        String priceId = "";
                        String priceType = "";
                        if (daDiPriceCalculateData.getOrderPriceVos() != null) {
                            for (int i = 0; i < daDiPriceCalculateData.getOrderPriceVos().size(); i++) {
                                if (daDiPriceCalculateData.getOrderPriceVos().get(i).getIsDefult() != 0) {
                                    if (daDiPriceCalculateData.getOrderPriceVos().get(i).getIsDefult() == 1) {//选中价格
                                        priceId = daDiPriceCalculateData.getOrderPriceVos().get(i).getPriceId() + "";
                                        priceType = daDiPriceCalculateData.getOrderPriceVos().get(i).getPriceType() + "";
                                        break;
                                    }
                                }
                            }
                        }

                        if (orderParams.getSelectedCoupon() != null && orderParams.getSelectedCoupon().size() > 0) {//处理默认选中
                            for (DaDiCouponModel item : orderParams.getSelectedCoupon()) {
                                chooseConponMap.put(item.getCode(), item);
                            }
                        }
                        Log.i("bobozai09", "onClick: " + new Gson().toJson(chooseConponMap));

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chooseConponMap", (Serializable) chooseConponMap);
                        bundle.putSerializable("currPriceModel", currPriceModel);
                        bundle.putSerializable("orderParams", orderParams);
                        bundle.putInt("comeForm", 1);
                        bundle.putInt("tickeyNum", tickeyNum);
                        bundle.putString("orderCode", orderNo);
                        bundle.putString("cinemaUid", order_cinemaId);
                        Log.i("cinema", "onClick: " + new Gson().toJson(cinema));
                        bundle.putString("cinemaCode_orderdetail", cinemaCode_orderdetail);

                        if (CimerMediaUtils.isDadiCimerMedia(cinemaCode_orderdetail)) {
                            if (mDataChoose != null) {
                                bundle.putString("priceId", mDataChoose.getPriceId());
                                bundle.putString("priceType", mDataChoose.getPriceType());
                                if (mDataChoose.isChoosed()) {
                                    cardNo = mDataChoose.getCardNum();
                                    activityCode = mDataChoose.getActivityKey();
                                    Log.i("mdatachoose", "onClick: " + new Gson().toJson(activityCode));
                                    bundle.putString("cardNo", cardNo);
                                    bundle.putString("priceId", mDataChoose.getPriceId());
                                    bundle.putString("priceType", mDataChoose.getPriceType());
                                } else {
                                    bundle.putString("cardNo", "");
                                    bundle.putString("priceId", priceId);
                                    bundle.putString("priceType", priceType);
                                }

                            } else {

                                bundle.putString("priceId", priceId);
                                bundle.putString("priceType", priceType);
                            }
                        }
                        toActivity(SelectCouponActivity.class, bundle, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tvMoreSell://更多小卖
                if (!ClickUtil.isFastClick()) {
                    try {
                        // The popup edits a deep copy of mSellData, so closing it with ivClose
                        // discards changes; only tvConfirmBuy copies them back.
                        if (!mPop.isShow()) {
                            mMoreSellData.clear();
                            mMoreSellData = CloneUtils.deepClone(mSellData);
                            adapterMoreSell.notifyRefresh(mMoreSellData);
                            notifyChangeMoreSell();
                            if (lvMoreSell.isStackFromBottom() == false) {
                                lvMoreSell.setStackFromBottom(true);
                            }
                            lvMoreSell.setStackFromBottom(false);

                            mPop.showPopupWindowAnimationFromBottom(OrderActivity.this, viewMoreSell, R.id.vb, R.id.ll);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tvDetail:
                if (!ClickUtil.isFastClick()) {

                    // Toggles the payment-detail popup and swaps the arrow icon drawn above the
                    // button.
                    if (isShowDetail) {

                        drawable = getResources().getDrawable(
                                R.mipmap.ic_detail_price);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        isShowDetail = false;

                        mPop.cancel();
                    } else {

                        drawable = getResources().getDrawable(
                                R.mipmap.ic_detail_price_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = true;
                        mPop.setCallBack(this);
                        // 点击查看优惠明细
                        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(OrderActivity.this, 10));

                        // The 10dp shadow sits under the list when the list is shorter than the
                        // screen height minus 165dp; otherwise it sits at the bottom of the popup.
                        if (lvPayDetail.getHeight() < DensityUtil.getScreenHeightPixels(OrderActivity.this) - DensityUtil.dipToPx(OrderActivity.this, 165)) {

                            pa.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lvPayDetail);
                            ivShadowPriceInfo.setLayoutParams(pa);
                        } else {
                            pa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            ivShadowPriceInfo.setLayoutParams(pa);
                        }

                        mPop.showPopupWindowAnimationFromViewOrder(OrderActivity.this, orderDetailInfoView, R.id.vb, R.id.ll, findViewById(R.id.rlBottom),
                                findViewById(R.id.main));
                    }

                    tvDetail.setCompoundDrawables( null,drawable, null, null);

                }


                break;
          case R.id.tvControlSellShowNum:
                if(!ClickUtil.isFastClick()){
                    // Toggles the expanded state: collapsing passes true to setUserControl and
                    // expanding passes false.
                    if (isShowMoreSell) {
                        drawable = getResources().getDrawable(
                                R.mipmap.ic_order_sell_open);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowMoreSell = false;
                        tvControlSellShowNum.setText("点击展开");
                        adapter.setUserControl(true);
                    } else {
                        adapter.setUserControl(false);
                        drawable = getResources().getDrawable(
                                R.mipmap.ic_order_sell_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvControlSellShowNum.setText("点击收起");

                        isShowMoreSell = true;
                    }

                    tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);

                    adapter.notifyRefresh(mChooseSellData);
                }


                break;
            case R.id.ivEditPhoneNum:
                if(!ClickUtil.isFastClick()){
                    // Posted so it runs after the current click. The offset is content height
                    // minus visible height minus current scroll: 2000 - 1200 - 300 = 500 scrolls
                    // to the bottom, and negative values become 0. The field is then enabled and
                    // focused with the keyboard open and the cursor at the end, and the pencil
                    // stays disabled until the next scroll.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (scOrder != null && llContent != null) {
                                int offset = llContent.getHeight() - scOrder.getRefreshableView().getMeasuredHeight() - currLocationY;

                                if (offset < 0) {
                                    offset = 0;
                                }
                                scOrder.getRefreshableView().scrollBy(0, offset);//滚动到底部
                                etPhoneNum.setEnabled(true);
                                etPhoneNum.setFocusable(true);
                                etPhoneNum.setFocusableInTouchMode(true);
                                etPhoneNum.requestFocus();
                                showImm();
                                if(!TextUtils.isEmpty(etPhoneNum.getText().toString())){
                                    etPhoneNum.setSelection(etPhoneNum.getText().toString().length());
                                }
                                ivEditPhoneNum.setClickable(false);
                                ivEditPhoneNum.setEnabled(false);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void closeImm() {
        // Hides the keyboard using the phone field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0);
    }

    /**
     * 影票券使用说明
     */
    private void loadConponPic() {
        // Requests the type "5" picture and shows it in a tip dialog; an error or an empty address
        // shows a toast instead.
        Map<String, String> map = new HashMap<>();
        map.put("type", "5");
        apiRequest.getPicture(cinemaCode_orderdetail, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                couponUseUrl = null;
                ToastUtil.show("暂未获取到影票券使用须知");
            }

            @Override
            public void onSuccess(APIResult<String> httpResult) throws Exception {
                couponUseUrl = httpResult.getData();
                if (!TextUtils.isEmpty(couponUseUrl)) {
                    DialogUtil.showTicketCouponTip(OrderActivity.this, couponUseUrl);
                } else {
                    ToastUtil.show("暂未获取到影票券使用须知");
                }
            }
        }, map);
    }

    @Override
    public void clickSellItem(DaDiSellModel mDatae) {

    }

    /**
     * 详情 点击去查看 隐藏pop动画
     */
    @Override
    public void clickBtn() {
        // Keeps isShowDetail in step when the detail popup is closed from inside, so the next
        // tvDetail tap opens it again.
        isShowDetail = false;
        mPop.cancel();
    }

    @Override
    public void doAnimation(final ImageView iv) {


    }

    /**
     * 初始优惠券列表
     */
    private void initCouponDialog() {
        // 优惠券
        viewChooseCoupon = View.inflate(OrderActivity.this, R.layout.popup_order_choose_coupon, null);
        // Builds the in-page coupon list. mDataCoupon and chooseConponMap are created here and
        // shared by reference with adapterCoupon, so notifyDataSetChanged shows map changes
        // directly.
        lvCoupon = viewChooseCoupon.findViewById(R.id.lvCoupon);
        tvUseCouponToKnow = viewChooseCoupon.findViewById(R.id.tvUseCouponToKnow);
        ivCloseCoupon = viewChooseCoupon.findViewById(R.id.ivCloseCoupon);
        tvConfirmUseCoupon = viewChooseCoupon.findViewById(R.id.tvConfirmUseCoupon);
        mDataCoupon = new ArrayList<>();
        chooseConponMap = new HashMap<>();
        adapterCoupon = new MyCouponStyleAdapter(OrderActivity.this, mDataCoupon, chooseConponMap);
        adapterCoupon.setTicketTotalNum(tickeyNum);
        lvCoupon.setAdapter(adapterCoupon);

        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A missing or empty list ignores the tap.
                if (mDataCoupon == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                } else {
                    if (mDataCoupon.size() == 0) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                }

                //选择了优惠
                currChooseCoupon = mDataCoupon.get(position);
                // A tapped coupon that is already selected is removed. Otherwise, with no previous
                // pick, it is added. A pick of the same kind as the previous one (1 and 3 count as
                // one kind) is added for types 1 and 3, but other types allow one, so a second
                // shows a toast. A pick of a different kind clears the map first. Example with two
                // seats: type 1, then type 3, keeps both; a third pick is refused by
                // addChooseCoupon; a type 7 then replaces both.
                if (mDataCoupon.get(position).isCanUse()) {
                    if (chooseConponMap.containsKey(mDataCoupon.get(position).getCode())) {
                        //点击取消
                        chooseConponMap.remove(mDataCoupon.get(position).getCode());
                    } else {
                        //点击选中
                        if (preChooseCoupon == null) {
                            addChooseCoupon(mDataCoupon.get(position), false);
                        } else {
                            if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                                //相同类型

                                if (chooseConponMap.size() > 0) {
                                    if (currChooseCoupon.getTypeId().intValue() == 1 || currChooseCoupon.getTypeId().intValue() == 3) {
                                        addChooseCoupon(mDataCoupon.get(position), false);
                                    } else {
                                        if (chooseConponMap.size() == 1) {
                                            String priceTypeStr = "";
                                            if (currChooseCoupon.getTypeId().intValue() == 2) {
                                                priceTypeStr = "抵扣券";
                                            } else if (currChooseCoupon.getTypeId().intValue() == 7) {
                                                priceTypeStr = "满减券";
                                            } else if (currChooseCoupon.getTypeId().intValue() == 8) {
                                                priceTypeStr = "折扣券";
                                            }

                                            showToast("一笔订单只能使用一张" + priceTypeStr);


                                        } else {
                                            addChooseCoupon(mDataCoupon.get(position), false);
                                        }
                                    }
                                } else {
                                    addChooseCoupon(mDataCoupon.get(position), false);
                                }
                            } else {
                                //不同类型
                                addChooseCoupon(mDataCoupon.get(position), true);
                            }
                        }

                    }
                }


                adapterCoupon.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });

        tvConfirmUseCoupon.setOnClickListener(couponClick);
        ivCloseCoupon.setOnClickListener(couponClick);
        tvUseCouponToKnow.setOnClickListener(couponClick);
    }


    View.OnClickListener couponClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvUseCouponToKnow:
                    if (!ClickUtil.isFastClick()) {//影票卷使用须知
                        loadConponPic();
                    }
                    break;
                case R.id.ivCloseCoupon:
                    if (!ClickUtil.isFastClick()) {
                        mPop.cancel();
                    }
                    break;

                case R.id.tvConfirmUseCoupon:

                    if (!ClickUtil.isFastClick()) {

                        // With nothing selected, an earlier tap sends an empty match that clears
                        // the coupons, and no tap at all shows a toast. A selection smaller than
                        // the seat count is refused; for example, 3 seats with 2 coupons.
                        if (chooseConponMap.size() == 0) {
                            if (currChooseCoupon == null) {
                                ToastUtil.show("你还未选择优惠券");
                            } else {
                                matchVoucher();
                            }
                        } else {
                            //确定
                            if (chooseConponMap.size() < tickeyNum && chooseConponMap.size() != 0) {
                                ToastUtil.show("所选优惠券数量不能少于购票数量");
                            } else {
                                matchVoucher();
                            }
                        }
                    }


                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void matchVoucher() {
        // couponType is "1" for types 1 and 3 and the type id otherwise, taken from the last
        // tapped coupon.
        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemaCode_orderdetail);
        param.setOrderNo(orderNo);
        param.setCouponType(currChooseCoupon.getTypeId().intValue() != 1 && currChooseCoupon.getTypeId().intValue() != 3 ? currChooseCoupon.getTypeId() + "" : "1");

        // Codes are comma-joined in the map's iteration order, which a HashMap does not fix.
        Iterator<Map.Entry<String, DaDiCouponModel>> it = chooseConponMap.entrySet().iterator();
        String couponCode = "";
        List<DaDiCouponModel> listCouponResult = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, DaDiCouponModel> item = it.next();
            DaDiCouponModel model = item.getValue();
            listCouponResult.add(model);
            couponCode = couponCode + (TextUtils.isEmpty(couponCode) ? "" : ",") + model.getCode();
        }

        // An empty selection clears the matched coupons stored on the current mode's movie coupon
        // prices and the selection itself, then recalculates without a server match.
        if (TextUtils.isEmpty(couponCode)) {//不使用优惠卷

            // 清除原先选中的优惠券
            if (currPriceModel.getMovieCouponPriceList() != null) {
                for (MovieCouponPriceVo item : currPriceModel.getMovieCouponPriceList()) {
                    item.setDaDiMatchConponModel(null);
                }
            }

            orderParams.setSelectedCoupon(null);
            priceCalculate(false, false);
            mPop.cancel();
            return;
        }
        param.setCode(couponCode);
        // Types 1 and 3 are matched against the default price; other types are matched against the
        // current mode, with its card level and card number.
        if (currChooseCoupon.getTypeId().intValue() == 1 || currChooseCoupon.getTypeId().intValue() == 3) {
            if (normalDefaultPrice != null) {
                param.setPriceId(normalDefaultPrice.getPriceId());
                param.setPriceType(normalDefaultPrice.getPriceType());
            }
        } else {
            if (currPriceModel != null) {
                param.setCardSchemesId(currPriceModel.getCardLevelCode());
                param.setCardNo(currPriceModel.getCardNum());

                param.setPriceId(currPriceModel.getPriceId());
                param.setPriceType(currPriceModel.getPriceType());
            }
        }

        apiRequest.matchVoucher(cinemaCode_orderdetail, new UIHandler<List<DaDiMatchConponModel>>() {
            @Override
            public void onError(APIResult<List<DaDiMatchConponModel>> result) {
                // Code "1060000" goes to login without a toast. Other errors show a message, and
                // the popup stays open either way.
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(OrderActivity.this,false);
                } else {
                    String errorMsg = result.getResponseMsg();
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "使用优惠券失败" : errorMsg;
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiMatchConponModel>> httpResult) throws Exception {
                // On success the popup closes. For types 1 and 3 the selected mode is also
                // dropped, so the next calculation uses the default price. The matched list then
                // becomes the selection.
                mPop.cancel();
                if (currChooseCoupon.getTypeId().intValue() == 1 || currChooseCoupon.getTypeId().intValue() == 3) {
                    orderParams.setSelectedEquity(null);
                }


                orderParams.setSelectedCoupon(listCouponResult);
                priceCalculate(false, false);

            }
        }, param);
    }

    /**
     * 判断优惠券是否是同一种类型（类型1和3视为同一类型）
     * @param preChooseCoupon  之前已经选中的优惠券
     * @param currChooseCoupon 现在选中的优惠券
     */
    private boolean isSeamType(DaDiCouponModel preChooseCoupon, DaDiCouponModel currChooseCoupon) {

        // When the ids differ, 1 and 3 still count as the same kind; any other pair of different
        // ids is a different kind.
        if (currChooseCoupon.getTypeId() == preChooseCoupon.getTypeId()) {
            return true;
        } else {
            if ((currChooseCoupon.getTypeId().intValue() == 1 || currChooseCoupon.getTypeId().intValue() == 3) &&
                    (preChooseCoupon.getTypeId().intValue() == 1 || preChooseCoupon.getTypeId().intValue() == 3)) {
                return true;
            } else {
                return false;
            }

        }

    }

    /**
     * 添加选中的优惠券
     */
    private void addChooseCoupon(DaDiCouponModel model, boolean isEmpty) {

        // When isEmpty is true, earlier picks are cleared first. The cap is the seat count, so
        // nothing is added when there are no seats. lastTotalNum is computed before the new coupon
        // is put, so it reflects only earlier picks.
        if (isEmpty) {
            chooseConponMap.clear();
        }

        if (chooseConponMap.size() < tickeyNum) {
            preChooseCoupon = model;
            model.setLastTotalNum(getNeetTicketNum());
            chooseConponMap.put(model.getCode(), model);
        } else {
            showToast("选优惠券数目不能超过选座数");
        }

    }

    private int getNeetTicketNum() {
        // Sums seatRule over selected coupons with typeId 2 and couponCategory 5; for example, two
        // such coupons with seatRule 2 and 1 give 3, and other coupons add nothing.
        int couponAmount = 0;
        Iterator<Map.Entry<String, DaDiCouponModel>> it = chooseConponMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DaDiCouponModel> item = it.next();
            DaDiCouponModel model = item.getValue();

            if (model.getTypeId().intValue() == 2 && model.getCouponCategory().intValue() == 5) {
                couponAmount = couponAmount + model.getSeatRule();
            }
        }
        return couponAmount;
    }

    /**
     * Ticked mode in the price popup, or null when confirm found nothing ticked. It is set on item
     * tap, on confirm and by handlePriceChoose, and the coupon row reads it for the price id and
     * type.
     */
    private DaDiEquityModel mDataChoose;
    private List<DaDiCouponModel> mDataCoupon;

    // 返回价格列表中选中的项
    public DaDiEquityModel getCardList() {
        // The last ticked entry wins. With none ticked, a fresh empty model is returned instead of
        // null, so callers check isChoosed.
        DaDiEquityModel mModel = new DaDiEquityModel();
        if (equityListData == null) return mModel;
        for (DaDiEquityModel mm : equityListData) {
            if (mm.isChoosed()) {
                mModel = mm;
            }
        }
        return mModel;
    }

    private void handlePriceChoose() {//价格列表
        // Ticks the entry whose key matches the selected mode and records its card number; with no
        // selected mode, every entry is unticked.
        if (equityListData.size() > 0) {
            if (orderParams != null) {
                mDataChoose = orderParams.getSelectedEquity();
            }
            if (mDataChoose != null) {
                for (DaDiEquityModel mDatas : equityListData) {
                    if (mDataChoose.getActivityKey() == mDatas.getActivityKey()) {
                        mDatas.setChoosed(true);
                        cardNo = mDatas.getCardNum();
                    } else {
                        mDatas.setChoosed(false);
                    }
                }
            } else {
                for (DaDiEquityModel mDatas : equityListData) {
                    mDatas.setChoosed(false);
                }
            }
        }
        adapterPrice.notifyRefresh(equityListData);
    }
    // 处理价格列表选中与否状态
    private void changeStatus(int position) {//处理选中状态
        // Without a default price, the list acts as a radio group and one entry stays ticked. With
        // a default price, tapping a ticked entry unticks it so nothing is ticked, which the
        // confirm handler treats as the default price. Tapping another entry ticks only that one.
        if (normalDefaultPrice == null) {
            for (int i = 0; i < equityListData.size(); i++) {
                if (position != i) {
                    equityListData.get(i).setChoosed(false);
                } else {
                    equityListData.get(i).setChoosed(true);
                }
            }
            adapterPrice.notifyRefresh(equityListData);
        } else {
            if (equityListData.get(position).isChoosed()) {
                equityListData.get(position).setChoosed(false);
            } else {
                for (int i = 0; i < equityListData.size(); i++) {
                    if (position != i) {
                        equityListData.get(i).setChoosed(false);
                    } else {
                        equityListData.get(i).setChoosed(true);
                    }
                }
            }
            adapterPrice.notifyRefresh(equityListData);

        }
    }

    public void showTimeOutDialog() {
        // The dialog is shown with the tag "OrderActivity".
        DialogUtil.showOneBtn(OrderActivity.this, "温馨提示", "支付已超时", "确定", "OrderActivity");
    }

    public void timeOutHandle(){

        // Type 1 returns to the home screen, type 2 finishes this page, and any other type does
        // nothing.
        if(type == 1){
            ActivityManager.getInstance().goBackToHome();
        }else if (type == 2){
            finish();
        }
    }

}
