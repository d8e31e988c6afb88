/*
 * Shows one order passed in by intent extra, in a paid or an unpaid layout, and lets the user pay,
 * cancel, call the service line or open a map of the cinema. onCreate reads the order and its paid
 * flag, picks the layout and wires the views. onResume then rebuilds the detail list through
 * refreshOrderDetail, which fills the summary fields through showMovieOrder or showProductOrder
 * and loads the cinema address asynchronously. For unpaid orders a Handler counts the remaining
 * pay time down once per second. Paying opens the payment screen with request code 600, and a
 * successful result closes this screen with RESULT_OK.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.EncodeHintType;
import com.brivezo.ActivityCtrl;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.zxing.ZXing;
import com.brivezo.model.Cinema;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.model.MyOrder;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.view.MovieOrderDetailLayout;
import com.brivezo.view.ProductOrderDetailLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.Hashtable;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 付款按钮 */
	private Button payButton;
	private TextView phoneText, orderNumText, sumText, cinemaNameText, cinemaAddressText;
	private ImageView cinemaDialImage, cinemaMapImage;
	private MyOrder order;
	private ProductOrderItem productOrderItem;
	private MovieOrderItem movieOrderItem;
	private Cinema cinema;
	private String orderType;
	private LinearLayout detailContainer;
	Resources resources;
	private String packageNo;
	TextView confirmButton;
	/** 需要支付的剩余毫秒数 */
	Long expireTime;
	TextView payExpireText;
	private String salePrice;

	/** 是否已支付 */
	private boolean isPaid;
	/**
	 * Message 21 draws the remaining time, subtracts 1000 from expireTime and posts itself again
	 * one second later. Once expireTime is zero or below it shows "00：00" and stops posting. For
	 * example, 2500 shows 2500 ms formatted, then 1500, then 500; at -500 it shows "00：00" and the
	 * countdown ends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				if (payExpireText != null) {
					if (expireTime <= 0) {
						payExpireText.setText(TextUtil.getSpannable(resources.getString(R.string.myorder_left_time, "00：00"), 5,
								resources));
					} else {
						payExpireText.setText(TextUtil.getSpannable(
								resources.getString(R.string.myorder_left_time, TimeUtil.getFormatTime(expireTime)), 5,
								resources));
						if (expireTime > 0) {
							expireTime -= 1000;
							sendEmptyMessageDelayed(21, 1000);
						}
						super.handleMessage(msg);
					}
				}
				return;
			default:
				super.handleMessage(msg);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();

		Intent data = getIntent();
		// When the order extra is missing, no content view is set and every later view field stays
		// null.
		if (data != null && (order = (MyOrder) data.getSerializableExtra("my_order_data")) != null) {
			// A status flag of "1" marks the order as paid, which chooses both the layout and most
			// branches below.
			isPaid = "1".equals(order.getStatusFlag());
			if (!isPaid) {
				// Remaining pay time in milliseconds; it defaults to 0, so a missing extra makes
				// the countdown show "00：00" at once.
				expireTime = data.getLongExtra("expire_time", 0l);
			} else {
				orderType = data.getStringExtra("my_order_type");
				// A paid order without a type returns before any layout is set; onResume then
				// skips the refresh because orderType is empty.
				if (TextUtil.isEmpty(orderType)) {
					return;
				}
			}
			// Only the unpaid layout is expected to hold the pay button and countdown text, which
			// is why findViews looks them up only when the order is unpaid.
			setContentView(isPaid ? R.layout.activity_payed_order_detail : R.layout.activity_not_payed_order_detail);
			initTitleBar();
			findViews();
			bindClickListeners();
		}

	}

	private void initTitleBar() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(resources.getString(R.string.title_order_detail));
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		// Paid orders get empty text here; the listener is still attached, but cancelOrder does
		// nothing for a paid order.
		confirmButton.setText(isPaid ? "" : resources.getString(R.string.order_cancel));
		confirmButton.setOnClickListener(this);
	}

	/** 初始化views */
	private void findViews() {
		detailContainer = (LinearLayout) findViewById(R.id.detail_cotainer);

		phoneText = (TextView) findViewById(R.id.tv_order_detail_dial);
		orderNumText = (TextView) findViewById(R.id.tv_order_detail_num);
		sumText = (TextView) findViewById(R.id.tv_order_detail_sum);
		cinemaNameText = (TextView) findViewById(R.id.tv_order_detail_cinema_name);
		cinemaAddressText = (TextView) findViewById(R.id.tv_order_detail_cinema_address);
		cinemaDialImage = (ImageView) findViewById(R.id.iv_order_detail_cinema_dial);
		cinemaMapImage = (ImageView) findViewById(R.id.iv_order_detail_cinema_map);

		if (!isPaid) {
			payButton = (Button) findViewById(R.id.btn_pay);
			payExpireText = (TextView) findViewById(R.id.tv_pay_ticket_expire);
			// The first countdown tick is sent only after payExpireText is assigned, because the
			// handler skips drawing when that field is null.
			handler.sendEmptyMessage(21);
		}
	}

	/** 各种绑定事件监听器 */
	private void bindClickListeners() {
		cinemaDialImage.setOnClickListener(this);
		cinemaMapImage.setOnClickListener(this);
		if (!isPaid) {
			findViewById(R.id.btn_pay).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// restore the confirm button to clickable
		if (confirmButton != null && !confirmButton.isClickable()) {
			confirmButton.setClickable(true);
		}
		// restore the pay button to clickable
		if (payButton != null && !payButton.isClickable()) {
			payButton.setClickable(true);
		}
		// The refresh runs on every resume, including the first, but only under the same
		// conditions onCreate needed to finish its setup.
		if (order != null && (!isPaid || !TextUtil.isEmpty(orderType))) {
			refreshOrderDetail();
		}
	}

	@Override
	public void finish() {
		// restore the confirm button to clickable
		if (confirmButton != null && !confirmButton.isClickable()) {
			confirmButton.setClickable(true);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the self-reposting countdown stops once the activity is gone.
		handler.removeMessages(21);
		super.onDestroy();
	}

	/** 刷新订单详情 */
	private void refreshOrderDetail() {
		List<MovieOrderItem> movieOrderList = order.getOrderList();
		List<ProductOrderItem> productOrderList = order.getOrderGoodsList();
		packageNo = order.getPackageNo();
		// 判断是否已经支付
		if (isPaid) {
			if (detailContainer != null) {
				// Clearing first keeps repeated onResume calls from stacking duplicate rows.
				detailContainer.removeAllViewsInLayout();
			}
			// orderType must be "movie" or "product" here; any other value leaves the container
			// empty.
			if (movieOrderList != null && !movieOrderList.isEmpty() && orderType.equals("movie")) {
				// 添加电影订单详情信息
				detailContainer.addView(new MovieOrderDetailLayout(mContext, packageNo, movieOrderList, isPaid), 0);
				showMovieOrder(movieOrderList.get(0));
			} else if (productOrderList != null && !productOrderList.isEmpty() && orderType.equals("product")) {
				// Each product view and its barcode view are inserted at index 0, so later items
				// appear above earlier ones, and each barcode sits above its own product row.
				for (int i = 0; i < productOrderList.size(); i++) {
					productOrderItem = productOrderList.get(i);
					// 添加电商订单详情信息
					detailContainer.addView(new ProductOrderDetailLayout(mContext, productOrderItem, isPaid), 0);

					// 添加一维码
					View simpleCode = View.inflate(mContext, R.layout.layout_one_dimensional_code, null);
					TextView simpleCodeText = (TextView) simpleCode.findViewById(R.id.tv_one_dimensional_code);
					ImageView simpleCodeImage = (ImageView) simpleCode.findViewById(R.id.iv_one_dimensional_code);
					String validCode = productOrderItem.getHoldNo();
					if (!TextUtils.isEmpty(validCode)) {
						// 每4位插入一个空格
						StringBuilder holdNo = new StringBuilder();
						// Splits the code into at most five groups of four characters, each
						// followed by a space. For "1234567890": j=0 gives "1234 ", j=1 gives
						// "5678 ", and at j=2 12 > 10, so the tail "90" is appended, giving "1234
						// 5678 90". Characters past the twentieth are left out of the text.
						for (int j = 0; j < 5; j++) {
							if (j * 4 + 4 > productOrderItem.getHoldNo().length()) {
								holdNo.append(productOrderItem.getHoldNo().substring(j * 4, validCode.length()));
								break;
							}
							holdNo.append(validCode.substring(j * 4, j * 4 + 4));
							holdNo.append(" ");
						}
						String oneDimencodeHint = getResources().getString(R.string.myorder_product_validcode,
								holdNo);
						simpleCodeText.setText(oneDimencodeHint);
						// The barcode encodes the full unspaced code at 256 by 63 dp;
						// createBarcode converts these sizes to pixels.
						simpleCodeImage.setImageBitmap(createBarcode(validCode, 256, 63));
						detailContainer.addView(simpleCode, 0);
					}
				}
				showProductOrder(productOrderList);
			}
		} else {
			// 未付款
			if (detailContainer != null) {
				detailContainer.removeAllViewsInLayout();
			}
			if (movieOrderList != null && !movieOrderList.isEmpty()) {
				// 添加电影订单详情信息
				detailContainer.addView(new MovieOrderDetailLayout(mContext, packageNo, movieOrderList, isPaid), 0);
				showMovieOrder(movieOrderList.get(0));
			}

			// The index is taken once before the loop, so every product row goes after the movie
			// row. Each new row pushes the earlier ones down, so the products end up in reverse
			// order.
			int lastPosition = detailContainer.getChildCount();
			if (productOrderList != null && !productOrderList.isEmpty()) {
				for (int i = 0; i < productOrderList.size(); i++) {
					productOrderItem = productOrderList.get(i);
					// 添加电商订单详情信息
					detailContainer.addView(new ProductOrderDetailLayout(mContext, productOrderItem, isPaid),
							lastPosition);
				}
				showProductOrder(productOrderList);
			}
		}
	}

	/** 显示电影订单详情 */
	private void showMovieOrder(MovieOrderItem order) {
		// Stored so that payOrder can compute the member discount from this item later.
		movieOrderItem = order;
		if (order != null) {
			phoneText.setText(order.getPhoneNo());
			orderNumText.setText(packageNo);
			// A paid order shows the item's total price; an unpaid order shows the order's real
			// price.
			sumText.setText(isPaid ? order.getTotalPrice() : this.order.getRealPrice());
			cinemaNameText.setText(order.getCinemaName());
			loadCinemaInfo(order.getCinemaId(), order.getLinkId());
		}
	}

	/** 电商订单详情 */
	private void showProductOrder(List<ProductOrderItem> orderGoodss) {
		productOrderItem = orderGoodss.get(0);
		if (productOrderItem != null) {
			phoneText.setText(productOrderItem.getPhoneUserName());
			orderNumText.setText(packageNo);

			// Only paid orders add up the item totals; for unpaid orders the sum stays 0 and the
			// order's real price is shown instead.
			double sumPrice = 0;
			if (isPaid) {
				for (ProductOrderItem item : orderGoodss) {
					sumPrice += Double.parseDouble(item.getTotal());
				}
			}
			String productorTotalPrice = String.valueOf(sumPrice);
			// Drops a trailing ".0" so that 30.0 shows as "30"; 30.5 stays as it is.
			if (sumPrice > 0 && productorTotalPrice.endsWith(".0")) {
				productorTotalPrice = productorTotalPrice.substring(0, productorTotalPrice.lastIndexOf("."));
			}
			// 拿实付金额
			sumText.setText(resources.getString(R.string.total_price, !isPaid ? order.getRealPrice()
					: productorTotalPrice));

			cinemaNameText.setText(productOrderItem.getCinemaName());
			loadCinemaInfo(productOrderItem.getCinemaId(), productOrderItem.getLinkId());
		}
	}

	/** 加载影院信息 */
	private void loadCinemaInfo(String cinemaid, String linkId) {
		// Runs asynchronously; the address and the map target exist only after showCinemaInfo
		// runs.
		Query.queryCinemaInfo(cinemaid, linkId, new Response.Listener<List<Cinema>>() {
			@Override
			public void onResponse(List<Cinema> response) {
				showCinemaInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});

	}

	/** 显示影院信息 */
	private void showCinemaInfo(List<Cinema> cinemas) {
		// Uses only the first cinema returned; a null entry keeps any cinema loaded before.
		Cinema c = cinemas.get(0);
		if (c != null) {
			cinema = c;
		}
		cinemaAddressText.setText(cinema.address);
	}

	/** 跳转到地图 */
	private void openCinemaMap() {
		// The map does nothing until the cinema info request has returned.
		if (cinema == null) {
			return;
		}
		ActivityCtrl.gotoCinemaMap(mContext, cinema);
	}

	/** 拨打客服热线 */
	private void callCinema() {
		UMeng.event(mContext, "event_call_cinema");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes every non-digit character, such as spaces and hyphens, from the app-wide
				// service number before dialing. This is the service line, not a number taken from
				// the cinema.
				String phone = MovieApp.sServiceTel.replaceAll("\\D", "");
				ActivityController.awakenDialApplication(mContext, phone);
			}
		};

		DialogUtil.showDialog(mContext, "拨打客服热线吗？", "确定", listener, "取消", null);
	}

	// 取消订单
	private void cancelOrder() {
		if (!isPaid) {
			// 当用户点击取消时，按钮必须不可用
			confirmButton.setClickable(false);
			// With no package number, no request is sent and the button stays unclickable until
			// onResume or finish restores it.
			if (!TextUtil.isEmpty(packageNo)) {
				Progress.showProgress(mContext);
				Query.deleteOrder(packageNo, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						confirmButton.setClickable(true);
						Progress.dismissProgress();
						toastShort(resources.getString(R.string.myorder_cancel_success));
						// RESULT_CANCELED is how the caller learns that the order was deleted.
						setResult(RESULT_CANCELED);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						confirmButton.setClickable(true);
						Progress.dismissProgress();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
			}
		}
	}

	// 支付订单
	private void payOrder() {
		String realPrice = order.getRealPrice();
		if (!TextUtil.isEmpty(packageNo) && !TextUtil.isEmpty(realPrice)) {
			// 点击支付后按钮不可用
			payButton.setClickable(false);
			double saleValue = 0;
			salePrice = "";
			if (movieOrderItem != null) {
				String totalVipPrice = movieOrderItem.getTotalVipPrice();
				String totalPrice = movieOrderItem.getTotalPrice();
				if (!TextUtil.isEmpty(totalVipPrice) && !TextUtil.isEmpty(totalPrice)) {
					// The discount is the item's total price minus its member price, and it is
					// subtracted from the real price. Total "60", member "50" and real "55" give
					// saleValue 10, salePrice "10.0" and realPrice "45.0". Without a movie item,
					// or with equal prices, salePrice stays empty and the real price passes
					// through unchanged.
					saleValue = Double.parseDouble(totalPrice) - Double.parseDouble(totalVipPrice);
				}
				// 有折扣
				if (saleValue != 0) {
					double resultRealPrice = Double.parseDouble(realPrice) - saleValue;
					salePrice = String.valueOf(saleValue);
					realPrice = String.valueOf(resultRealPrice);
				}
			}
			Intent intent = new Intent(mContext, OrderPaymentActivity.class);
			intent.putExtra("package_no", packageNo);
			intent.putExtra("sale_price", salePrice);
			intent.putExtra("total_money", realPrice);
			startActivityForResult(intent, 600);
		}
	}

	/** 生成条形码 */
	private Bitmap createBarcode(String contents, int width, int height) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 sets the character set used for the content, and the margin of 1 keeps a narrow
		// quiet zone around the bars.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		return ZXing.createOneDCode(contents, ResourceUtil.dp2px(mContext, width), ResourceUtil.dp2px(mContext, height),
				hints);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from payment request 600 is passed on to the caller; any other
		// result leaves this screen open.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 600:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_return:
			finish();
			break;
		// 支付订单
		case R.id.btn_pay:
			payOrder();
			break;
		// The title bar's confirm view acts as the cancel-order button.
		case R.id.tv_confirm:
			cancelOrder();
			break;
		// 跳至地图
		case R.id.iv_order_detail_cinema_map:
			openCinemaMap();
			break;
		// 拨打电话
		case R.id.iv_order_detail_cinema_dial:
			callCinema();
			break;
		default:
			break;
		}
	}
}
