/*
 * Seat selection screen that loads the seat map for one showing, lets the user pick seats and
 * turns the pick into an order or a promotion web page. onResume reads the showing details from
 * the intent, clears the selection and loads seats after a short delay. SeatView reports each pick
 * back through updateSelectedSeatInfo, which rebuilds the selected-seat strip and the total. The
 * commit button validates the selection, then either asks the server for a promotion URL or
 * submits an order, whose first result is passed on to the payment screen. deleteOrder frees an
 * existing order by channel and resubmits the current selection.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.model.JsUrl;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Privilege;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.data.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.UrlUtil;
import com.brivezo.view.seat.Seat;
import com.brivezo.view.seat.SeatView;
import com.brivezo.view.seat.SeatView.IOnChooseSeatListener;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建订单界面
 *
 */
public class SelectSeatActivity extends BaseActivity implements OnClickListener, IOnChooseSeatListener {
	
	/**
	 * Intent key under which the caller stores the SelectSeatExtra read in onResume.
	 */
	public static final String SELECT_SEAT_EXTRA = "select_seat_extra";	
	
	/**
	 * Null until the first onResume, so nothing that reads it may run earlier.
	 */
	SelectSeatExtra extra;
	
	EmptyLayout emptyLayout;
	SeatView seatView;// 座位图区域
	private RelativeLayout seatContainer; // 座位图容器
	private LinearLayout selectedSeatLayout; // 选中的座位区域
	private LinearLayout seatLegendLayout;   // 座位说明区域
	
	private TextView movieNameView; // 顶部的电影名称
	private TextView sessionInfoView; // 场次信息
	private TextView hallView; // 包厢银幕信息
	private TextView totalMoneyView; // 总价
	private ImageView backImage; // 顶部返回
	private TextView titleView; // 影院名称
	private Button commitButton;
	
	/**
	 * Created on the main thread, so the delayed seat load in onResume also runs on it.
	 */
	private Handler handler = new Handler();
	
