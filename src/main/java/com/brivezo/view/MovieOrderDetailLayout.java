/*
 * Shows one movie order's details: film, cinema and hall, show time, the seats of every item and,
 * when asked, a paid badge and the confirmation code. When the validation code is shown, the view
 * also loads the order's seat details over the network and adds a small QR code per seat. Tapping
 * a small code opens a full-screen dialog with a row of per-seat codes and one large code. The
 * constructor that takes the order runs bindOrderInfo before the request, because bindOrderInfo
 * assigns seatContainer, which the QR code step fills later.
 */
package com.brivezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.EncodeHintType;
import com.brivezo.core.UserManager;
import com.brivezo.lib.zxing.ZXing;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.model.OrderDetail;
import com.brivezo.model.SeatDetail;
import com.brivezo.net.query.Query;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ScreenUtils;
import com.beldaza.movie.R;

import java.util.Hashtable;
import java.util.List;

public class MovieOrderDetailLayout extends FrameLayout {


	/**
	 * Row that holds the 40dp thumbnail QR codes. It is assigned in bindOrderInfo.
	 */
	private LinearLayout seatContainer;
	Context context;
	private String channelCode;
	/**
	 * Index 0 supplies the film, cinema, time, confirmation code and order number. Every item adds
	 * to the seat text.
	 */
	private List<MovieOrderItem> orderItems;
	private boolean showValidateCode;
	private Resources resources;
	/**
	 * Holds the most recently opened seat dialog, so the close handler on its content can cancel
	 * it.
	 */
	AlertDialog dialog;

