/*
 * Binds a list of coupon models to recycled rows of the item_my_coupon layout, one card per
 * coupon. The adapter-wide type, set through setType, picks the list mode: types 1 to 3 draw
 * active cards with a click action, and types 4 and 5 draw greyed cards with a stamp. Each model's
 * typeId then picks the card layout and its content. A status of 3, 4 or 5 finally forces the
 * greyed look, so the last of these three steps to touch a view wins. notifyRefresh swaps in a new
 * list and redraws.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.my.activity.MyCouponActivity;
import com.lorvalio.business.my.activity.MyQrCardActivity;
import com.lorvalio.business.my.activity.TransBizCouponDetailActivity;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colours, load images and open screens; the type 2 click casts it
	 * to MyCouponActivity.
	 */
	private Context mContext;
	/**
	 * May be null, in which case getCount reports no rows; notifyRefresh replaces the reference
	 * rather than copying it.
	 */
	private List<DaDiCouponModel> list;
	private LayoutInflater inflater;

	/**
	 * List mode; it stays 0 until setType is called, and with 0 no click action runs and neither
	 * the active nor the greyed styling block is applied.
	 */
	private int type;
	/**
	 * Three days in milliseconds, 3 × 86,400,000 = 259,200,000, which is within int range, so the
	 * int product does not overflow before widening to long.
	 */
	private long diffTime = 24 * 60 * 60 * 1000 * 3; //24*60*60*1000*3

	/**
	 * The inflater is built once from the given context and reused for every new row.
	 */
	public MyCouponAdapter(Context mContext, List<DaDiCouponModel> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Takes effect on rows bound after the call; rows already on screen keep their old styling
	 * until the list is redrawn.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the ListView rebinds every
	 * visible row.
	 */
	public void notifyRefresh(List<DaDiCouponModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and an in-range position, or the list
		// throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Any exception while binding is printed and swallowed, and the view is returned as bound so
	 * far. If inflation itself throws, v is still the incoming convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, set when it was first
			// inflated, so findViewById runs only once per row view.
			if (convertView != null) {
				holder = (ViewHolder) v.getTag();
			} else {
				// Inflated without a parent, so the root's layout params from XML are not applied
				// against the list.
				v = inflater.inflate(R.layout.item_my_coupon, null);
				holder = new ViewHolder();
				holder.rlCoupon = (RelativeLayout) v.findViewById(R
						.id.rlCoupon);
				holder.rlOut = (RelativeLayout) v.findViewById(R.id
						.rlOut);
				holder.llException = (LinearLayout) v.findViewById(R.id
						.llException);
				holder.rlRightNew = (RelativeLayout) v
						.findViewById(R.id.rlRightNew);
				holder.tvName = (TextView) v.findViewById(R.id.tvName);
				holder.tvMoneyTag = (TextView) v.findViewById(R.id
						.tvMoneyTag);
				holder.tvRatio = (TextView) v.findViewById(R.id.tvRatio);
				holder.ivExchange = (ImageView) v.findViewById(R.id
						.ivExchange);
				holder.llPrice = (LinearLayout) v.findViewById(R.id.llPrice);
				holder.tvDes = (TextView) v.findViewById(R.id.tvDes);
				holder.tvCode = (TextView) v.findViewById(R.id.tvCode);
				holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
				holder.ivFlag = (ImageView) v.findViewById(R.id.ivFlag); // 失效标记图片
				holder.ivConstellation = (ImageView) v.findViewById(R.id
						.ivConstellation);
				holder.ivComeIntoFace = (ImageView) v.findViewById(R.id
						.ivComeIntoFace); // 即将生效
				holder.ivCardBag = (ImageView) v.findViewById(R.id
						.ivCardBag); // 卡包图标

				holder.rlTCouponInfo = (RelativeLayout) v.findViewById(R.id
						.rlTCouponInfo);

				holder.llTransBiz = (LinearLayout) v.findViewById(R.id
						.llTransBiz);

				holder.ivCouponTransArrow = (ImageView) v.findViewById(R.id
						.ivCouponTransArrow);


				holder.ivTransBiz = (ImageView) v.findViewById(R.id
						.ivTransBiz);

				holder.tvShopName = (TextView) v.findViewById(R.id
						.tvShopName);



				holder.tvCouponDes = (TextView) v.findViewById(R.id
						.tvCouponDes);

				holder.tvCouponName = (TextView) v.findViewById(R.id
						.tvCouponName);

				holder.rlTransBizRight = (RelativeLayout) v.findViewById(R.id
						.rlTransBizRight);

				holder.rlCouponRight = (RelativeLayout) v.findViewById(R.id
						.rlCouponRight);

				v.setTag(holder);
			}
			// Declared final so the click listener created below can capture it.
			final DaDiCouponModel model = list.get(position);

			// Rows are recycled through convertView, so every optional part is hidden here first,
			// and the card backgrounds go back to the layout's none (as a typeId 0 row shows them).
			// Each typeId branch below re-shows only its own parts; without this reset, a previous
			// row's layout would leak into this one.
			holder.llException.setVisibility(View.GONE);
			holder.tvMoneyTag.setVisibility(View.GONE);
			holder.rlTCouponInfo.setVisibility(View.GONE);
			holder.ivCardBag.setVisibility(View.GONE);
			holder.llTransBiz.setVisibility(View.GONE);
			holder.ivExchange.setVisibility(View.GONE);
			holder.tvMoneyTag.setVisibility(View.GONE);
			holder.rlTransBizRight.setVisibility(View.GONE);
			holder.rlCouponRight.setVisibility(View.GONE);
			holder.rlOut.setBackgroundResource(0);
			holder.rlRightNew.setBackgroundResource(0);

			// An empty or null name shows as blank text instead of the literal "null".
			holder.tvDes.setText(TextUtils.isEmpty(model.getName()) ? "" :
					model.getName());
			// The code line is reset on every bind because the card-bag branch (typeId 4)
			// overwrites this view with a deadline.
			holder.tvCode.setText("券    码：" + (TextUtils.isEmpty(model
					.getCode()) ? "" : model.getCode()));

			holder.ivComeIntoFace.setVisibility(View.GONE);
			holder.ivConstellation.setVisibility(View.GONE);
			holder.tvTime.setText("");

			// A fresh LayoutParams object for llPrice on each bind: it places the price block
			// above tvName, centred, with zero margins. The deduction and full-reduction branches
			// may add a bottom margin, and it is applied at the end of getView.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout
					.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
					.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.tvName);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(0, 0, 0, 0);

			// In type 1 mode, a badge appears when the current server time falls within three days
			// before start or end. For example, with an end time T and a server time of T minus
			// one day, the window [T - 3 days, T) holds, so the overdue badge shows. The end check
			// runs second, so if both windows match, its image wins.
			if (type == 1) {
				// These stay 0 when a time string is empty, which the typeId 0 branch below uses
				// to skip the validity line.
				long startLongTime = 0, endLongTime = 0;
				if (!TextUtils.isEmpty(model.getStartTime())) {
					startLongTime = DateTools.toDate(model.getStartTime())
							.getTime();
					if (HeartUtil.getServiceCurrTime() >= (startLongTime -
							diffTime) && HeartUtil
							.getServiceCurrTime() < startLongTime) {//即将生效
						holder.ivComeIntoFace.setVisibility(View.VISIBLE);
						holder.ivComeIntoFace.setImageResource(R.mipmap
								.coupon_com_into_force);
					}
				}
				if (!TextUtils.isEmpty(model.getEndTime())) {
					endLongTime = DateTools.toDate(model.getEndTime()).getTime
							();
					if (HeartUtil.getServiceCurrTime() >= (endLongTime -
							diffTime) && HeartUtil
							.getServiceCurrTime() < endLongTime) {//即将过期
						holder.ivComeIntoFace.setVisibility(View.VISIBLE);
						holder.ivComeIntoFace.setImageResource(R.mipmap
								.coupon_will_overdue);
					}
				}
				// typeId 0 cards get their exception area and validity text only in type 1 mode;
				// outside it, they show only the common name and code lines.
				if (model.getTypeId() == 0) {
					holder.llException.setVisibility(View.VISIBLE);
					holder.rlCouponRight.setVisibility(View.VISIBLE);
					// Both start and end must have parsed; otherwise tvTime keeps the empty text
					// set above.
					if (startLongTime != 0 && endLongTime != 0) {
						String time = DateTools
								.parserTimeLongToYmdByDevidePoint
										(startLongTime) + "-" + DateTools
								.parserTimeLongToYmdByDevidePoint
										(endLongTime);
						holder.tvTime.setText("有效期：" + time);
					}
				}

			}

			// Exchange cards (typeId 1 or 3) show a fixed 1:1 ratio. useObject 2 selects the goods
			// label, and every other value falls back to the ticket label.
			if (model.getTypeId() == 1 || model.getTypeId() == 3) {
				holder.rlTCouponInfo.setVisibility(View.VISIBLE);
				holder.rlCouponRight.setVisibility(View.VISIBLE);
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_exchange);
				holder.rlRightNew.setBackgroundResource(R.mipmap
						.coupon_bg_exchange_behand);


				holder.tvName.setTextColor(mContext.getResources()
						.getColor(R.color.exchange_color));
				holder.tvRatio.setTextColor(mContext.getResources()
						.getColor(R.color.exchange_color));

				if (model.getUseObject() == 0) {
					holder.tvName.setText("影票兑换券");
				} else if (model.getUseObject() == 2) {
					holder.tvName.setText("卖品兑换券");
				} else {
					holder.tvName.setText("影票兑换券");
				}
				holder.tvRatio.setText("1:1");
				holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				// The validity range is shown only when both time strings are present; each is
				// parsed to a date and formatted with a dotted year-month-day pattern.
				if (!TextUtils.isEmpty(model.getStartTime()) && !TextUtils
						.isEmpty(model.getEndTime())) {
					String time = DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getStartTime())
											.getTime())
							+ "-"
							+ DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getEndTime())
											.getTime());
					holder.tvTime.setText("有效期：" + time);
				}
			} else if (model.getTypeId() == 2) {
				holder.rlTCouponInfo.setVisibility(View.VISIBLE);
				holder.rlCouponRight.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setText("元");
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_exchange);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvRatio.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvMoneyTag.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));

				holder.tvName.setText("影票抵扣券");
				String money = StringUtils.saveTwonum(model.getAmount().floatValue());
				// Long amounts shrink from 40dip to 30dip and get a 10dp bottom margin. For
				// example, a formatted string of "50.00" has 5 characters and shrinks, while
				// "5.00" has 4 characters and keeps 40dip.
				if (money.length() >= 5) {
					holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					layoutParams.setMargins(0, 0, 0, DensityUtil.dipToPx
							(mContext, 10));
				} else {
					holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				holder.tvRatio.setText(money);
				if (!TextUtils.isEmpty(model.getStartTime()) && !TextUtils
						.isEmpty(model.getEndTime())) {
					String time = DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getStartTime())
											.getTime())
							+ "-"
							+ DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getEndTime())
											.getTime());
					holder.tvTime.setText("有效期：" + time);
				}
			} else if (model.getTypeId() == 4) {//卡包
				holder.ivCardBag.setVisibility(View.VISIBLE);
				holder.rlCouponRight.setVisibility(View.VISIBLE);
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_cardbag);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_cardbag_behand);

				String time = "";
				if (!TextUtils.isEmpty(model.getEndTime())) {
					time = DateTools
							.parserTimeLongToYMD(DateTools.toDate(model
									.getEndTime()).getTime());
				}
				holder.tvCode.setText("截止兑回时间：" + time);
				holder.tvTime.setText("点击查看取货码>>");
			} else if (model.getTypeId().intValue() == 5 || model.getTypeId() ==
					6) {//跨界券

				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_transbiz);

				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_transbiz_behand);

				holder.llTransBiz.setVisibility(View.VISIBLE);
				holder.rlTransBizRight.setVisibility(View.VISIBLE);

				holder.tvShopName.setText(TextUtils.isEmpty(model.getMerchantName()) ? "" : model.getMerchantName());

				// With no merchant name, the shop name view is removed from the layout rather than
				// left as an empty line.
				holder.tvShopName.setVisibility(TextUtils.isEmpty(model.getMerchantName())?View.GONE:View.VISIBLE);

				// An empty string is passed when there is no logo, so the image loader always
				// receives a non-null path.
				GlideUtil.getInstance().loadCardBagDetialcouponpic(mContext, holder.ivTransBiz, TextUtils
						.isEmpty(model
						.getMerchantLogo()) ? "" : model.getMerchantLogo());
				holder.tvCouponName.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());

			} else if (model.getTypeId() == 8) {//折扣影票券
				holder.rlTCouponInfo.setVisibility(View.VISIBLE);
				holder.rlCouponRight.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setText("折");
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_exchange);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvRatio.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvMoneyTag.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));

				holder.tvName.setText("影票折扣券");


				holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				// The discount value is shown as given by the model, with no length-based
				// resizing, unlike the amount cards.
				holder.tvRatio.setText(model.getZkValue());
				if (!TextUtils.isEmpty(model.getStartTime()) && !TextUtils
						.isEmpty(model.getEndTime())) {
					String time = DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getStartTime())
											.getTime())
							+ "-"
							+ DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getEndTime())
											.getTime());
					holder.tvTime.setText("有效期：" + time);
				}
			} else if (model.getTypeId() == 7) {//满减券
				holder.rlTCouponInfo.setVisibility(View.VISIBLE);
				holder.rlCouponRight.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvMoneyTag.setText("元");
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_exchange);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);
				holder.tvMoneyTag.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvRatio.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));
				holder.tvMoneyTag.setTextColor(mContext.getResources()
						.getColor(R.color.deduction_color));

				if (model.getUseObject() == 0) {
					holder.tvName.setText("影票满减券");
				} else if (model.getUseObject() == 2) {
					holder.tvName.setText("卖品满减券");
				} else {
					holder.tvName.setText("影票满减券");
				}
				String money = StringUtils.saveTwonum(model.getAmount().floatValue());
				if (money.length() >= 5) {
					holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							30);
					layoutParams.setMargins(0, 0, 0, DensityUtil.dipToPx
							(mContext, 10));
				} else {
					holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							40);
				}

				holder.tvRatio.setText(money);
				if (!TextUtils.isEmpty(model.getStartTime()) && !TextUtils
						.isEmpty(model.getEndTime())) {
					String time = DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getStartTime())
											.getTime())
							+ "-"
							+ DateTools
							.parserTimeLongToYmdByDevidePoint
									(DateTools.toDate(model.getEndTime())
											.getTime());
					holder.tvTime.setText("有效期：" + time);
				}
			}


			// A new listener is set on every bind so it captures this row's model. The action
			// depends only on the list mode: type 1 shows a usage-notes picture page, type 2 opens
			// the QR card with name and code, and type 3 passes the whole model to the detail
			// screen. Other types only record the click.
			holder.rlCoupon.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (type == 1) {
						IntentUtil.gotoShowPicPage(mContext, "影票劵使用说明", "5");
					} else if (type == 2) {
						Bundle bundle = new Bundle();
						bundle.putString("sellName", model.getName());
						bundle.putString("cardNum", model.getCode());
						((MyCouponActivity) mContext).toActivity(MyQrCardActivity
								.class, bundle);
					} else if (type == 3) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("DaDiCouponModel", model);
						((MyCouponActivity) mContext).toActivity(TransBizCouponDetailActivity
								.class, bundle);
					}
					// Reports the click to the analytics SDK after any navigation has started.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Active styling for modes 1 to 3: normal icons and text colours, no stamp, and the
			// action arrow shown. The card backgrounds chosen by the typeId branch are kept.
			if (type == 1 || type == 2 || type == 3) {
				holder.ivExchange.setImageResource(R.mipmap.exchange);
				holder.ivCardBag.setImageResource(R.mipmap.ic_cardbag);
				holder.tvShopName.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
				holder.tvCouponName.setTextColor(mContext.getResources().getColor(R.color.bg_dark3));
				holder.tvCouponDes.setTextColor(mContext.getResources().getColor(R.color.color_7b));
				holder.tvDes.setTextColor(mContext.getResources().getColor
						(R.color.bg_dark3));
				holder.tvCode.setTextColor(mContext.getResources().getColor
						(R.color.bg_gray8));
				holder.tvTime.setTextColor(mContext.getResources().getColor
						(R.color.bg_gray8));


				holder.ivFlag.setVisibility(View.GONE);

				holder.ivCouponTransArrow.setVisibility(View.VISIBLE);

			} else if (type == 4 || type == 5) {
				holder.ivExchange.setImageResource(R.mipmap.exchange_nor);
				holder.ivCardBag.setImageResource(R.mipmap
						.coupon_ic_kabao_dis);

				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_dis);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_dis_behand);
				holder.tvShopName.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));
				holder.tvCouponName.setTextColor(mContext.getResources().getColor (R.color.bg_no_user));
				holder.tvCouponDes.setTextColor(mContext.getResources()
						.getColor
						(R.color.bg_no_user));
				holder.tvName.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));
				holder.tvRatio.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));
				holder.tvMoneyTag.setTextColor(mContext.getResources()
						.getColor
						(R.color.bg_no_user));
				holder.tvDes.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));//券名
				holder.tvCode.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));//券码
				holder.tvTime.setTextColor(mContext.getResources().getColor(R
						.color.bg_no_user));//有效期
				if (type == 5) {
					holder.ivFlag.setImageResource(R.mipmap
							.coupon_overdate_sign);
				} else {
					holder.ivFlag.setImageResource(R.mipmap
							.coupon_complete_sign);
				}
				holder.ivFlag.setVisibility(View.VISIBLE);

				holder.ivCouponTransArrow.setVisibility(View.GONE);
			}

			// Invalid statuses override the list mode's backgrounds and stamp whatever the mode.
			// The stamp defaults to overdue (status 4), status 5 picks the invalid stamp and
			// status 3 picks the completed stamp. The status text from the model is shown as the
			// description.
			if (model.getStatusInt() == 3 || model
					.getStatusInt() == 4 || model.getStatusInt() == 5) {//3失效-使用过了，4失效-过期，5失效-被替换
				holder.tvCouponDes.setText(model.getStatus());
				holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_dis);
				holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_dis_behand);

				holder.ivFlag.setVisibility(View.VISIBLE);

				int imageResId = R.mipmap.coupon_overdate_sign;
				if (model.getStatusInt() == 5) {
					imageResId = R.mipmap.coupon_invalid_sign;
				} else if (model.getStatusInt() == 3) {
					imageResId = R.mipmap.coupon_complete_sign;
				}
				holder.ivFlag.setImageResource(imageResId);
				holder.tvShopName.setTextColor(mContext.getResources().getColor
						(R.color.bg_no_user));
				holder.tvCouponName.setTextColor(mContext.getResources().getColor(R
						.color.bg_no_user));

				holder.tvCouponDes.setTextColor(mContext.getResources()
						.getColor
						(R.color.bg_no_user));
			} else if (model.getStatusInt() == 2) {
				holder.ivFlag.setVisibility(View.GONE);
				holder.tvCouponDes.setText("点击查看券码使用");
			} else {
				holder.tvCouponDes.setText("");
			}
			// Applied last, so llPrice uses the margins chosen by the amount branches and zero
			// margins otherwise.
			holder.llPrice.setGravity(Gravity.BOTTOM);
			holder.llPrice.setLayoutParams(layoutParams);
			return v;
		} catch (Exception e) {
			e.printStackTrace();
			return v;
		}

	}


	/**
	 * Caches the row's child views after the first inflation so rebinding only sets values; it is
	 * stored in the row view's tag.
	 */
	public static class ViewHolder {

		RelativeLayout rlCoupon;//按钮行为区域
		RelativeLayout rlOut;//整个外层可见区域图片
		/**
		 * Shown only for typeId 0 cards in type 1 mode.
		 */
		LinearLayout llException;
		RelativeLayout rlRightNew;//整个外层兑换券右部图片
		TextView tvName;
		/**
		 * Unit label after the value, shown for the deduction, discount and full-reduction cards.
		 */
		TextView tvMoneyTag;
		/**
		 * Holds the exchange ratio, the formatted amount or the discount value, depending on
		 * typeId.
		 */
		TextView tvRatio;
		private ImageView ivExchange;//兑换券 箭头图片
		/**
		 * Positioned per bind through the LayoutParams built in getView.
		 */
		private LinearLayout llPrice;
		TextView tvDes;//券名
		TextView tvCode;//券码
		TextView tvTime;//有效期
		/**
		 * Stamp image over greyed cards; its visibility is set by the list mode and again by the
		 * status.
		 */
		ImageView ivFlag;
		/**
		 * Always hidden on bind.
		 */
		ImageView ivConstellation;
		/**
		 * Badge for the three-day start or end window in type 1 mode.
		 */
		ImageView ivComeIntoFace;
		private ImageView ivCardBag;//卡包样式

		RelativeLayout rlTCouponInfo;//兑换券和折扣券和满减券信息区域

		LinearLayout llTransBiz;//跨界券卡片区域
		ImageView ivCouponTransArrow;//行为按钮箭头


		ImageView ivTransBiz;//跨界券品牌logo
		TextView tvShopName;//跨界券店铺名
		TextView tvCouponDes;//跨界券使用说明
		TextView tvCouponName;//跨界券名称

		RelativeLayout rlTransBizRight;//跨界券图片区域


		RelativeLayout rlCouponRight;//券图片区域

	}

}
