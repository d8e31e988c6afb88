/*
 * Binds a list of card-bag detail entries to rows of one layout, and picks for each entry either a
 * card view or a coupon panel by its voucher type. The host passes the list to the constructor or
 * to notifyRefresh, and toggles setOpen to switch between showing only the first entry and showing
 * all of them. getView reuses a ViewHolder stored as the row's tag, so each bind first hides or
 * resets anything an earlier bind may have shown, then styles the row for the current entry.
 * Tapping a coupon row either fetches usage text through loadConponPic and shows it in a dialog,
 * or opens a dialog built from the entry's related data.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.lorvalio.model.entity.my.DaDiCardHolderDetail;
import com.lorvalio.model.entity.my.DaDiCardHolderRelatedData;
import com.lorvalio.model.entity.my.DaDiConponTypeRight;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.CardItemView;
import com.lorvalio.view.DinProTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券详情列表adapter
 */
public class CardBagDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCardHolderDetail> list;
    private LayoutInflater inflater;
    /**
     * When false the list collapses to its first entry; see getCount.
     */
    private boolean open;

    /**
     * Only stores the flag; the host must call notifyDataSetChanged or notifyRefresh afterwards
     * for the row count to change.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public CardBagDetailAdapter(Context context, List<DaDiCardHolderDetail> list){
        this.mContext=context;
        this.list=list;
        inflater=LayoutInflater.from(mContext);
    }


    /**
     * Replaces the held list reference and redraws; passing null leaves the adapter with zero
     * rows.
     */
    public void notifyRefresh(List<DaDiCardHolderDetail> list){
        this.list=list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null or empty list gives 0 rows; otherwise the count is every entry when open, or only
        // the first when closed. For 5 entries that is 5 when open and 1 when closed.
        return list==null||list.size()==0?0:open?list.size():1;
    }

    @Override
    public Object getItem(int position) {
        // Reads straight from the list with no bounds or null check, so positions must come from
        // within getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        try {
            // A fresh row looks up all child views once and caches them in a new holder; a
            // recycled row takes its holder back from the tag.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_cardbag_detail,null);
                viewHolder=new ViewHolder();
                viewHolder.rlCoupon=(RelativeLayout)convertView.findViewById(R.id.rlCoupon);
                viewHolder.rlOutRule=(RelativeLayout)convertView.findViewById(R.id.rlOutRule);
                viewHolder.rlTCouponInfoRule=(RelativeLayout)convertView.findViewById(R.id.rlTCouponInfoRule);
                viewHolder.ivExchangeRule=(ImageView)convertView.findViewById(R.id.ivExchangeRule);
                viewHolder.llPriceRule=(LinearLayout)convertView.findViewById(R.id.llPriceRule);
                viewHolder.tvRatioRule=(TextView)convertView.findViewById(R.id.tvRatioRule);
                viewHolder.tvMoneyTagRule=(TextView)convertView.findViewById(R.id.tvMoneyTagRule);
                viewHolder.tvNameRule=(TextView)convertView.findViewById(R.id.tvNameRule);
                viewHolder.llTransBizRule=(LinearLayout)convertView.findViewById(R.id.llTransBizRule);
                viewHolder.ivTransBizRule=(ImageView)convertView.findViewById(R.id.ivTransBizRule);
                viewHolder.tvShopNameRule=(TextView)convertView.findViewById(R.id.tvShopNameRule);
                viewHolder.ivCardBagRule=(ImageView)convertView.findViewById(R.id.ivCardBagRule);
                viewHolder.rlRightNewRule=(RelativeLayout)convertView.findViewById(R.id.rlRightNewRule);
                viewHolder.tvCouponNameRule=(TextView)convertView.findViewById(R.id.tvCouponNameRule);
                viewHolder.tvCouponCodeRule=(TextView)convertView.findViewById(R.id.tvCouponCodeRule);
                viewHolder.tvCouponTimeRule=(TextView)convertView.findViewById(R.id.tvCouponTimeRule);
                viewHolder.ivCouponTag=(ImageView)convertView.findViewById(R.id.ivCouponTag);
                viewHolder.tvCouponNum=(DinProTextView)convertView.findViewById(R.id.tvCouponNum);
                // Captures the layout's original count colour so that type "1" rows can restore it
                // after another branch has coloured a recycled row.
                viewHolder.defaultNumColors=viewHolder.tvCouponNum.getTextColors();
                viewHolder.cardItemView=(CardItemView)convertView.findViewById(R.id.cardItemView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            DaDiCardHolderDetail item=list.get(position);
            // Both containers start hidden, so an entry whose voucher type is not "1", "2" or "3"
            // renders as an empty row.
            viewHolder.cardItemView.setVisibility(View.GONE);
            viewHolder.rlCoupon.setVisibility(View.GONE);
            // Type "3" shows the card view bound to the related data, and the view stays hidden
            // when that data is null.
            if(TextUtils.equals(item.getVoucherType(),"3")){
                final DaDiCardHolderRelatedData relatedData=item.getRelatedData();
                viewHolder.cardItemView.setVisibility(View.GONE);
                if(relatedData!=null) {
                    viewHolder.cardItemView.setVisibility(View.VISIBLE);
                    viewHolder.cardItemView.setData(relatedData);
                }
            }else if(TextUtils.equals(item.getVoucherType(),"2")||TextUtils.equals(item.getVoucherType(),"1")){
                viewHolder.rlCoupon.setVisibility(View.VISIBLE);

                // Coupon sub-views that only some branches use are hidden here and shown again by
                // the branch that needs them, because recycled rows keep their last state.
                viewHolder.rlTCouponInfoRule.setVisibility(View.GONE);
                viewHolder.ivExchangeRule.setVisibility(View.GONE);
                viewHolder.tvMoneyTagRule.setVisibility(View.GONE);
                viewHolder.ivCardBagRule.setVisibility(View.GONE);
                viewHolder.llTransBizRule.setVisibility(View.GONE);
                viewHolder.tvCouponNum.setVisibility(View.VISIBLE);
                viewHolder.ivCouponTag.setVisibility(View.VISIBLE);
                // The count shows as "X" followed by the number, with the digits enlarged 1.4
                // times. For 3, "X3" gets the span over index 1 to 2; for 12, "X12" gets it over 1
                // to 3.
                String numStr="X"+item.getNum();
                //创建一个SpannableString对象
                Spannable sp = new SpannableString(numStr);
                //设置字体大小（relative——相对大小）——相对于普通字体
                sp.setSpan(new RelativeSizeSpan(1.4f), numStr.indexOf("X") + 1, numStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvCouponNum.setText(sp);
                // Single-digit counts get 4dp of left padding and counts of 10 or more get none,
                // so shorter numbers sit further right.
                if(item.getNum()>=10) {
                    viewHolder.tvCouponNum.setPadding(0,0,0, 0);
                }else{
                    viewHolder.tvCouponNum.setPadding(DensityUtil.dipToPx(mContext,4),0,0, 0);
                }
                if(TextUtils.equals(item.getVoucherType(),"1")) {
                    final DaDiCardHolderRelatedData relatedData = item.getRelatedData();
                    // Clears the listener, tag image, count colour and backgrounds first. An audit
                    // name that matches neither branch below then shows the plain panel instead of
                    // leftovers from a recycled row.
                    viewHolder.rlCoupon.setOnClickListener(null);
                    viewHolder.ivCouponTag.setImageDrawable(null);
                    viewHolder.tvCouponNum.setTextColor(viewHolder.defaultNumColors);
                    viewHolder.rlOutRule.setBackgroundResource(0);
                    viewHolder.rlRightNewRule.setBackgroundResource(0);
                    // With no related data the row returns here. The count is already set and the
                    // tag, colour, backgrounds and listener were reset above, but the texts are not bound.
                    if (relatedData == null) {
                        return convertView;
                    }
                    // An audit name of "影票", or an empty one, is styled as a ticket coupon whose
                    // tap fetches usage text for type code "5".
                    if (TextUtils.equals(relatedData.getAuditName(), "影票") || TextUtils.isEmpty(relatedData.getAuditName())) {
                        viewHolder.ivCouponTag.setImageResource(R.mipmap.ic_ticket_coupon_tag);
                        viewHolder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                        viewHolder.rlCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadConponPic("5");
                            }
                        });
                        viewHolder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_exchange);
                        viewHolder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_exchange_behand);
                        viewHolder.rlTCouponInfoRule.setVisibility(View.VISIBLE);
                        final DaDiConponTypeRight daiConponTypeRight = relatedData.getCouponTypeRight();
                        // Coupon type "1" shows the money tag and puts the voucher value in the
                        // ratio text; any other type shows "1:1". The title is "影票兑换券" for type
                        // "0" and "影票抵扣券" otherwise.
                        viewHolder.tvMoneyTagRule.setVisibility(TextUtils.equals(daiConponTypeRight.getCouponType(), "1") ? View.VISIBLE : View.GONE);
                        viewHolder.tvRatioRule.setText(TextUtils.equals(daiConponTypeRight.getCouponType(), "1") ? relatedData.getVoucherValue() : "1:1");
                        viewHolder.tvNameRule.setText(TextUtils.equals(daiConponTypeRight.getCouponType(), "0") ? "影票兑换券" : "影票抵扣券");
                    } else if (TextUtils.equals(relatedData.getAuditName(), "卖品")) {
                        viewHolder.ivCouponTag.setImageResource(R.mipmap.ic_sell_coupon_tag);
                        viewHolder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_f8b500));
                        viewHolder.rlCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadConponPic("6");
                            }
                        });
                        viewHolder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_cardbag);
                        viewHolder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_cardbag_behand);
                        viewHolder.ivCardBagRule.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvCouponNameRule.setText(TextUtils.isEmpty(relatedData.getCouponTheme()) ? "" : relatedData.getCouponTheme());
                    // Valid type 0 hides the code line with INVISIBLE, which keeps its space, and
                    // shows a fixed date range only when both start and end are nonzero. Other
                    // valid types get a relative validity text and a final redeem date, which is
                    // left blank when that date is 0.
                    viewHolder.tvCouponCodeRule.setVisibility(relatedData.getValidType().intValue() == 0 ? View.INVISIBLE : View.VISIBLE);
                    String showTime = "";
                    if (relatedData.getValidType().intValue() == 0) {
                        if (relatedData.getValidDateStart() != 0 && relatedData.getValidDateEnd() != 0) {
                            showTime = "有效期：" + DateTools.parserTimeLongToYmdByDevidePoint(relatedData.getValidDateStart()) + "-" + DateTools.parserTimeLongToYmdByDevidePoint(relatedData.getValidDateEnd());
                        }
                    } else {
                        showTime = DateTools.getDynamicTime(relatedData.getValidGenType(), relatedData.getValidGenValue(), relatedData.getActDays());
                        viewHolder.tvCouponCodeRule.setText("截止兑回时间：" + (relatedData.getFinalValid() == 0 ? "" : DateTools.parserTimeLongToYmd(relatedData.getFinalValid())));
                    }
                    viewHolder.tvCouponTimeRule.setText(showTime);
                }else if(TextUtils.equals(item.getVoucherType(),"2")){
                    final DaDiCardHolderRelatedData relatedData = item.getRelatedData();
                    viewHolder.ivCouponTag.setImageResource(R.mipmap.ic_equity_coupon_tag);
                    viewHolder.tvCouponNum.setTextColor(mContext.getResources().getColor(R.color.color_8278F3));
                    // The styling and the listener are applied before the null check below, so an
                    // entry without related data still gets the equity look but its texts stay
                    // unbound.
                    viewHolder.rlCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.showTransCouponTip(mContext,relatedData);
                        }
                    });
                    viewHolder.rlOutRule.setBackgroundResource(R.mipmap.coupon_bg_transbiz);
                    viewHolder.rlRightNewRule.setBackgroundResource(R.mipmap.coupon_bg_transbiz_behand);
                    viewHolder.llTransBizRule.setVisibility(View.VISIBLE);

                    if (relatedData == null) {
                        return convertView;
                    }
                    // Null or empty logo, shop name and equity name values are replaced with empty
                    // strings before binding.
                    GlideUtil.getInstance().loadCardBagDetialcouponpic(mContext,viewHolder.ivTransBizRule,TextUtils.isEmpty(relatedData.getLogoUrl())?"":relatedData.getLogoUrl());
                    viewHolder.tvShopNameRule.setText(TextUtils.isEmpty(relatedData.getConsumerName())?"":relatedData.getConsumerName());
                    viewHolder.tvCouponNameRule.setText(TextUtils.isEmpty(relatedData.getEquityName()) ? "" : relatedData.getEquityName());
                    viewHolder.tvCouponCodeRule.setVisibility(View.INVISIBLE);
                    String showTime="";
                    // "fix_time" parses the start and end strings with toDate2 and formats them as
                    // a range, but only when both are present. "relative_time" treats the start
                    // string as a day count, so "30" becomes "购买后30天有效". Any other type leaves the
                    // text empty.
                    if(TextUtils.equals(relatedData.getWorkTimeType(),"fix_time")){
                        if(!TextUtils.isEmpty(relatedData.getWorkTimeStart())&&!TextUtils.isEmpty(relatedData.getWorkTimeEnd())){
                            showTime = "有效期："+DateTools.parserTimeLongToString_partynews(DateTools.toDate2(relatedData.getWorkTimeStart()).getTime()) + "-" +
                                    DateTools.parserTimeLongToString_partynews(DateTools.toDate2(relatedData.getWorkTimeEnd()).getTime());
                        }
                    }else if(TextUtils.equals(relatedData.getWorkTimeType(),"relative_time")){
                        if(!TextUtils.isEmpty(relatedData.getWorkTimeStart())) {
                            showTime = "购买后"+relatedData.getWorkTimeStart()+"天有效";
                        }
                    }
                    viewHolder.tvCouponTimeRule.setText(showTime);

                }
            }
        } catch (Exception e) {
            // Any exception thrown while binding is printed, and the row is returned in whatever
            // state it had reached.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Sends the given code as the "type" parameter along with the current cinema's unified code. A
     * non-empty result is shown in a dialog; an empty result or an error shows the same toast.
     */
    private void loadConponPic(String code){
        Map<String,String> params=new HashMap<>();
        params.put("type",code);
        APIRequest.getInstance().getPicture(APIRequest.getInstance().getCinemaModel().getUnifiedCode(),
                new UIHandler<String>() {
                    @Override
                    public void onError(APIResult<String> result) {
                        ToastUtil.show("暂未获取到影票券使用须知");
                    }

                    @Override
                    public void onSuccess(APIResult<String> result) throws Exception {
                        if(!TextUtils.isEmpty(result.getData())){
                            DialogUtil.showTicketCouponTip(mContext,result.getData());
                        }else{
                            ToastUtil.show("暂未获取到影票券使用须知");
                        }
                    }
                }, params);
    }

    /**
     * Holds the cached child views of one row and is kept as the row view's tag, so recycled rows
     * skip the lookups.
     */
    public static class ViewHolder{
        RelativeLayout rlCoupon;

        RelativeLayout rlOutRule;
        RelativeLayout rlTCouponInfoRule;
        ImageView ivExchangeRule;
        LinearLayout llPriceRule;
        TextView tvRatioRule;
        TextView tvMoneyTagRule;
        TextView tvNameRule;
        LinearLayout llTransBizRule;
        ImageView ivTransBizRule;
        TextView tvShopNameRule;
        ImageView ivCardBagRule;
        RelativeLayout rlRightNewRule;
        TextView tvCouponNameRule;
        TextView tvCouponCodeRule;
        TextView tvCouponTimeRule;

        ImageView ivCouponTag;
        DinProTextView tvCouponNum;
        ColorStateList defaultNumColors;

        CardItemView cardItemView;
    }
}