	public MovieOrderDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.resources=context.getResources();
		inflate(context, R.layout.layout_order_movie_detail, this);
		if(orderItems!=null&&!orderItems.isEmpty()){
			setup();
		}
	}

	public MovieOrderDetailLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		this.resources=context.getResources();
		inflate(context, R.layout.layout_order_movie_detail, this);
		if(orderItems!=null&&!orderItems.isEmpty()){
			setup();
		}
	}

	public MovieOrderDetailLayout(Context context, String channelCode, List<MovieOrderItem> orderItems,boolean showValidateCode) {
		super(context);
		this.channelCode = channelCode;
		this.orderItems = orderItems;
		this.showValidateCode=showValidateCode;
		this.context=context;
		this.resources=this.context.getResources();
		
		inflate(context, R.layout.layout_order_movie_detail, this);
		if(orderItems==null||orderItems.isEmpty()){
			return;
		}
		setup();
	}

	/**
	 * Encodes the content as UTF-8 with a one-module margin. The caller checks for a null bitmap
	 * before using it.
	 */
	final Bitmap createQRCodeBitmap(String content, int width, int height) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		return ZXing.createQRCode(content, width, height, hints);
	}

	/**
	 * This order is needed: bindOrderInfo sets seatContainer, and the reply to requestOrderDetail
	 * fills it.
	 */
	private void setup() {
		bindOrderInfo();
		if(showValidateCode){
			requestOrderDetail();
		}
	}

	/**
	 * Builds a 40dp thumbnail QR code for each seat, in list order. It stops at the first seat
	 * that is null or has no code, so later seats get no thumbnail. Tapping a thumbnail opens the
	 * dialog with that seat already selected.
	 */
	private void showSeatQrCodes(final List<SeatDetail> seatList) {
		// The screen width in dp drives the side margin of each seat item in the dialog. For a
		// 360dp screen: 360/6 = 60, minus 50 is 10, halved gives 5.
		int width=ResourceUtil.px2dp(context, ScreenUtils.getScreenWidth(context));
		int length=(width/6-50)/2;
		seatContainer.removeAllViews();
		final int count = seatList.size();
		int qre_width = ResourceUtil.dp2px(context, 40);
		int qre_height = ResourceUtil.dp2px(context, 40);
		// Seat labels for the dialog come from the first order item's comma-separated seat info,
		// matched to seatList by position.
		final MovieOrderItem orderItem = orderItems.get(0);
		if (orderItem != null) {
			for (int index = 0; index < count; ++index) {
				// Captured so the dialog can preselect the item whose thumbnail was tapped.
				final int seatIndex = index;
				final SeatDetail seat = seatList.get(index);
				if (seat == null) {
					break;
				}
				String content = seat.getInfoCode();
				if (TextUtils.isEmpty(content)) {
					break;
				}
				
				Bitmap qrCode = createQRCodeBitmap(content, qre_width, qre_height);
				ImageView ivQRCode = new ImageView(context);
				if (qrCode != null) {
					ivQRCode.setImageBitmap(qrCode);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							qre_width, qre_height);
					params.setMargins(ResourceUtil.dp2px(context, 5),
							ResourceUtil.dp2px(context, 5),
							ResourceUtil.dp2px(context, 5),
							ResourceUtil.dp2px(context, 5));
					ivQRCode.setLayoutParams(params);
					seatContainer.addView(ivQRCode);
					ivQRCode.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							View view = View.inflate(context, R.layout.dialog_seat_qr_code, null);
							view.findViewById(R.id.ll_qr_code).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.cancel();
									
								}
							});
							final ImageView ivQrCode=(ImageView)view.findViewById(R.id.iv_seat_qr_code);
							// Giving the image a listener makes it clickable, so taps on it are
							// consumed by the image and do not reach its parents.
							ivQrCode.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							
							final LinearLayout seatLayout = (LinearLayout) view.findViewById(R.id.ll_seat_qr_code);
							String seatInfo = orderItem.getSeatInfo();
							if (!TextUtils.isEmpty(seatInfo)) {
								String[] seats = seatInfo.split(",");
								int len = seats.length;
								// Only the smaller count of labels and seats is used. Three labels
								// with two seats give two items.
								len = len >= count ? count : len;
								
								
								for (int i = 0; i < len; ++i) {
									SeatDetail seat = seatList.get(i);
									if (seat == null) {
										break;
									}
									String content = seat.getInfoCode();
									if (TextUtils.isEmpty(content)) {
										break;
									}
									Bitmap qrCode = createQRCodeBitmap(content, qre_width, qre_height);
									View childView=null;
									if (qrCode != null) {
										childView = View.inflate(context, R.layout.dialog_seat_qr_code_item, null); 
										TextView tvSeat = (TextView) childView.findViewById(R.id.tv_qr_code_seat);
										ImageView ivItemQrCode = (ImageView) childView.findViewById(R.id.iv_qr_code_seat);
										tvSeat.setText(seats[i]);
										ivItemQrCode.setImageBitmap(qrCode);
										// The tag is the position in seatList. The item's click
										// handler reads it back to pick the code to enlarge.
										childView.setTag(i);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										// Fewer seats give wider margins. With length 5 and two
										// seats, each side gets 5*(7-2) = 25 pixels.
										int margin=length*(7-len);
										params.setMargins(margin, 0, margin, 0);
										childView.setLayoutParams(params);
										childView.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// The enlarged code is drawn at 240dp, separately
												// from the 40dp thumbnails.
												int qre_width = ResourceUtil.dp2px(context, 240);
												int qre_height = ResourceUtil.dp2px(context, 240);
												int position = (Integer)v.getTag();
												String content = seatList.get(position).getInfoCode();
												Bitmap qrCode = createQRCodeBitmap(content, qre_width, qre_height);
												ivQrCode.setImageBitmap(qrCode);
												// Hides the label and highlight of every item, then
												// shows them only for the tapped one, so one seat is
												// marked at a time.
												for (int i = 0; i < seatLayout.getChildCount(); i++) {
													seatLayout.getChildAt(i).findViewById(R.id.tv_qr_code_seat).setVisibility(View.INVISIBLE);
													seatLayout.getChildAt(i).findViewById(R.id.iv_qr_code_seat_bg).setVisibility(View.INVISIBLE);
												}
												v.findViewById(R.id.tv_qr_code_seat).setVisibility(View.VISIBLE);
												v.findViewById(R.id.iv_qr_code_seat_bg).setVisibility(View.VISIBLE);
											}
										});
										seatLayout.addView(childView);
									}
									// The item has already been added at this point, so clicking
									// it marks the tapped seat and loads its large code before the
									// dialog appears.
									if(seatIndex==i&&childView!=null){
										childView.performClick();
									}
								}
								dialog = new AlertDialog.Builder(context).create();
								dialog.show();
								// setContentView runs after show, so the custom view replaces the
								// content the AlertDialog sets up when it is first shown.
								dialog.setContentView(view);
								Window mWnd = dialog.getWindow();
							    // Stretches the dialog window to the full screen.
							    mWnd.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Binds the header from the first item. The seat text joins every item's seat info, each
	 * followed by a space. The time appears only when both the date and the time are present.
	 */
	private void bindOrderInfo() {
		MovieOrderItem orderItem = orderItems.get(0);
		LinearLayout layOrderInfo = (LinearLayout) findViewById(R.id.lay_order_info);
		TextView tvMovieInfo = (TextView) findViewById(R.id.tv_movie_info);
		TextView tvHallAddress = (TextView) findViewById(R.id.tv_hall_address);
		TextView tvTicketTime = (TextView) findViewById(R.id.tv_ticket_time);
		TextView tvHallSeat = (TextView) findViewById(R.id.tv_hall_seat);
		seatContainer = (LinearLayout) findViewById(R.id.ll_order_movie_detail);
		TextView tvValidateCode = (TextView) findViewById(R.id.tv_order_detail_validate_code);
		ImageView ivIspayed = (ImageView) findViewById(R.id.iv_ispayed);
		View line=findViewById(R.id.line);
		// The long background is used when the code row and divider are visible, and the short one
		// when they are hidden.
		layOrderInfo.setBackgroundResource(showValidateCode?R.drawable.bg_movie_order_long:R.drawable.bg_movie_order_short);
		tvMovieInfo.setText(orderItem.getFilmName());

		tvHallAddress.setText(orderItem.getCinemaName() + " "
				+ orderItem.getHallName());

		String ticketDate = orderItem.getShowDate();
		String ticketTime = orderItem.getShowTime();
		if(!TextUtils.isEmpty(ticketDate)&&!TextUtils.isEmpty(ticketTime)){
			tvTicketTime.setText(ticketDate + " "+ ticketTime);
		}

		StringBuilder seats = new StringBuilder();
		for (MovieOrderItem item : orderItems) {
			seats.append(item.getSeatInfo() + " ");
		}
		tvHallSeat.setText(seats);

		ivIspayed.setVisibility(showValidateCode?View.VISIBLE:View.INVISIBLE);
		
		if(!showValidateCode){
			tvValidateCode.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			tvValidateCode.setVisibility(View.VISIBLE);
			tvValidateCode.setText("");
			line.setVisibility(View.VISIBLE);
			String code = orderItem.getConfirmationId();
			tvValidateCode.setText(resources.getString(R.string.myorder_validcode,
					TextUtils.isEmpty(code) ? resources.getString(R.string.myorder_no_code) : code));
		}
	}

	/**
	 * Only the first detail's seat list is used. A null detail or an empty seat list leaves the QR
	 * row as it is.
	 */
	final void onOrderDetailLoaded(List<OrderDetail> details) {
		OrderDetail detail = details.get(0);
		if (detail != null) {
			List<SeatDetail> seatList = detail.getOrderSeatList();
			if (seatList != null && !seatList.isEmpty()) {
				showSeatQrCodes(seatList);
			}
		}
	}

	/**
	 * Needs both channelCode and the first item's channel order number. If either is empty, no
	 * request is sent. An empty reply and a request error are both ignored.
	 */
	private void requestOrderDetail() {
		MovieOrderItem orderItem = orderItems.get(0);
		String orderNum = orderItem.getChannelOrderNo();
		if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(orderNum)) {
			return;
		}

		Query.queryOrderDetail(UserManager.getUserId(), channelCode, orderNum,
				new Response.Listener<List<OrderDetail>>() {
					@Override
					public void onResponse(List<OrderDetail> details) {
						if (details == null || details.isEmpty()) {
							return;
						}

						onOrderDetailLoaded(details);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
}
