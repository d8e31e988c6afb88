/*
 * Shows a user's orders as a paged list of rows, loading each page through a tagged network query
 * and appending rows to one container. onCreateView binds the views and calls reload, which clears
 * the rows, resets page to zero, cancels pending tagged requests and calls loadOrders.
 * OrderListListener then renders the returned orders, or OrderListErrorListener fills the empty
 * layout. Dragging to the bottom and lifting the finger advances page and loads again, appending
 * to the rows already shown. The static listener classes each hold the fragment and share its
 * page, scrollCount and empty-state views.
 */
package com.brivezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.activity.MyOrderActivity;
import com.brivezo.activity.ScheduleActivity;
import com.brivezo.app.BaseFragment;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.model.MyOrder;
import com.brivezo.model.MyOrderModel;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.model.User;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.view.MyOrderLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class MyAllOrdersFragment extends BaseFragment
{
	
	private MovieSwipeRefreshLayout swipeRefresh;
	private LinearLayout orderContainer;
	private User user;
	/**
	 * Holds only the most recently loaded page; rows from earlier pages stay on screen as views in
	 * orderContainer, not in this list.
	 */
	private List<MyOrder> orders;
	LinearLayout emptyLayout;
	ImageView emptyImage;
	TextView emptyText;
	TextView emptyButton;
	/**
	 * Zero-based page sent with the query. The error listener reads code 305 with page > 0 as "no
	 * more orders" rather than "no orders at all", and steps page back on a later page's error.
	 */
	int page = 0;
	/**
	 * Number of ACTION_MOVE events since the last ACTION_UP; a tap with no movement leaves it at
	 * zero, so lifting the finger does not request another page.
	 */
	int scrollCount = 0;
	
	
	/**
	 * Returns before showing progress when there is no user or the id is empty, so no query is
	 * sent. Otherwise progress is shown first and dismissed by hideLoading in either listener.
	 * Requests carry the tag that reload and onStop cancel by.
	 */
	final void loadOrders() {
		if (user == null)
			return;
		
		final String userId = user.getUserId();
		if (TextUtil.isEmpty(userId))
			return;
		
		Progress.showProgress(mContext);
		String orderStatus = "";
		Query.queryOrdersByStatus(userId,
				String.valueOf(page),
				orderStatus,  "order_request_tag",
				new OrderListListener(this), new OrderListErrorListener(this));
	}

	/**
	 * Reads only the first model of the response. When that model has no orders, the empty layout
	 * and any existing rows are left as they were.
	 */
	final void onOrdersLoaded(List<MyOrderModel> res) {
		orders = res.get(0).getPackagesList();
		if (orders != null && !orders.isEmpty() && orderContainer != null) {	// 加载成功
			emptyLayout.setVisibility(View.GONE);
			renderOrders();
		}
	}

	/**
	 * Reuses the same empty layout as the no-record state, switching its image, text and button to
	 * a reload action.
	 */
	final void showNoWifi(){		
		emptyImage.setImageResource(R.drawable.no_wifi);
		emptyText.setText(getResources().getString(R.string.no_wifi));
		emptyButton
				.setBackgroundResource(R.drawable.selector_orange_btn_h80);
		emptyButton.setText(R.string.reload);
		emptyButton.setOnClickListener(new NoWifiReloadClickListener(this));
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Appends rows for the current page without clearing. Status "0" gives one row per order:
	 * "movie" with tickets only, "product" with goods only, "all" with both, nothing with neither.
	 * Status "1" gives up to two rows, one per kind; e.g. two tickets and one product give a movie
	 * row then a product row. Any other status adds no row.
	 */
	private void renderOrders(){
		if (orderContainer == null)
			return;
		
		for (MyOrder order : orders) {
			String statusFlag = order.getStatusFlag();
			List<MovieOrderItem> orderList = order.getOrderList();
			List<ProductOrderItem> orderGoodsList = order.getOrderGoodsList();
			
			if ("0".equals(statusFlag)) {
				if (orderList != null && !orderList.isEmpty() && (orderGoodsList == null || orderGoodsList.isEmpty())) {//只有电影票
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "movie",
							new UnpaidMovieOrderClickListener(this)));
				} else if (orderGoodsList != null && !orderGoodsList.isEmpty() && (orderList == null || orderList.isEmpty())) {//只有商品
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "product",
							new UnpaidProductOrderClickListener(this)));
				} else if (orderList != null && !orderList.isEmpty() && orderGoodsList != null && !orderGoodsList.isEmpty()) {//电影票和商品都有
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "all",
							new UnpaidCombinedOrderClickListener(this)));
				}
			}else if ("1".equals(statusFlag)) {//分为电影和商品
				if (orderList != null && !orderList.isEmpty()) {
					orderContainer.addView(new MyOrderLayout(getActivity(), order,"movie",
							new PaidMovieOrderClickListener(this)));
				}
				if (orderGoodsList != null && !orderGoodsList.isEmpty()) {
					orderContainer.addView(new MyOrderLayout(getActivity(), order,"product",
							new PaidProductOrderClickListener(this)));
				}
			}
		}
		
		hideLoading();
	}
	
	final void hideLoading() {
		if (swipeRefresh != null)
			swipeRefresh.setRefreshing(false);
		
		Progress.dismissProgress();
	}
	
	/**
	 * Rows are cleared before loading so earlier pages don't remain under the fresh first page.
	 * Cancelling the tagged requests drops any pending response that would otherwise append an
	 * older page to the new list.
	 */
	final void reload() {
		if (orderContainer != null)
			orderContainer.removeAllViews();
		
		if (page > 0)
			page = 0;
		VolleyRequestManager.getInstance()
				.getRequestQueue().cancelAll("order_request_tag");
		loadOrders();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The user comes from the "my_order_data" argument; without it loadOrders never sends a
		// query and the list stays empty.
		Bundle bundle = getArguments();
		if(bundle!=null){
			user = (User) bundle.getSerializable("my_order_data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_my_order, container, false);
		swipeRefresh = (MovieSwipeRefreshLayout) view.findViewById(R.id.swipe);
		orderContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_product_empty);
		emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
		emptyText = (TextView) view.findViewById(R.id.tv_empty_msg);
		emptyButton = (TextView) view.findViewById(R.id.tv_empty_btn);

		// 捕获用户上拉的count
		view.findViewById(R.id.rv_my_order).setOnTouchListener(new LoadMoreTouchListener(this));

		// Pull-to-refresh goes through reload, restarting from page 0.
		swipeRefresh.setOnRefreshListener(new OrderRefreshListener(this));
		
		// Runs on each view creation, so a recreated view starts again from page 0 with an empty
		// container.
		reload();
		return view;
	}
	
	/**
	 * Only calls super, so orders are not refreshed when the fragment resumes with its existing
	 * view.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Cancelling here means no response from a tagged request reaches the listeners after the
	 * fragment stops.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		VolleyRequestManager.getInstance()
				.getRequestQueue().cancelAll("order_request_tag");
	}

	static class OrderListListener implements Response.Listener<List<MyOrderModel>> {
		final MyAllOrdersFragment fragment;

		OrderListListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onResponse(List<MyOrderModel> res) {
			fragment.onOrdersLoaded(res);
			fragment.hideLoading();
		}
	}

	static class OrderListErrorListener implements Response.ErrorListener {
		final MyAllOrdersFragment fragment;

		OrderListErrorListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Page is stepped back first so the failed page is requested again by the next scroll to
		 * the bottom. The network check comes before the error code, so offline failures always
		 * show the no-wifi state. Example: page 2 fails with 305, page becomes 1, the layout is
		 * hidden and a "no more orders" toast appears.
		 */
		public void onErrorResponse(VolleyError error) {
			fragment.hideLoading();
			boolean laterPage = fragment.page > 0;
			if (laterPage) {
				fragment.page--;
			}

			if (!NetworkManager.isNetworkAvailable(fragment.mContext)) {
				fragment.showNoWifi();
				return;
			}

			// The first element of the parsed message is taken as the error code compared below.
			String errorCode = VolleyUtil.getErrorMsg(error.getMessage())[0];
			// Code 305 on the first page means the user has no orders, so the empty layout offers
			// buying a ticket.
			if (errorCode.equals("305") && !laterPage) {
				fragment.emptyImage.setImageResource(R.drawable.order_ico_have_not);
				fragment.emptyText.setText(fragment.getResources().getString(R.string.msg_order_no_record));
				fragment.emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
				fragment.emptyButton.setText(R.string.msg_order_buy_ticket);
				fragment.emptyButton.setOnClickListener(new BuyTicketClickListener(this));
				fragment.emptyLayout.setVisibility(View.VISIBLE);
			} else if (laterPage) {
				fragment.emptyLayout.setVisibility(View.GONE);
				if (errorCode.equals("305")) {
					fragment.toastShort(R.string.payment_no_more_orders);
				} else {
					VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
				}
			} else {
				fragment.emptyLayout.setVisibility(View.GONE);
				VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
			}
		}
	}

	/**
	 * Opens the schedule screen and finishes the hosting activity, so it is removed from the back
	 * stack.
	 */
	static class BuyTicketClickListener implements View.OnClickListener {
		final OrderListErrorListener listener;

		BuyTicketClickListener(OrderListErrorListener listener) {
			this.listener = listener;
		}

		public void onClick(View v) {
			listener.fragment.startActivity(new Intent(listener.fragment.mContext, ScheduleActivity.class));
			listener.fragment.getActivity().finish();
		}
	}

	static class NoWifiReloadClickListener implements View.OnClickListener {
		final MyAllOrdersFragment fragment;

		NoWifiReloadClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onClick(View view) {
			fragment.reload();
		}
	}

	/**
	 * This and the other four order click listeners behave identically: both callbacks forward the
	 * intent to the hosting MyOrderActivity. The cast fails if the fragment is hosted by any other
	 * activity.
	 */
	static class UnpaidMovieOrderClickListener implements MyOrderLayout.OnOrderClickedListener {
		final MyAllOrdersFragment fragment;

		UnpaidMovieOrderClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onDetailClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
		}

		public void onPaymentClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
		}
	}

	static class UnpaidProductOrderClickListener implements MyOrderLayout.OnOrderClickedListener {
		final MyAllOrdersFragment fragment;

		UnpaidProductOrderClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onDetailClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
		}

		public void onPaymentClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
		}
	}

	static class UnpaidCombinedOrderClickListener implements MyOrderLayout.OnOrderClickedListener {
		final MyAllOrdersFragment fragment;

		UnpaidCombinedOrderClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onDetailClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
		}

		public void onPaymentClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
		}
	}

	static class PaidMovieOrderClickListener implements MyOrderLayout.OnOrderClickedListener {
		final MyAllOrdersFragment fragment;

		PaidMovieOrderClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onDetailClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
		}

		public void onPaymentClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
		}
	}

	static class PaidProductOrderClickListener implements MyOrderLayout.OnOrderClickedListener {
		final MyAllOrdersFragment fragment;

		PaidProductOrderClickListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		public void onDetailClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoDetail(data);
		}

		public void onPaymentClicked(Intent data) {
			((MyOrderActivity) fragment.getActivity()).gotoPayment(data);
		}
	}

	/**
	 * Detects a drag that ends at the bottom of the scroll view and loads the next page.
	 */
	static class LoadMoreTouchListener implements View.OnTouchListener {
		final MyAllOrdersFragment fragment;

		LoadMoreTouchListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * On ACTION_UP after at least one move, the count is reset and the bottom test applies:
		 * child height <= scrollY + view height. Example: child 2000, view 800, scrollY 1200 gives
		 * 2000 <= 2000, so page is incremented and loaded. v must be a ScrollView for the cast.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
				this.fragment.scrollCount ++;
					break;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (this.fragment.scrollCount > 0) {
					this.fragment.scrollCount = 0;
				if (((ScrollView) v).getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
					this.fragment.page += 1;
					this.fragment.loadOrders();
				}
				}
			}
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls
			// normally.
			return false;
		}
	}

	static class OrderRefreshListener implements MovieSwipeRefreshLayout.OnRefreshListener {
		final MyAllOrdersFragment fragment;

		OrderRefreshListener(MyAllOrdersFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Pull-to-refresh discards all loaded pages and reloads page 0 through reload.
		 */
		public void onSwipeRefresh() {
			fragment.reload();
		}
	}
}
