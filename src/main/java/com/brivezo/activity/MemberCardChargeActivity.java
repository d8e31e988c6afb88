/*
 * Member-card top-up screen that fetches amount options from the server, shows them as
 * single-select rows, and on commit chains asynchronous steps: request a trade number for the card
 * and amount, request payment parameters from the Alipay or WeChat endpoint, then hand them to
 * PayHelper. PayHelper reports back through onPayFinished, which notifies the backend and closes
 * the screen on success. The card comes from the "clicked_member_card" extra and is reread on
 * every resume, together with a new PayHelper. The selected amount, the selected payment and the
 * trade number are fields shared by these callbacks, and each step reads what the step before it
 * stored.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.CardChargeModel;
import com.brivezo.model.MemberCard;
import com.brivezo.model.PayConfig;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PaymentLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * 会员卡充值页面
 */
public class MemberCardChargeActivity extends BaseActivity implements View.OnClickListener, IOnPayListener{

    /**
     * 充值金额选项
     */
    private static final int[] CHARGE_AMOUNTS = new int[]{200, 300, 500, 1000};
    /**
     * Filled by addPriceItems with one row per amount, plus 1px dividers between the rows.
     */
    private LinearLayout numbersLayout;
    private PaymentLayout paymentLayout;
    Button commitButton;
    private User currentUser;
    private MemberCard memberCard;
    private String placeholder = "";
    /**
     * Empty until a row is tapped; onClick and startPay refuse to proceed while it is empty.
     */
    String selectedAmount = "";
    /**
     * The currently highlighted row, kept so it can be unselected when another row is tapped.
     */
    View selectedAmountView;
    /**
     * 充值金额提交订单后生成的支付流水号
     */
    private String memberTradeNo;
    /**
     * Set from the payment layout when commit is clicked; pay() branches on it.
     */
    private Payment selectedPayment;
    /**
     * Recreated in each onResume; it reports its result to this activity through IOnPayListener.
     */
    PayHelper payHelper;

