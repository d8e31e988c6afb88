/*
 * Shows recharge amount choices as tappable price tiles: each model's paymentPrice, held in cents,
 * becomes a "¥" label with enlarged digits, and a price of zero becomes a tile for entering
 * another amount. Callers swap the data through notifyRefresh. The selected look comes only from
 * each model's isChoose flag, and taps pass the row position to the IClickRechargeType callback,
 * which must be set before any tile is tapped.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.business.my.interfacemy.IClickRechargeType;
import com.lorvalio.model.entity.home.order.DaDiRechargeNumModel;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RechargeCardPayAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List<DaDiRechargeNumModel> list;
    private IClickRechargeType callback;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setCallback(IClickRechargeType callback) {
        this.callback = callback;
    }

    public RechargeCardPayAdapter(Context context, List<DaDiRechargeNumModel> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public void notifyRefresh(List<DaDiRechargeNumModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host view asks for no positions.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item across notifyRefresh.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A recycled row carries its ViewHolder as the tag set below, so findViewById runs
            // only once for each inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_recharge_card_pay, null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.rlView = convertView.findViewById(R.id.rlView);
                convertView.setTag(holder);
            }
            DaDiRechargeNumModel bean = list.get(position);
            // A price of zero marks the "other amount" entry, drawn as a plain label at 16dp
            // instead of a price.
            if (bean.getPaymentPrice() == 0) {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.tvName.setText("其他金额");
            } else {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Cents become yuan before formatting, e.g. 5000 becomes 50.0 and is then passed
                // to StringUtils.saveTwonum.
                String price = "¥" + StringUtils.saveTwonum(bean.getPaymentPrice() / 100F);
                SpannableString spannableString = new SpannableString(price);
                // "¥" is prepended, so indexOf gives 0 and the span runs from index 1 to the end:
                // the digits grow to 1.75 times the 12dp base while the symbol stays small.
                spannableString.setSpan(new RelativeSizeSpan(1.75f),
                        (price.indexOf("¥")) + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字号
                holder.tvName.setText(spannableString);
            }
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.recharge_name_color));
            // The background is set on every bind in both branches, so a recycled tile never keeps
            // another row's selected look.
            if (bean.isChoose()) {
                holder.rlView.setBackgroundResource(R.mipmap.pay_money_sel);
            } else {
                holder.rlView.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_nor));
            }

            // A new listener is attached on every bind and captures this row's final position.
            holder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    callback.clickRechageType(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } catch (Exception e) {
            // A binding failure is only printed, and the row is returned as far as it got bound.
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {
        DinProTextView tvName;
        RelativeLayout rlView;
    }
}
