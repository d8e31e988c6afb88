/*
 * Renders a horizontal row of purchasable entries into card views. Each entry is a RuleSellModel
 * that wraps either a card-holder product or a sell product, and each card shows an image, a name,
 * a description, instructions and a price area. onBindViewHolder branches on isCardHolder.
 * Card-holder items show a single price from a BigDecimal. Sell items choose between member price
 * and normal price from the LoginManager login state and user type. After either branch, the card
 * height is reduced for each empty text field, and the margins depend on whether the card is
 * first, last or in between. The buy button passes the wrapped model to OnSellBtnClick, with one
 * method for each kind of entry.
 */
package com.lorvalio.business.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.rule.RuleSellModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.List;

public class HorizontalRuleDetailSellAdapter extends RecyclerView.Adapter<HorizontalRuleDetailSellAdapter.ViewHolder> {

    private List<RuleSellModel> list;
    private Context mContext;
    private OnitemClick onitemClick;
    private OnLongClick onLongClick;
    private OnSellBtnClick sellBtnClick;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * -1 refreshes every row; any other value refreshes just that index and assumes the list size
     * is unchanged.
     */
    public void notifyDataChange(List<RuleSellModel> list, int position) {
        this.list = list;
        if (position != -1) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public HorizontalRuleDetailSellAdapter(List<RuleSellModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public void setOnLongClickListener(OnLongClick onLongClick) {
        this.onLongClick = onLongClick;
    }

    public void setFilmBtnClick(OnSellBtnClick onSellBtnClick) {
        this.sellBtnClick = onSellBtnClick;
    }


    @Override
    public HorizontalRuleDetailSellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent means the XML root params are not applied; onBindViewHolder sets
        // explicit LayoutParams on cvRuleSellItem.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruledetail_sell, null);
        return new ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final HorizontalRuleDetailSellAdapter.ViewHolder holder, final int position) {
        final RuleSellModel sellItem = list.get(position);
        // The wrapper holds one of two models. isCardHolder picks which getter is valid, and the
        // height calculation below repeats the same choice.
        if (sellItem.isCardHolder()) {
            final DaDiCardHolderModel item = sellItem.getCardHolderModel();
            //商品活动
            holder.tvRuleSellName.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
            holder.tvRuleSellDetail.setVisibility(TextUtils.isEmpty(item.getDescribe()) ? View.GONE : View.VISIBLE);
            // Card-holder products have no instruction text, so that line is always hidden here,
            // and its empty value also shortens the card below.
            holder.tvRuleExpiredTime.setVisibility(View.GONE);
            GlideUtil.getInstance().loadRuleSellImage(mContext, holder.ivSellRuleDetail, TextUtils.isEmpty(item.getImgUrl()) ? "" : item.getImgUrl());
            holder.tvRuleSellName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            String descString = TextUtils.isEmpty(item.getDescribe()) ? "" : item.getDescribe();
            holder.tvRuleSellDetail.setText(descString);
            // Only the single upper price is used for card-holder items. The lower price is hidden
            // and its typeface reset, because a sell item bound earlier to this holder may have
            // made it bold.
            holder.tvRuleUpPrice.setVisibility(View.VISIBLE);
            holder.tvRuleDownPrice.setVisibility(View.GONE);
            holder.tvRuleDownPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tvRuleUpPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
            // The BigDecimal price is multiplied by 100 and truncated to a long, then divided by
            // 100f, so digits past two decimals are dropped rather than rounded. For example,
            // 12.349 becomes 1234.9, then 1234, then 12.34 before saveTwonum.
            String priceString = "¥" + StringUtils.saveTwonum(item.getPrice().multiply(new BigDecimal(100)).longValue() / 100f);
            Spannable spanText = new SpannableString(priceString);
            // The span starts one character after the currency sign, so the digits are drawn 1.555
            // times larger while the sign stays at base size. For "¥12.34" the span covers indexes
            // 1 to 6.
            spanText.setSpan(new RelativeSizeSpan(1.555f), priceString.indexOf("¥") + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvRuleUpPrice.setText(spanText);
            // The buy click passes the card-holder model captured in this bind to
            // onCardHolderBtnClick.
            if (sellBtnClick != null) {
                holder.tvRuleSellBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        sellBtnClick.onCardHolderBtnClick(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }


        } else {
            final DaDiSellModel item = sellItem.getDaDiSellModel();
            GlideUtil.getInstance().loadRuleSellImage(mContext, holder.ivSellRuleDetail, TextUtils.isEmpty(item.getImgurl()) ? "" : item.getImgurl());
            holder.tvRuleSellName.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
            holder.tvRuleSellDetail.setVisibility(TextUtils.isEmpty(item.getDescribe()) ? View.GONE : View.VISIBLE);
            holder.tvRuleExpiredTime.setVisibility(TextUtils.isEmpty(item.getInstruction()) ? View.GONE : View.VISIBLE);
            holder.tvRuleSellName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            String descString = TextUtils.isEmpty(item.getDescribe()) ? "" : item.getDescribe();
            holder.tvRuleSellDetail.setText(descString);
            holder.tvRuleExpiredTime.setText(TextUtils.isEmpty(item.getInstruction()) ? "" : item.getInstruction());

            // True only when a user is logged in, their user type is 1 and the item has a card
            // price; otherwise the normal price leads.
            boolean isShowCardPrice = (LoginManager.getInstance().isLogin() && LoginManager.getInstance().getUserEntity().getUserType() == 1
                    && item.getCardPrice() != null) ? true : false;


            // Both price views start hidden, so each branch below reveals only the views it fills,
            // clearing what a recycled holder showed before.
            holder.tvRuleUpPrice.setVisibility(View.GONE);
            holder.tvRuleDownPrice.setVisibility(View.GONE);
            if (isShowCardPrice) {//登录会员显示会员价
                if (item.getCardPrice() != null) {
                    holder.tvRuleUpPrice.setVisibility(View.VISIBLE);
                    holder.tvRuleUpPrice.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                    // Card and normal prices are integers in hundredths of the currency unit. For
                    // example, 1990 divided by 100f gives 19.9 before saveTwonum formats it; the
                    // digits after the sign are enlarged 1.333 times.
                    String priceString = "¥" + StringUtils.saveTwonum(item.getCardPrice() / 100f);
                    Spannable spanText = new SpannableString(priceString);
                    spanText.setSpan(new RelativeSizeSpan(1.333f), priceString.indexOf("¥") + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvRuleUpPrice.setText(spanText);

                    if (item.getNormalPrice() != null) {
                        holder.tvRuleDownPrice.setVisibility(View.VISIBLE);
                        holder.tvRuleDownPrice.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                        String priceNormal = "¥" + StringUtils.saveTwonum(item.getNormalPrice() / 100f);
                        holder.tvRuleDownPrice.setText(priceNormal);
                        // The normal price is shown struck through beside the member price. The
                        // non-member branch clears this flag, because recycled holders keep paint
                        // flags.
                        holder.tvRuleDownPrice.setPaintFlags(holder.tvRuleDownPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else if (item.getNormalPrice() != null) {

                    holder.tvRuleUpPrice.setVisibility(View.VISIBLE);
                    holder.tvRuleUpPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.tvRuleUpPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                    String priceString = "¥" + StringUtils.saveTwonum(item.getNormalPrice() / 100f);
                    Spannable spanText = new SpannableString(priceString);
                    spanText.setSpan(new RelativeSizeSpan(1.333f), priceString.indexOf("¥") + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvRuleUpPrice.setText(spanText);
                }
            } else {
                // When a member price is not shown, the normal price is the large upper price and
                // the card price, if present, becomes a smaller member-price hint below it.
                if (item.getNormalPrice() != null) {
                    holder.tvRuleUpPrice.setVisibility(View.VISIBLE);
                    holder.tvRuleUpPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                    String priceString = "¥" + StringUtils.saveTwonum(item.getNormalPrice() / 100f);
                    Spannable spanText = new SpannableString(priceString);
                    spanText.setSpan(new RelativeSizeSpan(1.333f), priceString.indexOf("¥") + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvRuleUpPrice.setText(spanText);
                }

                if (item.getCardPrice() != null) {//有会员价
                    holder.tvRuleDownPrice.setVisibility(View.VISIBLE);
                    holder.tvRuleDownPrice.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                    // Bold and no strike-through, because a holder recycled from the member branch
                    // may still carry the strike flag on this view.
                    holder.tvRuleDownPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.tvRuleDownPrice.setPaintFlags(holder.tvRuleDownPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    // The card price is converted from hundredths the same way, then wrapped in
                    // fixed prefix and suffix text instead of a currency sign.
                    String cardPrice = "会员价" + StringUtils.saveTwonum(item.getCardPrice() / 100f) + "元";
                    holder.tvRuleDownPrice.setText(cardPrice);
                }

            }

            // The buy click passes the sell model captured in this bind to onSellBtnClick.
            if (sellBtnClick != null) {
                holder.tvRuleSellBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        sellBtnClick.onSellBtnClick(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
        // Reads the same three texts again from whichever model the wrapper holds, only to size
        // the card; card-holder items always count as having no rule text.
        String name = sellItem.isCardHolder() ? sellItem.getCardHolderModel().getName() : sellItem.getDaDiSellModel().getName();
        String desc = sellItem.isCardHolder() ? sellItem.getCardHolderModel().getDescribe() : sellItem.getDaDiSellModel().getDescribe();
        String rule = sellItem.isCardHolder() ? "" : sellItem.getDaDiSellModel().getInstruction();
        // The height starts at 274dp and loses 17dp for each empty field among name, description
        // and rule. For example, with the description and rule empty, the height is 274 - 17 - 17
        // = 240dp; a card-holder item is at most 257dp.
        int defaultHeight = DensityUtil.dipToPx(mContext, 274);
        int padding1 = DensityUtil.dipToPx(mContext, 17);
        if (TextUtils.isEmpty(name)) {
            defaultHeight = defaultHeight - padding1;
        }
        if (TextUtils.isEmpty(desc)) {
            defaultHeight = defaultHeight - padding1;
        }

        if (TextUtils.isEmpty(rule)) {
            defaultHeight = defaultHeight - padding1;
        }

        // All cards are 160dp wide with 12dp top and 15dp bottom margins. The first card has a
        // 15dp left edge, the last a 15dp right edge, and neighbours meet with 5 + 5 = 10dp. In a
        // one-item list, position 0 is checked first, so that card gets a 5dp right margin.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 160), defaultHeight);
            layoutParams.setMargins(DensityUtil.dipToPx(mContext, 15), DensityUtil.dipToPx(mContext, 12), DensityUtil.dipToPx(mContext, 5), DensityUtil.dipToPx(mContext, 15));
            holder.cvRuleSellItem.setLayoutParams(layoutParams);
        } else if (position == list.size() - 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 160), defaultHeight);
            layoutParams.setMargins(DensityUtil.dipToPx(mContext, 5), DensityUtil.dipToPx(mContext, 12), DensityUtil.dipToPx(mContext, 15), DensityUtil.dipToPx(mContext, 15));
            holder.cvRuleSellItem.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 160), defaultHeight);
            layoutParams.setMargins(DensityUtil.dipToPx(mContext, 5), DensityUtil.dipToPx(mContext, 12), DensityUtil.dipToPx(mContext, 5), DensityUtil.dipToPx(mContext, 15));
            holder.cvRuleSellItem.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Caches the card's child views by id once per inflation; the up price uses DinProTextView and
     * the down price a plain TextView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivSellRuleDetail;
        private TextView tvRuleSellName;
        private TextView tvRuleSellDetail;
        private TextView tvRuleExpiredTime;
        private TextView tvRuleSellBuy;
        private DinProTextView tvRuleUpPrice;
        private TextView tvRuleDownPrice;
        private CardView cvRuleSellItem;

        public ViewHolder(View view) {
            super(view);
            cvRuleSellItem = (CardView) view.findViewById(R.id.cvRuleSellItem);
            ivSellRuleDetail = (ImageView) view.findViewById(R.id.ivSellRuleDetail);
            tvRuleSellName = (TextView) view.findViewById(R.id.tvRuleSellName);
            tvRuleSellDetail = (TextView) view.findViewById(R.id.tvRuleSellDetail);
            tvRuleExpiredTime = (TextView) view.findViewById(R.id.tvRuleExpiredTime);
            tvRuleSellBuy = (TextView) view.findViewById(R.id.tvRuleSellBuy);
            tvRuleUpPrice = (DinProTextView) view.findViewById(R.id.tvRuleUpPrice);
            tvRuleDownPrice = (TextView) view.findViewById(R.id.tvRuleDownPrice);
        }
    }

    public interface OnitemClick {
        void onItemClick(int position);
    }

    public interface OnLongClick {
        void onLongClick(int position);
    }

    /**
     * Buy-button callback with one method for each kind of wrapped model, receiving the model
     * itself rather than its position.
     */
    public interface OnSellBtnClick {
        void onSellBtnClick(DaDiSellModel item);

        void onCardHolderBtnClick(DaDiCardHolderModel item);
    }


}