    private void initTitleBar(){
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.title_charge));
        View backBtn = findViewById(R.id.iv_return);
        backBtn.setOnClickListener(this);
    }

    /**
     * 加载充值列表
     *
     */
    private void addPriceItems(List<String> priceList) {
        // Nothing is drawn when the list is null or empty or the container is missing.
        if (priceList == null || priceList.isEmpty() || numbersLayout==null) return;
        int priceSize = priceList.size();

        for (int i = 0; i < priceSize; i++) {
            // 具体金额
            final String s = priceList.get(i);
            // An empty entry ends the whole loop, so later entries are skipped; for example,
            // ["200","","500"] shows only 200.
            if(TextUtil.isEmpty(s)) return;

            View amountItemView = getLayoutInflater().inflate(
                    R.layout.layout_mem_charge_item, null);
            TextView priceText = (TextView) amountItemView.findViewById(R.id.tv_price);
            priceText.setText(s);
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: tapping a different row unselects the previous one, and
                    // tapping the selected row toggles it off.
                    if (selectedAmountView != null && selectedAmountView != v) {
                        selectedAmountView.setSelected(false);
                    }
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        selectedAmount = s;
                        selectedAmountView = v;
                        v.setSelected(true);
                    }
                }
            });
            numbersLayout.addView(amountItemView);

            // 分隔线
            if (i < priceSize - 1) {
                View divider = new TextView(mContext);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
                // Full width and 1px high, with 10dp of horizontal margin converted to px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(ResourceUtil.dp2px(mContext, 10), 0,
                        ResourceUtil.dp2px(mContext, 10), 0);
                divider.setLayoutParams(params);
                numbersLayout.addView(divider);
            }
        }
    }

    private void initViews(){
        numbersLayout = (LinearLayout) findViewById(R.id.lay_charge_numbers);
        paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        // The price fetch is asynchronous, so the amount rows appear only after the response
        // arrives.
        loadData();
        initPaymentMethods();
    }

    /**
     *  加载充值信息
     *
     */
    private void loadData() {
        fetchChargePrices();
    }

    /**
     * 初始化支付方式
     */
    private void initPaymentMethods() {
        // Both Alipay and WeChat are enabled, and check(0) preselects the first option the layout
        // shows.
        PayConfig config = new PayConfig();
        config.setAliPay(true);
        config.setWxPay(true);

        paymentLayout.configPayment(config);
        paymentLayout.check(0);
    }

    /**
     * 获取充值金额列表
     */
    private void fetchChargePrices(){
        Query.queryChargePrices(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> prices) {
                // An empty response leaves the list blank; a network error only shows a message.
                if (prices==null || prices.isEmpty() ) return;
                addPriceItems(prices);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyUtil.showErrorMsg(mContext, error.getMessage());

            }
        });
    }

    /**
     * 提交充值申请并获取订单流水号
     */
    private void startPay(final Payment paymentCardType) {
        // The user is read fresh from UserPreferences. With no user, no card or no amount the
        // method returns quietly, before any progress is shown.
        currentUser = UserPreferences.getLatestUser();
        if (currentUser==null || memberCard==null || TextUtil.isEmpty(selectedAmount)) return;
        Progress.showProgress(mContext);
        // Sends the user id, the card number and password, and the chosen amount; the reply
        // carries the trade number.
        Query.queryChargeTradeNo(currentUser.getUserId(), memberCard.getCardNo(),
                memberCard.getCardPass(), selectedAmount,
                new Response.Listener<List<CardChargeModel>>() {
                    @Override
                    public void onResponse(List<CardChargeModel> chargeModels) {
                        onChargeItemsLoaded(chargeModels);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Progress is dismissed on error; on success it stays up into pay().
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                    }
                });

    }

    /**
     * 储存流水号
     */
    private void storeTradeNo(List<CardChargeModel> chargeModels) {
        // Only the first model's trade number is used.
        memberTradeNo = chargeModels.get(0).getMemberTradeNo();
        // pay() runs only when both the trade number and the amount are non-empty.
        if (!TextUtil.isEmpty(memberTradeNo) && !TextUtil.isEmpty(selectedAmount)){
            pay();
        }

    }
    /**
     * 充值请求成功，储存充值流水号
     */
    private void onChargeItemsLoaded(List<CardChargeModel> chargeModels) {
        if (chargeModels==null || chargeModels.isEmpty()) return;
        storeTradeNo(chargeModels);
    }


    /**
     * 开始支付流程
     */
    private void pay() {
        // Progress is shown again here. Only ALIPAY and WXPAY start a payment; any other value
        // does nothing.
        Progress.showProgress(mContext);
        if (selectedPayment == Payment.ALIPAY) {
            payByAlipay(selectedPayment);
        } else if (selectedPayment == Payment.WXPAY) {
            payByWechat(selectedPayment);
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(final Payment payment) {
        if (TextUtil.isEmpty(selectedAmount)){
            return;
        }
        // The amount goes both into the description and into the amount argument; for example, 200
        // gives "会员卡充值200".
        Query.aliPayNotify(memberTradeNo, UserManager.getUserId(),
                "会员卡充值",
                "会员卡充值" + selectedAmount, selectedAmount,
                "4",
                new Response.Listener<List<PayResult>>() {

                    @Override
                    public void onResponse(List<PayResult> payResults) {
                        L.e("支付成功");
                        // Only the first PayResult is handed to PayHelper, which calls
                        // onPayFinished when the payment ends.
                        payHelper.pay(payment, payResults.get(0), MemberCardChargeActivity.this);
                        Progress.dismissProgress();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("支付失败");
                        Progress.dismissProgress();
                        // On failure the commit button is enabled again so the user can retry.
                        commitButton.setEnabled(true);
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWechat(final Payment payment) {
        // Unlike the Alipay path, no amount is sent; only the user id, the trade number and the
        // same "4" argument.
        Query.wxPayNotify(UserManager.getUserId(), memberTradeNo, "4",
                new Response.Listener<List<PayResult>>() {

                    @Override
                    public void onResponse(List<PayResult> payResults) {
                        L.e("微信支付成功");
                        payHelper.pay(payment, payResults.get(0), MemberCardChargeActivity.this);
                        Progress.dismissProgress();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("微信支付失败");
                        Progress.dismissProgress();
                        commitButton.setEnabled(true);
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                    }
                });
    }

    /**
     * 显示支付失败对话框
     */
    private void showPayFailedDialog() {
        // No click listener is passed to the dialog.
        DialogUtil.showDialog(mContext, "支付失败。", "确定", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_commit:
                // The payment is read at click time and checked before the amount; each missing
                // choice shows a toast and stops.
                selectedPayment = paymentLayout.getCheckedPayment();
                if (selectedPayment == null){
                    toastShort("请选择支付方式");
                    break;
                }else if (TextUtil.isEmpty(selectedAmount)){
                    toastShort("请选择充值金额");
                    break;
                }
                startPay(selectedPayment);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_charge);

        // Initialised before startPay reads the latest user from UserPreferences.
        UserPreferences.init(this);
        initTitleBar();
        initViews();
        UMeng.event(mContext, "event_charge");
    }

    @Override
    protected void onResume() {
        super.onResume();
        payHelper = new PayHelper(this);
        // The card is re-read from the intent on every resume; startPay returns early while it is
        // null.
        memberCard = (MemberCard) getIntent().getSerializableExtra("clicked_member_card");
    }

    @Override
    public void onPayFinished(Payment payment, boolean succ, String msg) {
        Progress.dismissProgress();
        if (succ) {
            // 通知后台支付成功
            String paymentType = null;
            if (payment == Payment.ALIPAY) {
                paymentType = "1";
            } else if (payment == Payment.WXPAY) {
                paymentType = "2";
            }
            // Both callbacks ignore the outcome, and finish() runs at once without waiting for
            // this request.
            Query.notifyPayState(UserManager.getUserId(), memberTradeNo, paymentType,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

            finish();
        } else {
            // On failure a dialog and a toast with PayHelper's message are shown, and the screen
            // stays open.
            showPayFailedDialog();
            ToastUtil.showShort(mContext, msg);
        }

        // Runs in both branches, so commit is usable again after any payment result.
        commitButton.setEnabled(true);
    }

}
