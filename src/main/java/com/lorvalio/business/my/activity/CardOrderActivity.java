/*
 * Drives the purchase page for a membership card whose product model arrives in the launching
 * intent's "bundle" extra, and builds a different form for "stored_card" and "equity_card" codes.
 * For stored cards, it fills a grid of top-up amounts in fen, which ends with an "other amount"
 * entry set through a popup keypad, and it collects a six-digit payment password twice. For equity
 * cards, the price comes from the first renew rule whose rule type is 1. Tapping buy validates
 * birthday and password, then posts a parameter map through APIRequest and passes the returned
 * order to the card payment screen. A shared MPopWindow shows either the price-breakdown popup or
 * the keypad popup.
 */
package com.lorvalio.business.my.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.interfc.IClickOrderDetailInfo;
import com.lorvalio.business.my.adapter.KeyBoardAdapter;
import com.lorvalio.business.my.adapter.RechargeCardPayAdapter;
import com.lorvalio.business.my.interfacemy.IClickRechargeType;
import com.lorvalio.model.entity.home.order.DaDiRechargeNumModel;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiRenewRuleList;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.ConstellationUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.MD5;
import com.lorvalio.utils.RichUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.CardItemView;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.MPopWindow;
import com.lorvalio.view.NoScrollGridView;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.lorvalio.view.datepicker.DatePicker;
import com.lorvalio.view.storepwdinput.VerifyCodeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会员卡购买页
 */
public class CardOrderActivity extends BaseActivity implements View.OnClickListener, IClickOrderDetailInfo, IClickRechargeType {

    private ScrollPageTitleBarView svTitleBar;

    /**
     * Class read from the bundle and passed on to the card payment screen; null when the intent
     * carries no bundle.
     */
    private Class needBackClass;
    private DaDiCardListProDuctModel proDuctModel;

    private LinearLayout llConstellation;
    private TextView tvConstellation;
    private DatePicker wdp;//生日选择控件
    private TextView tvBirthDayTip;//生日提示
    private ImageView ivConstellation;
    private RelativeLayout rlConstellationContainer;

    private LinearLayout llStorePrice;
    private NoScrollGridView gvRechargeCard;
    /**
     * Top-up options shown by gvadapter; for stored cards, handleData builds it so that the last
     * element is always the "other amount" entry, and clickRechageType and the confirm handler
     * both rely on that position.
     */
    private List<DaDiRechargeNumModel> list;
    private RechargeCardPayAdapter gvadapter;

    private RelativeLayout rlCardOrderTop;
    private View viewCardOrderTop;//背景只是内容区控件
    private PullToRefreshMyScrollView svCardDetail;
    private CardItemView cardItemView;

    private TextView tvDetail;//查看明细按钮
    private DinProTextView tvNeedPay;//应付
    private TextView tvBuy;

    private Drawable drawable;
    /**
     * Tracks whether the price-breakdown popup is open; onClick toggles it, and clickBtn resets it
     * when the popup closes itself.
     */
    private boolean isShowDetail;
    private LinearLayout llSellDetail;//明细
    //支付明细
    private float titleHeight;
    private View orderDetailInfoView;
    private RelativeLayout rlStroePrice;
    private TextView tvNormalName;//卡原价名称
    private DinProTextView tvNormalPrice;//原价金额
    private TextView tvDiscountName;//优惠金额名称
    private DinProTextView tvYHPrice;//优惠金额
    private TextView tvRealName;//实付金额名称
    private DinProTextView tvRealPrice;//实付金额

    private MPopWindow mPop;

    private VerifyCodeView vcView;//支付密码

    private String normalTPriceDesc;//面值
    private String discountTPriceDesc;//优惠金额
    private String realTPriceDesc;//实付金额

    private APIRequest apiRequest;

    private LinearLayout llContainer;//介绍
    private WebView mWebView;

    private NoScrollGridView gvKeyBoard;
    private KeyBoardAdapter keyBoardAdapter;
    /**
     * Twelve keypad labels in grid order, filled by handleKeyList; clickKeyBoard treats "null" as
     * a blank cell and "icon" as backspace.
     */
    private List<String> keyList;

