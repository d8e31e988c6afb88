/*
 * Binds DaDiCardHolderModel cards to rows with a tagged ViewHolder. Each row marks disabled cards
 * as expired and shows the card's image, name, description and an enlarged price. Each bind
 * installs two click listeners for the current item. The buy button reports the item to the
 * IClickCardBag callback, and the row opens the card detail by its code through IntentUtil. The
 * callback is set separately through setCallback, and notifyRefresh swaps in a new list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickCardBag;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.List;

public class CardBagAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCardHolderModel> list;
    private LayoutInflater inflater;
    private IClickCardBag callback;

    /**
     * Must be called before any buy button is tapped, since the listener calls the callback
     * without a null check.
     */
    public void setCallback(IClickCardBag callback) {
        this.callback = callback;
    }

    public CardBagAdapter(Context context, List<DaDiCardHolderModel> data) {
        this.mContext = context;
        this.list = data;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Swaps in the new list reference and redraws. A null list gives zero rows.
     */
    public  void notifyRefresh(List<DaDiCardHolderModel> cardBagModels){
        this.list = cardBagModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        try {
            // Recycled rows already carry their ViewHolder as the tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_card_bag , null);
                holder = new ViewHolder();
                holder.rlCardBagContainer = convertView.findViewById(R.id.rlCardBagContainer);
                holder.rlExpired= convertView.findViewById(R.id.rlExpired);
                holder.ivCardBag= convertView.findViewById(R.id.ivCardBag);
                holder.tvCardBagName = convertView.findViewById(R.id.tvCardBagName);
                holder.tvCardBagDetail = convertView.findViewById(R.id.tvCardBagDetail);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.tvBuy = convertView.findViewById(R.id.tvBuy);
                convertView.setTag(holder);
            }

            DaDiCardHolderModel data = list.get(position);
            // An enable value of 0 shows the expired overlay and the other buy background. Any
            // other value, negatives included, counts as enabled.
            if(data.getEnable()!=0){
                holder.rlExpired.setVisibility(View.GONE);
                holder.tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold));
            }else{
                holder.tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold_nol));
                holder.rlExpired.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every bind and capture this position's item, so a recycled
            // row acts on the item it currently shows.
            holder.tvBuy.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {

                    callback.clickSellItem(data);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.rlCardBagContainer.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    IntentUtil.gotoCardHoldDetail(mContext,data.getCode());

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A null or empty image url is passed on as an empty string.
            GlideUtil.getInstance().loadCardBagImage(mContext, holder.ivCardBag,TextUtils.isEmpty(data.getImgUrl())?"":data.getImgUrl());
            holder.tvCardBagName.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
            String description= TextUtils.isEmpty(data.getDescribe()) ? "" : data.getDescribe();
            holder.tvCardBagDetail.setText(description);
            // The price is cleared first. If getPrice() is null, the next line throws and the
            // catch logs it, so the price stays blank instead of showing a recycled row's value.
            holder.tvPrice.setText("");
            // Truncates to whole cents before formatting: 9.999 becomes 999.9, then 999, then
            // 9.99. The span then enlarges only the characters after ¥, by 1.555 times.
            String amount = "¥" + StringUtils.saveTwonum((float) data.getPrice().multiply(new BigDecimal(100)).longValue() / 100);
            Spannable couponAmountStr = new SpannableString(amount);
            couponAmountStr.setSpan(new RelativeSizeSpan(1.555f), amount.indexOf("¥") + 1, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvPrice.setText(couponAmountStr);
        } catch (Exception e) {
            // Any other binding failure is logged and the row is returned as far as it was bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * getView can set these private fields because ViewHolder is nested in the adapter.
     */
    public static class ViewHolder {
        private RelativeLayout rlCardBagContainer;
        private RelativeLayout rlExpired;
        private ImageView ivCardBag;
        private TextView tvCardBagName;
        private TextView tvCardBagDetail;
        private DinProTextView tvPrice;
        private TextView tvBuy;
    }
}
