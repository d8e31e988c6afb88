/*
 * Binds a list of DaDiEquityModel offers to rows of a BaseAdapter. The list reference is given at
 * construction and swapped by notifyRefresh, which also asks the view to rebind. getView reuses
 * rows through a tagged ViewHolder and labels each row by its activity type. It also formats the
 * coupon amount as an enlarged price and styles the row by its chosen state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;

import java.math.BigDecimal;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    private Context mContext;
    private List<DaDiEquityModel> list;
    private LayoutInflater inflater;

    public CardAdapter(Context context, List<DaDiEquityModel> data) {
        this.mContext = context;
        this.list = data;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference with the one given and redraws. A null list shows zero rows
     * because getCount guards it.
     */
    public  void notifyRefresh(List<DaDiEquityModel> daDiEquityModels){
        this.list = daDiEquityModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than items across a
        // refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // All binding runs inside the try block. An exception is logged and the row is returned as
        // far as it was bound, or null if inflation itself failed.
        ViewHolder holder = null;
        try {
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_card, null);
                holder = new ViewHolder();
                holder.tvTagPrice = convertView.findViewById(R.id.tvTagPrice);
                holder.ivCheap = convertView.findViewById(R.id.ivCheap);
                holder.tvActivityName = convertView.findViewById(R.id.tvActivityName);
                holder.tvDescription = convertView.findViewById(R.id.tvDescription);
                holder.tvPirceActivity = convertView.findViewById(R.id.tvPirceActivity);
                holder.ivCheckActivity = convertView.findViewById(R.id.ivCheckActivity);
                holder.tvCardNum = convertView.findViewById(R.id.tvCardNum);
                holder.llTypeYH = convertView.findViewById(R.id.llTypeYH);
                convertView.setTag(holder);
            }

            DaDiEquityModel data = list.get(position);
            holder.tvActivityName.setText(TextUtils.isEmpty(data.getActivityTitle()) ? "" : data.getActivityTitle());
            holder.tvDescription.setText(TextUtils.isEmpty(data.getActivityDesc()) ? "" : data.getActivityDesc());
            // The description text is set but always hidden.
            holder.tvDescription.setVisibility(View.GONE);
            holder.tvCardNum.setText("卡号：" + (TextUtils.isEmpty(data.getCardNum()) ? "" : data.getCardNum()));
            // MEMBER and MEMBER_ACTIVITY keep the card number's space when it is empty
            // (INVISIBLE), while ACTIVITY removes it (GONE). Any other type leaves the tag text
            // and visibility as the recycled row last had them.
            if (TextUtils.equals(data.getActivityType(), "MEMBER")) {
                holder.tvTagPrice.setText("会员专享");
                holder.tvCardNum.setVisibility(!TextUtils.isEmpty(data.getCardNum()) ? View.VISIBLE : View.INVISIBLE);
            } else if (TextUtils.equals(data.getActivityType(), "MEMBER_ACTIVITY")) {
                holder.tvTagPrice.setText("会员特惠");
                holder.tvCardNum.setVisibility(!TextUtils.isEmpty(data.getCardNum()) ? View.VISIBLE : View.INVISIBLE);
            } else if (TextUtils.equals(data.getActivityType(), "ACTIVITY")) {
                holder.tvTagPrice.setText("限时特惠");
                holder.tvCardNum.setVisibility(View.GONE);
            }

            // The 3dp padding is converted to pixels for the screen density on each bind.
            int dipToPx = DensityUtil.dipToPx(mContext, 3);
            holder.tvTagPrice.setPadding(dipToPx,dipToPx,dipToPx,dipToPx);
            // The chosen state drives the price color, row background, check icon and name color.
            // Each is set both ways, so a recycled row takes on the current item's state.
            holder.tvPirceActivity.setTextColor(mContext.getResources().getColor(data.isChoosed() ? R.color.color_ff5066 : R.color.color_4a));
            // Truncates to whole cents before formatting: 12.349 becomes 1234.9, then 1234, then
            // 12.34. A null amount leaves the price text empty.
            if (data.getCouponAmount() == null) {
                holder.tvPirceActivity.setText("");
            } else {
                String couponAmount = "减￥" + StringUtils.saveTwonum((float) data.getCouponAmount().multiply(new BigDecimal(100)).longValue() / 100);
                Spannable couponAmountStr = new SpannableString(couponAmount);
                // The span starts just after the currency sign, so for 减￥12.34 only 12.34 is drawn
                // 1.75 times larger.
                couponAmountStr.setSpan(new RelativeSizeSpan(1.75f), couponAmount.indexOf("￥") + 1, couponAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvPirceActivity.setText(couponAmountStr);
            }
            //外层背景
            holder.llTypeYH.setBackgroundResource(data.isChoosed() ? R.drawable.bg_card_price : R.drawable.bg_card_price_nor);
            //选中 未选中
            holder.ivCheckActivity.setImageResource(data.isChoosed() ?
                    R.mipmap.ic_order_selected :
                    R.mipmap.ic_order_unselected);
            holder.tvActivityName.setTextColor(mContext.getResources().getColor(data.isChoosed() ?  R.color.textColor :R.color.bg_dark3));

            // Only the first row shows the ivCheap image.
            holder.ivCheap.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's subviews, found once at inflation and reused while the row is recycled.
     */
    public static class ViewHolder {
        TextView tvDescription;
        ImageView ivCheckActivity;
        TextView tvTagPrice;
        TextView tvActivityName;
        TextView tvCardNum;
        DinProTextView tvPirceActivity;
        LinearLayout llTypeYH;
        ImageView ivCheap;
    }

}