    //其他金额输入弹框
    private TextView tvPriceInput;
    private TextView tvClose;
    private TextView tvConfirm;
    private TextView tvTitle;
    /**
     * Face value in fen used as the "original price" line of the breakdown; showDetail derives the
     * discount as faceValue minus orderPrice.
     */
    private long faceValue;//卡面值
    /**
     * Amount actually charged, in fen; it feeds tvNeedPay, the basicAmount request field and the
     * amount placed on the returned order.
     */
    private long orderPrice;//实付金额
    /**
     * Lower and upper limits in fen for a custom top-up; handleData defaults them to 20000 and
     * 100000 when the product gives 0, and judgeCanUse compares keypad input against them divided
     * by 100.
     */
    private long openCardPriceMin;//开卡最小金额
    private long openCardPriceMax;//开卡最大金额
    private VerifyCodeView vcViewConfirm;//再次输入支付密码
    private View viewPrice;
    private LinearLayout llStorePwd;//支付密码布局
    private LinearLayout llStorePwdConfirm;//支付密码确认布局
    /**
     * Placeholder shown in the empty keypad input, built as "min-max" in yuan by handleData.
     */
    private String hintDes;
    private String maxTips;
    private TextView etBirth;
    /**
     * Epoch millis of the date picked in the picker; only the picker callback sets it.
     */
    private long birthData;
    /**
     * Formatted birthday sent as the "birthday" field; creatOrder refuses to submit while it is
     * empty.
     */
    private String birth;
    /**
     * Current contents of the two password boxes, refreshed on every complete or invalid input
     * event and checked again in creatOrder.
     */
    private String vertifyStr;
    private String vertifyStrConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_card_order);
        // initView must run first because it binds every view and reads proDuctModel, which
        // initRich and handleShow use; judgeShowConstellation hides the constellation row before
        // initConstellation may show it again for a known birthday.
        initView();
        initRich();
        judgeShowConstellation();
        initConstellation();
        handleShow();
    }

    /**
     * 隐藏星座
     */
    private void judgeShowConstellation() {
        // Hides the constellation row unconditionally; handleUserConstellation makes it visible
        // again once a birthday is known.
        llConstellation.setVisibility(View.GONE);
    }

    //生日选择控件初始化
    private void initConstellation() {
        if (wdp == null) {
            // The picker is created once and anchored to the root view R.id.main.
            wdp = new DatePicker(this, findViewById(R.id.main));
        }
        // Picking a date stores the millis and the formatted string, shows the string in etBirth,
        // and refreshes the constellation name and image.
        wdp.setData(new DatePicker.ISelectCallback() {
            @Override
            public void onSelect(int year, int month, Object select) {
                Calendar calendar = (Calendar) select;
                birthData = calendar.getTime().getTime();
                birth = DateTools.getFormatDate(calendar.getTime());
                etBirth.setText(birth);
                handleUserConstellation(calendar);
            }
        });
        Log.i("birthday", "initConstellation: " + new Gson().toJson(LoginManager.getInstance().getUserEntity().getBirthday()));
        // A non-zero stored birthday presets the picker, fills birth so the order can be submitted
        // without picking, and shows the matching constellation; onClick also blocks reopening the
        // picker in that case.
        if (LoginManager.getInstance().getUserEntity().getBirthday() != 0) {
            wdp.setDefaultDate(LoginManager.getInstance().getUserEntity().getBirthday());
            birth = DateTools.parserTimeLongToYmd(LoginManager.getInstance().getUserEntity().getBirthday());
            etBirth.setText(birth);
            Date date = new Date(LoginManager.getInstance().getUserEntity().getBirthday());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            handleUserConstellation(calendar);
        } else {
            llConstellation.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Fade distance for the title bar: 50dp in pixels, so 150px at density 3.
        titleHeight = DensityUtil.dipToPx(this, 50);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        needBackClass = bundle != null ? (Class) bundle.getSerializable("needBackClass") : null;
        proDuctModel = (DaDiCardListProDuctModel) bundle.getSerializable("DaDiCardListProDuctModel");
        this.apiRequest = APIRequest.getInstance();
        svCardDetail = (PullToRefreshMyScrollView) findViewById(R.id.svCardDetail);
        // Pull-to-refresh is turned off; the wrapper is used only for its scroll view and scroll
        // callback.
        svCardDetail.setMode(PullToRefreshBase.Mode.DISABLED);
        svCardDetail.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Title background alpha grows linearly over the first titleHeight pixels: with
                // titleHeight 150, t = 75 gives 75 / 150 * 255 = 127.5, and t = 200 is clamped to
                // 255.
                if (t <= 0) {
                    controllerTitleBg(0);
                } else if (t > 0 && t <= titleHeight) {
                    float alpha = (float) t / titleHeight * 255;
                    controllerTitleBg(alpha);
                } else {
                    controllerTitleBg(255);
                }
                // A scroll started by scollToPwd sets isAutoScroll, so the first scroll event
                // after it only clears the flag and keeps the keyboard open; any other scroll
                // hides the keyboard.
                if (isAutoScroll) {
                    isAutoScroll = false;
                } else {
                    closeImm();
                }
            }
        });
        //TopTitleBar
        svTitleBar = (ScrollPageTitleBarView) findViewById(R.id.svTitleBar);
        //支付明细
        orderDetailInfoView = View.inflate(this, R.layout.popup_look_pay_info, null);
        // These views belong to the inflated breakdown popup and not to the activity layout, so
        // they are looked up on orderDetailInfoView.
        rlStroePrice = orderDetailInfoView.findViewById(R.id.rlStroePrice);
        tvNormalName = (TextView) orderDetailInfoView.findViewById(R.id.tvNormalName);
        tvDiscountName = (TextView) orderDetailInfoView.findViewById(R.id.tvDiscountName);
        tvRealName = (TextView) orderDetailInfoView.findViewById(R.id.tvRealName);
        tvNormalPrice = (DinProTextView) orderDetailInfoView.findViewById(R.id.tvNormalPrice);
        tvYHPrice = orderDetailInfoView.findViewById(R.id.tvYHPrice);
        tvRealPrice = orderDetailInfoView.findViewById(R.id.tvRealPrice);

        llSellDetail = (LinearLayout) orderDetailInfoView.findViewById(R.id.llSellDetail);
        llSellDetail.setVisibility(View.GONE);//默认不显示
        //星座
        tvBirthDayTip = (TextView) findViewById(R.id.tvBirthDayTip);
        rlConstellationContainer = (RelativeLayout) findViewById(R.id.rlConstellationContainer);
        llConstellation = (LinearLayout) findViewById(R.id.llConstellation);
        ivConstellation = (ImageView) findViewById(R.id.ivConstellation);
        tvConstellation = (TextView) findViewById(R.id.tvConstellation);

        //购买按钮
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        //选择生日
        etBirth = findViewById(R.id.etBirth);
        //明细价格
        tvNeedPay = (DinProTextView) findViewById(R.id.tvNeedPay);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        rlCardOrderTop = (RelativeLayout) findViewById(R.id.rlCardOrderTop);

        // The header is sized from the card's 343:160 aspect ratio over the screen width minus
        // 30dp: a 1080px screen at density 3 gives 990, bottom = 160 * 990 / 343 = 461 by integer
        // division, so the container is 461px plus 108dp tall.
        int height = DensityUtil.getScreenWidthPixels(this) - DensityUtil.dipToPx(this, 30);
        int bottom = 160 * height / 343;
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom + DensityUtil.dipToPx(this, 108));
        rlCardOrderTop.setLayoutParams(rl);
        viewCardOrderTop = findViewById(R.id.viewCardOrderTop);

        // The background view stops 45dp below the card, shorter than the 108dp container.
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom + DensityUtil.dipToPx(this, 45));
        viewCardOrderTop.setLayoutParams(rl2);

        cardItemView = (CardItemView) findViewById(R.id.cardItemView);
        //密码
        llStorePwd = (LinearLayout) findViewById(R.id.llStorePwd);
        vcView = (VerifyCodeView) findViewById(R.id.vcView);
        // First password box: a completed entry is checked against the weak-password rules only,
        // because pwdReg is called with isNetCall false.
        vcView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                vertifyStr = vcView.getEditContent();
                // The return value is ignored here; a rejected password is handled inside pwdReg
                // by a toast and by clearing both boxes.
                pwdReg(false, vertifyStr, vertifyStrConfirm);

            }

            @Override
            public void invalidContent() {
                // Keeps the field in step with partial input so that creatOrder sees a short
                // password and rejects it.
                vertifyStr = vcView.getEditContent();
            }

            @Override
            public void editFocusChange(boolean i) {
                if (i) {
                    scollToPwd();
                }
            }
        });
        //密码确认
        llStorePwdConfirm = (LinearLayout) findViewById(R.id.llStorePwdConfirm);
        vcViewConfirm = (VerifyCodeView) findViewById(R.id.vcViewConfirm);
        // Second password box: on completion, both entries are checked for completeness and
        // equality.
        vcViewConfirm.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                vertifyStrConfirm = vcViewConfirm.getEditContent();
                // Passing true selects the match check; a mismatch clears both boxes inside
                // pwdReg.
                pwdReg(true, vertifyStr, vertifyStrConfirm);
            }

            @Override
            public void invalidContent() {
                vertifyStrConfirm = vcViewConfirm.getEditContent();
            }

            @Override
            public void editFocusChange(boolean i) {
                if (i) {
                    scollToPwd();
                }
            }
        });
        //储值金额
        llStorePrice = (LinearLayout) findViewById(R.id.llStorePrice);
        //gv 种类
        gvRechargeCard = (NoScrollGridView) findViewById(R.id.gvRechargeCard);
        // The adapter holds this same list instance; handleData and the click handlers change it
        // in place and then call notifyRefresh.
        list = new ArrayList<DaDiRechargeNumModel>();
        gvadapter = new RechargeCardPayAdapter(this, list);
        gvadapter.setCallback(this);
        gvRechargeCard.setAdapter(gvadapter);
        // One popup helper serves both the breakdown popup and the keypad popup; pageClose and the
        // close handlers cancel whichever one is showing.
        mPop = new MPopWindow();
        tvBuy.setOnClickListener(this);
        etBirth.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        // The 600ms delayed reset lets the layout settle before the page is forced back to the top
        // with a transparent title bar.
        scrollToTop();
    }

    /**
     * 显示软键盘
     */
    public void showImm() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
        // visible.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭软键盘
     */
    private void closeImm() {
        // Both password boxes are checked because focus can sit in either; each one is skipped if
        // it or its EditText has not been created yet.
        if (vcView != null && vcView.getEditText() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(vcView.getEditText().getWindowToken(), 0);
        }
        if (vcViewConfirm != null && vcViewConfirm.getEditText() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(vcViewConfirm.getEditText().getWindowToken(), 0);
        }
    }

    /**
     * 支付密码校验：isNetCall 为 true 时校验两次输入是否完整且一致；
     * 否则在不支持弱密码时，拒绝含3个连续相同数字或6位连续递增/递减数字的密码。
     */
    private boolean pwdReg(boolean isNetCall, String vertifyStr, String vertifyStrConfirm) {
        // Match mode needs both strings to be exactly 6 characters and equal; a short first entry
        // also clears the confirm box so that both are entered again in order.
        if (isNetCall) {
            if (!TextUtils.isEmpty(vertifyStr) && vertifyStr.length() == 6) {
                if (!TextUtils.isEmpty(vertifyStrConfirm) && vertifyStrConfirm.length() == 6) {
                    if (TextUtils.equals(vertifyStr, vertifyStrConfirm)) {
                        return true;
                    } else {
                        ToastUtil.show("两次输入密码不一致");
                        // Both boxes are cleared on a mismatch so that neither stale value
                        // survives into creatOrder.
                        vcView.getEditText().setText("");
                        vcViewConfirm.getEditText().setText("");
                        return false;
                    }
                } else {
                    ToastUtil.show("请再次输入完整的会员卡支付密码");
                    return false;
                }
            } else {
                ToastUtil.show("请输入完整的会员卡支付密码");
                vcViewConfirm.getEditText().setText("");
                return false;
            }
        } else {
            // A weakPassword value of 1 on the product disables the strength check, so any
            // complete password passes.
            if (proDuctModel.getWeakPassword() == 1) {
                //支持弱密码
                return true;
            } else {
                //不支持弱密码
                Pattern pat1 = Pattern.compile("([\\d])\\1{2}");//验证重复
                // pat1 finds any digit repeated three times in a row, so "201115" fails; pat2
                // needs five steps of +1 or -1 followed by a digit, so "123456" and "987654" fail
                // but "123457" passes.
                Pattern pat2 = Pattern.compile("(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}"
                        + "|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\d");//验证递增递减
                Matcher mat1 = pat1.matcher(vertifyStr);
                Matcher mat2 = pat2.matcher(vertifyStr);
                // find() searches anywhere in the string, so a weak run inside a longer input is
                // also rejected.
                if (mat1.find() || mat2.find()) {
                    ToastUtil.show("支付密码过于简单，请重新输入密码");
                    vcView.getEditText().setText("");
                    vcViewConfirm.getEditText().setText("");
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 滚动到顶端
     **/
    private void scrollToTop() {
        // Posted with a 600ms delay so that it runs after the first layout.
        svCardDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                svCardDetail.getRefreshableView().scrollTo(0, 0);
                controllerTitleBg(0);
            }
        }, 600);
    }

    /**
     * Set just before a programmatic scroll and cleared by the next scroll event in the listener,
     * so that the keyboard is not closed by that scroll.
     */
    boolean isAutoScroll = false;

    /**
     * 滚动到密码输入区域
     **/
    private void scollToPwd() {
        // The flag must be set before the scroll is posted, so the resulting scroll callback sees
        // it.
        isAutoScroll = true;
        svCardDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fixed 270dp offset brings the password area into view; it does not measure
                // the password views.
                svCardDetail.getRefreshableView().scrollTo(0, DensityUtil.dipToPx(CardOrderActivity.this, 270));
            }
        }, 200);
    }

    private void handleShow() {
        if (proDuctModel != null) {
            cardItemView.setData(proDuctModel);
            // Any card type code other than these two leaves the card-type sections as the layout
            // defines them and sets no price.
            if (TextUtils.equals("stored_card", proDuctModel.getCardTypeCode())) {
                //储值卡
                llStorePwd.setVisibility(View.VISIBLE);
                // Stored cards need both password rows and the amount grid; the birthday picker
                // container is hidden for them.
                llStorePwdConfirm.setVisibility(View.VISIBLE);
                llStorePrice.setVisibility(View.VISIBLE);
                rlConstellationContainer.setVisibility(View.GONE);
                tvBirthDayTip.setText("为更好的为您服务，请填写生日信息，填写后不可更改");
                // The keypad popup is built only for stored cards, so tvPriceInput, tvConfirm and
                // viewPrice stay null for other card types.
                initOtherDialog();
                handleData();

                //初始化储值显示文字
                tvNormalName.setText("储值金额");
                // Breakdown labels for stored cards: face value, discount, amount paid.
                tvDiscountName.setText("优惠金额");
                tvRealName.setText("实付金额");

            } else if (TextUtils.equals("equity_card", proDuctModel.getCardTypeCode())) {
                //权益卡
                llStorePwd.setVisibility(View.GONE);
                llStorePwdConfirm.setVisibility(View.GONE);
                llStorePrice.setVisibility(View.GONE);
                rlConstellationContainer.setVisibility(View.VISIBLE);
                tvBirthDayTip.setText("为保障您的生日权益，须填写生日信息，生日信息不可更改");

                //初始化权益显示文字
                tvNormalName.setText("卡原价");
                // Equity-card labels use "original price" in place of "stored amount"; the price
                // itself comes from the renew rule below.
                tvDiscountName.setText("优惠金额");
                tvRealName.setText("实付金额");

                // Only the first renew rule with rule type 1 sets the price; with no such rule,
                // faceValue and orderPrice stay 0.
                if (proDuctModel.getRenewRuleList() != null && proDuctModel.getRenewRuleList().size() > 0) {
                    for (DaDiRenewRuleList renew : proDuctModel.getRenewRuleList()) {
                        if (renew.getRuleType() == 1) {
                            changeNeedPay(renew);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 改变需要支付的金额
     */
    private void changeNeedPay(DaDiRechargeNumModel currChoose) {
        // For a stored-card option, the face value is the top-up amount and the charge is the
        // renew price, so a 30000 option with renew price 28500 shows a 1500 fen discount in the
        // breakdown.
        faceValue = currChoose.getPaymentPrice();
        orderPrice = currChoose.getRenewPrice();
        String payStr = "¥" + StringUtils.saveTwonum(orderPrice / 100f);
        SpannableString spanStr0 = new SpannableString(payStr);
        // The span starts one past the currency sign, so only the digits are drawn 1.5 times
        // larger.
        spanStr0.setSpan(new RelativeSizeSpan(1.5f), payStr.indexOf("¥") + 1, payStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeedPay.setText(spanStr0);
    }

    /**
     * 改变需要支付的金额
     */
    private void changeNeedPay(DaDiRenewRuleList renew) {
        // Both fields take the renew price, so the breakdown for an equity card always shows a
        // discount of zero.
        faceValue = renew.getRenewPrice();
        orderPrice = renew.getRenewPrice();
        String payStr = "¥" + StringUtils.saveTwonum(orderPrice / 100f);
        SpannableString spanStr0 = new SpannableString(payStr);
        spanStr0.setSpan(new RelativeSizeSpan(1.5f), payStr.indexOf("¥") + 1, payStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeedPay.setText(spanStr0);
    }

    private void initOtherDialog() {
        // Builds the "other amount" popup; it is inflated once and reused each time the last grid
        // cell is tapped.
        viewPrice = View.inflate(this, R.layout.popup_price_input, null);
        tvClose = viewPrice.findViewById(R.id.tvClose);//关闭按钮
        tvTitle = viewPrice.findViewById(R.id.tvTitle);//标题
        tvTitle.setText("输入其他金额");
        tvPriceInput = viewPrice.findViewById(R.id.tvPriceInput);//输入框
        tvConfirm = viewPrice.findViewById(R.id.tvConfirm);//确认按钮

        tvConfirm.setTextColor(getResources().getColor(R.color.white));
        tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
        // Confirm starts disabled; judgeCanUse enables it only while the input is within the
        // limits.
        tvConfirm.setClickable(false);
        tvConfirm.setEnabled(false);
        gvKeyBoard = viewPrice.findViewById(R.id.gvKeyBoard);
        handleKeyList();
        keyBoardAdapter = new KeyBoardAdapter(this, keyList);
        keyBoardAdapter.setCallback(this);
        gvKeyBoard.setAdapter(keyBoardAdapter);
        tvClose.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void handleKeyList() {
        keyList = new ArrayList<>();
        // Fills a 3x4 grid: positions 1 to 9 get their own digits, 10 is a blank cell marked
        // "null", 11 is "0" and 12 is the backspace "icon".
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

    private void controllerTitleBg(float alpha) {
        // Any visible title background switches the system bar style, and only a fully transparent
        // title (alpha 0) switches it back.
        if (alpha > 0) {
            DensityUtil.changeSystemUIColor(this, true);
        } else {
            DensityUtil.changeSystemUIColor(this, false);
        }
        svTitleBar.controllerTitleBg(alpha);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch guards with ClickUtil.isFastClick, so repeated taps within its window do
        // nothing; the click is reported to Sensors Data analytics after the switch.
        switch (v.getId()) {
            case R.id.tvBuy:
                if (!ClickUtil.isFastClick()) {
                    creatOrder();
                }
                break;
            case R.id.tvDetail:
                if (!ClickUtil.isFastClick()) {
                    // Toggles the arrow icon together with the popup; showDetail recomputes the
                    // three amounts before the popup opens, so it reflects the current selection.
                    if (isShowDetail) {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        isShowDetail = false;
                        mPop.cancel();
                    } else {
                        drawable = getResources().getDrawable(R.mipmap.ic_detail_price_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        showDetail();
                        isShowDetail = true;
                        // Registering this activity as the callback lets the popup call clickBtn
                        // when it closes itself, which keeps isShowDetail in sync.
                        mPop.setCallBack(this);
                        mPop.showPopupWindowAnimationFromViewOrder(this, orderDetailInfoView, R.id.vb, R.id.ll, findViewById(R.id.rlBottom), findViewById(R.id.main));
                    }
                    tvDetail.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case R.id.tvConfirm:
                if (!ClickUtil.isFastClick()) {
                    //设置自定义储值卡金额
                    for (int i = 0; i < list.size(); i++) {
                        // All options are unselected first so that only the "other amount" entry
                        // ends up chosen.
                        list.get(i).setChoose(false);
                    }
                    // Keypad input is in whole yuan: 250 gives a payment price of 25000 fen.
                    int inputPrice = Integer.parseInt(tvPriceInput.getText().toString());
                    list.get(list.size() - 1).setPaymentPrice(inputPrice * 100);
                    if (!TextUtils.isEmpty(list.get(list.size() - 1).getCardGoodsCode())) {
                        // With a goods code, the charge is the yuan count times the per-yuan rule
                        // price: 250 at 95 fen each gives 23750; without one, the charge equals
                        // the payment price.
                        list.get(list.size() - 1).setRenewPrice(inputPrice * list.get(list.size() - 1).getRenewPriceForOne());
                    } else {
                        list.get(list.size() - 1).setRenewPrice(inputPrice * 100);
                    }
                    list.get(list.size() - 1).setChoose(true);
                    gvadapter.notifyRefresh(list);
                    // The selection, the grid and the payable amount are updated before the popup
                    // is closed.
                    changeNeedPay(list.get(list.size() - 1));
                    mPop.cancel();
                    break;
                }
                //连续点击时继续走关闭分支
            case R.id.tvClose:
                // Closes whichever popup is showing without changing the selection.
                if (!ClickUtil.isFastClick()) {
                    mPop.cancel();
                }
                break;
            case R.id.etBirth:
                if (!ClickUtil.isFastClick()) {
                    closeImm();
                    // The picker opens only when the account has no stored birthday, so a known
                    // birthday cannot be changed here.
                    if (LoginManager.getInstance().getUserEntity().getBirthday() > 0) {

                    } else {
                        birth();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 创建订单
     */
    private void creatOrder() {
        try {
            // Checks run in a fixed order: network, birthday, then card-specific fields; each
            // failure shows a toast and stops before any request is sent.
            if (!isNetworkAvailable()) {
                ToastUtil.show("无网络链接，请检查网络连接后重试...");
                return;
            }

            // birth is filled either from the stored account birthday or by the picker callback.
            if (TextUtils.isEmpty(birth)) {
                ToastUtil.show("请输入您的生日");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("cardProductId", proDuctModel.getId() + "");
            // basicAmount is orderPrice converted from fen to yuan, so 28500 becomes 285 before
            // formatting.
            map.put("basicAmount", StringUtils.saveTwonum(orderPrice / 100f));
            map.put("birthday", birth);

            if (TextUtils.equals("stored_card", proDuctModel.getCardTypeCode())) {
                // Stored-card submissions need both six-digit entries; a length below 6 is treated
                // the same as an empty entry.
                if (TextUtils.isEmpty(vertifyStr) || (vertifyStr != null && vertifyStr.length() < 6)) {
                    ToastUtil.show("请输入完整的会员卡支付密码");
                    return;
                }

                if (TextUtils.isEmpty(vertifyStrConfirm) || (vertifyStrConfirm != null && vertifyStrConfirm.length() < 6)) {
                    ToastUtil.show("请再次输入完整的会员卡支付密码");
                    return;
                }

                // Runs the match check again at submit time, since the boxes may have changed
                // after their completion callbacks.
                if (!pwdReg(true, vertifyStr, vertifyStrConfirm)) {
                    return;
                }

                // Only the MD5 digest of the first entry is sent, never the plain password.
                map.put("consumePassword", MD5.md5(vertifyStr));
                // The selected grid option decides the goods code; with nothing selected the order
                // is refused.
                DaDiRechargeNumModel currentChoose = getCurrChoose();
                if (currentChoose == null) {
                    ToastUtil.show("未选择开卡商品");
                    return;
                }

                if (!TextUtils.isEmpty(currentChoose.getCardGoodsCode())) {
                    map.put("cardGoodsCode", currentChoose.getCardGoodsCode());
                    // For a custom amount, goodsCount is the top-up in yuan (25000 fen gives 250),
                    // paired with the per-yuan goods code.
                    if (currentChoose.isOther()) {
                        map.put("goodsCount", currentChoose.getPaymentPrice() / 100L + "");
                    }
                }

                // The stored-card request goes through openStoredFlow, and its success hands the
                // order on with the stored-card flag.
                apiRequest.openStoredFlow(new UIHandler<DaDiConfirmOrderBack>() {
                    @Override
                    public void onError(APIResult<DaDiConfirmOrderBack> apiResult) {
                        handleError(apiResult);
                    }

                    @Override
                    public void onSuccess(APIResult<DaDiConfirmOrderBack> apiResult) throws Exception {
                        handleSuccess(apiResult, true);
                    }
                }, map);

            } else if (TextUtils.equals("equity_card", proDuctModel.getCardTypeCode())) {
                List<DaDiRenewRuleList> renewRuleList = proDuctModel.getRenewRuleList();
                // Uses the same first rule-type-1 rule that handleShow priced; this loop assumes
                // getRenewRuleList is not null.
                for (DaDiRenewRuleList renew : renewRuleList) {
                    if (renew.getRuleType() == 1) {
                        map.put("cardProductRenewId", renew.getId() + "");
                        if (!TextUtils.isEmpty(renew.getCardGoodsCode())) {
                            map.put("cardGoodsCode", renew.getCardGoodsCode());
                        }
                        break;
                    }
                }

                // The equity request goes through openEuqityFlow and passes false to
                // handleSuccess, which picks payment type 2.
                apiRequest.openEuqityFlow(new UIHandler<DaDiConfirmOrderBack>() {
                    @Override
                    public void onError(APIResult<DaDiConfirmOrderBack> apiResult) {
                        handleError(apiResult);
                    }

                    @Override
                    public void onSuccess(APIResult<DaDiConfirmOrderBack> apiResult) throws Exception {
                        handleSuccess(apiResult, false);
                    }
                }, map);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request, such as a null model field, is
            // only logged, and the page stays as it is.
            e.printStackTrace();
        }
    }

    private void handleError(APIResult<DaDiConfirmOrderBack> apiResult) {
        // Shows the server's message when it has one, otherwise a generic server-error toast.
        String tip = apiResult.getResponseMsg();
        ToastUtil.show(TextUtils.isEmpty(tip) ? "服务器异常，请稍后重试" : tip);
    }

    private void handleSuccess(APIResult<DaDiConfirmOrderBack> apiResult, boolean isStoreCard) {
        DaDiConfirmOrderBack orderBack = apiResult.getData();
        if (orderBack != null) {
            // The order returned by the server is given the local charge in fen, a body text of
            // card name plus "开卡", and the current cinema id before it is passed to the payment
            // screen.
            orderBack.setAmount(orderPrice);
            orderBack.setGoodBody(proDuctModel.getCardName() + "开卡");
            orderBack.setCinemaId(apiRequest.getCinemaModel().getId() + "");
            // Payment type is 1 for stored cards and 2 for equity cards; needBackClass is passed
            // on as is.
            IntentUtil.gotoCardPay(CardOrderActivity.this, needBackClass,
                    isStoreCard ? 1 : 2, orderBack, null);
        } else {
            ToastUtil.show("创建订单失败");
        }
    }

    /**
     * 明细显示
     */
    private void showDetail() {
        // Uses the values last set by changeNeedPay; the discount line is face value minus real
        // price, e.g. 30000 - 28500 = 1500 fen.
        long normalTPrice = faceValue;
        long realTPrice = orderPrice;
        //面值
        normalTPriceDesc = " <font color='#ff5066'>¥" + StringUtils.saveTwonum(normalTPrice / 100f) + "</font>";
        //优惠
        discountTPriceDesc = "<font color='#ff5066'>¥-" + StringUtils.saveTwonum((normalTPrice - realTPrice) / 100f) + "</font>";
        //实付
        realTPriceDesc = " <font color='#ff5066'>¥" + StringUtils.saveTwonum(realTPrice / 100f) + "</font>";
        // Html.fromHtml renders the font tags, so each amount is drawn in the highlight colour.
        tvNormalPrice.setText(Html.fromHtml(normalTPriceDesc));
        tvYHPrice.setText(Html.fromHtml(discountTPriceDesc));
        tvRealPrice.setText(Html.fromHtml(realTPriceDesc));
    }

    /**
     * 选择生日
     */
    private void birth() {
        if (wdp != null) {
            wdp.show();
        }
    }

    /**
     * 星座
     */
    private void handleUserConstellation(Calendar calendar) {
        // Shows the row again even after judgeShowConstellation or initConstellation hid it.
        if (llConstellation.getVisibility() == View.GONE) {
            llConstellation.setVisibility(View.VISIBLE);
        }
        String constellationName = ConstellationUtil.getConstellation(calendar);
        String constellationCode = ConstellationUtil.getConstellationType(calendar);
        tvConstellation.setText(TextUtils.isEmpty(constellationName) ? "" : "我的星座: " + constellationName);
        // The placeholder is set first so that an old image is not left in place while the new one
        // loads or if the lookup fails.
        ivConstellation.setImageResource(R.mipmap.default_square);
        if (!TextUtils.isEmpty(constellationCode)) {
            getConstellationPic(constellationCode);
        }
    }

    /**
     * 获取星座图片
     */
    private void getConstellationPic(String code) {
        // Without a network, the placeholder stays and a toast is shown.
        if (!isNetworkAvailable()) {
            ToastUtil.show("无网络链接，请检查网络连接后重试...");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("code", code);

        apiRequest.getCommonFile(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> apiResult) {
                ivConstellation.setImageResource(R.mipmap.default_square);
            }

            @Override
            public void onSuccess(APIResult<String> apiResult) throws Exception {
                if (!TextUtils.isEmpty(apiResult.getData())) {
                    // An empty result keeps the placeholder; otherwise the returned string is
                    // handed to Glide as the image source.
                    GlideUtil.getInstance().loadConstellationImage(CardOrderActivity.this, ivConstellation, TextUtils.isEmpty(apiResult.getData()) ? "" : apiResult.getData());
                } else {
                    ivConstellation.setImageResource(R.mipmap.default_square);
                }
            }
        }, map);
    }

    @Override
    public void clickBtn() {
        // Called by MPopWindow when the breakdown popup closes itself; the arrow icon on tvDetail
        // is not reset here.
        isShowDetail = false;
        mPop.cancel();
    }

    /**
     * 规则说明
     */
    private void initRich() {
        // The WebView is created in code and added to llContainer, which is emptied first so that
        // repeated calls do not stack views.
        mWebView = new WebView(this);
        RichUtil.initWebView(mWebView);
        llContainer = findViewById(R.id.llContainer);
        llContainer.removeAllViews();
        // The card notes go through RichUtil before loading; the null base URL means the HTML has
        // no page origin of its own.
        String webContent = "" + RichUtil.getHtmlData(proDuctModel.getCardNotes(), false);
        mWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        llContainer.addView(mWebView);
    }

    /**
     * 处理列表数据
     */
    private void handleData() {
        // Values are in fen; a product limit of 0 means "unset" and falls back to 200 and 1000
        // yuan.
        openCardPriceMin = proDuctModel.getFirstChargeMin() == 0 ? 200 * 100 : proDuctModel.getFirstChargeMin();//分
        openCardPriceMax = proDuctModel.getFirstChargeMax() == 0 ? 1000 * 100 : proDuctModel.getFirstChargeMax();//分

        // With the defaults, the hint reads 200 to 1000 in yuan and the over-limit toast quotes
        // the 1000 yuan maximum.
        hintDes = StringUtils.saveTwonum(openCardPriceMin / 100f) + "-" + StringUtils.saveTwonum(openCardPriceMax / 100f);
        maxTips = "最多可充值" + StringUtils.saveTwonum(openCardPriceMax / 100f) + "元";

        list.clear();
        //判断是否存在面值为1的规则
        DaDiRenewRuleList renewRuleList = null;
        // Finds a rule-type-1 rule with face value exactly 1 and a goods code; its renew price
        // becomes the per-yuan price for the "other amount" entry and for the default amounts.
        if (proDuctModel.getRenewRuleList() != null && proDuctModel.getRenewRuleList().size() > 0) {
            for (DaDiRenewRuleList renew : proDuctModel.getRenewRuleList()) {
                if (renew.getRuleType() == 1 && new BigDecimal(1).compareTo(renew.getFaceValue()) == 0 && !TextUtils.isEmpty(renew.getCardGoodsCode())) {
                    renewRuleList = renew;
                    break;
                }
            }
        }

        // Server-provided quick amounts take priority over the six built-in ones.
        if (proDuctModel.getFirstChargeFastAmount() != null) {
            for (String price : proDuctModel.getFirstChargeFastAmount()) {
                // Anything from the first "*" onward is cut off, so "300*2" is read as "300".
                if (price.contains("*")) {
                    price = price.substring(0, price.indexOf("*"));
                }
                DaDiRechargeNumModel data = new DaDiRechargeNumModel();
                //匹配同面值的规则
                if (proDuctModel.getRenewRuleList() != null && proDuctModel.getRenewRuleList().size() > 0) {
                    for (DaDiRenewRuleList renew : proDuctModel.getRenewRuleList()) {
                        // Each amount picks the goods code and renew price of a matching rule with
                        // the same face value; with no break, the last matching rule wins.
                        if (renew.getRuleType() == 1 && new BigDecimal(price).compareTo(renew.getFaceValue()) == 0 && !TextUtils.isEmpty(renew.getCardGoodsCode())) {
                            data.setCardGoodsCode(renew.getCardGoodsCode());
                            data.setRenewPrice(renew.getRenewPrice());
                        }
                    }
                }

                data.setOther(false);
                // Yuan to fen through BigDecimal, so "99.5" becomes exactly 9950.
                data.setPaymentPrice(new BigDecimal(price).multiply(new BigDecimal(100)).longValue());

                // With no matching rule, the renew price stays 0, and the amount is then charged
                // at face value.
                if (data.getRenewPrice() == 0) {
                    data.setRenewPrice(data.getPaymentPrice());
                }
                this.list.add(data);
            }

            //其他金额
            DaDiRechargeNumModel data = new DaDiRechargeNumModel();
            // Appended "other amount" entry: price 0 until the keypad sets it, with the per-yuan
            // price copied from the face-value-1 rule when one exists.
            data.setPaymentPrice(0);
            data.setRenewPrice(0);
            data.setOther(true);
            // Without that rule, the entry has no goods code, and the keypad confirm then charges
            // the typed yuan times 100.
            if (renewRuleList != null) {
                data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                data.setRenewPriceForOne(renewRuleList.getRenewPrice());
            }
            this.list.add(data);
        } else {
            //初始化六个数据
            for (int i = 1; i <= 6; i++) {
                // Built-in options are 200, 300, 500, 800 and 1000 yuan in fen; with a per-yuan
                // rule, each charge is that rule's price times the yuan amount, e.g. 95 * 300 =
                // 28500 for the second option.
                DaDiRechargeNumModel data = new DaDiRechargeNumModel();
                data.setOther(false);
                switch (i) {
                    case 1:
                        data.setPaymentPrice(20000);//分
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPrice(renewRuleList.getRenewPrice() * 200);//分
                        } else {
                            data.setRenewPrice(20000);//分
                        }
                        break;
                    case 2:
                        data.setPaymentPrice(30000);//分
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPrice(renewRuleList.getRenewPrice() * 300);//分
                        } else {
                            data.setRenewPrice(30000);//分
                        }
                        break;
                    case 3:
                        data.setPaymentPrice(50000);//分
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPrice(renewRuleList.getRenewPrice() * 500);//分
                        } else {
                            data.setRenewPrice(50000);//分
                        }
                        break;
                    case 4:
                        data.setPaymentPrice(80000);//分
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPrice(renewRuleList.getRenewPrice() * 800);//分
                        } else {
                            data.setRenewPrice(80000);//分
                        }
                        break;
                    case 5:
                        data.setPaymentPrice(100000);//分
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPrice(renewRuleList.getRenewPrice() * 1000);//分
                        } else {
                            data.setRenewPrice(100000);//分
                        }
                        break;
                    case 6:
                        //其他金额
                        data.setOther(true);
                        // The sixth built-in slot is the "other amount" entry, matching the last
                        // element of the server-driven branch.
                        data.setPaymentPrice(0);
                        if (renewRuleList != null) {
                            data.setCardGoodsCode(renewRuleList.getCardGoodsCode());
                            data.setRenewPriceForOne(renewRuleList.getRenewPrice());
                        }
                        data.setRenewPrice(0);
                        break;
                }
                this.list.add(data);
            }
        }

        // Size above 1 means at least one fixed amount exists; the first amount is selected and
        // priced by default, while a list holding only the "other amount" entry starts with
        // nothing selected.
        if (this.list.size() > 1) {
            //默认选中第一个
            this.list.get(0).setChoose(true);
            gvadapter.notifyRefresh(this.list);
            changeNeedPay(this.list.get(0));
        }
    }

    @Override
    public void clickRechageType(int position) {
        closeImm();
        // The last position opens the keypad with an empty input and the range hint; a second show
        // is skipped while a popup is already open.
        if (position == list.size() - 1) {
            //展示输入弹框
            tvPriceInput.setText("");
            tvPriceInput.setHint(hintDes);
            judgeCanUse();

            if (!mPop.isShow()) {
                mPop.showPricePopFromBottom(CardOrderActivity.this, viewPrice, R.id.vb, R.id.ll);
            }
        }

        //其他金额未设置时，点击其他金额不改变选中项
        if (list.get(list.size() - 1).getPaymentPrice() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (position == i) {
                    list.get(i).setChoose(true);
                } else {
                    list.get(i).setChoose(false);
                }
            }
        } else {
            // While the custom amount is still 0, tapping its cell only opens the keypad and keeps
            // the previous selection; the confirm handler selects it once an amount is entered.
            if (position != list.size() - 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setChoose(true);
                    } else {
                        list.get(i).setChoose(false);
                    }
                }
            }
        }

        // The payable amount follows the first selected entry; with none selected, tvNeedPay keeps
        // its previous value.
        for (DaDiRechargeNumModel data : list) {
            if (data.isChoose()) {
                changeNeedPay(data);
                break;
            }
        }
        gvadapter.notifyRefresh(list);
    }

    public DaDiRechargeNumModel getCurrChoose() {
        // Returns the first selected option, or null when nothing is selected, which creatOrder
        // reports as no product chosen.
        for (DaDiRechargeNumModel data : list) {
            if (data.isChoose()) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void clickKeyBoard(String key) {
        // The blank cell does nothing; backspace removes one digit, and removing the last one
        // clears the input and restores the range hint.
        if (!TextUtils.equals("null", key)) {
            if (TextUtils.equals("icon", key)) {
                if (tvPriceInput.getText().toString().length() > 1) {
                    tvPriceInput.setHint("");
                    String current = tvPriceInput.getText().toString();
                    tvPriceInput.setText(current.substring(0, current.length() - 1));
                    judgeCanUse();
                } else {
                    tvPriceInput.setText("");
                    tvPriceInput.setHint(hintDes);
                    judgeCanUse();
                }
            } else {
                // Digits are appended only while the input has at most 9 characters, so the input
                // stops at 10 digits.
                if (tvPriceInput.getText().toString().length() <= 9) {
                    tvPriceInput.setHint("");
                    String current = tvPriceInput.getText().toString();
                    tvPriceInput.setText(current + key);
                    judgeCanUse();
                }
            }
        }
    }

    /**
     * 判断按钮能不能使用
     */
    private void judgeCanUse() {
        String des = tvPriceInput.getText().toString();
        // Empty input disables confirm; otherwise the whole-yuan value is checked against the fen
        // limits divided by 100.
        if (TextUtils.isEmpty(des)) {
            tvConfirm.setTextColor(getResources().getColor(R.color.white));
            tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
            tvConfirm.setClickable(false);
            tvConfirm.setEnabled(false);
        } else {
            long choosePrice = Long.parseLong(des);
            // With limits of 20000 and 100000 fen, 150 and 1200 both disable confirm, while 500
            // enables it.
            if (choosePrice < openCardPriceMin / 100L || choosePrice > openCardPriceMax / 100L) {
                tvConfirm.setTextColor(getResources().getColor(R.color.white));
                tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_no_select));
                tvConfirm.setClickable(false);
                tvConfirm.setEnabled(false);
                // Only values above the maximum get a toast, and it appears on every keystroke
                // that keeps the value above the limit.
                if (choosePrice > openCardPriceMax / 100L) {
                    ToastUtil.show(maxTips);
                }
                return;
            } else {
                tvConfirm.setTextColor(getResources().getColor(R.color.white));
                tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_new_bg));
                tvConfirm.setClickable(true);
                tvConfirm.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        pageClose();
    }

    public void pageClose() {
        // Back closes an open popup together with the page, since finish follows the cancel in
        // every case.
        if (mPop != null && mPop.isShow()) {
            mPop.cancel();
        }
        finish();
    }
}
