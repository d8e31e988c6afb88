/*
 * Runs a membership-card checkout screen that handles four flows picked by the "handleType" bundle
 * value: 1 and 2 pay for a card order passed in, 3 tops up a card from a grid of amounts, and 4
 * renews a card from a list of renewal rules. For flows 3 and 4, initData loads the card product
 * through queryCardProducts, and handleData or handleRenewData builds the choices. Tapping buy
 * runs confirmPay, which sets needPayPrice and shows a confirmation dialog. clickBtn then either
 * pays an existing order or first asks the backend to create one, and pay() hands off to Alipay or
 * WeChat. All amounts are held as whole hundredths of a yuan.
 */
package com.lorvalio.business.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.my.adapter.KeyBoardAdapter;
import com.lorvalio.business.my.adapter.RechargeCardPayAdapter;
import com.lorvalio.business.my.adapter.RenewCardAdapter;
import com.lorvalio.business.my.interfacemy.IClickRechargeType;
import com.lorvalio.model.entity.alipay.PayResult;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.order.DaDiRechargeNumModel;
import com.lorvalio.model.entity.home.pay.DaDiWXPay;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiPayResultModel;
import com.lorvalio.model.entity.my.DaDiRenewRuleList;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.pay.alipay.AuthResult;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.CountDownTimerUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.PayResultUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.HorizontalRecycleview;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.NoScrollGridView;
import com.lorvalio.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 会员卡充值
 */
public class CardPayActivity extends BaseActivity implements View.OnClickListener, IClickRechargeType {
    //通用
    private RelativeLayout rlContent;
    private LoadErrorView errorView;
    private RadioGroup rgPay;
    private TextView tvBuy;//购买
    /**
     * Amount to charge, in hundredths of a yuan. confirmPay sets it, and it is later read by
     * clickBtn, handleSuccess and both payment result paths.
     */
    private long needPayPrice = 0L;
    /**
     * Changed by the rgPay listener. pay() checks it to choose between the Alipay and WeChat
     * branches.
     */
    private String payType = "WXPAY";//"ALIPAY","WXPAY"
    private Class needBackClass;
    private IWXAPI api;
    private APIRequest apiRequest = null;
    /**
     * Decides which top panel is shown, which branch confirmPay and clickBtn take, and which flow
     * PayResultUtil or WXPayEntryActivity reports after payment.
     */
    private int handleType;//1、2：购买会员卡  3：充值会员卡  4：续费会员卡
    private DaDiConfirmOrderBack cardOrderInfo;
    /**
     * Starts at -1 and is set by initData. It is passed as-is to queryCardProductInfo and pay. The
     * recharge and renew order calls turn it into the type string "00" when it is 1, and ""
     * otherwise.
     */
    private int isDadiCinmer = -1;//1：大地  0：其他

    //购买会员卡
    private RelativeLayout rlOpenCardTop;
    private DinProTextView tvOpenCardCardName, tvOpenCardPrice;

    //续费会员卡
    private LinearLayout llRenewCardTop;
    /**
     * Set only when the product's cardTypeCode is "equity_card". The renew flow (handleType 4)
     * needs it.
     */
    private DaDiCardListProDuctModel uProDuctModel;
    private List<DaDiRenewRuleList> renewRuleLists;
    private HorizontalRecycleview rvRenewCard;
    private RenewCardAdapter renewCardAdapter;

    //充值会员卡
    private LinearLayout llRechargeCardPayTop;
    private DaDiCardModel cardModel;
    private NoScrollGridView gvRechargeCard;
    private RechargeCardPayAdapter gvadapter;
    private List<DaDiRechargeNumModel> rechagePriceList;
    /**
     * Set only when the product's cardTypeCode is "stored_card". The recharge flow (handleType 3)
     * needs it.
     */
    private DaDiCardListProDuctModel storeProDuctModel;
    /**
     * Allowed custom top-up range, in hundredths of a yuan. handleData replaces a zero from the
     * server with 10000 or 100000. judgeCanUse compares user input against these values divided by
     * 100, as whole yuan.
     */
    private long rechargeCardPriceMin;
    private long rechargeCardPriceMax;
    private String hintDes;//提示语
    private String maxTips;//提示语

