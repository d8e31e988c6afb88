/*
 * Shows a payment screen for one of two order kinds, picked by the fromWhere intent extra: a
 * privilege order from Query.getOrderInfoForPay or an e-business order from
 * Query.queryEBusinessOrder. The view setup in initViews runs only after the order has loaded, so
 * view fields and the countdown stay null until then. A tap on pay reads the checked Payment and
 * then either loads the user's activated member cards or asks the server for a payment signature,
 * which goes to the BramelioPlugin; its result comes back through onBramelioTransResult into
 * onPayFinished. commitButton is disabled while an attempt runs and re-enabled from the error,
 * cancel and navigation callbacks that call setEnabled(true). handleRequestError and
 * handlePayResult are package-visible so the listener classes in this package can call them.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.EBusinessOrder;
import com.brivezo.model.EBusinessSignInfo;
import com.brivezo.model.IsToJump;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.PrivilegeOrder;
import com.brivezo.model.SingInfo;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.DefaultProperties;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PaymentLayout;
import com.brivezo.volley.VolleyRequest;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class PayEBusinessActivity extends BaseActivity implements View.OnClickListener, ReceivePayResult,
        IOnPayListener, PaymentLayout.IPaymentLayoutListener {
    /**
     * 是否开启会员卡功能
     */
    private boolean ismemberCardEnabled = true;
    /**
     * Payment chooser. Its checked Payment decides which price is shown and which pay path
     * startPayment or startPrivilegePayment takes.
     */
    private PaymentLayout paymentLayout;
    /** 当前选中支付方式 */
    Payment checkedPayment;
    /**
     * Countdown label. It is null until initViews runs, and while it is null the countdown handler
     * neither draws nor reschedules.
     */
    TextView countDownView;
    private TextView totalMoneyView;
    /** 需支付的金额 */
    private TextView payMoneyView;
    private RelativeLayout ebusinessHurdleLayout;
    private RelativeLayout payButtonLayout;
    Button commitButton;
    /**
     * Created in initViews. It completes e-business member card payments and the results passed to
     * handlePayResult and WechatPaySuccessListener.
     */
    PayHelper payHelper;
    /**
     * Order number from the package_no extra. It keys the order load, the e-business signature
     * request, the member card payment and the pay-state report.
     */
    private String packageNo;
    /** 会员卡抵扣价格 */
    private String cardOffset;
    /**
     * Assigned in initViews. The countdown handler and the amount methods read it, so they must
     * not run before initViews.
     */
    Resources resource;
    /** 剩余时间 */
    long countDownTime;
    private TextView paymentLabel;
    /**
     * First entry of the queryEBusinessOrder result. Only its order price, surplus time and member
     * price are read.
     */
    EBusinessOrder eBusinessOrder;
    /** 表示从哪里进入支付页面 */
    String fromWhere;
    /**
     * Full price as text. onClick ignores taps unless it parses to a number above zero. Every
     * option except the member card shows it.
     */
    String totalPrice;
    /**
     * Price shown when the member card option is checked, and the amount handed to both member
     * card payment calls.
     */
    String memberPrice;
    /**
     * Non-null only after a privilege order has parsed. requestPaySign tests it to choose the
     * privilege signature request over the e-business one.
     */
    PrivilegeOrder privilegeOrder;
    /** 用户信息 */
    private User user;
    /**
     * 倒计时
     */
    private Handler countDownHandler = new Handler() {
        // Each message 0x15 draws countDownTime as seconds, then subtracts 1000 and posts itself
        // again one second later. Example: 3000 shows 3 seconds and becomes 2000; then 2000 shows
        // 2, then 1000 shows 1, and at 0 the zero text is drawn and nothing more is posted.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0x15:// 倒计时
                if (countDownView != null) {
                    // A value of zero or below draws the fixed zero text and returns without
                    // posting, which ends the loop. This happens at once when expire_time was
                    // missing and defaulted to 0.
                    if (countDownTime <= 0) {
                        countDownView.setText(TextUtil.getBlackSpannable(
                                resource.getString(R.string.ebusinessorder_left_time, "00：00：00请尽快付款"), 5, resource));
                        return;
                    } else {
                        long countNumber = countDownTime / 1000;
                        countDownView.setText(TextUtil.getBlackSpannable(
                                resource.getString(R.string.ebusinessorder_left_time, TimeUtil.secToTime(countNumber)
                                        + "请尽快付款"), 5, resource));
                    }
                    if (countDownTime > 0) {
                        countDownTime = countDownTime - 1000;
                        countDownHandler.sendEmptyMessageDelayed(0x15, 1000);
                    }
                } else {
                    // Without a label, nothing is drawn and no next tick is posted.
                    return;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_business_payment);
        initTitleBar();
        // 解析传入参数
        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPreferences.init(mContext);
        // Reloads the latest user on every resume. loadMemberCards and navigateToOrderList
        // dereference this user, so payment needs a stored user.
        user = UserPreferences.getLatestUser();
        if (null != user) {
            DefaultProperties.setBoolPref(mContext, "first_enter_key", true);
            // commitButton is null until initViews has run after a successful order load. With a
            // user present, a button left disabled by an earlier attempt is switched back on here.
            if (commitButton != null) {
                if (!commitButton.isEnabled()) {
                    commitButton.setEnabled(true);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the handler stops updating this screen after it is destroyed.
        countDownHandler.removeMessages(0x15);
        super.onDestroy();
    }

    /**
     * 初始化支付布局
     */
    private void initPaymentLayout() {
        // Enables the three pay options and preselects the member card. refreshAmount therefore
        // shows memberPrice first.
        PayConfig payConfig = new PayConfig();
        payConfig.setAliPay(true);
        payConfig.setMembercardPay(true);
        payConfig.setWxPay(true);
        paymentLayout.configPayment(payConfig);
        paymentLayout.clearCheckedPayment();
        paymentLayout.check(Payment.VIP_CARD);
        // The label shows black member card text. When cardOffset parses above zero, an orange
        // suffix is appended: the member_card_offset string followed by the raw value, e.g. offset
        // "5" appends that string plus "5".
        paymentLabel = (TextView) paymentLayout.findViewById(R.id.tv_payment);
        SpannableString cardPayMethodSpanString = new SpannableString("会员卡支付");
        cardPayMethodSpanString.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0,
                "会员卡支付".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        paymentLabel.setText(cardPayMethodSpanString);

        // An empty offset adds no suffix, and so does a value of zero or less. A non-numeric value
        // would make Double.parseDouble throw here.
        if (!TextUtil.isEmpty(cardOffset)) {
            double cardOffsetNum = Double.parseDouble(cardOffset);
            if (cardOffsetNum > 0) {
                String cardOffsetPrice = getResources().getString(R.string.member_card_offset) + cardOffset;
                SpannableString cardOffsetSpanString = new SpannableString(cardOffsetPrice);
                cardOffsetSpanString.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0,
                        cardOffsetPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                paymentLabel.append(cardOffsetSpanString);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("支付方式");
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    final void initViews() {
        // Reached from the order-load callbacks rather than onCreate, so prices and countDownTime
        // are already filled in when the views read them.
        resource = mContext.getResources();
        countDownView = (TextView) findViewById(R.id.business_pay_count_down);
        payButtonLayout = (RelativeLayout) findViewById(R.id.activity_e_business_payment_payBtn);
        ebusinessHurdleLayout = (RelativeLayout) findViewById(R.id.activity_e_business_payment_EBusiness_hurdle);
        payMoneyView = (TextView) findViewById(R.id.activity_e_business_payment_pay_money);
        // Privilege orders show payButtonLayout and hide the e-business bar; every other source
        // does the reverse. Each visible control leads to its own case in onClick.
        if ("from_privilege_pay".equals(fromWhere)) {
            payButtonLayout.setVisibility(View.VISIBLE);
            ebusinessHurdleLayout.setVisibility(View.GONE);
        } else {
            payButtonLayout.setVisibility(View.GONE);
            ebusinessHurdleLayout.setVisibility(View.VISIBLE);
        }
        totalMoneyView = (TextView) findViewById(R.id.business_pay_total_money);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        commitButton.setEnabled(true);
        payButtonLayout.setOnClickListener(this);
        payHelper = new PayHelper(this);
        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
        paymentLayout.setIPaymentLayoutListener(this);
        // Order matters. initPaymentLayout checks the member card before refreshAmount reads the
        // checked payment, and the first tick is sent last, once resource and countDownView are
        // set.
        initPaymentLayout();
        refreshAmount();// 刷新金额
        countDownHandler.sendEmptyMessage(0x15);
    }

    /**
     * 刷新应付金额
     */
    @SuppressWarnings("deprecation")
    private void refreshAmount() {
        // A checked member card shows memberPrice and any other option shows totalPrice. Example:
        // memberPrice "30" sets the pay label to "¥30". An empty price blanks the pay label, but
        // the total line is still formatted with the raw value.
        if (null != paymentLayout) {
            if (paymentLayout.getCheckedPayment() == Payment.VIP_CARD) {
                if (TextUtil.isEmpty(memberPrice)) {
                    payMoneyView.setText("");
                } else {
                    payMoneyView.setText("¥" + memberPrice);
                }
                totalMoneyView.setText(TextUtil.getSpannable(
                        resource.getString(R.string.ebusiorder_amount_sum, memberPrice), 0, resource));
            } else {
                if (TextUtil.isEmpty(totalPrice)) {
                    payMoneyView.setText("");
                } else {
                    payMoneyView.setText("¥" + totalPrice);
                }
                totalMoneyView.setText(TextUtil.getSpannable(
                        resource.getString(R.string.ebusiorder_amount_sum, totalPrice), 0, resource));
            }
        }
    }

    /**
     * 解析传入参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            packageNo = intent.getStringExtra("package_no");// 订单编号
            fromWhere = intent.getStringExtra("fromWhere");// 表示从哪里进入支付页面
            // Any fromWhere other than from_privilege_pay, including a missing extra, loads an
            // e-business order.
            if ("from_privilege_pay".equals(fromWhere)) {
                loadPrivilegeOrder(packageNo);
            } else {
                loadEBusinessOrder(packageNo);
            }
        }
    }

    /**
     * 查询特权订单的支付信息
     * 
     * @param packageNo
     *            订单号
     */
    private void loadPrivilegeOrder(String packageNo) {
        Query.getOrderInfoForPay(packageNo, new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                // The response argument is ignored. The raw body is taken from the static
                // VolleyRequest.backData and parsed with fastjson into a PrivilegeOrder.
                if (VolleyRequest.backData != null) {
                    privilegeOrder = JSON.parseObject(VolleyRequest.backData, PrivilegeOrder.class);
                    // If parsing gives null, initViews still runs, but totalPrice and memberPrice
                    // stay unset.
                    if (privilegeOrder != null) {
                        totalPrice = privilegeOrder.getTotalPrice();
                        memberPrice = privilegeOrder.getRealPrice();
                    }
                    initViews();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure initViews never runs, so no amounts are shown and the pay controls
                // get no click listener.
                Toast.makeText(PayEBusinessActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 通过订单号获得订单信息
     * 
     * @param packageNo
     *            订单号
     */
    private void loadEBusinessOrder(String packageNo) {
        Query.queryEBusinessOrder(packageNo, new Response.Listener<List<EBusinessOrder>>() {

            @Override
            public void onResponse(List<EBusinessOrder> orders) {
                // A null or empty result returns before initViews, leaving the screen without
                // amounts or countdown.
                if (null == orders || orders.isEmpty()) {
                    return;
                }
                eBusinessOrder = orders.get(0);
                totalPrice = eBusinessOrder.getOrderPrice();// 订单价格
                // Orders opened from MyOrderActivity take the expire_time extra, which defaults to
                // 0. Other entries parse the order's surplus time, and a non-numeric value would
                // make Long.parseLong throw.
                if ("MyOrderActivity".equals(fromWhere)) {
                    countDownTime = getIntent().getLongExtra("expire_time", 0);// 待支付订单过期时间
                } else {
                    countDownTime = Long.parseLong(eBusinessOrder.getSurplusTime());// 待支付订单支付剩余时间
                }
                memberPrice = eBusinessOrder.getMemberPrice();// 会员价

                initViews();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PayEBusinessActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 支付
     */
    private void startPayment() {
        // Progress is shown and the button disabled before branching. VIP_CARD goes through the
        // member card lookup; the two other options request a signature with payWay 1 or 2,
        // matching requestPaySign's doc.
        Progress.showProgress(mContext);
        commitButton.setEnabled(false);
        if (checkedPayment == Payment.VIP_CARD) {
            // 会员卡支付
            loadMemberCards();
        } else if (checkedPayment == Payment.ALIPAY) {
            // 支付宝支付
            requestPaySign("1");
        } else if (checkedPayment == Payment.WXPAY) {
            // 微信支付
            requestPaySign("2");
        }
    }

    /**
     * 特权订单的支付
     */
    private void startPrivilegePayment() {
        commitButton.setEnabled(false);
        String payWay = "";
        // Maps the checked Payment to a payWay code: 3 for member card, and 1 or 2 as in
        // requestPaySign. The code goes to the server with the order in Query.addProductOrder.
        if (checkedPayment == Payment.VIP_CARD) {
            // 会员卡支付
            payWay = "3";
        } else if (checkedPayment == Payment.ALIPAY) {
            // alipay支付宝支付
            payWay = "1";
        } else if (checkedPayment == Payment.WXPAY) {
            // wxpay微信支付
            payWay = "2";
        }
        // payWay is reassigned above, so the anonymous listener needs this final copy to read the
        // chosen code.
        final String finalPayWay = payWay;
        Progress.showProgress(mContext);
        if (null != privilegeOrder) {
            Query.addProductOrder(privilegeOrder.getCinemaId(), privilegeOrder.getLinkId(), UserManager.getMobile(), "",
                    "", "", privilegeOrder.getUserId(), privilegeOrder.getOut_trade_no(), "", "", "", "", "", payWay,
                    new Response.Listener<Object>() {

                        @Override
                        public void onResponse(Object response) {
                            if (null != VolleyRequest.backData) {
                                IsToJump isToJob = JSON.parseObject(VolleyRequest.backData, IsToJump.class);
                                if (isToJob != null) {
                                    String isToPay = isToJob.getToPay();
                                    // toPay Y continues on the chosen way: member cards for 3, a
                                    // signature request for 1 or 2. N is handled as already paid,
                                    // with a success toast and a jump to the order list.
                                    if ("Y".equals(isToPay)) {
                                        switch (finalPayWay) {
                                        case "3":
                                            loadMemberCards();
                                            break;
                                        case "1":
                                            requestPaySign(finalPayWay);
                                            break;
                                        case "2":
                                            requestPaySign(finalPayWay);
                                            break;
                                        }
                                    } else if ("N".equals(isToPay)) {
                                        Progress.dismissProgress();
                                        ToastUtil.showShort(mContext, "支付成功");
                                        navigateToOrderList();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Progress.dismissProgress();
                            L.e("二次下单失败");
                            commitButton.setEnabled(true);
                            VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        }
                    });
        }
    }

    /**
     * 加载会员卡
     */
    final void loadMemberCards() {
        // Needs user from onResume. The query passes flag Y, and only the first model's activated
        // card list is used. A null or empty list, or a null model, shows the no-card toast and
        // re-enables the button.
        Query.queryAllMemberCards(user.getUserId(), "Y", new Response.Listener<List<MemberCardModel>>() {

            @Override
            public void onResponse(List<MemberCardModel> models) {
                Progress.dismissProgress();
                if (null == models || models.isEmpty()) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    commitButton.setEnabled(true);
                    return;
                }
                MemberCardModel model = models.get(0);
                if (null == model) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    commitButton.setEnabled(true);
                    return;
                }
                List<MemberCard> mCards = model.getActivateCardList();
                if (null == mCards || mCards.isEmpty()) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    commitButton.setEnabled(true);
                    return;
                }
                // Privilege orders pay against the trade number through showMemberCardPay;
                // e-business orders pay against packageNo through showEMemberCardPay.
                if ("from_privilege_pay".equals(fromWhere)) {
                    showMemberCardPay(mCards);
                } else {
                    showEMemberCardPay(mCards);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
                commitButton.setEnabled(true);
            }
        });
    }

    /**
     * 特权订单会员卡支付
     * 
     * @param mCards
     *            已激活的会员卡
     */
    private void showMemberCardPay(final List<MemberCard> mCards) {
        // Builds a MemberCardPay with charge and back hooks, then starts payment of memberPrice
        // against the privilege order's out_trade_no. privilegeOrder must be loaded at this point.
        MemberCardPay memberCardPay = new MemberCardPay();
        memberCardPay.setOnChargeButtonListener(new MemberCardPay.OnChargeButtonListener() {

            @Override
            public void onChargeButtonClick() {
                // The charge hook opens MemberCardChargeActivity for a result with request code
                // 1023.
                Intent mIntent = new Intent(mContext, MemberCardChargeActivity.class);
                startActivityForResult(mIntent, 1023);
            }
        });
        memberCardPay.setOnBackButtonClickListener(new MemberCardPay.OnBackButtonClickListener() {

            @Override
            public void onBackButtonClick() {
                // The back hook calls this method again with the same card list, which builds a
                // fresh MemberCardPay.
                showMemberCardPay(mCards);
            }
        });
        // This local PayHelper is used here instead of the payHelper field.
        PayHelper payHelper = new PayHelper(PayEBusinessActivity.this);
        memberCardPay.memberCardPay("04", mCards, mContext, payHelper, memberPrice, privilegeOrder.getOut_trade_no(),
                0, PayEBusinessActivity.this, new DialogInterface.OnCancelListener() {

                    // Cancelling the dialog only logs and re-enables the commit button, so the
                    // user can try again.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        L.e("关闭会员卡dialog");
                        commitButton.setEnabled(true);
                    }

                });
    }

    /**
     * 电商项目会员卡支付
     * 
     * @param mCards
     *            已激活的会员卡
     */
    private void showEMemberCardPay(final List<MemberCard> mCards) {
        // E-business variant: no charge or back hooks, the shared payHelper, and packageNo as the
        // order key.
        new MemberCardPay().eMemberCardPay(mCards, mContext, payHelper, memberPrice, packageNo, 0,
                PayEBusinessActivity.this, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        L.e("关闭会员卡dialog");
                        commitButton.setEnabled(true);
                    }

                });
    }

    /**
     * 微信支付，支付宝支付
     * 
     * @param payWay
     *            1 支付宝 2 微信
     */
    private void requestPaySign(String payWay) {
        // A loaded privilege order selects Query.getPayForSignature with its user id, subject,
        // body and trade number. Otherwise Query.queryEBusinessPaySign is sent with totalPrice,
        // fixed name and description strings, and packageNo.
        if (null != privilegeOrder) {
            String productName = privilegeOrder.getSubject();
            String productDescription = privilegeOrder.getBody();
            Query.getPayForSignature(privilegeOrder.getUserId(), productName, productDescription,
                    privilegeOrder.getOut_trade_no(), "1", payWay, new Response.Listener<List<SingInfo>>() {
                        @Override
                        public void onResponse(List<SingInfo> singInfos) {
                            // A null or empty list, or an empty sign_info, ends the attempt here:
                            // progress is dismissed and the button is re-enabled.
                            if (null == singInfos || singInfos.isEmpty()) {
                                Progress.dismissProgress();
                                commitButton.setEnabled(true);
                                return;
                            }
                            SingInfo signInfo = singInfos.get(0);
                            if (signInfo != null) {
                                String signForEBusinessInfo = signInfo.getSign_info();
                                if (TextUtil.isEmpty(signForEBusinessInfo)) {
                                    Progress.dismissProgress();
                                    commitButton.setEnabled(true);
                                    return;
                                }
                                if (signForEBusinessInfo != null) {
                                    // This activity is registered as the plugin's result receiver
                                    // before pay is called, so the outcome arrives in
                                    // onBramelioTransResult.
                                    BramelioPlugin.getInstance().setCallResultReceiver(PayEBusinessActivity.this)
                                            .pay(signForEBusinessInfo);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Progress.dismissProgress();
                            VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        }
                    });
        } else {
            String productName = "商品名称";
            String productDescription = "商品描述";
            Query.queryEBusinessPaySign(totalPrice, productName, productDescription, packageNo, payWay,
                    new Response.Listener<List<EBusinessSignInfo>>() {

                        @Override
                        public void onResponse(List<EBusinessSignInfo> signInfos) {
                            // Unlike the privilege branch, a null first entry is caught in this
                            // same check.
                            if (null == signInfos || signInfos.isEmpty() || null == signInfos.get(0)) {
                                Progress.dismissProgress();
                                commitButton.setEnabled(true);
                                return;
                            }
                            // 获得签名信息
                            String signForEBusinessInfo = signInfos.get(0).getSign_info();
                            if (TextUtil.isEmpty(signForEBusinessInfo)) {// 如果获取不了签名信息
                                Progress.dismissProgress();
                                commitButton.setEnabled(true);
                                return;
                            }
                            if (signForEBusinessInfo != null) {// 发起支付
                                // Same hand-off as the privilege branch: the receiver is set
                                // first, then the signature is passed to pay.
                                BramelioPlugin.getInstance().setCallResultReceiver(PayEBusinessActivity.this)
                                        .pay(signForEBusinessInfo);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Progress.dismissProgress();
                            commitButton.setEnabled(true);
                            VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        }
                    });
        }

    }

    // 处理返回结果回调
    @Override
    public void onBramelioTransResult(ResponseParams response) {
        boolean isSuccess = false;
        // 响应码:00-成功，01-失败，02-取消，03-未知
        String respCode = response.respCode;
        String errorCode = response.errorCode;
        String respMsg = response.respMsg;

        StringBuilder tipInfoSb = new StringBuilder();
        if (respCode.equals("00")) {
            tipInfoSb.append("交易状态:成功");
            isSuccess = true;
        } else if (respCode.equals("02")) {
            tipInfoSb.append("交易状态:取消");
            respMsg = "交易取消";
        } else if (respCode.equals("01")) {
            tipInfoSb.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
        } else if (respCode.equals("03")) {
            tipInfoSb.append("交易状态:未知").append("\n").append("原因:" + respMsg);
        } else {
            tipInfoSb.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
        }
        // checkedPayment was captured in onClick; onPayFinished uses it to choose the pay state it
        // reports.
        onPayFinished(checkedPayment, isSuccess, respMsg);
    }

    /**
     * 处理请求错误
     * 
     * @param error
     *            请求错误
     */
    void handleRequestError(VolleyError error) {
        // Shared failure path for the listener classes: dismisses progress, allows a retry and
        // shows the error text.
        Progress.dismissProgress();
        commitButton.setEnabled(true);
        VolleyUtil.showErrorMsg(mContext, error.getMessage());
    }

    /**
     * 处理支付结果
     * 
     * @param results
     *            支付结果
     */
    void handlePayResult(List<PayResult> results) {
        // Hands the first PayResult to payHelper together with the checked Payment, with this
        // activity as listener. An empty list would make get(0) throw.
        if (null != checkedPayment) {
            payHelper.pay(checkedPayment, results.get(0), PayEBusinessActivity.this);
        } else {
            ToastUtil.showShort(mContext, "支付失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
        case R.id.btn_commit:// 点击支付
            // A missing price, or one not above zero, makes the tap do nothing; e.g. "0" parses to
            // 0.0 and returns. A non-numeric price would make parseDouble throw.
            if (TextUtil.isEmpty(totalPrice) || !(Double.parseDouble(totalPrice) > 0)) {
                return;
            }
            // Captured at tap time and kept for the result callbacks, so changing the selection
            // afterwards does not affect an attempt already in flight.
            checkedPayment = paymentLayout.getCheckedPayment();
            if (null == checkedPayment) {
                toastShort("请选择支付方式");
                return;
            }
            // Member card taps are dropped while ismemberCardEnabled is false.
            if (checkedPayment == Payment.VIP_CARD && !ismemberCardEnabled) {
                return;
            }
            UMeng.event(mContext, "event_pay");
            startPayment();
            break;
        // The privilege button runs the same price and selection checks, but not the member card
        // switch, then starts the two-step privilege flow.
        case R.id.activity_e_business_payment_payBtn:
            if (TextUtil.isEmpty(totalPrice) || !(Double.parseDouble(totalPrice) > 0)) {
                return;
            }
            checkedPayment = paymentLayout.getCheckedPayment();
            if (null == checkedPayment) {
                toastShort("请选择支付方式");
                return;
            }
            UMeng.event(mContext, "event_pay");
            startPrivilegePayment();
            break;
        default:
            break;
        }
    }

    /**
     * 支付方式改变时重新计算合计金额
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedPaymentChanged(Payment payment, Payment preCheckedPayment) {
        // Updates only the total line, not payMoneyView. For the member card it falls back to
        // totalPrice when memberPrice is empty, which refreshAmount does not do.
        if (payment == Payment.ALIPAY) {
            totalMoneyView.setText(TextUtil.getSpannable(
                    resource.getString(R.string.ebusiorder_amount_sum, totalPrice), 0, resource));
        } else if (payment == Payment.VIP_CARD) {
            if (!TextUtil.isEmpty(memberPrice)) {
                totalMoneyView.setText(TextUtil.getSpannable(
                        resource.getString(R.string.ebusiorder_amount_sum, memberPrice), 0, resource));
            } else {
                totalMoneyView.setText(TextUtil.getSpannable(
                        resource.getString(R.string.ebusiorder_amount_sum, totalPrice), 0, resource));
            }
        } else if (payment == Payment.WXPAY) {
            totalMoneyView.setText(TextUtil.getSpannable(
                    resource.getString(R.string.ebusiorder_amount_sum, totalPrice), 0, resource));
        }
    }

    @Override
    public void onPayFinished(Payment payment, boolean succeed, String message) {
        if (succeed) {
            // Maps Payment.ALIPAY to 1 and Payment.WXPAY to 2. Any other payment, such as the
            // member card, leaves null and skips the report.
            String payStatus = null;// 支付方式 1 支付宝 2微信
            if (payment == Payment.ALIPAY) {
                payStatus = "1";
            } else if (payment == Payment.WXPAY) {
                payStatus = "2";
            }
            if (null != payStatus) {
                if (payStatus == "1") {
                    Progress.showProgress(mContext);
                }
                // The pay state is reported for packageNo, and the order list opens whether the
                // report succeeds or fails.
                Query.eNotifyPayState(UserManager.getUserId(), packageNo, payStatus, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        navigateToOrderList();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        navigateToOrderList();
                    }
                });
            } else {
                navigateToOrderList();
            }
        } else {
            // On failure progress ends and the message is shown in a dialog. The commit button is
            // not re-enabled on this path.
            Progress.dismissProgress();
            DialogUtil.showDialog(mContext, message, "确定", null);
        }
    }

    /**
     * 支付完成后跳转到订单列表
     */
    final void navigateToOrderList() {
        // Returns RESULT_OK to the caller and re-enables the button. It stores under
        // e_shop_prder_detail an order-list address built from the user's id and mobile, then
        // opens MyOrderActivity and finishes. user must be non-null here.
        setResult(Activity.RESULT_OK);
        commitButton.setEnabled(true);
        Progress.dismissProgress();
        DefaultProperties.setStringPref(mContext, "e_shop_prder_detail",
                "http://eshop.example:51515/m/order/list.do?userId=" + user.getUserId() + "&mobile="
                        + user.getMobile());
        DefaultProperties.setBoolPref(mContext, "first_enter_key", true);
        Intent intent = new Intent(mContext, MyOrderActivity.class);
        startActivity(intent);
        finish();
    }

}
