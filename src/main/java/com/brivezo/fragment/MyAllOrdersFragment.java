package com.brivezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.BaseFragment;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.model.MyOrder;
import com.brivezo.model.MyOrderModel;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.view.MyOrderLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.beldaza.movie.R;

import java.util.List;

/**
 * Lists the user's orders one page at a time. Dragging to the bottom appends the next page, and a
 * refresh or reload starts again from page 0.
 */
public class MyAllOrdersFragment extends BaseFragment
{
	
	private MovieSwipeRefreshLayout swipeRefresh;
	private LinearLayout orderContainer;
	private User user;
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
	 * Counts move events since the last touch-up, so a plain tap at the bottom never loads another
	 * page.
	 */
	int scrollCount = 0;
	
	
	/**
	 * Does nothing without a user or user id. The request tag matches the one onStop cancels.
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
				new MyAllOrdersFragment$1(this), new MyAllOrdersFragment$2(this));
	}

	final void onOrdersLoaded(List<MyOrderModel> res) {
		// Only the first model's package list is read, so res must hold at least one element.
		orders = res.get(0).getPackagesList();
		// A null or empty page keeps the views already added and leaves the empty layout as it is.
		if (orders != null && !orders.isEmpty() && orderContainer != null) {	// 加载成功
			emptyLayout.setVisibility(View.GONE);
			renderOrders();
		}
	}

	final void showNoWifi(){		
		emptyImage.setImageResource(R.drawable.no_wifi);
		emptyText.setText(getResources().getString(R.string.no_wifi));
		emptyButton
				.setBackgroundResource(R.drawable.selector_orange_btn_h80);
		emptyButton.setText(R.string.reload);
		emptyButton.setOnClickListener(new MyAllOrdersFragment$3(this));
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
	private void renderOrders(){
		if (orderContainer == null)
			return;
		
		// Views are appended, so a later page lands below earlier ones. Only reload clears the
		// container.
		for (MyOrder order : orders) {
			String statusFlag = order.getStatusFlag();
			List<MovieOrderItem> orderList = order.getOrderList();
			List<ProductOrderItem> orderGoodsList = order.getOrderGoodsList();
			
			// A status "0" order gets one view: movie, product or combined. An order with neither
			// list gets none.
			if ("0".equals(statusFlag)) {
				if (orderList != null && !orderList.isEmpty() && (orderGoodsList == null || orderGoodsList.isEmpty())) {//只有电影票
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "movie",
							new MyAllOrdersFragment$4(this)));
				} else if (orderGoodsList != null && !orderGoodsList.isEmpty() && (orderList == null || orderList.isEmpty())) {//只有商品
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "product",
							new MyAllOrdersFragment$5(this)));
				} else if (orderList != null && !orderList.isEmpty() && orderGoodsList != null && !orderGoodsList.isEmpty()) {//电影票和商品都有
					orderContainer.addView(new MyOrderLayout(getActivity(), order, "all",
							new MyAllOrdersFragment$6(this)));
				}
			}else if ("1".equals(statusFlag)) {//分为电影和商品
				if (orderList != null && !orderList.isEmpty()) {
					orderContainer.addView(new MyOrderLayout(getActivity(), order,"movie",
							new MyAllOrdersFragment$7(this)));
				}
				if (orderGoodsList != null && !orderGoodsList.isEmpty()) {
					orderContainer.addView(new MyOrderLayout(getActivity(), order,"product",
							new MyAllOrdersFragment$8(this)));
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
	
	final void reload() {
		if (orderContainer != null)
			orderContainer.removeAllViews();
		
		// Clearing the views and resetting the page together keeps the first request after a
		// reload on page 0.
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

		Bundle bundle = getArguments();
		if(bundle!=null){
			// Without arguments user stays null, and loadOrders then never sends a request.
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
		view.findViewById(R.id.rv_my_order).setOnTouchListener(new MyAllOrdersFragment$9(this));

		swipeRefresh.setOnRefreshListener(new MyAllOrdersFragment$10(this));
		
		// The first page loads as soon as the views are bound.
		reload();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Cancels pending order requests by the same tag, so their callbacks do not run after
		// stop.
		VolleyRequestManager.getInstance()
				.getRequestQueue().cancelAll("order_request_tag");
	}
}
