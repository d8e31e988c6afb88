/*
 * Shows one order card in a list: its status, its movie and product lines and, for unpaid orders,
 * a pay bar with the total and a countdown that updates each second. A tap on the pay button
 * builds a payment Intent and a tap elsewhere builds a detail Intent. Both are handed to
 * OnOrderClickedListener. The MyOrder constructor goes through initOrder, which runs findViews,
 * showStatus and setupClicks. The VirtualOrderItem constructor only sets the status text, so it
 * has no countdown, no item lines and no order for the detail click.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.activity.OrderDetailActivity;
import com.brivezo.activity.OrderPaymentActivity;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.model.MyOrder;
import com.brivezo.model.VirtualOrderItem;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.beldaza.movie.R;

import java.util.List;

public class MyOrderLayout extends FrameLayout implements View.OnClickListener {

	public interface OnOrderClickedListener {

		void onPaymentClicked(Intent intent);

		void onDetailClicked(Intent intent);
	}

	public interface OnTimeOverListener {

		void onTimeOver();
	}
	private OnTimeOverListener timeOverListener;
	TextView timeView;
	/**
	 * Remaining time in milliseconds. The handler lowers it by 1000 each second and showDetail
	 * passes it on.
	 */
	Long expireTime;
	Resources resources;
	private Context context;
	private OnOrderClickedListener listener;
	
	private MyOrder order;
	private String orderType;
	private List<MovieOrderItem> movieItems;
	private List<ProductOrderItem> productItems;
	private TextView totalPriceView;
	private TextView cinemaNameView;
	private TextView statusView;
	private ViewStub payStub;
	private Button payButton;
	private Intent intent;
	private String packageNo;
	private String realPrice;
	private RelativeLayout payLayout;
	private String salePrice;

	public MyOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews();
	}

	public MyOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		findViews();
	}

	/**
	 * An empty status flag returns before inflation, leaving an empty card with no click handling.
	 */
	public MyOrderLayout(Context context, MyOrder order, String orderType, OnOrderClickedListener listener) {
		super(context);
		this.context = context;
		this.order = order;
		this.orderType = orderType;
		this.listener = listener;
		if(TextUtil.isEmpty(order.getStatusFlag())){
			return;
		}
		inflate(this.context, R.layout.layout_orders_not_payed, this);
		initOrder();
	}
	
	public MyOrderLayout(Context context, VirtualOrderItem item, String orderType, OnOrderClickedListener listener, OnTimeOverListener timeOverListener) {
		super(context);
		this.context = context;
		this.orderType = orderType;
		this.listener = listener;
		this.timeOverListener = timeOverListener;
		inflate(this.context, R.layout.layout_orders_not_payed, this);
		resources = context.getResources();
		findViews();
		statusView.setText(resources.getString("1".equals(item.getStatus()) ? R.string.myorder_status_1 : R.string.myorder_status_2));
		setupClicks();
	}

	private void initOrder() {
		if(order == null){
			return;
		}
		
		resources = context.getResources();
		findViews();
		showStatus();
		setupClicks();
	}

	/**
	 * Adds a row for each product. The cinema name comes from the first product only if no earlier
	 * call has set it, so in an "all" order the movie line keeps priority.
	 */
	private void addProductItems(List<ProductOrderItem> items) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_item_container);
		int count = items.size();
		ProductOrderItem item0 = null;
		for (int i = 0; i < count; ++i) {
			ProductOrderItem po = items.get(i);
			if(item0 == null){
				item0 = po;
			}
			container.addView(new ProductOrderItemLayout(this.context, po));
		}
		if (TextUtil.isEmpty(cinemaNameView.getText().toString()) && item0 != null) {
			cinemaNameView.setText(item0.getCinemaName());
		}
	}

	/**
	 * payLayout exists only after showStatus has inflated the pay stub for an unpaid order. Only
	 * then does the pay button get this listener.
	 */
	private void setupClicks() {
		setClickable(true);
		setOnClickListener(this);
		
		if(payLayout != null){
			findViewById(R.id.btn_my_order_pay).setOnClickListener(this);
		}
	}
	
	private void addMovieItems(List<MovieOrderItem> items) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_item_container);
		int count = items.size();
		MovieOrderItem item0 = null;
		for (int i = 0; i < count; ++i) {
			MovieOrderItem moviePo = items.get(i);
			if(item0 == null){
				item0 = moviePo;
			}
			container.addView(new MovieOrderItemLayout(this.context, moviePo));
		}
		if (TextUtil.isEmpty(cinemaNameView.getText().toString()) && item0 != null) {
			cinemaNameView.setText(item0.getCinemaName());
		}
	}

	/**
	 * Message 21 drives the countdown: each run shows the time left, lowers it by one second and
	 * posts itself again after 1000ms. With 2500ms left, the display shows 2500, then 1500, then
	 * 500. The fourth run finds -500, shows 00：00, calls onTimeOver and stops posting.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				if (timeView != null) {
					if (expireTime <= 0) {
						timeView.setText(TextUtil.getSpannable(resources.getString(R.string.myorder_left_time,
										"00：00"), 5, resources));
						if (timeOverListener != null) {
							timeOverListener.onTimeOver();
						}
						return;
					}
					timeView.setText(TextUtil.getSpannable(resources.getString(R.string.myorder_left_time,
									TimeUtil.getFormatTime(expireTime)),5, resources));

					if (expireTime > 0) {
						expireTime -= 1000;
						this.sendEmptyMessageDelayed(21, 1000);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Statuses "2" to "5" return early and add no item lines. "0", "1" and any other value fall
	 * through to showItems. A non-numeric expire time makes parseLong throw.
	 */
	private void showStatus() {
		String orderStatus = order.getStatusFlag();
		packageNo = order.getPackageNo();
		realPrice = order.getRealPrice();
		if ("0".equals(orderStatus)) {
			statusView.setText(resources.getString(R.string.myorder_status_0));
			statusView.setTextColor(resources.getColor(R.color.text_orange));
			
			// The stub can be inflated only once, so later unpaid displays just show the existing
			// bar again.
			if(payLayout == null){
				payLayout = (RelativeLayout) payStub.inflate();
			}else{
				payLayout.setVisibility(View.VISIBLE);
			}
			timeView = (TextView) findViewById(R.id.tv_my_order_time);
			totalPriceView = (TextView) findViewById(R.id.tv_my_order_total_price);
			
			totalPriceView.setText(TextUtil.getSpannable(resources.getString(R.string.myorder_sum, realPrice), 3, resources));
			
			String time = order.getExpireTimeLong();
			if(!TextUtil.isEmpty(time)){
				expireTime = Long.parseLong(time);
			}else{
				// No expire time counts as none left, as on the detail screen.
				expireTime = 0L;
			}
			
			handler.sendEmptyMessage(21);
		} else if ("1".equals(orderStatus)) {
			if(payLayout != null){
				payLayout.setVisibility(View.GONE);
			}
			statusView.setText(resources.getString(R.string.myorder_status_1));
			statusView.setTextColor(resources.getColor(R.color.text_green));
		}else if("2".equals(orderStatus)){
			if(payLayout != null){
				payLayout.setVisibility(View.GONE);
			}
			statusView.setText(resources.getString(R.string.myorder_status_2));
			statusView.setTextColor(resources.getColor(R.color.text_black));
			return;
		}else if("3".equals(orderStatus)){
			if(payLayout != null){
				payLayout.setVisibility(View.GONE);
			}
			statusView.setText(resources.getString(R.string.myorder_status_3));
			statusView.setTextColor(resources.getColor(R.color.text_black));
			
			return;
		}else if("4".equals(orderStatus)){
			if(payLayout != null){
				payLayout.setVisibility(View.GONE);
			}
			statusView.setText(resources.getString(R.string.myorder_status_4));
			statusView.setTextColor(resources.getColor(R.color.text_black));
			return;
		}else if("5".equals(orderStatus)){
			if(payLayout != null){
				payLayout.setVisibility(View.GONE);
			}
			statusView.setText(resources.getString(R.string.myorder_status_5));
			statusView.setTextColor(resources.getColor(R.color.text_black));
			return;
		}
		showItems();
	}

	/**
	 * The order type decides which lists become rows. "all" adds movies and then products, and an
	 * empty or unknown type adds nothing.
	 */
	private void showItems() {
		if (TextUtil.isEmpty(orderType)) {
			return;
		}

		if ("movie".equals(orderType)) {
			movieItems = order.getOrderList();
			if (movieItems != null && !movieItems.isEmpty()) {
				addMovieItems(movieItems);
			}
		} else if ("product".equals(orderType)) {
			productItems = order.getOrderGoodsList();
			if (productItems != null && !productItems.isEmpty()) {
				addProductItems(productItems);
			}
		} else if ("all".equals(orderType)) {
			movieItems = order.getOrderList();
			productItems = order.getOrderGoodsList();
			if (movieItems != null && !movieItems.isEmpty()) {
				addMovieItems(movieItems);
			}
			if(productItems != null && !productItems.isEmpty()){
				addProductItems(productItems);
			}
		}
	}

	private void findViews() {
		cinemaNameView = (TextView) findViewById(R.id.tv_my_order_cinema_name);
		statusView = (TextView) findViewById(R.id.tv_my_order_type);
		payStub = (ViewStub) findViewById(R.id.vs_pay);
		
		payButton = (Button) findViewById(R.id.btn_my_order_pay);
		
		if(payButton != null && !payButton.isClickable()){
			payButton.setClickable(true);
		}
	}

	private void pay() {
		if (TextUtil.isEmpty(packageNo) || TextUtil.isEmpty(realPrice)) {
			return;
		}
		
		salePrice="";
		// computed per click so the discount is not subtracted from the order price again
		String totalMoney = realPrice;
		// Movie orders need a movie item to compute the VIP discount. Product-only orders, also
		// an "all" order without a movie item, pay realPrice unchanged.
		if ("movie".equals(orderType) || "all".equals(orderType)) {
			if ("movie".equals(orderType) && (movieItems == null || movieItems.isEmpty())) {
				return;
			}
			
			MovieOrderItem item = movieItems == null || movieItems.isEmpty() ? null : movieItems.get(0);
			if (item != null) {
				String price = item.getTotalPrice();
				String vipPrice=item.getTotalVipPrice();
				double salePrice = 0;
				if (!TextUtil.isEmpty(price) && !TextUtil.isEmpty(vipPrice)) {
					salePrice = Double.parseDouble(price) - Double.parseDouble(vipPrice);
				}
				// Example: realPrice 80, totalPrice 70 and vip price 60 give a discount of 10. The
				// Intent then carries total_money "70.0" and sale_price "10.0". A zero discount
				// keeps realPrice and an empty sale_price.
				if (salePrice != 0) {
					double vipReal = Double.parseDouble(realPrice) - salePrice;
					this.salePrice = String.valueOf(salePrice);
					totalMoney = String.valueOf(vipReal);
				}
			}
		}

		intent = new Intent(this.context, OrderPaymentActivity.class);
		intent.putExtra("total_money", totalMoney);
		intent.putExtra("package_no", packageNo);
		intent.putExtra("sale_price", this.salePrice);
		listener.onPaymentClicked(intent);
	}
	
	private void showDetail() {
		if (order != null) {
			intent = new Intent(this.context, OrderDetailActivity.class);
			intent.putExtra("my_order_data", order);
			// Sends the time left at the moment of the tap, so the detail screen can continue the
			// countdown.
			intent.putExtra("expire_time", expireTime);
			intent.putExtra("my_order_type", orderType);
			listener.onDetailClicked(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if(listener == null){
			return;
		}
		
		// The pay button goes to payment. Any other click reaching this listener, the card itself,
		// opens the detail.
		if(v.getId() == R.id.btn_my_order_pay){
			pay();
		}else {
			showDetail();
		}
	}
}
