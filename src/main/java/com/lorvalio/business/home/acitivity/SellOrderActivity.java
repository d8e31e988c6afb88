/*
 * Runs the confirm-order screen for snack and merchandise purchases: it takes the chosen goods
 * from the launching intent, asks the server to price them, and lets the user pick coupons, a
 * delivery address and a phone number before creating the order and moving to payment. Every
 * change of quantity, coupon, address or member status ends in goodsPriceCalculate, whose handlers
 * redraw the page through handleSuccPageInfo or handleErrorPageInfo. Coupon choices live in
 * chooseConponMap and are checked by matchVoucher before orderParams takes them for the next
 * calculation. onCreate's order matters: initView fills the static cinemacode and apiRequest, and
 * initCouponDialog creates orderParams, before initData starts the first price request.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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

import butterknife.BindView;

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.LittleSellOrderAdapter;
import com.lorvalio.business.home.adapter.MySellCouponStyleAdapter;
import com.lorvalio.business.home.adapter.OrderSeatInfoAdapter;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.eventbus.SellDataChangeBus;
import com.lorvalio.model.entity.eventbus.SellPriceChangeBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.model.entity.home.order.DaDiGoodsParamModel;
import com.lorvalio.model.entity.home.order.DaDiOrderParams;
import com.lorvalio.model.entity.home.order.DaDiPriceCalculateData;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.order.HasNotPayOrderModel;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiMatchConponModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.confirmorder.CalculateParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.param.confirmorder.DeliveryInfoParam;
import com.lorvalio.model.entity.param.confirmorder.OrderConfirmParam;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsDto;
import com.lorvalio.model.entity.param.confirmorder.OrderGoodsVo;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;
import com.lorvalio.model.entity.param.orderdetail.MatchVoucherParam;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CloneUtils;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.MemberStatusUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProEditText;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.MPopWindow;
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

public class SellOrderActivity extends BaseActivity implements View.OnClickListener, IClickSell, IClickOrderDetailInfo {
    /**
     * Scrolling container of the whole page; its inner scroll view reports offsets that drive
     * currLocationY and hide the phone keyboard.
     */
    private PullToRefreshMyScrollView scOrder;
    private LinearLayout llContent;
    private ImageView ivOrderDetailUserKnow, ivEditPhoneNum;
    private ProgressBar loadingUserKnow;
    private TextView tvLoadingErrorUserKnow, tvUserKnowTitle;
    @BindView(R.id.tvCouponUseableNumDot)
    TextView tvCouponUseableNumDot;
    private SimulateListView lvOrder;
    private LinearLayout llOrderPhoneInfo;
    private ListView lvPayDetail, lvCoupon;
    private OrderLoadingView sellErrorView;
    private TextView tvControlSellShowNum, tvCinemaName, tvCinemaAddress, tvSellModeName, tvDetail, tvPay;
    private DinProEditText etPhoneNum;
    @BindView(R.id.llSellCoupon)
    LinearLayout llSellCoupon;
    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.tvCouponUseableNum)
    DinProTextView tvCouponUseableNum;
    private DinProTextView tvNeedPay;
    private OrderSeatInfoAdapter priceDetailAdapter;
    private MySellCouponStyleAdapter adapterCoupon;
    private LittleSellOrderAdapter adapter;
    /**
     * mChooseSellData is the live list the adapter edits and the server prices;
     * mChooseSellDataClone is a deep copy taken on entry, compared against it in goBack and used
     * to build the coupon page's goods list.
     */
    private List<DaDiSellModel> mChooseSellData, mChooseSellDataClone;
    private boolean isSellFragment, isSellChange;
    private List<DaDiGoodsParamModel> goodsParamsList;
    /**
     * Static, so the value outlives this instance; the static dialog and cancelNotPayOrder read it
     * without an activity reference.
     */
    private static String cinemacode;
    private String type, cinemaId, cinemaName, cinemaAddress;
    /**
     * Static for the same reason as cinemacode; initView assigns it from APIRequest.getInstance().
     */
    private static APIRequest apiRequest;
    private View orderDetailInfoView, viewChooseCoupon, orderDetailInfoViewHead;
    private ImageView ivCloseCoupon, ivShadowPriceInfo;
    private TextView tvConfirmUseCoupon;
    @BindView(R.id.tvCouponRecommendName)
    TextView tvCouponRecommendName;
    private MPopWindow mPop;
    /**
     * totalNum is the sum of sellNum over mChooseSellData, recomputed in loadData and
     * notifyChange; it caps how many coupons addChooseCoupon accepts and gates the pay and detail
     * buttons.
     */
    private int currLocationY, totalNum;
    private boolean isShowMoreSell, isHasNotPayOrder;
    private Drawable drawable;
    private boolean isShowDetail;
    private List<DaDiCouponModel> mDataCoupon;
    /**
     * Coupons currently ticked in the coupon list, keyed by coupon code, so ticking the same code
     * twice toggles it off instead of adding a duplicate.
     */
    private Map<String, DaDiCouponModel> chooseConponMap;
    /**
     * preChooseCoupon is the coupon last added, used to decide whether a new pick joins or
     * replaces the selection; currChooseCoupon is the last one the server accepted and sets the
     * coupon type when the choice is confirmed.
     */
    private DaDiCouponModel preChooseCoupon, currChooseCoupon;
    /**
     * errorIsfist and confirmCoupon remember the flags of the last goodsPriceCalculate call so the
     * retry button repeats the same kind of request; clearCoupon is set when a calculation fails
     * with code 44156 and makes the next one drop the selected coupons.
     */
    private boolean confirmCoupon, errorIsfist, clearCoupon, delivery;
    private String needPay, orderNo;
    private DinProTextView tvTicketNormalPrice, tvOrderServiceFee, tvOrderDiscountPrice, tvOrderTotalPrice, tvSellNormalPrice, tvDeliveryPrice;
    private RelativeLayout rlDelivery, rlTicketNormalPrice;
    private TextView tvSellOrderCalculateTip;
    /**
     * Payable total in cents, from the last successful calculation; creatOrder sends it as the
     * expected amount and compares it with the server's unpaid amount.
     */
    private long goodsTotalPirce;
    private DaDiEquityModel daDiEquityModel;
    @BindView(R.id.llSellOrderDeliveryContainer)
    LinearLayout llSellOrderDeliveryContainer;
    @BindView(R.id.llSellOrderNoCalculate)
    LinearLayout llSellOrderNoCalculate;
    @BindView(R.id.rlChooseAddress)
    RelativeLayout rlChooseAddress;
    @BindView(R.id.llChooseAddressDeliveryInfo)
    LinearLayout llChooseAddressDeliveryInfo;
    @BindView(R.id.tvChooseAddress)
    TextView tvChooseAddress;
    @BindView(R.id.tvSellOrderDeliveryAddress)
    TextView tvSellOrderDeliveryAddress;
    @BindView(R.id.tvSellOrderDeliveryPhone)
    TextView tvSellOrderDeliveryPhone; @BindView(R.id.tvSellOrderDeliveryPeople)
    TextView tvSellOrderDeliveryPeople;
    @BindView(R.id.tvSellOrderDeliveryTip)
    TextView tvSellOrderDeliveryTip;
    private DispatchingHomeVo dispatchingHomeVo;
    private AddressMode addressMode;
    private String deliveryTip;
    private boolean hasAddress = false;

    /**
     * Title for the unpaid-order dialog shown by loadHasNotPayOrder.
     */
    private String type_dadi_not_pay = "提示";

    /**
     * Setup order is required: initCouponDialog must create orderParams, mDataCoupon and
     * chooseConponMap before initData triggers the first price calculation that fills them, and
     * loadHasNotPayOrder runs last because it reads the cinemacode set by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sell_order);
        initView();
        initCouponDialog();
        initViewButton();
        initData();
        loadHasNotPayOrder();
    }

    /**
     * Asks the server whether the user has an unpaid order at this cinema and, if so, offers to
     * cancel it or open the order list. CimerMediaUtils picks which of two endpoints is used: one
     * takes an OrderCancelParam, the other the plain params map, and both handle success the same
     * way.
     */
    private void loadHasNotPayOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("cinemaCode", cinemacode);

        if (CimerMediaUtils.isDadiCimerMedia(cinemacode)) {

            OrderCancelParam dadiParam = new OrderCancelParam();
            dadiParam.setCinemaCode(cinemacode);

            apiRequest.getHasNotPayOrder4Dadi(new UIHandler<HasNotPayOrderModel>() {

                @Override
                public void onError(APIResult<HasNotPayOrderModel> result) {
                    Log.i("hasnotpayorder", "error: " + new Gson().toJson(result));
                }

                @Override
                public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                    Log.i("hasnotpayorder", "onSuccess: " + new Gson().toJson(result));
                    // The success path reads getData() directly, so it relies on the response
                    // carrying a data object.
                    isHasNotPayOrder = result.getData().isHasNotPay();
                    if (isHasNotPayOrder) {
                        showTwoBtnDialogs(SellOrderActivity.this, type_dadi_not_pay, "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);
                    }
                }

            }, dadiParam);
        } else {
            apiRequest.getHasNotPayOrder(new UIHandler<HasNotPayOrderModel>() {
                @Override
                public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                    Log.i("sellOrderLog", "onSuccess: " + new Gson().toJson(result));
                    isHasNotPayOrder = result.getData().isHasNotPay();
                    if (isHasNotPayOrder) {
                        showTwoBtnDialogs(SellOrderActivity.this, type_dadi_not_pay, "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);
                    }
                }

                // Errors on this endpoint are ignored; the user simply sees no prompt.
                @Override
                public void onError(APIResult<HasNotPayOrderModel> result) {

                }
            }, params);
        }

    }

    /**
     * Builds a two-button dialog from the dialog_two_btn layout, tinting both buttons with the
     * app's theme colour. The left button dismisses and cancels the unpaid order; the right one
     * dismisses and opens the order list for class1 with the index -1. Being static, it works only
     * through the static cinemacode and apiRequest fields.
     */
    public static void showTwoBtnDialogs(final Activity context, String title, String message, String tv_left, String tv_right, final Class class1) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView tvTitle = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tvLeft = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tvRight = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        tvLeft.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tvRight.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));

        tvTitle.setText(title);
        tvContent.setText(message);
        tvLeft.setText(tv_left);
        tvRight.setText(tv_right);

        // Animation is set on the window before show() so the opening transition uses it.
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelNotPayOrder();
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtil.gotoOrderList(context, class1, -1);
            }
        });
        dialog.show();
    }

    /**
     * Cancels the unpaid order for the cinema held in the static cinemacode; only success gives
     * feedback, a toast, and errors are dropped.
     */
    private static void cancelNotPayOrder() {
        Map<String,String> map = new HashMap<>();
        map.put("cinemaCode",cinemacode);
        apiRequest.getCancelNotPayOrder(new UIHandler<String>() {
            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                ToastUtil.show("取消成功");
            }

            @Override
            public void onError(APIResult<String> result) {

            }
        },map);
    }

    /**
     * Inflates the coupon picker view and wires its list and buttons. The adapter gets mDataCoupon
     * and chooseConponMap by reference, so later clear() and add() calls on them, followed by
     * notify calls, are what refresh the list. totalNum is still 0 at this point;
     * handleSuccPageInfo passes the computed count again.
     */
    private void initCouponDialog() {
        orderParams = new DaDiOrderParams();
        viewChooseCoupon = View.inflate(this, R.layout.popup_sell_order_choose_coupon, null);
        lvCoupon = (ListView) viewChooseCoupon.findViewById(R.id.lvCoupon);
        ivCloseCoupon = (ImageView) viewChooseCoupon.findViewById(R.id.ivCloseCoupon);
        tvConfirmUseCoupon = (TextView) viewChooseCoupon.findViewById(R.id.tvConfirmUseCoupon);
        mDataCoupon = new ArrayList<>(); //优惠券集合
        chooseConponMap = new HashMap<>(); //已选优惠卷集合
        adapterCoupon = new MySellCouponStyleAdapter(this, mDataCoupon, chooseConponMap);
        adapterCoupon.setTicketTotalNum(totalNum);
        lvCoupon.setAdapter(adapterCoupon);
        //设置优惠卷列表，点击事件
        lvCoupon.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards cover a missing or empty list; coupons whose canUse flag is false
                        // ignore taps.
                        if (null == mDataCoupon) {
                            return;
                        }
                        if (mDataCoupon.size() == 0) {
                            return;
                        }

                        if (!mDataCoupon.get(position).isCanUse()) {
                            return;
                        }
                        //如果优惠卷集合里面已经存在该优惠卷，
                        if (chooseConponMap.containsKey(mDataCoupon.get(position).getCode())) {
                            chooseConponMap.remove(mDataCoupon.get(position).getCode());
                            adapterCoupon.notifyDataSetChanged();
                            return;
                        }
                        // A new pick is not added locally; matchVoucher asks the server first and
                        // only its success handler adds the coupon.
                        matchVoucher(mDataCoupon.get(position), false, position);
                    }
                }
        );

        //优惠卷界面的回调事件
        couponClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivCloseCoupon:
                        if (ClickUtil.isFastClick())
                            return;
                        mPop.cancel();
                        break;
                    case R.id.tvConfirmUseCoupon:
                        if (ClickUtil.isFastClick())
                            return;
                        // Confirming with nothing ticked and no accepted coupon just closes the
                        // picker without a request.
                        if (chooseConponMap.size() == 0 && null == currChooseCoupon) {
                            mPop.cancel();
                            return;
                        }
                        matchVoucher(null, true, 0);
                        break;
                }
            }
        };
        tvConfirmUseCoupon.setOnClickListener(couponClick);
        ivCloseCoupon.setOnClickListener(couponClick);
    }

    View.OnClickListener couponClick;

    /**
     * Checks coupons with the server in one of two modes. With iscaculate false, daDiCouponModel
     * is the tapped coupon at position and the request tests it together with what is already
     * ticked; success then applies the selection rules below. With iscaculate true, the whole
     * ticked set is confirmed, stored in orderParams and a coupon-mode price calculation follows.
     */
    private void matchVoucher(DaDiCouponModel daDiCouponModel, boolean iscaculate, int position) {
        if (iscaculate) {
            showLoading("信息加载中...");
        } else {
            showLoading("");
        }

        MatchVoucherParam param = new MatchVoucherParam();
        param.setCinemaCode(cinemacode);
        param.setOrderNo(orderNo);
        // goodsParamsList is shared with creatOrder and rebuilt from scratch here; items with zero
        // quantity are skipped and prices are converted from cents, so a normalPrice of 1250 is
        // sent as 12.5.
        goodsParamsList.clear();
        for (int i = 0; i < mChooseSellData.size(); i++) {
            if (mChooseSellData.get(i).getSellNum() > 0) {
                DaDiGoodsParamModel model = new DaDiGoodsParamModel();
                model.setGoodsId(mChooseSellData.get(i).getId());
                model.setGoodsCode(mChooseSellData.get(i).getCode());
                model.setGoodsName(mChooseSellData.get(i).getName());
                model.setMerKey(mChooseSellData.get(i).getCode());
                model.setSaleNum(mChooseSellData.get(i).getSellNum());
                model.setStandPrice(mChooseSellData.get(i).getNormalPrice() / 100d);
                // Member price and activity fields are sent only for goods that handleSuccPageInfo
                // gave a cardPrice.
                if (mChooseSellData.get(i).getCardPrice() != null) {
                    model.setMemberPrice(mChooseSellData.get(i).getCardPrice() / 100d);
                    model.setActivityCode(mChooseSellData.get(i).getRuleGroupId());
                    model.setActivityName(mChooseSellData.get(i).getPriceName());
                }

                goodsParamsList.add(model);
            }
        }
        param.setGoodList(goodsParamsList);


        // Collects the ticked coupons in the map's iteration order and joins their codes with
        // commas, e.g. codes A and B give "A,B"; an empty map leaves couponcodes empty.
        Iterator<Map.Entry<String, DaDiCouponModel>> iterator = chooseConponMap.entrySet().iterator();
        List<DaDiCouponModel> daDiCouponModels = new ArrayList<>();
        String couponcodes = "";
        while (iterator.hasNext()) {
            DaDiCouponModel daDiCouponModel_sss = iterator.next().getValue();
            daDiCouponModels.add(daDiCouponModel_sss);
            couponcodes = couponcodes + (TextUtils.isEmpty(couponcodes) ? "" : ",") + daDiCouponModel_sss.getCode();
        }

        if (!iscaculate) {

            // Type ids 1 and 3 are sent together as coupon type "1"; any other id is sent as its
            // own number.
            param.setCouponType(daDiCouponModel.getTypeId() == 1 || daDiCouponModel.getTypeId() == 3 ? "1" : ("" + daDiCouponModel.getTypeId()));

            //如果是兑换劵
            if (daDiCouponModel.getTypeId() == 1 || daDiCouponModel.getTypeId() == 3) {
                //判断选中的优惠劵是否存在兑换卷
                if (daDiCouponModels.size() > 0 && !(daDiCouponModels.get(0).getTypeId() == 1 || daDiCouponModels.get(0).getTypeId() == 3)) {
                    // The tapped coupon is in group 1/3 but the first ticked coupon is not, so
                    // only the tapped code is sent, since success will clear the other group;
                    // otherwise the tapped code is appended, e.g. "A" becomes "A,C".
                    couponcodes = daDiCouponModel.getCode();
                } else {
                    couponcodes = couponcodes + (TextUtils.isEmpty(couponcodes) ? "" : ",") + daDiCouponModel.getCode();

                }

            } else {
                // A tapped coupon outside group 1/3 is always checked alone, since at most one
                // such coupon is kept.
                couponcodes = daDiCouponModel.getCode();
            }
        } else {
            // Confirm mode takes the coupon type from currChooseCoupon, the coupon last accepted
            // by a match or marked used by a price calculation.
            param.setCouponType(currChooseCoupon.getTypeId() == 1 || currChooseCoupon.getTypeId() == 3 ? "1" : ("" + currChooseCoupon.getTypeId()));
        }

        // Confirming an empty selection is treated as removing all coupons: the picker closes and
        // prices are recalculated with no coupon.
        if (TextUtils.isEmpty(couponcodes) && iscaculate) {
            if (mPop.isShow()) {
                mPop.cancel();
            }
            orderParams.setSelectedCoupon(null);
            //无优惠可用，清空已选优惠券后重新算价
            goodsPriceCalculate(false, true);
            return;
        }
        param.setCode(couponcodes);
        showLoading("信息加载中...");
        apiRequest.matchSellVoucher(cinemacode, new UIHandler<List<DaDiMatchConponModel>>() {
            @Override
            public void onError(APIResult<List<DaDiMatchConponModel>> result) {
                cancelLoading();
                // Code 1060000 sends the user to the login screen; any other failure shows the
                // server message or a default text.
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    IntentUtil.gotoLoginActivity(SellOrderActivity.this, false);
                } else {
                    String errorStr = result.getResponseMsg();
                    String errorTip = TextUtils.isEmpty(errorStr) ? "使用优惠券失败" : errorStr;
                    ToastUtil.show(errorTip);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiMatchConponModel>> result) throws Exception {
                if (iscaculate) {
                    if (mPop.isShow()) {
                        mPop.cancel();
                    }
                    // The list captured before the request, not the map's current contents,
                    // becomes the selection sent by the following calculation.
                    orderParams.setSelectedCoupon(daDiCouponModels);
                    goodsPriceCalculate(false, true);
                } else {
                    cancelLoading();
                    currChooseCoupon = mDataCoupon.get(position);
                    if (mDataCoupon.get(position).isCanUse()) {

                        // Selection rules: with no earlier pick the coupon is added; a pick in the
                        // same group as preChooseCoupon is added, except that a coupon outside
                        // group 1/3 is refused when one is already ticked; a pick from another
                        // group replaces the whole selection. E.g. a type 2 ticked and a type 7
                        // tapped clears the map and keeps only the 7.
                        if (preChooseCoupon == null) {
                            addChooseCoupon(mDataCoupon.get(position), false);
                        } else {
                            if (isSeamType(preChooseCoupon, currChooseCoupon)) {

                                if (chooseConponMap.size() > 0) {
                                    if (!(currChooseCoupon.getTypeId() == 1 || currChooseCoupon.getTypeId() == 3) && chooseConponMap.size() == 1) {
                                        String type = "";
                                        // Only ids 2, 7 and 8 get a type name in the toast; other
                                        // ids show the message with no type name.
                                        if (currChooseCoupon.getTypeId() == 2) {
                                            type = "抵扣券";
                                        } else if (currChooseCoupon.getTypeId() == 7) {
                                            type = "满减券";
                                        } else if (currChooseCoupon.getTypeId() == 8) {
                                            type = "折扣券";
                                        }
                                        showToast("仅限使用1张" + type);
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

            }

        }, param);
    }

    /**
     * Two coupons count as the same kind when their type ids are equal or both are 1 or 3. E.g. 1
     * and 3 give true, 3 and 3 true, 2 and 7 false.
     */
    private boolean isSeamType(DaDiCouponModel pre, DaDiCouponModel curr) {
        if (curr.getTypeId() == pre.getTypeId()) {
            return true;
        } else {
            if (curr.getTypeId() == 1 || curr.getTypeId() == 3) {
                if (pre.getTypeId() == 1 || pre.getTypeId() == 3) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;

        }

    }

    /**
     * Adds a coupon, optionally after clearing the selection, but never beyond totalNum coupons:
     * with totalNum 2 and two already ticked, a third is refused with a toast. The coupon's last
     * total is computed before it is put in the map, so it counts only the coupons picked before
     * it.
     */
    private void addChooseCoupon(DaDiCouponModel daDiCouponModel, boolean clear) {
        if (clear) {
            chooseConponMap.clear();
        }
        if (chooseConponMap.size() < totalNum) {
            preChooseCoupon = daDiCouponModel;
            daDiCouponModel.setLastTotalNum(getNeetTicketNum());
            chooseConponMap.put(daDiCouponModel.getCode(), daDiCouponModel);
        } else {
            showToast("兑换券数量不超过卖品数量");
        }
    }

    /**
     * Sums seatRule over the ticked coupons with type id 2 and category 5; others add nothing.
     * E.g. two such coupons with seatRule 1 and 2 give 3, and an empty map gives 0.
     */
    private int getNeetTicketNum() {
        int totalNum = 0;
        Iterator<Map.Entry<String, DaDiCouponModel>> iterator = chooseConponMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DaDiCouponModel> next = iterator.next();
            DaDiCouponModel daDiCouponModel = next.getValue();
            //抵扣券且券类别为5时，累加其座位规则数
            if (daDiCouponModel.getTypeId() == 2 && daDiCouponModel.getCouponCategory() == 5) {
                totalNum = totalNum + daDiCouponModel.getSeatRule();
            }
        }
        return totalNum;
    }


    /**
     * Reads the launch bundle, which must contain a "bundle" extra holding "sellData", and binds
     * the views. The launch source in "type" decides where the cinema code, id, name and address
     * come from.
     */
    private void initView() {
        setTitle("确认订单");
        setTitleLeftBtn("", this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mChooseSellData = (List<DaDiSellModel>) bundle.getSerializable("sellData");
        Log.i("sellOrderLog", "initView: "+ new Gson().toJson(mChooseSellData));
        try {
            // The deep copy keeps the quantities as they were on entry, because mChooseSellData is
            // changed in place later; if cloning throws, the clone stays null.
            mChooseSellDataClone = CloneUtils.deepClone(mChooseSellData);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        type = bundle.getString("type");
        apiRequest = APIRequest.getInstance();
        isSellFragment = TextUtils.equals(type, "FROM_SellFragment");

        // From the home feed or snack tab, the cinema comes from the globally selected cinema
        // model.
        if (TextUtils.equals(type, "FROM_HomeFeedFragment") || TextUtils.equals(type, "FROM_SellFragment")) {
            cinemacode = "" + apiRequest.getCinemaModel().getUnifiedCode();
            cinemaId = "" + apiRequest.getCinemaModel().getId();
            cinemaName = apiRequest.getCinemaModel().getName();
            cinemaAddress = apiRequest.getCinemaModel().getAddress();
        } else if (TextUtils.equals(type, "FROM_SellDetailActivity")) {
            cinemacode = bundle.getString("cinemacode");

            if (TextUtils.isEmpty(cinemacode)) {
                cinemacode = "" + apiRequest.getCinemaModel().getUnifiedCode();
            }
            cinemaId = bundle.getString("cinemaId");
            if (TextUtils.isEmpty(cinemaId)) {
                cinemaId = "" + apiRequest.getCinemaModel().getId();
            }
            cinemaName = bundle.getString("cinemaName");
            if (TextUtils.isEmpty(cinemaName)) {
                cinemaName = apiRequest.getCinemaModel().getName();
            }
            cinemaAddress = bundle.getString("cinemaAddress");
            if (TextUtils.isEmpty(cinemaAddress)) {
                cinemaAddress = apiRequest.getCinemaModel().getAddress();
            }

        } else if (TextUtils.equals(type, "FROM_OrderDetailActivity")) {
            cinemacode = bundle.getString("cinemacode");
            cinemaId = bundle.getString("cinemaId");
            cinemaName = bundle.getString("cinemaName");
            cinemaAddress = bundle.getString("cinemaAddress");

        }
        Log.i("cinemaid", "initView: " + cinemaId);

        delivery = bundle.getBoolean("delivery");
        scOrder = findViewById(R.id.scOrder);
        tvCinemaName = findViewById(R.id.tvCinemaName);
        tvCinemaAddress = findViewById(R.id.tvCinemaAddress);
        tvCinemaName.setText(cinemaName);
        tvCinemaAddress.setText(cinemaAddress);
        llContent = findViewById(R.id.llContent);
        ivOrderDetailUserKnow = findViewById(R.id.ivOrderDetailUserKnow);
        loadingUserKnow = findViewById(R.id.loadingUserKnow);
        tvLoadingErrorUserKnow = findViewById(R.id.tvLoadingErrorUserKnow);
        tvUserKnowTitle = findViewById(R.id.tvUserKnowTitle);
        tvSellModeName = findViewById(R.id.tvSellModeName);
        tvSellModeName.setText("小食和商品");
        tvDetail = findViewById(R.id.tvDetail);
        tvNeedPay = findViewById(R.id.tvNeedPay);
        etPhoneNum = findViewById(R.id.etPhoneNum);
        ivEditPhoneNum = findViewById(R.id.ivEditPhoneNum);

        lvOrder = findViewById(R.id.lvOrder);
        tvControlSellShowNum = findViewById(R.id.tvControlSellShowNum);
        tvControlSellShowNum.setVisibility(View.GONE);
        tvControlSellShowNum.setOnClickListener(this);
        sellErrorView = findViewById(R.id.sellErrorView);
        sellErrorView.setRefreshClick(this);
        // The price breakdown shown by the detail button is a popup view with a header holding the
        // totals, filled in handleSuccPageInfo.
        orderDetailInfoView = View.inflate(SellOrderActivity.this, R.layout.popup_look_pay_info_subfield, null);

        orderDetailInfoViewHead = View.inflate(this, R.layout.layout_pay_info_head, null);

        tvOrderServiceFee = orderDetailInfoViewHead.findViewById(R.id.tvOrderServiceFee);
        rlTicketNormalPrice = orderDetailInfoViewHead.findViewById(R.id.rlTicketNormalPrice);
        tvOrderServiceFee.setVisibility(View.GONE);
        rlTicketNormalPrice.setVisibility(View.GONE);
        tvOrderTotalPrice = orderDetailInfoViewHead.findViewById(R.id.tvOrderTotalPrice);
        tvTicketNormalPrice = orderDetailInfoViewHead.findViewById(R.id.tvTicketNormalPrice);
        tvSellNormalPrice = orderDetailInfoViewHead.findViewById(R.id.tvSellNormalPrice);
        tvOrderDiscountPrice = orderDetailInfoViewHead.findViewById(R.id.tvOrderDiscountPrice);
        rlDelivery = orderDetailInfoViewHead.findViewById(R.id.rlDelivery);
        tvDeliveryPrice = orderDetailInfoViewHead.findViewById(R.id.tvDeliveryPrice);

        lvPayDetail = orderDetailInfoView.findViewById(R.id.lvPayDetail);
        ivShadowPriceInfo = orderDetailInfoView.findViewById(R.id.ivShadowPriceInfo);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, the header has no layout params of its own; these give it full
        // width and content height inside the list.
        orderDetailInfoViewHead.setLayoutParams(param); //很重要
        lvPayDetail.addHeaderView(orderDetailInfoViewHead);

        listPrice = new ArrayList<>();
        priceDetailAdapter = new OrderSeatInfoAdapter(SellOrderActivity.this, listPrice);
        lvPayDetail.setAdapter(priceDetailAdapter);

        tvSellOrderCalculateTip = findViewById(R.id.tvSellOrderCalculateTip);
        llOrderPhoneInfo = findViewById(R.id.llOrderPhoneInfo);
        llOrderPhoneInfo.setVisibility(View.GONE);
        tvPay = findViewById(R.id.tvPay);

        // For delivery, the delivery fee row is shown and the delivery settings come from the
        // bundle, or from the server when the bundle has none; address tapping is enabled only
        // once those settings exist.
        if (delivery) {
            rlDelivery.setVisibility(View.VISIBLE);
            dispatchingHomeVo = (DispatchingHomeVo) bundle.getSerializable("dispatchingHomeVo");
            if (null != dispatchingHomeVo) {
                deliveryTip = TextUtils.isEmpty(dispatchingHomeVo.getDeliveryText()) ? "" : dispatchingHomeVo.getDeliveryText();
                rlChooseAddress.setOnClickListener(this);
                tvSellOrderDeliveryTip.setText(deliveryTip);
                changeAddress();
            } else {
                getDeliveryConfig();
            }
        }


        llSellOrderDeliveryContainer.setVisibility(delivery ? View.VISIBLE : View.GONE);
        llSellOrderNoCalculate.setVisibility(View.GONE);
        // Delivery orders hide the coupon row, so coupons are offered only for non-delivery
        // orders.
        llSellCoupon.setVisibility(delivery ? View.GONE : View.VISIBLE);
        tvCouponRecommendName.setVisibility(View.GONE);
        rlCoupon.setOnClickListener(this);
        tvCouponUseableNumDot.setVisibility(View.GONE);
    }

    /**
     * Fetches delivery settings when none were passed in, then shows the delivery tip and enables
     * address picking; a null result or an error leaves address picking disabled.
     */
    private void getDeliveryConfig() {
        apiRequest.getDeliveryConfig(new UIHandler<DispatchingHomeVo>() {


            @Override
            public void onSuccess(APIResult<DispatchingHomeVo> result) throws Exception {
                dispatchingHomeVo = result.getData();
                if (null != dispatchingHomeVo) {
                    deliveryTip = TextUtils.isEmpty(dispatchingHomeVo.getDeliveryText()) ? "" : dispatchingHomeVo.getDeliveryText();
                    llSellOrderDeliveryContainer.setVisibility(delivery ? View.VISIBLE : View.GONE);
                    rlChooseAddress.setOnClickListener(SellOrderActivity.this);
                    tvSellOrderDeliveryTip.setText(deliveryTip);
                    changeAddress();
                }
            }

            @Override
            public void onError(APIResult<DispatchingHomeVo> result) {

            }
        });


    }


    /**
     * Shows either the chosen address block or the "choose address" prompt, depending on
     * hasAddress. The phone gets three leading spaces only when a consignee name is shown beside
     * it, so a bare phone has no leading gap.
     */
    private void changeAddress() {
        llChooseAddressDeliveryInfo.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
        tvChooseAddress.setVisibility(hasAddress ? View.GONE : View.VISIBLE);


        if (null != addressMode) {
            String address = TextUtils.isEmpty(addressMode.getAddressName()) ? "" : addressMode.getAddressName();
            String houseNumber = TextUtils.isEmpty(addressMode.getHouseNumber()) ? "" : addressMode.getHouseNumber();
            tvSellOrderDeliveryAddress.setText(address + houseNumber);
            String user = TextUtils.isEmpty(addressMode.getConsignee()) ? "" : addressMode.getConsignee();
            String phone = TextUtils.isEmpty(addressMode.getPhone()) ?
                    "" :
                    TextUtils.isEmpty(addressMode.getConsignee()) ?
                            addressMode.getPhone() :
                            ("   " + addressMode.getPhone());

            tvSellOrderDeliveryPeople.setText(user);
            tvSellOrderDeliveryPhone.setText(phone);
        } else {
            tvSellOrderDeliveryAddress.setText("");
            tvSellOrderDeliveryPhone.setText("");
            tvSellOrderDeliveryPeople.setText("");


        }
    }

    /**
     * Creates the popup helper, goods adapter and shared goods list, fills the phone from the
     * logged-in user with editing off, then starts the notice image load and the first price
     * calculation with errorIsfist true, so the first load shows the full-page loader.
     */
    private void initData() {

        mPop = new MPopWindow();
        adapter = new LittleSellOrderAdapter(this, mChooseSellData);
        adapter.setType(5);
        adapter.setUserControl(false);
        adapter.setCallback(this);
        lvOrder.setAdapter(adapter);
        goodsParamsList = new ArrayList<>();
        etPhoneNum.setText(LoginManager.getInstance().getUserEntity().getMobile());
        setPhoneUnEdit();
        scOrder.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                currLocationY = t;
                // Any scroll of more than 1 pixel ends phone editing and hides the keyboard.
                if (Math.abs(t - oldt) > 1) {
                    setPhoneUnEdit();
                }
            }
        });
        scOrder.setMode(PullToRefreshBase.Mode.DISABLED);
        tvUserKnowTitle.setText("购买须知");
        loadDetailPic();
        errorIsfist = true;
        loadData();
        ivEditPhoneNum.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    /**
     * Recomputes totalNum, resets the list to collapsed, showing the expand toggle only for more
     * than two items, and reprices using the current errorIsfist flag.
     */
    private void loadData() {
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum = totalNum + mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        adapter.setUserControl(mChooseSellData.size() > 2);
        isShowMoreSell = false;
        tvControlSellShowNum.setText("点击展开");
        tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
        drawable = SellOrderActivity.this.getResources().getDrawable(R.mipmap.ic_order_sell_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);
        adapter.notifyRefresh(mChooseSellData);
        goodsPriceCalculate(errorIsfist, false);
    }

    /**
     * Loads the purchase-notice image for the selected cinema model with the params type "3".
     * Without network, or on an error or empty URL, only the error text is shown; otherwise the
     * spinner gives way to the image.
     */
    private void loadDetailPic() {
        if (!isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.no_internet_toast));
            ivOrderDetailUserKnow.setVisibility(View.GONE);
            loadingUserKnow.setVisibility(View.GONE);
            tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
            return;
        }
        loadingUserKnow.setVisibility(View.VISIBLE);
        ivOrderDetailUserKnow.setVisibility(View.GONE);
        tvLoadingErrorUserKnow.setVisibility(View.GONE);
		Map<String,String> params = new HashMap<>();
        params.put("type", "3");

		apiRequest.getPicture(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
			@Override
			public void onError(APIResult<String> result) {
				ivOrderDetailUserKnow.setVisibility(View.GONE);
				loadingUserKnow.setVisibility(View.GONE);
				tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(APIResult<String> result) throws Exception {
                if(!TextUtils.isEmpty(result.getData())) {
                    ivOrderDetailUserKnow.setVisibility(View.VISIBLE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.GONE);
                    GlideUtil.getInstance().loadImage(SellOrderActivity.this, ivOrderDetailUserKnow, TextUtils.isEmpty(result.getData()) ? "" : result.getData(), false);
                }else{
                    ivOrderDetailUserKnow.setVisibility(View.GONE);
                    loadingUserKnow.setVisibility(View.GONE);
                    tvLoadingErrorUserKnow.setVisibility(View.VISIBLE);
                }
			}

		}, params);
    }

    /**
     * Locks the phone field and hides the keyboard, re-enabling the pencil icon that unlocks it.
     */
    private void setPhoneUnEdit() {
        etPhoneNum.setFocusable(false);
        etPhoneNum.setEnabled(false);
        closeImm();
        ivEditPhoneNum.setClickable(true);
        ivEditPhoneNum.setEnabled(true);
    }

    /**
     * Validates the phone, rebuilds the goods list and asks the server to create the order. On
     * success the returned order is filled with payment details; if the server's unpaid amount
     * differs from goodsTotalPirce, the user sees the new amount and a SellPriceChangeBus is
     * posted, otherwise payment opens directly. Any exception thrown here is only printed.
     */
    private void creatOrder() {
        try {
            if (!isNetworkAvailable()) {
                ToastUtil.show(getResources().getString(R.string.no_internet_toast));
                return;
            }
            if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                ToastUtil.show("手机号不能为空");
                return;
            }
            // matches() requires the whole text to fit: a leading 1, one digit from 3 to 9,
            // then exactly nine digits, e.g. "13912345678".
            Pattern pattern = Pattern.compile("^1[3456789]\\d{9}$");
            Matcher matcher = pattern.matcher(etPhoneNum.getText().toString());
            if (!matcher.matches()) {
                ToastUtil.show("手机号格式不正确");
                return;
            }

            OrderConfirmParam orderConfirmParam = new OrderConfirmParam();
            orderConfirmParam.setCinemaCode(cinemacode);
            orderConfirmParam.setUnifiedCinemaId(cinemacode);
            orderConfirmParam.setUnifiedCode(cinemacode);
            // The expected amount is sent in yuan, e.g. goodsTotalPirce 2380 gives 23.8 before
            // saveTwonum formats it.
            orderConfirmParam.setCheckPayAmount(StringUtils.saveTwonum(goodsTotalPirce / 100f));
            orderConfirmParam.setPhoneNo(etPhoneNum.getText().toString());
            goodsParamsList.clear();
            for (int i = 0; i < mChooseSellData.size(); i++) {
                if (mChooseSellData.get(i).getSellNum() > 0) {
                    DaDiGoodsParamModel model = new DaDiGoodsParamModel();
                    model.setGoodsId(mChooseSellData.get(i).getId());
                    model.setGoodsCode(mChooseSellData.get(i).getCode());
                    model.setGoodsName(mChooseSellData.get(i).getName());
                    model.setMerKey(mChooseSellData.get(i).getCode());
                    model.setSaleNum(mChooseSellData.get(i).getSellNum());
                    model.setStandPrice(mChooseSellData.get(i).getNormalPrice() / 100d);
                    if (mChooseSellData.get(i).getCardPrice() != null) {
                        model.setMemberPrice(mChooseSellData.get(i).getCardPrice() / 100d);
                        model.setActivityCode(mChooseSellData.get(i).getRuleGroupId());
                        model.setActivityName(mChooseSellData.get(i).getPriceName());
                    }

                    goodsParamsList.add(model);
                }
            }
            orderConfirmParam.setMerGoodsAddList(goodsParamsList);
            showLoading("确认订单中...");
            apiRequest.confirmSellOrder(cinemacode, new UIHandler<DaDiConfirmOrderBack>() {

                @Override
                public void onError(APIResult<DaDiConfirmOrderBack> result) {
                    cancelLoading();
                    // Code 3010018 refreshes member info and shows a one-button dialog; 1060000
                    // shows the message and goes to login when the toast is cancelled.
                    if (TextUtils.equals(result.getCode(), "3010018")) {
                        MemberStatusUtil.getUserMemberInfo(apiRequest, SellOrderActivity.this);
                        DialogUtil.showOneBtn(SellOrderActivity.this, "温馨提示", "前后台算价不一致，请重新下单或重新登录", "确认", "SellOrderActivity");
                    } else if (TextUtils.equals(result.getCode(), "1060000")) {
                        showToast(result.getResponseMsg(), new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                IntentUtil.gotoLoginActivity(SellOrderActivity.this, false);
                            }
                        });
                    } else if (TextUtils.equals(result.getCode(), "3040094")) {
                        // Code 3040094 stores user type 2 locally and posts
                        // UserTypeChangeBus(true); this activity's own subscriber then reloads
                        // prices when goods are selected, and a two-button dialog asks the user to
                        // continue.
                        DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
                        userEntity.setUserType(2);
                        LocalKeeper.writeUserInfo(SellOrderActivity.this, userEntity);
                        EventBus.getDefault().post(new UserTypeChangeBus(true));
                        String errorStr = result.getResponseMsg();
                        String errorTip = TextUtils.isEmpty(errorStr) ? "会员卡已过期，确认使用普通价格继续支付吗" : errorStr;
                        DialogUtil.showTwoBtnDialog(SellOrderActivity.this, "温馨提示", errorTip, "确认", "取消", "SellOrderActivity");
                    } else {
                        showToast(result.getResponseMsg());
                    }
                }

                @Override
                public void onSuccess(APIResult<DaDiConfirmOrderBack> result) throws Exception {
                    cancelLoading();
                    mOrderConfirmData = result.getData();
                    if (mOrderConfirmData != null) {
                        // orderNo is kept for matchVoucher and cancelOrder.
                        orderNo = mOrderConfirmData.getBusinessSystemMainOrderNumber();
                        mOrderConfirmData.setAmount(mOrderConfirmData.getNotPayAmount());
                        mOrderConfirmData.setCinemaId(cinemaId);
                        mOrderConfirmData.setGoodBody("卖品购买");
                        mOrderConfirmData.setOrderType(1);
                        mOrderConfirmData.setTotalTime(600000);

                        // Card details come from the first entry of the last calculation's price
                        // list; with no calculation or an empty list the order is marked as not
                        // using stored value.
                        if(null!=daDiPriceCalculateData){
                            List<DaDiEquityModel> orderPriceVos = daDiPriceCalculateData.getOrderPriceVos();
                            if (orderPriceVos != null && !orderPriceVos.isEmpty()) {
                                daDiEquityModel = orderPriceVos.get(0);
                                mOrderConfirmData.setUseStore(daDiEquityModel.getIsUsedPetCard() == 1);
                                mOrderConfirmData.setCardLevelCode(daDiEquityModel.getCardLevelCode());
                                mOrderConfirmData.setCardNum(daDiEquityModel.getCardNum());
                                mOrderConfirmData.setThisCardPay(daDiPriceCalculateData.getIsThisCardPay() == 1);
                            } else {
                                mOrderConfirmData.setUseStore(false);
                            }
                        }else{
                            mOrderConfirmData.setUseStore(false);
                        }

                        mOrderConfirmData.setCurrCinemaCode(cinemacode);
                        if (goodsTotalPirce != mOrderConfirmData.getNotPayAmount()) {
                            String diff = "订单金额有变动哦！根据最新报价，\n您需支付" + StringUtils.saveTwonum(mOrderConfirmData.getNotPayAmount() / 100f) + "元，是否继续下单？";
                            EventBus.getDefault().post(new SellPriceChangeBus(true));
                            DialogUtil.showPriceChange(SellOrderActivity.this, diff, "SellOrderActivity");
                        } else {
                            IntentUtil.gotoOrderPay(SellOrderActivity.this, null, 7, mOrderConfirmData);
                        }
                    }
                }

            }, orderConfirmParam);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last successful create-order result; null until creatOrder succeeds, and gotoOrderPay passes
     * it unchanged.
     */
    private DaDiConfirmOrderBack mOrderConfirmData;
    //去支付
    public void gotoOrderPay() {
        IntentUtil.gotoOrderPay(this, null, 6, mOrderConfirmData);
    }

    //取消订单
    public void cancelOrder() {
        showLoading("订单取消中...");
        OrderCancelParam param = new OrderCancelParam();
        param.setBillCode(orderNo);
        param.setCinemaCode(apiRequest.getCinemaModel().getUnifiedCode());
        apiRequest.cancelOrder(apiRequest.getCinemaModel().getUnifiedCode(), new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                if (TextUtils.equals(result.getCode(), "1060000")) {
                    ToastUtil.show(result.getResponseMsg());
                    IntentUtil.gotoLoginActivity(SellOrderActivity.this, false);
                    finish();
                } else {
                    finish();
                }

            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                finish();
            }
        }, param);

    }

    //处理价格变动
    public void handleDifPrice() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * When opened from the snack tab, tells it about changed quantities before closing. A
     * SellDataChangeBus is posted if any item kept from entry now has a different sellNum, or if
     * items were removed. E.g. entry A×2, B×1 and now A×1 gives a post; unchanged lists post
     * nothing.
     */
    private void goBack() {
        if (isSellFragment) {
            for (DaDiSellModel daDiSellModel : mChooseSellDataClone) {
                for (DaDiSellModel currSellModel : mChooseSellData) {
                    if (judgePriceChange(daDiSellModel, currSellModel)) {
                        // The break leaves only the inner loop; isSellChange is a field, so once
                        // set it stays true for the rest of this instance.
                        isSellChange = true;
                        break;
                    }
                }
            }
            if (isSellChange) {
                EventBus.getDefault().post(new SellDataChangeBus(mChooseSellData, false));
            } else {
                if (mChooseSellDataClone.size() != mChooseSellData.size()) {
                    EventBus.getDefault().post(new SellDataChangeBus(mChooseSellData, false));
                }


            }
        }
        finish();
    }

    /**
     * Compares the quantities, not prices, of two models with the same code; different codes
     * always give false.
     */
    private boolean judgePriceChange(DaDiSellModel daDiSellModel, DaDiSellModel currSellModel) {
        if (TextUtils.equals(daDiSellModel.getCode(), currSellModel.getCode())) {
            return daDiSellModel.getSellNum() != currSellModel.getSellNum();
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                //finish
                if (ClickUtil.isFastClick())
                    return;
                goBack();
                break;

            case R.id.tvDetail:
                if (ClickUtil.isFastClick())
                    return;
                // Detail and pay both refuse to act with no goods selected.
                if (totalNum == 0) {
                    DialogUtil.showOneBtn(SellOrderActivity.this, "温馨提示", "您还未选择卖品", "确定", "SellOrderActivityTip");
                    return;
                }
                // Toggles the price breakdown popup and its arrow icon; the icon is applied after
                // the branch in both cases.
                if (isShowDetail) {
                    drawable = SellOrderActivity.this.getResources().getDrawable(R.mipmap.ic_detail_price);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    isShowDetail = false;
                    mPop.cancel();
                } else {

                    drawable = SellOrderActivity.this.getResources().getDrawable(R.mipmap.ic_detail_price_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    isShowDetail = true;

                    mPop.setCallBack(this);
                    RelativeLayout.LayoutParams lp;
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(SellOrderActivity.this, 10));
                    // The shadow follows the list's bottom when the list is shorter than the
                    // screen minus 165dp, otherwise the popup's bottom. E.g. on a 1920px screen at
                    // density 3 the threshold is 1920 - 495 = 1425px.
                    if (lvPayDetail.getHeight() < DensityUtil.getScreenHeightPixels(SellOrderActivity.this) - DensityUtil.dipToPx(SellOrderActivity.this, 165)) {
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lvPayDetail);
                        ivShadowPriceInfo.setLayoutParams(lp);
                    } else {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        ivShadowPriceInfo.setLayoutParams(lp);
                    }
                    mPop.showPopupWindowAnimationFromViewOrder(SellOrderActivity.this, orderDetailInfoView, R.id.vb, R.id.ll, findViewById(R.id.rlBottom),
                            findViewById(R.id.main));
                }
                tvDetail.setCompoundDrawables(null, drawable, null, null);
                break;
            case R.id.rlChooseAddress://选择地址
                //去选择地址页面
                if (ClickUtil.isFastClick()) {
                    return;
                }
                IntentUtil.gotoAddressPage(this, true, addressMode, dispatchingHomeVo);
                break;
            case R.id.tvPay:
                if (ClickUtil.isFastClick())
                    return;
                if (totalNum == 0) {
                    DialogUtil.showOneBtn(SellOrderActivity.this, "温馨提示", "您还未选择卖品", "确定", "SellOrderActivityTip");
                    return;
                }

                // Delivery orders need an address and the last calculation must not have flagged
                // the address as undeliverable; the server's message is shown in that case.
                if (delivery && null == addressMode) {
                    DialogUtil.showOneBtn(SellOrderActivity.this, "温馨提示", "您还未选择配送地址", "确定", "SellOrderActivityTip");
                    return;
                }
                if (delivery && daDiPriceCalculateData != null && !daDiPriceCalculateData.isDeliveredFlag()) {
                    ToastUtil.show(daDiPriceCalculateData.getDeliveredMsg());
                    return;
                }

                UmengUtil.onEvent(this, "orderSure_D");
                creatOrder();
                break;
            case R.id.rlCoupon:
                if (ClickUtil.isFastClick())
                    return;
                try {
                    // The map is rebuilt from the coupons the last calculation or coupon
                    // confirmation selected, and preChooseCoupon becomes the first of them, before
                    // SelectCouponActivity opens with request code 10.
                    chooseConponMap.clear();
                    //将已选优惠卷放入集合（chooseConponMap） 中
                    if (orderParams.getSelectedCoupon() != null && orderParams.getSelectedCoupon().size() > 0) {
                        for (DaDiCouponModel daDiCouponModel : orderParams.getSelectedCoupon()) {
                            chooseConponMap.put(daDiCouponModel.getCode(), daDiCouponModel);
                        }
                        preChooseCoupon = orderParams.getSelectedCoupon().get(0);
                    }
                    //下单页面选择优惠券
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("chooseConponMap", (Serializable) chooseConponMap);
                    bundle.putSerializable("currPriceModel", null);
                    bundle.putSerializable("orderParams", orderParams);
                    bundle.putInt("comeForm", 2); //2为立即在下单界面使用
                    bundle.putInt("tickeyNum", totalNum); //下单界面票数为0,则商品数量-->totalNum
                    bundle.putString("orderCode", "");
                    bundle.putString("cinemaCode_orderdetail", cinemacode); //影院编码
                    bundle.putString("cinemaUid", cinemaId);//影院ID
                    //卖品
                    Gson gson = new Gson();
                    List<DaDiGoodsParamModel> list = new ArrayList<>();
                    Log.i("mChooseSellData", "onClick: " + gson.toJson(mChooseSellData) + "...." + gson.toJson(mChooseSellDataClone));
                    // The coupon page gets the goods as they were on entry, from the clone, with
                    // their original price, not the current edited quantities.
                    if (mChooseSellDataClone.size() != 0) {
                        for (int i = 0; i < mChooseSellDataClone.size(); i++) {
                            DaDiGoodsParamModel model = new DaDiGoodsParamModel();
                            model.setGoodsCode(mChooseSellDataClone.get(i).getCode());
                            model.setSaleNum(mChooseSellDataClone.get(i).getSellNum());
                            model.setGoodsId(mChooseSellDataClone.get(i).getId());
                            model.setGoodsName(mChooseSellDataClone.get(i).getName());
                            model.setStandPrice(mChooseSellDataClone.get(i).getOriginalPrice());
                            list.add(model);
                        }

                    }
                    if (list.size() != 0) {
                        bundle.putSerializable("orderList4sellgoods", (Serializable) list);
                    }
                    toActivity(SelectCouponActivity.class, bundle, 10);
                } catch (Exception e) {
                    Log.i("error", "onClick: " + e.toString());
                    e.printStackTrace();
                }
                break;
            case R.id.tvRefreshOrderLoading:
                if (ClickUtil.isFastClick())
                    return;
                // Retry repeats the last calculation with the same loader style and coupon mode.
                goodsPriceCalculate(errorIsfist, confirmCoupon);
                break;
            case R.id.tvControlSellShowNum:
                if (ClickUtil.isFastClick())
                    return;
                // Collapsed and expanded states flip the label, the icon and the adapter's
                // user-control flag, then the list redraws.
                if (isShowMoreSell) {
                    drawable = SellOrderActivity.this.getResources().getDrawable(R.mipmap.ic_order_sell_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    isShowMoreSell = false;
                    tvControlSellShowNum.setText("点击展开");
                    adapter.setUserControl(true);
                } else {
                    adapter.setUserControl(false);
                    drawable = SellOrderActivity.this.getResources().getDrawable(R.mipmap.ic_order_sell_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvControlSellShowNum.setText("点击收起");
                    isShowMoreSell = true;

                }
                tvControlSellShowNum.setCompoundDrawables(drawable, null, null, null);
                adapter.notifyRefresh(mChooseSellData);
                break;
            case R.id.ivEditPhoneNum:
                if (ClickUtil.isFastClick())
                    return;

                // Posting defers the work until after the current click is handled. The page
                // scrolls to its bottom so the phone field is visible: dest is content height
                // minus viewport height minus current scroll, e.g. 2400 - 1600 - 300 = 500,
                // clamped to 0 when already at the bottom.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        if (scOrder == null || llContent == null) {
                            return;
                        }
                        int dest = llContent.getHeight() - scOrder.getRefreshableView().getMeasuredHeight() - currLocationY;
                        if (dest < 0) {
                            dest = 0;
                        }

                        scOrder.getRefreshableView().scrollBy(0, dest);
                        etPhoneNum.setEnabled(true);
                        etPhoneNum.setFocusable(true);
                        etPhoneNum.setFocusableInTouchMode(true);
                        etPhoneNum.requestFocus();
                        showImm();
                        // The cursor goes to the end of any existing number; the pencil stays
                        // disabled until setPhoneUnEdit runs.
                        if (!TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                            etPhoneNum.setSelection(etPhoneNum.getText().toString().length());
                        }
                        ivEditPhoneNum.setClickable(false);
                        ivEditPhoneNum.setEnabled(false);
                    }
                });
                break;
        }
    }

    public void showImm() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closeImm() {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Order parameters shared with the coupon page; its selected-coupon list is what
     * goodsPriceCalculate sends as ticket codes.
     */
    private DaDiOrderParams orderParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 10 is the coupon page; its returned parameters replace orderParams and
                // prices are recalculated in coupon mode. goodsPriceCalculate shows no loader of
                // its own in that mode, so an open loader is dismissed here and otherwise one is
                // shown.
                case 10:
                    orderParams = (DaDiOrderParams) data.getSerializableExtra("orderParam");

                    if (isLoading()) {
                        cancelLoading();
                    } else {
                        showLoading("正在加载中.....");
                    }
                    goodsPriceCalculate(false, true);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clickSellItem(DaDiSellModel fBBOrderModel) {
    }

    @Override
    public void notifyChangeMoreSell() {

    }

    /**
     * Adapter callback after a quantity change: recounts goods, drops zero-quantity items, clears
     * the coupon selection and reprices from scratch.
     */
    @Override
    public void notifyChange() {
        totalNum = 0;
        for (int i = 0; i < mChooseSellData.size(); i++) {
            totalNum = totalNum + mChooseSellData.get(i).getSellNum();
        }
        adapter.setTotalNum(totalNum);
        getMChooseSellData();
        tvControlSellShowNum.setVisibility(mChooseSellData.size() > 2 ? View.VISIBLE : View.GONE);
        adapter.notifyRefresh(mChooseSellData);
        orderParams.setSelectedCoupon(null);
        goodsPriceCalculate(false, false);
    }

    /**
     * Removes zero-quantity items only when the list holds more than one, so a single item stays
     * even at 0; with several items all at 0 the list becomes empty.
     */
    private void getMChooseSellData() {
        if (mChooseSellData.size() > 1) {
            Iterator<DaDiSellModel> it = mChooseSellData.iterator();
            while (it.hasNext()) {
                DaDiSellModel x = it.next();
                if (x.getSellNum() == 0) {
                    it.remove();
                }
            }
        }

    }

    @Override
    public void doAnimation(ImageView ivAnimal) {

    }

    private DaDiPriceCalculateData daDiPriceCalculateData;
    private List<PriceTicketVo> listPrice;

    /**
     * Sends the current goods, selected coupons and address to the pricing endpoint. isfist shows
     * the loader in the error view in place of the goods list; otherwise a dialog loader is shown
     * unless in coupon mode. The flags are stored so retry can repeat the call.
     * firstPriceCalculateFlag is 1 for a fresh calculation and 0 when confirming coupons.
     */
    private void goodsPriceCalculate(boolean isfist, boolean isConfirmCoupon) {
        if (isfist) {
            lvOrder.setVisibility(View.GONE);
            sellErrorView.setVisibility(View.VISIBLE);
            sellErrorView.showLoading("正在为您推荐可用优惠");
        } else if (!isConfirmCoupon) {
            showLoading("正在为您推荐可用优惠");
        }
        errorIsfist = isfist;
        confirmCoupon = isConfirmCoupon;

        if (!isNetworkAvailable()) {
            handleErrorPageInfo(getResources().getString(R.string.no_internet_toast), isfist);
            return;
        }
        CalculateParam calculateParam = new CalculateParam();
        calculateParam.setFirstPriceCalculateFlag(isConfirmCoupon ? 0 : 1);
        calculateParam.setCinemaCode(cinemacode);
        calculateParam.setCinemaUid(cinemaId);
        calculateParam.setUnifiedCode(cinemacode);
        List<OrderGoodsDto> list = new ArrayList<>();
        // Zero-quantity goods are left out; if none remain, no goods list is set at all.
        for (int i = 0; i < mChooseSellData.size(); i++) {
            if (mChooseSellData.get(i).getSellNum() > 0) {
                OrderGoodsDto dto = new OrderGoodsDto();
                dto.setCode(mChooseSellData.get(i).getCode());
                dto.setGoodsCode(mChooseSellData.get(i).getCode());
                dto.setGoodsName(mChooseSellData.get(i).getName());
                dto.setSaleNum(mChooseSellData.get(i).getSellNum());
                dto.setGoodsId(mChooseSellData.get(i).getId() + "");
                dto.setStandPrice(mChooseSellData.get(i).getOriginPrice() + "");
                dto.setMerKey(mChooseSellData.get(i).getCode());
                dto.setAmount(mChooseSellData.get(i).getSellNum());
                list.add(dto);
            }
        }
        if (list.size() > 0) {
            calculateParam.setGoods(list);
        }
        // After a 44156 failure the coupon selection is dropped before building the request.
        if (clearCoupon) {
            orderParams.setSelectedCoupon(null);
        }
        if (orderParams.getSelectedCoupon() != null) {
            //拼接已选优惠券编码，去掉末尾的逗号
            String ticketCodes = "";
            for (DaDiCouponModel couponModel : orderParams.getSelectedCoupon()) {
                ticketCodes = ticketCodes + couponModel.getCode() + ",";
            }
            if (!ticketCodes.isEmpty()) {
                ticketCodes = ticketCodes.substring(0, ticketCodes.length() - 1);
            }
            calculateParam.setTicketCodes(ticketCodes);
        }
        // A delivery block is added whenever an address has been chosen, with the current time as
        // the expected delivery time.
        if (null != addressMode) {
            DeliveryInfoParam deliveryInfo = new DeliveryInfoParam();
            deliveryInfo.setAddress(addressMode.getAddressName());
            deliveryInfo.setDeliveryType(1);
            deliveryInfo.setDeliveryRemark("暂无描述");
            deliveryInfo.setExpectDeliveredTime(System.currentTimeMillis());
            deliveryInfo.setHouseNumber(addressMode.getHouseNumber());
            deliveryInfo.setReceiver(addressMode.getConsignee());
            deliveryInfo.setLatitude(addressMode.getLatitude());
            deliveryInfo.setLongitude(addressMode.getLongitude());
            deliveryInfo.setReceiverPhone(addressMode.getPhone());
            calculateParam.setDeliveryInfo(deliveryInfo);
        }
        apiRequest.goodsPriceCalculate(cinemacode, new UIHandler<DaDiPriceCalculateData>() {


            @Override
            public void onError(APIResult<DaDiPriceCalculateData> result) {
                // A failed calculation clears the stored result, so creatOrder and the pay checks
                // no longer use stale prices.
                daDiPriceCalculateData = null;
                cancelLoading();
                if (TextUtils.equals(result.getCode(), "44156")) {
                    clearCoupon = true;
                } else {
                    clearCoupon = false;
                }
                handleErrorPageInfo(result.getResponseMsg(), isfist);
            }

            @Override
            public void onSuccess(APIResult<DaDiPriceCalculateData> result) throws Exception {
                clearCoupon = false;
                cancelLoading();
                daDiPriceCalculateData = result.getData();
                if (daDiPriceCalculateData != null) {
                    handleSuccPageInfo(isfist);
                } else {
                    handleErrorPageInfo(result.getResponseMsg(), isfist);
                }
            }


        }, calculateParam);
    }

    /**
     * Hides the goods list, shows the error text or a timeout default, and resets the bottom bar
     * so paying and viewing details are disabled until a calculation succeeds.
     */
    private void handleErrorPageInfo(String msg, boolean isfist) {
        cancelLoading();
        lvOrder.setVisibility(View.GONE);
        sellErrorView.setVisibility(View.VISIBLE);
        String errorTip = TextUtils.isEmpty(msg) ? "网络请求超时，请稍后重试" : msg;
        sellErrorView.showError(errorTip);
        initViewButton();
    }

    /**
     * Resets the payable amount to "¥--", shows the no-coupon label and disables detail and pay;
     * the coupon row stays tappable.
     */
    private void initViewButton() {
        tvNeedPay.setText("¥--");
        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
        tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvCouponUseableNum.setText("暂无可用");
        tvCouponRecommendName.setVisibility(View.GONE);
        rlCoupon.setEnabled(true);
        rlCoupon.setClickable(true);
        tvDetail.setEnabled(false);
        tvDetail.setClickable(false);
        tvPay.setTextColor(getResources().getColor(R.color.white_50));
        tvPay.setEnabled(false);
        tvPay.setClickable(false);
    }

    /**
     * Redraws the page from daDiPriceCalculateData: payable amount, per-item prices, coupon state
     * and the breakdown popup. Amounts arrive in yuan as BigDecimal and are turned into cents,
     * e.g. 23.80 becomes 2380.
     */
    private void handleSuccPageInfo(boolean isFist) {
        showLoading("信息加载中....");
        lvOrder.setVisibility(View.VISIBLE);
        sellErrorView.setVisibility(View.GONE);
        tvCouponRecommendName.setVisibility(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? View.GONE : View.VISIBLE);
        tvCouponRecommendName.setText(TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) || TextUtils.isEmpty(daDiPriceCalculateData.getRecommendVoucher()) ? "" : daDiPriceCalculateData.getRecommendVoucher());
        goodsTotalPirce = daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue();

        needPay = "¥" + StringUtils.saveTwonum(goodsTotalPirce / 100f);
        Spannable spannable = new SpannableString(needPay);
        // The span starts after the currency sign, so for "¥23.80" characters 1 to 6 are enlarged
        // 1.75 times and the sign keeps normal size.
        spannable.setSpan(new RelativeSizeSpan(1.75f), needPay.indexOf("¥") + 1, needPay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeedPay.setText(spannable);

        tvDetail.setEnabled(true);
        tvDetail.setClickable(true);
        tvPay.setTextColor(getResources().getColor(R.color.white));
        tvPay.setEnabled(true);
        tvPay.setClickable(true);
        if (daDiPriceCalculateData.getGoods() != null && daDiPriceCalculateData.getGoods().size() > 0) {
            if (mChooseSellData.size() > 0) {
                // Server prices are copied onto the items with the same code, null prices clearing
                // the item's value. cardPrice is set only when balance and origin prices both
                // exist and differ, e.g. origin 1500 and balance 1200 give cardPrice 1200;
                // matchVoucher and creatOrder then send it as the member price.
                for (OrderGoodsVo goodsvo : daDiPriceCalculateData.getGoods()) {
                    for (DaDiSellModel daDiSellModel : mChooseSellData) {
                        if (TextUtils.equals(goodsvo.getCode(), daDiSellModel.getCode())) {
                            if (goodsvo.getBalancePrice() != null) {
                                daDiSellModel.setBalancePrice(goodsvo.getBalancePrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                daDiSellModel.setBalancePrice(null);
                            }
                            if (goodsvo.getOriginPrice() != null) {
                                daDiSellModel.setOriginPrice(goodsvo.getOriginPrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                daDiSellModel.setOriginPrice(null);
                            }
                            if (goodsvo.getMemberPrice() != null) {
                                daDiSellModel.setMemberPrice(goodsvo.getMemberPrice().multiply(new BigDecimal(100)).longValue());
                            } else {
                                daDiSellModel.setMemberPrice(null);
                            }
                            if (daDiSellModel.getBalancePrice() != null && (daDiSellModel.getOriginPrice() != null) && !daDiSellModel.getBalancePrice().equals(daDiSellModel.getOriginPrice())) {
                                daDiSellModel.setCardPrice(goodsvo.getBalancePrice().multiply(new BigDecimal(100)).longValue());
                            }





                            break;
                        }
                    }
                }


                adapter.notifyRefresh(mChooseSellData);
            }
        }


        tvCouponUseableNumDot.setVisibility(View.GONE);
        tvCouponUseableNum.setVisibility(View.VISIBLE);
        List<DaDiCouponModel> vouchers = daDiPriceCalculateData.getVouchers();
        // The selection is rebuilt from the server on every calculation: the old choice is dropped
        // and only vouchers flagged used are reselected.
        orderParams.setSelectedCoupon(null);
        mDataCoupon.clear();
        chooseConponMap.clear();
        Log.i("dataCoupon1", "handleSuccPageInfo: " + new Gson().toJson(vouchers));

        if (vouchers != null && vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                // A voucher's usable flag becomes its canUse flag, which the coupon list's tap
                // handler checks.
                vouchers.get(i).setCanUse(vouchers.get(i).getUsable());
                mDataCoupon.add(vouchers.get(i));
            }
            List<DaDiCouponModel> getUsedStatusCoupon = new ArrayList<>();
            for (int i = 0; i < vouchers.size(); i++) {
                if (vouchers.get(i).getUsed() != null) {
                    if (vouchers.get(i).getUsed()) {
                        getUsedStatusCoupon.add(vouchers.get(i));
                    }

                }
            }

            // With vouchers already applied, the row shows the saved amount, e.g. a voucher price
            // of 5 shows as 5 yuan off, and currChooseCoupon becomes the first used voucher.
            if (getUsedStatusCoupon.size() > 0) {
                rlCoupon.setEnabled(true);
                rlCoupon.setClickable(true);
                orderParams.setSelectedCoupon(getUsedStatusCoupon);
                for (DaDiCouponModel usedStatusCoupon : getUsedStatusCoupon) {
                    chooseConponMap.put(usedStatusCoupon.getCode(), usedStatusCoupon);
                }
                currChooseCoupon = getUsedStatusCoupon.get(0);
                adapterCoupon.setTicketTotalNum(totalNum);
                adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);
                tvCouponUseableNumDot.setVisibility(View.GONE);
                tvCouponUseableNum.setVisibility(View.VISIBLE);
                tvCouponUseableNumDot.setText("" + orderParams.getSelectedCoupon().size());
                tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvCouponUseableNum.setText("减" + StringUtils.saveTwonum(daDiPriceCalculateData.getVoucherPrice().multiply(new BigDecimal(100)).longValue() / 100f) + "元");

            } else {
                Log.i("dataCoupon", "handleSuccPageInfo: " + new Gson().toJson(mDataCoupon));
                // Usable vouchers but none applied: the row invites the user to view coupons and
                // preChooseCoupon is reset so the next pick starts a new selection.
                if (mDataCoupon.size() > 0) {
                    rlCoupon.setEnabled(true);
                    rlCoupon.setClickable(true);
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.textColor));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("查看优惠券");
                    preChooseCoupon = null;
                    adapterCoupon.setTicketTotalNum(totalNum);
                    adapterCoupon.notifyRefresh(mDataCoupon, chooseConponMap);
                } else {
                    tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
                    tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvCouponUseableNum.setText("暂无可用");
                }
            }
        } else {
            tvCouponUseableNum.setTextColor(getResources().getColor(R.color.color_7b));
            tvCouponUseableNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvCouponUseableNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvCouponUseableNum.setText("暂无可用");
        }
        String ticketmoney = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getTotalRealPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        SpannableString p = new SpannableString(ticketmoney);
        p.setSpan(new RelativeSizeSpan(1.5f), ticketmoney.indexOf("¥") + 1, ticketmoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderTotalPrice.setText(p);
        String ticketNormalmoney = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getGoodsOriginPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        SpannableString p1 = new SpannableString(ticketNormalmoney);
        p1.setSpan(new RelativeSizeSpan(1.6f), ticketNormalmoney.indexOf("¥") + 1, ticketNormalmoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSellNormalPrice.setText(p1);
        String deliveryPrice = "¥" + StringUtils.saveTwonum(daDiPriceCalculateData.getDeliveredFee().multiply(new BigDecimal(100)).longValue() / 100f);
        SpannableString p2 = new SpannableString(deliveryPrice);
        p2.setSpan(new RelativeSizeSpan(1.6f), deliveryPrice.indexOf("¥") + 1, deliveryPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryPrice.setText(p2);
        // The prefix is "¥-", so the span starting after the sign also enlarges the minus sign.
        String ticketNormalmoneys = "¥-" + StringUtils.saveTwonum(daDiPriceCalculateData.getTotalCouponPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        Spannable sp = new SpannableString(ticketNormalmoneys);
        sp.setSpan(new RelativeSizeSpan(1.6f), ticketNormalmoneys.indexOf("¥") + 1, ticketNormalmoneys.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderDiscountPrice.setText(sp);
        listPrice.clear();

        // Each line of the goods breakdown becomes one price row marked as a goods row.
        if (daDiPriceCalculateData.getGoodsDetail() != null) {
            for (OrderGoodsVo orderGoodsVo : daDiPriceCalculateData.getGoodsDetail()) {
                PriceTicketVo priceTicketVo = new PriceTicketVo();
                priceTicketVo.setSell(true);
                priceTicketVo.setOrderGoodsVo(orderGoodsVo);
                listPrice.add(priceTicketVo);
            }
        }

        priceDetailAdapter.notifyRefresh(listPrice);

        cancelLoading();

    }

    /**
     * Popup callback: closing the breakdown resets the toggle so the next tap on detail opens it
     * again.
     */
    @Override
    public void clickBtn() {
        isShowDetail = false;
        mPop.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because onStart runs again each time the screen returns to
        // the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A member-status change reprices the order with loadData, but only when goods are selected.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(UserTypeChangeBus bus) {
        try {
            if (bus.isSuccess()) {
                if (totalNum > 0)
                    loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A posted AddressMode becomes the delivery address; the address block redraws and prices are
     * recalculated so the delivery fee and deliverability reflect it.
     */
    @Subscribe(priority = 1, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AddressMode addressMode) {
        try {
            this.addressMode = addressMode;
            hasAddress = true;
            changeAddress();
            goodsPriceCalculate(errorIsfist, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
