/*
 * Lets the user choose how to pay for an order that is already packaged, then runs that payment
 * and reports the outcome. Each onResume re-reads the order extras, rebuilds the views and offers
 * three payment options, with none preselected. A commit click stores the checked option in
 * payment and calls submitPayment, which needs a saved user and then branches. VIP_CARD loads the
 * user's active member cards and passes them to MemberCardPay, while ALIPAY and WXPAY fetch server
 * pay data and pass the first PayResult to PayHelper. Both routes report back through
 * onPayFinished, and commitButton stays disabled while a request is in flight.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PaymentLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * Serves as the click listener for the back icon and commit button, the pay-result listener for
 * PayHelper and MemberCardPay, and the selection listener for PaymentLayout.
 */
public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener, IOnPayListener, PaymentLayout.IPaymentLayoutListener {

    /**
     * 支付相关
     **/
    private PayHelper payHelper;
    private PaymentLayout paymentLayout;
    private TextView memberCardText;
    /**
     * Disabled when a payment starts so it cannot be submitted twice; the error, cancel and
     * failure callbacks turn it back on.
     */
    Button commitButton;// 下一步按钮
    /**
     * Kept as the raw extra string and passed unchanged to the ALIPAY request and to member card
     * payment.
     */
    private String totalMoney; // 总金额
    /**
     * Member card offset amount, shown only when it is non-empty and parses to a number above
     * zero.
     */
    private String salePrice;
    /**
     * Identifies the order in every server call here and in member card payment.
     */
    private String packageNo; // 打包交易单号
    /**
     * Set on each commit click and read later by async callbacks, so it holds whichever option was
     * checked at the last click.
     */
    Payment payment; // 用户选择的支付方式
    private User user;
    /**
     * When true, finishPaySuccess skips opening the order list and only returns RESULT_OK to the
     * caller.
     */
    private boolean fromWebview;  //是否从网页界面进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        // The title bar is set up once here, while everything else is rebuilt on every resume.
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this in onResume means each return to the screen re-reads the intent, creates a
        // new PayHelper and clears the checked payment option.
        readIntentExtras();
        initViews();

        // Must run after initViews because it uses the paymentLayout assigned there.
        initPaymentView();
    }

    /**
     * 设置支付方式
     */
    private void initPaymentView() {
        PayConfig payConfig = new PayConfig();
        payConfig.setAliPay(true);
        payConfig.setMembercardPay(true);
        payConfig.setWxPay(true);

        /**
         * 配置支付方式
         */
        paymentLayout.configPayment(payConfig);
        // Clears any earlier selection, so the user has to pick again; a commit with nothing
        // checked only shows a toast.
        paymentLayout.clearCheckedPayment();

        memberCardText = (TextView) paymentLayout.findViewById(R.id.tv_payment);
        SpannableString content = new SpannableString("使用会员卡支付");
        // The black style covers the whole label, from index 0 to its full length.
        content.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0, "使用会员卡支付".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        memberCardText.setText(content);//改变支持会员卡那行的字体颜色

        // For example, salePrice "5" appends the member_card_offset text plus "5" in orange, while
        // "0" or an empty value leaves only the black label.
        if(!TextUtil.isEmpty(salePrice) &&  Double.parseDouble(salePrice) > 0){
            String appendString= getResources().getString(R.string.member_card_offset) + salePrice;
            SpannableString content1 = new SpannableString(appendString);
            content1.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0, appendString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            memberCardText.append(content1);
        }
    }

    /**
     * 请求网络错误
     */
    private void handleRequestError(VolleyError error) {
        // Restores the screen so the user can retry after a failed request.
        Progress.dismissProgress();
        commitButton.setEnabled(true);
        VolleyUtil.showErrorMsg(mContext, error.getMessage());
    }

    /**
     * 选择会员卡支付
     */
    private void payWithMemberCards(List<MemberCard> memberCardList) {
        // Member card results come back through onPayFinished on this activity; closing the card
        // dialog only re-enables the commit button.
        new MemberCardPay().memberCardPay(memberCardList, mContext, payHelper, totalMoney, packageNo, 0, this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                L.e("关闭会员卡dialog");
                commitButton.setEnabled(true);
            }
        });
    }

    private void initTitleBar() {

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.title_pay_order));

        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    /**
     * 使用服务器返回的结果进行支付
     */
    final void payWithResult(List<PayResult> payResultList) {
        // Uses only the first PayResult from the server list.
        if (payment == null) {
            ToastUtil.showShort(mContext, "支付失败");
        } else {
            // 支付宝客户端支付结果走这里
            payHelper.pay(payment, payResultList.get(0), this);
        }
    }

    private void initViews() {
        // A new PayHelper is created on every resume.
        payHelper = new PayHelper(this);

        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
        commitButton = (Button) findViewById(R.id.btn_commit);

        paymentLayout.setIPaymentLayoutListener(this);

        commitButton.setOnClickListener(this);
        // Re-enabled on every rebuild, so a resume during a pending request makes the button
        // clickable again.
        commitButton.setEnabled(true);

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            packageNo = intent.getStringExtra("package_no");
            totalMoney = intent.getStringExtra("total_money");
            salePrice = intent.getStringExtra("sale_price");
            // Defaults to false when the extra is absent.
            fromWebview = intent.getBooleanExtra("is_from_webview", false);
            if (!TextUtil.isEmpty(packageNo) && TextUtil.isEmpty(totalMoney)) {
            }
        }
    }

    /**
     * 提交支付
     *
     */
    private void submitPayment() {
        // Preferences are initialised before reading the latest user.
        UserPreferences.init(mContext);
        user = UserPreferences.getLatestUser();
        // With no saved user nothing happens: no progress, no message, and the button stays
        // enabled.
        if (user != null) {

            Progress.showProgress(mContext);
            // The progress dialog stays up until a callback dismisses it.
            commitButton.setEnabled(false);
            if (payment == Payment.VIP_CARD) {
                queryMemberCards();

            } else if (payment == Payment.ALIPAY) {
                requestAliPay();

            } else if (payment == Payment.WXPAY) {
                requestWxPay();

            }
        }
    }

    /**
     * 查询用户会员卡
     */
    private void queryMemberCards() {
        Query.queryAllMemberCards(user.getUserId(), "Y", new Response.Listener<List<MemberCardModel>>() {

            @Override
            public void onResponse(List<MemberCardModel> response) {
                Progress.dismissProgress();
                // An empty response, a null first model and an empty active card list all give the
                // same no-card toast and re-enable the button.
                if (response == null || response.isEmpty()) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                    commitButton.setEnabled(true);
                } else {
                    // Only the first model's active cards are offered for payment.
                    MemberCardModel memberCardModel = response.get(0);
                    if (memberCardModel == null) {
                        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                        commitButton.setEnabled(true);
                    } else {
                        if (memberCardModel.getActivateCardList() == null
                                || memberCardModel.getActivateCardList().isEmpty()) {
                            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
                            commitButton.setEnabled(true);
                        } else {
                            payWithMemberCards(memberCardModel.getActivateCardList());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the no-card message as well, not the Volley error text.
                Progress.dismissProgress();
                commitButton.setEnabled(true);
                toastShort(mContext.getResources().getString(R.string.payment_no_member_card));
            }
        });
    }

    /**
     * 请求支付宝支付
     */
    private void requestAliPay() {
        Log.e("js_pay", packageNo + " " + totalMoney);
        // Fixed name and description strings go with the order number and total; the reply goes to
        // payWithResult.
        Query.aliPayNotify(packageNo, UserManager.getUserId(), "商品名称", "商品描述", totalMoney, new Response.Listener<List<PayResult>>() {

            @Override
            public void onResponse(List<PayResult> response) {
                payWithResult(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("认证订单失败");
                handleRequestError(error);
            }
        });

    }

    /**
     * 请求微信支付
     */
    private void requestWxPay() {
        Query.wxPayNotify(UserManager.getUserId(), packageNo, "2", new Response.Listener<List<PayResult>>() {
            @Override
            public void onResponse(List<PayResult> payResults) {
                L.e("微信支付成功");
                // Passes the first result straight to PayHelper; the outcome arrives later in
                // onPayFinished.
                payHelper.pay(payment, payResults.get(0), OrderPaymentActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e("微信支付失败");
                handleRequestError(volleyError);
            }
        });
    }

    /**
     * 结束支付
     */
    final void finishPaySuccess() {
        // Set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        if (!fromWebview) {
            ActivityCtrl.gotoSimple(mContext, MyOrderActivity.class);//进入订单列表界面
        }
        commitButton.setEnabled(true);
        Progress.dismissProgress();
        finish();
    }

    @Override
    public void onCheckedPaymentChanged(Payment lastPayment, Payment currentPayment) {

        // The label follows the lastPayment argument: ALIPAY or WXPAY gives "确认支付", VIP_CARD gives
        // "下一步".
        if (lastPayment == Payment.ALIPAY) {
            commitButton.setText("确认支付");

        } else if (lastPayment == Payment.VIP_CARD) {
            commitButton.setText("下一步");

        } else if (lastPayment == Payment.WXPAY) {
            commitButton.setText("确认支付");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_commit:

                // Read again on every click, so changing the option between attempts takes effect.
                payment = paymentLayout.getCheckedPayment();
                if (payment == null) {
                    toastShort("请选择支付方式");
                    return;
                }
                // The analytics event is logged only after a payment option has been chosen.
                UMeng.event(mContext, "event_pay");
                // 提交支付
                submitPayment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayFinished(Payment payment, boolean paySuc, String msg) {
        if (paySuc) {

            // ALIPAY maps to "1" and WXPAY to "2"; any other option, such as VIP_CARD, leaves null
            // and finishes at once without notifying the server.
            String payWay = null;
            if (payment == Payment.ALIPAY) {
                payWay = "1";
            } else if (payment == Payment.WXPAY) {
                payWay = "2";
            }
            if (payWay != null) {
                //支付宝支付时显示等待框
                if (payWay == "1") {
                    Progress.showProgress(mContext);
                }
                // Success and error both call finishPaySuccess, so a failed state notification
                // never blocks completion.
                Query.notifyPayState(UserManager.getUserId(), packageNo, payWay, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        finishPaySuccess();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        finishPaySuccess();
                    }
                });
            } else {
                finishPaySuccess();
            }

        } else {
            // A failed payment shows the message in a dialog and lets the user submit again.
            Progress.dismissProgress();
            DialogUtil.showDialog(mContext, msg, "确定", null);
            commitButton.setEnabled(true);
        }
    }

}
