/*
 * Turns a list of sellable-item coupons into list rows, with a shared map of chosen coupons (keyed
 * by coupon code) deciding which rows look selected. The caller hands in the list and the map
 * through the constructor or notifyRefresh, and supplies the chosen item count through
 * setTicketTotalNum. getView binds one coupon per row. It draws a corner badge when the coupon is
 * within three days of starting or ending, then styles the face by type id. For type 2 category 5
 * coupons it also works out a minimum-quantity rule and writes the result back with setUsable. It
 * then applies the selected look or the greyed-out look, in that order. getNeetTicketNum supplies
 * the quantity already claimed by chosen coupons.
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

public class MySellCouponStyleAdapter extends BaseAdapter {

    /**
     * Coupons to draw, one row each; a null list makes getCount report zero rows.
     */
    private List<DaDiCouponModel> list;
    /**
     * Held by reference, not copied, so changes the caller makes to the map show on the next
     * redraw; only containsKey on the coupon code and the entry values are read here.
     */
    private Map<String,DaDiCouponModel> chooseConponMap;     // 已选择卡券
    private int ticketTotalNum;     // 所选数量


    private Context mContext;
    //私有化Inflater对象
    private LayoutInflater inflater;

    /**
     * Only stores the count and does not redraw; rows use it the next time getView runs, so a
     * notifyDataSetChanged or notifyRefresh is needed for it to show.
     */
    public void setTicketTotalNum(int ticketTotalNum) {
        this.ticketTotalNum = ticketTotalNum;
    }

    /**
     * 构造方法
     */
    public MySellCouponStyleAdapter(Context mContext, List<DaDiCouponModel> list, Map<String, DaDiCouponModel> chooseConponMap) {
        this.chooseConponMap=chooseConponMap;
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);

    }


    /**
     * 选择优惠券刷新使用
     *
     * @param list
     * @param chooseConponMap
     * */
    public void notifyRefresh(List<DaDiCouponModel> list, Map<String, DaDiCouponModel> chooseConponMap) {
        // Both references are replaced before notifyDataSetChanged, so every redrawn row reads the
        // new list and the new map together.
        this.chooseConponMap=chooseConponMap;
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // Guards against a null list; getItem and getView do not repeat this check.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int before it is widened to long.
     */
    private long diffTime=3*24*60*60*1000;   //即将过期 or 即将生效 时间差---3天

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Inflates and looks up child views only for a fresh row; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_sell_coupon_style, null);
                //减少findViewById的次数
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


                //绑定到ViewHolder对象
                convertView.setTag(holder);

            } else {
                //取出ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may still show another coupon's state, so these views start hidden
            // and each branch below turns on only what it needs.
            DaDiCouponModel menu = list.get(position);
            holder.ivExchange.setVisibility(View.GONE);
            holder.tvMoneyTag.setVisibility(View.GONE);
            holder.tvReason.setVisibility(View.GONE);
            holder.ivComeIntoFace.setVisibility(View.GONE);

            //优惠券左上角角标
            //设置即将生效 及即将过期的相关标注
            if(!TextUtils.isEmpty(menu.getStartTime())){
                long startTime=DateTools.toDate(menu.getStartTime()).getTime();
                if(HeartUtil.getServiceCurrTime()>=startTime-diffTime
                        && HeartUtil.getServiceCurrTime()<startTime) {         // 即将生效
                    holder.ivComeIntoFace.setVisibility(View.VISIBLE);
                    holder.ivComeIntoFace.setImageResource(menu.isCanUse() ? R.mipmap.coupon_com_into_force : R.mipmap.coupon_com_into_force_unchoose);
                }

            }
            // This check runs after the start check, so when both windows hold, the expiring badge
            // replaces the coming-into-force image.
            if(!TextUtils.isEmpty(menu.getEndTime())){

                long endTime=DateTools.toDate(menu.getEndTime()).getTime();
                if(HeartUtil.getServiceCurrTime()>=endTime-diffTime
                        && HeartUtil.getServiceCurrTime()<endTime) {         // 即将过期
                    holder.ivComeIntoFace.setVisibility(View.VISIBLE);
                    holder.ivComeIntoFace.setImageResource(menu.isCanUse() ? R.mipmap.coupon_will_overdue : R.mipmap.coupon_will_overdue_unchoose);
                }

            }




            //优惠券右上角角标
            holder.ivConstellation.setVisibility(View.GONE);
            // New params are built on every bind, so no margin carries over from a recycled row.
            // The money branches add a 10dp bottom margin for long values, and the params are
            // applied to llPrice at the end.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tvName);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);


            if (menu.getTypeId() == 1) {   //换票券for卖品
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.exchange_color));

                holder.tvName.setText("卖品兑换券");
                holder.tvRatio.setText("1:1");
                holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                // The reason line shows only when the coupon carries an unuse reason.
                holder.tvReason.setVisibility(TextUtils.isEmpty(menu.getUnuseReason())?View.GONE:View.VISIBLE);
                String reason=TextUtils.isEmpty(menu.getUnuseReason())?"":menu.getUnuseReason();
                holder.tvReason.setText(reason);

            } else if (menu.getTypeId() == 2) { //抵扣券for卖品
                holder.tvMoneyTag.setVisibility(View.VISIBLE);

                //是否有优惠券数量限制
                if(menu.getCouponCategory() == 5 && menu.getSeatRule() != 0) {
                    holder.tvReason.setVisibility(View.VISIBLE);
                    if(chooseConponMap.containsKey(menu.getCode())){
                        holder.tvReason.setText("需购买" + (menu.getSeatRule() + (menu.getLastTotalNum())) + "个及以上卖品才可使用");
                    }else{
                        holder.tvReason.setText("需购买" + (menu.getSeatRule() + (getNeetTicketNum())) + "个及以上卖品才可使用");
                        //判断卡券是否可用
                        if(menu.getSeatRule() + (getNeetTicketNum())>ticketTotalNum){
                            menu.setUsable(false);
                        }else {
                            menu.setUsable(true);
                        }
                    }


                }

                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("元");
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));


                // useObject 2 gives the voucher name; 0 and every other value give the deduction
                // name.
                if(menu.getUseObject() !=  0) {
                    if(menu.getUseObject() != 2) {
                        holder.tvName.setText("卖品抵扣券");
                    }else {
                        holder.tvName.setText("卖品代金券");
                    }
                }else {
                    holder.tvName.setText("卖品抵扣券");
                }
                // The amount is turned into a string, parsed as a float and formatted. A result of
                // five or more characters gets the 30sp font and the extra bottom margin; shorter
                // ones get 40sp.
                String number = StringUtils.saveTwonum(Float.parseFloat("" + menu.getAmount()));
                if (number.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    params.setMargins(0, 0, 0, DensityUtil.dipToPx(mContext, 10));
                } else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
                holder.tvRatio.setText(number);

            } else if (menu.getTypeId() == 3) {  //补现券for卖品
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.exchange_color));
                // For this type the reason line is always shown, because it carries the amount
                // still to be paid, with any unuse reason added after a comma.
                holder.tvReason.setVisibility(View.VISIBLE);


                holder.tvName.setText("补现兑换券");
                holder.tvRatio.setText("1:1");
                holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

                String reason="此券还需要补现"+ StringUtils.saveTwonum(Float.parseFloat("" + menu.getCompensation()))+"元"+(TextUtils.isEmpty(menu.getUnuseReason())?"":("，"+menu.getUnuseReason()));
                holder.tvReason.setText(reason);

            } else if (menu.getTypeId() == 8) { //卖品折扣券
                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("折");
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvName.setText("卖品折扣券");
                // The discount value is shown as stored, with no number formatting, and goes
                // through the same length test as the money types.
                String number = menu.getZkValue();
                if (number.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    params.setMargins(0, 0, 0, DensityUtil.dipToPx(mContext, 10));
                } else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
                holder.tvRatio.setText(number);

            } else if (menu.getTypeId() == 7) { //卖品满减券
                holder.tvMoneyTag.setVisibility(View.VISIBLE);
                holder.tvMoneyTag.setText("元");
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.deduction_color));
                holder.tvName.setText("卖品满减券");
                String number = StringUtils.saveTwonum(Float.parseFloat("" + menu.getAmount()));
                if (number.length() >= 5) {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    params.setMargins(0, 0, 0, DensityUtil.dipToPx(mContext, 10));
                } else {
                    holder.tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
                holder.tvRatio.setText(number);

            }

            holder.tvDes.setText(TextUtils.isEmpty(menu.getName()) ? "" : menu.getName());
            holder.tvCode.setText("券    码：" + (TextUtils.isEmpty(menu.getCode()) ? "" : menu.getCode()));

            //有效期
            String time="";
            // The validity range is filled only when both start and end times are present;
            // otherwise the line shows the label alone.
            if(!TextUtils.isEmpty(menu.getStartTime())&&!TextUtils.isEmpty(menu.getEndTime())){
                time= DateTools.parserTimeLongToYmdByDevidePoint(DateTools.toDate(menu.getStartTime()).getTime())+"-"+DateTools.parserTimeLongToYmdByDevidePoint(DateTools.toDate(menu.getEndTime()).getTime());
            }

            //选中状态 选中背景改成深色
            if (chooseConponMap.containsKey(menu.getCode())) {
                holder.ivCheck.setImageResource(R.mipmap.ic_order_selected);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_choose);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_choose_behand);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.ic_order_unselected);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_unchoose);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_unchoose_behand);
            }

            holder.tvTime.setText("有"+"效期："+time);

            //不可用时置灰
            if (menu.isCanUse()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
                holder.ivExchange.setImageResource(R.mipmap.exchange);
                holder.tvDes.setTextColor(mContext.getResources().getColor(R.color.bg_gray4));
                holder.tvCode.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.bg_gray8));


            } else {   //不可用 置灰
                holder.ivExchange.setImageResource(R.mipmap.exchange_nor);
                holder.rlOut.setBackgroundResource(R.mipmap.coupon_bg_dis);
                holder.rlRightNew.setBackgroundResource(R.mipmap.coupon_bg_dis_behand);
                holder.ivCheck.setVisibility(View.GONE);
                holder.tvReason.setVisibility(View.VISIBLE);
                // The type 3 text set earlier is overwritten here, so the amount to pay is rebuilt
                // and put in front of the unuse reason.
                String compensation=(menu.getTypeId() == 3)?("此券还需要补现"+ StringUtils.saveTwonum(Float.parseFloat("" + menu.getCompensation()))+"元，"):"";
                String reason=compensation+(TextUtils.isEmpty(menu.getUnuseReason())?"":menu.getUnuseReason());
                holder.tvReason.setText(reason);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvRatio.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvMoneyTag.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvDes.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvCode.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
                holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.bg_no_user));
            }

            //底部文字
            holder.llPrice.setGravity(Gravity.BOTTOM);
            holder.llPrice.setLayoutParams(params);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /*
    * 获取已选中卖品所需卖品数量
    *
    * @return
    * */
    private int getNeetTicketNum(){
        int totalNeetTicketNum=0;

        for (Map.Entry<String,DaDiCouponModel> entry : chooseConponMap.entrySet()){

            DaDiCouponModel couponModel=entry.getValue();

            if(couponModel.getTypeId()==2 && couponModel.getCouponCategory() == 5){          // 卖品抵扣卷
                totalNeetTicketNum +=couponModel.getSeatRule();
            }
        }

        return totalNeetTicketNum;
    }

    /**
     * Caches a row's child views in the row's tag, so that recycled rows skip findViewById.
     */
    public static class ViewHolder {

        RelativeLayout rlOut; //最外层
        RelativeLayout rlRightNew; //右侧新布局
        TextView tvName; // 券名
        TextView tvMoneyTag; // 券金额类型
        TextView tvReason; // 问题描述
        TextView tvRatio; // 券比例
        TextView tvDes; // 券描述
        TextView tvCode; // 券码
        TextView tvTime; // 有效期
        ImageView ivCheck; // 券选择Ico
        ImageView ivConstellation; //星座
        ImageView ivComeIntoFace;//即将生效  This coupon will come into use
        ImageView ivExchange;//兑换按钮背景
        LinearLayout llPrice; //文字布局

    }


}
