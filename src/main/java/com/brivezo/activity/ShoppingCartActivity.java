/*
 * Shows the signed-in user's cart grouped by cinema name, with running totals and checkout. Each
 * resume (when logged in) and each swipe refresh call loadData, whose result goes through
 * addShoppingData into a list of per-cinema ShoppingCart groups handed to the adapter. The adapter
 * reports selection and quantity changes back through onProductSelectStateChanged and
 * onProductCountChanged, which drop empty groups and recompute the price and saving totals from
 * the selected products. The commit button joins the selected product ids and submits them, then
 * opens PayProductActivity with the first returned order. The grouped list field is shared by
 * grouping, totals and commit, and is replaced on each non-empty load.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.adapter.ShoppingCartAdapter;
import com.brivezo.core.UserManager;
import com.brivezo.model.ShoppingCart;
import com.brivezo.model.ShoppingCartProduct;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShoppingCartAdapter.ShoppingCartAdapterCallback{
	private TextView tv_shopping_cart_save_money;//共节约
	private ListView lv;
	private ShoppingCartAdapter mAdapter;
	/**
	 * Cinema groups built by addShoppingData; null until the first non-empty load, which is why
	 * the commit loop checks it for null.
	 */
	private List<ShoppingCart> list;
	private Button btn_shopping_cart_commit;
	/**
	 * Its view tag holds a Boolean meaning "all selected"; onCreate sets it to true and
	 * onProductSelectStateChanged updates it, and the check-all click casts it back.
	 */
	private ImageView iv_shopping_cart_check_all;//全选
	private MovieSwipeRefreshLayout swipe;
	private LinearLayout ll_shopping_cart_empty;//购物车为空
	private ImageView iv_empty;
	private TextView tv_empty_msg;
	private TextView tv_empty_btn;
	private TextView  tvTotalPrice;
	//初始化标题
	private void initTitle(){
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(mContext.getResources().getString(R.string.account_shopcar));
	}
	//初始化控件
	private void initView() {
		tvTotalPrice = (TextView)findViewById(R.id.tv_shopping_cart_total_money);
		tv_shopping_cart_save_money = (TextView)findViewById(R.id.tv_shopping_cart_save_money);
		btn_shopping_cart_commit = (Button) findViewById(R.id.btn_shopping_cart_commit);
		iv_shopping_cart_check_all = (ImageView) findViewById(R.id.iv_shopping_cart_check_all);
		swipe = (MovieSwipeRefreshLayout) findViewById(R.id.swipe);
		lv = (ListView) findViewById(R.id.lv);
		ll_shopping_cart_empty = (LinearLayout) findViewById(R.id.ll_shopping_cart_empty);

		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty_msg = (TextView) findViewById(R.id.tv_empty_msg);
		tv_empty_btn = (TextView) findViewById(R.id.tv_empty_btn);
	}

	/**
	 * Result code set when the user leaves through the empty view's button, distinct from the
	 * RESULT_OK sent by the back button.
	 */
	public static final int SHOPPING_CART_RESULT_CODE = 9533;
	//显示购物车为空的View，按钮返回并去购物
	private void showEmptyView() {
		// The empty panel is shared with the offline view in loadData, so image, text, background
		// and click action are all reset each time.
		iv_empty.setImageResource(R.drawable.empty_shopping_cart);
		tv_empty_msg.setText(getResources().getString(R.string.empty_shopping_cart));
		tv_empty_btn.setBackgroundResource(R.drawable.selector_orange_btn_h80);
		tv_empty_btn.setText(R.string.go_shopping);
		tv_empty_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(SHOPPING_CART_RESULT_CODE, null);
				finish();
			}
		});
		ll_shopping_cart_empty.setVisibility(View.VISIBLE);
	}
	private void loadData(){
		// Progress is dismissed in both callbacks, and both also stop the swipe spinner started by
		// a pull to refresh.
		Progress.showProgress(mContext);
		Query.queryShoppingCart(UserManager.getUserId(), new Response.Listener<List<ShoppingCartProduct>>() {
			@Override
			public void onResponse(List<ShoppingCartProduct> response) {
				L.e("queryShoppingCart-->" + response.size());
				addShoppingData(response);
				swipe.setRefreshing(false);
				Progress.dismissProgress();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				swipe.setRefreshing(false);
				L.e("queryShoppingCart-->失败");
				// Only the offline case shows the panel, with its button turned into a retry that
				// calls loadData again; any other failure shows the error message and hides the
				// panel.
				if (!NetworkManager.isNetworkAvailable(mContext)) {
					iv_empty.setImageResource(R.drawable.no_wifi);
					tv_empty_msg.setText(getResources().getString(R.string.no_wifi));
					tv_empty_btn.setBackgroundResource(R.drawable.selector_orange_btn_h80);
					tv_empty_btn.setText(R.string.reload);
					tv_empty_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData();
						}
					});
					ll_shopping_cart_empty.setVisibility(View.VISIBLE);
				} else {
					VolleyUtil.showErrorMsg(mContext, e.getMessage());
					ll_shopping_cart_empty.setVisibility(View.GONE);
				}
				Progress.dismissProgress();
			}
		});
	}

	//购物车数据添加
	protected void addShoppingData(List<ShoppingCartProduct> res) {
		// A null or empty response shows the empty view and leaves list and the adapter's data as
		// they were.
		if (res == null || res.isEmpty() || res.size() == 0) {
			showEmptyView();
		} else {
			ll_shopping_cart_empty.setVisibility(View.GONE);
			// A fresh list each load, so groups from an earlier load are dropped rather than
			// merged.
			list = new ArrayList<ShoppingCart>();
			boolean isTrue=false;
			// Each product joins the first group with an equal cinemaName, else starts a new group
			// at the end; products A(cinema X), B(Y), C(X) give [X:{A,C}, Y:{B}], in order of
			// first appearance.
			for(ShoppingCartProduct s : res){
				if(list.size()>0){
					for(ShoppingCart sc : list){
						if(s.cinemaName.equals(sc.cinemaName)){
							isTrue=true;
							sc.products.add(s);
							break;
						}
					}
				}
				if(isTrue==false){
					ShoppingCart sc=new ShoppingCart();
					sc.cinemaName=s.cinemaName;
					sc.products=new ArrayList<ShoppingCartProduct>();
					sc.products.add(s);
					list.add(sc);
				}
				// Reset for the next product so a match for one product does not suppress a new
				// group for the next.
				isTrue=false;
			}
			mAdapter.setData(list);
		}
	}

	//设置监听
	private void setViewListener() {
		btn_shopping_cart_commit.setOnClickListener(this);
		iv_shopping_cart_check_all.setOnClickListener(this);
		swipe.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onSwipeRefresh() {
				onRefresh();
			}
		});
		// Registers this activity for the adapter's count and selection callbacks.
		mAdapter.setIAdapterProductListener(this);
	}

	@Override
	public void onClick(View v) {
		// While the empty panel is showing, every click except back is ignored, so commit and
		// check-all cannot act on a list that no longer matches the screen.
		if (ll_shopping_cart_empty != null && ll_shopping_cart_empty.getVisibility() == View.VISIBLE && v.getId() != R.id.iv_return) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_shopping_cart_commit:
				if (UserManager.checkLogin(mContext)) {
					// Disabled to block double submission. It is enabled again on a request
					// error, an empty selection or an empty order result; otherwise the activity finishes.
					btn_shopping_cart_commit.setEnabled(false);
					Progress.showProgress(mContext);
					StringBuilder carIds = new StringBuilder();
					// Collects ids of selected products across all groups, each followed by a
					// separator.
					for (int i = 0; list != null && i < list.size(); i++) {
						for (int j = 0; j < list.get(i).products.size(); j++) {
							if (list.get(i).products.get(j).isSelected==true) {
								carIds.append(list.get(i).products.get(j).id);
								carIds.append("|");
							}
						}
					}
					if (carIds.toString().length() > 0) {
						// Drops the trailing separator: selected ids 12 and 15 build "12|15|" and
						// become "12|15".
						String ids = carIds.toString().substring(0, carIds.toString().length() - 1);
						L.e("carIds-->"  + ids);
						if (!TextUtil.isEmpty(ids)) {
							Query.submitShoppingCart(UserManager.getUserId(), UserManager.getMobile(), ids, new Response.Listener<List<ProductOrder>>() {
								@Override
								public void onResponse(List<ProductOrder> list) {
									L.e("提交购物车成功");

									Progress.dismissProgress();
									if (list != null && !list.isEmpty()) {
										Intent intent = new Intent(mContext, PayProductActivity.class);
										// Only the first returned order is passed on; this screen
										// then finishes.
										intent.putExtra("pay_product_data", list.get(0));
										startActivity(intent);
										finish();
									} else {
										btn_shopping_cart_commit.setEnabled(true);
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									L.e("提交购物车失败");
									Progress.dismissProgress();
									btn_shopping_cart_commit.setEnabled(true);
									VolleyUtil.showErrorMsg(mContext, error.getMessage());
								}
							});
						}
					}else {
						btn_shopping_cart_commit.setEnabled(true);
						ToastUtil.showShort(mContext, "请至少选择一种商品");
						Progress.dismissProgress();
					}
				}
				break;
			case R.id.iv_shopping_cart_check_all:
				// Flips the stored flag: a tag of true asks the adapter to deselect everything,
				// which then reports back through onProductSelectStateChanged.
				boolean isChecked = (Boolean) iv_shopping_cart_check_all.getTag();
				mAdapter.checkBoxAllToggle(!isChecked);
				break;
			case R.id.iv_return:
				Intent intent = new Intent();
				// Hands the adapter's getCount back to the caller along with RESULT_OK.
				intent.putExtra("result_data_shop_cart_amount", mAdapter.getCount());
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		initTitle();
		initView();
		mAdapter=new ShoppingCartAdapter(mContext, lv);
		lv.setAdapter(mAdapter);
		setViewListener();
		// Initial tag so the first check-all click has a Boolean to read.
		iv_shopping_cart_check_all.setTag(true);
	}
	/**
	 * 刷新
	 */
	public void onRefresh() {
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the cart after returning from another screen;
		// logged-out users get no request.
		if(UserManager.isLogin()){
			loadData();
		}
	}

	@Override
	public void onProductCountChanged() {
		//遍历list中的空对象并删除
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).products.size() == 0) {
				list.remove(i);
			}
		}
		if (CollectionUtil.isEmpty(list)) {
			// With nothing left, both totals show zero and the empty panel appears.
			tvTotalPrice.setText(getResources().getString(R.string.total_money,0));
			tv_shopping_cart_save_money.setText(getResources().getString(R.string.total_money,0));
			//显示空View
			showEmptyView();
		} else {
			ll_shopping_cart_empty.setVisibility(View.GONE);
			double totalPrices = 0;
			double totalSaves = 0;
			// For each selected product, total adds price times count and saving adds
			// (vipPriceList minus goodsPriceList) times count; price 30, vip price 35, count 2
			// adds 60 and 10. The values are strings, so a non-numeric one throws
			// NumberFormatException here.
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).products.size(); j++) {
					if (list.get(i).products.get(j).isSelected == true) {
						totalPrices += Double.parseDouble(list.get(i).products.get(j).goodsPriceList)
								* Integer.parseInt(list.get(i).products.get(j).goodsCountList);
						totalSaves += (Double.parseDouble(list.get(i).products.get(j).vipPriceList) - Double
								.parseDouble(list.get(i).products.get(j).goodsPriceList))
								* Integer.parseInt(list.get(i).products.get(j).goodsCountList);
					}
				}
			}
			tvTotalPrice.setText(getResources().getString(R.string.total_money,totalPrices));
			tv_shopping_cart_save_money.setText(getResources().getString(R.string.save_money,totalSaves));
		}
	}



	@Override
	public void onProductSelectStateChanged(boolean isAllSelected) {
		// Icon and tag are updated together so the next check-all click reads the state shown,
		// then totals are recomputed.
		iv_shopping_cart_check_all.setImageResource(isAllSelected ? R.drawable.ic_check_green : R.drawable.ic_check_null);
		iv_shopping_cart_check_all.setTag(isAllSelected);
		onProductCountChanged();
	}
}
