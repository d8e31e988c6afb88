/*
 * Drives the confirm-order screen for a cinema order whose seats are already locked: it loads the
 * order detail, shows film, session and seat data, and counts down the lock time from server time.
 * The user can pick one equity (card or activity price) and a set of coupons, each in its own
 * bottom popup, and can add snack goods. Picks made in a popup stay in equityListData or
 * chooseConponMap until confirmed; only then are they copied into orderParams, which
 * priceCalculate reads when it builds a recalculation request. The latest price result,
 * daDiPriceCalculateData, fills the price rows and the detail popup, and creatOrder sends it.
 * onCreate must build the views, then the button defaults, then both popups, before data is
 * loaded, because each later step uses views and lists made by the earlier ones.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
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
import com.lorvalio.model.entity.my.DaDiCouponModel;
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
import com.lorvalio.view.DinProEditText;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.MyGridView;
import com.lorvalio.view.OrderLoadingView;
import com.lorvalio.view.SimulateListView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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
 * Also serves as the click listener for its own views, as the goods adapters' callback
 * (IClickSell) and as the price-detail popup's callback (IClickOrderDetailInfo), so one activity
 * instance receives all of these events.
 */
public class OrderActivityCopy extends BaseActivity implements View.OnClickListener, IClickSell, IClickOrderDetailInfo {

    private TextView tvFilmType;
    private TextView tvFilmName;
    private DinProTextView tvSessionDate;
    private DinProTextView tvSessionTime;
    private TextView tvCinema;
    private TextView tvHall;
    private DinProTextView tvTicketNum;
    private MyGridView gvSeatInfo;
    private TextView tvActivityCannotRefundTag;
    private DinProTextView tvActivityUseableNum;
    private TextView tvActivityUseableNumDot;
    private DinProTextView tvCouponUseableNum;
    private TextView tvCouponUseableNumDot;
    private LinearLayout llOrderPhoneInfo;
    private DinProTextView tvNeedPay;
    private TextView tvPay;
    private TextView tvDetail;
    private SimulateListView slvSeatInfo;
    /**
     * Formatted amount to pay, such as "¥45.50", rebuilt on every successful price render before
     * it gets its size span.
     */
    private String needPay;
    private RelativeLayout rlActivity;
    private RelativeLayout rlCoupon;
    private Drawable drawable;
    /**
     * Tracks whether the price-detail popup is open; the tvDetail click flips it and clickBtn
     * clears it when the popup closes itself.
     */
    private boolean isShowDetail = false;
    private LoadErrorView mErrorView;
    private RelativeLayout rlBottom;
    private ImageView ivShadow;
    private LinearLayout llContent;
    private PullToRefreshMyScrollView scOrder;
    private ImageView ivShadowPriceInfo;
    private DinProTextView tvOrderServiceFee;
    private DinProTextView tvOrderTotalPrice;
    private DinProTextView tvTicketNormalPrice;
    private DinProTextView tvSellNormalPrice;
    private DinProTextView tvOrderDiscountPrice;

    private LinearLayout llSellOrderNoCalculateTop;
    private LinearLayout llSellOrderNoCalculate;

    private OrderLoadingView orderErrorView;

    private TextView tvMoreSell;
    private ListView lvMoreSell;
    private DinProTextView tvSellpopTotalPrice;

    /**
     * Cinema code sent with every order request; it comes from the launch bundle for type 2 and
     * from the current cinema for type 1, and stays null for any other type.
     */
    private String cinemaCode_orderdetail;
    private APIRequest apiRequest;
    /**
     * Holds the committed equity and coupon choices; popup picks reach it only on confirm, and
     * handleSuccPageInfo overwrites it from each new price result.
     */
    private DaDiOrderParams orderParams;

    private TextView tvConfirmPrice;
    private ListView lvOrderPrice;
    private ImageView ivClosePrice;

    private TextView tvConfirmUseCoupon;
    private ListView lvCoupon;
    private ImageView ivCloseCoupon;
    private TextView tvUseCouponToKnow;

    /**
     * Number of locked seats (size of the seat array); it caps how many coupons can be chosen and
     * is 0 until the order detail arrives.
     */
    private int tickeyNum;
    private CountDownTimerUtil countDownTimer;
    private RelativeLayout rlCountDown;
    private TextView tvCountDown;
    private Dialog dialog;
    /**
     * Remaining lock time in milliseconds. It starts at ten minutes, is reset from the server
     * unlock time and is decremented by the timer's own ticks.
     */
    private long totalTime = 10 * 60 * 1000;
    /**
     * Selectable non-default equities shown in the price popup; the entry of type "DEFAULT" is
     * kept apart in normalDefaultPrice.
     */
    private List<DaDiEquityModel> equityListData;
    private DaDiEquityModel mDataChoose;
    private View viewChooseCoupon;
    private DinProEditText etPhoneNum;
    private ImageView ivEditPhoneNum;

    private View viewChoosePrice;
    private LinearLayout llSubfieldTip;
    private RelativeLayout rlSessionTips;
    private TextView tvSessionTips;

