/*
 * Binds CouponViewResult entries into BaseAdapter rows and draws each as one of three card styles,
 * chosen by the entry's getType value of 1, 2 or 3; any other value leaves every section hidden.
 * The adapter-wide type picks the row layout and the membership-card height ratio. setType has to
 * be called before the first getView, because the layout choice and the ivCouponAccept lookup
 * happen only when a row is inflated. setAccept toggles a marker that only the non-1 layout
 * carries. getView reuses rows through a tag-held ViewHolder: it first hides every optional
 * section, then shows only the parts the current entry needs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.rule.CouponViewResult;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;

import java.util.List;

public class RuleCouponAdapter extends BaseAdapter {
    private Context mContext;
    private List<CouponViewResult> list;
    private LayoutInflater inflater;
    /**
     * Read both at inflation and at every bind. A value of 1 selects item_rule_coupon and the
     * 340:1172 card ratio. Any other value selects item_rule_coupon_detail, the accept marker and
     * the 396:1372 ratio.
     */
    private int type;
    /**
     * Applies to every row at once, but a row only picks up a change when it is next bound.
     */
    private boolean accept;

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    //type 1 规则说明上的券列表  2 券详情上的券列表
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the list reference as given and builds the inflater once from the context.
     */
    public RuleCouponAdapter(Context mContext, List<CouponViewResult> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps in the new list reference and redraws. A null list shows no rows, since getCount then
     * returns 0.
     */
    public void notifyRefresh(List<CouponViewResult> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Has no bounds or null check, so the index must be below getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Starts as the recycled view and is replaced by a fresh inflation when there is none. It
        // is returned even if binding throws below.
        View convertView = view;
        ViewHolder holder = null;
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // The layout is fixed per row at inflation: type 1 gets item_rule_coupon, and any
                // other type gets item_rule_coupon_detail.
                convertView = inflater.inflate(type == 1 ? R.layout.item_rule_coupon : R.layout.item_rule_coupon_detail, null);
                holder = new ViewHolder();
                holder.rlOutRule = convertView.findViewById(R.id.rlOutRule);
                // Only the detail layout is searched for the accept marker. Under type 1 this
                // field stays null, and the same check below keeps it from being touched.
                if (type != 1) {
                    holder.ivCouponAccept = convertView.findViewById(R.id.ivCouponAccept);
                }

                holder.rlTCouponInfoRule = convertView.findViewById(R.id.rlTCouponInfoRule);
                holder.ivExchangeRule = convertView.findViewById(R.id.ivExchangeRule);
                holder.llPriceRule = convertView.findViewById(R.id.llPriceRule);
                holder.tvRatioRule = convertView.findViewById(R.id.tvRatioRule);
                holder.tvMoneyTagRule = convertView.findViewById(R.id.tvMoneyTagRule);

                holder.tvNameRule = convertView.findViewById(R.id.tvNameRule);
                holder.llTransBizRule = convertView.findViewById(R.id.llTransBizRule);
                holder.ivTransBizRule = convertView.findViewById(R.id.ivTransBizRule);
                holder.tvShopNameRule = convertView.findViewById(R.id.tvShopNameRule);

                holder.ivCardBagRule = convertView.findViewById(R.id.ivCardBagRule);
                holder.rlRightNewRule = convertView.findViewById(R.id.rlRightNewRule);
                holder.tvCouponNameRule = convertView.findViewById(R.id.tvCouponNameRule);
                holder.tvCouponCodeRule = convertView.findViewById(R.id.tvCouponCodeRule);
                holder.tvCouponTimeRule = convertView.findViewById(R.id.tvCouponTimeRule);

                holder.ivCouponTag = convertView.findViewById(R.id.ivCouponTag);
                holder.tvCouponNum = convertView.findViewById(R.id.tvCouponNum);

                holder.rlCouponContainer = convertView.findViewById(R.id.rlCouponContainer);


                holder.rlCardContainer = convertView.findViewById(R.id.rlCardContainer);

                holder.ivCardBg = convertView.findViewById(R.id.ivCardBg);
                holder.tvCardName = convertView.findViewById(R.id.tvCardName);
                holder.tvCardType = convertView.findViewById(R.id.tvCardType);


                // The holder rides on the view's tag, so a recycled row skips every findViewById.
                convertView.setTag(holder);
            }

            // In the non-1 layout, every row's marker follows the adapter-wide accept flag.
            if (type != 1) {
                holder.ivCouponAccept.setVisibility(accept ? View.VISIBLE : View.GONE);
            }
            // A recycled row keeps whatever visibility its last entry left, so each optional
            // section is hidden here and each branch below re-shows only its own parts. An entry
            // type outside 1 to 3 ends with both containers hidden.
            holder.rlTCouponInfoRule.setVisibility(View.GONE);
            holder.ivExchangeRule.setVisibility(View.GONE);
            holder.tvMoneyTagRule.setVisibility(View.GONE);

            holder.ivCardBagRule.setVisibility(View.GONE);
            holder.llTransBizRule.setVisibility(View.GONE);

            holder.rlCouponContainer.setVisibility(View.GONE);

            holder.rlCardContainer.setVisibility(View.GONE);

            CouponViewResult model = list.get(i);

//卡包区分类型 1影券 2权益券 3会员卡
            if (model.getType() == 1) {
                holder.rlCouponContainer.setVisibility(View.VISIBLE);

                // A null or empty audit name is drawn the same way as the first label.
                if (TextUtils.equals(model.getAuditName(), "影票") || TextUtils.isEmpty(model.getAuditName())) {
                    holder.ivCouponTag.setImageResource(R.mipmap.ic_ticket_coupon_tag);
                    holder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                    holder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_exchange);
                    holder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);

                    holder.rlTCouponInfoRule.setVisibility(View.VISIBLE);
                    // A couponType of 1 shows the money tag and the amount formatted by
                    // saveTwonum, so getCouponAmount must be non-null then. Any other couponType
                    // hides the tag and shows 1:1. The name test checks for 0 instead, so a
                    // couponType of 2 gets 1:1 together with the second label.
                    holder.tvMoneyTagRule.setVisibility(model.getCouponType() == 1 ? View.VISIBLE : View.GONE);
                    holder.tvRatioRule.setText(model.getCouponType() == 1 ? StringUtils.saveTwonum(model.getCouponAmount().floatValue()) : "1:1");
                    holder.tvNameRule.setText(model.getCouponType() == 0 ? "影票兑换券" : "影票抵扣券");
                } else if (TextUtils.equals(model.getAuditName(), "卖品")) {//卖品券
                    holder.ivCouponTag.setImageResource(R.mipmap.ic_sell_coupon_tag);
                    holder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_f8b500));
                    holder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_cardbag);
                    holder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_cardbag_behand);
                    holder.ivCardBagRule.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(model.getAuditName(), "影票+卖品")) {//影票+卖品券
                    holder.ivCouponTag.setImageResource(R.mipmap.ic_ticket_coupon_tag);
                    holder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                    holder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_exchange);
                    holder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);
                    holder.rlTCouponInfoRule.setVisibility(View.VISIBLE);
                    holder.tvMoneyTagRule.setVisibility(model.getCouponType() == 1 ? View.VISIBLE : View.GONE);
                    holder.tvRatioRule.setText(model.getCouponType() == 1 ? StringUtils.saveTwonum(model.getCouponAmount().floatValue()) : "1:1");
                    holder.tvNameRule.setText(model.getCouponType() == 0 ? "通用兑换券" : "通用抵扣券");
                }
            } else if (model.getType() == 2) {
                holder.rlCouponContainer.setVisibility(View.VISIBLE);
                holder.llTransBizRule.setVisibility(View.VISIBLE);
                holder.ivCouponTag.setImageResource(R.mipmap.ic_equity_coupon_tag);
                holder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_8278F3));
                holder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_transbiz);
                holder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_transbiz_behand);

                // An empty logo becomes an empty string rather than null before it is passed to
                // GlideUtil.
                GlideUtil.getInstance().loadCardBagDetialcouponpic(mContext, holder.ivTransBizRule, TextUtils.isEmpty(model.getMerchantLogo()) ? "" : model.getMerchantLogo());
                holder.tvShopNameRule.setText(TextUtils.isEmpty(model.getMerchantName()) ? "" : model.getMerchantName());

            } else if (model.getType() == 3) {
                holder.rlCardContainer.setVisibility(View.VISIBLE);
                holder.tvCardName.setText(TextUtils.isEmpty(model.getApplyName()) ? "" : model.getApplyName());
                holder.tvCardType.setText(TextUtils.isEmpty(model.getCardType()) ? "" : model.getCardType());
                // The available card width is the screen width less 32 dp, which matches the 16 dp
                // left and right margins set below.
                int screenWidth = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 32);
                if (type == 1) {
                    // Example: an available width of 984 px gives 984 * 340 / 1172 = 334560 / 1172
                    // = 285 px after integer division.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 340 / 1172);
                    layoutParams1.setMargins(DensityUtil.dipToPx(mContext, 16), 0, DensityUtil.dipToPx(mContext, 16), DensityUtil.dipToPx(mContext, 12));
                    // Building LinearLayout.LayoutParams requires rlCardContainer's parent in the
                    // layout to be a LinearLayout.
                    holder.rlCardContainer.setLayoutParams(layoutParams1);

                } else {
                    // With the same 984 px width, the detail ratio gives 984 * 396 / 1372 = 389664
                    // / 1372 = 284 px.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 396 / 1372);
                    layoutParams1.setMargins(DensityUtil.dipToPx(mContext, 16), 0, DensityUtil.dipToPx(mContext, 16), DensityUtil.dipToPx(mContext, 12));
                    holder.rlCardContainer.setLayoutParams(layoutParams1);
                }
            }
            if (model.getType() == 1 || model.getType() == 2) {
                // The cast to Object lets the ternary mix the limit's type with the string "1". A
                // null limit shows as X1, and a limit of 3 shows as X3.
                String strNum = "X" + (model.getDistributionLimit() != null ? (Object) model.getDistributionLimit() : "1");

                Spannable spannableString = new SpannableString(strNum);
                // indexOf("X") is always 0 here, so the 1.4x span starts at index 1 and enlarges
                // only the count. For X3 it covers just the 3.
                spannableString.setSpan(new RelativeSizeSpan(1.4f), strNum.indexOf("X") + 1, strNum.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.tvCouponNum.setText(spannableString);
                holder.tvCouponNameRule.setText(TextUtils.isEmpty(model.getApplyName()) ? "" : model.getApplyName());

                String strValid = "";
                // INVISIBLE, unlike GONE, still reserves the code line's space in the layout.
                holder.tvCouponCodeRule.setVisibility(model.getValidType() == 0 ? View.INVISIBLE : View.VISIBLE);

                // validType 0 is a fixed range. Both the start and end strings must be present, or
                // the time line stays empty. Each string is parsed by DateTools.toDate,
                // reformatted, and the two are joined with a dash. Other validType values show
                // getDynamicTime and getFinalValid as the model gives them.
                if (model.getValidType() == 0) {
                    if (!TextUtils.isEmpty(model.getValidDateStart()) && !TextUtils.isEmpty(model.getValidDateEnd())) {
                        strValid = "有效期：" + DateTools.parserTimeLongToYmdByDevidePoint(DateTools.toDate(model.getValidDateStart()).getTime()) + "-" + DateTools.parserTimeLongToYmdByDevidePoint(DateTools.toDate(model.getValidDateEnd()).getTime());
                    }
                } else {
                    strValid = TextUtils.isEmpty(model.getDynamicTime()) ? "" : model.getDynamicTime();
                    holder.tvCouponCodeRule.setText(TextUtils.isEmpty(model.getFinalValid()) ? "" : model.getFinalValid());
                }
                holder.tvCouponTimeRule.setText(strValid);
            }

        } catch (Exception e) {
            // Any exception while binding is only printed. The row is still returned with whatever
            // was set before the failure.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches one row's child views, filled once at inflation. ivCouponAccept stays null under type
     * 1.
     */
    public static class ViewHolder {
        RelativeLayout rlOutRule, rlTCouponInfoRule, rlRightNewRule;
        ImageView ivCouponAccept, ivCardBagRule, ivTransBizRule;
        LinearLayout llPriceRule, llTransBizRule;
        TextView tvRatioRule, tvNameRule, tvMoneyTagRule, tvCouponNameRule, tvCouponCodeRule, tvCouponTimeRule, tvShopNameRule, tvCouponNum, tvCardName, tvCardType;
        private ImageView ivExchangeRule;
        ImageView ivCouponTag, ivCardBg;
        RelativeLayout rlCouponContainer, rlCardContainer;
    }
}
