/*
 * Binds each PriceTicketVo to a seat row that shows the seat position, a promotion tag and a
 * price; it has no goods path chosen by isSell(). The activity type picks the tag text, background
 * and colors, and every branch also sets the price color. This keeps a recycled row from carrying
 * over another entry's price color. Rows are inflated once, their children are cached in a
 * ViewHolder on the view's tag, and notifyRefresh replaces the list and redraws.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;

import java.math.BigDecimal;
import java.util.List;

public class OrderSeatInfoAdapterNoCalculate extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and may be null; getCount then reports an empty list.
     */
    private List<PriceTicketVo> list;
    private LayoutInflater inflater;

    public OrderSeatInfoAdapterNoCalculate(Context context, List<PriceTicketVo> mosaicLocks) {
        this.mContext = context;
        this.list = mosaicLocks;
        inflater = LayoutInflater.from(mContext);
    }

    public void notifyRefresh(List<PriceTicketVo> mosaicLocks) {
        this.list = mosaicLocks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it expects a non-null list and a position below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so IDs shift when the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Inflation and child lookup happen only for a new row; a recycled row gives back its
            // holder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_seatinfo_nocalculate, null);
                holder = new ViewHolder();
                holder.tvSeatInfo = (DinProTextView) convertView.findViewById(R.id.tvSeatInfo);
                holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
                holder.tvPrice = (DinProTextView) convertView.findViewById(R.id.tvPrice);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PriceTicketVo priceTicketVo = list.get(position);
            // Here the type is read from the ticket itself, whatever isSell() returns.
            String activityType = priceTicketVo.getActivityType();
            // The tag is made visible on every bind because a recycled row may have been hidden by
            // a "DEFAULT" row. Only "DEFAULT" or a missing or unknown type hides it.
            holder.tvTag.setVisibility(View.VISIBLE);
            if (TextUtils.equals(activityType, "MEMBER_ACTIVITY")) {
                holder.tvTag.setText("会员特惠");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                // In every tagged branch the price takes the same color as the tag's text.
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
            } else if (TextUtils.equals(activityType, "MEMBER")) {
                holder.tvTag.setText("会员专享");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
            } else if (TextUtils.equals(activityType, "ACTIVITY")) {
                holder.tvTag.setText("限时特惠");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
            } else if (TextUtils.equals(activityType, "DEFAULT")) {
                holder.tvTag.setVisibility(View.GONE);
                // Rows without a visible tag fall back to the color_4a price color, both here and
                // in the final else.
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            } else if (TextUtils.equals(activityType, "VOUCHER")) {
                holder.tvTag.setText("兑换券");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
            } else {
                holder.tvTag.setVisibility(View.GONE);
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            }
            holder.tvSeatInfo.setText(priceTicketVo.getSeatRow() + "排" + priceTicketVo.getSeatCol() + "座");
            // The price is scaled to cents, truncated by longValue() and turned back into a float;
            // for example, 8.999 gives 899.9, then 899, then 8.99F, which StringUtils.saveTwonum
            // formats.
            String tagStr = "￥" + StringUtils.saveTwonum(priceTicketVo.getPrice().multiply(new BigDecimal(100)).longValue()/100F);
            Spannable builder = new SpannableString(tagStr);
            // The span starts after the sign at index 0 and doubles the size of every following
            // character, a larger factor than the 1.6 used in OrderSeatInfoAdapter.
            builder.setSpan(new RelativeSizeSpan(2.0f), tagStr.indexOf("￥")+1,tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvPrice.setText(builder);
        } catch (Exception e) {
            // A failure stops binding at that step and is only logged; the row is still returned
            // with any values set earlier.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the three child views found at inflation so that later binds skip findViewById.
     */
    public static class ViewHolder {
        DinProTextView tvSeatInfo;
        DinProTextView tvPrice;
        TextView tvTag;
    }

}
