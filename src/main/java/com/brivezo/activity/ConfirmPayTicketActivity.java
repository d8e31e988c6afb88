/*
 * Drives the final ticket payment, from submitting the order to handing a result back to the
 * calling screen. onCreate copies every order value from Intent extras into fields, builds the
 * payment picker with member card preselected, and starts two one-second handler loops: one counts
 * elapsed seconds and one redraws the expiry countdown. Confirming calls submitOrder, whose server
 * reply either ends the flow at once or goes on to onPaymentChosen. Card payment goes through
 * queryMemberCards and payByMemberCard, while Alipay and WeChat go through requestSignature and
 * the plugin callback; both paths end in onPayFinished. The caller gets RESULT_OK with extra
 * "finish" set to 1 for paid or 2 for expired.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.CheckedCouponsAndItems;
import com.brivezo.model.IsToJump;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Product;
import com.brivezo.model.SingInfo;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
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

/**
 * Final payment step for a ticket order. The amount shown depends on the checked payment way:
 * member card uses the VIP total, others the regular total. An expiry countdown runs for the whole
 * visit. Confirming submits the product order, then pays by member card or through the Bramelio
 * plugin for Alipay and WeChat.
 */
public class ConfirmPayTicketActivity extends BaseActivity implements View.OnClickListener,
        ReceivePayResult, IOnPayListener, PaymentLayout.IPaymentLayoutListener {

    private ImageView backButton;
    private TextView titleView;
    TextView expireText;
    private CardView paymentWaysCard;
    private PaymentLayout paymentLayout;
    private TextView confirmOrClearingText;
    private TextView payMoneyText;
    RelativeLayout confirmButton;

    /**
     * Holds the cinema, link, package number, movie text and expiry seconds used by every request
     * and by the countdown.
     */
    PayTicketExtra payTicketExtra;
    /**
     * Both totals arrive as numeric strings and are parsed with Double, so a missing or
     * non-numeric extra throws in onCreate and on confirm.
     */
    private String realTotalPrice;
    private String realVipTotalPrice;
    private double needToPayMoney;
    private double couponMoney;
    String goodsIdList;
    private String goodsPriceList;
    private String goodsCountList;
    private String goodsDetailIdList;
    private String goodsDetailPriceList;
    private String goodsDetailCountList;
    private String typeIdList;
    private String couponNo;
    private CheckedCouponsAndItems checkedCouponsAndItems;
    private boolean canNotUseMemberCard;
    private List<Product> recommendComboList;
    /**
     * Seeded from the "timerTime" extra so time already spent on earlier screens counts against
     * expiry; message 20 adds one per second.
     */
    int elapsedSeconds;
    /**
     * Set just before a signature request so onBramelioTransResult can report which payment the
     * plugin result belongs to.
     */
    private Payment pendingPayment;
    /**
     * Channel chosen after the order is submitted, kept so a member card payment can be reopened
     * after a recharge.
     */
    String pendingPayChannel;
    /**
     * Activated cards from the last card query; onActivityResult needs it, together with
     * pendingPayChannel, to retry.
     */
    List<MemberCard> memberCards;

    PayHelper payHelper;
    private TextView memberCardPayText;
    private TextView favorableText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay_ticket);
        payTicketExtra = (PayTicketExtra) getIntent().getSerializableExtra("pay_ticket_extra");
        realTotalPrice = getIntent().getStringExtra("realTotalPrice");
        realVipTotalPrice = getIntent().getStringExtra("realVipTotalPrice");
        needToPayMoney = getIntent().getDoubleExtra("needToPayMoney", 0);
        couponMoney = getIntent().getDoubleExtra("couponMoney", 0);
        checkedCouponsAndItems = (CheckedCouponsAndItems) getIntent().getSerializableExtra("checkedCouponsAndItems");
        canNotUseMemberCard = getIntent().getBooleanExtra("canNotUseMemberCard", false);
        recommendComboList = (List<Product>) getIntent().getSerializableExtra("recommendComboList");
        goodsIdList = getIntent().getStringExtra("getGoodsIdList");
        goodsPriceList = getIntent().getStringExtra("getGoodsPriceList");
        goodsCountList = getIntent().getStringExtra("getGoodsCountList");
        couponNo = getIntent().getStringExtra("couponNo");
        elapsedSeconds = getIntent().getIntExtra("timerTime", 0);
        goodsDetailIdList = getIntent().getStringExtra("goodsDetailIdList");
        goodsDetailCountList = getIntent().getStringExtra("goodsDetailCountList");
        goodsDetailPriceList = getIntent().getStringExtra("goodsDetailPriceList");
        typeIdList = getIntent().getStringExtra("typeIdList");
        initViews();
        initPaymentLayout();
        bindListeners();
        // Runs before any user choice, so the first amount shown is the VIP total, because
        // initPaymentLayout checks the member card.
        refreshPayMoney();
        payHelper = new PayHelper(this);
        // Both loops start together and re-post themselves each second; 21 reads the counter that
        // 20 advances.
        timerHandler.sendEmptyMessage(20);
        timerHandler.sendEmptyMessage(21);
        SpannableString spannableString = new SpannableString("会员卡支付");
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0, "会员卡支付".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        memberCardPayText.setText(spannableString);
        // Shows how much the card saves: realTotalPrice "80" and realVipTotalPrice "68" give 80.0
        // - 68.0 = 12.0, formatted by TextUtil.doubleTrans after the resource prefix.
        favorableText.setText(getResources().getString(R.string.member_card_offset) + TextUtil.doubleTrans(Double.parseDouble(realTotalPrice) - Double.parseDouble(realVipTotalPrice)));
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_pay_ticket_back);
        titleView = (TextView) findViewById(R.id.activity_pay_ticket_title);
        expireText = (TextView) findViewById(R.id.activity_confirm_pay_ticket_expire);
        paymentWaysCard = (CardView) findViewById(R.id.activity_confirm_pay_ticket_payment_ways);
        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
        confirmOrClearingText = (TextView) findViewById(R.id.activity_confirm_pay_ticket_confirm_or_clearing);
        payMoneyText = (TextView) findViewById(R.id.activity_confirm_pay_ticket_pay_money);
        confirmButton = (RelativeLayout) findViewById(R.id.activity_confirm_pay_ticket_confirm_button);
    }

    /**
     * Enables all three payment ways, clears any prior selection and checks the member card. The
     * two text views it looks up inside the layout are styled and filled later in onCreate.
     */
    private void initPaymentLayout() {
        PayConfig payConfig = new PayConfig();
        payConfig.setAliPay(true);
        payConfig.setMembercardPay(true);
        payConfig.setWxPay(true);
        paymentLayout.configPayment(payConfig);
        paymentLayout.clearCheckedPayment();
        paymentLayout.check(Payment.VIP_CARD);
        memberCardPayText = (TextView) paymentLayout.findViewById(R.id.tv_payment);
        favorableText = (TextView) paymentLayout.findViewById(R.id.lib_cias_payment_favorable);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        paymentLayout.setIPaymentLayoutListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Chooses the VIP total only while the member card is checked, and the regular total for any
     * other choice or none.
     */
    private void refreshPayMoney() {
        if (paymentLayout.getCheckedPayment() == Payment.VIP_CARD) {
            payMoneyText.setText(getResources().getString(R.string.money_s, String.valueOf(realVipTotalPrice)));
        }else{
            payMoneyText.setText(getResources().getString(R.string.money_s, String.valueOf(realTotalPrice)));
        }
        refreshConfirmState();
    }

    /**
     * A regular total of zero or below hides the payment ways and the amount, and relabels the
     * button "结算订单" instead of "确认支付".
     */
    private void refreshConfirmState() {
        if (Double.valueOf(realTotalPrice) == 0 || Double.valueOf(realTotalPrice) < 0) {
            paymentWaysCard.setVisibility(View.GONE);
            payMoneyText.setVisibility(View.GONE);
            confirmOrClearingText.setText("结算订单");
        } else {
            confirmOrClearingText.setText("确认支付");
            payMoneyText.setVisibility(View.VISIBLE);
            paymentWaysCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled each time the screen returns, for example after the plugin or the recharge
        // screen closes.
        confirmButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_pay_ticket_back:
                finish();
                break;
            case R.id.activity_confirm_pay_ticket_confirm_button:
                final Payment payment = paymentLayout.getCheckedPayment();
                // When the VIP total is positive a payment way must be checked; otherwise only a
                // package number is required, and submitOrder may get a null payment, which maps
                // to an empty payType.
                if (Double.valueOf(realVipTotalPrice) > 0) {
                    if (payment == null) {
                        toastShort("请选择支付方式");
                        return;
                    }
                } else {
                    if (TextUtil.isEmpty(payTicketExtra.packageNo)) {
                        return;
                    }
                }
                submitOrder(payment);
                break;
        }
    }


    /**
     * Refuses to submit when any checked recommended combo has no detail ids; it then returns
     * without a message or progress. recommendComboList must have been passed, because a null list
     * throws here.
     */
    private void submitOrder(final Payment payment) {
        boolean canGotoDetailPager = true;
        for (int i = 0; i < recommendComboList.size(); i++) {
            if (recommendComboList.get(i).isCheck && TextUtils.isEmpty(recommendComboList.get(i).goodsDetailIdList)) {
                canGotoDetailPager = false;
                break;
            }
        }
        if (canGotoDetailPager) {
            String payType = "";
            // Maps the choice to the server code: member card "3", Alipay "1", WeChat "2", and ""
            // for none.
            if (payment == Payment.VIP_CARD) {
                payType = "3";
            } else if (payment == Payment.ALIPAY) {
                payType = "1";
            } else if (payment == Payment.WXPAY) {
                payType = "2";
            }
            Progress.showProgress(mContext);

            Query.addProductOrder(payTicketExtra.cinemaId, payTicketExtra.linkId, UserManager.getMobile(), goodsIdList, goodsCountList, goodsPriceList,
                    UserManager.getUserId(), payTicketExtra.packageNo, couponNo,
                    goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, payType,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The listener's own argument is ignored; the body is read from the
                            // static VolleyRequest.backData and parsed as IsToJump.
                            if (VolleyRequest.backData != null) {
                                IsToJump isToJump = JSON.parseObject(VolleyRequest.backData, IsToJump.class);
                                if (isToJump != null) {
                                    String toPay = isToJump.getToPay();
                                    // "Y" means money is still owed, so payment goes on with
                                    // channel "09" when goods ids were passed and "04" otherwise.
                                    // "N" means nothing is owed and the screen finishes as paid.
                                    if ("Y".equals(toPay)) {
                                        if (!TextUtil.isEmpty(goodsIdList)) {
                                            pendingPayChannel = "09";
                                            onPaymentChosen("09", payment);

                                        } else {
                                            pendingPayChannel = "04";
                                            onPaymentChosen("04", payment);
                                        }
                                    } else if ("N".equals(toPay)) {
                                        Progress.dismissProgress();
                                        ToastUtil.showShort(mContext, "支付成功");
                                        finishWithSuccess();
                                    }
                                }
                            }
                            // Logged after any successful response, including ones where neither
                            // branch ran.
                            L.e("二次下单成功");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Progress.dismissProgress();
                            L.e("二次下单失败");
                            // A failed order submission leaves the user on this screen with the
                            // button usable again.
                            confirmButton.setEnabled(true);
                            VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        }
                    });

        }
    }

    /**
     * Dispatches on the checked payment. Card goes to the card query with the channel. Alipay asks
     * for a signature only while couponMoney is below needToPayMoney: coupons 10 and due 25
     * request one, while coupons 30 and due 25 do nothing. WeChat always asks for one, and a null
     * payment does nothing.
     */
    private void onPaymentChosen(String payChannel, Payment payment) {
        if (payment == Payment.VIP_CARD) {
            queryMemberCards(payChannel);

        } else if (payment == Payment.ALIPAY) {
            if (couponMoney >= needToPayMoney) {
            } else {
                pendingPayment = payment;
                requestSignature("1");
            }

        } else if (payment == Payment.WXPAY) {
            pendingPayment = payment;
            requestSignature("2");
        }
    }

    /**
     * Both exits return RESULT_OK, so the caller must tell paid (1) from expired (2) by the
     * "finish" extra, not by the result code.
     */
    final void finishWithSuccess() {
        Progress.dismissProgress();
        confirmButton.setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra("finish", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void finishWithExpired() {
        confirmButton.setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra("finish", 2);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Only the first model in the response is read. Without activated cards the user is told to
     * activate or that no card exists, and the button is re-enabled; otherwise the cards are
     * stored for a later retry and the card dialog opens.
     */
    private void queryMemberCards(final String payType) {
        Query.queryAllMemberCards(UserManager.getUserId(), new Response.Listener<List<MemberCardModel>>() {
            @Override
            public void onResponse(List<MemberCardModel> response) {
                Progress.dismissProgress();
                if (response == null || response.isEmpty()) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    confirmButton.setEnabled(true);
                    return;
                }
                MemberCardModel memberCardModel = response.get(0);
                if (memberCardModel == null) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    confirmButton.setEnabled(true);
                    return;
                }
                List<MemberCard> activateCards = memberCardModel.getActivateCardList();
                List<MemberCard> notActivateCards = memberCardModel.getNotActivateCardList();
                if (activateCards == null || activateCards.isEmpty()) {
                    if (notActivateCards != null && notActivateCards.size() > 0) {
                        ToastUtil.showShort(mContext, "您的会员卡未激活，请先激活");
                    } else {
                        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    }
                    confirmButton.setEnabled(true);
                } else {
                    memberCards = activateCards;
                    payByMemberCard(payType, activateCards);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                confirmButton.setEnabled(true);
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    /**
     * Opens the card payment dialog for realVipTotalPrice and the package number, with this
     * activity as the pay listener, so its outcome arrives in onPayFinished. Its back button
     * reopens the same dialog with the same arguments, and its charge button starts the recharge
     * screen with request 1023.
     */
    private void payByMemberCard(final String payType, final List<MemberCard> cards) {
        MemberCardPay pay = new MemberCardPay();
        pay.setOnChargeButtonListener(new MemberCardPay.OnChargeButtonListener() {
            @Override
            public void onChargeButtonClick() {
                Intent intent = new Intent(mContext, MemberCardChargeActivity.class);
                startActivityForResult(intent, 1023);
            }
        });
        pay.setOnBackButtonClickListener(new MemberCardPay.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                payByMemberCard(payType, cards);
            }
        });
        // Cancelling the dialog only re-enables the confirm button; no result is sent and the
        // order stays open.
        pay.memberCardPay(payType, cards, mContext, payHelper, realVipTotalPrice, payTicketExtra.packageNo, 0, this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                L.e("关闭会员卡dialog");
                confirmButton.setEnabled(true);
            }
        });

    }

    /**
     * Sends the first sign_info of the response to the Bramelio plugin, and its result arrives in
     * onBramelioTransResult. A null response or an empty sign stops silently.
     */
    private void requestSignature(final String channel) {
        // The subject comes from getOrderSubject, and the channel argument is "1" for Alipay and
        // "2" for WeChat.
        Query.getPayForSignature(UserManager.getUserId(), getOrderSubject(),
                "商品描述", payTicketExtra.packageNo, "1", channel, new Response.Listener<List<SingInfo>>() {
                    @Override
                    public void onResponse(List<SingInfo> response) {
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        SingInfo singInfo = response.get(0);
                        if (singInfo == null) {
                            return;
                        }
                        String mSing = singInfo.getSign_info();
                        // A null response, a null first item or an empty sign leaves the progress
                        // shown and the button as it was.
                        if (!TextUtil.isEmpty(mSing) && mSing != null) {
                            // Registers this activity as the receiver before paying, so the plugin
                            // reports back through onBramelioTransResult.
                            BramelioPlugin.getInstance().setCallResultReceiver(ConfirmPayTicketActivity.this).pay(mSing);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                    }
                });
    }

    @Override
    public void onBramelioTransResult(ResponseParams params) {
        boolean success = false;
        String respCode = params.respCode;
        String errorCode = params.errorCode;
        String respMsg = params.respMsg;
        StringBuilder tipInfo = new StringBuilder();
        if (respCode.equals("00")) {
            tipInfo.append("交易状态:").append("成功");
            success = true;
        } else if (respCode.equals("02")) {
            tipInfo.append("交易状态:").append("取消");
            respMsg = "交易取消";
        } else if (respCode.equals("01")) {
            tipInfo.append("交易状态:").append("失败").append("\n").append("错误码:").append(errorCode)
                    .append("原因:" + respMsg);
        } else if (respCode.equals("03")) {
            tipInfo.append("交易状态:").append("未知").append("\n").append("原因:" + respMsg);
        } else {
            tipInfo.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
        }
        onPayFinished(pendingPayment, success, respMsg);
    }


    /**
     * Joins movie name and extra info with one space, for example "Film" and "IMAX" give "Film
     * IMAX"; with no extra it is "".
     */
    private String getOrderSubject() {
        return payTicketExtra == null ? "" : payTicketExtra.movieName + " " + payTicketExtra.movieExtraInfo;
    }

    @Override
    public void onPayFinished(Payment payment, boolean success, String errorMessage) {
        if (success) {
            String type = null;
            if (payment == Payment.ALIPAY) {
                type = "1";
            } else if (payment == Payment.WXPAY) {
                type = "2";
            }

            if (type != null) {
                Query.notifyPayState(UserManager.getUserId(), payTicketExtra.packageNo, type,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                finishWithSuccess();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                finishWithSuccess();
                            }
                        }
                );
            } else {
                finishWithSuccess();
            }
        } else {
            Progress.dismissProgress();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogUtil.showDialog(mContext, errorMessage, "确定", listener);
        }
    }

    // 20: counts elapsed seconds, 21: refreshes the expiry countdown text
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case 20:
                    elapsedSeconds++;
                    sendEmptyMessageDelayed(20, 1000);
                    break;
                case 21:
                    if (expireText != null) {
                        expireText.setText(getResources().getString(R.string.pay_expire));
                        // Remaining seconds are expireTime minus elapsedSeconds: with expiry 900
                        // and 120 elapsed, 780 goes to TimeUtil with the "mm:ss" pattern. The
                        // label is reset and the styled time appended, so the text does not grow
                        // each tick.
                        text = " " + TimeUtil.getFormatTime("mm:ss", payTicketExtra.expireTime - elapsedSeconds);
                        SpannableString spannable = new SpannableString(text);
                        spannable.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleTitle),
                                0,
                                text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        expireText.append(spannable);
                        // Re-posts itself, with arg1 and obj copied, while time is left; at zero
                        // or below it shows the expiry toast and exits with result 2.
                        if (payTicketExtra.expireTime - elapsedSeconds > 0) {
                            Message message = Message.obtain();
                            message.what = 21;
                            message.arg1 = msg.arg1;
                            message.obj = msg.obj;
                            sendMessageDelayed(message, 1000);
                        } else {
                            ToastUtil.showShort(mContext, "订单已过期,请重新下单");
                            finishWithExpired();
                        }
                        break;
                    }
                // Also reached from 21 when expireText is null, since its break sits inside the
                // if; no further tick is then posted.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing both loops stops pending ticks from running against the finished activity; the
        // handler reference is then dropped.
        super.onDestroy();
        timerHandler.removeMessages(20);
        timerHandler.removeMessages(21);
        timerHandler = null;
    }

    @Override
    public void onCheckedPaymentChanged(Payment oldPayment, Payment newPayment) {
        if (oldPayment == Payment.ALIPAY || oldPayment == Payment.WXPAY) {
            payMoneyText.setText(getResources().getString(R.string.money_s, String.valueOf(realTotalPrice)));
        } else if (oldPayment == Payment.VIP_CARD) {
            payMoneyText.setText(getResources().getString(R.string.money_s, String.valueOf(realVipTotalPrice)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1023 is the recharge screen started from the card dialog. On RESULT_OK the dialog
            // reopens with the saved channel and cards, but only if a card query has already
            // stored both.
            case 1023:
                if (resultCode == Activity.RESULT_OK) {
                    if (pendingPayChannel != null && memberCards != null) {
                        payByMemberCard(pendingPayChannel, memberCards);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Finishes as paid on any response; activity must be assigned before the request completes, or
     * this throws.
     */
    static class FinishAsPaidListener implements Response.Listener {

        @Override
        public void onResponse(Object response) {
            activity.finishWithSuccess();
        }

        ConfirmPayTicketActivity activity;
    }

    /**
     * Shows the error text and hides the progress, leaving the button state unchanged.
     */
    static class ShowRequestErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
            Progress.dismissProgress();
        }

        ConfirmPayTicketActivity activity;
    }

    /**
     * Hands the first PayResult to PayHelper with the activity as listener, so the outcome reaches
     * onPayFinished; an empty list throws. activity and payment must both be set before use.
     */
    static class PayRequestListener implements Response.Listener<List<PayResult>> {

        @Override
        public void onResponse(List<PayResult> response) {
            L.e("支付成功");
            activity.payHelper.pay(payment, response.get(0), activity);
        }

        ConfirmPayTicketActivity activity;
        Payment payment;
    }

    /**
     * Like ShowRequestErrorListener, but it also re-enables the confirm button so the user can try
     * again.
     */
    static class PayRequestErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            L.e("支付失败");
            Progress.dismissProgress();
            activity.confirmButton.setEnabled(true);
            VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
        }

        ConfirmPayTicketActivity activity;
    }

    /**
     * Same flow as PayRequestListener, logged as a WeChat payment; payment must be set so
     * PayHelper knows the way.
     */
    static class WechatPayRequestListener implements Response.Listener<List<PayResult>> {

        @Override
        public void onResponse(List<PayResult> response) {
            L.e("微信支付成功");
            activity.payHelper.pay(payment, response.get(0), activity);
        }

        ConfirmPayTicketActivity activity;
        Payment payment;
    }

    /**
     * Same handling as PayRequestErrorListener, with a WeChat log line.
     */
    static class WechatPayRequestErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            L.e("微信支付失败");
            Progress.dismissProgress();
            activity.confirmButton.setEnabled(true);
            VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
        }

        ConfirmPayTicketActivity activity;
    }
}
