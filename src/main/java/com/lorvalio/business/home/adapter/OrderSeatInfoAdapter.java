/*
 * Binds a list of PriceTicketVo entries to rows in a ListView-style adapter. Each row shows a
 * name, an optional promotion tag and a price. getView inflates a row once, keeps its child views
 * in a ViewHolder stored as the view's tag, and rebinds that holder whenever the row is recycled.
 * Each entry follows one of two paths chosen by isSell(): the order goods' name, coupon type and
 * price, or the seat row and column, activity type and ticket price. notifyRefresh swaps the
 * backing list and asks the view to redraw.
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

public class OrderSeatInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, and may be null; getCount treats null as an empty list.
     */
    private List<PriceTicketVo> list;
    private LayoutInflater inflater;

    public OrderSeatInfoAdapter(Context context, List<PriceTicketVo> mosaicLocks) {
        this.mContext = context;
        this.list = mosaicLocks;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the whole list and triggers a redraw; passing null shows no rows because getCount
     * then returns 0.
     */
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
        // Unlike getCount, this reads the list directly, so it expects a non-null list and a
        // position below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order and shift when the list is
        // refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A null convertView means no row is offered for reuse, so a new one is inflated and
            // its children are looked up once; otherwise the cached holder is read back from the
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_seatinfo, null);
                holder = new ViewHolder();
                holder.tvSeatInfo = (DinProTextView) convertView.findViewById(R.id.tvSeatInfo);
                holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
                holder.tvPrice = (DinProTextView) convertView.findViewById(R.id.tvPrice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PriceTicketVo priceTicketVo = list.get(position);
            String activityType = null;
            // Sold goods take their tag type from the goods' coupon type and seats from their own
            // activity type, so getOrderGoodsVo() must return an object whenever isSell() is true.
            activityType = priceTicketVo.isSell() ? priceTicketVo.getOrderGoodsVo().getCouponType() : priceTicketVo.getActivityType();

            // An empty or null type hides the tag. "DEFAULT" or an unknown type hides it below.
            holder.tvTag.setVisibility(TextUtils.isEmpty(activityType) ? View.GONE : View.VISIBLE);
            if (TextUtils.equals(activityType, "MEMBER_ACTIVITY")) {
                holder.tvTag.setText("会员特惠");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
            } else if (TextUtils.equals(activityType, "MEMBER")) {
                // This is the only branch whose text also depends on isSell(), giving goods and
                // seats different labels for the same type.
                holder.tvTag.setText(priceTicketVo.isSell() ? "会员权益" : "会员专享");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
            } else if (TextUtils.equals(activityType, "ACTIVITY")) {
                holder.tvTag.setText("限时特惠");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
            } else if (TextUtils.equals(activityType, "DEFAULT")) {
                holder.tvTag.setVisibility(View.GONE);
            } else if (TextUtils.equals(activityType, "VOUCHER")) {
                holder.tvTag.setText("兑换券");
                holder.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
            } else {
                holder.tvTag.setVisibility(View.GONE);
            }

            // Both branches build the price in the same format and differ only in where the name
            // and price come from.
            if (priceTicketVo.isSell()) {
                holder.tvSeatInfo.setText(priceTicketVo.getOrderGoodsVo().getGoodsName());
                // The price is scaled to cents, truncated by longValue() and divided back as a
                // float before formatting; for example, 12.345 becomes 1234.5, then 1234, then
                // 12.34F, which StringUtils.saveTwonum formats.
                String tagStr = "￥" + StringUtils.saveTwonum(priceTicketVo.getOrderGoodsVo().getPrice().multiply(new BigDecimal(100)).longValue()/100F);
                Spannable builder = new SpannableString(tagStr);
                // The sign sits at index 0, so the span runs from index 1 to the end and enlarges
                // only the digits, by 1.6 times; for a formatted "￥12.34" it covers indexes 1 to
                // 6.
                builder.setSpan(new RelativeSizeSpan(1.6f), tagStr.indexOf("￥")+1,tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvPrice.setText(builder);
            } else {
                // The seat label joins the row and column numbers around fixed characters, so row
                // 5, column 12 gives "5排12座".
                holder.tvSeatInfo.setText(priceTicketVo.getSeatRow() + "排" + priceTicketVo.getSeatCol() + "座");
                String tagStr = "￥" + StringUtils.saveTwonum(priceTicketVo.getPrice().multiply(new BigDecimal(100)).longValue()/100F);
                Spannable builder = new SpannableString(tagStr);
                builder.setSpan(new RelativeSizeSpan(1.6f), tagStr.indexOf("￥")+1,tagStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvPrice.setText(builder);
            }
        } catch (Exception e) {
            // Any failure while binding skips the remaining steps and is only logged, so the row
            // is returned with whatever the earlier steps set.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        DinProTextView tvSeatInfo;
        DinProTextView tvPrice;
        TextView tvTag;
    }

}
