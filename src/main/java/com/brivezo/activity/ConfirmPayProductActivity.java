/*
 * Confirms and pays for a product order that the launching Intent supplies, with Alipay, WeChat or
 * member card as the methods offered. A click on the confirm button checks the coupon and
 * member-card rule, the mobile-status flag and whether a method is needed. It then either calls
 * processPayment directly or first registers the coupon with Query.useCoupon and pays only when
 * the server answers "Y". processPayment stores the method in a field and either loads activated
 * member cards for a card-payment dialog or fetches a signature for the plugin's pay call, whose
 * result returns through onBramelioTransResult. onPayFinished reports Alipay and WeChat success to
 * the server and opens the order list, or shows a failure dialog.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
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
import com.brivezo.ActivityCtrl;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.Coupon;
import com.brivezo.model.IsToJump;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.SingInfo;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.Payment;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PaymentLayout;
import com.brivezo.volley.VolleyRequest;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * Acts as its own click listener, plugin result receiver, pay listener (passed into MemberCardPay)
 * and payment-layout listener, so every callback lands in one instance and shares the fields
 * below.
 */
public class ConfirmPayProductActivity extends BaseActivity implements View.OnClickListener, ReceivePayResult, IOnPayListener, PaymentLayout.IPaymentLayoutListener {

    public static final String PAY_PRODUCT_DATA = "pay_product_data";

    public static final String PAY_PRODUCT_VIP_PRICE = "pay_product_vip_price";

    /** 标题 */
    private TextView titleText;
    /** 标题左边按钮 */
    private ImageView returnButton;

    /** 支付相关卡片容器 */
    private CardView paymentsCard;

    /** 用于根据是否需要支付而显示或隐藏确认支付标题与支付方式整个支付方式视图 */
    private PaymentLayout paymentLayout;

    /** 确认支付按钮 */
    RelativeLayout confirmButton;
    /** 显示 “确认支付” / "结算订单" */
    private TextView confirmOrClearingText;
    /** 显示 合计：XX.XX元 */
    private TextView payMoneyText;

    /** 商品订单 */
    private ProductOrder productOrder;
    /** 选择优惠券编号 */
    private String couponNo = "";
    // 手机号状态：T、D可继续支付，F提示输入有误
    private String isMobileChanged = "D";
    // 已选优惠券集合
    private List<Coupon> selectedCoupons;
    /** 支付金额 */
    private double payMoney;
    //当前选中的支付方式
    private Payment checkedPayment;
    /** 优惠券金额*/
    private double couponMoney;
    /** 用户已激活的会员卡列表 */
    private List<MemberCard> memberCards;
    /** 支付辅助 */
    private PayHelper payHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up in initViews before bindListeners attaches to them and before
        // initData writes into them; payHelper is only needed once a member-card payment starts.
        setContentView(R.layout.activity_confirm_pay_product);

        initViews();
        bindListeners();
        initData();

        payHelper = new PayHelper(this);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        returnButton = (ImageView) findViewById(R.id.iv_return);