    //添加另外金额
    private CountDownTimerUtil countDownTimer;
    private long totalTime;
    private MPopWindow mPop;
    private View viewPrice;
    private TextView tvClose, tvTitle, tvPriceInput, tvConfirm;
    private NoScrollGridView gvKeyBoard;
    private List<String> keyList;
    private KeyBoardAdapter keyBoardAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        initView();
        initData();
    }

    private void initView() {
        rlContent = (RelativeLayout) findViewById(R.id.rlContentBuyCardPay);
        errorView = (LoadErrorView) findViewById(R.id.errorView);
        rlOpenCardTop = (RelativeLayout) findViewById(R.id.rlOpenCardTop);
        llRenewCardTop = (LinearLayout) findViewById(R.id.llRenewCardTop);
        llRechargeCardPayTop = (LinearLayout) findViewById(R.id.llRechargeCardPayTop);
        // All three top panels start hidden. initData then shows only the one that matches
        // handleType.
        rlOpenCardTop.setVisibility(View.GONE);
        llRenewCardTop.setVisibility(View.GONE);
        llRechargeCardPayTop.setVisibility(View.GONE);
        //购买会员卡
        tvOpenCardCardName = (DinProTextView) findViewById(R.id.tvOpenCardCardName);
        tvOpenCardPrice = (DinProTextView) findViewById(R.id.tvOpenCardPrice);
        //续费会员卡
        rvRenewCard = (HorizontalRecycleview) findViewById(R.id.rvRenewCard);
        //充值会员卡
        gvRechargeCard = (NoScrollGridView) findViewById(R.id.gvRechargeCard);

        errorView = (LoadErrorView) findViewById(R.id.errorView);
        rlContent.setVisibility(View.GONE);
        // The content stays hidden behind a loading state until initData or the product query
        // decides what to show.
        errorView.showLoading();
        errorView.setRefreshClick(this);

        rgPay = (RadioGroup) findViewById(R.id.rgPay);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
        // Only payType changes here. The payment channel is read later, when pay() gets its
        // response.
        rgPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbWX:
                        payType = "WXPAY";
                        break;
                    case R.id.rbAlipay:
                        payType = "ALIPAY";
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    private void initData() {
        setTitleLeftBtn("", this);
        // Creates and registers the WeChat API handle with the configured app id. pay() creates it
        // again just before use.
        api = WXAPIFactory.createWXAPI(this, AppConfig.getInstance().getWX_APPID(),
                false);
        api.registerApp(AppConfig.getInstance().getWX_APPID());
        apiRequest = APIRequest.getInstance();
        // The caller must supply a "bundle" extra with "handleType" and "needBackClass". It must
        // also carry "DaDiConfirmOrderBack" for flows 1 and 2, or "DaDiCardModel" for flows 3 and
        // 4.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        needBackClass = (Class) bundle.getSerializable("needBackClass");
        handleType = bundle.getInt("handleType");
        Log.i("handletype", "initData: " + handleType);
        // Flows 1 and 2 already have an order, so no network load is needed and the content is
        // shown straight away.
        if (handleType == 1 || handleType == 2) {
            setTitle("购买会员卡");
            cardOrderInfo = (DaDiConfirmOrderBack) bundle.getSerializable("DaDiConfirmOrderBack");
            rlOpenCardTop.setVisibility(View.VISIBLE);
            tvOpenCardCardName.setText(cardOrderInfo.getGoodBody());
            // getAmount is in hundredths, so an amount of 3990 shows as "¥" plus the formatted
            // 39.9.
            String price = "¥" + StringUtils.saveTwonum(cardOrderInfo.getAmount() / 100F);
            Spannable str = new SpannableString(price);
            // The span starts just after "¥", so only the digits are enlarged by 1.43x and the
            // currency sign keeps the normal size.
            str.setSpan(new RelativeSizeSpan(1.43f), price.indexOf("¥") + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOpenCardPrice.setText(str);
            rlContent.setVisibility(View.VISIBLE);
            errorView.showContent();
            // Both branches set isDadiCinmer from the unified code of the currently selected
            // cinema.
            if (handleType == 1) {
                if (CimerMediaUtils.isDadiCimerMedia(apiRequest.getCinemaModel().getUnifiedCode())) {
                    isDadiCinmer = 1;
                } else {
                    isDadiCinmer = 0;
                }
            } else {
                if (CimerMediaUtils.isDadiCimerMedia(apiRequest.getCinemaModel().getUnifiedCode())) {
                    isDadiCinmer = 1;
                } else {
                    isDadiCinmer = 0;
                }
            }
        } else if (handleType == 3 || handleType == 4) {
            setTitle(handleType == 3 ? "充值" : "续费");
            cardModel = (DaDiCardModel) bundle.getSerializable("DaDiCardModel");
            llRechargeCardPayTop.setVisibility(handleType == 3 ? View.VISIBLE : View.GONE);
            llRenewCardTop.setVisibility(handleType == 4 ? View.VISIBLE : View.GONE);
            Log.i("cardmodel", "initData: " + new Gson().toJson(cardModel));
            // The card's own data source wins when it is 1 or 2. Only -1 falls back to the current
            // cinema. Any other value leaves isDadiCinmer as it was, which is -1 on first entry.
            switch (cardModel.getDataSource()) {
                case -1:
                    if (CimerMediaUtils.isDadiCimerMedia(APIRequest.getInstance().getCinemaModel().getUnifiedCode())) {
                        isDadiCinmer = 1;
                    } else {
                        isDadiCinmer = 0;
                    }
                    break;
                case 1:
                    isDadiCinmer = 1;
                    break;
                case 2:
                    isDadiCinmer = 0;
                    break;
            }
            // Flows 3 and 4 need product pricing from the server before anything can be chosen.
            getPriceData();
        }
        Log.i("datasource", "initData: " + isDadiCinmer);
    }

    private void getPriceData() {
        if (isNetworkAvailable()) {
            // When the user is not logged in, this opens the card login page. The LoginStatusBus
            // event handled in onReceiveMsg then runs initData again.
            if (LoginManager.getInstance().isLogin())//用户已登录
                queryCardProducts();
            else
                //需要登录
                IntentUtil.gotoLoginActivityForCard(CardPayActivity.this, true, true);
        } else {//无网络
            rlContent.setVisibility(View.GONE);
            errorView.showInternet();
        }
    }

    /**
     * 查询会员卡产品信息
     */
    private void queryCardProducts() {
        Map<String, String> param = new HashMap<>();
        // The product is looked up by the card's level value under the "cardProductId" key.
        param.put("cardProductId", cardModel.getCardLevel());
        apiRequest.queryCardProductInfo(isDadiCinmer, new UIHandler<DaDiCardListProDuctModel>() {
            @Override
            public void onError(APIResult<DaDiCardListProDuctModel> APIResult) {
                final String errorBody = APIResult.getResponseMsg();
                String msg = TextUtils.isEmpty(errorBody) ? "服务器异常，请稍后重试" : errorBody;
                rlContent.setVisibility(View.GONE);
                errorView.showError(msg);
                // Both product fields are cleared on error so that a later buy cannot reuse
                // pricing from an earlier load.
                storeProDuctModel = null;
                uProDuctModel = null;
            }

            @Override
            public void onSuccess(APIResult<DaDiCardListProDuctModel> APIResult) throws Exception {
                DaDiCardListProDuctModel result = APIResult.getData();
                if (result != null) {
                    // The fields are reset before sorting by card type, so a result of an
                    // unexpected type leaves both null and ends in the no-data state below.
                    storeProDuctModel = null;
                    uProDuctModel = null;
                    if (TextUtils.equals("stored_card", result.getCardTypeCode())) {
                        storeProDuctModel = result;
                    }
                    if (TextUtils.equals("equity_card", result.getCardTypeCode())) {
                        uProDuctModel = result;
                    }
                    // The product type must match the flow: recharge needs a stored-value card and
                    // renew needs an equity card. Any other pairing shows "no price information".
                    if (handleType == 3 && storeProDuctModel != null) {
                        //充值会员卡
                        initOtherDialog();
                        handleData();
                        rlContent.setVisibility(View.VISIBLE);
                        errorView.showContent();
                    } else if (handleType == 4 && uProDuctModel != null) {
                        //续费
                        handleRenewData();
                        // A renewal product with no face-value rules counts as having no price, so
                        // the page is hidden.
                        if (renewRuleLists.size() > 0) {
                            rlContent.setVisibility(View.VISIBLE);
                            errorView.showContent();
                        } else {
                            rlContent.setVisibility(View.GONE);
                            errorView.showNoData("未获取到价格信息", 4);
                        }
                    } else {
                        rlContent.setVisibility(View.GONE);
                        errorView.showNoData("未获取到价格信息", 4);
                    }

                } else {
                    rlContent.setVisibility(View.GONE);
                    errorView.showNoData("未获取到价格信息", 4);
                }
            }
        }, param);
    }

    /**
     * 处理续费数据
     */
    private void handleRenewData() {
        // The list is rebuilt on every load. Only rules with ruleType 0 are kept, and the rest of
        // the product's rules are ignored.
        renewRuleLists = new ArrayList<>();
        if (uProDuctModel.getRenewRuleList() != null && uProDuctModel.getRenewRuleList().size() > 0) {
            for (DaDiRenewRuleList drrl : uProDuctModel.getRenewRuleList()) {
                if (drrl.getRuleType() == 0) {
                    //只取面值规则
                    renewRuleLists.add(drrl);
                }
            }
        }
        if (renewRuleLists.size() > 0) {
            // The first rule is preselected, so confirmPay always finds a chosen item whenever the
            // list is non-empty.
            renewRuleLists.get(0).setChoose(true);
            renewCardAdapter = new RenewCardAdapter(renewRuleLists, this);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvRenewCard.setLayoutManager(manager);
            rvRenewCard.setAdapter(renewCardAdapter);
            renewCardAdapter.setOnitemClickLintener(new RenewCardAdapter.OnitemClick() {
                @Override
                public void onItemClick(int position) {
                    // This keeps the choice single: exactly the tapped index is marked chosen.
                    for (int i = 0; i < renewRuleLists.size(); i++) {
                        if (position == i) {
                            renewRuleLists.get(i).setChoose(true);
                        } else {
                            renewRuleLists.get(i).setChoose(false);
                        }
                    }
                    renewCardAdapter.notifyDataChange(renewRuleLists, -1);
                }
            });
        }
    }

    /**
     * 处理充值数据
     */
    private void handleData() {
        // If the server sends 0 for chargeMin or chargeMax, defaults are used. For example, with
        // both at 0, hintDes is built from 100.0 and 1000.0, and judgeCanUse accepts 100 to 1000
        // yuan.
        rechargeCardPriceMin = storeProDuctModel.getChargeMin() == 0 ? 10000L : storeProDuctModel.getChargeMin();
        rechargeCardPriceMax = storeProDuctModel.getChargeMax() == 0 ? 100000L : storeProDuctModel.getChargeMax();
        hintDes = StringUtils.saveTwonum((rechargeCardPriceMin / 100F)) + "-" + StringUtils.saveTwonum((rechargeCardPriceMax / 100F));
        maxTips = "最多可充值" + StringUtils.saveTwonum((rechargeCardPriceMax / 100F)) + "元";
        // The same list object is reused across reloads, so the adapter built below always gets a
        // fresh set of items.
        if (rechagePriceList == null) {
            rechagePriceList = new ArrayList<>();
        } else
            rechagePriceList.clear();
        // The first ruleType 0 rule with a face value of exactly 1 and a goods code. Its
        // renewPrice is used as a per-yuan rate to work out the value of quick amounts and custom
        // amounts.
        DaDiRenewRuleList huakenRule = null;//面值为1元的面值规则，用于按单价计算其他金额
        if (storeProDuctModel.getRenewRuleList() != null && storeProDuctModel.getRenewRuleList().size() > 0) {
            for (DaDiRenewRuleList temp : storeProDuctModel.getRenewRuleList()) {
                if (temp.getRuleType() == 0 && new BigDecimal(1).compareTo(temp.getFaceValue()) == 0 && !TextUtils.isEmpty(temp.getCardGoodsCode())) {
                    huakenRule = temp;
                    break;
                }
            }
        }
        // Without server quick amounts, six fixed tiles are built: 100, 200, 500, 800 and 1000
        // yuan, plus a last "other" tile.
        if (storeProDuctModel.getReChargeFastAmount() == null) {
            for (int i = 1; i <= 6; i++) {
                DaDiRechargeNumModel drnm = new DaDiRechargeNumModel();
                drnm.setRechargeCardNo(cardModel.getCardNo());
                drnm.setOther(false);
                switch (i) {
                    case 1:
                        drnm.setPaymentPrice(100 * 100);
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            // With a per-yuan rule whose renewPrice is 95, this tile gets
                            // renewPrice 100 × 95 = 9500. Its paymentPrice stays 10000.
                            drnm.setRenewPrice(100 * huakenRule.getRenewPrice());
                        } else
                            drnm.setRenewPrice(100 * 100);
                        break;
                    case 2:
                        drnm.setPaymentPrice(200 * 100);
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            drnm.setRenewPrice(200 * huakenRule.getRenewPrice());
                        } else
                            drnm.setRenewPrice(200 * 100);
                        break;
                    case 3:
                        drnm.setPaymentPrice(500 * 100);
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            drnm.setRenewPrice(500 * huakenRule.getRenewPrice());
                        } else
                            drnm.setRenewPrice(500 * 100);
                        break;
                    case 4:
                        drnm.setPaymentPrice(800 * 100);
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            drnm.setRenewPrice(800 * huakenRule.getRenewPrice());
                        } else
                            drnm.setRenewPrice(800 * 100);
                        break;
                    case 5:
                        drnm.setPaymentPrice(1000 * 100);
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            drnm.setRenewPrice(1000 * huakenRule.getRenewPrice());
                        } else
                            drnm.setRenewPrice(1000 * 100);
                        break;
                    case 6:
                        // The "other" tile starts at price 0. keyBoardClick fills it in once the
                        // user confirms a custom amount. It keeps the per-yuan rate so that
                        // calculation can be done.
                        drnm.setOther(true);
                        drnm.setPaymentPrice(0);//其他金额
                        if (huakenRule != null) {
                            drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                            drnm.setRenewPriceForOne(huakenRule.getRenewPrice());
                        }
                        drnm.setRenewPrice(0);
                        drnm.setPaymentPrice(0);
                        break;
                }
                rechagePriceList.add(drnm);
            }
        } else {
            for (String price : storeProDuctModel.getReChargeFastAmount()) {
                // Only the part before the first "*" is used as the amount. For example, "200*abc"
                // becomes "200". The rest must parse as a decimal for BigDecimal, or a
                // NumberFormatException is thrown.
                if(price.contains("*")){//只取“*”前面的数值
                    price=price.substring(0,price.indexOf("*"));
                }
                DaDiRechargeNumModel drnm = new DaDiRechargeNumModel();
                if (storeProDuctModel.getRenewRuleList() != null && storeProDuctModel.getRenewRuleList().size() > 0) {
                    // This loop does not stop at the first match, so if several face-value rules
                    // match the amount, the last one sets the goods code and renewPrice.
                    for (DaDiRenewRuleList temp : storeProDuctModel.getRenewRuleList()) {
                        if (temp.getRuleType() == 0 && new BigDecimal(price).compareTo(temp.getFaceValue()) == 0 && !TextUtils.isEmpty(temp.getCardGoodsCode())) {
                            drnm.setCardGoodsCode(temp.getCardGoodsCode());
                            drnm.setRenewPrice(temp.getRenewPrice());
                        }
                    }
                }
                drnm.setOther(false);
                // Yuan are converted to hundredths. For example, "50.5" becomes 5050.
                drnm.setPaymentPrice(new BigDecimal(price).multiply(new BigDecimal(100)).longValue());
                // When no rule matched, the credited value equals the paid amount.
                if (drnm.getRenewPrice() == 0)
                    drnm.setRenewPrice(drnm.getPaymentPrice());
                rechagePriceList.add(drnm);
            }
            // The "other" tile is added last in this branch as well. clickRechageType,
            // keyBoardClick and clickBtn all treat the last index as the custom amount.
            DaDiRechargeNumModel drnm = new DaDiRechargeNumModel();
            drnm.setPaymentPrice(0);//其他金额
            drnm.setRenewPrice(0);
            drnm.setOther(true);
            if (huakenRule != null) {
                drnm.setCardGoodsCode(huakenRule.getCardGoodsCode());
                drnm.setRenewPriceForOne(huakenRule.getRenewPrice());
            }
            rechagePriceList.add(drnm);
        }

        // The first tile is preselected so confirmPay has a selection. In the fallback branch this
        // is the 100-yuan tile.
        rechagePriceList.get(0).setChoose(true);
        gvadapter = new RechargeCardPayAdapter(this, rechagePriceList);
        gvadapter.setCallback(CardPayActivity.this);
        gvRechargeCard.setAdapter(gvadapter);
    }

    /**
     * 初始化自定义充值金额弹窗
     */
    private void initOtherDialog() {
        // Builds the custom-amount popup once per product load. Confirm starts disabled until
        // judgeCanUse accepts the input.
        mPop = new MPopWindow();
        viewPrice = View.inflate(this, R.layout.popup_price_input, null);
        tvClose = (TextView) viewPrice.findViewById(R.id.tvClose);
        tvTitle = (TextView) viewPrice.findViewById(R.id.tvTitle);
        tvTitle.setText("输入其他金额");
        tvPriceInput = (TextView) viewPrice.findViewById(R.id.tvPriceInput);
        tvConfirm = (TextView) viewPrice.findViewById(R.id.tvConfirm);
        tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
        tvConfirm.setTextColor(getResources().getColor(R.color.white));
        tvConfirm.setClickable(false);
        tvConfirm.setEnabled(false);
        gvKeyBoard = (NoScrollGridView) viewPrice.findViewById(R.id.gvKeyBoard);
        handleKeyList();
        keyBoardAdapter = new KeyBoardAdapter(this, keyList);
        keyBoardAdapter.setCallback(CardPayActivity.this);
        gvKeyBoard.setAdapter(keyBoardAdapter);

        tvClose.setOnClickListener(keyBoardClick);
        tvConfirm.setOnClickListener(keyBoardClick);
    }

    @Override
    public void clickRechageType(int position) {
        // Tapping the last ("other") tile clears the input, restores the range hint and opens the
        // keypad popup if it is not already showing.
        if (position == rechagePriceList.size() - 1) {
            tvPriceInput.setText("");
            tvPriceInput.setHint(hintDes);
            judgeCanUse();
            if (!mPop.isShow())
                mPop.showPricePopFromBottom(CardPayActivity.this, viewPrice, R.id.vb, R.id.ll);
        }
        // A custom amount is stored only once it has been confirmed (paymentPrice > 0). In that
        // case any tile, including "other", can become the selection.
        if (rechagePriceList.get(rechagePriceList.size() - 1).getPaymentPrice() > 0) {
            //当前显示的是其他金额   选中当前项
            for (int i = 0; i < rechagePriceList.size(); i++) {
                if (i == position)
                    rechagePriceList.get(i).setChoose(true);
                else
                    rechagePriceList.get(i).setChoose(false);
            }
        } else {
            // When no custom amount exists yet, tapping "other" does not change the selection.
            // That tile is only selected when the popup's confirm runs.
            if (position != rechagePriceList.size() - 1) {
                for (int i = 0; i < rechagePriceList.size(); i++) {
                    if (i == position)
                        rechagePriceList.get(i).setChoose(true);//当前显示的也是其他金额，但是选中其他单项金额，其他金额情况不变
                    else
                        rechagePriceList.get(i).setChoose(false);
                }
            }
        }

        gvadapter.notifyRefresh(rechagePriceList);
    }

    /**
     * 判断是否可用
     */
    private void judgeCanUse() {
        // The input holds whole yuan only. The keypad has no decimal point key.
        String priceStr = tvPriceInput.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            tvConfirm.setTextColor(getResources().getColor(R.color.white));
            tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
            tvConfirm.setClickable(false);
            tvConfirm.setEnabled(false);
        } else {
            // The keypad allows at most 10 digits, so this value always fits in a long.
            long priceLong = Long.parseLong(priceStr);
            // Bounds are compared in whole yuan using integer division. A minimum of 10050 becomes
            // 100, so 100 is accepted even though it is below 100.50.
            if (priceLong >= (rechargeCardPriceMin / 100) && priceLong <= (rechargeCardPriceMax / 100)) {
                tvConfirm.setTextColor(getResources().getColor(R.color.white));
                tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_new_bg));
                tvConfirm.setClickable(true);
                tvConfirm.setEnabled(true);
            } else {
                tvConfirm.setTextColor(getResources().getColor(R.color.white));
                tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
                tvConfirm.setClickable(false);
                tvConfirm.setEnabled(false);
                // A too-large value also shows the maximum tip. A too-small value only keeps
                // confirm disabled.
                if (priceLong > (rechargeCardPriceMax / 100)) {
                    ToastUtil.show(maxTips);
                }
            }
        }
    }

    @Override
    public void clickKeyBoard(String num) {
        // The "null" key is the blank cell in the keypad, so taps on it are ignored.
        if (!TextUtils.equals("null", num)) {
            if (TextUtils.equals("icon", num)) {
                //删除
                if (tvPriceInput.getText().toString().length() > 1) {
                    tvPriceInput.setHint("");
                    String str = tvPriceInput.getText().toString();
                    tvPriceInput.setText(str.substring(0, str.length() - 1));
                    judgeCanUse();
                } else {
                    tvPriceInput.setText("");
                    tvPriceInput.setHint(hintDes);
                    judgeCanUse();
                }
            } else {
                //数字
                if (tvPriceInput.getText().toString().length() <= 9) {
                    tvPriceInput.setHint("");
                    String str = tvPriceInput.getText().toString();
                    tvPriceInput.setText(str + num);
                    judgeCanUse();
                }
            }
        }
    }

    /**
     * 数字键盘列表
     */
    private void handleKeyList() {
        keyList = new ArrayList<>();
        // Produces 12 keys in this order: 1–9, the blank "null" cell, "0", and the delete "icon".
        for (int i = 1; i <= 12; i++) {
            if (i == 10) {
                keyList.add("null");
            } else if (i == 11) {
                keyList.add("0");
            } else if (i == 12) {
                keyList.add("icon");
            } else {
                keyList.add(i + "");
            }
        }
    }

    /**
     * 数字键盘点击
     */
    View.OnClickListener keyBoardClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvClose:
                    mPop.cancel();
                    break;
                case R.id.tvConfirm:
                    // Confirm is only enabled while the input is within range, so the parse below
                    // gets a whole-yuan value no greater than the maximum divided by 100.
                    for (int i = 0; i < rechagePriceList.size(); i++) {
                        rechagePriceList.get(i).setChoose(false);
                    }
                    int priceInt = Integer.parseInt(tvPriceInput.getText().toString());
                    rechagePriceList.get(rechagePriceList.size() - 1).setPaymentPrice(priceInt * 100);
                    // Without a goods code, the credited value equals the paid amount. With one,
                    // the per-yuan rate is applied: for example, 150 yuan at a rate of 95 gives
                    // 14250.
                    if (TextUtils.isEmpty(rechagePriceList.get(rechagePriceList.size() - 1).getCardGoodsCode())) {
                        rechagePriceList.get(rechagePriceList.size() - 1).setRenewPrice(priceInt * 100);
                    } else {
                        rechagePriceList.get(rechagePriceList.size() - 1).setRenewPrice(priceInt * rechagePriceList.get(rechagePriceList.size() - 1).getRenewPriceForOne());
                    }
                    // Only the custom tile is left selected, replacing any earlier choice.
                    rechagePriceList.get(rechagePriceList.size() - 1).setChoose(true);
                    gvadapter.notifyRefresh(rechagePriceList);
                    mPop.cancel();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                if (!ClickUtil.isFastClick())
                    pageClose();
                break;
            case R.id.tvRefresh:
                // Refresh reloads everything through initData, but only for a logged-in user.
                // Otherwise it opens the regular login page.
                if (!ClickUtil.isFastClick()) {
                    if (LoginManager.getInstance().isLogin())
                        initData();
                    else
                        IntentUtil.gotoLoginActivity(CardPayActivity.this, false);
                }
                break;
            case R.id.tvBuy:
                if (!ClickUtil.isFastClickNew())
                    confirmPay();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        pageClose();
    }

    private void pageClose() {
        // The popup is closed before finishing, so it is not left attached to a window that is
        // being destroyed.
        if (mPop != null && mPop.isShow())
            mPop.cancel();
        finish();
    }

    private void confirmPay() {
        String tip = "";
        String dialogTip = "";
        if (!isNetworkAvailable()) {
            // An offline check runs before any amount is worked out, so nothing is shown and
            // needPayPrice is not changed.
            ToastUtil.show("无网络，请假差网络连接后重试");
            return;
        }
        switch (handleType) {
            case 1:
            case 2:
                // Flows 1 and 2 charge the order's own amount. The two flows differ only in the
                // notice shown in the dialog.
                needPayPrice = cardOrderInfo.getAmount();
                tip = "需要支付" + StringUtils.saveTwonum(needPayPrice / 100F) + "元，确认开卡吗？";
                if (handleType == 2) {
                    dialogTip = "(会员卡一经出售不可退换哦)";
                } else {
                    dialogTip = "点击“确定”即视为同意储值卡相关规则";
                }
                break;
            case 3:
                //充值
                for (DaDiRechargeNumModel drnm : rechagePriceList) {
                    if (drnm.isChoose()) {
                        needPayPrice = drnm.getPaymentPrice();
                        tip = "需要支付" + StringUtils.saveTwonum(drnm.getPaymentPrice() / 100F) + "元，确认充值吗？";
                        dialogTip = "(会员卡一经充值不可退款哦)";
                        break;
                    }
                }
                break;
            case 4:
                //续费
                for (DaDiRenewRuleList duh : renewRuleLists) {
                    if (duh.isChoose()) {
                        needPayPrice = duh.getRenewPrice();
                        tip = "需要支付" + StringUtils.saveTwonum(duh.getRenewPrice() / 100F) + "元，确认续费吗？";
                        dialogTip = "(会员卡一经续费不可退款哦)";
                        break;
                    }
                }
                break;
        }
        // Payment does not start here. It continues in clickBtn, which is public so the
        // confirmation dialog flow can call back into this activity.
        DialogUtil.showBuyCardTip(CardPayActivity.this, tip, dialogTip);
    }

    /**
     * 判断后继续支付
     */
    public void clickBtn() {
        // Flows 1 and 2 already have an order, so only the pay way is set. Flows 3 and 4 first
        // have the backend create an order, and the result goes through handleSuccess or
        // handleError.
        switch (handleType) {
            case 1:
            case 2:
                cardOrderInfo.setPayWay(payType);
                pay();
                break;
            case 3:
            case 4:
                //续费或充值需要后台生成订单
                Map<String, String> param = new HashMap<>();
                param.put("cardNo", cardModel.getCardNo());
                // basicAmount is sent in yuan, converted from needPayPrice. For example, 14250 is
                // sent as the formatted 142.5.
                param.put("basicAmount", StringUtils.saveTwonum(needPayPrice / 100F));
                // When the custom tile is chosen, goodsCount carries the yuan amount. Otherwise it
                // is "1". In the renew flow, rechagePriceList is only set if a recharge load ran
                // earlier.
                if (rechagePriceList != null && rechagePriceList.size() > 0) {
                    if (rechagePriceList.get(rechagePriceList.size() - 1).isChoose()) {
                        param.put("goodsCount", StringUtils.saveTwonum(needPayPrice / 100F));
                    } else {
                        param.put("goodsCount", "1");
                    }
                } else
                    param.put("goodsCount", "1");
                if (handleType == 4) {
                    //续费
                    param.put("cardProductId", uProDuctModel.getId() + "");
                    // The renew rule id and, if present, its goods code come from the chosen
                    // renewal rule.
                    for (DaDiRenewRuleList duh : renewRuleLists) {
                        if (duh.isChoose()) {
                            param.put("cardProductRenewId", duh.getId() + "");
                            if (!TextUtils.isEmpty(duh.getCardGoodsCode())) {
                                param.put("cardGoodsCode", duh.getCardGoodsCode());
                            }
                        }
                    }
                    String type = isDadiCinmer == 1 ? "00" : "";
                    apiRequest.renewFlow(type, new UIHandler<DaDiConfirmOrderBack>() {
                        @Override
                        public void onError(APIResult<DaDiConfirmOrderBack> APIResult) {
                            handleError(APIResult);
                        }

                        @Override
                        public void onSuccess(APIResult<DaDiConfirmOrderBack> APIResult) throws Exception {
                            handleSuccess(APIResult, false);
                        }
                    }, param);
                } else {
                    //充值
                    for (DaDiRechargeNumModel drnm : rechagePriceList) {
                        if (drnm.isChoose()) {
                            if (!TextUtils.isEmpty(drnm.getCardGoodsCode()))
                                param.put("cardGoodsCode", drnm.getCardGoodsCode());
                        }
                    }
                    param.put("cardProductId", storeProDuctModel.getId() + "");
                    String type = isDadiCinmer == 1 ? "00" : "";
                    apiRequest.rechargeFlow(type, new UIHandler<DaDiConfirmOrderBack>() {
                        @Override
                        public void onError(APIResult<DaDiConfirmOrderBack> APIResult) {
                            handleError(APIResult);
                        }

                        @Override
                        public void onSuccess(APIResult<DaDiConfirmOrderBack> APIResult) throws Exception {
                            handleSuccess(APIResult, true);
                        }
                    }, param);
                }
                break;
        }
    }

    /**
     * 处理订单失败
     *
     * @param APIResult
     */
    private void handleError(APIResult<DaDiConfirmOrderBack> APIResult) {
        final String errorBody = APIResult.getResponseMsg();
        String msg = TextUtils.isEmpty(errorBody) ? "服务器异常，请稍后重试" : errorBody;
        // The page stays visible after an order-creation error so the user can try again; only a
        // toast reports it.
        rlContent.setVisibility(View.VISIBLE);
        errorView.showContent();
        ToastUtil.show(msg);
    }

    /**
     * 处理订单成功
     *
     * @param APIResult
     * @param isRecharge 是否充值
     */
    private void handleSuccess(APIResult<DaDiConfirmOrderBack> APIResult, boolean isRecharge) {
        // The server response replaces cardOrderInfo. The amount, cinema, body text and pay way
        // are then filled in locally from the state of this screen before paying.
        cardOrderInfo = APIResult.getData();
        if (cardOrderInfo != null) {
            rlContent.setVisibility(View.VISIBLE);
            errorView.showContent();
            cardOrderInfo.setAmount(needPayPrice);
            cardOrderInfo.setCinemaId(apiRequest.getCinemaModel().getId() + "");
            cardOrderInfo.setGoodBody(isRecharge ? "充值" : "续费");
            cardOrderInfo.setPayWay(payType);
            pay();
        } else {
            rlContent.setVisibility(View.GONE);
            errorView.showError("创建订单失败");
        }
        Log.i("cardOrderInfo", "handleSuccess: " + new Gson().toJson(cardOrderInfo));
    }

    /**
     * 支付
     */
    private void pay() {
        showLoading("付款中...");
        Map<String, String> payMessage = new HashMap<>();
        Logger.zg(JsonParser.toJsonStr(cardOrderInfo));
        // The amount is sent in yuan, converted from the order's hundredths.
        payMessage.put("amount", StringUtils.saveTwonum(cardOrderInfo.getAmount() / 100F + ""));
        payMessage.put("businessSystemCode", cardOrderInfo.getBusinessSystemCode());
        payMessage.put("businessSystemFlowNumber", cardOrderInfo.getBusinessSystemFlowNumber());
        payMessage.put("businessSystemMainOrderNumber", cardOrderInfo.getBusinessSystemMainOrderNumber());
        payMessage.put("businessSystemName", cardOrderInfo.getBusinessSystemName());
        payMessage.put("cinemaId", cardOrderInfo.getCinemaId() + "");
        payMessage.put("goodBody", cardOrderInfo.getGoodBody());
        payMessage.put("ip", cardOrderInfo.getIp());
        payMessage.put("payChannel", cardOrderInfo.getPayChannel());
        payMessage.put("payChannelName", cardOrderInfo.getPayChannelName());
        payMessage.put("payTerminal", cardOrderInfo.getPayTerminal());
        payMessage.put("payWay", cardOrderInfo.getPayWay());
        Log.i("payMessage", "pay: " + new Gson().toJson(cardOrderInfo));
        apiRequest.pay(isDadiCinmer, new UIHandler<DaDiPayResultModel>() {
            @Override
            public void onError(APIResult<DaDiPayResultModel> APIResult) {
                cancelLoading();
                ToastUtil.show(APIResult.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiPayResultModel> APIResult) throws Exception {
                cancelLoading();
                // The channel is chosen by the payType in effect when the response arrives, not
                // when the request was sent.
                if (TextUtils.equals(payType, "ALIPAY")) {
                    goToApliayPay(APIResult);
                } else if (TextUtils.equals(payType, "WXPAY")) {
                    api = WXAPIFactory.createWXAPI(CardPayActivity.this, AppConfig.getInstance().getWX_APPID());
                    int wxSdkVersion = api.getWXAppSupportAPI();
                    // A supported-API value of 0 is treated as "WeChat not installed".
                    if (wxSdkVersion == 0) {
                        showToast("请先安装微信客户端");
                    } else {
                        //微信支付所需的最低客户端SDK版本
                        boolean isPaySupported = wxSdkVersion >= 570425345;
                        if (isPaySupported)
                            goToWXPay(APIResult);
                        else
                            showToast("您的微信客户端版本不支持支付功能");
                    }
                }
            }
        }, payMessage);
    }

    private String aliPayAPPStr;

    private void goToApliayPay(APIResult<DaDiPayResultModel> APIResult) {
        DaDiPayResultModel info = APIResult.getData();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getAliPayAPPStr())) {
                // The order string is kept in a field because payRunnable reads it on the worker
                // thread.
                aliPayAPPStr = info.getAliPayAPPStr();
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                ToastUtil.show("获取微信支付信息失败");
            }
        } else {
            ToastUtil.show("获取微信支付信息失败");
        }
    }

    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs off the main thread. Its
            // result map is posted to mHandler to get back onto the UI thread.
            PayTask alipay = new PayTask(CardPayActivity.this);
            alipay.getVersion();
            Map<String, String> result = alipay.payV2(aliPayAPPStr, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the buy button is disabled before finishing, so it cannot
                        // start a second payment. PayResultUtil then takes over with the flow
                        // type, return class, order number, cinema code and paid amount.
                        tvBuy.setBackground(getResources().getDrawable(R.drawable.banner_indictor_normal));
                        tvBuy.setEnabled(false);
                        finish();
                        PayResultUtil.handlePaySuccess(CardPayActivity.this, handleType, needBackClass, cardOrderInfo.getBusinessSystemMainOrderNumber(), apiRequest.getCinemaModel().getUnifiedCode(), needPayPrice);
                    } else {
                        ToastUtil.show("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.show("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.show("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付
     *
     * @param APIResult
     */
    private void goToWXPay(APIResult<DaDiPayResultModel> APIResult) {
        DaDiPayResultModel info = APIResult.getData();
        if (info != null) {
            DaDiWXPay wxPayInfo = info.getWxAppPayResVo();
            if (wxPayInfo != null) {
                PayReq req = new PayReq();
                req.appId = wxPayInfo.getAppid();
                req.partnerId = wxPayInfo.getPartnerid();
                req.prepayId = wxPayInfo.getPrepayid();
                req.nonceStr = wxPayInfo.getNoncestr();
                req.timeStamp = wxPayInfo.getTimestamp();
                req.packageValue = wxPayInfo.getPackAge();
                req.sign = wxPayInfo.getSign();
                req.extData = "app data"; // optional
                // The WeChat result is delivered to WXPayEntryActivity rather than here, so the
                // flow type, return class and amount are passed through its static fields before
                // the request is sent.
                WXPayEntryActivity.handleType = handleType;
                WXPayEntryActivity.needBackClass = needBackClass;
                WXPayEntryActivity.needPayPrice = needPayPrice;
                // The same three values are also set on the second WXPayEntryActivity class, in
                // another package, so whichever one gets the callback has them.
                com.beldaza.movie.wxapi.WXPayEntryActivity.handleType = handleType;
                com.beldaza.movie.wxapi.WXPayEntryActivity.needBackClass = needBackClass;
                com.beldaza.movie.wxapi.WXPayEntryActivity.needPayPrice = needPayPrice;
                api.sendReq(req);
            } else {
                ToastUtil.show("获取微信支付信息失败");
            }
        } else {
            ToastUtil.show("获取微信支付信息失败");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, and onStart runs on every return
        // to the foreground, so registration is guarded here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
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
     * When login completes, for example after getPriceData sent the user to log in, the page
     * reloads on the main thread through initData.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus loginStatusBus) {
        if (loginStatusBus.isLogin()) {
            initData();
        }
    }
}
