/*
 * Lists coupons in four row layouts chosen per item: expired first, then used, then cash or ticket
 * by type. When the adapter is built as checkable, a tap toggles a per-position checked flag in a
 * SparseBooleanArray, which checkCoupons, unCheckCoupon and getCheckedCoupons also read and write,
 * and the rows refresh after each change. Taps also go to an optional item callback. Check changes
 * go to an optional listener, which receives the coupon on check and null on uncheck. Flags are
 * keyed by position, so they only describe the current list order.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.model.Coupon;
import com.brivezo.util.CollectionUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterBindedCoupon extends AdapterBase<Coupon> implements View.OnClickListener{
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 to 3) for the list to
	 * recycle views by type.
	 */
	private final int typeCount = 4;
	private final int typeUsed = 0;
	private final int typeTicket = 1;
	private final int typeCash = 2;
	private final int typeExpired = 3;
	private final String usedFlag = "1";
	private AdapterBindedCouponCallback callback;
	/**
	 * Position to checked flag; a missing key reads as false.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final boolean checkable;
	private OnCouponCheckedListener checkedListener;

	public AdapterBindedCoupon(Context context,boolean checkable) {
		super(context);
		this.checkable = checkable;
	}

	private ViewHolder createHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.layRoot = (RelativeLayout) v.findViewById(R.id.lay_root);
		holder.couponName = (TextView) v.findViewById(R.id.tv_coupon_name);
		holder.validity = (TextView) v.findViewById(R.id.tv_coupon_validity);
		holder.typeText = (TextView) v.findViewById(R.id.tv_type);
		return holder;
	}
	
	private void bindHolder(ViewHolder holder, Coupon c, int position) {
		if (!TextUtils.isEmpty(c.getCouponValue())) {
			holder.couponName.setText(c.getCouponValue());
		}
		else {
			holder.couponName.setText("");
		}
		String start = c.getEffectiveStartDate();
		String end = c.getEffectiveEndDate();
		// Only the first ten characters of each date string are shown.
		holder.validity.setText(mContext.getResources().getString(R.string.coupon_enddate,
				start.substring(0, 10),end.substring(0, 10)));
		// Type "0" gets the cash label; any other value, null included, gets the ticket label.
		holder.typeText.setText(mContext.getString("0".equals(c.getType())?R.string.coupon_type_cash:R.string.coupon_type_ticket));
		// onClick reads this position back to find the coupon and its checked flag.
		holder.layRoot.setTag(R.id.first,position);
		holder.layRoot.setOnClickListener(this);
	}
	
	/**
	 * 将指定的优惠券设置为选中状态
	 * @param coupons: 已经被选中的优惠券
	 */
	public void checkCoupons(ArrayList<Coupon> coupons) {
		// Does nothing for empty input, an empty adapter or a non-checkable adapter.
		if (CollectionUtil.isEmpty(coupons)||getCount() == 0 || !checkable) {
			return;
		}
		List<Coupon> dataList = getData();
		// Every position is overwritten, so a coupon not found in coupons by equals becomes
		// unchecked.
		for (int i = 0,t = CollectionUtil.size(dataList);i < t ;i++) {
			Coupon coupon = dataList.get(i);
			boolean checked = coupons.contains(coupon);
			checkedStates.put(i, checked);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取选中的优惠券列表
	 * @return
	 */
	public List<Coupon> getCheckedCoupons(){
		List<Coupon> checkedCoupons = new ArrayList<Coupon>();
		for (int i = 0,size = getCount();i < size ;i++) {
			
				if (checkedStates.get(i, false))
					checkedCoupons.add(getItem(i));
				
			
		}
		return checkedCoupons;
	}
	
	@Override
	public int getItemViewType(int position) {
		String type = getItem(position).getType();
		String status = getItem(position).getFlag();
		// Order matters: an expired coupon takes the expired layout even when it is also used,
		// e.g. expire flag "1" with flag "1" gives typeExpired.
		if("1".equals(getItem(position).getExpireFlag())){
			return typeExpired;
		}else{
			if (usedFlag.equals(status))
				return typeUsed;
			else {
				if("0".equals(type))
				
					return typeCash;
				else 
					return typeTicket;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		// Recycled views are only handed back for the same view type, so the cached holder always
		// matches the inflated layout.
		if (convertView == null) {
			switch (type) {
			case typeUsed:
				convertView = View.inflate(mContext, R.layout.adapter_coupon_used, null);
				break;
			case typeTicket:
				convertView = View.inflate(mContext, R.layout.adapter_coupon_ticket, null);
				break;
			case typeCash:
				convertView = View.inflate(mContext, R.layout.adapter_coupon_cash, null);
				break;
			case typeExpired:
				convertView = View.inflate(mContext, R.layout.adapter_coupon_expired, null);
				break;

			default:
				break;
			}
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindHolder(holder, getItem(position), position);
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return typeCount;
	}
	
	public interface AdapterBindedCouponCallback{
		public void onItemClick(Coupon coupon);
	}
	
	public void setAdapterBindedCouponCallback(AdapterBindedCouponCallback callback){
		this.callback = callback;
	}
	
	private static class ViewHolder {
		private RelativeLayout layRoot;
		private TextView couponName;
		private TextView validity;
		private TextView typeText;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_root:

			int position = (Integer) view.getTag(R.id.first);
			
			if (callback != null) {
				callback.onItemClick(getItem(position));
			}
			
			// Plain toggle with no limit, so several coupons can be checked at once.
			if (checkable) {
				boolean checked = checkedStates.get(position,false);
				checkedStates.put(position, !checked);
				
				notifyDataSetChanged();
				
				if (null!=checkedListener) {
					// checked is the old state, so a row that has just become checked reports its
					// coupon, and one that has just been unchecked reports null.
					if (!checked) {
						checkedListener.onCouponChecked(getItem(position));
					}else {
						checkedListener.onCouponChecked(null);
					}
					
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	public void setOnCouponCheckedListener(OnCouponCheckedListener listener){
		this.checkedListener = listener;
	}
	
	public interface OnCouponCheckedListener{
		public void onCouponChecked(Coupon coupon);
	}
	
	public void unCheckCoupon(Coupon coupon){
		if (null == coupon) {
			return;
		}
		
		// Matches by coupon number instead of equals and clears only the first match.
		for (int i = 0, size = getCount();i < size ;i++) {
			Coupon c = getItem(i);
			if (null==c) {
				continue;
			}
			
			if (c.getCouponNo().equals(coupon.getCouponNo())) {
				checkedStates.put(i, false);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
