/*
 * Lists member cards for a single-choice payment. checkedPosition holds the one selected row, or
 * -1 for none, and each bind ticks the box only on that row. A tap selects the row, refreshes the
 * list and notifies the listener. A tap on the row that is already selected does nothing, so a
 * selection is only cleared by clearChecked.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.beldaza.movie.R;

public class AdapterMemberCardPay extends AdapterBase<MemberCard> implements View.OnClickListener{

	private IOnMemberCardCheckedListener listener;
	/**
	 * -1 means nothing is selected.
	 */
	private int checkedPosition = -1;

	public AdapterMemberCardPay(Context context) {
		super(context);
	}

	private ViewHolder createHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.cardType = (TextView) v.findViewById(R.id.tv_card_type);
		holder.cardNo = (TextView) v.findViewById(R.id.tv_card_no);
		holder.checkBox = (CheckBox) v.findViewById(R.id.chk_card);
		return holder;
	}
	
	private void bindHolder(ViewHolder holder, MemberCard card, int position) {
		holder.cardType.setText(card.getCardType());
		holder.cardNo.setText("卡号："+card.getCardNo());
		holder.checkBox.setChecked(position == checkedPosition);
	}
	
	public void clearChecked() {
		checkedPosition = -1;
		notifyDataSetChanged();
	}

	public MemberCard getCheckedMemberCard() {
		// With no selection, -1 is out of range, so getItem returns null.
		return getItem(checkedPosition);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_member_card_pay, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindHolder(holder, getItem(position), position);
		// The position is stored for onClick and rewritten on each bind because rows are recycled.
		convertView.setTag(R.id.first, position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer)view.getTag(R.id.first);
		
		if(position != checkedPosition) {
			checkedPosition = position;
			notifyDataSetChanged();
			if(null != listener) {
				// The listener receives no card; it can fetch one through getCheckedMemberCard.
				listener.onMemberCardChecked();
			}
		}
	}
	
	public void setIOnMemberCardCheckedListener(IOnMemberCardCheckedListener listener) {
		this.listener = listener;
	}
	
	public interface IOnMemberCardCheckedListener {
		public void onMemberCardChecked();
	}

	private static class ViewHolder {
		private TextView cardType;
		private TextView cardNo;
		/**
		 * 只做ui效果使用
		 */
		private CheckBox checkBox;
	}
}