        paymentsCard = (CardView)findViewById( R.id.activity_confirm_pay_product_payments );
        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);

        confirmButton = (RelativeLayout) findViewById(R.id.activity_confirm_pay_product_confirm_button);
        confirmOrClearingText = (TextView) findViewById(R.id.activity_confirm_pay_product_confirm_or_clearing);
        payMoneyText = (TextView) findViewById(R.id.activity_confirm_pay_product_pay_money);

        initPaymentLayout();
    }

    /**
     * The three flags limit the layout to these methods, then the card method is preselected.
     * bindListeners runs after this, so the preselection cannot reach onCheckedPaymentChanged
     * here.
     */
    private void initPaymentLayout() {
        //此Activity只需要支付宝、微信和会员卡三种支付方式
        PayConfig mPayConfig = new PayConfig();
        mPayConfig.setAliPay(true);
        mPayConfig.setMembercardPay(true);
        mPayConfig.setWxPay(true);
        paymentLayout.configPayment(mPayConfig);
        paymentLayout.clearCheckedPayment();
        paymentLayout.check(Payment.VIP_CARD);
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
        paymentLayout.setIPaymentLayoutListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Reads the order, coupon number, amount, selected coupons, mobile status and coupon amount
     * from the Intent extras, then fills the total text and shows or hides the payment views.
     */
    private void initData() {
        titleText.setText(getResources().getString(R.string.title_pay_order));

        Intent intent = getIntent();
        //获取 商品订单、支付的金额、优惠券
        productOrder = (ProductOrder) intent.getSerializableExtra("productOrder");
        couponNo     = intent.getStringExtra("couponNo");
        // The default is parsed before the lookup, so totalPrice must be numeric even when a
        // payMoney extra is present.
        payMoney     = intent.getDoubleExtra("payMoney", Double.parseDouble(productOrder.totalPrice));
        selectedCoupons = (List<Coupon>) intent.getSerializableExtra("selectedCoupons");

        // 未使用优惠券且有实际价格时显示实际价格
        if (TextUtil.isEmpty(couponNo) && !TextUtil.isEmpty(productOrder.realPrice)) {
            payMoneyText.setText(getResources().getString(R.string.money_s,
                    TextUtil.doubleTrans(Double.parseDouble(productOrder.realPrice))));
        } else {
            payMoneyText.setText(getResources().getString(R.string.money_s,
                    TextUtil.doubleTrans(payMoney)));
        }
        // Replaces the "D" default with the extra, which may be null; onClick then stops without
        // any toast.
        isMobileChanged = intent.getStringExtra("isMobileChanged");
        //couponMoney 优惠券金额
        couponMoney = intent.getDoubleExtra("couponMoney", 0d);

        // Runs last because it reads payMoney, which must already be loaded from the Intent.
        updatePayViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on every resume, so the button is usable again after returning from another
        // screen.
        confirmButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_confirm_pay_product_confirm_button:
                // This local shadows the checkedPayment field and is final because the useCoupon
                // callback below captures it.
                final Payment checkedPayment = paymentLayout.getCheckedPayment();
                // Paying by member card while coupons are selected is refused only when the caller
                // passed canUseMemberCard=false; a missing extra counts as allowed.
                if(checkedPayment == Payment.VIP_CARD && !CollectionUtil.isEmpty(selectedCoupons)){
                    boolean canUseMemberCard = getIntent().getBooleanExtra("canUseMemberCard", true);
                    if(!canUseMemberCard){
                        //给出提示弹出框
                        ToastUtil.showShort(this,mContext.getResources().getString(R.string.coupon_can_not_use_card));
                        return;
                    }
                }
                // 只有"T"和"D"可以继续支付，"F"提示输入有误
                if (!"T".equals(isMobileChanged) && !"D".equals(isMobileChanged)) {
                    if ("F".equals(isMobileChanged)) {
                        toastShort(R.string.input_mobile_incorrect);
                    }
                    return;
                }

                // 如果没有选择支付方式且优惠券不足以抵扣总价
                if (checkedPayment == null && couponMoney < Double.parseDouble(productOrder.totalPrice)) {
                    toastShort("请选择支付方式");

                    //启用确认支付按钮
                    confirmButton.setEnabled(true);
                    return;
                }

                // The progress indicator shown here is dismissed later by the network or payment
                // callbacks, not by this handler.
                Progress.showProgress(mContext);

                // With no coupon, payment starts at once; otherwise the coupon is applied first
                // and the server decides whether any payment remains.
                if (TextUtils.isEmpty(couponNo)) {
                    processPayment(checkedPayment);
                }
                //使用优惠券
                else {
                    // Sends the same 1/2/3 codes the payment requests use, or "" when no method is
                    // checked.
                    String payTypeCode = getPayTypeCode(checkedPayment);
                    Query.useCoupon(UserManager.getUserId(), productOrder.packageNo, couponNo,payTypeCode,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object o) {
                                    // The listener's argument is ignored; the reply body is read
                                    // from the static VolleyRequest.backData instead.
                                    String backdata = VolleyRequest.backData;
                                    //解析返回的数据
                                    IsToJump pojo = JSON.parseObject(backdata, IsToJump.class);

                                    // A null parse result, or a toPay other than "Y" or "N", takes
                                    // neither branch.
                                    if(pojo != null){
                                        String toPay = pojo.getToPay();
                                        // Y：需要继续支付
                                        if("Y".equals(toPay)){
                                            processPayment(checkedPayment);
                                        }
                                        // N：无需支付，直接进入订单页
                                        else if("N".equals(toPay)){
                                            finishWithOrder();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    confirmButton.setEnabled(true);
                                    Progress.dismissProgress();
                                    VolleyUtil.showErrorMsg(mContext,volleyError.getMessage());
                                }
                            });
                }
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }

    /**
     * Marks success for the caller, opens the order list, then clears the progress indicator and
     * closes this screen.
     */
    final void finishWithOrder(){
        setResult(RESULT_OK);
        ActivityCtrl.gotoSimple(mContext, MyOrderActivity.class);
        confirmButton.setEnabled(true);
        Progress.dismissProgress();
        finish();
    }

    //根据支付金额显示或隐藏支付方式视图
    private void updatePayViews(){
        // Strictly positive: a payMoney of 0 or below hides the payment methods and total and
        // relabels the button as settling the order.
        if(payMoney > 0){
            paymentLayout.setVisibility(View.VISIBLE);
            confirmOrClearingText.setText("确认支付");
            payMoneyText.setVisibility(View.VISIBLE);
        }else{
            paymentLayout.setVisibility(View.GONE);
            confirmOrClearingText.setText("结算订单");
            payMoneyText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a payment method to the code used by useCoupon; any other value, including null, gives
     * "".
     */
    private String getPayTypeCode(Payment payment){
        //支付类型：【1-支付宝app，2-微信app，3-会员卡】
        String payTypeCode = "";
        if(payment == Payment.VIP_CARD){
            payTypeCode = "3";
        }else if(payment == Payment.ALIPAY){
            payTypeCode = "1";
        }else if(payment == Payment.WXPAY){
            payTypeCode = "2";
        }
        return payTypeCode;
    }

    //根据支付方式发起会员卡支付、支付宝支付或微信支付
    final void processPayment(Payment payment) {
        // Kept in the field so onBramelioTransResult can report which method paid. The local at the
        // click handler shadows this field.
        this.checkedPayment = payment;
        // A null or unlisted method starts no request.
        if (payment == Payment.VIP_CARD) {
            queryMemberCards();
        } else if (payment == Payment.ALIPAY) {
            requestPaySign("1");
        } else if (payment == Payment.WXPAY) {
            requestPaySign("2");
        }
    }

    /**
     * 查询用户的会员卡
     */
    private void queryMemberCards() {
        // Only the first returned model's activated card list is used; a null or empty list, a
        // null first model and an empty card list all show the same no-card toast and re-enable
        // the button.
        Query.queryAllMemberCards(UserManager.getUserId(), "Y", "can_cancel", new Response.Listener<List<MemberCardModel>>() {
                    @Override
                    public void onResponse(List<MemberCardModel> memberCardModels) {
                        // Dismissed before the checks so the indicator goes away whether or not a
                        // card dialog follows.
                        Progress.dismissProgress();

                        if(memberCardModels == null || memberCardModels.isEmpty()) {
                            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                            confirmButton.setEnabled(true);
                            return;
                        }
                        MemberCardModel memberCardAndBannerModel = memberCardModels.get(0);
                        if( memberCardAndBannerModel == null){
                            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                            confirmButton.setEnabled(true);
                            return;
                        }
                        List<MemberCard> memberCards = memberCardAndBannerModel.getActivateCardList();
                        if (memberCards == null || memberCards.isEmpty()) {
                            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card) );
                            confirmButton.setEnabled(true);
                            return;
                        }
                        payWithMemberCards(memberCards);
                    }
                },
                //失败回调结束进度
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        confirmButton.setEnabled(true);
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext,volleyError.getMessage());
                    }
                });
    }

    /**
     * Opens the member-card payment dialog for the given cards, with callbacks for recharge, back
     * and cancel.
     */
    private void payWithMemberCards(final List<MemberCard> memberCards) {
        // 更新最新数据
        this.memberCards = memberCards;
        MemberCardPay memberCardPay = new MemberCardPay();
        // 充值
        memberCardPay.setOnChargeButtonListener ( new MemberCardPay.OnChargeButtonListener () {
            @Override
            public void onChargeButtonClick() {
                // 跳转会员卡充值页，请求码1020
                Intent intent = new Intent ( mContext, MemberCardChargeActivity.class);
                // Request code 1020 is matched in onActivityResult to reopen the card dialog after
                // a successful recharge.
                startActivityForResult ( intent, 1020 );
            }
        } );
        // 返回列表页
        memberCardPay.setOnBackButtonClickListener ( new MemberCardPay.OnBackButtonClickListener () {
            @Override
            public void onBackButtonClick() {
                // Going back from the dialog's inner view calls this method again with the same
                // list, rebuilding the dialog from scratch.
                payWithMemberCards ( memberCards );
            }
        } );

        // The amount is realPrice without a coupon when it is present, and payMoney otherwise.
        memberCardPay.memberCardPay("06", memberCards, mContext, payHelper, (TextUtil.isEmpty(couponNo) && !TextUtil.isEmpty(productOrder.realPrice)) ? String.valueOf(productOrder.realPrice) : String.valueOf(payMoney),
                productOrder.packageNo, 0, this, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        L.e("关闭会员卡dialog");
                        // Closing the dialog without paying only re-enables the button, so the
                        // user can choose again.
                        confirmButton.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled recharge or any other request code leaves the screen
        // as it is.
        if( resultCode == RESULT_OK && requestCode == 1020 ) {
            // 充值返回列表页
            if(memberCards!=null){
                payWithMemberCards( memberCards );
            }
        }
    }


    private void requestPaySign(String pay_type) {
        // Asks the server to sign an order for packageNo with the given method code; the reply
        // goes straight to the plugin.
        Query.getPayForSignature(UserManager.getUserId(), "卖品", "商品描述", productOrder.packageNo, "1", pay_type, new Response.Listener<List<SingInfo>>() {
                    @Override
                    public void onResponse(List<SingInfo> singInfos) {
                        // Only the first SingInfo is used, and only a non-empty sign_info starts a
                        // payment; any other reply does nothing further.
                        if(singInfos != null && !singInfos.isEmpty()){
                            SingInfo mSingInfo = singInfos.get(0);
                            if(mSingInfo != null){
                                String sign_info = mSingInfo.getSign_info();
                                if(!TextUtil.isEmpty(sign_info)){
                                    if(sign_info != null){
                                        // The receiver is registered before pay is called, so the
                                        // plugin's result reaches onBramelioTransResult on this
                                        // instance.
                                        BramelioPlugin.getInstance()
                                                .setCallResultReceiver(ConfirmPayProductActivity.this)
                                                .pay(sign_info);
                                    }
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext,volleyError.getMessage());
                    }
                });
    }

    @Override
    public void onBramelioTransResult(ResponseParams params) {
        // Only respCode "00" counts as success; cancel ("02"), failure ("01"), unknown ("03") and
        // any other code are reported as failed.
        boolean isSuccess = false;

        String respCode = params.respCode;
        String errorCode = params.errorCode;
        String respMsg = params.respMsg;

        StringBuilder mBuilder = new StringBuilder();
        if (respCode.equals("00")) {
            mBuilder.append("交易状态:成功");
            isSuccess = true;
        } else if (respCode.equals("02")) {
            mBuilder.append("交易状态:取消");
            // On cancel the plugin's message is replaced, so the failure dialog shows this fixed
            // text.
            respMsg = "交易取消";
        } else if (respCode.equals("01")) {
            mBuilder.append("交易状态:失败").append("\n")
                    .append("错误码:" + errorCode).append("原因:" + respMsg);
        } else if (respCode.equals("03")) {
            mBuilder.append("交易状态:未知").append("\n")
                    .append("原因:" + respMsg);
        } else {
            mBuilder.append("respCode=").append(respCode).append("\n")
                    .append("respMsg=").append(respMsg);
        }

        // Uses the field set in processPayment, since the plugin result does not carry the method.
        onPayFinished(checkedPayment, isSuccess, respMsg);
    }

    @Override
    public void onCheckedPaymentChanged(Payment oldPayment, Payment newPayment) {
        // Example: switching away from the card with coupons selected and canUseMemberCard=false
        // shows the toast; the total is then reset using the same realPrice-or-payMoney rule as
        // initData.
        if (oldPayment == Payment.VIP_CARD) {
            if(!CollectionUtil.isEmpty(selectedCoupons)){
                boolean canUseMemberCard = getIntent().getBooleanExtra("canUseMemberCard", true);
                if(!canUseMemberCard){
                    //给出提示弹出框
                    ToastUtil.showShort(this,"优惠券不能与会员卡同时使用");
                }
            }
            if (TextUtil.isEmpty(couponNo) && !TextUtil.isEmpty(productOrder.realPrice)){
                payMoneyText.setText(getResources().getString(R.string.money_s,
                        TextUtil.doubleTrans(Double.parseDouble(productOrder.realPrice))));
            }else{
                payMoneyText.setText(getResources().getString(R.string.money_s,
                        TextUtil.doubleTrans(payMoney)));
            }
        }else if(oldPayment == Payment.WXPAY){
            // Leaving WeChat or Alipay always shows payMoney, even when realPrice is set and no
            // coupon is used.
            payMoneyText.setText(getResources().getString(R.string.money_s, TextUtil.doubleTrans(payMoney)));
        } else if(oldPayment == Payment.ALIPAY){
            payMoneyText.setText(getResources().getString(R.string.money_s, TextUtil.doubleTrans(payMoney)));
        }
    }

    @Override
    public void onPayFinished(Payment payment, boolean isSuccess, String msg) {
        // Alipay ("1") and WeChat ("2") successes are reported with notifyPayState; a member-card
        // success leaves payTypeCode null and finishes at once.
        if (isSuccess) {
            String payTypeCode = null;
            if (payment == Payment.ALIPAY) {
                payTypeCode = "1";
            } else if (payment == Payment.WXPAY) {
                payTypeCode = "2";
            }
            if(payTypeCode != null){
                Query.notifyPayState(UserManager.getUserId(),productOrder.packageNo,payTypeCode,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                // The order list opens on both reply and error, so a failed
                                // notification never blocks the user.
                                finishWithOrder();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                finishWithOrder();
                            }
                        });
            }else{
                finishWithOrder();
            }
        } else {
            // On failure the progress indicator goes and a dialog shows msg with one confirm
            // button that only dismisses it.
            Progress.dismissProgress();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            DialogUtil.showDialog(mContext, msg, "确定", listener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, requests on the shared queue tagged "can_cancel" (the tag
        // given to the member-card query) are cancelled, so their callbacks do not run on a hidden
        // screen.
        VolleyRequestManager.getInstance().getRequestQueue().cancelAll("can_cancel");
    }
}