    private DadiCinemaModel cinema;
    private TextView tvControlSellShowNum;
    private View viewMoreSell;
    private ListView lvPayDetail;
    private View orderDetailInfoView;
    private View orderDetailInfoViewHead;
    private DaDiOrderDetailModel orderDetailData;
    private ImageView ivOrderDetailUserKnow;
    private ProgressBar loadingUserKnow;
    private TextView tvLoadingErrorUserKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        UmengUtil.onEvent(this, "sureOrderPage_D");
        initView();
        initViewButton();
        initCouponDialog();
        initPriceDialog();
        initData();
        loadData();
    }

    /**
     * Builds the equity (price card) popup once; its list is backed by equityListData, which
     * handleSuccPageInfo refills in place so the adapter keeps the same list.
     */
    private void initPriceDialog() {
        viewChoosePrice = View.inflate(this, R.layout.popup_order_choose_price, null);
        ivClosePrice = (ImageView) viewChoosePrice.findViewById(R.id.ivClosePrice);
        lvOrderPrice = (ListView) viewChoosePrice.findViewById(R.id.lvOrderPrice);
        tvConfirmPrice = (TextView) viewChoosePrice.findViewById(R.id.tvConfirmPrice);

        equityListData = new ArrayList<>();
        adapterPrice = new CardAdapter(this, equityListData);
        lvOrderPrice.setAdapter(adapterPrice);
        lvOrderPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DaDiEquityModel model = (DaDiEquityModel) parent.getItemAtPosition(position);
                // Flags are updated first so that getCardList, read right after, returns the row
                // just tapped, or an empty model if the tap cleared it.
                changeStatus(position);
                mDataChoose = getCardList();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        tvConfirmPrice.setOnClickListener(priceClick);
        ivClosePrice.setOnClickListener(priceClick);
    }

    /**
     * With no default price every tap selects exactly one row, radio style, since nothing could
     * stand for "no equity". With a default price, tapping the selected row clears it, which
     * leaves the default in effect. Example: three rows with row 1 selected; tapping row 1 again
     * clears all three only when normalDefaultPrice is set.
     */
    private void changeStatus(int position) {
        if (normalDefaultPrice == null) {
            for (int m = 0; m < equityListData.size(); m++) {
                if (position != m) {
                    equityListData.get(m).setChoosed(false);
                } else {
                    equityListData.get(m).setChoosed(true);
                }
            }
            adapterPrice.notifyRefresh(equityListData);
        } else {
            if (equityListData.get(position).isChoosed()) {
                equityListData.get(position).setChoosed(false);
            } else {
                for (int m = 0; m < equityListData.size(); m++) {
                    if (position != m) {
                        equityListData.get(m).setChoosed(false);
                    } else {
                        equityListData.get(m).setChoosed(true);
                    }
                }
            }
            adapterPrice.notifyRefresh(equityListData);
        }
    }

    /**
     * Returns the last row flagged chosen, or a new empty model when the list is null or has no
     * chosen row, so callers never get null back.
     */
    public DaDiEquityModel getCardList() {
        DaDiEquityModel daDiEquityModel = new DaDiEquityModel();
        if (equityListData == null) {
            return daDiEquityModel;
        }
        for (DaDiEquityModel mCard : equityListData) {
            if (mCard.isChoosed()) {
                daDiEquityModel = mCard;
            }
        }
        return daDiEquityModel;
    }

    /**
     * Confirm handler of the equity popup. It closes without recalculating when the pick is
     * already in effect; otherwise it stores the new equity and recalculates.
     */
    View.OnClickListener priceClick = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvConfirmPrice:
                    if (!ClickUtil.isFastClick()) {
                        mDataChoose = getCardList();
                        // A returned model that is not flagged chosen means "no equity", so it
                        // becomes null here.
                        mDataChoose = mDataChoose.isChoosed() ? mDataChoose : null;
                        if (mDataChoose != null && currPriceModel.getActivityKey() == mDataChoose.getActivityKey()) {
                            mPop.cancel();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // No row chosen while the default price is already current is also a
                        // no-op.
                        if (mDataChoose == null && normalDefaultPrice != null && currPriceModel.getActivityKey() == normalDefaultPrice.getActivityKey()) {
                            mPop.cancel();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // Changing the equity drops the selected coupons, so the recalculation
                        // starts from the new price with no vouchers.
                        orderParams.setSelectedCoupon(null);
                        orderParams.setSelectedEquity(mDataChoose);
                        mPop.cancel();
                        // Both flags false marks a user-driven recalculation, the only kind in
                        // which the equity key and coupon codes are put into the request.
                        priceCalculate(false, false);
                    }
                    break;
                case R.id.ivClosePrice:
                    mPop.cancel();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Before the popup opens, the chosen flags are reset to match the committed equity in
     * orderParams, so taps from an earlier, cancelled opening are thrown away. Rows are matched on
     * activity key.
     */
    private void handlePriceChoose() {
        if (equityListData.size() > 0) {
            if (orderParams != null) {
                mDataChoose = orderParams.getSelectedEquity();
            }
            if (mDataChoose != null) {
                for (DaDiEquityModel model : equityListData) {
                    if (mDataChoose.getActivityKey() == model.getActivityKey()) {
                        model.setChoosed(true);
                    } else {
                        model.setChoosed(false);
                    }
                }
            } else {
                for (DaDiEquityModel model : equityListData) {
                    model.setChoosed(false);
                }
            }
        }
        adapterPrice.notifyRefresh(equityListData);
    }

    /**
     * Builds the coupon popup; mDataCoupon and chooseConponMap are created here and shared by
     * reference with the adapter, so they must be cleared and refilled in place rather than
     * replaced.
     */
    private void initCouponDialog() {
        viewChooseCoupon = View.inflate(this, R.layout.popup_order_choose_coupon, null);
        lvCoupon = (ListView) viewChooseCoupon.findViewById(R.id.lvCoupon);
        tvUseCouponToKnow = (TextView) viewChooseCoupon.findViewById(R.id.tvUseCouponToKnow);
        ivCloseCoupon = (ImageView) viewChooseCoupon.findViewById(R.id.ivCloseCoupon);
        tvConfirmUseCoupon = (TextView) viewChooseCoupon.findViewById(R.id.tvConfirmUseCoupon);
        mDataCoupon = new ArrayList<>();
        chooseConponMap = new HashMap<>();
        adapterCoupon = new MyCouponStyleAdapter(this, mDataCoupon, chooseConponMap);
        // tickeyNum is still 0 at this point; handleSuccPageInfo passes the real seat count to the
        // adapter again.
        adapterCoupon.setTicketTotalNum(tickeyNum);
        lvCoupon.setAdapter(adapterCoupon);
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty or missing data still reports the tap to the analytics helper before
                // returning, as every exit path here does.
                if (mDataCoupon == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (mDataCoupon.size() == 0) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The tapped coupon is remembered even when it cannot be used; the confirm button
                // and matchVoucher read it.
                currChooseCoupon = mDataCoupon.get(position);
                if (mDataCoupon.get(position).isCanUse()) {
                    // Tapping a coupon that is already chosen removes it; the map is keyed by
                    // coupon code, so one code never appears twice.
                    if (chooseConponMap.containsKey(mDataCoupon.get(position).getCode())) {
                        chooseConponMap.remove(mDataCoupon.get(position).getCode());
                    } else {
                        if (preChooseCoupon == null) {
                            addChooseCoupon(mDataCoupon.get(position), false);
                        } else {
                            // A coupon of a compatible type joins the current picks; one of an
                            // incompatible type replaces them all (clear = true). Example: with a
                            // type 1 coupon held, tapping a type 3 coupon adds it, while tapping a
                            // type 2 coupon clears the map first.
                            if (isSeamType(preChooseCoupon, currChooseCoupon)) {
                                if (chooseConponMap.size() > 0) {
                                    // Type 2 coupons are limited: if one pick is already held, a
                                    // second type 2 pick is refused with a "one voucher per order"
                                    // toast.
                                    if (currChooseCoupon.getTypeId() == 2 && chooseConponMap.size() == 1) {
                                        OrderActivityCopy.this.showToast("一笔订单只能使用一张抵扣券");
                                    } else {
                                        addChooseCoupon(mDataCoupon.get(position), false);
                                    }
                                } else {
                                    addChooseCoupon(mDataCoupon.get(position), false);
                                }
                            } else {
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

    /**
     * Click handler for the three controls of the coupon popup, each guarded against double taps.
     */
    View.OnClickListener couponClick = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvConfirmUseCoupon:
                    if (!ClickUtil.isFastClick()) {
                        // Confirming with nothing chosen and no coupon ever tapped only shows a
                        // toast; otherwise the picks go to matchVoucher.
                        if (chooseConponMap.size() == 0 && currChooseCoupon == null) {
                            ToastUtil.show("你还未选择优惠券");
                        } else {
                            matchVoucher();
                        }
                    }
                    break;
                case R.id.ivCloseCoupon:
                    if (!ClickUtil.isFastClick()) {
                        mPop.cancel();
                    }
                    break;
                case R.id.tvUseCouponToKnow:
                    if (!ClickUtil.isFastClick()) {
                        loadConponPic();
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    private String couponUseUrl;

    /**
     * Builds a voucher-match request from the picks. The coupon type is "2" for a type 2 coupon
     * and "1" for any other, so type 3 is sent as "1".
     */
    private void matchVoucher() {
        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemaCode_orderdetail);
        param.setOrderNo(orderNo);
        param.setCouponType(currChooseCoupon.getTypeId() == 2 ? "2" : "1");
        String codes = "";
        Iterator<Map.Entry<String, DaDiCouponModel>> it = chooseConponMap.entrySet().iterator();
        List<DaDiCouponModel> selectedCoupon = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, DaDiCouponModel> entry = it.next();
            DaDiCouponModel daDiCouponModel = entry.getValue();
            selectedCoupon.add(daDiCouponModel);
            // Codes are joined with commas, and a comma is added only before the second and later
            // codes. Example: codes A and B give "A,B".
            codes += (TextUtils.isEmpty(codes) ? "" : ",") + daDiCouponModel.getCode();
        }
        // no coupon chosen: clear the matched coupons and recalculate
        if (TextUtils.isEmpty(codes)) {
            for (MovieCouponPriceVo movieCouponPriceVo : currPriceModel.getMovieCouponPriceList()) {
                movieCouponPriceVo.setDaDiMatchConponModel(null);
            }
            orderParams.setSelectedCoupon(null);
            priceCalculate(false, false);
            mPop.cancel();
            return;
        }
        param.setCode(codes);
    }

    /**
     * Coupon type compatibility: equal type ids always match, and types 1 and 3 match each other.
     * Examples: (1,3) and (3,1) give true; (2,1) gives false; (2,2) gives true.
     */
    private boolean isSeamType(DaDiCouponModel preChooseCoupon, DaDiCouponModel currChooseCoupon) {
        if (currChooseCoupon.getTypeId() == preChooseCoupon.getTypeId()) {
            return true;
        } else {
            if (currChooseCoupon.getTypeId() == 1 || currChooseCoupon.getTypeId() == 3) {
                if (preChooseCoupon.getTypeId() == 1 || preChooseCoupon.getTypeId() == 3) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * The coupon most recently added to the picks, used to test the type of the next tap; it is
     * null when nothing has been picked since the list was rebuilt.
     */
    private DaDiCouponModel preChooseCoupon;
    /**
     * The coupon most recently tapped in the popup, or the first server-applied coupon after a
     * price render.
     */
    private DaDiCouponModel currChooseCoupon;

    /**
     * Adds a coupon unless the picks already hold tickeyNum entries. Clearing happens before the
     * cap check. Example: with 2 seats and 2 picks, a third compatible tap shows "cannot exceed
     * seat count", while an incompatible tap clears and then adds.
     */
    private void addChooseCoupon(DaDiCouponModel daDiCouponModel, boolean clear) {
        if (clear) {
            chooseConponMap.clear();
        }
        if (chooseConponMap.size() < tickeyNum) {
            preChooseCoupon = daDiCouponModel;
            // Stamps the coupon with the seat total of the picks made before it, computed before
            // the put so that it leaves out its own seatRule.
            daDiCouponModel.setLastTotalNum(getNeetTicketNum());
            chooseConponMap.put(daDiCouponModel.getCode(), daDiCouponModel);
        } else {
            showToast("选优惠券数目不能超过选座数");
        }
    }

    /**
     * Sums seatRule over the picks that are type 2 with coupon category 5; other picks add 0.
     * Example: two such picks with seatRule 1 and 2 give 3.
     */
    private int getNeetTicketNum() {
        int num = 0;
        for (Map.Entry<String, DaDiCouponModel> entry : chooseConponMap.entrySet()) {
            DaDiCouponModel daDiCouponModel = entry.getValue();
            if (daDiCouponModel.getTypeId() == 2 && daDiCouponModel.getCouponCategory() == 5) {
                num += daDiCouponModel.getSeatRule();
            }
        }
        return num;
    }

    /**
     * Popup coupon list, refilled from each price result.
     */
    private List<DaDiCouponModel> mDataCoupon;
    /**
     * Coupons picked in the popup, keyed by code; rebuilt from orderParams each time the popup
     * opens.
     */
    private Map<String, DaDiCouponModel> chooseConponMap;
    private LittleSellOrderAdapter adapter;
    private CardAdapter adapterPrice;
    private MyCouponStyleAdapter adapterCoupon;

    /**
     * Reads the launch bundle and finds every view. The bundle must hold "bundle" with "orderNo"
     * and "type".
     */
    private void initView() {
        apiRequest = APIRequest.getInstance();
        orderParams = new DaDiOrderParams();
        cinema = apiRequest.getCinemaModel();

        Bundle b = getIntent().getBundleExtra("bundle");
        orderNo = b.getString("orderNo");
        type = b.getInt("type");
        if (type == 2) {
            cinemaCode_orderdetail = b.getString("cinemaCode");
        } else if (type == 1) {
            cinemaCode_orderdetail = cinema.getUnifiedCode();
        }

        orderErrorView = (OrderLoadingView) findViewById(R.id.orderErrorView);
        sellErrorView = (OrderLoadingView) findViewById(R.id.sellErrorView);
        orderErrorView.setRefreshClick(this);
        sellErrorView.setRefreshClick(this);

        rlCountDown = (RelativeLayout) findViewById(R.id.rlCountDown);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);

        viewMoreSell = View.inflate(this, R.layout.popup_more_sell, null);
        lvMoreSell = (ListView) viewMoreSell.findViewById(R.id.lvMoreSell);
        tvSellpopTotalPrice = (DinProTextView) viewMoreSell.findViewById(R.id.tvSellpopTotalPrice);
        tvSellpopTotalPrice.setVisibility(View.GONE);
        ivClose = (ImageView) viewMoreSell.findViewById(R.id.ivClose);
        tvConfirmBuy = (TextView) viewMoreSell.findViewById(R.id.tvConfirmBuy);

        tvMoreSell = (TextView) findViewById(R.id.tvMoreSell);

        // One popup window object is shared by the equity, coupon, more-goods and price-detail
        // views, so only one can be open at a time and each close goes through mPop.cancel.
        mPop = new MPopWindow();
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        ivShadow = (ImageView) findViewById(R.id.ivShadow);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        scOrder = (PullToRefreshMyScrollView) findViewById(R.id.scOrder);
        // The scroll offset is saved for the phone-edit scroll. Any scroll of more than 1px locks
        // the phone field, hides the keyboard and enables the edit icon again.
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
        scOrder.setMode(PullToRefreshBase.Mode.DISABLED);
        tvDimel = (DinProTextView) findViewById(R.id.tvDimel);
        tvFilmType = (TextView) findViewById(R.id.tvFilmType);
        tvFilmName = (TextView) findViewById(R.id.tvFilmName);
        tvCinema = (TextView) findViewById(R.id.tvCinema);
        tvHall = (TextView) findViewById(R.id.tvHall);
        tvTicketNum = (DinProTextView) findViewById(R.id.tvTicketNum);
        tvSessionTime = (DinProTextView) findViewById(R.id.tvSessionTime);
        tvSessionDate = (DinProTextView) findViewById(R.id.tvSessionDate);
        llSubfieldTip = (LinearLayout) findViewById(R.id.llSubfieldTip);
        rlSessionTips = (RelativeLayout) findViewById(R.id.rlSessionTips);
        tvSessionTips = (TextView) findViewById(R.id.tvSessionTips);
        tvActivityUseableNumDot = (TextView) findViewById(R.id.tvActivityUseableNumDot);
        tvCouponUseableNumDot = (TextView) findViewById(R.id.tvCouponUseableNumDot);
        gvSeatInfo = (MyGridView) findViewById(R.id.gvSeatInfo);
        gvSeatInfo.setVisibility(View.GONE);
        // Seat grid starts with an empty list and stays hidden until a price result supplies
        // tickets.
        seatInfoAdapter = new OrderSeatInfoAdapterNew(this, new ArrayList<PriceTicketVo>());
        gvSeatInfo.setAdapter(seatInfoAdapter);
        orderDetailInfoView = View.inflate(this, R.layout.popup_look_pay_info_subfield, null);
        orderDetailInfoViewHead = View.inflate(this, R.layout.layout_pay_info_head, null);
        tvOrderServiceFee = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderServiceFee);
        tvOrderTotalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderTotalPrice);
        tvTicketNormalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvTicketNormalPrice);
        tvSellNormalPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvSellNormalPrice);
        tvOrderDiscountPrice = (DinProTextView) orderDetailInfoViewHead.findViewById(R.id.tvOrderDiscountPrice);
        tvLowIssuePriceTag = (TextView) orderDetailInfoViewHead.findViewById(R.id.tvLowIssuePriceTag);
        lvPayDetail = (ListView) orderDetailInfoView.findViewById(R.id.lvPayDetail);
        ivShadowPriceInfo = (ImageView) orderDetailInfoView.findViewById(R.id.ivShadowPriceInfo);
        // The header needs AbsListView layout params, because ListView needs them on header views.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        orderDetailInfoViewHead.setLayoutParams(lp);
        lvPayDetail.addHeaderView(orderDetailInfoViewHead);
        // listPrice is shared with priceDetailAdapter and refilled in place on each price render.
        listPrice = new ArrayList<>();
        priceDetailAdapter = new OrderSeatInfoAdapter(this, listPrice);
        lvPayDetail.setAdapter(priceDetailAdapter);
        llSellOrderNoCalculateTop = (LinearLayout) findViewById(R.id.llSellOrderNoCalculateTop);
        llSellOrderNoCalculate = (LinearLayout) findViewById(R.id.llSellOrderNoCalculate);
        llSellOrderNoCalculate.setVisibility(View.GONE);
        // Goods and price area start in a loading state until the first calculation.
        llSellOrderNoCalculateTop.setBackground(getResources().getDrawable(R.drawable.dialog_shape));
        orderErrorView.setVisibility(View.VISIBLE);
        orderErrorView.showLoading("正在为您推荐可用优惠");
        tvSellModeName = (TextView) findViewById(R.id.tvSellModeName);
        tvSellModeName.setText("小食和商品推荐");
        llLittleSell = (LinearLayout) findViewById(R.id.llLittleSell);
        llLittleSell.setVisibility(View.GONE);

        ivEditPhoneNum = (ImageView) findViewById(R.id.ivEditPhoneNum);
        etPhoneNum = (DinProEditText) findViewById(R.id.etPhoneNum);
        rlActivity = (RelativeLayout) findViewById(R.id.rlActivity);
        tvActivityCannotRefundTag = (TextView) findViewById(R.id.tvActivityCannotRefundTag);
        tvActivityCannotRefundTag.setVisibility(View.GONE);
        tvActivityUseableNum = (DinProTextView) findViewById(R.id.tvActivityUseableNum);
        rlCoupon = (RelativeLayout) findViewById(R.id.rlCoupon);
        tvCouponRecommendName = (TextView) findViewById(R.id.tvCouponRecommendName);
        tvCouponUseableNum = (DinProTextView) findViewById(R.id.tvCouponUseableNum);
        llOrderPhoneInfo = (LinearLayout) findViewById(R.id.llOrderPhoneInfo);
        llOrderPhoneInfo.setVisibility(View.GONE);
        tvNeedPay = (DinProTextView) findViewById(R.id.tvNeedPay);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        lvOrder = (SimulateListView) findViewById(R.id.lvOrder);

        tvControlSellShowNum = (TextView) findViewById(R.id.tvControlSellShowNum);
        tvControlSellShowNum.setVisibility(View.GONE);
        tvControlSellShowNum.setOnClickListener(this);

        ivOrderDetailUserKnow = (ImageView) findViewById(R.id.ivOrderDetailUserKnow);
        loadingUserKnow = (ProgressBar) findViewById(R.id.loadingUserKnow);
        tvLoadingErrorUserKnow = (TextView) findViewById(R.id.tvLoadingErrorUserKnow);
        // The displayed time is taken from totalTime, which each tick decrements by 1000, not from
        // millisUntilFinished. Minutes are not padded, seconds are. Example: totalTime 125000
        // shows "2:05" and leaves 124000.
        countDownTimer = new CountDownTimerUtil(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    String m = (totalTime / 60000) + "";
                    String s = (totalTime % 60000 / 1000) + "";
                    if (Integer.parseInt(s) < 10) {
                        s = "0" + s;
                    }
                    totalTime = totalTime - 1000;
                    tvCountDown.setText(m + ":" + s);
                }
            }

            @Override
            public void onFinish() {
                // On expiry the seat lock is treated as released and the timeout dialog is shown,
                // unless the activity is already finishing.
                if (!isFinishing()) {
                    isLockSeat = false;
                    tvCountDown.setText("00:00");
                    showTimeOutDialog();
                }
            }
        };

        goodsParamsList = new ArrayList<>();
        mChooseSellData = new ArrayList<>();
        // Main goods list: the rows shown under the order, backed by mChooseSellData and built
        // with user control off.
        adapter = new LittleSellOrderAdapter(this, mChooseSellData);
        adapter.setUserControl(false);
        adapter.setType(1);
        adapter.setCallback(this);
        lvOrder.setAdapter(adapter);


        // Full goods list; the more-goods popup adapter starts on it but is later given the
        // deep-cloned mMoreSellData.
        mSellData = new ArrayList<>();
        mMoreSellData = new ArrayList<>();
        adapterMoreSell = new LittleSellOrderAdapter(this, mSellData);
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
     * Loads the notice image for the order page: a spinner while loading, then either the image or
     * an error text. With no network it shows the error text at once without a request.
     */
    private void loadDetailPic() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络链接，请检查网络连接后重试...");
            ivOrderDetailUserKnow.setVisibility(View.GONE);
            loadingUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            return;
        } else {
            loadingUserKnow.setVisibility(View.VISIBLE);
            ivOrderDetailUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.GONE);
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        apiRequest.getPicture(cinemaCode_orderdetail, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> error) {
                ivOrderDetailUserKnow.setVisibility(View.GONE);
                loadingUserKnow.setVisibility(View.GONE);
                tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(APIResult<String> success) throws Exception {
                // Only a non-empty URL shows the image; an empty one is treated like a failed
                // request.
                if (!TextUtils.isEmpty(success.getData())) {
                    ivOrderDetailUserKnow.setVisibility(View.VISIBLE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.GONE);
                    GlideUtil.getInstance().loadImage(OrderActivityCopy.this, ivOrderDetailUserKnow, TextUtils.isEmpty(success.getData()) ? "" : success.getData(), false);
                } else {
                    ivOrderDetailUserKnow.setVisibility(View.GONE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
                }
            }
        }, params);
    }

    /**
     * Prefills the contact phone from the logged-in user; the number can be edited only after the
     * edit icon is tapped.
     */
    private void initData() {
        etPhoneNum.setText(LoginManager.getInstance().getUserEntity().getMobile());
    }

    //获取初始化信息
    private void loadData() {
        // Content and bottom bar stay hidden until the order detail arrives, so no stale prices
        // show during a reload.
        rlBottom.setVisibility(View.GONE);
        ivShadow.setVisibility(View.GONE);
        scOrder.setVisibility(View.GONE);
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
            return;
        }
        queryOrderDetail();
    }

    /**
     * Requests the order detail by cinema code, user phone and bill code; failure hides the
     * content and shows the server message in the error view.
     */
    private void queryOrderDetail() {
        showLoading("加载中");
        OrderDetailParams params = new OrderDetailParams();
        params.setCinemaCode(cinemaCode_orderdetail);
        params.setPhoneNo(LoginManager.getInstance().getUserEntity().getMobile());
        params.setBillCode(orderNo);
        apiRequest.queryOrderDetail(cinemaCode_orderdetail, new UIHandler<DaDiOrderDetailModel>() {
            @Override
            public void onError(APIResult<DaDiOrderDetailModel> error) {
                cancelLoading();
                rlBottom.setVisibility(View.GONE);
                ivShadow.setVisibility(View.GONE);
                scOrder.setVisibility(View.GONE);
                mErrorView.showError(error.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiOrderDetailModel> success) throws Exception {
                handleOrderDetailSuccessBack(success);
            }
        }, params);
    }

    //订单详情页返回
    private void handleOrderDetailSuccessBack(APIResult<DaDiOrderDetailModel> success) {
        orderDetailData = success.getData();
        cancelLoading();
        if (orderDetailData != null) {
            loadDetailPic();
            order_cinemaId = orderDetailData.getCinemaUid();
            rlBottom.setVisibility(View.VISIBLE);
            ivShadow.setVisibility(View.VISIBLE);
            scOrder.setVisibility(View.VISIBLE);
            // Remaining lock time = server unlock time minus server current time. Example: unlock
            // at 1,000,600,000 ms with server time 1,000,000,000 ms gives 600000 ms, shown as
            // "10:00". A past unlock time shows the timeout dialog and starts no timer.
            long time = HeartUtil.getServiceCurrTime();
            if (orderDetailData.getAutoUnlockTime() > time) {
                totalTime = orderDetailData.getAutoUnlockTime() - time;
                countDownTimer.setCountdownInterval(1000);
                countDownTimer.setMillisInFuture(totalTime);
                countDownTimer.start();
            } else {
                showTimeOutDialog();
            }
            // The split-area tip shows only when getSubAreaFlag is above 1.
            llSubfieldTip.setVisibility(orderDetailData.getSubAreaFlag() > 1 ? View.VISIBLE : View.GONE);
            // The order must hold at least one ticket VO; the first one supplies the film,
            // version, language, hall and session times shown.
            DaDiAppOrderTicketVOs daDiAppOrderTicketVOs = orderDetailData.getOrderMovieTicketVOList().get(0);
            tvDimel.setVisibility(TextUtils.isEmpty(daDiAppOrderTicketVOs.getDisVersion()) ? View.GONE : View.VISIBLE);
            tvDimel.setText(TextUtils.isEmpty(daDiAppOrderTicketVOs.getDisVersion()) ? "" : daDiAppOrderTicketVOs.getDisVersion());
            tvFilmType.setVisibility(TextUtils.isEmpty(daDiAppOrderTicketVOs.getMovieDescLanguage()) ? View.GONE : View.VISIBLE);
            tvFilmType.setText(TextUtils.isEmpty(daDiAppOrderTicketVOs.getMovieDescLanguage()) ? "" : daDiAppOrderTicketVOs.getMovieDescLanguage());
            tvFilmName.setText(TextUtils.isEmpty(daDiAppOrderTicketVOs.getMovieName()) ? "" : daDiAppOrderTicketVOs.getMovieName());
            tvSessionDate.setText(DateTools.getTimeShowOrderNew(DateTools.toDate(daDiAppOrderTicketVOs.getShowTime())));
            tvSessionTime.setText(DateTools.parserTimeLongToHM(DateTools.toDate(daDiAppOrderTicketVOs.getShowTime())) + "-" + DateTools.parserTimeLongToHM(DateTools.toDate(daDiAppOrderTicketVOs.getShowTimeEnd())));
            tvCinema.setText(TextUtils.isEmpty(orderDetailData.getCinemaName()) ? "" : orderDetailData.getCinemaName());
            tvHall.setText(TextUtils.isEmpty(daDiAppOrderTicketVOs.getHallName()) ? "" : daDiAppOrderTicketVOs.getHallName());
            tickeyNum = orderDetailData.getSeatArray() != null ? orderDetailData.getSeatArray().size() : 0;
            tvTicketNum.setText(tickeyNum + "张");
            // Session tips are hidden for plan type "1" or when no plan type name is given;
            // otherwise that name is shown.
            if (TextUtils.equals(daDiAppOrderTicketVOs.getPlanType(), "1") || TextUtils.isEmpty(daDiAppOrderTicketVOs.getPlanTypeName())) {
                rlSessionTips.setVisibility(View.GONE);
            } else {
                rlSessionTips.setVisibility(View.VISIBLE);
                tvSessionTips.setText(daDiAppOrderTicketVOs.getPlanTypeName());
            }
            mErrorView.showContent();
            // isFirst = true marks the initial calculation: the request carries the
            // first-calculation flag and no user choices.
            priceCalculate(true, false);
        } else {
            rlBottom.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
            scOrder.setVisibility(View.GONE);
            mErrorView.showNoData("暂无数据，请稍后再试", 1);
        }
    }

    /**
     * The flags of the last priceCalculate call, kept so that the retry button in the order
     * loading view repeats the same kind of call.
     */
    private boolean errorIsfist = false;
    private boolean isSellChange = false;

    //价格计算 isFirst 是否 页面加载第一次接口，   isSellChange是否是小食推荐调用接口
    private void priceCalculate(boolean isFirst, boolean isSellChange) {
        this.isSellChange = isSellChange;
        this.errorIsfist = isFirst;
        if (!isNetworkAvailable()) {
            handleErrorPageInfo("无网络，请检查网络连接后重试", isFirst);
            return;
        }
        CalculateParam calculateParam = new CalculateParam();
        calculateParam.setFirstPriceCalculateFlag(isFirst || isSellChange ? 1 : 0);
        calculateParam.setBillCode(orderDetailData.getBillCode());
        calculateParam.setCinemaCode(orderDetailData.getCinemaCode());
        calculateParam.setCinemaUid(orderDetailData.getCinemaUid());
        // The activity key is sent only when an equity is chosen or a default price exists; with
        // no equity chosen but a default present it is "0", and with neither it is left out.
        if (!isFirst && !isSellChange) {
            showLoading("信息加载中...");
            if (orderParams != null) {
                DaDiEquityModel model = orderParams.getSelectedEquity();
                if (model != null || normalDefaultPrice != null) {
                    calculateParam.setActivityKey(model != null ? model.getActivityKey() : "0");
                }
            }
            // The selected coupon list must be non-empty whenever it is non-null, since an empty
            // list would make substring(0, -1) throw. Example: codes A and B give "A,B," which is
            // cut to "A,B".
            if (orderParams.getSelectedCoupon() != null) {
                String tickets = "";
                for (DaDiCouponModel daDiCouponModel : orderParams.getSelectedCoupon()) {
                    tickets += daDiCouponModel.getCode() + ",";
                }
                tickets = tickets.substring(0, tickets.length() - 1);
                calculateParam.setTicketCodes(tickets);
            }
        }


        if (!isFirst && isSellChange) {
            showLoading("正在为您推荐可用优惠");
        }
        if (isFirst) {
            orderErrorView.showLoading("正在为您推荐可用优惠");
        }

        // Only goods with a quantity above 0 are sent, as code and amount pairs; the goods field
        // is set only when at least one remains.
        List<OrderGoodsDto> mGoods = new ArrayList<>();
        if (mChooseSellData != null && mChooseSellData.size() > 0) {
            for (int i = 0; i < mChooseSellData.size(); i++) {
                if (mChooseSellData.get(i).getSellNum() > 0) {
                    OrderGoodsDto mGood = new OrderGoodsDto();
                    mGood.setCode(mChooseSellData.get(i).getCode());
                    mGood.setAmount(mChooseSellData.get(i).getSellNum());
                    mGoods.add(mGood);
                }
            }
        }
        if (mGoods.size() > 0) {
            calculateParam.setGoods(mGoods);
        }
    }

    /**
     * Returns the action rows and buttons to their disabled "none available" look, with pay dimmed
     * and the amount "¥--". It runs at start-up and again after any calculation failure.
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
        rlCoupon.setEnabled(false);
        rlCoupon.setClickable(false);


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

    /**
     * Goods lines rebuilt for each order confirmation.
     */
    private List<DaDiGoodsParamModel> goodsParamsList;
    private OrderSeatInfoAdapterNew seatInfoAdapter;

    //失败状态
    private void handleErrorPageInfo(String msg, boolean
            isFirst) {
        cancelLoading();
        initViewButton();
        msg = TextUtils.isEmpty(msg) ? "网络请求超时，请稍后重试" : msg;
        gvSeatInfo.setVisibility(View.GONE);
        orderErrorView.setVisibility(View.VISIBLE);
        orderErrorView.showError(msg);
        lvOrder.setVisibility(View.GONE);
        sellErrorView.setVisibility(View.VISIBLE);
        sellErrorView.showError(msg);
    }

    //成功
    private void handleSuccPageInfo(boolean isFirst) {
        gvSeatInfo.setVisibility(View.VISIBLE);
        orderErrorView.setVisibility(View.GONE);
        tvCouponRecommendName.setVisibility(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? View.GONE : View.VISIBLE);
        tvCouponRecommendName.setText(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) || TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? "" : daDiPriceCalculateData.getRecommendVoucher());
        if (daDiPriceCalculateData.getTickets() != null) {
            // Grid columns follow the ticket count: 1 ticket gives 1 column, 2 to 4 give 2, and
            // more than 4 give 3. Example: 5 tickets give 3 columns.
            int numColumns = daDiPriceCalculateData.getTickets().size() == 1 ? 1 : (daDiPriceCalculateData.getTickets().size() > 4 ? 3 : 2);
            gvSeatInfo.setNumColumns(numColumns);
            seatInfoAdapter.notifyRefresh(daDiPriceCalculateData.getTickets());
        }
        List<DaDiEquityModel> mActivitys = daDiPriceCalculateData.getOrderPriceVos();
        boolean isDef = false;
        if (mActivitys != null && mActivitys.size() > 0) {
            equityListData.clear();
            // The "DEFAULT" entry becomes normalDefaultPrice; other entries with a non-empty type
            // become selectable equities. The entry flagged getIsDefult() == 1 becomes the current
            // price, and a DEFAULT current price means no equity selected.
            for (DaDiEquityModel model : mActivitys) {
                if (TextUtils.equals("DEFAULT", model.getActivityType())) {
                    normalDefaultPrice = model;
                } else {
                    if (!TextUtils.isEmpty(model.getActivityType())) {
                        equityListData.add(model);
                    }
                }
                if (model.getIsDefult() == 1) {
                    currPriceModel = model;
                    orderParams.setSelectedEquity(TextUtils.equals("DEFAULT", model.getActivityType()) ? null : model);
                }
            }
            // currPriceModel is replaced only by a flagged entry, so with no flag it keeps its
            // earlier value and falls back to the default only while still null.
            if (currPriceModel == null) {
                currPriceModel = normalDefaultPrice;
            }
        } else {
            isDef = true;
        }
        if (isDef) {
            handleErrorPageInfo("未获取到价格信息，请刷新", isFirst);
            return;
        }
        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        List<DaDiCouponModel> mDatas = daDiPriceCalculateData.getVouchers();
        // The coupon state is rebuilt from scratch on every render, so any pick not confirmed
        // before the recalculation is dropped.
        orderParams.setSelectedCoupon(null);
        mDataCoupon.clear();
        chooseConponMap.clear();
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setCanUse(mDatas.get(i).getUsable());
                mDataCoupon.add(mDatas.get(i));
            }
            List<DaDiCouponModel> usedCoupons = new ArrayList<>();
            // Coupons the server marked used are treated as the committed selection: they fill
            // orderParams and chooseConponMap, and the first becomes currChooseCoupon.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getUsed() != null && mDatas.get(i).getUsed()) {
                    usedCoupons.add(mDatas.get(i));
                }
            }
            if (usedCoupons.size() > 0) {
                rlCoupon.setEnabled(true);
                rlCoupon.setClickable(true);
                orderParams.setSelectedCoupon(usedCoupons);
                for (DaDiCouponModel daDiCouponModel : usedCoupons) {
                    chooseConponMap.put(daDiCouponModel.getCode(), daDiCouponModel);
                }
                currChooseCoupon = usedCoupons.get(0);
                adapterCoupon.setTicketTotalNum(tickeyNum);
                tvCouponUseableNumDot.setVisibility(View.GONE);
                tvCouponUseableNum.setVisibility(View.VISIBLE);
                tvCouponUseableNumDot.setText(orderParams.getSelectedCoupon().size() + "");
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Amounts are cut to whole cents before formatting: multiplying by 100 and taking
                // longValue drops any further digits. Example: 12.345 becomes 1234, then 12.34.
                tvCouponUseableNum.setText("减" + StringUtils.saveTwonum((daDiPriceCalculateData.getVoucherPrice().multiply(new BigDecimal(100))).longValue() / 100.0f) + "元");
            } else if (mDataCoupon.size() > 0) {
                rlCoupon.setEnabled(true);
                rlCoupon.setClickable(true);
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvCouponUseableNum.setText("查看优惠券");
                preChooseCoupon = null;
                adapterCoupon.setTicketTotalNum(tickeyNum);
                adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);
            } else {
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvCouponUseableNum.setText("暂无可用");
            }
        } else {
            tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
            tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvCouponUseableNum.setText("暂无可用");
        }
        // The cannot-refund tag shows when the current price's getIsRefund() is 0.
        tvActivityCannotRefundTag.setVisibility(currPriceModel.getIsRefund() == 0 ? View.VISIBLE : View.GONE);
        // With the default price in effect, the activity row shows how many equities are
        // available; with an equity applied it shows the activity discount.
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
            tvActivityUseableNum.setText("减" + StringUtils.saveTwonum((daDiPriceCalculateData.getActivityPrice().multiply(new BigDecimal(100))).longValue() / 100.0f) + "元");
        }


        needPay = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100))).longValue() / 100.0f);
        Spannable spanNeed = new SpannableString(needPay);
        // The span starts just after "¥" so only the digits are enlarged. Example: in "¥45.50" it
        // covers index 1 to 6.
        spanNeed.setSpan(new RelativeSizeSpan(1.75f), needPay.indexOf("¥") + 1, needPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNeedPay.setText(spanNeed);

        // The service fee line shows only when the fee is present and not zero.
        if ((daDiPriceCalculateData.getServiceFee() != null) && !(daDiPriceCalculateData.getServiceFee() == null || daDiPriceCalculateData.getServiceFee().compareTo(BigDecimal.ZERO) == 0)) {
            tvOrderServiceFee.setVisibility(View.VISIBLE);
            String serviceFee = "（含服务费" + StringUtils.saveTwonum((daDiPriceCalculateData.getServiceFee().multiply(new BigDecimal(100))).longValue() / 100.0f) + "元）";
            tvOrderServiceFee.setText("(含服务费)");
        } else {
            tvOrderServiceFee.setVisibility(View.GONE);
        }

        String totalPrice = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100))).longValue() / 100.0f);
        SpannableString spanTotal = new SpannableString(totalPrice);
        spanTotal.setSpan(new RelativeSizeSpan(1.5f), totalPrice.indexOf("¥") + 1, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvOrderTotalPrice.setText(spanTotal);


        String ticketNormalPrice = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getTicketOriginPrice().multiply(new BigDecimal(100))).longValue() / 100.0f);
        SpannableString spanTicketNormalPrice = new SpannableString(ticketNormalPrice);
        spanTicketNormalPrice.setSpan(new RelativeSizeSpan(1.6f), ticketNormalPrice.indexOf("¥") + 1, ticketNormalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTicketNormalPrice.setText(spanTicketNormalPrice);

        String saleNormalPrice = "¥" + StringUtils.saveTwonum((daDiPriceCalculateData.getGoodsOriginPrice().multiply(new BigDecimal(100))).longValue() / 100.0f);
        SpannableString spanSaleNormalPrice = new SpannableString(saleNormalPrice);
        spanSaleNormalPrice.setSpan(new RelativeSizeSpan(1.6f), saleNormalPrice.indexOf("¥") + 1, saleNormalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSellNormalPrice.setText(spanSaleNormalPrice);

        // The discount is shown as "¥-" plus the total coupon amount, and its span also enlarges
        // the minus sign.
        String discount = "¥" + "-" + StringUtils.saveTwonum((daDiPriceCalculateData.getTotalCouponPrice().multiply(new BigDecimal(100))).longValue() / 100.0f);
        SpannableString spanDiscount = new SpannableString(discount);
        spanDiscount.setSpan(new RelativeSizeSpan(1.6f), discount.indexOf("¥") + 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvOrderDiscountPrice.setText(spanDiscount);

        listPrice.clear();
        // The low-price tag shows when the default price is current and the activity price is
        // still above zero.
        if (normalDefaultPrice != null && currPriceModel.getActivityKey() == normalDefaultPrice.getActivityKey() && (daDiPriceCalculateData.getActivityPrice() != null && daDiPriceCalculateData.getActivityPrice().compareTo(BigDecimal.ZERO) > 0)) {
            tvLowIssuePriceTag.setVisibility(View.VISIBLE);
        } else {
            tvLowIssuePriceTag.setVisibility(View.GONE);
        }
        // Detail rows: one per ticket, then one per goods line, wrapped in PriceTicketVo with the
        // sell flag set so the adapter can tell them apart.
        if (daDiPriceCalculateData.getTickets() != null) {
            listPrice.addAll(daDiPriceCalculateData.getTickets());
        }
        if (daDiPriceCalculateData.getGoodsDetail() != null) {
            for (OrderGoodsVo orderGoodsVo : daDiPriceCalculateData.getGoodsDetail()) {
                PriceTicketVo priceTicketVo = new PriceTicketVo();
                priceTicketVo.setSell(true);
                priceTicketVo.setOrderGoodsVo(orderGoodsVo);
                listPrice.add(priceTicketVo);
            }
        }
        priceDetailAdapter.notifyRefresh(listPrice);
        rlActivity.setEnabled(true);
        rlActivity.setClickable(true);
        tvDetail.setEnabled(true);
        tvDetail.setClickable(true);
        tvPay.setTextColor(getResources().getColor(R.color.white));
        tvPay.setEnabled(true);
        tvPay.setClickable(true);
        // The "all (N)" link opens the goods popup only when there are more than two goods.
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
        //这里计算每个商品推荐的是那个价格  卡？普？无
        if (daDiPriceCalculateData.getGoods() != null && daDiPriceCalculateData.getGoods().size() > 0 && mSellData.size() > 0) {
            for (OrderGoodsVo orderGoodsVo : daDiPriceCalculateData.getGoods()) {
                for (DaDiSellModel daDiSellModel : mChooseSellData) {
                    if (TextUtils.equals(orderGoodsVo.getCode(), daDiSellModel.getCode())) {
                        if (orderGoodsVo.getBalancePrice() != null) {
                            daDiSellModel.setCardPrice((orderGoodsVo.getBalancePrice().multiply(new BigDecimal(100))).longValue());
                        } else {
                            daDiSellModel.setCardPrice(null);
                        }
                        break;
                    }
                }
            }
            adapter.notifyRefresh(mChooseSellData);
        }
        cancelLoading();
    }

    /**
     * 错误
     */
    private void showError() {
        cancelLoading();
        rlBottom.setVisibility(View.GONE);
        ivShadow.setVisibility(View.GONE);
        scOrder.setVisibility(View.GONE);
        //加载失败处理
        mErrorView.showError("系统异常，请联系客服");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderDetailData != null) {
            long time = HeartUtil.getServiceCurrTime();
            if (orderDetailData.getAutoUnlockTime() > time) {
                totalTime = orderDetailData.getAutoUnlockTime() - time;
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
        // Stops ticks while paused; onResume recomputes the remaining time rather than continuing
        // from totalTime.
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, so registration is guarded against a
        // double register.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Timer and event bus are released before super.onDestroy; any exception there is only
        // printed.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 响应事件
     *
     * @param msg
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus msg) {
        // A login event on the main thread reloads the whole order, including a new price
        // calculation.
        if (msg.isLogin()) {
            loadData();
        }
    }

    private boolean isShowMoreSell;
    private LinearLayout llLittleSell;
    /**
     * Price entry of type "DEFAULT" from the latest result, or null when none was returned; it
     * decides how the equity popup handles taps.
     */
    private DaDiEquityModel normalDefaultPrice = null;
    /**
     * Price entry currently in effect, used for the labels, the equity key sent on confirm and the
     * card details passed to payment.
     */
    private DaDiEquityModel currPriceModel = null;

    /**
     * Loads the cinema's goods. Each item's price entries are read by type: type 1 supplies the
     * card price, price name and rule group, and type 2 the normal price, with later entries
     * overwriting earlier ones. The main list shows the first two items when there are more than
     * two, or all of them otherwise.
     */
    private void getLittleSell(boolean refresh) {
        //搜索小食
        Map<String, String> map = new HashMap<String, String>();
        map.put("cinemaId", order_cinemaId + "");
        map.put("unifiedCode", cinemaCode_orderdetail + "");
        apiRequest.getLittleSell(cinemaCode_orderdetail, new UIHandler<DaDiDeliverySellModel>() {
            @Override
            public void onError(APIResult<DaDiDeliverySellModel> error) {
                llLittleSell.setVisibility(View.GONE);
                tvMoreSell.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiDeliverySellModel> success) throws Exception {
                llLittleSell.setVisibility(View.VISIBLE);
                DaDiDeliverySellModel daDiDeliverySellModel = success.getData();
                if (daDiDeliverySellModel != null) {
                    List<DaDiSellModel> mDatas = daDiDeliverySellModel.getCinemaGoods();
                    mSellData.clear();
                    mChooseSellData.clear();
                    if (mDatas != null && mDatas.size() > 0) {
                        for (DaDiSellModel daDiSellModel : mDatas) {
                            if (daDiSellModel.getPrice() != null && daDiSellModel.getPrice().size() > 0) {
                                for (DaDiLittleSellPriceModel model : daDiSellModel.getPrice()) {
                                    if (model.getPriceType() == 1) {
                                        daDiSellModel.setCardPrice(model.getBalancePrice());
                                        daDiSellModel.setPriceName(model.getPriceName());
                                        daDiSellModel.setRuleGroupId(model.getRuleGroupId());
                                    } else if (model.getPriceType() == 2) {
                                        daDiSellModel.setNormalPrice(model.getBalancePrice());
                                    }
                                }
                            }
                            mSellData.add(daDiSellModel);
                        }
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
                        // The goods list is made visible only when the seat grid already is,
                        // meaning a price result has rendered.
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

    private String order_cinemaId;
    private TextView tvSellModeName;

    /**
     * Asks whether to leave and give up the held seats. It cannot be dismissed by back or an
     * outside tap; the left button cancels the order and the right one only closes the dialog.
     */
    public void showDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView tvtitle = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tvcontent = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tvleft = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tvright = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        tvleft.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tvright.setTextColor(getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tvtitle.setText(getResources().getString(R.string.alert_title));
        tvcontent.setText("返回后，您当前选中的座位将不再保留");
        tvleft.setText("确定");
        tvright.setText("取消");
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    //点击取消  调用接口  取消座位
    public void cancelOrder() {
        showLoading("订单取消中...");
        OrderCancelParam param = new OrderCancelParam();
        param.setBillCode(orderNo);
        param.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.cancelOrder(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> error) {
                cancelLoading();
                // Error code "1060000" shows the message, returns to the home screen and opens
                // login instead of finishing this screen.
                if (TextUtils.equals(error.getCode(), "1060000")) {
                    ToastUtil.show(error.getResponseMsg());
                    ActivityManager.getInstance().goBackToHome();
                    IntentUtil.gotoLoginActivity(OrderActivityCopy.this, false);
                } else {
                    OrderActivityCopy.this.finish();
                }
            }

            @Override
            public void onSuccess(APIResult<String> success) throws Exception {
                cancelLoading();
                OrderActivityCopy.this.finish();
            }

        }, param);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * Back first closes any open popup; otherwise a type 1 order asks before giving up the seats,
     * and any other type finishes directly.
     */
    public void closePage() {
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

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Full reload from the page error view, or the login screen when logged out.
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        loadData();
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
            // Retries the last price calculation with the same isFirst and isSellChange flags it
            // failed with.
            case R.id.tvRefreshOrderLoading:
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin()) {
                        priceCalculate(errorIsfist, isSellChange);
                    } else {
                        IntentUtil.gotoLoginActivity(this, false);
                    }
                }
                break;
            // Toggles the price-detail popup and swaps the arrow icon; this screen is the popup
            // callback so that clickBtn can reset the toggle.
            case R.id.tvDetail:
                if (!ClickUtil.isFastClick()) {
                    if (isShowDetail) {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = false;
                        mPop.cancel();
                    } else {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = true;
                        mPop.setCallBack(this);

                        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 10));
                        int height = lvPayDetail.getHeight();
                        // The shadow follows the list bottom when the list is shorter than the
                        // screen minus 165dp, and the parent bottom otherwise. Example: a 1920px
                        // screen at density 3 gives a 1425px limit.
                        if (height < DensityUtil.getScreenHeightPixels(this) - DensityUtil.dipToPx(this, 165)) {
                            plp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lvPayDetail);
                            ivShadowPriceInfo.setLayoutParams(plp);
                        } else {
                            plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            ivShadowPriceInfo.setLayoutParams(plp);
                        }
                        mPop.showPopupWindowAnimationFromViewOrder(this, orderDetailInfoView, R.id.vb, R.id.ll, findViewById(R.id.rlBottom), findViewById(R.id.main));
                    }
                    tvDetail.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case R.id.ivClose:
                if (!ClickUtil.isFastClick()) {
                    mPop.cancel();
                }
                break;
            // Opens the goods popup on a deep copy of the full list, so quantity changes there are
            // kept only if tvConfirmBuy copies them back.
            case R.id.tvMoreSell:
                if (!ClickUtil.isFastClick()) {
                    try {
                        if (!mPop.isShow()) {
                            mMoreSellData.clear();
                            mMoreSellData = CloneUtils.deepClone(mSellData);
                            adapterMoreSell.notifyRefresh(mMoreSellData);
                            notifyChangeMoreSell();
                            if (!lvMoreSell.isStackFromBottom()) {
                                lvMoreSell.setStackFromBottom(true);
                            }
                            lvMoreSell.setStackFromBottom(false);
                            mPop.showPopupWindowAnimationFromBottom(this, viewMoreSell, R.id.vb, R.id.ll);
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
            // Opens the coupon popup only when the row label is neither "none available" nor
            // empty. The picks are rebuilt from the committed coupons first, so unconfirmed taps
            // from an earlier opening are discarded.
            case R.id.rlCoupon:
                if (!ClickUtil.isFastClick()) {
                    try {
                        if (!mPop.isShow()) {
                            if (!TextUtils.equals(tvCouponUseableNum.getText().toString(), "暂无可用") && !TextUtils.isEmpty(tvCouponUseableNum.getText().toString())) {
                                chooseConponMap.clear();
                                if (orderParams.getSelectedCoupon() != null && orderParams.getSelectedCoupon().size() > 0) {
                                    for (DaDiCouponModel daDiCouponModel : orderParams.getSelectedCoupon()) {
                                        chooseConponMap.put(daDiCouponModel.getCode(), daDiCouponModel);
                                    }
                                    preChooseCoupon = orderParams.getSelectedCoupon().get(0);
                                }
                                adapterCoupon.notifyDataSetChanged();
                                mPop.showPopupWindowAnimationFromBottom(this, viewChooseCoupon, R.id.vb, R.id.ll);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the equity popup only when equities exist and the row label is not "none
            // available"; an already open popup makes the tap a no-op.
            case R.id.rlActivity:
                if (!ClickUtil.isFastClick()) {
                    if (mPop.isShow()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (equityListData != null && equityListData.size() > 0) {
                        if (!TextUtils.equals(tvActivityUseableNum.getText().toString(), "暂无可用")) {
                            handlePriceChoose();
                            mPop.showPopupWindowAnimationFromBottom(this, viewChoosePrice, R.id.vb, R.id.ll);
                        }
                    }
                }
                break;
            case R.id.tvPay:
                if (!ClickUtil.isFastClick()) {
                    UmengUtil.onEvent(this, "orderSure_D");
                    getIfNeedPersonInfo();
                }
                break;
            // Copies the popup quantities back into the full list. With more than two goods the
            // main list becomes the items bought, padded to two rows: with none bought it holds
            // the first two items, and with one bought it adds the first item still at 0. Example:
            // 5 goods with only item 3 bought gives [item 3, item 0].
            case R.id.tvConfirmBuy:
                if (!ClickUtil.isFastClick()) {
                    mPop.cancel();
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
                    if (mSellData.size() > 2) {
                        mChooseSellData.clear();
                        for (DaDiSellModel daDiSellModel : mSellData) {
                            if (daDiSellModel.getSellNum() > 0) {
                                mChooseSellData.add(daDiSellModel);
                            }
                        }
                    }
                    adapter.setUserControl(mChooseSellData.size() > 2 && isShowMoreSell == false);
                    isShowMoreSell = false;
                    tvControlSellShowNum.setText("点击展开");
                    tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
                    drawable = getResources().getDrawable(R.mipmap.ic_order_sell_open);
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
            // Expands or collapses the main goods list; user control is set to true while
            // collapsed and false while expanded.
            case R.id.tvControlSellShowNum:
                if (!ClickUtil.isFastClick()) {
                    if (isShowMoreSell) {
                        drawable = getResources().getDrawable(R.mipmap.ic_order_sell_open);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowMoreSell = false;
                        tvControlSellShowNum.setText("点击展开");
                        adapter.setUserControl(true);
                    } else {
                        adapter.setUserControl(false);
                        drawable = getResources().getDrawable(R.mipmap.ic_order_sell_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvControlSellShowNum.setText("点击收起");
                        isShowMoreSell = true;
                    }
                    tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);
                    adapter.notifyRefresh(mChooseSellData);
                }
                break;
            case R.id.ivEditPhoneNum:
                if (!ClickUtil.isFastClick()) {
                    // Posted so it runs after the current touch event. It scrolls by content
                    // height minus viewport height minus current offset, clamped at 0. Example:
                    // 2400 - 1600 - 500 scrolls 300px to the bottom. The field is then unlocked
                    // and focused, the cursor put at the end, and the icon disabled until the next
                    // scroll.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (scOrder != null && llContent != null) {
                                int mCurrY = llContent.getHeight() - scOrder.getRefreshableView().getMeasuredHeight() - currLocationY;
                                mCurrY = mCurrY < 0 ? 0 : mCurrY;
                                scOrder.getRefreshableView().scrollBy(0, mCurrY);
                                etPhoneNum.setEnabled(true);
                                etPhoneNum.setFocusable(true);
                                etPhoneNum.setFocusableInTouchMode(true);
                                etPhoneNum.requestFocus();
                                showImm();
                                if (!TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                                    etPhoneNum.setSelection(etPhoneNum.getText().toString().length());
                                }
                                ivEditPhoneNum.setClickable(false);
                                ivEditPhoneNum.setEnabled(false);
                            }
                        }
                    });
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示软件盘的处理
     */
    public void showImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软件盘的处理
     */
    private void closeImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0);
    }

    /**
     * Fetches the coupon usage notice image and shows it in a dialog; an error or an empty URL
     * shows a "not available" toast.
     */
    private void loadConponPic() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "5");
        apiRequest.getPicture(cinemaCode_orderdetail, new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> error) {
                couponUseUrl = null;
                ToastUtil.show("暂未获取到影票券使用须知");
            }

            @Override
            public void onSuccess(APIResult<String> success) throws Exception {
                couponUseUrl = success.getData();
                if (!TextUtils.isEmpty(couponUseUrl)) {
                    DialogUtil.showTicketCouponTip(OrderActivityCopy.this, couponUseUrl);
                } else {
                    ToastUtil.show("暂未获取到影票券使用须知");
                }
            }
        }, params);
    }

    private ImageView ivClose;
    private MPopWindow mPop;
    //二次弹窗的数据
    private List<DaDiSellModel> mMoreSellData;
    //小食和商品轮播
    private SimulateListView lvOrder;
    private List<DaDiSellModel> mSellData;
    private LittleSellOrderAdapter adapterMoreSell;
    private TextView tvConfirmBuy;
    /**
     * Rows shown in the main goods list: a subset of mSellData whose quantities drive each
     * calculation and the order goods.
     */
    private List<DaDiSellModel> mChooseSellData;

    /**
     * Vertical scroll offset of the order page, updated by the scroll listener.
     */
    private int currLocationY;
    /**
     * Set false when the lock time runs out.
     */
    private boolean isLockSeat = true;

    @Override
    public void clickSellItem(DaDiSellModel daDiSellModel) {
    }

    @Override
    public void doAnimation(ImageView ivGoods) {

    }

    //商品价格变化完   重新算接口
    @Override
    public void notifyChange() {
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum += mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        getMChooseSellData();
        if (mChooseSellData.size() == 2) {
            isShowMoreSell = false;
            tvControlSellShowNum.setText("点击展开");
            drawable = getResources().getDrawable(R.mipmap.ic_order_sell_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);
        }
        adapter.setUserControl(mChooseSellData.size() > 2 && isShowMoreSell == false);
        tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
        adapter.notifyRefresh(mChooseSellData);
        priceCalculate(false, true);
    }

    /**
     * Removes rows with quantity 0 through the iterator so the loop can delete safely. Example:
     * [A:1, B:0, C:2] becomes [A, C]. With two or fewer rows nothing is removed, so those rows
     * stay as placeholders.
     */
    private void getMChooseSellData() {
        if (mChooseSellData.size() > 2) {
            for (Iterator<DaDiSellModel> iterator = mChooseSellData.iterator(); iterator.hasNext(); ) {
                DaDiSellModel daDiSellModel = iterator.next();
                if (daDiSellModel.getSellNum() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    private int totalNum;

    @Override
    public void notifyChangeMoreSell() {
        totalNum = 0;
        for (int i = 0; i < mMoreSellData.size(); i++) {
            totalNum += mMoreSellData.get(i).getSellNum();
        }
        adapterMoreSell.setTotalNum(totalNum);
        adapterMoreSell.notifyDataSetChanged();
    }

    private List<PriceTicketVo> seatInfoList;
    private List<PriceTicketVo> listPrice;
    private OrderSeatInfoAdapter priceDetailAdapter;
    private TextView tvLowIssuePriceTag;

    public void showTimeOutDialog() {
        DialogUtil.showOneBtn(this, "温馨提示", "支付已超时", "确定", "OrderActivity");
    }

    /**
     * Leaves after a lock timeout: type 1 returns to home, type 2 finishes this screen, and any
     * other type does nothing.
     */
    public void timeOutHandle() {
        if (type == 1) {
            ActivityManager.getInstance().goBackToHome();
        } else if (type == 2) {
            finish();
        }
    }

    private int type;
    private String orderNo;

    private DinProTextView tvDimel;

    private OrderSeatInfoAdapterNoCalculate seatInfoAdapterNoCalculate;

    private OrderLoadingView sellErrorView;

    private DaDiEquityModel lowPriceEquity;

    /**
     * Builds the viewer list for a name-check request: one viewer per priced ticket, with empty
     * name and ID and the seat text "{row}排{col}座". It needs the order detail and a price result.
     */
    private NameAuthCookieParam getCookieParam() {
        NameAuthCookieParam cParam = new NameAuthCookieParam();
        cParam.setBillCode(orderNo);
        cParam.setCinemaUid(order_cinemaId);
        List<FilmViewerVo> filmViewerVoList = new ArrayList<>();
        String phoneNo = LoginManager.getInstance().getUserEntity().getMobile();
        cParam.setPlanUid(orderDetailData.getOrderMovieTicketVOList().get(0).getPlanUid());
        cParam.setPhone(phoneNo);
        cParam.setCinemaCode(cinemaCode_orderdetail);
        if (daDiPriceCalculateData.getTickets() != null && daDiPriceCalculateData.getTickets().size() > 0) {
            for (PriceTicketVo ticketVo : daDiPriceCalculateData.getTickets()) {
                FilmViewerVo filmViewerVo = new FilmViewerVo();
                filmViewerVo.setIdentityCard("");
                filmViewerVo.setViewerName("");
                filmViewerVo.setSeatCode(ticketVo.getSeatCode());
                filmViewerVo.setSeatInfo(ticketVo.getSeatRow() + "排" + ticketVo.getSeatCol() + "座");
                filmViewerVo.setSeatCol(ticketVo.getSeatCol());
                filmViewerVo.setSeatRow(ticketVo.getSeatRow());
                filmViewerVoList.add(filmViewerVo);
            }
        }
        cParam.setFilmViewerVoList(filmViewerVoList);
        return cParam;
    }

    private DaDiPriceCalculateData daDiPriceCalculateData;
    private TextView tvCouponRecommendName;

    /**
     * Checks the network and that the phone field is not empty before anything is built; the
     * loading indicator is cleared again if the number fails the format check.
     */
    private void getIfNeedPersonInfo() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络连接后重试");
            return;
        }
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        showLoading("确认订单中...");
        // Accepts a "1", then one digit from 3 to 9, then exactly nine digits. For
        // example, "13812345678" matches as "1", "3" and nine digits.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(etPhoneNum.getText().toString());
        if (!m.matches()) {
            cancelLoading();
            ToastUtil.show("手机号格式不正确");
            return;
        }
        RealBuyParam param = new RealBuyParam();
        param.setBillCode(orderNo);
        param.setCinemaUid(order_cinemaId);
        param.setCinemaCode(cinemaCode_orderdetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10 && requestCode == 20) {
            creatOrder();
        }
    }

    private DaDiConfirmOrderBack mOrderConfirmData;

    /**
     * Confirms the order with the latest price. It checks the network, the phone format and the
     * price result again, then sends the committed coupons, the equity key and the goods lines.
     */
    private void creatOrder() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络连接后重试");
            return;
        }
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(etPhoneNum.getText().toString());
        if (!m.matches()) {
            ToastUtil.show("手机号格式不正确");
            return;
        }
        if (daDiPriceCalculateData == null) {
            return;
        }
        showLoading("确认订单中...");
        OrderConfirmParam confirmParam = new OrderConfirmParam();
        confirmParam.setCinemaCode(cinemaCode_orderdetail);
        confirmParam.setCheckPayAmount(StringUtils.saveTwonum((daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100))).longValue() / 100.0f));
        confirmParam.setPhoneNo(etPhoneNum.getText().toString());
        confirmParam.setBillCode(orderNo);
        List<String> mVouChars = new ArrayList<>();
        if (orderParams.getSelectedCoupon() != null) {
            for (DaDiCouponModel daDiCouponModel : orderParams.getSelectedCoupon()) {
                mVouChars.add(daDiCouponModel.getCode());
            }
        }
        // The equity key is sent only when an equity is committed; the default price goes out as
        // an empty key.
        confirmParam.setActivityKey(orderParams.getSelectedEquity() != null ? currPriceModel.getActivityKey() : "");
        confirmParam.setTicketCodes(mVouChars);
        goodsParamsList.clear();
        for (int i = 0; i < mChooseSellData.size(); i++) {
            if (mChooseSellData.get(i).getSellNum() > 0) {
                DaDiGoodsParamModel model = new DaDiGoodsParamModel();
                model.setMerKey(mChooseSellData.get(i).getCode());
                model.setSaleNum(mChooseSellData.get(i).getSellNum());
                // Goods prices are kept in cents and sent in yuan. Example: 1250 becomes 12.5. A
                // bought row must have a normal price, since longValue is called on it.
                model.setStandPrice(mChooseSellData.get(i).getNormalPrice().longValue() / 100.0);
                if (mChooseSellData.get(i).getCardPrice() != null) {
                    model.setMemberPrice(mChooseSellData.get(i).getCardPrice().longValue() / 100.0);
                    model.setActivityCode(mChooseSellData.get(i).getRuleGroupId());
                    model.setActivityName(mChooseSellData.get(i).getPriceName());
                }
                goodsParamsList.add(model);
            }
        }
        confirmParam.setMerGoodsAddList(goodsParamsList);
        apiRequest.confirmOrder(cinemaCode_orderdetail, new UIHandler<DaDiConfirmOrderBack>() {
            @Override
            public void onError(APIResult<DaDiConfirmOrderBack> error) {
                cancelLoading();
                String result = error.getResponseMsg();
                String msg = TextUtils.isEmpty(result) ? "确认下单失败" : result;
                showToast(msg + "");
            }

            @Override
            public void onSuccess(APIResult<DaDiConfirmOrderBack> success) throws Exception {
                cancelLoading();
                mOrderConfirmData = success.getData();
                if (mOrderConfirmData != null) {
                    // The server's unpaid amount becomes the amount to pay. The goods real price
                    // decides the order description and type: 0 means tickets only.
                    mOrderConfirmData.setAmount(mOrderConfirmData.getNotPayAmount());
                    mOrderConfirmData.setCinemaId(order_cinemaId);
                    if (daDiPriceCalculateData != null) {
                        mOrderConfirmData.setGoodBody((daDiPriceCalculateData.getGoodsRealPrice().multiply(new BigDecimal(100))).longValue() == 0 ? "影票购买" : "影票加卖品购买");
                        mOrderConfirmData.setOrderType((daDiPriceCalculateData.getGoodsRealPrice().multiply(new BigDecimal(100))).longValue() == 0 ? 0 : 2);
                    }
                    mOrderConfirmData.setTotalTime(orderDetailData.getAutoUnlockTime() - HeartUtil.getServiceCurrTime());
                    mOrderConfirmData.setUseStore(currPriceModel.getIsUsedPetCard() == 1);
                    mOrderConfirmData.setCardLevelCode(currPriceModel.getCardLevelCode());
                    mOrderConfirmData.setCardNum(currPriceModel.getCardNum());
                    if (daDiPriceCalculateData != null) {
                        mOrderConfirmData.setThisCardPay(daDiPriceCalculateData.getIsThisCardPay() == 1);
                    }
                    mOrderConfirmData.setCurrCinemaCode(cinemaCode_orderdetail);
                    // The local total in cents is compared with the server's unpaid amount.
                    // Example: 45.50 gives 4550; if the server returns 4600, a dialog asks to pay
                    // 46.00 instead of opening payment.
                    if ((daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100))).longValue() != mOrderConfirmData.getNotPayAmount()) {
                        String msg = "订单金额有变动哦！根据最新报价，\n您需支付" + StringUtils.saveTwonum(mOrderConfirmData.getNotPayAmount() / 100.0f) + "元，是否继续下单？";
                        DialogUtil.showPriceChange(OrderActivityCopy.this, msg, "OrderActivity");
                    } else {
                        gotoOrderPay();
                    }
                }
            }
        }, confirmParam);
    }

    public void gotoOrderPay() {
        // Opens payment with the confirmed order data that onSuccess has filled.
        IntentUtil.gotoOrderPay(OrderActivityCopy.this, null, 6, mOrderConfirmData);
    }

    public void handleDifPrice() {
        // Any price-difference answer handled here goes through the same path as back: popup, then
        // leave dialog or finish.
        closePage();
    }

    @Override
    public void clickBtn() {
        // Called by the price-detail popup when it closes itself, so the tvDetail toggle opens it
        // again on the next tap.
        isShowDetail = false;
        mPop.cancel();
    }
}
