/*
 * Lists screenings of a show. Each row gives the start time, an end time computed from the start
 * and duration, the hall, the screen format and language, a labeled VIP price, a labeled special
 * price and a struck-through quoted price. Each label and amount is built as its own
 * SpannableString with a different text style, then joined in one TextView by setText followed by
 * append. All prices come from the first entry of the screening's showPriceList, and setData swaps
 * in a new list and notifies.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivezo.model.Schedule;
import com.brivezo.util.TimeUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    private Context context;
    private List<Schedule.ShowListEntity> entities;

    public ScheduleAdapter(Context context) {
        this.context = context;
        // Empty until setData is called, so getCount starts at 0.
        entities = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    public List<Schedule.ShowListEntity> getData() {
        return entities;
    }

    @Override
    public Schedule.ShowListEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null root, View.inflate ignores the layout_ attributes on the item's root
            // element.
            convertView = View.inflate(context, R.layout.item_schedule_list,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Schedule.ShowListEntity item = getItem(position);
        // A null entry skips binding, so a recycled row keeps its previous content.
        if (item != null) {
            bindView(holder, item, position);
        }

        return convertView;
    }

    private void bindView(ViewHolder holder, Schedule.ShowListEntity item, int position) {
        holder.tvScheduleStartTime.setText(item.showTime);
        holder.tvScheduleHall.setText(item.hallName);

        // TimeUtil turns the "HH:mm" start time into milliseconds, and showDuration, in minutes,
        // is added to it. For example, "120" adds 120 * 60 * 1000 = 7,200,000 ms, which is two
        // hours. Long.parseLong throws NumberFormatException if showDuration is not a whole
        // number.
        long endTime = TimeUtil.formatTime(item.showTime, "HH:mm")
                + Long.parseLong(item.showDuration) * 60 * 1000;
        holder.tvScheduleEndTime.setText(TimeUtil.formatTime(endTime, "HH:mm"));
        holder.tvScheduleScreenType.setText(item.showDimensional);
        // The language is appended directly after the format text in the same view.
        holder.tvScheduleScreenType.append(item.showLanguage);

        // Vip价格
        String vipPrice = context.getResources().getString(R.string.vip_price);
        SpannableString sp = new SpannableString(vipPrice);
        sp.setSpan(new TextAppearanceSpan(context, R.style.OrangeTextStyleContent), 0, vipPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvScheduleVipPrice.setText(sp);

        // showPriceList needs at least one entry; otherwise get(0) throws
        // IndexOutOfBoundsException.
        sp = new SpannableString(context.getResources().getString(R.string.money_space, item.showPriceList.get(0).vipPrice));
        // The span runs from 0 to sp.length(), so it covers the whole formatted amount.
        sp.setSpan(new TextAppearanceSpan(context, R.style.OrangeTextStyleTitle), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvScheduleVipPrice.append(sp);

        // 特惠价格
        String privilegePrice = context.getResources().getString(R.string.privilege_price);
        sp = new SpannableString(privilegePrice);
        sp.setSpan(new TextAppearanceSpan(context, R.style.GrayContentTextStyle), 0, privilegePrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvSchedulePrivilegePrice.setText(sp);

        sp = new SpannableString(context.getResources().getString(R.string.money_space, item.showPriceList.get(0).price));
        sp.setSpan(new TextAppearanceSpan(context, R.style.GrayTitleTextStyle), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvSchedulePrivilegePrice.append(sp);

        // 显示市场标价
        holder.quotedPriceView.setText(context.getResources().getString(
                R.string.money_standard, item.showPriceList.get(0).quotedPrice));
    }

    public void setData(List<Schedule.ShowListEntity> entities) {
        // Calling notifyDataSetChanged here makes the list redraw with the new entries at once.
        this.entities = entities;
        notifyDataSetChanged();
    }

    public class ViewHolder {

        public final TextView tvScheduleStartTime;
        public final TextView tvScheduleEndTime;
        public final TextView tvScheduleScreenType;
        public final TextView tvScheduleHall;
        public final TextView tvScheduleVipPrice;
        public final TextView tvSchedulePrivilegePrice;
        /**
         * Although private, this field is still readable by the enclosing adapter because
         * ViewHolder is an inner class.
         */
        private final TextView quotedPriceView;
        public final View root;

        public ViewHolder(View root) {
            this.tvScheduleStartTime = (TextView)root
                            .findViewById(R.id.tv_schedule_start_time);
            this.tvScheduleEndTime = (TextView)root
                            .findViewById(R.id.tv_schedule_end_time);
            this.tvScheduleScreenType = (TextView)root
                            .findViewById(R.id.tv_schedule_screen_type);
            this.tvScheduleHall = (TextView)root
                            .findViewById(R.id.tv_schedule_hall);
            this.tvScheduleVipPrice = (TextView)root
                            .findViewById(R.id.tv_schedule_vip_price);
            this.tvSchedulePrivilegePrice = (TextView)root
                            .findViewById(R.id.tv_schedule_privilege_price);
            this.quotedPriceView = ((TextView)root.findViewById(R.id.tv_schedule_price));
            // Strike-through is added to the quoted price's paint, keeping its other flags, so
            // every price written to this view shows crossed out.
            quotedPriceView.getPaint().setFlags(quotedPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            this.root = root;
        }
    }
}
