/*
 * Shows a pending ticket order described by the PayTicketExtra in the starting intent, lets the
 * user add recommended combos and a coupon, and pays by member card, Alipay or WeChat. onCreate
 * binds views, starts two one-second handler timers (one counts elapsed seconds, the other redraws
 * the countdown and cancels the order when it runs out), and loads combos and coupons.
 * refreshPrices recomputes the payable amount from the checked products, the ticket total and
 * couponMoney whenever any of them change. Commit runs submitOrder, which posts the combo
 * selection first and only on success reaches onPaymentConfirmed; the payment result returns in
 * onPayFinished, which ends on the order list.
 */
package com.brivezo.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.model.Coupon;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.model.PayConfig;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Product;
import com.brivezo.net.query.Query;
import com.brivezo.pay.IOnPayListener;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.pay.PayResult;
import com.brivezo.pay.Payment;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TasteDialogUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PaymentLayout;
import com.brivezo.view.RecommendComboLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面
 */
public class PayTicketActivity extends BaseActivity implements View.OnClickListener, IOnPayListener,
		RecommendComboLayout.RecommendComboLayoutCallback, PaymentLayout.IPaymentLayoutListener {
	/** 附带的支付界面信息对象 */
	public static final String PAY_TICKET_EXTRA = "pay_ticket_extra";
	/** 支付界面信息对象 */
	PayTicketExtra extra;
	/** 支付 */
	PayHelper payHelper;
	/** 是否用过优惠券支付 */
	ArrayList<Coupon> coupons;
	/** 支付剩余时间 */
	TextView expireView;
	/** 已用时间 */
	int elapsedSeconds;
	/** 影片信息 */
	private TextView movieInfoView;
	/** 影院信息 */
	private TextView hallAddressView;
	/** 场次信息 */
	private TextView ticketTimeView;
	/** 座位信息 */
	private TextView hallSeatView;
	/** 手机号码 */
	private EditText phoneEdit;
	/** 选座价格 */
	private TextView ticketMoneyView;
	/** 总价 */
	private TextView totalPriceView;
	/** 会员卡付款 */
	private TextView memberCardHintView;
	/** 优惠券金额 */
	private TextView couponMoneyView;
	/** 优惠券数量 */
	TextView couponCountView;
	/** 优惠后金额 */
	private TextView agioView;
	/** 支付方式布局 */
	PaymentLayout paymentLayout;
	/** 提交按钮 */
	Button commitButton;
	/** 推荐套餐外层布局 */
	CardView comboCard;
	/** 推荐套餐布局容器 */
	LinearLayout comboContainer;
	/** 推荐套餐 */
	List<Product> products;
	/** 口味选择 */
	int[]selectedTasteIds;
	/** 优惠券编号 */
	private String couponNo = "";
	/** 优惠券金额 */
	private int couponMoney;
	/** 应付金额 */
	private double payableMoney;
	/** 消息处理 */
	private Handler handler = new Handler() {
		// Two self-rescheduling messages: what 20 adds one to elapsedSeconds every second until
		// onDestroy removes it, and what 21 redraws the countdown from extra.expireTime -
		// elapsedSeconds. The countdown depends on message 20 ticking alongside it. Example:
		// expireTime 900 and elapsedSeconds 65 pass 835 to TimeUtil.getFormatTime.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 每秒累计已用时间
				case 20:
					elapsedSeconds++;
					sendEmptyMessageDelayed(20, 1000);
					break;
				// 每秒刷新剩余支付时间
				case 21:
					if (expireView != null) {
						// setText resets the label on each tick before the time is appended, so
						// the appended times do not pile up.
						expireView.setText(getResources().getString(R.string.pay_expire));
						String timeText = " " + TimeUtil.getFormatTime("mm:ss",
								extra.expireTime - elapsedSeconds);
						SpannableString timeString = new SpannableString(timeText);
						timeString.setSpan(new TextAppearanceSpan(mContext,
								R.style.OrangeTextStyleTitle), 0, timeText.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						expireView.append(timeString);

						// Once the remaining time is zero or below, no further 21 message is
						// posted and cancelOrder deletes the order and closes the screen.
						if (extra.expireTime - elapsedSeconds > 0) {
							Message timerMsg = Message.obtain();
							timerMsg.what = 21;
							// arg1 and obj are carried forward unchanged into the next tick.
							timerMsg.arg1 = msg.arg1;
							timerMsg.obj = msg.obj;
							sendMessageDelayed(timerMsg, 1000);
						} else {
							ToastUtil.showShort(mContext, "订单已过期,请重新下单");
							cancelOrder();
						}
					}
					break;
			}
		}
	};

	/**
	 * Uses the fields set by bindViews, so it must run after it; every click lands in onClick,
	 * which switches on the view id.
	 */
	private void bindListeners() {
		findViewById(R.id.tv_suggestion_more).setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		paymentLayout.setIPaymentLayoutListener(this);
		commitButton.setOnClickListener(this);
		couponCountView.setOnClickListener(this);
	}

	/**
	 * Builds four '|'-joined strings from the checked products' goods detail ids, counts, prices
	 * and type ids, then sends them with the joinX strings, packageNo and couponNo. On success it
	 * continues to onPaymentConfirmed with the same payment, which may be null when the coupon
	 * covers the ticket. Example: two checked products with goodsDetailIdList "a" and "b" give
	 * "a|b". With nothing checked, every string is empty.
	 */
	private void submitOrder(final Payment payment) {
		//商品ID|商品ID
		StringBuilder buyComboIdsSb = new StringBuilder();
		StringBuilder buyComboNumbersSb = new StringBuilder();
		StringBuilder buyComboPricesSb = new StringBuilder();
		StringBuilder commodityTypesTypesSb = new StringBuilder();

		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck) {
				// A checked product with no taste details opens the taste dialog for its index;
				// the loop still continues, and the check below keeps the request from being sent.
				if (TextUtils.isEmpty(products.get(i).goodsDetailIdList)) {
					showTasteDialog(null, i);
				}
				buyComboIdsSb.append(products.get(i).goodsDetailIdList);
				buyComboNumbersSb.append(products.get(i).goodsDetailCountList);
				buyComboPricesSb.append(products.get(i).goodsDetailPriceList);
				commodityTypesTypesSb.append(products.get(i).typeIdList);
				buyComboIdsSb.append("|");
				buyComboNumbersSb.append("|");
				buyComboPricesSb.append("|");
				commodityTypesTypesSb.append("|");
			}
		}

		// Each builder ends with a separator after its last entry; this drops it.
		if (buyComboIdsSb.length() > 0) {
			buyComboIdsSb.deleteCharAt(buyComboIdsSb.length() - 1);
		}

		if (buyComboNumbersSb.length() > 0) {
			buyComboNumbersSb.deleteCharAt(buyComboNumbersSb.length() - 1);
		}

		if (buyComboPricesSb.length() > 0) {
			buyComboPricesSb.deleteCharAt(buyComboPricesSb.length() - 1);
		}
		if (commodityTypesTypesSb.length()>0){
			commodityTypesTypesSb.deleteCharAt(commodityTypesTypesSb.length() - 1);
		}

		// If any checked product still lacks details, nothing is sent and the user must pick a
		// taste and commit again.
		boolean hasGoodsDetailIdList = true;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck && TextUtils.isEmpty(products.get(i).goodsDetailIdList)) {
				hasGoodsDetailIdList = false;
				break;
			}
		}

		if (hasGoodsDetailIdList)
		{
			// Stays disabled until the request fails or a later payment step fails or finishes.
			commitButton.setEnabled(false);
			Query.addProductOrder(extra.cinemaId, extra.linkId, phoneEdit.getText().toString(),
					joinCommodityIds(), joinCounts(), joinPrices(), UserManager.getUserId(),  extra.packageNo, couponNo,
					buyComboIdsSb.toString(), buyComboNumbersSb.toString(),
					buyComboPricesSb.toString(), commodityTypesTypesSb.toString(),
					new Listener<Object>() {

						@Override
						public void onResponse(Object response) {
							L.e("二次下单成功");
							onPaymentConfirmed(payment);
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							L.e("二次下单失败");
							commitButton.setEnabled(true);
							VolleyUtil.showErrorMsg(mContext, error.getMessage());
						}
					});
		}
	}

	/**
	 * Opens the taste picker for products.get(position), seeded with the last selectedTasteIds; of
	 * the callbacks, only onRecommendSelect acts. comboLayout is null when called from
	 * submitOrder, and the row view is then found from the position.
	 */
	private void showTasteDialog(final RecommendComboLayout comboLayout, final int position) {
		TasteDialogUtil tasteDialogUtil = new TasteDialogUtil();
		tasteDialogUtil.initTasteDialog(1, mContext, products.get(position), selectedTasteIds, new TasteDialogUtil.TasteDialogCallback() {
			@Override
			public void addShoppingCartProduct(int[] tasteIds, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, String tasteDescription) {
			}

			@Override
			public void buyShoppingCart(String commodityTypesList, String commodityNumbersList, String commodityPricesList, String snackBarId, String snackBarActivityDetailList, String snackBarNumberList) {
			}

			@Override
			public void onRecommendSelect(int[]tasteIds, String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, String tasteDescription) {
				selectedTasteIds = tasteIds;
				// count must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException otherwise.
				products.get(position).count = Integer.parseInt(count);
				if (comboLayout == null) {
					// The container holds rows only for checked products, in list order, so each
					// unchecked product before position shifts the row index down by one. Example:
					// position 3 with products 0 and 2 unchecked gives child 1.
					int index = position;
					for (int i = 0; i < position; i++) {
						if (!products.get(i).isCheck) {
							index--;
						}
					}
					RecommendComboLayout layout = (RecommendComboLayout) comboContainer.getChildAt(index);
					layout.refreshCount();
				} else {
					comboLayout.refreshCount();
					comboLayout.setTasteDescription(tasteDescription);
				}
				// Stored so that the check in submitOrder passes on the next commit.
				products.get(position).goodsDetailIdList = goodsDetailIdList;
				products.get(position).goodsDetailCountList = goodsDetailCountList;
				products.get(position).goodsDetailPriceList = goodsDetailPriceList;
				products.get(position).typeIdList = typeIdList;
				refreshPrices();
			}

			@Override
			public void onShoppingCartSaveChanged(int[] tasteIds, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, String tasteDescription, String timeStamp) {
			}
		});
	}

	/**
	 * The amount is payableMoney minus extra.memberCardOffset, computed in BigDecimal and passed
	 * as a string. Example: 80.0 and 5.0 give "75.0". This activity is the pay listener, so the
	 * result arrives in onPayFinished; closing the card dialog re-enables commit.
	 */
	private void payWithMemberCard(List<MemberCard>memberCards) {
		new MemberCardPay().memberCardPay(memberCards,mContext,payHelper,BigDecimal.valueOf(payableMoney).subtract(BigDecimal.valueOf(extra.memberCardOffset)).toString(),  extra.packageNo, 0,
				this, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						L.e("关闭会员卡dialog");
						commitButton.setEnabled(true);
					}
				});
	}

	/**
	 * Must run before any other method touches these fields; memberCardHintView is looked up
	 * separately in initPaymentLayout.
	 */
	private void bindViews() {
		expireView = (TextView) findViewById(R.id.tv_pay_ticket_expire);
		movieInfoView = (TextView) findViewById(R.id.tv_movie_info);
		hallAddressView = (TextView) findViewById(R.id.tv_hall_address);
		ticketTimeView = (TextView) findViewById(R.id.tv_ticket_time);
		hallSeatView = (TextView) findViewById(R.id.tv_hall_seat);
		ticketMoneyView = (TextView) findViewById(R.id.tv_ticket_money);
		phoneEdit = (EditText) findViewById(R.id.et_payment_phone);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		couponMoneyView = (TextView) findViewById(R.id.tv_coupon_money);
		couponCountView = (TextView) findViewById(R.id.tv_coupon_count);
		agioView = (TextView) findViewById(R.id.tv_money_agio);
		paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
		commitButton = (Button) findViewById(R.id.btn_commit);
		comboCard = (CardView) findViewById(R.id.cv_pay_ticket);
		comboContainer = (LinearLayout) findViewById(R.id.ll_recommend_combo);
	}

	/**
	 * Shows progress and dispatches on the chosen method; each path that fails or stops early
	 * dismisses progress and re-enables commit.
	 */
	private void onPaymentConfirmed(final Payment payment) {

		Progress.showProgress(mContext);
		//会员卡支付
		if (payment == Payment.VIP_CARD) {
			queryMemberCardsAndPay();
		}//支付宝支付
		else if (payment == Payment.ALIPAY) {
			// When nothing is left to pay, Alipay is still queried but with a null Payment handed
			// on to payHelper.
			payWithAlipay(payableMoney <= 0 ? null : payment);
		}//微信支付
		else if (payment == Payment.WXPAY) {
			payWithWechat(payment);
		} else if (payableMoney <= 0) {
			// No way of paying is chosen and the coupon covers everything, so the server has
			// settled the order.
			finishOrder();
		} else {
			// No method is chosen and money is still owed, so the flow stops here and the user can
			// commit again.
			Progress.dismissProgress();
			commitButton.setEnabled(true);
			toastShort("请选择支付方式");
		}
	}

	/**
	 * Enables all three methods and preselects member card. memberCardHintView is found inside
	 * paymentLayout's own views; onCreate fills it later.
	 */
	private void initPaymentLayout() {
		PayConfig config = new PayConfig();
		config.setAliPay(true);
		config.setMembercardPay(true);
		config.setWxPay(true);

		paymentLayout.configPayment(config);
		paymentLayout.clearCheckedPayment();
		paymentLayout.check(Payment.VIP_CARD);

		memberCardHintView = (TextView) paymentLayout.findViewById(R.id.tv_payment);
	}

	/**
	 * Sends packageNo, the user, fixed name and description texts, and the payable amount
	 * formatted by TextUtil.doubleTrans. The first PayResult in the response is handed to
	 * payHelper.pay, so the response must hold at least one.
	 */
	private void payWithAlipay(final Payment payment) {
		Query.aliPayNotify(extra.packageNo,  UserManager.getUserId(), "商品名称", "商品描述",
				TextUtil.doubleTrans(payableMoney), new Listener<List<PayResult>>() {
					@Override
					public void onResponse(List<PayResult> response) {
						L.e("支付成功");
						payHelper.pay(payment, response.get(0), PayTicketActivity.this);
					}
				}, new ErrorListener() {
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
	 * Shown total = checked combos + ticket total; payable = that total minus couponMoney, not
	 * clamped at zero. Example: combos 29.7, totalMoney 70, couponMoney 10 show 99.7 and leave
	 * payable 89.7. Each checked originalPrice must parse as a double.
	 */
	private void refreshPrices() {
		BigDecimal money = BigDecimal.ZERO;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck) {
				// Summed as decimals, so fractions are kept exactly. For example, count 3 at "9.9"
				// adds 29.7.
				money = money.add(BigDecimal.valueOf(Double.parseDouble(products.get(i).originalPrice))
						.multiply(BigDecimal.valueOf(products.get(i).count)));
			}
		}
		totalPriceView.setText(getResources().getString(R.string.money_s,
				TextUtil.doubleTrans(money.add(BigDecimal.valueOf(extra.totalMoney)).doubleValue())));
		payableMoney = money.add(BigDecimal.valueOf(extra.totalMoney - couponMoney)).doubleValue();
		agioView.setText(getResources().getString(R.string.money_s, TextUtil.doubleTrans(payableMoney)));
		// With no coupon applied, the reduction line is blank.
		if (couponMoney <= 0) {
			couponMoneyView.setText("");
		} else {
			couponMoneyView.setText(getResources().getString(R.string.money_reduce, String.valueOf(couponMoney)));
		}
	}

	/**
	 * Passes only the user, packageNo and a fixed "2", with no amount; the first PayResult is
	 * handed to payHelper.pay.
	 */
	private void payWithWechat(final Payment payment) {
		Query.wxPayNotify( UserManager.getUserId(), extra.packageNo, "2",
				new Listener<List<PayResult>>() {
					@Override
					public void onResponse(List<PayResult> response) {
						L.e("微信支付成功");
						payHelper.pay(payment, response.get(0), PayTicketActivity.this);
					}
				}, new ErrorListener() {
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
	 * '|'-joined originalPrice of the checked products. joinCounts and joinCommodityIds filter and
	 * order the same way, so the n-th entry of each string refers to the same product. Example:
	 * "9.9" and "12" give "9.9|12"; with nothing checked the result is "".
	 */
	private String joinPrices(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck) {
				sb.append(products.get(i).originalPrice);
				sb.append("|");
			}
		}
		if (sb.length()>1){
			return sb.toString().substring(0,sb.toString().length()-1);
		} else {
			return "";
		}
	}
	/**
	 * '|'-joined counts of the checked products, e.g. "1|3", or "" when none is checked.
	 */
	private String joinCounts(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck) {
				sb.append(products.get(i).count);
				sb.append("|");
			}
		}
		if (sb.length()>1){
			return sb.toString().substring(0,sb.toString().length()-1);
		} else {
			return "";
		}
	}

	/**
	 * '|'-joined commodityId of the checked products, or "" when none is checked.
	 */
	private String joinCommodityIds(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isCheck) {
				sb.append(products.get(i).commodityId);
				sb.append("|");
			}
		}
		if (sb.length()>1){
			return sb.toString().substring(0,sb.toString().length()-1);
		} else {
			return "";
		}
	}

	/**
	 * Uses only the first model's activated card list. A null or empty result, a null first model
	 * and an empty card list each end the same way: a toast, and commit is enabled again.
	 */
	private void queryMemberCardsAndPay() {
		Query.queryAllMemberCards( UserManager.getUserId(), "Y",
				new Listener<List<MemberCardModel>>() {
					@Override
					public void onResponse(List<MemberCardModel> model) {
						Progress.dismissProgress();

						if (model == null || model.isEmpty()) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}
						MemberCardModel cards = model.get(0);
						if (cards == null) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}
						List<MemberCard> walletCards = cards.getActivateCardList();
						if (walletCards == null || walletCards.isEmpty()) {
							ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.payment_no_member_card));
							commitButton.setEnabled(true);
							return;
						}

						payWithMemberCard(walletCards);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Progress.dismissProgress();
						commitButton.setEnabled(true);
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}

	/**
	 * Opens the order list and finishes, so Back does not return to this paid order.
	 */
	private void finishOrder() {
		ActivityCtrl.gotoSimple(mContext, MyOrderActivity.class);
		commitButton.setEnabled(true);
		Progress.dismissProgress();
		finish();
	}

	/**
	 * Deletes the order by packageNo and closes the screen whether the delete succeeds or fails.
	 * Called when the countdown expires and when the user confirms leaving.
	 */
	private void cancelOrder() {
		Query.deleteOrder(extra.packageNo,
				new Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						Progress.dismissProgress();
						finish();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Progress.dismissProgress();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
						finish();
					}
				});
	}

	/**
	 * On a non-empty result, replaces products with it, resets every count to 1, and builds a row
	 * for the first product only. onCreate sets products to an empty list after starting this
	 * request, but Volley delivers the response on the main thread after onCreate returns, so this
	 * list replaces it. An empty result or an error hides the card.
	 */
	private void loadRecommendCombos() {
		Query.queryRecommendCombos( extra.cinemaId, extra.linkId,
				new Listener<List<Product>>() {
					@Override
					public void onResponse(List<Product> recommends) {
						if (recommends != null && recommends.size() > 0) {
							comboCard.setVisibility(View.VISIBLE);
							products = recommends;
							for (Product product : products) {
								product.count = 1;
							}
							comboContainer.removeAllViews();
							final RecommendComboLayout layout0 = new RecommendComboLayout(mContext, products.get(0), 0);
							layout0.setRecommendComboLayoutCallback(PayTicketActivity.this);
							comboContainer.addView(layout0);

							layout0.findViewById(R.id.tv_change_taste).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Index 0 matches the only row built above.
									showTasteDialog(layout0, 0);
								}
							});
						} else {
							comboCard.setVisibility(View.GONE);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						comboCard.setVisibility(View.GONE);
						L.e(error.getMessage());
					}
				});
	}

	/**
	 * Counts coupons whose flag is "0" as available; with none, the coupon button is greyed and
	 * disabled so the coupon screen cannot open. Errors leave the button as it was.
	 */
	private void loadCoupons() {
		Query.queryCoupons(UserManager.getUserId(),
				new Listener<List<Coupon>>() {
					@Override
					public void onResponse(List<Coupon> response) {
						int availCoupons = 0;
						for (int i = 0; i < response.size(); i++) {
							if ("0".equals(response.get(i).getFlag())) {
								availCoupons++;
							}
						}
						if (availCoupons == 0) {
							couponCountView.setBackgroundResource(R.drawable.bg_gray_btn_h80);
							couponCountView.setEnabled(false);
						}
						couponCountView.setText(getResources().getString(R.string.coupon_count, availCoupons));
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 优惠券加载失败不提示
					}
				});
	}

	/**
	 * Both child screens use request code 123 and are told apart by result code:
	 * RESULT_COMBO_SELECTED replaces products and rebuilds one row per checked product, while 112
	 * carries the coupon. Prices are refreshed after any result. onCreate also calls this directly
	 * with its starting intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 推荐套餐选择返回
		if (requestCode == 123 && resultCode == RecommendComboActivity.RESULT_COMBO_SELECTED) {
			products = (List<Product>) data.getSerializableExtra("recommend_combo_extra");
			comboContainer.removeAllViews();
			for (int i = 0; i < products.size(); i++) {
				if (products.get(i).isCheck) {
					// The listener keeps the product's index in products, not the row's position
					// in the container.
					final int index = i;
					final RecommendComboLayout layout = new RecommendComboLayout(mContext, products.get(i), i);
					layout.setRecommendComboLayoutCallback(this);
					comboContainer.addView(layout);

					layout.findViewById(R.id.tv_change_taste).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showTasteDialog(layout, index);
						}
					});
				}
			}
		}
		// 优惠券选择返回
		if (requestCode == 123 && resultCode == 112) {
			// Falls back to 0 when the extra is missing.
			couponMoney = data.getIntExtra("coupon_money", 0);
			couponNo = data.getStringExtra("coupon_no");
		}
		refreshPrices();
	}

	@Override
	public void onAdd(int position) {
		products.get(position).count++;
		refreshPrices();
	}

	@Override
	protected boolean onBackButtonPressed() {
		DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				cancelOrder();
			}
		}, "取消", null);
		return true;
	}

	@Override
	public void onCheck(int position) {
		products.get(position).isCheck = !products.get(position).isCheck;
		if (!products.get(position).isCheck) {
			int n = 0;
			for (int i = 0; i < position; i++) {
				if (products.get(i).isCheck) {
					n++;
				}
			}
			comboContainer.removeViewAt(n);
		}
		refreshPrices();
	}

	@Override
	public void onCheckedPaymentChanged(Payment p, final Payment prevPayment) {
		if (p == Payment.ALIPAY) {
			commitButton.setText("确认支付");
		} else if (p == Payment.VIP_CARD) {
			commitButton.setText("下一步");
			if (!CollectionUtil.isEmpty(coupons) || couponMoney > 0) {
				DialogUtil.showDialog(mContext, "优惠券不能与会员卡同时使用，是否要取消优惠券选择会员卡支付？",
						"否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								paymentLayout.check(prevPayment);
							}
						}, "是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (coupons != null) {
									coupons.clear();
								}
								couponMoney = 0;
								couponNo = "";
								refreshPrices();
							}
						});
			}
		} else if (p == Payment.WXPAY) {
			commitButton.setText("确认支付");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				onBackButtonPressed();
				break;
			case R.id.btn_commit:
				Payment payment = paymentLayout.getCheckedPayment();
				if (payment == null && couponMoney < extra.totalMoney) {
					toastShort("请选择支付方式");
					return;
				}
				submitOrder(payment);
				break;
			case R.id.tv_coupon_count:
				Intent intent = new Intent(mContext, CouponManagerActivity.class);
				intent.putExtra("pay_ticket_data", true);
				this.startActivityForResult(intent, 123);
				break;
			case R.id.tv_suggestion_more:
				Intent comboIntent = new Intent(mContext, RecommendComboActivity.class);
				// The cast requires the list and its Product elements to be serializable.
				comboIntent.putExtra("recommend_combo_extra", (Serializable) products);
				this.startActivityForResult(comboIntent, 123);
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_ticket);

		extra = (PayTicketExtra) getIntent().getSerializableExtra(PAY_TICKET_EXTRA);

		bindViews();
		bindListeners();
		initPaymentLayout();

		payHelper = new PayHelper(this);

		movieInfoView.setText(extra.movieName + " " + extra.movieExtraInfo);
		hallAddressView.setText(extra.cinemaName + " " + extra.hallName);
		ticketTimeView.setText(extra.showTime);
		hallSeatView.setText(extra.seats);
		ticketMoneyView.setText(String.valueOf(extra.totalMoney));
		phoneEdit.setText(UserManager.getMobile());

		handler.sendEmptyMessage(20);
		handler.sendEmptyMessage(21);

		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.title_pay_order));

		// The combo screen opened after choosing seats passes the combos chosen there; only
		// without them are the recommended combos loaded.
		if (!getIntent().hasExtra("recommend_combo_extra")) {
			loadRecommendCombos();
		}
		loadCoupons();

		// An empty list lets refreshPrices and the join helpers run before any combos arrive.
		products = new ArrayList<Product>();
		refreshPrices();
		if (getIntent().hasExtra("recommend_combo_extra")) {
			// Shown and priced as the combo screen's result is.
			comboCard.setVisibility(View.VISIBLE);
			// Reuses the combo-result branch with the starting intent; that call also refreshes
			// prices.
			onActivityResult(123, RecommendComboActivity.RESULT_COMBO_SELECTED, getIntent());
		}

		SpannableString hint = new SpannableString("使用会员卡支付");
		hint.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0,
				hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		memberCardHintView.setText(hint);

		// The offset is shown cast to int, so 5.5 shows as 5.
		if (extra.memberCardOffset != 0) {
			String offset = getResources().getString(R.string.member_card_offset) + (int) extra.memberCardOffset;
			SpannableString offsetString = new SpannableString(offset);
			offsetString.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0,
					offset.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			memberCardHintView.append(offsetString);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(20);
		handler.removeMessages(21);
		handler = null;
	}

	@Override
	public void onPayFinished(final Payment payment, boolean isPaySuccess, String error) {
		//微信与支付宝需与后端交互
		final String notifyState;

		if (isPaySuccess) {
			if (payment == Payment.ALIPAY) {
				notifyState = "1";
			} else if (payment == Payment.WXPAY) {
				notifyState = "2";
			} else {
				notifyState = null;
			}

			if (notifyState != null) {
				// Only the Alipay path shows progress again while the report is sent.
				if (notifyState == "1") {
					Progress.showProgress(mContext);
				}
				Query.notifyPayState( UserManager.getUserId(), extra.packageNo, notifyState,
						new Listener<Object>() {
							@Override
							public void onResponse(Object response) {
								finishOrder();
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								finishOrder();
							}
						});
			} else {
				finishOrder();
			}
		} else {
			Progress.dismissProgress();
			DialogUtil.showDialog(mContext, error, "确定", null);
			commitButton.setEnabled(true);
		}
	}

	@Override
	public void onReduce(int position) {
		products.get(position).count--;
		refreshPrices();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Commit is enabled again each time the screen returns to the front, for example after
		// leaving a payment screen.
		commitButton.setEnabled(true);
	}
}
