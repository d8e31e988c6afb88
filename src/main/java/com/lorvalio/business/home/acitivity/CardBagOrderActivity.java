/*
 * Shows a confirmation screen for buying a gift package (card holder) at the current cinema and
 * submits the purchase. Startup builds the views, fetches the package by the code passed in the
 * launching intent, fills the header, footer and item list in handleData, and separately checks
 * whether the user already has an unpaid order. Pressing buy goes through a login check to
 * creatOrder, whose reply either opens the payment screen or asks the user to pick a card in a
 * popup and submit again. Quantity, total price in hundredths and the chosen card are held in
 * fields that changePrice, creatOrder and handleSucc all read.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.CardBagDetailAdapter;
import com.lorvalio.business.home.adapter.CardChooseAdapter;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.order.HasNotPayOrderModel;
import com.lorvalio.model.entity.my.DaDiCardHolderDetail;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.my.DaDiCardHolderParam;
import com.lorvalio.model.entity.param.OrderCancelParam;
import com.lorvalio.model.entity.param.cardbag.CardBagParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.datepicker.DatePicker;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, as the pop window's callback through clickBtn,
 * and as the item listener of the card-choice list.
 */
public class CardBagOrderActivity extends BaseActivity implements View.OnClickListener, IClickOrderDetailInfo, AdapterView.OnItemClickListener {
    private TextView tvNormalName, tvDetail, tvArrowCardBag, tvBuy, tvCardBagName, tvLittleSellNum, tvCardBagDetailInfo, tvLimiteOne, tvGoPay;
    private LinearLayout llSellDetail, llBtn, llArrowCardbag, llSellDetailInfo, llBirth, llCardBagTip, llContainer;
    private ImageView ivShadow, ivMimius, ivPlus, ivCardBag;
    private DinProTextView tvRealPrice, tvNormalPrice, tvYHPrice, tvPrice, tvNeedPay;
    private View orderDetailInfoView, viewTop, viewBottom, viewOneData, viewChooseCard, llContainerView;
    private PullToRefreshListView mlistView;
    private RelativeLayout rlBottom, rlCinemaChangeBtn, main;
    private TextView tvCinemaName, tvCinemaAddress, tvCardBagTip, etBirth;
    private WebView mWebView;
    /**
     * isShowDetail tracks whether the price-detail popup is open, isOpen whether the item list is
     * expanded, and isHasNotPayOrder holds the last unpaid-order check result.
     */
    private boolean isShowDetail, isOpen = false, isHasNotPayOrder;
    private Drawable drawable;
    private DatePicker wdp;
    private String birth;
    private APIRequest apiRequest;
    private MPopWindow mPop;
    private DadiCinemaModel cinema;
    private int totalNum;
    /**
     * totalPirce is the order total in hundredths of the currency unit, recomputed by changePrice;
     * birthData is the picked birthday in epoch milliseconds.
     */
    private long totalPirce,birthData;
    private List<DaDiCardHolderDetail> mDetailData;
    private DaDiCardHolderParam goodsParam;
    private List<DaDiCardModel> cardData;
    private DaDiCardHolderModel mCardHolderData;
    private DaDiConfirmOrderBack mOrderConfirmData;
    private CardBagDetailAdapter cardBagDetailAdapter;
    private CardChooseAdapter cardChooseAdapter;
    private LoadErrorView mErrorView;
    /**
     * needPay and the three Desc strings are rebuilt by changePrice on each quantity change; the
     * Desc strings carry HTML font tags for Html.fromHtml.
     */
    private String cardholderCode, needPay, realTPriceDesc, discountTPriceDesc, normalTPriceDesc;
    private ListView lvChooseCard;
    /**
     * Card sent as the renew card number on the next order attempt; set from the server's card
     * list in handleError and changed by onItemClick.
     */
    private DaDiCardModel choosedCard;
    /**
     * Static so the static showTwoBtnDialogs and cancelNotPayOrder can read it; loadHasNotPayOrder
     * writes the cinema code here before the dialog can appear.
     */
    private static String cinmerCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bag_order);
        UmengUtil.onEvent(this, "cardHolderSureOrderPage_D");

        // Order matters: initRich looks up views inside viewBottom, which initView inflates, and
        // initDatePicker uses etBirth from initView. initData starts the async package load, and
        // loadHasNotPayOrder runs in parallel with it.
        initChooseCardView();
        initView();
        initRich();
        initData();
        initDatePicker();
        loadHasNotPayOrder();

    }
    /**
     * Creates the WebView in code rather than from layout; handleData later places it in
     * llContainer when the package has rich description HTML, and onDestroy detaches and destroys
     * it.
     */
    private void initRich(){
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = viewBottom.findViewById(R.id.llContainer);
        llContainerView = viewBottom.findViewById(R.id.llContainerView);

    }
    /**
     * Builds the card-choice popup content once; the adapter starts on an empty list and is
     * refreshed with server data in handleError.
     */
    private void initChooseCardView() {
        viewChooseCard = LayoutInflater.from(this).inflate(R.layout.popup_choose_card, null);
        lvChooseCard = viewChooseCard.findViewById(R.id.lvChooseCard);
        tvGoPay = viewChooseCard.findViewById(R.id.tvGoPay);
        tvGoPay.setOnClickListener(this);
        cardData = new ArrayList<>();
        cardChooseAdapter = new CardChooseAdapter(this, cardData);
        lvChooseCard.setAdapter(cardChooseAdapter);
        lvChooseCard.setOnItemClickListener(this);
    }

    /**
     * The launching intent must carry a Bundle extra named "bundle", since getString is called on
     * it directly. The cinema comes from the APIRequest singleton, not from the intent.
     */
    private void initView() {
        // May be null or empty; loadData checks this and shows the no-data state instead of
        // calling the server.
        cardholderCode = getIntent().getBundleExtra("bundle").getString("cardholderCode");
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        setTitle("确认订单");
        setTitleLeftBtn("", this);
        mPop = new MPopWindow();
        // The price-breakdown view is inflated here but shown only through mPop when tvDetail is
        // tapped.
        orderDetailInfoView = View.inflate(this, R.layout.popup_look_pay_info, null);
        tvNormalName = orderDetailInfoView.findViewById(R.id.tvNormalName);
        tvNormalPrice = orderDetailInfoView.findViewById(R.id.tvNormalPrice);
        tvYHPrice = orderDetailInfoView.findViewById(R.id.tvYHPrice);
        tvRealPrice = orderDetailInfoView.findViewById(R.id.tvRealPrice);
        llSellDetail = orderDetailInfoView.findViewById(R.id.llSellDetail);
        llSellDetail.setVisibility(View.GONE);
        tvNormalName.setText("礼包原价：");
        tvDetail = findViewById(R.id.tvDetail);
        tvNeedPay = findViewById(R.id.tvNeedPay);
        tvBuy = findViewById(R.id.tvBuy);
        tvDetail.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        /*礼包物品详情列表*/
        mlistView = findViewById(R.id.mlistView);
        mDetailData = new ArrayList<>();
        cardBagDetailAdapter = new CardBagDetailAdapter(this, mDetailData);
        cardBagDetailAdapter.setOpen(isOpen);
        mlistView.setAdapter(cardBagDetailAdapter);
        viewTop = LayoutInflater.from(this).inflate(R.layout.view_cardbag_top, null);
        rlCinemaChangeBtn = viewTop.findViewById(R.id.rlCinemaChangeBtn);
        rlCinemaChangeBtn.setVisibility(View.GONE);
        tvCinemaName = viewTop.findViewById(R.id.tvCinemaName);
        tvCinemaAddress = viewTop.findViewById(R.id.tvCinemaAddress);
        ivCardBag = viewTop.findViewById(R.id.ivCardBag);
        tvCardBagName = viewTop.findViewById(R.id.tvCardBagName);
        tvPrice = viewTop.findViewById(R.id.tvPrice);
        llBtn = viewTop.findViewById(R.id.llBtn);
        ivMimius = viewTop.findViewById(R.id.ivMimius);
        tvLittleSellNum = viewTop.findViewById(R.id.tvLittleSellNum);
        ivPlus = viewTop.findViewById(R.id.ivPlus);
        tvLimiteOne = viewTop.findViewById(R.id.tvLimiteOne);
        ivMimius.setOnClickListener(this);
        ivPlus.setOnClickListener(this);

        llBirth = viewTop.findViewById(R.id.llBirth);
        llBirth.setVisibility(View.GONE);
        etBirth = viewTop.findViewById(R.id.etBirth);
        etBirth.setOnClickListener(this);
        llSellDetailInfo = viewTop.findViewById(R.id.llSellDetailInfo);
        llSellDetailInfo.setVisibility(View.GONE);
        tvCardBagDetailInfo = viewTop.findViewById(R.id.tvCardBagDetailInfo);

        viewBottom = LayoutInflater.from(this).inflate(R.layout.view_cardbag_bottom, null);
        viewOneData = viewBottom.findViewById(R.id.viewOneData);
        llArrowCardbag = viewBottom.findViewById(R.id.llArrowCardbag);
        tvArrowCardBag = viewBottom.findViewById(R.id.tvArrowCardBag);
        llCardBagTip = viewBottom.findViewById(R.id.llCardBagTip);
        tvCardBagTip = viewBottom.findViewById(R.id.tvCardBagTip);

        // Header and footer views added to a ListView need AbsListView.LayoutParams; each view
        // gets its own instance.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        AbsListView.LayoutParams param2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewTop.setLayoutParams(params);
        viewBottom.setLayoutParams(param2);
        mlistView.getRefreshableView().addHeaderView(viewTop);
        mlistView.getRefreshableView().addFooterView(viewBottom);
        // Pull-to-refresh is turned off, so the list acts as a plain scrolling container around
        // the header and footer.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        rlBottom = findViewById(R.id.rlBottom);
        ivShadow = findViewById(R.id.ivShadow);
        main = findViewById(R.id.main);
        mErrorView = findViewById(R.id.mErrorView);
        // The error view's retry button reports to this activity's onClick as tvRefresh, which
        // calls loadData again.
        mErrorView.setRefreshClick(this);
    }

    /**
     * Toggles between showing the collapsed and the full item list, swapping the arrow icon and
     * label to match. Taps that ClickUtil reports as fast repeats are ignored, so a double tap
     * does not flip the state twice.
     */
    public void onArrowClick(View v) {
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

    private void initData() {
        //一进入页面就填充些数据 先显示出来 不必重新加载
        if (cinema != null) {
            tvCinemaName.setText(cinema.getName());
            tvCinemaAddress.setText(cinema.getAddress());
        }
        loadData();
    }

    /**
     * Both guards hide the list, bottom bar, shadow and main area and show the error view, so no
     * half-filled screen is left visible.
     */
    private void loadData() {
        if (!isNetworkAvailable()) {
            mlistView.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
            main.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showInternet();
            return;
        }
        if (TextUtils.isEmpty(cardholderCode)) {
            mlistView.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
            main.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.showNoData("暂无礼包数据", 1);
            return;
        }
        getCardHoldInfo();
    }

    /**
     * Fills every package view from the server model and is called from getCardHoldInfo's success
     * path after mCardHolderData is set, which changePrice reads. goodsParam must be created here
     * before changePrice, which writes the amount into it.
     */
    private void handleData(DaDiCardHolderModel orderDetailData) {
        goodsParam = new DaDiCardHolderParam();
        goodsParam.setCardHolderCode(orderDetailData.getCode());
        goodsParam.setGoodsCode(orderDetailData.getCode());
        goodsParam.setGoodsAmount(totalNum);
        // Quantity always starts at 1 for a freshly loaded package; changePrice below then writes
        // this value into goodsParam, replacing the amount set two lines above.
        totalNum = 1;
        // The plus and minus controls are hidden and a one-per-order label is shown in their
        // place, so the quantity stays at 1 on this screen.
        llBtn.setVisibility(View.GONE);
        tvLimiteOne.setVisibility(View.VISIBLE);
        GlideUtil.getInstance().loadCardBagImage(this, ivCardBag, TextUtils.isEmpty(orderDetailData.getImgUrl()) ? "" : orderDetailData.getImgUrl());
        tvCardBagName.setText(TextUtils.isEmpty(orderDetailData.getName()) ? "" : orderDetailData.getName());
        // Price goes through hundredths: 12.50 times 100 is 1250 as a long, divided by 100f gives
        // 12.5, which StringUtils.saveTwonum formats.
        String price = "¥" + StringUtils.saveTwonum(orderDetailData.getPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        Spannable WordtoSpan = new SpannableString(price);
        // The span starts one character after the yen sign, so the digits are drawn 1.555 times
        // larger while the sign keeps the normal size.
        WordtoSpan.setSpan(new RelativeSizeSpan(1.555f), price.indexOf("¥") + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(WordtoSpan);
        changePrice();
        tvLittleSellNum.setText(totalNum + "");
        tvCardBagDetailInfo.setText(TextUtils.isEmpty(orderDetailData.getDescribe()) ? "暂无" : orderDetailData.getDescribe());
        llCardBagTip.setVisibility(TextUtils.isEmpty(orderDetailData.getInstructions()) ? View.GONE : View.VISIBLE);
        tvCardBagTip.setText(TextUtils.isEmpty(orderDetailData.getInstructions()) ? "暂无" : (orderDetailData.getInstructions()));
        // Any non-zero enable flag makes the buy button active with the confirm label; zero
        // disables it and shows the sold-out label.
        if (orderDetailData.getEnable() != 0) {
            tvBuy.setEnabled(true);
            tvBuy.setClickable(true);
            tvBuy.setText("确认订单");
        } else {
            tvBuy.setEnabled(false);
            tvBuy.setClickable(false);
            tvBuy.setText("已售罄");
        }
        mDetailData.clear();
        // When the server sends no detail list, temp points at the just-cleared mDetailData, so
        // the code below sees an empty list.
        List<DaDiCardHolderDetail> temp = orderDetailData.getDetails() != null ? orderDetailData.getDetails() : mDetailData;
        //组件数据
        if (!TextUtils.isEmpty(orderDetailData.getDescribeInfo())){
            llContainerView.setVisibility(View.VISIBLE);

            // The old WebView is removed before it is added again, since a View can have only one
            // parent.
            llContainer.removeAllViews();
            String richData = RichUtil.getHtmlData(orderDetailData.getDescribeInfo(),true);
            mWebView.loadDataWithBaseURL(null, "" + richData, "text/html", "utf-8", null);
            llContainer.addView(mWebView);
        }else {
            llContainerView.setVisibility(View.GONE);

        }



        // With more than one entry, items sharing an innerCode are merged: the first one is kept
        // in first-seen order and its num is raised by one for each later duplicate. For A, B, A
        // the result is A with num increased by 1, then B.
        Map<String, DaDiCardHolderDetail> temp_map = new LinkedHashMap<>();
        if (temp.size() > 1) {
            for (DaDiCardHolderDetail tempDetailModel : temp) {
                if (temp_map.containsKey(tempDetailModel.getInnerCode())) {
                    temp_map.get(tempDetailModel.getInnerCode()).setNum(temp_map.get(tempDetailModel.getInnerCode()).getNum() + 1);
                } else {
                    temp_map.put(tempDetailModel.getInnerCode(), tempDetailModel);
                }
            }
            for (DaDiCardHolderDetail tempDetailItem : temp_map.values()) {
                mDetailData.add(tempDetailItem);
            }
        } else {
            // With zero or one entry no merging is needed, and mDetailData is pointed at the same
            // list object as temp.
            mDetailData = temp;
        }
        tvCardBagTip.setVisibility(View.VISIBLE);
        tvCardBagTip.setText(TextUtils.isEmpty(orderDetailData.getInstructions()) ? "暂无" : (orderDetailData.getInstructions()));
        // The single-item view shows for zero or one entries, while the expand row is hidden only
        // when there is exactly one entry.
        viewOneData.setVisibility(mDetailData.size() == 1 || mDetailData.size() == 0 ? View.VISIBLE : View.GONE);
        llArrowCardbag.setVisibility(mDetailData.size() == 1 ? View.GONE : View.VISIBLE);
        cardBagDetailAdapter.notifyRefresh(mDetailData);
    }

    /**
     * The picker is created only once; its callback keeps the chosen date both as milliseconds and
     * as a formatted string shown in etBirth.
     */
    private void initDatePicker() {
        if (wdp == null) {
            wdp = new DatePicker(this, findViewById(R.id.main));
        }
        wdp.setData(new DatePicker.ISelectCallback() {
            @Override
            public void onSelect(int position, int code, Object obj) {
                Calendar rightNow = (Calendar) obj;
                birthData = rightNow.getTime().getTime();
                birth = DateTools.getFormatDate(rightNow.getTime());
                etBirth.setText(birth);
            }
        });
        // A stored birthday above zero is pre-filled and makes the birthday field read-only, since
        // the etBirth click handler returns early in that case.
        if (LoginManager.getInstance().getUserEntity().getBirthday() > 0) {
            wdp.setDefaultDate(LoginManager.getInstance().getUserEntity().getBirthday());
            birth = DateTools.parserTimeLongToYmd(LoginManager.getInstance().getUserEntity().getBirthday());
            etBirth.setText(birth);
        }

    }

    /**
     * Sends the card holder code and shows either the package or an error state; the list stays
     * hidden until a non-null model comes back.
     */
    private void getCardHoldInfo() {
        showLoading("加载中...");
        Map<String, String> map = new HashMap<>();
        mlistView.setVisibility(View.GONE);
        map.put("cardHolderCode", "" + cardholderCode);
        apiRequest.getCardholderInfoV2(new UIHandler<DaDiCardHolderModel>() {
            @Override
            public void onError(APIResult<DaDiCardHolderModel> result) {
                cancelLoading();
                mlistView.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                ivShadow.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiCardHolderModel> result) throws Exception {
                cancelLoading();
                mCardHolderData = result.getData();
                // A successful reply with no data is treated as no package for this cinema rather
                // than as an error.
                if (mCardHolderData != null) {
                    mlistView.setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    ivShadow.setVisibility(View.VISIBLE);
                    main.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                    handleData(mCardHolderData);
                } else {
                    mlistView.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    ivShadow.setVisibility(View.GONE);
                    main.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.showNoData("当前影院暂无礼包", 1);
                }
            }
        }, map);
    }


    /**
     * Recomputes every price display from totalNum and the package price; it needs goodsParam and
     * mCardHolderData to be set first. The total is kept in hundredths so the amount passed on to
     * payment is an integer.
     */
    private void changePrice() {
        goodsParam.setGoodsAmount(totalNum);
        tvLittleSellNum.setText("" + totalNum);
        // For quantity 3 at 12.50: 1250 hundredths as an int, times 3 gives totalPirce 3750, and
        // 3750 / 100f gives 37.5 for the displayed amount.
        totalPirce = totalNum * (int) mCardHolderData.getPrice().multiply(new BigDecimal(100)).longValue();
        needPay = "¥" + StringUtils.saveTwonum(totalPirce / 100f);
        Spannable WordtoSpan = new SpannableString(needPay);
        WordtoSpan.setSpan(new RelativeSizeSpan(1.75f), needPay.indexOf("¥") + 1, needPay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeedPay.setText(WordtoSpan);
        // The real and original totals are given the same value, so the breakdown shows the unit
        // price times quantity, a discount of zero and a final total equal to totalPirce.
        long realTotalP = totalPirce;
        long origiTotalP = totalPirce;
        normalTPriceDesc = "(¥" + StringUtils.saveTwonum(mCardHolderData.getPrice().multiply(new BigDecimal(100)).longValue() / 100f) + "*" + totalNum + ")" + " <font color='#ff5066'>¥" + StringUtils.saveTwonum((float) realTotalP / 100f) + "</font>";
        discountTPriceDesc = "<font color='#ff5066'>¥" + "-" + StringUtils.saveTwonum((origiTotalP - realTotalP) / 100f) + "</font>";
        realTPriceDesc = " <font color='#ff5066'>¥" + StringUtils.saveTwonum((float) origiTotalP / 100f) + "</font>";
        tvNormalPrice.setText(Html.fromHtml(normalTPriceDesc));
        tvYHPrice.setText(Html.fromHtml(discountTPriceDesc));
        tvRealPrice.setText(Html.fromHtml(realTPriceDesc));
    }

    /**
     * Handles every click this activity registered for. Each action ignores taps that ClickUtil
     * reports as too fast, and the analytics call at the end records every click, including the
     * early-return case.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            //确认订单
            case R.id.tvBuy:
                if (!ClickUtil.isFastClick()) {
                    handleClickConfirmOrder();
                }
                break;

            case R.id.tvDetail:
                if (!ClickUtil.isFastClick()) {
                    // Tapping the detail button alternates between opening and closing the price
                    // popup, and the icon above the button is swapped to match.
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
                        mPop.showPopupWindowAnimationFromViewOrder(CardBagOrderActivity.this, orderDetailInfoView, R.id.vb, R.id.ll, rlBottom, main);
                    }
                    tvDetail.setCompoundDrawables(null, drawable, null, null);
                }
                break;


            //返回上一页面
            case R.id.rlBack:
                finish();
                break;
            //重新加载
            case R.id.tvRefresh:
                if (!ClickUtil.isFastClick()) {
                    loadData();
                }
                break;
            //减一
            case R.id.ivMimius:
                if (!ClickUtil.isFastClick()) {
                    // Quantity never goes below 1: at 1 the tap is ignored before changePrice
                    // runs.
                    if (totalNum < 2) {
                        break;
                    }
                    totalNum--;
                    changePrice();
                }
                break;
            //加一
            case R.id.ivPlus:
                if (!ClickUtil.isFastClick()) {
                    totalNum++;
                    changePrice();
                }
                break;
            //选择生日
            case R.id.etBirth:
                if (!ClickUtil.isFastClick()) {
                    // Returns before the shared tracking call at the end, so that call is made
                    // here to keep the click recorded.
                    if (LoginManager.getInstance().getUserEntity().getBirthday() > 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (wdp != null) {
                        wdp.show();
                    }
                }
                break;
            // Submit button inside the card-choice popup; it re-runs the same order path, now with
            // choosedCard set.
            case R.id.tvGoPay:
                if (!ClickUtil.isFastClick()) {
                    handleClickConfirmOrder();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Users who are not logged in are sent to the login screen and no order is created. An open
     * price popup is closed and its icon reset first, so it does not stay over the next screen.
     */
    private void handleClickConfirmOrder() {
        if (LoginManager.getInstance().isLogin()) {
            if (mPop != null && mPop.isShow()) {
                mPop.cancel();
                isShowDetail = false;
                drawable = getResources().getDrawable(R.mipmap.ic_detail_price);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvDetail.setCompoundDrawables(null, drawable, null, null);
            }
            creatOrder();
        } else {
            IntentUtil.gotoLoginActivity(this, false);
        }
    }

    /**
     * Builds the purchase request from the current total, the user's mobile number, goodsParam and
     * the cinema code. The mobile string must parse as a long, since Long.parseLong throws
     * NumberFormatException on anything else.
     */
    private void creatOrder() {
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查您的网络连接...");
            return;
        }
        CardBagParam cardBagParam = new CardBagParam();
        // Price is sent as the formatted amount in currency units, for example 3750 hundredths
        // becomes the formatted 37.5.
        cardBagParam.setPrice(StringUtils.saveTwonum(totalPirce / 100f));
        cardBagParam.setPhoneNo(Long.parseLong(LoginManager.getInstance().getUserEntity().getMobile()));
        // No chosen card sends an empty string; after the user picks one in the popup, the retry
        // sends that card's number.
        goodsParam.setRenewCardNo(choosedCard != null ? choosedCard.getCardNo() : "");
        cardBagParam.setGoods(goodsParam);
        cardBagParam.setCinemaCode(cinema.getUnifiedCode());
        showLoading("订单创建中...");
        apiRequest.buyCardholderByJson(new UIHandler<DaDiConfirmOrderBack>() {
            @Override
            public void onError(APIResult<DaDiConfirmOrderBack> result) {
                handleError(result);
            }

            @Override
            public void onSuccess(APIResult<DaDiConfirmOrderBack> result) throws Exception {
                handleSucc(result);
            }
        }, cardBagParam);
    }

    /**
     * Error replies fall into three cases: a code whose data holds a card list, which opens the
     * choice popup; a code that shows the package exception dialog with the server message or a
     * built-in fallback; and anything else, which shows a toast.
     */
    private void handleError(APIResult<DaDiConfirmOrderBack> result) {
        cancelLoading();
        if (TextUtils.equals("3040100", result.getCode())) {
            // the response carries a list of cards to choose from
            try {
                JSONObject object = new JSONObject(result.getJsonResponse());
                String data = "";
                if (object.has("data")) {
                    data = object.optString("data");
                }
                if (!TextUtils.isEmpty(data)) {
                    // cardData is replaced by the parsed list and the same list is passed to the
                    // adapter, so onItemClick and the popup read the same objects.
                    cardData = JsonParser.changeGsonToList(data, DaDiCardModel.class);
                    if (cardData != null && cardData.size() > 0) {
                        // The first card is preselected, so submitting the popup without a tap
                        // still sends a card. If the data is empty or the list has no items,
                        // nothing is shown.
                        cardData.get(0).setChoosed(true);
                        choosedCard = cardData.get(0);
                        cardChooseAdapter.notifyRefresh(cardData);
                        showChooseCardView();
                    }
                }
            } catch (JSONException e) {
                choosedCard = null;
                e.printStackTrace();
            }
        } else if (TextUtils.equals("3030003", result.getCode())) {
            DialogUtil.showCardBagExceptionTip(this, TextUtils.isEmpty(result.getResponseMsg()) ? "您有异常状态的会员卡（冻结或挂失状态）请到相应开卡影院线下处理。会员卡状态正常后方可购买礼包产品" : result.getResponseMsg());
        } else {
            String msg = result.getResponseMsg();
            ToastUtil.show(TextUtils.isEmpty(msg) ? "服务器异常，请稍后重试..." : msg);
        }
    }

    /**
     * On success, fills the order with the values the payment screen needs and opens it; a reply
     * with no data leaves the user on this screen with the loading indicator closed.
     */
    private void handleSucc(APIResult<DaDiConfirmOrderBack> result) {
        cancelLoading();
        mOrderConfirmData = result.getData();
        if (mOrderConfirmData != null) {
            // The amount is the total in hundredths, the same value that creatOrder sent as a
            // formatted price.
            mOrderConfirmData.setAmount(totalPirce);
            mOrderConfirmData.setCinemaId("" + apiRequest.getCinemaModel().getId());
            mOrderConfirmData.setGoodBody("礼包购买");
            mOrderConfirmData.setOrderType(1);
            // 600 * 1000L milliseconds is a payment window of 600000 ms, ten minutes.
            mOrderConfirmData.setTotalTime(600 * 1000L);
            mOrderConfirmData.setUseStore(false);
            mOrderConfirmData.setBusinessOrderUid(mOrderConfirmData.getSaleBillUid());
            mOrderConfirmData.setBusinessSystemMainOrderNumber(mOrderConfirmData.getOrderNo());
            // The flow number is the digit 2 followed by the time value from
            // HeartUtil.getServiceCurrTime.
            mOrderConfirmData.setBusinessSystemFlowNumber("2" + HeartUtil.getServiceCurrTime());
            mOrderConfirmData.setCurrCinemaCode(cinema.getUnifiedCode());
            IntentUtil.gotoOrderPay(CardBagOrderActivity.this, null, 5, mOrderConfirmData);
        }
    }

    /**
     * Called by mPop when the popup is closed from inside itself, so the next tap on the detail
     * button opens it again.
     */
    @Override
    public void clickBtn() {
        isShowDetail = false;
        mPop.cancel();
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent before destroy so the container no longer holds
        // it.
        if (mWebView != null) {
            if (llContainer != null) {
                llContainer.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the card list filled by handleError, sliding it in from the bottom.
     */
    private void showChooseCardView() {
        mPop.showPopupWindowAnimationFromBottom(this, viewChooseCard, R.id.vb, R.id.ll);
    }

    /**
     * Makes the list single-select: the tapped card becomes choosedCard and, if it was not already
     * marked, every other card is unmarked. The position check skips any position past the end of
     * cardData.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cardData.size() - 1 >= position) {
            choosedCard = cardData.get(position);
            if (!cardData.get(position).isChoosed()) {
                for (int i = 0; i < cardData.size(); i++) {
                    if (i == position) {
                        cardData.get(i).setChoosed(true);
                    } else {
                        cardData.get(i).setChoosed(false);
                    }
                }
            }
            cardChooseAdapter.notifyRefresh(cardData);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
    /**
     * Asks the server whether the user has an unpaid order at the current cinema and, if so,
     * offers to cancel it or view it. Which endpoint is called depends on
     * CimerMediaUtils.isDadiCimerMedia for the cinema code: one takes an OrderCancelParam, the
     * other a map.
     */
    private void loadHasNotPayOrder() {
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();

        } else {
            if (!mErrorView.isShowLoading()) {
                mErrorView.showLoading();
            }
            Map<String, String> map = new HashMap<>();
            map.put("cinemaCode", cinema.getUnifiedCode());
            // Stored statically before either request is sent, so a cancel tapped in the dialog
            // uses this cinema's code.
            cinmerCode = cinema.getUnifiedCode();
            if (CimerMediaUtils.isDadiCimerMedia(cinmerCode)) {
                OrderCancelParam ocp = new OrderCancelParam();
                ocp.setCinemaCode(cinema.getUnifiedCode());

                apiRequest.getHasNotPayOrder4Dadi(new UIHandler<HasNotPayOrderModel>() {
                    @Override
                    public void onError(APIResult<HasNotPayOrderModel> result) {
                        Log.i("hasnotpayorder","error: " + new Gson().toJson(result));
                    }

                    @Override
                    public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                        Log.i("hasnotpayorder","onSuccess: " + new Gson().toJson(result));

                        // Reads the flag from the reply's data object; a dialog is shown only when
                        // it is true.
                        isHasNotPayOrder = result.getData().isHasNotPay();
                        if (isHasNotPayOrder) {
                            showTwoBtnDialogs(CardBagOrderActivity.this, "提示", "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);
                        }
                    }
                }, ocp);
            } else {
                apiRequest.getHasNotPayOrder(new UIHandler<HasNotPayOrderModel>() {
                    @Override
                    public void onError(APIResult<HasNotPayOrderModel> result) {
                    }

                    @Override
                    public void onSuccess(APIResult<HasNotPayOrderModel> result) throws Exception {
                        Log.i("logtag09","onSuccess: " + new Gson().toJson(result));
                        isHasNotPayOrder = result.getData().isHasNotPay();
                        if (isHasNotPayOrder) {
                            showTwoBtnDialogs(CardBagOrderActivity.this, "提示", "您有一笔未完成的订单，是否继续上一笔订单", "取消订单", "立即查看", MainActivity.class);
                        }
                    }
                }, map);
            }

        }
    }

    /**
     * Builds and shows a two-button dialog tinted with the app theme color. It is static, so it
     * keeps no reference to the activity beyond the context passed in and relies on the static
     * cinmerCode for the cancel action.
     */
    public static void showTwoBtnDialogs(final Activity context, String title, String content, String leftBtnStr, String rightBtnStr, final Class backClass) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView tvTitle = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tvLeft = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView tvRight = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        tvLeft.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tvRight.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        tvTitle.setText(title);
        tvContent.setText(content);
        tvLeft.setText(leftBtnStr);
        tvRight.setText(rightBtnStr);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mydialogAnimation);

        // The left button closes the dialog and asks the server to cancel the unpaid order.
        LinearLayout llLeft = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                cancelNotPayOrder();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The right button closes the dialog and opens the order list, passing backClass and -1 to
        // IntentUtil.gotoOrderList.
        LinearLayout llRight = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtil.gotoOrderList(context, backClass, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }
    /**
     * Sends the cancel request for the cinema stored in cinmerCode and shows a toast only on
     * success; errors are ignored silently.
     */
    private static void cancelNotPayOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("cinemaCode",cinmerCode);
        APIRequest.getInstance().getCancelNotPayOrder(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                ToastUtil.show("取消成功");
            }
        }, map);
    }
}
