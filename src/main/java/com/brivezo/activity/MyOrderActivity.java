/*
 * Shows the stored user's orders in a tabbed pager with an all-orders page and a not-paid page,
 * each given the user under "my_order_data". onCreate sets the layout and wires views only when a
 * stored user exists, and setupViewPager also requires UserManager.isLogin(). The bubble methods
 * let other code show counts on tabs. Detail and payment screens are opened for a result: an OK
 * result from either closes this screen, and a cancel rebuilds the pager so both lists are created
 * again.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.adapter.MyOrderPagerAdapter;
import com.brivezo.app.BaseFragment;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.fragment.MyAllOrdersFragment;
import com.brivezo.fragment.MyNotPayedOrdersFragment;
import com.brivezo.fragment.WaitingToReceiveFragment;
import com.brivezo.model.User;
import com.brivezo.view.smarttab.SmartTabLayout;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	private MyOrderPagerAdapter pagerAdapter;
	private ImageView returnView;
	private ViewPager viewPager;
	private SmartTabLayout tabLayout;
	public static final String ORDER_REQUEST_TAG = "order_request_tag";
	private User user;

	private void setupViewPager() {
		if (UserManager.isLogin()) {
			List<BaseFragment> fragments = new ArrayList<BaseFragment>();
			BaseFragment fragment1 = new MyAllOrdersFragment();
			Bundle data1 = new Bundle();
			data1.putSerializable("my_order_data", user);
			fragment1.setArguments(data1);
			fragments.add(fragment1);
			BaseFragment fragment2 = new MyNotPayedOrdersFragment();
			Bundle data2 = new Bundle();
			data2.putSerializable("my_order_data", user);
			fragment2.setArguments(data2);
			fragments.add(fragment2);
			pagerAdapter = new MyOrderPagerAdapter(mManager,
					getApplicationContext(), fragments);
			// Keeps one page on each side alive, so with two tabs both order pages stay built
			// while switching.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setViewPager(viewPager);
		}
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.title_my_order));
	}

	private void initListeners() {
		returnView.setOnClickListener(this);
	}

	private void initViews() {
		returnView = (ImageView) findViewById(R.id.iv_return);
		tabLayout = (SmartTabLayout) findViewById(R.id.stl_my_order);
		viewPager = (ViewPager) findViewById(R.id.vp_my_order);
		// Each tab is inflated from this layout, which must also hold the bubble view that the
		// count methods look up.
		tabLayout.setCustomTabView(R.layout.tab_my_order, R.id.tv_my_order_tab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreferences.init(this);
		user = UserPreferences.getLatestUser();
		// With no stored user nothing is set up, and the bubble methods would find no tab layout.
		if (user != null) {
			setContentView(R.layout.activity_my_order);
			initTitle();
			initViews();
			initListeners();
			setupViewPager();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Index 1 is the second tab, the not-paid page; a count of 0 hides the bubble, while 3 shows
	 * it with text "3".
	 */
	public void changeBubbleCount(int count) {
		TextView txt = (TextView) tabLayout.getTabAt(1).findViewById(
				R.id.tv_my_order_tab_bubble);
		if (txt != null) {
			txt.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			txt.setText(String.valueOf(count));
		}
	}

	/**
	 * Sets the bubble on the tab whose page is the waiting-to-receive list, if the pager has one.
	 */
	public void changeWaitingToReceiveBubbleCount(int count) {
		// The null check runs on every pass, so before the pager has been set up the loop does
		// nothing.
		for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
			if (pagerAdapter.getItem(i) instanceof WaitingToReceiveFragment) {
				TextView txt = (TextView) tabLayout.getTabAt(i).findViewById(R.id.tv_my_order_tab_bubble);
				txt.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
				txt.setText(String.valueOf(count));
			}
		}
	}

	/**
	 * Request code 500 is matched in onActivityResult.
	 */
	public void gotoDetail(Intent it) {
		startActivityForResult(it, 500);
	}

	/**
	 * Request code 501 is matched in onActivityResult.
	 */
	public void gotoPayment(Intent it) {
		startActivityForResult(it, 501);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from either the detail or the payment screen closes the order list.
		if (resultCode == RESULT_OK && requestCode == 500) {
			finish();
		} else if (resultCode == RESULT_OK && requestCode == 501) {
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			// Builds new fragments and a new adapter, so both pages load again; result codes other
			// than OK and CANCELED are ignored.
			setupViewPager();
		}
	}
}
