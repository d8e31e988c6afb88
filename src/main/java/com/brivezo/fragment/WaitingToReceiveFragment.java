/*
 * Lists the user's orders for the status held in status, page by page, inside a pull-to-refresh
 * scroll view, and shows an empty or offline panel when there is nothing to show. reload clears
 * the rows, resets pageIndex and calls loadOrders; it runs on every resume and on each swipe
 * refresh. A drag that ends at the bottom of the scroll view raises pageIndex and loads again,
 * appending rows. All requests carry the same tag so that reload and onStop can cancel those still
 * in flight, and each response adds one row per order whose status is "1" or "2" and reports how
 * many were added to the host activity's bubble.
 */
package com.brivezo.fragment;

import android.content.Context;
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
import com.brivezo.activity.HomeActivity;
import com.brivezo.activity.MyOrderActivity;
import com.brivezo.app.BaseFragment;
import com.brivezo.model.MyOrderModel;
import com.brivezo.model.User;
import com.brivezo.model.VirtualOrderItem;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.TextUtil;
import com.brivezo.view.MyOrderLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class WaitingToReceiveFragment extends BaseFragment implements
        MovieSwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when the host is not a MyOrderActivity, in which case the bubble count is never
     * updated; the row click handlers still cast the host to MyOrderActivity.
     */
    private MyOrderActivity orderActivity;
    private User user;
    private final String status = "1"; // 待收货
    MovieSwipeRefreshLayout swipeRefreshLayout;
    // 空数据View
    private LinearLayout emptyLayout;
    // 空数据提示图片
    private ImageView emptyImage;
    // 空数据提示文字
    private TextView emptyMessage;
    // 空数据提示按钮
    private TextView emptyButton;
    // 用于容纳MyOrderLayout
    private LinearLayout orderContainer;
    /**
     * Counts move events since the last finger-up, so that a plain tap, which has none, never
     * triggers the next page.
     */
    int moveCount;
    // 订单数据
    private List<VirtualOrderItem> orderItems;
    private boolean pending = false;
    /**
     * Reset to 0 by reload, and one more for each drag to the bottom, which requests that page. A
     * "305" error counts as "no orders" only while it is 0.
     */
    int pageIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyOrderActivity) {
            orderActivity = (MyOrderActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments user stays null and loadOrders sends nothing.
            user = (User) args.getSerializable("my_order_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_order, container, false);

        swipeRefreshLayout = (MovieSwipeRefreshLayout) layout
                .findViewById(R.id.swipe);

        orderContainer = (LinearLayout) layout
                .findViewById(R.id.ll_container);
        emptyLayout = (LinearLayout) layout
                .findViewById(R.id.ll_product_empty);
        emptyImage = (ImageView) layout.findViewById(R.id.iv_empty);
        emptyMessage = (TextView) layout.findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) layout.findViewById(R.id.tv_empty_btn);

        swipeRefreshLayout.setOnRefreshListener(this);

        View sv = layout
                .findViewById(R.id.rv_my_order);
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        moveCount++;
                        break;
                }

                // Only a lift that ends a drag is considered, and moveCount is cleared so the next
                // gesture starts from zero.
                if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
                    moveCount = 0;
                    // The cast requires the rv_my_order view to be a ScrollView whose first child
                    // holds all the content.
                    ScrollView scrollView = (ScrollView) v;
                    View view = scrollView.getChildAt(0);
                    // d is the content height left below the visible area. With content 2000 px
                    // high, scrolled 1200 px in an 800 px view, d is 0 and the next page loads; at
                    // scroll 1000, d is 200 and nothing happens.
                    int d = view.getMeasuredHeight()
                            - (scrollView.getScrollY() + scrollView
                            .getHeight());
                    // 滚动到底部时页码加一
                    if (d <= 0) {
                        pageIndex++;
                        loadOrders();
                    }

                }
                // Returning false leaves the touch to the ScrollView, so scrolling works as usual.
                return false;
            }
        });
        return layout;
    }

    /**
     * 装载数据
     */
    private void loadOrders() {

        // With no user or an empty user id no request is made, so neither callback runs to turn
        // the refresh indicator off.
        if (user != null && !TextUtil.isEmpty(user.getUserId())) {
            Query
                    .queryOrdersByStatus(user.getUserId(), String.valueOf(pageIndex), status,
                            "waiting_order_request_tag",
                            new Response.Listener<List<MyOrderModel>>() {
                                @Override
                                public void onResponse(List<MyOrderModel> result) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    showOrders(result);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Only the first element of the parsed error message is
                                    // compared.
                                    if (VolleyUtil.getErrorMsg(error.getMessage())[0]
                                            .equals("305"
                                            )
                                            &&
                                            pageIndex
                                                    <=
                                                    0) {
                                        showEmptyOrders();
                                    } else if (!NetworkManager
                                            .isNetworkAvailable(mContext)) {
                                        // The list is hidden so only the offline panel shows;
                                        // showOrders makes it visible again after a later success.
                                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                                        showNetworkError();
                                    } else {
                                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                                    }
                                }
                            });
        }

    }

    /**
     * 显示订单数据
     *
     * @param result
     */
    final void showOrders(List<MyOrderModel> result) {
        // Guards against a response arriving for a fragment whose views have not been built.
        if (null == orderContainer) {
            return;
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        int count = 0;
        // Only the first model of the response is read, so the list must hold at least one
        // element.
        orderItems = result.get(0).getVirtualOrderList();
        if (orderItems == null || orderItems.isEmpty()) {
            // A later page without orders keeps the rows already shown.
            if (pageIndex <= 0) {
                showEmptyOrders();
            }
        } else if (orderContainer != null) {
            for (int i = 0; i < orderItems.size(); i++) {
                VirtualOrderItem orderItem = orderItems.get(i);
                if (orderItem == null) {
                    continue;
                }
                // Nulls and orders whose status is neither "1" nor "2" are skipped and not
                // counted: of five orders, two of them with status "3", three rows are added and
                // count ends at 3.
                if (!"1".equals(orderItem.getStatus()) && !"2".equals(orderItem.getStatus())) {
                    continue;
                }
                count++;
                MyOrderLayout orderLayout = new MyOrderLayout(getActivity(), orderItem, "business", new MyOrderLayout.OnOrderClickedListener() {
                    @Override
                    public void onDetailClicked(Intent intent) {
                        ((MyOrderActivity) getActivity()).gotoDetail(intent);
                    }

                    @Override
                    public void onPaymentClicked(Intent intent) {
                        ((MyOrderActivity) getActivity()).gotoPayment(intent);
                    }
                }, new MyOrderLayout.OnTimeOverListener() {
                    @Override
                    public void onTimeOver() {

                    }
                });
                orderContainer.addView(orderLayout);
            }
            // count covers this response only. A page whose orders all fail the filter therefore
            // shows the empty panel whatever the page index, and the bubble shows the rows added
            // by the latest page, not the total.
            if (count == 0) {
                showEmptyOrders();
            }else if(orderActivity != null){
                orderActivity.changeWaitingToReceiveBubbleCount(count);
            }
        }
    }

    /**
     * 显示空数据
     */
    final void showEmptyOrders() {

        // Returns silently when the views are not bound yet.
        if (emptyImage == null || emptyMessage == null || emptyButton == null)
            return;
        emptyImage.setImageResource(R.drawable.pic_noorder);
        String emptyStr = getActivity().getResources().getString(
                R.string.msg_order_no_record);
        emptyMessage.setText(emptyStr);
        emptyButton
                .setBackgroundResource(R.drawable.selector_orange_btn_h80);
        emptyButton.setText(R.string.msg_order_buy_ticket);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 去订票，跳到home
                startActivity(new Intent(mContext, HomeActivity.class));
                // The order screen is closed after the home screen is opened, so going back does
                // not return to it.
                getActivity().finish();

            }
        });

        emptyLayout.setVisibility(View.VISIBLE);
        if(orderActivity != null){
            // The bubble is cleared whenever the empty panel is shown.
            orderActivity.changeWaitingToReceiveBubbleCount(0);
        }
    }

    final void showNetworkError() {
        if (emptyImage == null || emptyMessage == null || emptyButton == null)
            return;

        // Unlike showEmptyOrders, this leaves the bubble count as it was.
        emptyImage.setImageResource(R.drawable.pic_nonetwork);
        String emptyStr = getActivity().getResources().getString(
                R.string.no_wifi);
        emptyMessage.setText(emptyStr);
        emptyButton
                .setBackgroundResource(R.drawable.selector_orange_btn_h80);
        emptyButton.setText(R.string.reload);
        emptyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        emptyLayout.setVisibility(View.VISIBLE);
    }

    final void reload() {
        // Cancelling first stops a response to an earlier request from appending rows after the
        // container is cleared.
        VolleyRequestManager.getInstance().getRequestQueue()
                .cancelAll("waiting_order_request_tag");
        if (orderContainer != null) {
            orderContainer.removeAllViews();
        }
        // pageIndex only grows from 0, so this returns to the first page.
        if (pageIndex > 0) {
            pageIndex = 0;
        }
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, the first one included, so the initial load also goes through
        // here and the rows are rebuilt each time the fragment comes back.
        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are dropped when the fragment stops so that their callbacks do not
        // update the views of a stopped screen.
        VolleyRequestManager.getInstance().getRequestQueue()
                .cancelAll("waiting_order_request_tag");
    }

    @Override
    public void onSwipeRefresh() {
        reload();
    }
}
