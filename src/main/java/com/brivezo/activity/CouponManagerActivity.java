/*
 * Lists the signed-in user's coupons with pull-to-refresh. When started with "pay_ticket_data"
 * true, it also acts as a coupon picker for ticket payment. onCreate creates the adapter before
 * initViews attaches it to the list, reads the mode and sets the item callback. Every resume,
 * swipe, onRefresh and loadMore calls loadCoupons, which queries coupons by user id and passes the
 * result to ListViewHelper.handleResult. The empty layout switches between a no-coupon state, a
 * no-network state with a reload button, and hidden. In pay mode coupons flagged "1" are removed,
 * and picking one flagged "0" returns its number and value with result code 112.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.Coupon;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * 优惠券管理
 */
public class CouponManagerActivity extends BaseActivity implements View.OnClickListener, IOnRefreshListener {
    // 刷新控件
    MovieSwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;
    // 适配器
    AdapterBindedCoupon couponAdapter;
    /**
     * Last non-empty response, stored after the pay-mode filter has run.
     */
    List<Coupon> coupons;
    // 空列表提醒
    LinearLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyMessage;
    TextView emptyButton;
    // 支付电影票选择优惠券
    boolean payTicketMode;

    private void initViews() {
        findViewById(R.id.iv_about).setOnClickListener(this);

        swipeRefreshLayout = (MovieSwipeRefreshLayout) findViewById(R.id.swipe);
        // The swipe gesture goes through onRefresh, the same path as the IOnRefreshListener
        // callback.
        swipeRefreshLayout.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onSwipeRefresh() {
                onRefresh();
            }
        });

        listView = (ListView)findViewById(R.id.lv);
        // couponAdapter is created in onCreate before initViews runs; if that order changes, the
        // list gets a null adapter.
        listView.setAdapter(couponAdapter);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_coupon_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyMessage = (TextView) findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) findViewById(R.id.tv_empty_btn);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.account_coupon));
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.iv_about).setOnClickListener(this);
    }

    /**
     * Refresh, and likewise loadMore, reload the full list; no page or offset is passed to the
     * query.
     */
    private void refreshCoupons() {
        loadCoupons();
    }

    /**
     * 加载优惠券列表
     */
    final void loadCoupons() {
        Query.queryCoupons(UserManager.getUserId(), new Response.Listener<List<Coupon>>() {
            @Override
            public void onResponse(List<Coupon> response) {
                // Null or empty results show the no-coupon state, and the response is still handed
                // to handleResult as in the other branches.
                if (response == null || response.isEmpty()) {
                    emptyImage.setImageResource(R.drawable.ic_no_coupon);
                    emptyMessage.setText(getResources().getString(R.string.no_coupon));
                    emptyButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    ListViewHelper.handleResult(mContext, swipeRefreshLayout, couponAdapter, response);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    // 支付电影票--选择优惠券时去除标记为"1"的优惠券
                    if (payTicketMode) {
                        // Stepping i back after a removal keeps the next item from being skipped.
                        // For flags ["1","1","0"], index 0 is removed twice, then "0" stays at
                        // index 0. The response list itself is changed.
                        for (int i = 0; i < response.size() ; i++) {
                            Coupon coupon = response.get(i);
                            if ("1".equals(coupon.getFlag())) {
                                response.remove(i);
                                i--;
                            }
                        }
                        // If filtering removed every coupon, the no-coupon state is shown, and the
                        // emptied list is still passed to handleResult below.
                        if (response.isEmpty()) {
                            emptyImage.setImageResource(R.drawable.ic_no_coupon);
                            emptyMessage.setText(getResources().getString(R.string.no_coupon));
                            emptyButton.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    ListViewHelper.handleResult(mContext, swipeRefreshLayout, couponAdapter, response);
                    coupons = response;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handleResult receives null on any error, before the empty view is chosen.
                ListViewHelper.handleResult(mContext, swipeRefreshLayout, couponAdapter, null);
                // With no network, a reload button is shown. Otherwise VolleyUtil shows the error
                // message and the empty layout is hidden.
                if (!NetworkManager.isNetworkAvailable(mContext)) {
                    emptyImage.setImageResource(R.drawable.no_wifi);
                    emptyMessage.setText(getResources().getString(R.string.no_wifi));
                    emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyButton.setText(R.string.reload);
                    // Each failure sets a new listener, which replaces the previous one; it runs
                    // the same loadCoupons request.
                    emptyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCoupons();
                        }
                    });
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    VolleyUtil.showErrorMsg(mContext, error.getMessage());
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void loadMore() {
        loadCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;

            case R.id.iv_about:
                ActivityCtrl.gotoSimple(mContext, CouponUseDescriptionActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_manager);
        couponAdapter = new AdapterBindedCoupon(mContext, false);
        initTitleBar();
        initViews();

        // Defaults to false: plain management mode, where the item callback below never returns a
        // result.
        payTicketMode = getIntent().getBooleanExtra("pay_ticket_data", false);

        couponAdapter.setAdapterBindedCouponCallback(new AdapterBindedCoupon.AdapterBindedCouponCallback() {
            @Override
            public void onItemClick(Coupon coupon) {
                // Only coupons flagged "0" can be chosen, and only in pay mode; taps on other
                // items do nothing.
                if (payTicketMode && "0".equals(coupon.getFlag())) {
                    Intent data = new Intent();
                    data.putExtra("coupon_no", coupon.getCouponNo());
                    // The coupon value must be an integer string; a value such as "10.5" makes
                    // parseInt throw NumberFormatException.
                    data.putExtra("coupon_money", Integer.parseInt(coupon.getCouponValue()));
                    setResult(112, data);
                    finish();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshCoupons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the usage
        // description screen.
        loadCoupons();
    }
}
