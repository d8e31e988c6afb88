/*
 * Binds DaDiCouponModel entries to item_my_coupon_style rows, drawing each coupon by its type id,
 * its validity window and whether it is selected or usable. Selection is read from
 * chooseConponMap, keyed by coupon code and supplied by the caller; the adapter reads it but never
 * adds or removes entries. For seat-rule coupons a row compares the tickets that the selected
 * coupons need against ticketTotalNum and writes the resulting usability back into the model.
 * parseTimeMill and formatTwoNum turn parse failures into null or an empty string.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MyCouponStyleAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCouponModel> list;
    /**
     * Selected coupons keyed by code. Each row looks up its own code here, and getNeetTicketNum
     * iterates all values, so the map must be non-null whenever rows are bound.
     */
    private Map<String, DaDiCouponModel> chooseConponMap;
    private LayoutInflater inflater;
    /**
     * Compared with the required ticket count of seat-rule coupons. It stays 0 until
     * setTicketTotalNum is called, so before that any positive requirement marks an unselected
     * seat-rule coupon unusable.
     */
    private int ticketTotalNum;//影票总数
    /**
     * Three days in milliseconds. 1000 × 60 × 60 × 24 = 86,400,000 fits in an int, and multiplying
     * by 3L widens the result to long, giving 259,200,000.
     */
    private long diffTime = 1000 * 60 * 60 * 24 * 3L;

    public MyCouponStyleAdapter(Context mContext, List<DaDiCouponModel> list, Map<String, DaDiCouponModel> chooseConponMap) {
        this.chooseConponMap = chooseConponMap;
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public void setTicketTotalNum(int ticketTotalNum) {
        this.ticketTotalNum = ticketTotalNum;
    }

    /**
     * Both the list and the selection map are replaced by reference before redrawing, so later
     * changes the caller makes to them show on the next bind.
     */
    public void notifyRefresh(List<DaDiCouponModel> list, Map<String, DaDiCouponModel> chooseConponMap) {
        this.chooseConponMap = chooseConponMap;
        this.list = list;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A recycled row reuses the ViewHolder stored as its tag, so only a freshly inflated
            // row looks up its children.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_my_coupon_style, null);
                holder = new ViewHolder();
                holder.rlOut = (RelativeLayout) convertView.findViewById(R.id.rlOut);
                holder.rlRightNew = (RelativeLayout) convertView.findViewById(R.id.rlRightNew);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvMoneyTag = (TextView) convertView.findViewById(R.id.tvMoneyTag);
                holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
                holder.tvRatio = (TextView) convertView.findViewById(R.id.tvRatio);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.ivConstellation = (ImageView) convertView.findViewById(R.id.ivConstellation);
                holder.ivComeIntoFace = (ImageView) convertView.findViewById(R.id.ivComeIntoFace);
                holder.ivExchange = (ImageView) convertView.findViewById(R.id.ivExchange);
                holder.llPrice = (LinearLayout) convertView.findViewById(R.id.llPrice);
                convertView.setTag(holder);
            }
            final DaDiCouponModel model = list.get(position);
            // These optional views are hidden first because rows are recycled. Each branch below
            // makes visible only what its coupon needs.
            holder.ivExchange.setVisibility(View.GONE);
            holder.tvMoneyTag.setVisibility(View.GONE);
            holder.tvReason.setVisibility(View.GONE);
            holder.ivComeIntoFace.setVisibility(View.GONE);
            // The start badge shows while server time is within three days before the start, in
            // the window [start - 3 days, start). For example, a start at day 10 00:00 and server
            // time day 8 12:00 falls inside, so it shows. The image varies with isCanUse.
            if (!TextUtils.isEmpty(model.getStartTime())) {
                Long startTimeMill = parseTimeMill(model.getStartTime());
                if (startTimeMill != null && (HeartUtil.getServiceCurrTime() >= startTimeMill - diffTime) && (HeartUtil.getServiceCurrTime() < startTimeMill)) {
                    holder.ivComeIntoFace.setVisibility(View.VISIBLE);
                    holder.ivComeIntoFace.setImageResource(model.isCanUse() ? R.mipmap.coupon_com_into_force : R.mipmap.coupon_com_into_force_unchoose);
                }
            }
            // The end check runs after the start check, so when both windows hold, the end badge
            // replaces the start badge.
            if (!TextUtils.isEmpty(model.getEndTime())) {
                Long endTimeMill = parseTimeMill(model.getEndTime());
                if (endTimeMill != null && (HeartUtil.getServiceCurrTime() >= endTimeMill - diffTime) && (HeartUtil.getServiceCurrTime() < endTimeMill)) {
                    holder.ivComeIntoFace.setVisibility(View.VISIBLE);
                    holder.ivComeIntoFace.setImageResource(model.isCanUse() ? R.mipmap.coupon_will_overdue : R.mipmap.coupon_will_overdue_unchoose);
                }
            }
            holder.ivConstellation.setVisibility(View.GONE);
            // Fresh layout params on every bind place llPrice above tvName, centred, with no
            // margin. This stops a bottom margin added for a long value on an earlier use of the
            // row from carrying over.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.tvName);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0,0,0,0);

            // The type id picks name and value colours, the label pair and the value size, and
            // useObject 2 picks the second label of each pair. A type id outside 1, 2, 3, 7 and 8
            // leaves the previous row's name and value in place.
            if (model.getTypeId() == 1) {//兑换券
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                if (model.getUseObject() != 2)
                    holder.tvName.setText("影票兑换券");
                else
                    holder.tvName.setText("卖品兑换券");
                // Exchange and supplement coupons always show a fixed '1:1' at 40dip.
                holder.tvRatio.setText("1:1");
                holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                holder.tvReason.setVisibility(TextUtils.isEmpty(model.getUnuseReason()) ? View.GONE : View.VISIBLE);
                String x = TextUtils.isEmpty(model.getUnuseReason()) ? "" : model.getUnuseReason();
                holder.tvReason.setText(x);
            } else if (model.getTypeId() == 2) {//抵扣券
                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("元");

                // Seat-rule coupons are category 5 with a nonzero seat rule, and their reason line
                // always states how many tickets they need. An unselected one adds its own seat
                // rule to those of all selected seat-rule coupons. For example, selected rules 2
                // and 1 give 3, plus this coupon's 2 makes 5, and with ticketTotalNum 4 the model
                // is marked unusable.
                if (model.getCouponCategory() == 5 && model.getSeatRule() != 0) {
                    holder.tvReason.setVisibility(View.VISIBLE);
                    if (chooseConponMap.containsKey(model.getCode())) {//选中之后 改变 当前数量 排除自己本身
                        holder.tvReason.setText("需购买" + (model.getSeatRule() + (model.getLastTotalNum())) + "张及以上影票才可使用");
                    } else {
                        holder.tvReason.setText("需购买" + (model.getSeatRule() + getNeetTicketNum()) + "张及以上影票才可使用");
                        if (model.getSeatRule() + getNeetTicketNum() > ticketTotalNum) {
                            // Usability is written onto the model itself on every bind, so it
                            // follows the latest selection and ticket total. Selected coupons skip
                            // this step.
                            model.setUsable(false);
                        } else {
                            model.setUsable(true);
                        }
                    }
                }
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                if (model.getUseObject() != 2)
                    holder.tvName.setText("影票抵扣券");
                else
                    holder.tvName.setText("卖品抵扣券");
                // A formatted value of five or more characters gets 30dip text and a 10dp bottom
                // margin on llPrice, and shorter ones get 40dip. An unparsable amount gives an
                // empty string, which counts as short.
                String x = formatTwoNum("" + model.getAmount());
                if (x.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    layoutParams.setMargins(0,0,0,DensityUtil.dipToPx(mContext,10));
                }
                else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                holder.tvRatio.setText(x);
            } else if (model.getTypeId() == 3) {//补现券
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                // The reason view is shown here only for supplement type 1, though its text is
                // always set. The unusable branch below may show it anyway.
                if (model.getSupplementType() == 1) {
                    holder.tvReason.setVisibility(View.VISIBLE);
                }
                if (model.getUseObject() != 2)
                    holder.tvName.setText("影票补现券");
                else
                    holder.tvName.setText("卖品补现券");
                holder.tvRatio.setText("1:1");
                holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                // Builds the extra-payment message from the formatted compensation amount, adding
                // the unusable reason after a comma when one exists.
                String x = "此券还需要补现" + formatTwoNum("" + model.getCompensation()) + "元" + (TextUtils.isEmpty(model.getUnuseReason()) ? "" : "，" + model.getUnuseReason());
                holder.tvReason.setText(x);
            } else if (model.getTypeId() == 8) {//折扣券
                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("折");

                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                if (model.getUseObject() != 2)
                    holder.tvName.setText("影票折扣券");
                else
                    holder.tvName.setText("卖品折扣券");
                // The discount value is shown as given, without number formatting, and the same
                // five-character threshold picks the smaller size.
                String x = TextUtils.isEmpty(model.getZkValue()) ? "" : model.getZkValue();
                if (x.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    layoutParams.setMargins(0,0,0,DensityUtil.dipToPx(mContext,10));
                }
                else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                holder.tvRatio.setText(x);//折扣券
            } else if (model.getTypeId() == 7) {//满减券
                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("元");

                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                if (model.getUseObject() != 2)
                    holder.tvName.setText("影票满减券");
                else
                    holder.tvName.setText("卖品满减券");
                String x = formatTwoNum("" + model.getAmount());
                if (x.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    layoutParams.setMargins(0,0,0,DensityUtil.dipToPx(mContext,10));
                }
                else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                holder.tvRatio.setText(x);//满减券
            }
            holder.tvDes.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            holder.tvCode.setText("券    码：" + (TextUtils.isEmpty(model.getCode()) ? "" : model.getCode()));
            // The validity text is filled only when both times are present and both parse.
            // Otherwise the row shows the prefix with nothing after it.
            String time = "";
            if (!TextUtils.isEmpty(model.getStartTime()) && !TextUtils.isEmpty(model.getEndTime())) {
                Long startMill = parseTimeMill(model.getStartTime());
                Long endMill = parseTimeMill(model.getEndTime());
                if (startMill != null && endMill != null) {
                    time = DateTools.parserTimeLongToYmdByDevidePoint(startMill) +
                            "-" + DateTools.parserTimeLongToYmdByDevidePoint(endMill);
                }
            }
            // Selection state picks the check icon and card backgrounds. This must run before the
            // isCanUse check, which overwrites the backgrounds for unusable coupons.
            if (chooseConponMap.containsKey(model.getCode())) {
                holder.ivCheck.setImageResource(R.mipmap.ic_order_selected);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_choose);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_choose_behand);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.ic_order_unselected);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_unchoose);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_unchoose_behand);
            }
            holder.tvTime.setText("有效期：" + time);
            if (model.isCanUse()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
                holder.ivExchange.setImageResource(R.mipmap.exchange);
                holder.tvDes.setTextColor(mContext.getResources().getColor(R.color.bg_gray4));
                holder.tvCode.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));
            } else {
                // Unusable coupons hide the check mark, grey out every text and always show the
                // reason view. For type 3 the compensation message is rebuilt here, ending in a
                // comma even when no reason follows.
                holder.ivExchange.setImageResource(R.mipmap.exchange_nor);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_dis);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_dis_behand);
                holder.ivCheck.setVisibility(View.GONE);
                holder.tvReason.setVisibility(View.VISIBLE);
                String x1 = "";
                if (model.getTypeId() == 3) {
                    x1 = "此券还需要补现" + formatTwoNum("" + model.getCompensation()) + "元，";
                }
                x1 = x1 + (TextUtils.isEmpty(model.getUnuseReason()) ? "" : model.getUnuseReason());
                holder.tvReason.setText(x1);

                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvDes.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvCode.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
            }


            // Applies the params built above, including any bottom margin added for a long value.
            holder.llPrice.setGravity(Gravity.BOTTOM);
            holder.llPrice.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // Binding errors are printed and swallowed, and the view is returned in whatever state
            // it reached.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvName, tvMoneyTag, tvReason,
                tvRatio, tvDes, tvCode, tvTime;

        RelativeLayout rlOut, rlRightNew;
        ImageView ivCheck, ivConstellation, ivExchange, ivComeIntoFace;
        LinearLayout llPrice;
    }

    /*算已选中券需要的影票数量*/
    private int getNeetTicketNum() {
        // Sums the seat rules of selected coupons with type id 2 and category 5. Other selected
        // coupons and a seat rule of 0 add nothing, and an empty map gives 0.
        int total = 0;
        for (Map.Entry<String, DaDiCouponModel> entry : chooseConponMap.entrySet()) {
            DaDiCouponModel couponModel = entry.getValue();
            if (couponModel.getTypeId() == 2 && couponModel.getCouponCategory() == 5) {
                total += couponModel.getSeatRule();
            }
        }
        return total;
    }

    /**
     * Converts a date string through DateTools to epoch milliseconds. Any exception, including one
     * from a null date, yields null, and every caller checks for null before using the result.
     */
    private Long parseTimeMill(String time) {
        try {
            return DateTools.toDate(time).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the string as a float and formats it with StringUtils.saveTwonum. A non-numeric
     * string returns an empty string instead of throwing.
     */
    private String formatTwoNum(String value) {
        try {
            return StringUtils.saveTwonum(Float.parseFloat(value));
        } catch (Exception e) {
            return "";
        }
    }
}
