/*
 * Seat-selection screen for one showing. It reads a SelectSeatExtra from the launching Intent,
 * loads the seat map shortly after every resume, and hands the first returned section to
 * NewSeatView. A SeatChecker callback keeps the bottom panel, the selected-seat grid and both
 * price labels in step with the selection, and tapping the grid deselects seats from below.
 * Confirm either requests a web page (when isFromJs is set) or places an order, which then goes to
 * a combo-recommendation screen or straight to payment. Returning from the recommendation screen
 * deletes that order and reloads the seats; sectionId from the latest seat load feeds both submit
 * paths.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.commonadapter.CommonAdapter;
import com.brivezo.adapter.commonadapter.ViewHolder;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.model.JsUrl;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Privilege;
import com.brivezo.model.Product;
import com.brivezo.model.SeatResponse;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.data.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.UrlUtil;
import com.brivezo.view.seat.NewSeat;
import com.brivezo.view.seat.NewSeatView;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSelecSeatActivity extends BaseActivity implements View.OnClickListener{
	/**新选座界面跳转需要的对象的key值*/
	public static final String SELECT_SEAT_EXTRA = "select_seat_extra";
	/**日期前缀：今天、明天、后天*/
	private static final String[] DAY_PREFIXES = {"今天 ", "明天 ", "后天 "};

	/**
	 * Set once in onCreate from the Intent; seqNo and sectionId drive the seat query, isFromJs
	 * picks the submit path, and the name fields fill the header and the payment extra.
	 */
	SelectSeatExtra extra;
	/**票的单价*/
	double ticketPrice;
	/**
	 * Created on the main thread, so the delayed seat load posted in onResume also runs there.
	 */
	private Handler handler = new Handler();
	/**sectionId value*/
	String sectionId;
	/**推荐的套餐产品数据*/
	List<Product> recommendCombos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_select_seat);
		extra = (SelectSeatExtra)getIntent().getSerializableExtra(SELECT_SEAT_EXTRA);
		// Copied into fields so the SeatChecker callbacks and the grid click handler can compute
		// per-seat totals without touching extra.
		ticketPrice = extra.ticketPrice;
		memberCardOffset = extra.memberCardOffset;
		initViews();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		//选座布局
		findViewById(R.id.iv_select_seat_back).setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.btn_choosed_seat_confirm);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.btn_choos_seat_confirm).setOnClickListener(this);
		noSeatLayout = (RelativeLayout)findViewById(R.id.rl_no_select_seat);
		seatLayout = (RelativeLayout)findViewById(R.id.rl_select_seat);
		movieNameView = (TextView)findViewById(R.id.tv_choose_seat_movie_name);
		sessionInfoView = (TextView)findViewById(R.id.tv_choose_seat_session_info);

		titleView = (TextView)findViewById(R.id.tv_title);
		totalMoneyView = (TextView)findViewById(R.id.tv_total_money);
		memberMoneyView = (TextView)findViewById(R.id.tv_total_menbermoney);
		titleView.setText(extra.movieName);
		movieNameView.setText(extra.cinemaName);
		// Joins showTime and language with a space, but appends extraInfo directly with no
		// separator.
		sessionInfoView.setText(extra.showTime+" "+extra.language+extra.extraInfo);
		seatView = (NewSeatView)findViewById(R.id.select_seat_sv);
		selectedSeatGrid = (GridView)findViewById(R.id.select_seat_gv_selected);
		emptyLayout = (EmptyLayout)findViewById(R.id.seat_lay_empty);
		// The retry link shows the spinner again and repeats the full seat query.
		emptyLayout.setLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoadingProgress();
				loadSeats();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets the screen to the nothing-selected state before reloading, so seats
		// sold while the user was away, for example at login, show up on return.
		emptyLayout.showLoadingProgress();
		seatLayout.setVisibility(View.GONE);
		noSeatLayout.setVisibility(View.VISIBLE);
		selectedSeatGrid.setVisibility(View.GONE);
		// loadSeats runs 200 ms later rather than inside onResume itself.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadSeats();
			}
		}, 200);
	}

	/**
	 * 查询座位图信息
	 */
	final void loadSeats(){
		// Only the first SeatResponse is used; its sectionId is kept for later order or promotion
		// submission. An empty result shows the no-data tip instead of a map.
		Query.querySeatsNew(extra.seqNo, extra.sectionId,
				new Listener<List<SeatResponse>>() {
					@Override
					public void onResponse(List<SeatResponse> seatList) {
						if(CollectionUtil.size(seatList)==0){
							toastShort("没数据");
							emptyLayout.showNoDataTip();
						}else{
							sectionId = seatList.get(0).getSectionId();
							showSeats(seatList.get(0).getSeatList(), seatList.get(0));
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The empty layout stays up showing its retry link, so the user can
						// request the map again.
						emptyLayout.showNoDataTip();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}

	/**界面右下角 提示座位选择的线*/
	RelativeLayout seatLayout;
	/**界面右下角 提示无座位可选择的线*/
	RelativeLayout noSeatLayout;
	/**顶部 电影名称*/
	private TextView titleView;
	/**提示影院名称*/
	private TextView movieNameView;
	/**提示放映时间 语言*/
	private TextView sessionInfoView;
	/**已选座位信息*/
	GridView selectedSeatGrid;
	/**新版 选座View*/
	NewSeatView seatView;
	/**提交按钮*/
	Button confirmButton;
	/**总的应付金额*/
	TextView totalMoneyView;
	/**会员总金额*/
	TextView memberMoneyView;
	/**影片的普通优惠*/
	double memberCardOffset;
	/**网络空界面*/
	EmptyLayout emptyLayout;
	
	/**  
	 * 新版显示座位界面  格式
	 */
	@SuppressWarnings("unchecked")
	private void showSeats(final List<NewSeat> seats,final SeatResponse seatResponse) {
		seatView.setScreenName(extra.hallName);
		// The seat view caps the selection at 6 seats at once.
		seatView.setMaxSelected(6);		//同一时间选座最大数量
		seatView.setSeatChecker(new NewSeatView.SeatChecker() {

			@Override
			public boolean isValidSeat(int row, int column) {
				// Every position is accepted as a seat; only isSold below restricts selection.
				return true;
			}            

			@Override
			public boolean isSold(int row, int column,NewSeat seat) {
				//flag ==1时 是不可被选择的状态
				if(seat.flag == 1){       
					return true;
				}
				return false;
			}

			@Override
			public void checked(int row, int column,List<NewSeat> selectedSeats) {
				if(selectedSeats.size()!=0){
					seatLayout.setVisibility(View.VISIBLE);
					noSeatLayout.setVisibility(View.GONE);
					selectedSeatGrid.setVisibility(View.VISIBLE);
					confirmButton.setBackgroundResource(R.drawable.bg_orange_btn_h80_nor);
					// Totals are price times seat count, truncated to an int: at 35.5 per ticket
					// and 3 seats, 106.5 shows as ¥106; with an offset of 5, the member total is
					// 30.5 × 3 = 91.5, shown as ¥91.
					totalMoneyView.setText("¥"+(int)(ticketPrice*selectedSeats.size()));
					memberMoneyView.setText("¥"+(int)((ticketPrice-memberCardOffset)*selectedSeats.size()));
					refreshSelectedSeats(seats, selectedSeats);
				}else{   
					// Even with nothing selected the grid is rebuilt, so no stale seat chips
					// remain.
					noSeatLayout.setVisibility(View.VISIBLE);
					seatLayout.setVisibility(View.GONE);
					selectedSeatGrid.setVisibility(View.GONE);
					refreshSelectedSeats(seats, selectedSeats);       
				}
			}

			@Override
			public void unCheck(int row, int column, List<NewSeat> selectedSeats) {
				if(selectedSeats.size() == 0){
					selectedSeatGrid.setVisibility(View.GONE);
					noSeatLayout.setVisibility(View.VISIBLE);
					seatLayout.setVisibility(View.GONE);
					refreshSelectedSeats(seats, selectedSeats);

				}else{
					// The bottom panel is already visible here, so only the totals and grid need
					// updating.
					totalMoneyView.setText("¥"+(int)(ticketPrice*selectedSeats.size()));
					memberMoneyView.setText("¥"+(int)((ticketPrice-memberCardOffset)*selectedSeats.size()));
					refreshSelectedSeats(seats, selectedSeats);
				}	
			}

			@Override
			public String[] checkedSeatTxt(int row, int column) { 
				return null;
			}

		});

		seatView.setData(seats, null, seatResponse.getSeatShows());
		emptyLayout.setVisibility(View.GONE);
		seatView.setVisibility(View.VISIBLE);
	}

	/**刷新选中的座位信息*/
	private void refreshSelectedSeats(final List<NewSeat> seats,final List<NewSeat> selectedSeats){
		// A new adapter is built on every refresh, bound to the list received from the seat view's
		// callback, so removals made in the click handler below edit that same list.
		selectedSeatGrid.setAdapter(new CommonAdapter<NewSeat>(mContext, selectedSeats, R.layout.gird_item_selected_seat) {
			@Override
			public void convert(ViewHolder holder, NewSeat t, int i) {
				// Each chip reads as the row id, the row character, the column id, then the column
				// character.
				holder.setText(R.id.grid_item_tv_seat, t.rowId+"排"+t.columnId+"列");
			}
		});
		//选座信息GridView点击事件
		selectedSeatGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewSeat seat = selectedSeats.get(position);
				if(seat.isLover()){    //情侣座需要把相邻的另一个座位一并取消：position+1为偶数移除前一个，否则移除后一个
					if((position+1)%2== 0){
						selectedSeats.remove(position-1);
					}else{
						selectedSeats.remove(position+1);
					}
				}
				// Removes by object, not index, because the partner removal may have shifted
				// positions: tapping index 1 of a lover pair at 0 and 1 first removes index 0,
				// leaving the tapped seat at index 0.
				selectedSeats.remove(seat);
				if(selectedSeats.size() == 0){
					selectedSeatGrid.setVisibility(View.GONE);
					noSeatLayout.setVisibility(View.VISIBLE);
					seatLayout.setVisibility(View.GONE);
				}
				// Recomputed even when the list is now empty, which shows ¥0 for both totals.
				totalMoneyView.setText("¥"+(int)(ticketPrice*selectedSeats.size()));
				memberMoneyView.setText("¥"+(int)((ticketPrice-memberCardOffset)*selectedSeats.size()));
				//GridView中删除掉座位删除掉中心图片中的座位
				refreshSelectedSeats(seats, selectedSeats);
				// The seat view is told which seat was dropped and given the remaining list so its
				// drawing matches the grid.
				seatView.cancelSelectedSeat(seat,selectedSeats);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select_seat_back:
			finish();
			break;
		case R.id.btn_choos_seat_confirm:
			// This confirm button only prompts to choose a seat; orders go through the other
			// confirm button.
			toastShort("请选择座位");
			break;
		case R.id.btn_choosed_seat_confirm:
			// Promotion flow allows one seat only; selecting more clears the whole selection and
			// submits nothing.
			if(extra.isFromJs && seatView.getSelectSeatCount()>1){
				ToastUtil.showShort(mContext, "X元抢票活动只能选择一个座位");
				seatView.clearSelectedSeats();
				break;
			}
			if(checkSeatSelection()){
				if(extra.isFromJs){   //从js中选座
					Progress.showProgress(mContext);
					// Sends user id, show seqNo, mobile, seat count, sectionId and the row:column
					// string; the reply supplies the page title and URL to open.
					Query.jsQueryUrl(UserManager.getUserId(), extra.seqNo,
							UserManager.getMobile(), String.valueOf(seatView.getSelectSeatCount()), sectionId,
							buildSeatIds(), new Listener<List<JsUrl>>() {
								@Override
								public void onResponse(List<JsUrl> response) {
									// An empty reply just hides the progress dialog and stays on
									// this screen.
									if(CollectionUtil.size(response)==0){
										Progress.dismissProgress();
										return;
									}
									Privilege privilege = new Privilege();
									privilege.setTitle(response.get(0).title);
									privilege.setUrl(response.get(0).url);
									// Only URLs containing the grab-page path get the user, city
									// and token parameters added through UrlUtil.spliceUrl; any
									// other URL opens as returned.
									if(!TextUtils.isEmpty(response.get(0).url) && response.get(0).url.contains("ca/toGrabPage")){
										Map<String,String> map = new HashMap<String, String>();
										map.put("mobile", UserManager.getMobile());
										map.put("cityId", MovieApp.getSelectedCityId());
										map.put("cityName", MovieApp.getSelectedCityName());
										map.put("token", UserManager.getUserToken());
										map.put("userId", UserManager.getUserId());
										map.put("type","app");
										privilege.setUrl(UrlUtil.spliceUrl(response.get(0).url, map));
									}
									ActivityCtrl.gotoWebView(mContext,privilege);
									Progress.dismissProgress();
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Progress.dismissProgress();
									VolleyUtil.showErrorMsg(mContext, error.getMessage());
								}
							});
				}else{
					//判断是否登陆
					if(!UserManager.isLogin()){
						toastShort("请先登录");
						ActivityController.gotoActivityLogin(mContext);
					}else {
						UMeng.event(mContext, "event_add_order");
						Progress.showProgress(mContext);
						submitOrder();						
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**判断是否选择了座位*/
	private boolean checkSeatSelection() {
		boolean result = false;
		// Returns false without a message while no seat map is loaded, and with a toast when the
		// map is loaded but nothing is selected.
		if(seatView.getData() == null || seatView.getData().size() == 0){
			return result;
		}else if(seatView.getSelectSeatCount() == 0){
			toastShort(R.string.msg_need_choose_seat);
			return result;
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * 从选中的座位集中获取提交服务器所需要的格式：rowId:columnId|rowId:columnId
	 */
	private String buildSeatIds() {
		// Two seats at row 5, columns 7 and 8 give "5:7|5:8"; the separator is skipped after the
		// last seat, and an empty selection gives an empty string.
		StringBuilder seatIdBuilder = new StringBuilder();
		List<NewSeat> selectedSeats = seatView.getSelectedSeatData();
		int min = 0;
		int max = selectedSeats.size();
		for (int i = min; i < max; i++) {
			NewSeat newSeat = selectedSeats.get(i);
			seatIdBuilder.append(newSeat.rowId);
			seatIdBuilder.append(":");
			seatIdBuilder.append(newSeat.columnId);
			if (i != max - 1)
				seatIdBuilder.append("|");
		}
		return seatIdBuilder.toString();
	}

	/**
	 * 加载用户可购买的推荐套餐产品
	 */
	final void loadRecommendCombos(final PayTicketExtra payTicketExtra){
		Query.queryRecommendCombos(payTicketExtra.cinemaId, payTicketExtra.linkId, new Listener<List<Product>>(){
			@Override
			public void onResponse(List<Product> comboList) {
				// Any non-empty list opens the recommendation screen with request code 502; a null
				// or empty list, or a failed query, goes straight to payment.
				if (comboList!=null&&comboList.size() > 0) {
					if (recommendCombos == null) {
						recommendCombos = new ArrayList<Product>();
					}
					recommendCombos=comboList;
					if(recommendCombos.size()!=0){
						Intent intent=new Intent(NewSelecSeatActivity.this, RecommendComboActivity.class);
						intent.putExtra("pay_ticket_extra", payTicketExtra);
						intent.putExtra("recommend_combo_extra", (Serializable)recommendCombos);
						intent.putExtra("fromWhere", "SelectSeatActivity");
						startActivityForResult(intent, 502);
					}else{
						ActivityCtrl.gotoPayOrder(mContext, payTicketExtra);
					}
				} else {
					ActivityCtrl.gotoPayOrder(mContext, payTicketExtra);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				ActivityCtrl.gotoPayOrder(mContext, payTicketExtra);
			}
		});
	}	

	/**
	 * 提交订单信息
	 */
	private void submitOrder() {
		//获取票的数量 就是选中的座位的数量
		Query.addOrder(UserManager.getUserId(),
				extra.seqNo, UserManager.getMobile(),
				String.valueOf(seatView.getSelectSeatCount()), sectionId,
				buildSeatIds(), new Listener<List<TicketOrder>>() {
					@Override
					public void onResponse(List<TicketOrder> orders) {
						// Only the first order and the first entry of its orderList are read for
						// film name, linkId, cinemaId and ticket count.
						Progress.dismissProgress();
						PayTicketExtra payTicketExtra = new PayTicketExtra();
						payTicketExtra.packageNo = orders.get(0).packageNo;
						payTicketExtra.movieName = orders.get(0).orderList.get(0).filmName;
						payTicketExtra.movieExtraInfo = extra.extraInfo;
						payTicketExtra.cinemaName = extra.cinemaName;
						payTicketExtra.hallName = extra.hallName;
						payTicketExtra.showTime = extra.showTime;
						payTicketExtra.linkId=orders.get(0).orderList.get(0).linkId;
						payTicketExtra.cinemaId=orders.get(0).orderList.get(0).cinemaId;
						double memberCardOfferSeat=extra.memberCardOffset;//单张影票的会员优惠
						double amountPrice=orders.get(0).orderList.get(0).ticketCount;//订单的影票总数
						// Member discount for the whole order is the per-ticket offset times the
						// server's ticket count, for example 5 × 2 = 10.
						payTicketExtra.memberCardOffset=memberCardOfferSeat*amountPrice;
						payTicketExtra.seatsAmount = seatView.getSelectSeatCount();
						StringBuilder seats = new StringBuilder();
						// Each seat's getSeatInfo text is followed by two spaces, including after
						// the last seat.
						for(int i = 0; i < seatView.getSelectSeatCount(); i++){
							seats.append(seatView.getSelectedSeatData().get(i).getSeatInfo());
							seats.append("  ");
						}
						payTicketExtra.seats = seats.toString();
						// The server's price string is parsed and truncated to an int, so "72.5"
						// becomes 72.
						payTicketExtra.totalMoney = (int) Double.parseDouble(orders.get(0).totalPrice);
						// Seconds left to pay: the parsed expire time minus the current time in
						// milliseconds, divided by 1000; an expire time already past yields a
						// negative value.
						payTicketExtra.expireTime = (TimeUtil.formatTime(orders.get(0).expireTime) - System.currentTimeMillis()) / 1000;
						//查看是否有可推荐的套餐产品
						loadRecommendCombos(payTicketExtra);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from request 502 deletes the pending order using the packageNo in the
		// returned extra, whatever the result code.
		switch (requestCode) {
		case 502:
			//从推荐套餐界面返回，取消该订单并重新加载座位
			PayTicketExtra payTicketExtra=(PayTicketExtra)data.getSerializableExtra("pay_ticket_extra");
			cancelOrder(payTicketExtra);
			break;
		default:
			break;
		}
	}

	/**
	 * 取消订单
	 * @param extra
	 */
	private void cancelOrder(PayTicketExtra extra){
		// After a successful deletion the seat map reloads so the released seats appear free
		// again; on failure the progress dialog is dismissed and the error shown.
		Query.deleteOrder(extra.packageNo, 
				new Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						loadSeats();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Progress.dismissProgress();
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}
}
