/*
 * Renders renewal plans as cards in a RecyclerView, each showing a duration built from amount and
 * unit, a price converted from cents with enlarged digits, and a selected or normal background
 * taken from the model's choose flag. Callers replace the data with notifyDataChange, which
 * redraws either one position or the whole list. Every card has a fixed size, and the first one
 * gets an extra left margin. A tap passes the card position to the OnitemClick listener, and only
 * when that listener was set before the card was bound.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiRenewRuleList;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

//续卡支付价格列表
public class RenewCardAdapter extends RecyclerView.Adapter<RenewCardAdapter.ViewHolder> {

    private List<DaDiRenewRuleList> list;
    private Context mContext;
    private OnitemClick onitemClick;

    /**
     * The list reference is always replaced, but a position other than -1 rebinds only that card;
     * other cards keep their old binding until they are bound again, so a selection change that
     * touches two cards needs -1.
     */
    public void notifyDataChange(List<DaDiRenewRuleList> mList, int postion) {
        list = mList;
        if (postion != -1) {
            notifyItemChanged(postion);
        } else {
            notifyDataSetChanged();
        }

    }

    private OnLongClick onLongClick;

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnitemClick {
        void onItemClick(int position);
    }

    public interface OnLongClick {
        void onLongClick(int position);
    }

    public RenewCardAdapter(List<DaDiRenewRuleList> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * onBindViewHolder reads this listener, so it only reaches cards bound after this call.
     */
    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public void setOnLongClickListener(OnLongClick onLongClick) {
        this.onLongClick = onLongClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_pay, null));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DaDiRenewRuleList bean = list.get(position);

        String unit = "";
        // Any unit other than "year" or "month", null included, is shown as days; e.g. amount 3
        // with unit "month" reads "3个月".
        if (TextUtils.equals(bean.getRenewUnit(), "year")) {
            unit = "年";
        } else if (TextUtils.equals(bean.getRenewUnit(), "month")) {
            unit = "个月";
        } else {
            unit = "天";
        }
        holder.tvRenewTime.setText(bean.getRenewAmount() + unit);
        // renewPrice is in cents, e.g. 12800 becomes 128.0 before StringUtils.saveTwonum formats
        // it.
        String price = "¥" + StringUtils.saveTwonum(bean.getRenewPrice() / 100F);
        SpannableString spannableString = new SpannableString(price);
        // The span starts just after the "¥" at index 0, so only the digits are doubled in size.
        spannableString.setSpan(new RelativeSizeSpan(2.0f),
                (price.indexOf("¥")) + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字号
        holder.tvRenewPrice.setText(spannableString);

        // Both branches set the background, so a recycled holder cannot keep an old selection.
        if (bean.isChoose()) {
            holder.rlRenewPriceContainer.setBackgroundResource(R.mipmap.renew_pay_money_sel);
        } else {
            holder.rlRenewPriceContainer.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_nor));
        }

        //处理item的宽高和边距  首个左边距15dp 其余左边距为0，右边距均为12dp
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(mContext, 107), DensityUtil.dipToPx(mContext, 79));
        // Cards are fixed at 107x79dp with 12dp on the right; only position 0 adds 15dp on the
        // left, so the row is indented once.
        if (position == 0) {
            layoutParams.leftMargin = DensityUtil.dipToPx(mContext, 15);
            layoutParams.rightMargin = DensityUtil.dipToPx(mContext, 12);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = DensityUtil.dipToPx(mContext, 12);
        }
        holder.rlRenewPriceContainer.setLayoutParams(layoutParams);

        // With no listener at bind time, no click handler is attached, and a recycled holder keeps
        // any handler it got in an earlier bind.
        if (onitemClick != null) {
            holder.rlRenewPriceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is the one captured at bind time.
                    onitemClick.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no cards.
        return list == null ? 0 : list.size();
    }

    /**
     * Finds the three views once when a card is created, so later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout rlRenewPriceContainer;
        private DinProTextView tvRenewTime;
        private DinProTextView tvRenewPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRenewPriceContainer = (RelativeLayout) itemView.findViewById(R.id.rlRenewPriceContainer);
            tvRenewTime = (DinProTextView) itemView.findViewById(R.id.tvRenewTime);
            tvRenewPrice = (DinProTextView) itemView.findViewById(R.id.tvRenewPrice);
        }
    }
}
