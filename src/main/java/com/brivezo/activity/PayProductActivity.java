/*
 * Runs checkout for a product order passed in through the launching intent. It lists the order's
 * goods, shows the total, the coupon discount and the amount to pay, and offers member card,
 * Alipay and WeChat payment. On commit it redeems any chosen coupon on the server first, then
 * branches by payment: the member card path loads cards and hands them to MemberCardPay, while
 * Alipay and WeChat fetch a server pay result and pass it to PayHelper. Results return through
 * onPayFinished, which opens the order list and closes on success. The commit button is disabled
 * while a flow runs and re-enabled on each failure, cancel or resume.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.Coupon;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PayProductLayout;
import com.brivezo.view.PaymentLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付商品
 */
public class PayProductActivity extends BaseActivity implements View.OnClickListener, IOnPayListener,
		PaymentLayout.IPaymentLayoutListener {

	/**
	 * 支付订单信息
	 */
	public static final String PAY_PRODUCT_DATA = "pay_product_data";

	// views
	private LinearLayout productLayout;
	/**
	 * Shows how many coupons have flag "0"; tapping it opens the coupon picker unless that count
	 * was zero.
	 */
	TextView couponCountView;
	private TextView totalPriceView;
	private TextView agioView;
	private TextView couponMoneyView;
	private EditText phoneEdit; 
	PaymentLayout paymentLayout;
	Button commitButton;
	
	// data
	PayHelper payHelper;
	/**
	 * Read from the intent extra in onCreate; its totalPrice string is parsed as a double each
	 * time a price is needed.
	 */
	ProductOrder order;
	ArrayList<Coupon> coupons;
	/**
	 * Empty means no coupon is chosen; the commit handler redeems a coupon only when this is
	 * non-empty.
	 */
	private String couponNo = "";
	/**
	 * Discount from the coupon picker; it is reset to 0 together with couponNo whenever the coupon
	 * is dropped or rejected.
	 */
	private double couponMoney;
	/**
	 * Total minus couponMoney, recomputed by refreshPriceViews and sent as a string by the Alipay
	 * and member card flows.
	 */
	private double payAmount;
	/**
	 * "D" until a mobile change is answered, then "T" on success or "F" on failure; commit
	 * proceeds on "D" or "T" and is refused on "F".
	 */
	String mobileStatus = "D";
	
	private void initListeners(){
		findViewById(R.id.iv_return).setOnClickListener(this);
		
		paymentLayout.setIPaymentLayoutListener(this);
		commitButton.setOnClickListener(this);
		couponCountView.setOnClickListener(this);
	}

	/**
	 * Runs after handlePayment has shown progress, so each exit dismisses it and re-enables the
	 * commit button disabled by onClick. The "can_cancel" tag lets onStop cancel this request, and
	 * only the first model's activated cards are used.
	 */
	private void queryMemberCards(){
		Query.queryAllMemberCards(UserManager.getUserId(), "Y", "can_cancel",
				new Response.Listener<List<MemberCardModel>>() {
					
					@Override
					public void onResponse(List<MemberCardModel> response) {
						Progress.dismissProgress();
						if (response == null || response.isEmpty()) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}
						MemberCardModel cardModel = response.get(0);
						if (cardModel == null) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}
						List<MemberCard> cardList = cardModel.getActivateCardList();
						if (cardList == null || cardList.isEmpty()) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}
						payWithMemberCards(cardList);
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						commitButton.setEnabled(true);
						Progress.dismissProgress();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}
	
	/**
	 * This activity is passed as the pay listener, so results arrive in onPayFinished; the cancel
	 * listener re-enables commit when the card dialog is closed.
	 */
	private void payWithMemberCards(List<MemberCard> cardList) {
		new MemberCardPay().memberCardPay(cardList, mContext, payHelper, String.valueOf(payAmount),
						order.packageNo, 0, this, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						L.e("关闭会员卡dialog");
						commitButton.setEnabled(true);
					}
				});
	}

	private void initViews(){
		phoneEdit=(EditText) findViewById(R.id.et_payment_phone);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A change request is sent only when a stored mobile exists (not "-1"), the text
				// differs from it, and the text is 11 characters starting with "1"; typing the
				// tenth character sends nothing, the eleventh sends one. Every qualifying edit
				// sends a new request, and mobileStatus keeps whichever response arrives last.
				final String phoneNumber = s.toString();
				final String mobile = UserManager.getMobile();
				if(!"-1".equals(mobile) && !mobile.equals(phoneNumber)
						&& phoneNumber.length()==11&&phoneNumber.startsWith("1")){
					Query.changeOrderMobile(UserManager.getUserId(),
							order.packageNo,
							phoneNumber,
							new Response.Listener<Object>() {

								@Override
								public void onResponse(Object response) {
									mobileStatus = "T";
								}
					}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									mobileStatus = "F";
									toastShort(R.string.change_mobile_failed);
								}
					});
				}
			}
		});
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		couponMoneyView = (TextView) findViewById(R.id.tv_coupon_money);
		couponCountView = (TextView) findViewById(R.id.tv_coupon_count);
		agioView = (TextView) findViewById(R.id.tv_money_agio);
		
		paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
		commitButton = (Button) findViewById(R.id.btn_commit);
		productLayout = (LinearLayout) findViewById(R.id.ll_product);
	}

	/**
	 * 支付宝支付
	 */
	private void payByAlipay(final Payment payment) {
		// The first PayResult from the server is handed to PayHelper with this activity as
		// listener; on success the progress stays up until onPayFinished resolves.
		Query.aliPayNotify(
				order.packageNo,
				UserManager.getUserId(),
				"商品名称",
				"商品描述",
				String.valueOf(payAmount),
				new Response.Listener<List<PayResult>>() {

					@Override
					public void onResponse(List<PayResult> response) {
						L.e("支付成功");
						payHelper.pay(payment, response.get(0), PayProductActivity.this);
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("支付失败");
						Progress.dismissProgress();
						commitButton.setEnabled(true);
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void payByWxpay(final Payment payment) {
		// Sends the fixed code "2", the same value onPayFinished later reports for WeChat, and
		// passes the first returned PayResult to PayHelper.
		Query.wxPayNotify(UserManager.getUserId(),
				order.packageNo,
				"2",
				new Response.Listener<List<PayResult>>() {

					@Override
					public void onResponse(List<PayResult> response) {
						L.e("微信支付成功");
						payHelper.pay(payment, response.get(0), PayProductActivity.this);
					}
				},
				new Response.ErrorListener() {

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
	 * Re-enabling and dismissing progress here cover every success path, since this is called
	 * whether or not the server notification succeeded.
	 */
	void onPaySuccess() {
		ActivityCtrl.gotoSimple(mContext, MyOrderActivity.class);
		commitButton.setEnabled(true);
		Progress.dismissProgress();
		finish();
	}

	//=========================回调==========================

	/**
	 * 支付回调
	 */
	@Override
	public void onPayFinished(final Payment payment, boolean isSuccess, String errMsg) {
		// Member card success leaves type null and goes straight to onPaySuccess without notifying
		// the server.
		if (isSuccess) {
			String type = null;
			if (payment == Payment.ALIPAY) {
				type = "1";	// 支付宝支付
			} else if (payment == Payment.WXPAY) {
				type = "2"; // 微信支付
			}
			if (type != null) {
				if (type == "1") {
					// Progress is shown here only for Alipay.
					Progress.showProgress(mContext);
				}
				Query.notifyPayState(UserManager.getUserId(), order.packageNo, type,
						new Response.Listener<Object>() {
							@Override
							public void onResponse(Object response) {
								onPaySuccess();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// 即使通知服务器失败，也跳转。前台返回成功
								onPaySuccess();
							}
						});
			} else {
				onPaySuccess();
			}
		} else {
			// On failure the error text is shown in a dialog and commit is re-enabled so the user
			// can retry.
			Progress.dismissProgress();
			DialogUtil.showDialog(mContext, errMsg, "确定", null);
			commitButton.setEnabled(true);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//////////////////////////////PaymentLayout回调////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCheckedPaymentChanged(Payment oldPayment, final Payment newPayment) {
		// PaymentLayout passes the payment being chosen first and the one being left second, so
		// the button label follows the payment being chosen.
		if (oldPayment == Payment.ALIPAY) {
			// Label for the Alipay branch.
			commitButton.setText("确认支付");
		} else if (oldPayment == Payment.VIP_CARD) {
			// With a coupon chosen, this branch asks whether to give up the coupon.
			commitButton.setText("下一步");
			// Asks whether to drop the coupon; "否" checks the payment being left again and "是"
			// drops the chosen coupon.
			if(!TextUtils.isEmpty(couponNo)){
				DialogUtil.showDialog(mContext, "优惠券不能与会员卡同时使用，是否要取消优惠券选择会员卡支付？", "否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                               // 进行支付方式的切换
                            	paymentLayout.check(newPayment);
                            }
                        }, "是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing both fields and refreshing restores payAmount to the
								// full total.
								couponNo = "";
								couponMoney = 0;
								refreshPriceViews();
							}
						});
			}
		} else if (oldPayment == Payment.WXPAY) {
			commitButton.setText("确认支付");
		}
	}

	// =========================点击事件==========================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_commit:
			// Disabled first so a second tap can't start a parallel flow; each failing branch
			// below re-enables it.
			commitButton.setEnabled(false);
			if("T".equals(mobileStatus) || "D".equals(mobileStatus)){
				final Payment payment = paymentLayout.getCheckedPayment();
				
				// A payment choice is required only while the coupon doesn't cover the total.
				if (payment == null && couponMoney < Double.parseDouble(order.totalPrice)) {
					toastShort("请选择支付方式");
					commitButton.setEnabled(true);
					return;
				}
				
				// The coupon is redeemed on the server before payment starts; if redemption fails,
				// no payment is attempted.
				if(!TextUtils.isEmpty(couponNo)){
					Query.useCoupon(UserManager.getUserId(), order.packageNo,
							couponNo, new Response.Listener<Object>() {

								@Override
								public void onResponse(Object response) {
									handlePayment(payment);
								}
							}, new Response.ErrorListener() {
								
								@Override
								public void onErrorResponse(VolleyError error) {
									commitButton.setEnabled(true);
									VolleyUtil.showErrorMsg(mContext, error.getMessage());
								}
							});
				}else{
					handlePayment(payment);
				}
			}else if("F".equals(mobileStatus)){
				toastShort(R.string.input_mobile_incorrect);
				commitButton.setEnabled(true);
			}
			break;
			
		case R.id.tv_coupon_count:
			Intent intent = new Intent(mContext,CouponManagerActivity.class);
			intent.putExtra("pay_ticket_data", true);
			// Request code 123 is matched in onActivityResult together with result code 112.
			startActivityForResult(intent, 123);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_product);
		// These early returns leave the views unbound, which is why onResume checks commitButton
		// for null.
		if(getIntent()==null){
			return;
		}
		order = (ProductOrder) getIntent().getSerializableExtra(PAY_PRODUCT_DATA);
		if(order==null){
			return;
		}
		initViews();
		initListeners();
		configPaymentLayout();
		payHelper = new PayHelper(this);
		// Setting the stored mobile fires afterTextChanged, but the text equals the stored value,
		// so no change request is sent.
		phoneEdit.setText(UserManager.getMobile());
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.title_pay_order));
		// Coupons load asynchronously; refreshPriceViews runs now with couponMoney 0, so the full
		// total is shown first.
		loadCoupons();
		refreshPriceViews();
		
		productLayout.removeAllViews();
		// Adds one PayProductLayout per goods entry, in list order.
		for(int i = 0;i < order.orderGoodsList.size();i++){
			PayProductLayout payProductLayout = new PayProductLayout(
					mContext, order.orderGoodsList.get(i));
			productLayout.addView(payProductLayout);
		}
	}

	private void configPaymentLayout() {
		PayConfig payConfig = new PayConfig();
		payConfig.setAliPay(true);
		payConfig.setMembercardPay(true);
		payConfig.setWxPay(true);
		paymentLayout.configPayment(payConfig);
		// Clearing before checking makes the member card the starting choice.
		paymentLayout.clearCheckedPayment();
		paymentLayout.check(Payment.VIP_CARD);
	}
	
	private void handlePayment(Payment payment){
		Progress.showProgress(mContext);
		// Progress shown here is dismissed by the chosen flow's failure, cancel or success
		// handling.
		if(payment == Payment.VIP_CARD) {
			queryMemberCards();
		} else if(payment == Payment.ALIPAY) {
			payByAlipay(payment);
		} else if(payment==Payment.WXPAY){
			payByWxpay(payment);
		}
	}
	
	/**
	 * payAmount uses BigDecimal on each double's string form, so a total of "99.9" with
	 * couponMoney 10 gives exactly 89.9; agioView shows the plain double subtraction.
	 */
	private void refreshPriceViews(){
		totalPriceView.setText(getResources().getString(R.string.money_s,
				String.valueOf(Double.parseDouble(order.totalPrice))));
		agioView.setText(getResources().getString(R.string.money_s, String.valueOf(
				Double.parseDouble(order.totalPrice) - couponMoney)));
		payAmount = BigDecimal.valueOf(Double.parseDouble(order.totalPrice))
				.subtract(BigDecimal.valueOf(couponMoney)).doubleValue();
		// The discount line is left blank when no coupon applies.
		if (couponMoney <= 0) {
			couponMoneyView.setText("");
		}else{
			couponMoneyView.setText(getResources().getString(R.string.money_reduce,
					String.valueOf(couponMoney)));
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables commit when coming back, for example from the coupon picker or a payment
		// screen.
		if(commitButton!=null && !commitButton.isEnabled()){
			commitButton.setEnabled(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests tagged "can_cancel", which the member card query uses.
		VolleyRequestManager.getInstance().getRequestQueue().cancelAll("can_cancel");
	}
	
	private void loadCoupons(){
		Query.queryCoupons(UserManager.getUserId(),
				new Response.Listener<List<Coupon>>() {

					@Override
					public void onResponse(List<Coupon> coupons) {
						// Only coupons flagged "0" count; with none, the view is greyed and
						// disabled so the picker can't be opened.
						int count =0;
						for(int i=0;i<coupons.size();i++){
							if("0".equals(coupons.get(i).getFlag()))
								count++;
						}
						if(count==0){
							couponCountView.setBackgroundResource(R.drawable.bg_gray_btn_h80);
							couponCountView.setEnabled(false);
						}
						couponCountView.setText(getResources().getString(R.string.coupon_count, count));
					}
		}, new Response.ErrorListener() {
			// Errors are ignored, leaving the count view as laid out.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 112 for request 123 updates the coupon; other results keep the current
		// choice.
		if(requestCode ==123 && resultCode==112){
			couponMoney = data.getIntExtra("coupon_money", 0);
			couponNo = data.getStringExtra("coupon_no");
		}
		// Runs after every result: a coupon not below the total is rejected, e.g. total 30 with a
		// coupon of 30 resets both fields and shows a toast.
		if(couponMoney<Double.parseDouble(order.totalPrice)){
			refreshPriceViews();
		}else{
			couponNo ="";
			couponMoney = 0;
			toastShort(R.string.coupon_cannot_use);
		}
	}
	
}
