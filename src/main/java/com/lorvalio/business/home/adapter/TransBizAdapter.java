/*
 * Lists promotion entries, each with a cover image, a name, an optional tag label and an end time.
 * Tapping a row hands its DaDiTransBizModel to the IClickTransBiz callback, which must be set
 * through setCallback before any tap. Rows are recycled through ViewHolder, and every bind resets
 * all visible fields. Exceptions during binding are caught and printed so one bad item does not
 * stop the list.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickTransBiz;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TransBizAdapter extends BaseAdapter {

    private Context mContext;
    private List<DaDiTransBizModel> list;
    private LayoutInflater inflater;
    /**
     * Used only inside the row click handler.
     */
    private IClickTransBiz callback;

    public void setCallback(IClickTransBiz callback) {
        this.callback = callback;
    }

    public TransBizAdapter(Context mContext, List<DaDiTransBizModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void notifyRefresh(List<DaDiTransBizModel> list) {
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_transbiz, null);
                holder = new ViewHolder();
                holder.rlTransBizContainer = (RelativeLayout) convertView.findViewById(R.id.rlTransBizContainer);
                holder.ivTransBiz = (ImageView) convertView.findViewById(R.id.ivTransBiz);
                holder.tvTransBizName = (TextView) convertView.findViewById(R.id.tvTransBizName);
                holder.tvTransBizVip = (TextView) convertView.findViewById(R.id.tvTransBizVip);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DaDiTransBizModel item = list.get(position);
            // The listener is replaced on every bind so a recycled row reports the item now shown,
            // not the one it first displayed.
            holder.rlTransBizContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickSellItem(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // An empty string is passed in place of a missing cover URL.
            GlideUtil.getInstance().loadTransBizImage(mContext, holder.ivTransBiz,
                    TextUtils.isEmpty(item.getCoverImg()) ? "" : item.getCoverImg());
            holder.tvTransBizName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());

            if (!TextUtils.isEmpty(item.getTag())) {
                holder.tvTransBizVip.setVisibility(View.VISIBLE);
                holder.tvTransBizVip.setText(item.getTag());
            } else {
                // INVISIBLE keeps the tag's space in the layout, unlike GONE.
                holder.tvTransBizVip.setVisibility(View.INVISIBLE);
            }


            // An end time of zero or less shows no deadline: for example, 0 gives empty text, and
            // the old deadline text is still cleared.
            String endTime = item.getEndTime() > 0 ? "活动截止时间：" + DateTools.parserTimeLongToString2(item.getEndTime()) : "";
            holder.tvEndTime.setText(endTime);
        } catch (Exception e) {
            // Printing the stack trace keeps getView returning the row even when an item's data is
            // incomplete.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        private RelativeLayout rlTransBizContainer;
        private ImageView ivTransBiz;// 活动图
        private TextView tvTransBizName;// 活动名称
        private TextView tvTransBizVip;// 是不是VIP活动标签
        private TextView tvEndTime;// 活动结束时间
    }
}
