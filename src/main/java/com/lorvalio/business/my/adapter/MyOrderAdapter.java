/*
 * Renders the user's order list, one row per order. Each bind first blanks every reused field,
 * then sets the status colour, icon and text from the status and reject-status values. Unpaid
 * orders get a pay button and a countdown measured against server time. A switch on
 * getOrderTypeId() then hands the row to a per-type handler that fills the name, count, time,
 * cinema and icon fields. The adapter keeps its own list and copies entries into it, so later
 * changes to the caller's list show only after notifyRefresh.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiOrderListModel;
import com.lorvalio.model.entity.my.DaDiOrderSubVOs;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.HeartUtil;
import com.lorvalio.utils.OrderStatusSwitchUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.DinProTimeTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的订单列表适配器
 */
public class MyOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned copy that is never reassigned, so it is never null and the null check in getCount
     * cannot trigger.
     */
    private List<DaDiOrderListModel> list = new ArrayList<>();
    private LayoutInflater inflater;

    public MyOrderAdapter(Context mContext, List<DaDiOrderListModel> list) {
        this.mContext = mContext;
        this.list.clear();
        this.list.addAll(list);
        inflater = LayoutInflater.from(mContext);
    }

    public void notifyRefresh(List<DaDiOrderListModel> list) {
        // Replaces the contents, not the reference. A null argument makes addAll throw after the
        // list has already been cleared, leaving zero rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_my_order, null);
                holder = new ViewHolder();
                holder.tvOrderStatus = (DinProTimeTextView) view.findViewById(R.id.tvOrderStatus);
                holder.ivOrderType = (ImageView) view.findViewById(R.id.ivOrderType);
                holder.ivOrderStatus = (ImageView) view.findViewById(R.id.ivOrderStatus);
                holder.tvFilmName = (TextView) view.findViewById(R.id.tvFilmName);
                holder.tvFilmNum = (TextView) view.findViewById(R.id.tvFilmNum);
                holder.tvSellTag = (TextView) view.findViewById(R.id.tvSellTag);
                holder.tvFilmTime = (DinProTextView) view.findViewById(R.id.tvFilmTime);
                holder.tvCinemaName = (TextView) view.findViewById(R.id.tvCinemaName);
                holder.tvPay = (TextView) view.findViewById(R.id.tvPay);
                holder.llContent = (LinearLayout) view.findViewById(R.id.llContent);
                holder.viewTop = view.findViewById(R.id.viewTop);
                view.setTag(holder);
            }
            DaDiOrderListModel orderListModel = list.get(position);
            Log.i("getview", "getView: " + new Gson().toJson(orderListModel));
            holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            String errMsg = "";
            if (!TextUtils.isEmpty(orderListModel.getMsg())) {
                errMsg = orderListModel.getMsg();
            }
            String statusName = OrderStatusSwitchUtil.getStatusName(orderListModel.getStatus(), orderListModel.getMsg());
            int orderType = orderListModel.getOrderTypeId();
            // A recycled row still carries the last order's values, so every field a branch or
            // handler may change is reset here. Each handler then sets only the fields that apply
            // to its type.
            holder.tvPay.setVisibility(View.GONE);
            holder.tvOrderStatus.setVisibility(View.GONE);
            holder.ivOrderStatus.setVisibility(View.GONE);
            holder.tvSellTag.setVisibility(View.GONE);
            holder.tvFilmNum.setVisibility(View.VISIBLE);
            holder.tvFilmName.setText("");
            holder.tvFilmNum.setText("");
            holder.tvFilmTime.setText("");
            holder.tvCinemaName.setText("");
            holder.ivOrderType.setImageDrawable(null);

            // Runs on every bind, before setTimes can be applied to this row again below.
            holder.tvOrderStatus.stop();
            holder.llContent.setPadding(0, 0, 0, 0);
            holder.ivOrderStatus.setVisibility(View.GONE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);

            //订单状态描述
            if (orderListModel.getStatus() == 2 && orderListModel.getRejectStatus() == 1) {
                // Status 2 with reject status 1 uses the preBuy colour. Every other pair takes its
                // colour from OrderStatusSwitchUtil by status alone.
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.theme_my_order_status_preBuy));
            } else {
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(OrderStatusSwitchUtil.getStatusColor(orderListModel.getStatus())));
            }
            if (orderListModel.getStatus() == 2 && orderListModel.getRejectStatus() != 1) {
                // The status icon shows only for status 2 with a reject status other than 1. For
                // example, 2/0 shows it and 2/1 does not.
                holder.ivOrderStatus.setVisibility(View.VISIBLE);
            }

            if (orderType != 6) {
                // Type 6 is skipped here because handleRenewModel writes its own success or
                // failure text later in this bind.
                holder.tvOrderStatus.setText(statusName);
            }

            //未完成订单
            if (orderListModel.getStatus() == 3 || orderListModel.getStatus() == 1) {
                // An unpaid order (status 1 or 3) expires 600000 ms, or 10 minutes, after its
                // creation time. Example: created at 12:00:00 with server time 12:04:00 gives
                // disTime 360000, so the pay button shows and the countdown starts at 6 minutes.
                // From 12:10:00 on, disTime is 0 or less and the text reads cancelled.
                long endTime = DateTools.parse(orderListModel.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime() + 600000L;
                //服务端当前时间
                long nowTimeStap = HeartUtil.getServiceCurrTime();
                long disTime = endTime - nowTimeStap;

                //订单未超时
                if (disTime > 0) {
                    holder.tvPay.setVisibility(View.VISIBLE);
                    holder.tvOrderStatus.setTimes(disTime);
                } else {
                    holder.tvOrderStatus.setText("已取消");
                }
                // Unpaid rows, expired or not, get 85 dp of right padding on the content block.
                // Every other row had its padding set to zero above.
                holder.llContent.setPadding(0, 0, DensityUtil.dipToPx(mContext, 85), 0);
            }

            if (orderListModel.getStatus() == 2 && orderListModel.getRejectStatus() == 1) {
                // Placed after the status-name text, so it replaces that text for status 2 with
                // reject status 1. That status never enters the countdown branch.
                holder.tvOrderStatus.setText("部分退单");
            }

            // Types 8 and 9 share one layout. A type not listed here leaves name, cinema, time and
            // icon blank.
            switch (orderType) {
                case 1:
                    handleTicketModel(holder, orderListModel);
                    break;
                case 2:
                    handleGoodsModel(holder, orderListModel);
                    break;
                case 3:
                    handleTicketGoodsModel(holder, orderListModel);
                    break;
                case 4:
                    handleCardModel(holder, orderListModel);
                    break;
                case 5:
                    handleRechargeModel(holder, orderListModel);
                    break;
                case 8:
                    handleCardHolderModel(holder, orderListModel);
                    break;
                case 9:
                    handleCardHolderModel(holder, orderListModel);
                    break;
                case 10:
                    handleCardServiceFeeModel(holder, orderListModel);
                    break;
                case 6:
                    handleRenewModel(holder, orderListModel);
                    break;
            }
        } catch (Exception ex) {
            // Any failure while binding, such as a malformed time string, stops the row here. The
            // row is returned with whatever had been set before the exception.
            ex.printStackTrace();
        }
        return view;
    }


    /**
     * Picks the last sub-order with type id 1; if none matches, an empty DaDiOrderSubVOs is used.
     * The film name is the goods name cut before its first '[', so 'Film A[3D]' shows as 'Film A'.
     */
    private void handleTicketModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            List<DaDiOrderSubVOs> orderSubVOs = orderListModel.getOrderSubVOs();
            if (orderSubVOs != null && orderSubVOs.size() > 0) {
                DaDiOrderSubVOs subVOs = new DaDiOrderSubVOs();
                for (int i = 0; i < orderSubVOs.size(); i++) {
                    //将电影订单挑出来进行显示
                    if (orderSubVOs.get(i).getOrderTypeId() == 1) {
                        subVOs = orderSubVOs.get(i);
                    }
                }

                String goodName = subVOs.getGoodsName();
                String filmName = "";
                if (goodName.contains("[")) {
                    filmName = TextUtils.isEmpty(subVOs.getGoodsName()) ? "" : subVOs.getGoodsName().substring(0, subVOs.getGoodsName().indexOf("["));
                } else {
                    filmName = TextUtils.isEmpty(subVOs.getGoodsName()) ? "" : subVOs.getGoodsName();
                }
                String cinemaName = TextUtils.isEmpty(orderListModel.getCinemaName()) ? "" : orderListModel.getCinemaName();

                holder.tvFilmName.setText(filmName);
                holder.tvFilmNum.setText(subVOs.getGoodsAmount() + "张");
                holder.tvCinemaName.setText(cinemaName);

                // Ticket rows show the session show time, while other order types show a creation
                // time.
                long time = DateTools.parse(subVOs.getSessionShowTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                holder.tvFilmTime.setText(DateTools.getTimeShowTikcetOrderList(time));

                // Status 6 or 2 switches to the finished movie icon; any other status keeps the
                // plain one.
                if (orderListModel.getStatus() == 6 || orderListModel.getStatus() == 2) {
                    holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_movie_finish);
                } else {
                    holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_movie);
                }

            }
        }
    }

    /**
     * The title is always the fixed set-meal text. The count is the sum of goods amounts over all
     * sub-orders, so amounts 2 and 1 show '3份'. Time is the order creation time.
     */
    private void handleGoodsModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            String cinemaName = TextUtils.isEmpty(orderListModel.getCinemaName()) ? "" : orderListModel.getCinemaName();
            holder.tvCinemaName.setText(cinemaName);
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_sell);

            //拼接商品名称并统计份数
            if (orderListModel.getOrderSubVOs() != null && orderListModel.getOrderSubVOs().size() > 0) {
                String orderName = "";
                int amount = 0;
                for (DaDiOrderSubVOs subVOs : orderListModel.getOrderSubVOs()) {
                    amount += subVOs.getGoodsAmount();
                    orderName += (subVOs.getGoodsName() + ",");
                }

                if (!TextUtils.isEmpty(orderName)) {
                    orderName = orderName.substring(0, orderName.length() - 1);
                }

                holder.tvFilmName.setText("卖品套餐");
                holder.tvFilmNum.setText(amount + "份");
                holder.tvFilmTime.setText(DateTools.getTimeShowTikcetOrderList(DateTools.parse(orderListModel.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
            }

            // The sell icon is set first, then replaced by the finished variant for status 6 or 2.
            if (orderListModel.getStatus() == 6 || orderListModel.getStatus() == 2) {
                holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_sell_finish);
            }
        }
    }

    /**
     * Shows the sell tag, then runs the ticket layout once for each sub-order of type 1. Several
     * type-1 sub-orders repeat the same result, and none leaves the name and time blank.
     */
    private void handleTicketGoodsModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvSellTag.setVisibility(View.VISIBLE);

            for (DaDiOrderSubVOs subVOs : orderListModel.getOrderSubVOs()) {
                //将电影订单挑出来进行显示
                if (subVOs.getOrderTypeId() == 1) {
                    handleTicketModel(holder, orderListModel);
                }
            }
        }
    }

    /**
     * Only the first sub-order is read. An empty goods name falls back to 'U+卡', the count line is
     * hidden, and the time is the sub-order's creation time.
     */
    private void handleCardModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvFilmNum.setVisibility(View.GONE);
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_vip);

            if (orderListModel.getOrderSubVOs() != null && orderListModel.getOrderSubVOs().size() > 0) {
                DaDiOrderSubVOs subVOs = orderListModel.getOrderSubVOs().get(0);

                holder.tvCinemaName.setText("会员卡开卡");

                String cardName = TextUtils.isEmpty(subVOs.getGoodsName()) ? "U+卡" : subVOs.getGoodsName();
                holder.tvFilmName.setText(cardName);

                long createTime = DateTools.parse(subVOs.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                holder.tvFilmTime.setText(DateTools.getTimeShowOrderList(createTime));
            }
        }
    }

    private void handleRechargeModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvFilmNum.setVisibility(View.GONE);
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_vip);

            if (orderListModel.getOrderSubVOs() != null && orderListModel.getOrderSubVOs().size() > 0) {
                DaDiOrderSubVOs subVOs = orderListModel.getOrderSubVOs().get(0);

                // After saveTwonum, every '.00' is removed from the text, so a result of '50.00'
                // shows as '50' and '50.50' stays as is.
                String money = String.valueOf(subVOs.getPrice());
                money = StringUtils.saveTwonum(money);
                money = money.replace(".00", "");

                holder.tvFilmName.setText("充值金额" + money + "元");
                holder.tvCinemaName.setText("储值卡充值");

                long createTime = DateTools.parse(subVOs.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                holder.tvFilmTime.setText(DateTools.getTimeShowOrderList(createTime));
            }

        }
    }

    /**
     * Renewal orders read the first sub-order for price and time; the price is trimmed the same
     * way as in recharge rows.
     */
    private void handleRenewModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvFilmNum.setVisibility(View.GONE);
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_vip);

            if (orderListModel.getOrderSubVOs() != null && orderListModel.getOrderSubVOs().size() > 0) {
                DaDiOrderSubVOs subVOs = orderListModel.getOrderSubVOs().get(0);

                holder.tvCinemaName.setText("权益卡续费");

                String money = String.valueOf(subVOs.getPrice());
                money = StringUtils.saveTwonum(money);
                money = money.replace(".00", "");

                holder.tvFilmName.setText("续卡" + money + "元");

                long createTime = DateTools.parse(subVOs.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                holder.tvFilmTime.setText(DateTools.getTimeShowOrderList(createTime));
            }

            // Only status 2 gets the success text; every other status, unpaid ones included, gets
            // the failure text here.
            if (orderListModel.getStatus() == 2) {
                holder.tvOrderStatus.setText("续卡成功");
            } else {
                holder.tvOrderStatus.setText("续卡失败");
            }


        }
    }

    /**
     * Shared by types 8 and 9. It reads the first sub-order straight from the list and uses the
     * order's creation time. Status 6 or 2 shows the finished icon.
     */
    private void handleCardHolderModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvCinemaName.setText("超值礼包");
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_kabao);

            DaDiOrderSubVOs subVOs = orderListModel.getOrderSubVOs().get(0);
            String cardName = TextUtils.isEmpty(subVOs.getGoodsName()) ? "" : subVOs.getGoodsName();
            holder.tvFilmName.setText(cardName);
            holder.tvFilmNum.setText(subVOs.getGoodsAmount() + "份");
            holder.tvFilmTime.setText(DateTools.getTimeShowOrderList(DateTools.parse(orderListModel.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime()));

            if (orderListModel.getStatus() == 6 || orderListModel.getStatus() == 2) {
                holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_kabao_finish);
            }
        }
    }

    /**
     * Same layout as card opening, with the annual-fee label: first sub-order only, 'U+卡' fallback
     * name, count hidden.
     */
    private void handleCardServiceFeeModel(ViewHolder holder, DaDiOrderListModel orderListModel) {
        if (null != orderListModel) {
            holder.tvFilmNum.setVisibility(View.GONE);
            holder.ivOrderType.setImageResource(R.mipmap.my_order_ic_vip);

            if (orderListModel.getOrderSubVOs() != null && orderListModel.getOrderSubVOs().size() > 0) {
                DaDiOrderSubVOs subVOs = orderListModel.getOrderSubVOs().get(0);

                holder.tvCinemaName.setText("会员卡年费");

                String cardName = TextUtils.isEmpty(subVOs.getGoodsName()) ? "U+卡" : subVOs.getGoodsName();
                holder.tvFilmName.setText(cardName);

                long createTime = DateTools.parse(subVOs.getCreateTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                holder.tvFilmTime.setText(DateTools.getTimeShowOrderList(createTime));
            }
        }
    }

    /**
     * Child views of item_my_order, cached as the row's tag so each recycled row is looked up only
     * once.
     */
    public static class ViewHolder {
        DinProTimeTextView tvOrderStatus;
        ImageView ivOrderType;
        ImageView ivOrderStatus;
        TextView tvFilmName;
        TextView tvFilmNum;
        TextView tvSellTag;
        DinProTextView tvFilmTime;
        TextView tvCinemaName;
        TextView tvPay;
        LinearLayout llContent;
        View viewTop;

    }
}