	private void bindListeners() {
		seatView.setOnChooseSeatListener(this);
		backImage.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * On success, shows progress again and resubmits the current selection, so the delete leads
	 * straight into a new order. On failure, hides the progress shown by the dialog listener and
	 * shows the error.
	 */
	final void deleteOrder(TicketOrder order) {
		Query.deleteOrder(order.channelId, 
				new Listener() {
					@Override
					public void onResponse(Object model) {
						Progress.showProgress(mContext);
						submitOrder();
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Progress.dismissProgress();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}
	
	private void initViews() {
		movieNameView = (TextView) findViewById(R.id.tv_choose_seat_movie_name);
		sessionInfoView = (TextView) findViewById(R.id.tv_choose_seat_session_info);
		
		seatView = new SeatView(mContext);
		seatContainer = (RelativeLayout) findViewById(R.id.lay_seat_view);
		seatContainer.addView(seatView);
		
		selectedSeatLayout = (LinearLayout) findViewById(R.id.lay_selected_seat);
		seatLegendLayout = (LinearLayout) findViewById(R.id.lay_seat_legend);
		
		emptyLayout = (EmptyLayout) findViewById(R.id.lay_empty);
		emptyLayout.setLinkClickListener(new OnClickListener(){
			public void onClick(View v) {
				emptyLayout.showLoadingProgress();
				loadSeats();
			}});
		
		backImage = (ImageView)findViewById(R.id.iv_choose_seat_back);
		titleView = (TextView) findViewById(R.id.tv_choose_seat_title);
		commitButton = (Button) findViewById(R.id.btn_choose_seat_commit_order);
		
		hallView = (TextView) findViewById(R.id.tv_choose_seat_hall);
		totalMoneyView = (TextView) findViewById(R.id.tv_select_city_total_money);
	}

	private void showMovieInfo() {
		titleView.setText(extra.cinemaName);
		movieNameView.setText(extra.movieName);
		sessionInfoView.setText(extra.showTime + " " + extra.extraInfo);
		hallView.setText(extra.hallName + "银幕");
	}
	
	/**
	 * Rebuilds the summary from scratch: with no seats it shows the legend and a gray commit
	 * button; otherwise it adds one seat label per selected seat.
	 */
	final void refreshSelectedSeats() {
		selectedSeatLayout.removeAllViews();
		List<Seat> comfirmedSeats = seatView.getSelectedSeat();
		final int seatCount = CollectionUtil.size(comfirmedSeats);
		
		if (seatCount == 0) {
			seatLegendLayout.setVisibility(View.VISIBLE);
			selectedSeatLayout.setVisibility(View.GONE);
			commitButton.setBackgroundResource(R.drawable.bg_gray_btn_h80);
		} else {
			commitButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
			seatLegendLayout.setVisibility(View.GONE);
			selectedSeatLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < seatCount; i++) {
				Seat seat = comfirmedSeats.get(i);
				Button tempSeat = new Button(mContext);
				
				tempSeat.setText(seat.getSeatInfo());
				tempSeat.setTextColor(getResources()
						.getColor(R.color.ticket_text));
				tempSeat.setBackgroundResource(R.drawable.bg_ticket);
				tempSeat.setTextSize(14f);
				tempSeat.setGravity(Gravity.CENTER);
				
				LinearLayout.LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5),
						ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5));
				tempSeat.setLayoutParams(params);
				selectedSeatLayout.addView(tempSeat);
			}
		}
		
		totalMoneyView.setVisibility(seatCount > 0?View.VISIBLE:View.GONE);
		// The total is seat count times the unit price; for example 3 seats at a ticketPrice of 40
		// pass 3*40 into the money string.
		totalMoneyView.setText(getResources().getString(R.string.money_s, String.valueOf(seatCount*extra.ticketPrice)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_choose_seat_back:
				finish();
				break;
			case R.id.btn_choose_seat_commit_order:
				// Promotion bookings allow one seat; a larger pick is cleared and the summary is
				// refreshed rather than submitted.
				if (extra.isFromJs && seatView.getSelectSeatCount() > 1) {
					ToastUtil.showShort(mContext, "X元抢票活动只能选择一个座位");
					seatView.clearSelectedSeats();
					updateSelectedSeatInfo();
				} else if (validateSelection()) {
					if (extra.isFromJs) { // js的url
						Progress.showProgress(mContext);
						Query.jsQueryUrl(
								UserManager.getUserId(),
								extra.seqNo,
								UserManager.getMobile(),
								String.valueOf(seatView.getSelectSeatCount()),
								buildSectionIds(), 
								buildSeatPositions(),
								new Listener<List<JsUrl>>(){
									@Override
									public void onResponse(List<JsUrl> jsUrlList) {
										// Only the first JsUrl in the response is used, for both
										// title and URL.
										Privilege privilege = new Privilege();
										privilege.setTitle(jsUrlList.get(0).title);
										privilege.setUrl(jsUrlList.get(0).url);
										
										// Grab-page URLs get the user, token, city and an app type
										// marker appended before the web view opens.
										if(! TextUtils.isEmpty(jsUrlList.get(0).url) && jsUrlList.get(0).url.contains("ca/toGrabPage") ){
											Map<String,String> params = new HashMap<String,String>();
											params.put("mobile",UserManager.getMobile());
											params.put("cityId", MovieApp.getSelectedCityId());
											params.put("cityName", MovieApp.getSelectedCityName());
											params.put("token", UserManager.getUserToken());
											params.put("userId", UserManager.getUserId());
											params.put("type", "app");
											String url = UrlUtil.spliceUrl(jsUrlList.get(0).url, params);
											privilege.setUrl(url);
										}
										
										ActivityCtrl.gotoWebView(mContext,privilege);
										Progress.dismissProgress();
									}
								},
								new ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Progress.dismissProgress();
										VolleyUtil.showErrorMsg(mContext, error.getMessage());
									}
								});
					} else { // 普通选座
						// Ordering needs a logged-in user; otherwise the user is sent to log in
						// and no request is made.
						if (UserManager.isLogin()) {
							UMeng.event(mContext, "event_add_order");
							Progress.showProgress(mContext);
							submitOrder();
						} else {
							toastShort("请先登录");
							ActivityController.gotoActivityLogin(mContext);
						}
					}
				}
				break;
			case R.id.btn_commit: // 提交订单
				// Follows the same validation, login check and submit path as the normal branch of
				// the commit button.
				if (validateSelection()) {
					if (UserManager.isLogin()) {
						UMeng.event(mContext, "event_add_order");
						Progress.showProgress(mContext);
						submitOrder();
					} else {
						toastShort("请先登录");
						ActivityController.gotoActivityLogin(mContext);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Also used as the retry action of the empty layout, so it can run again after a failure.
	 */
	final void loadSeats() {
		Query.querySeats(
				extra.seqNo,
				extra.sectionId,
				new Listener<List<Seat>>() {
					@Override
					public void onResponse(List<Seat> seatList) {
						// An empty seat list is handled like an error and shows the no-data tip.
						if (CollectionUtil.size(seatList) == 0) {
							emptyLayout.showNoDataTip();
						} else {
							seatView.setData(seatList);
							seatView.invalidate();
							// The selection is cleared after new data arrives so the strip and
							// total never list seats from an earlier load.
							seatView.clearSelectedSeats();
							refreshSelectedSeats();
							emptyLayout.setVisibility(View.GONE);
						}
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						emptyLayout.showNoDataTip();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}
	
	/**
	 * Sends the selected seats as a count, a section id list and a row:column list built from the
	 * current SeatView selection.
	 */
	final void submitOrder() {
		Query.addOrder(UserManager.getUserId(),
				extra.seqNo,
				UserManager.getMobile(),
				String.valueOf(seatView.getSelectSeatCount()),
				buildSectionIds(), 
				buildSeatPositions(),
				new Listener<List<TicketOrder>>() {

					@Override
					public void onResponse(List<TicketOrder> orderList) {
						Progress.dismissProgress();
						
						PayTicketExtra payTicketExtra = new PayTicketExtra();
						// Only the first package and its first sub-order feed the payment screen.
						payTicketExtra.packageNo = orderList.get(0).packageNo;
						
						payTicketExtra.movieName = extra.movieName;
						payTicketExtra.movieExtraInfo = extra.extraInfo;
						payTicketExtra.cinemaName = extra.cinemaName;
						payTicketExtra.hallName = extra.hallName;
						payTicketExtra.showTime = extra.showTime;
						payTicketExtra.linkId = orderList.get(0).orderList.get(0).linkId;
						payTicketExtra.cinemaId = orderList.get(0).orderList.get(0).cinemaId;
						
						double memberCardOffset = extra.memberCardOffset;
						// The per-ticket member card offset is scaled by the ticket count the
						// server returned, not by the local selection count.
						payTicketExtra.memberCardOffset = memberCardOffset*orderList.get(0).orderList.get(0).ticketCount;//真实购票数
						
						StringBuilder builder = new StringBuilder();
						// Each seat label is followed by two spaces, so the string ends with a
						// trailing separator.
						for (int i = 0; i < seatView.getSelectSeatCount(); i++) {
							builder.append(seatView.getSelectedSeat().get(i).getSeatInfo());
							builder.append("  ");
						}
						payTicketExtra.seats = builder.toString();
						
						payTicketExtra.totalMoney = Integer.parseInt(orderList.get(0).totalPrice);
			
						// Seconds left to pay: an expiry 900000 ms ahead of the device clock gives
						// 900.
						long realExpireTime = (TimeUtil.formatTime(orderList.get(0).expireTime) - System.currentTimeMillis()) / 1000;
						payTicketExtra.expireTime = realExpireTime;
			
						ActivityCtrl.gotoPayOrder(mContext, payTicketExtra);//传递订单号+定单信息
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Progress.dismissProgress();
						L.e("下单失败");
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}
	
	/**
	 * Builds a distinct, pipe-joined list of the selected seats' section ids, in first-seen order.
	 */
	private String buildSectionIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < seatView.getSelectSeatCount(); i++) {
			String sectionId = seatView.getSelectedSeat().get(i).sectionId;
			// Prefixing "|" lets the first id match too and stops partial hits; for seats in
			// sections A, B, A the builder goes "A|", "A|B|", then skips A.
			if(!("|" + sb.toString()).contains("|" + sectionId + "|")){
				sb.append(sectionId).append("|");
			}
		}
		// Drops the final separator, so the example above returns "A|B".
		return sb.substring(0, sb.length() - 1);
	}
	
	/**
	 * Returns false without a toast while no seat data is loaded; the toast appears only when data
	 * exists but nothing is chosen.
	 */
	private boolean validateSelection() {
		boolean valid = false;
		if (seatView.getData() != null && seatView.getData().size() != 0) {
			if (seatView.getSelectSeatCount() == 0) {
				toastShort(R.string.msg_need_choose_seat);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Joins each selected seat as rowId:columnId with "|", e.g. two seats give "3:5|3:6".
	 */
	private String buildSeatPositions() {
		StringBuilder builder = new StringBuilder();
		List<Seat> list = seatView.getSelectedSeat();
		final int size = list.size();

		for (int i = 0; i < size; i++) {
			Seat s = list.get(i);
			builder.append(s.rowId).append(":").append(s.columnId);
			if (i != size - 1) {
				builder.append("|");
			}
		}
		return builder.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_seat);
		
		// Views must exist before bindListeners attaches listeners to them.
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The extra is read on every resume, before showMovieInfo and refreshSelectedSeats, which
		// both depend on it.
		extra = (SelectSeatExtra) getIntent().getSerializableExtra(SELECT_SEAT_EXTRA);
		showMovieInfo();
		
		// Each resume starts from an empty selection and a full reload of the seat map.
		seatView.clearSelectedSeats();
		refreshSelectedSeats();
		
		emptyLayout.showLoadingProgress();
		// The seat load is posted 200 ms later while the loading progress is visible.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadSeats();
			}
		}, 200);
		
	}
	
	/**
	 * SeatView callback after a seat is picked or dropped; it rebuilds the whole summary, not only
	 * the seat strip.
	 */
	@Override
	public void updateSelectedSeatInfo() {//可以想办法优化此处，此处本该只更新selectedSeatLayout的内容。
		refreshSelectedSeats();
	}
}
