/*
 * Lists the signed-in user's unpaid orders (status "0") page by page inside a swipe-refresh scroll
 * view. reload clears the list, resets page to 0, cancels the tagged request and calls loadOrders.
 * A successful response goes to showOrders, which appends one MyOrderLayout per order, while a
 * failure either shows the shared empty layout or a message. Lifting a finger after a drag at the
 * bottom of the scroll view raises page and loads again, and a failed or empty page steps page
 * back. The user arrives through the fragment arguments, and the hosting MyOrderActivity receives
 * the badge count and the detail and payment intents.
 */
package com.brivezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brivezo.util.TextUtil;
import com.brivezo.view.MyOrderLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class MyNotPayedOrdersFragment extends BaseFragment {

    private LinearLayout container;
    /**
     * Set in onAttach only when the host is a MyOrderActivity; it stays null otherwise, and then
     * the badge count updates are skipped.
     */
    private MyOrderActivity activity;
    private MovieSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the arguments in onCreate; while it is null or its id is empty, loadOrders sends
     * no request.
     */
    private User user;
    /**
     * Holds the packages from the latest response only; each page replaces it, while the views
     * already added to the container stay.
     */
    private List<MyOrder> orders;
    /**
     * Counts ACTION_MOVE events since the last finger lift, so a plain tap never triggers paging.
     */
    int touchMoveCount;

    /**
     * Zero-based page index sent to the server; it is raised before each next-page request and
     * lowered again when that page fails or comes back empty.
     */
    int page = 0;
    LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMsg;
    private TextView emptyButton;

    //根据订单状态查询订单列表
    final void loadOrders() {
        if (user == null) {
        } else {
            String userId = user.getUserId();
            if (TextUtil.isEmpty(userId)) {
                return;
            }
            String pageStr = String.valueOf(page);
            String status = "0";
            // This tag must match the one cancelled in reload and onStop.
            Query.queryOrdersByStatus(userId, pageStr, status, "not_payed_order_request_tag",
                    new Response.Listener<List<MyOrderModel>>() {
                        @Override
                        public void onResponse(List<MyOrderModel> result) {
                            emptyLayout.setVisibility(View.GONE);
                            showOrders(result);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopRefreshing();
                            // Captured before page is lowered, so it still tells whether the
                            // failed request was for a later page: a failure on page 2 sets page
                            // to 1, and the next scroll to the bottom asks for page 2 again.
                            boolean laterPage = page > 0;
                            if (laterPage) {
                                page--;
                            }
                            // Only switches the empty layout to the no-network look; the branches
                            // below may still hide it again or show another message.
                            if(!NetworkManager.isNetworkAvailable(mContext)) {
                                showNoNetwork();
                            }
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                String[] errorMsg = VolleyUtil.getErrorMsg(error.getMessage());
                                String errorCode = errorMsg[0];
                                // On the first page, code "305" means the user has no unpaid
                                // orders. On later pages, code "305" means no more orders, other
                                // errors are shown, and page goes back so the same page is
                                // requested again.
                                if (errorCode.equals("305") && !laterPage) {
                                    showEmpty();
                                }else if(laterPage){
                                    emptyLayout.setVisibility(View.GONE);
                                    if (errorCode.equals("305")) {
                                        toastShort(R.string.payment_no_more_orders);
                                    } else {
                                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    VolleyUtil.showErrorMsg(mContext, error.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    //显示订单
    final void showOrders(List<MyOrderModel> allOrders) {
        if (container == null) {
            return;
        }
        // Reads just the first model of the result; its packages list holds the orders of this
        // page.
        MyOrderModel orderModel = allOrders.get(0);
        orders = orderModel.getPackagesList();
        // An empty later page is undone like a "305" error: page goes back by one and a toast is
        // shown, and the orders already on screen stay in place.
        if (orders == null || orders.isEmpty()) {
            stopRefreshing();
            if (page > 0) {
                page--;
                toastShort(R.string.payment_no_more_orders);
                return;
            }
            showEmpty();
            return;
        }
        if (container == null) {
            return;
        }
        int size = orders.size();
        // The badge gets the size of this page only, not the total of all loaded pages.
        if (activity != null) {
            activity.changeBubbleCount(size);
        }
        for (int i = 0; i < size; i++) {
            MyOrder order = orders.get(i);
            if (order == null) {
                continue;
            }
            List<MovieOrderItem> movieOrderItemList = order.getOrderList();
            List<ProductOrderItem> productOrderItemList = order.getOrderGoodsList();

            // Each order gets a layout type from which item lists are non-empty: movies only gives
            // "movie", products only gives "product", both gives "all", and an order with neither
            // is skipped. Detail and payment taps hand their intent to the host activity.
            if (movieOrderItemList != null && !movieOrderItemList.isEmpty() && (productOrderItemList == null || productOrderItemList.isEmpty())) {
                container.addView(new MyOrderLayout(getActivity(), order, "movie", new MyOrderLayout.OnOrderClickedListener() {
                    @Override
                    public void onDetailClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoDetail(intent);
                    }

                    @Override
                    public void onPaymentClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoPayment(intent);
                    }
                }));
            } else if (productOrderItemList != null && !productOrderItemList.isEmpty() && (movieOrderItemList == null || movieOrderItemList.isEmpty())) {
                container.addView(new MyOrderLayout(getActivity(), order, "product", new MyOrderLayout.OnOrderClickedListener() {
                    @Override
                    public void onDetailClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoDetail(intent);
                    }

                    @Override
                    public void onPaymentClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoPayment(intent);
                    }
                }));
            } else if (movieOrderItemList != null && !movieOrderItemList.isEmpty() && productOrderItemList != null && !productOrderItemList.isEmpty()) {
                container.addView(new MyOrderLayout(getActivity(), order, "all", new MyOrderLayout.OnOrderClickedListener() {
                    @Override
                    public void onDetailClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoDetail(intent);
                    }

                    @Override
                    public void onPaymentClicked(Intent intent) {
                        MyOrderActivity activity = (MyOrderActivity)getActivity();
                        activity.gotoPayment(intent);
                    }
                }));
            }

        }
        // The null-container returns above leave the refresh indicator running.
        stopRefreshing();
    }

    /**
     * Reuses the empty layout as a no-network screen whose button runs reload, so the list
     * restarts from page 0.
     */
    final void showNoNetwork() {
        if (emptyImage == null || emptyMsg == null || emptyButton == null) {
            return;
        }
        emptyImage.setImageResource(R.drawable.no_wifi);
        emptyMsg.setText(getActivity().getResources().getString(R.string.no_wifi));
        emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
        emptyButton.setText(R.string.reload);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-orders screen and sets the badge to 0; its button opens ScheduleActivity and
     * finishes the host activity.
     */
    final void showEmpty() {
        if (emptyImage == null || emptyMsg == null || emptyButton == null) {
            return;
        }
        emptyImage.setImageResource(R.drawable.order_ico_have_not);
        emptyMsg.setText(getActivity().getResources().getString(R.string.msg_order_no_record));
        emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
        emptyButton.setText(R.string.msg_order_buy_ticket);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScheduleActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        emptyLayout.setVisibility(View.VISIBLE);
        if (activity != null) {
            activity.changeBubbleCount(0);
        }
    }

    final void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The views are cleared first because showOrders only appends; without this a refresh would
     * list page 0 twice. Cancelling the tag drops any response still pending from an earlier page,
     * so it cannot be appended after the reset.
     */
    final void reload() {
        if (container != null) {
            container.removeAllViews();
        }
        if (page >0) {
            page = 0;
        }
        VolleyRequestManager.getInstance().getRequestQueue().cancelAll("not_payed_order_request_tag");
        loadOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MyOrderActivity){
            activity = (MyOrderActivity)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            user = (User) arg.getSerializable("my_order_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        swipeRefreshLayout = (MovieSwipeRefreshLayout) view.findViewById(R.id.swipe);
        this.container = (LinearLayout) view.findViewById(R.id.ll_container);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_product_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyMsg = (TextView) view.findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) view.findViewById(R.id.tv_empty_btn);


        View sv = view.findViewById(R.id.rv_my_order);
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 滑动后抬起时若已滚动到底部，则加载下一页订单
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        touchMoveCount ++;
                        break;
                }
                // On the lift, the content height is compared with the scroll offset plus the
                // visible height. For content 2000 px tall, a view 800 px tall and scrollY 1200,
                // 2000 <= 2000, so the next page is requested. Returning false lets the scroll
                // view still handle the event.
                if (event.getAction() == MotionEvent.ACTION_UP && touchMoveCount>0) {
                    touchMoveCount = 0;
                    View childView = ((ScrollView) v).getChildAt(0);
                    int stretchMeasuredHeight = childView.getMeasuredHeight();
                    int scrollDistance = v.getScrollY() + v.getHeight();
                    if (stretchMeasuredHeight <= scrollDistance) {
                        page++;
                        loadOrders();
                        return false;
                    }
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onSwipeRefresh() {
                reload();
            }
        });
        // The first page is loaded as soon as the view is built, so each new view starts at page 0
        // with an empty container.
        reload();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here drops pending responses, so their callbacks do not touch the views after
        // the fragment stops.
        VolleyRequestManager.getInstance().getRequestQueue().cancelAll("not_payed_order_request_tag");
    }
}
