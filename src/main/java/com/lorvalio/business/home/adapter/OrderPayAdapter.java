/*
 * Binds a list of payment methods to rows, each showing a name, an optional card-number tail, a
 * balance, a recharge button and a selection mark. The caller hands in the list through the
 * constructor or notifyRefresh, and registers an IOrderPay callback with setCallback. The row
 * click and the recharge-button click each pass that row's item to the callback, then report the
 * click to the Sensors Data tracking helper. Visibility and colours come entirely from flags on
 * the item: isCard, isRecharge, isCanCheck and isSelected.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IOrderPay;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderPayAdapter extends BaseAdapter {

	private List<DaDiCardModel> list;

	/**
	 * Must be set before any row or recharge button is clicked, since the click listeners call it
	 * without a null check.
	 */
	private IOrderPay callback;
	
	public void setCallback(IOrderPay callback) {
		this.callback = callback;
	}

	private Context mContext;
	//私有化Inflater对象
	private LayoutInflater inflater;

	/**
	 * 构造方法
	 * **/
	public OrderPayAdapter(Context mContext, List<DaDiCardModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Replaces the list reference and redraws; the list is not copied.
	 */
	public void notifyRefresh(List<DaDiCardModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		//处理list的空指针
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_pay, null);
				//减少findViewById的次数
				holder = new ViewHolder();
					
				holder.rlPayType = (RelativeLayout) convertView.findViewById(R.id.rlPayType);
				holder.ivPayType = (ImageView) convertView.findViewById(R.id.ivPayType);

				holder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
				holder.llPrice = (LinearLayout) convertView.findViewById(R.id.llPrice);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvRecharge = (TextView) convertView.findViewById(R.id.tvRecharge);

				holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
				holder.tvPayName = (TextView) convertView.findViewById(R.id.tvPayName);
				holder.tvPayCardNum = (TextView) convertView.findViewById(R.id.tvPayCardNum);

				//绑定到ViewHolder对象
				convertView.setTag(holder);
			}else {
				//取出ViewHolder
				holder = (ViewHolder)convertView.getTag();
			}
             
            // Declared final so that the click listeners created below capture the item for this
            // position.
            final DaDiCardModel item=list.get(position);
			holder.tvPayName.setText(item.getName());
			// The tail text is set only when a card number exists. Otherwise the view's text is
			// cleared, and visibility depends on isCard alone.
			if (!TextUtils.isEmpty(item.getCardNo())) {
				String lastFourStr="";
				if(!TextUtils.isEmpty(item.getCardNo()))
				lastFourStr = item.getCardNo().length()>4? item.getCardNo().substring(item.getCardNo().length()-4): item.getCardNo();
				holder.tvPayCardNum.setText("(尾号："+lastFourStr+")");
			} else {
				holder.tvPayCardNum.setText("");
			}
			
			// The amount is shown only when the balance is positive; otherwise the text is ¥0
			// whatever the amount holds.
			if (item.getBalance() > 0) {
				holder.tvPrice.setText("¥"+item.getAmount());
			}else {
				holder.tvPrice.setText("¥"+0);
			}
			
			// A colour state list, so the recharge text colour follows the button's pressed or
			// enabled state along with its selector background.
			ColorStateList mCol1 = mContext.getResources().getColorStateList(R.color.buy_btn_color_new);
			holder.tvRecharge.setTextColor(mCol1);
			holder.tvRecharge.setBackgroundResource(R.drawable.selector_tv_buy_new);
			
			// Listeners are replaced on every bind, so a recycled row reports the item it
			// currently shows, not the one it was created for.
			holder.tvRecharge.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					callback.clickRecharge(item);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.rlPayType.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					callback.clickPayType(item);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			holder.ivPayType.setImageResource(item.getImgResouce());
			
			holder.ivStatus.setImageResource(item.isSelected() ? R.mipmap.ic_order_selected : R.mipmap.ic_order_unselected);
			// Card-only views, namely the number tail, the right-hand block and the price, are all
			// driven by isCard.
			holder.tvPayCardNum.setVisibility(item.isCard() ? View.VISIBLE : View.GONE);
			holder.llRight.setVisibility(item.isCard() ? View.VISIBLE : View.GONE);
			holder.llPrice.setVisibility(item.isCard() ? View.VISIBLE : View.GONE);

			holder.tvRecharge.setVisibility(item.isRecharge()? View.VISIBLE : View.GONE);
			// INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a
			// row can be checked.
			holder.ivStatus.setVisibility(item.isCanCheck()? View.VISIBLE : View.INVISIBLE);
			if (item.isCanCheck()) {
				holder.tvPayName.setTextColor(mContext.getResources().getColor(R.color.color_4a));
				holder.tvPayCardNum.setTextColor(mContext.getResources().getColor(R.color.color_4a));
				holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.home_coupon_tips_color));
			}else {
				holder.tvPayName.setTextColor(mContext.getResources().getColor(R.color.paytype_cannotCheckColor));
				holder.tvPayCardNum.setTextColor(mContext.getResources().getColor(R.color.paytype_cannotCheckColor));
				holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.paytype_cannotCheckColor));
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public static class ViewHolder{	
		RelativeLayout rlPayType;//支付方式选择
		ImageView ivPayType;//支付图标
		
		LinearLayout llRight;//右边
		LinearLayout llPrice;//价格
		TextView tvPrice;//储值卡支付余额
		TextView tvRecharge;//充值
		
		ImageView ivStatus;//  状态 可选择时显示
		TextView tvPayName;//支付方式名称
		TextView tvPayCardNum;//支付方式尾号
		
		
	}

}
