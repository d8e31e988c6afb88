/*
 * Backs a list of cinemas, each row showing one cinema's name and address from the held model
 * list. Rows are inflated once and then recycled, with a ResultViewHolder stored as the view's tag
 * so that recycled rows skip the view lookups.
 */
package com.lorvalio.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;

import java.util.List;

/**
 * 影院列表适配器
 */
public class CinemaListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DadiCinemaModel> mCinemas;

    public CinemaListAdapter(Context context, List<DadiCinemaModel> datas) {
        this.mCinemas = datas;
        this.mContext = context;
    }

    /**
     * Swaps in the new list reference and redraws; passing null empties the list, because getCount
     * then reports 0.
     */
    public void changeData(List<DadiCinemaModel> data) {
        this.mCinemas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row from it.
        return null == mCinemas ? 0 : mCinemas.size();
    }

    @Override
    public DadiCinemaModel getItem(int position) {
        return null == mCinemas ? null : mCinemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_cinema, parent, false);
            holder = new ResultViewHolder();

            holder.tv_ciname_name = (TextView) convertView.findViewById(R.id.tv_ciname_name);
            holder.tv_ciname_address = (TextView) convertView.findViewById(R.id.tv_ciname_address);

            convertView.setTag(holder);
        } else {
            // Recycled rows were built by the branch above, so the tag holds the ResultViewHolder
            // set there.
            holder = (ResultViewHolder) convertView.getTag();
        }

        // Both fields are rewritten on every call, so a recycled row never keeps another cinema's
        // text.
        holder.tv_ciname_name.setText(mCinemas.get(position).getName());
        holder.tv_ciname_address.setText(mCinemas.get(position).getAddress());

        return convertView;
    }

    public static class ResultViewHolder {
        TextView tv_ciname_name;
        TextView tv_ciname_address;
    }
}
