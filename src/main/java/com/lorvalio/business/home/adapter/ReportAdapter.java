/*
 * Binds report reason models to rows that show the reason text and a selected or unselected check
 * icon taken from each model's chosen flag; notifyRefresh swaps the list and redraws.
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
import com.lorvalio.model.entity.home.filmdetail.DaDiReportModel;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiReportModel> list;
    private LayoutInflater inflater;

    public ReportAdapter(Context context, List<DaDiReportModel> list1) {
        mContext = context;
        list = list1;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据
     */
    public void notifyRefresh(List<DaDiReportModel> list1) {
        list = list1;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Any exception while inflating or binding is printed and swallowed, and whatever view
        // exists at that point is returned.
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.item_report, null);
                holder = new ViewHolder();
                holder.tvReportName = (TextView) view.findViewById(R.id.tvReportName);
                holder.ivCheckReport = (ImageView) view.findViewById(R.id.ivCheckReport);
                holder.rlReport = (RelativeLayout) view.findViewById(R.id.rlReport);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final DaDiReportModel daDiCommentModel = list.get(i);
            String content = daDiCommentModel.getReport();
            // A null or empty report text is shown as an empty string, so a recycled row does not
            // keep older text.
            holder.tvReportName.setText(TextUtils.isEmpty(content) ? "" : content);
            // Both icon states are set explicitly because rows are recycled; the choice comes only
            // from the model's isChoosed flag.
            holder.ivCheckReport.setImageResource(daDiCommentModel.isChoosed() ? R.mipmap.ic_order_selected : R.mipmap.ic_order_unselected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public static class ViewHolder {
        TextView tvReportName;
        ImageView ivCheckReport;
        RelativeLayout rlReport;
    }
}
