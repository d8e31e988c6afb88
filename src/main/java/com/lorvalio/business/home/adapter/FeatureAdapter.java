/*
 * Binds Feature entries, each a type and a description string, into rows of item_feature, reusing
 * rows through a ViewHolder kept in the row's tag. notifyRefresh swaps the list and redraws. Empty
 * fields show as blank text, and a divider separates rows except after the last one.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.cinemadetail.Feature;

import java.util.List;

public class FeatureAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List <Feature> list;


    public FeatureAdapter(Context mContext, List <Feature> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }
    public void notifyRefresh(List <Feature> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called before data is set.
        return list!=null?list.size():0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_feature, null);
                holder = new ViewHolder();

                holder.tvFeatureType = convertView.findViewById(R.id.tvFeatureType);
                holder.tvFeatureStr = convertView.findViewById(R.id.tvFeatureStr);
                holder.viewDivide=convertView.findViewById(R.id.viewDivide);
                convertView.setTag(holder);
            }

            final Feature item = list.get(position);

            holder.tvFeatureType.setText(TextUtils.isEmpty(item.getFeatureType())?"":item.getFeatureType());
            holder.tvFeatureStr.setText(TextUtils.isEmpty(item.getFeatureStr())?"":item.getFeatureStr());
            // The divider is hidden only on the last row: with three features, rows 0 and 1 show
            // it and row 2 does not. It is set on every bind because a recycled row may carry the
            // other state.
            holder.viewDivide.setVisibility(position==list.size()-1?View.GONE:View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }



    public static class ViewHolder {

        TextView tvFeatureType;
        TextView tvFeatureStr;
        View viewDivide;
    }
}
