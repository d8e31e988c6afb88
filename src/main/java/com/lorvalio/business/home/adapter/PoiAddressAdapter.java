/*
 * Turns a list of map search results (PoiItem) into address rows in a ListView, each showing the
 * item's title and snippet; changeData swaps the list and redraws.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lorvalio.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiItem> tips;//展示地址集合

    public PoiAddressAdapter(Context mContext, List<PoiItem> tips) {
        this.tips = tips;
        this.mContext = mContext;
    }

    public void changeData(List<PoiItem> tips) {
        this.tips = tips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows, and getItem then returns null instead of indexing into it.
        return tips == null ? 0 : tips.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return tips == null ? null : tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewHolder;
        if (null == convertView) {
            // Inflated against the parent without attaching, so the row takes its layout
            // parameters from the parent; recycled rows reuse the holder stored in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_address, parent, false);
            viewHolder = new ResultViewHolder();
            viewHolder.ivAddressTag = (ImageView) convertView.findViewById(R.id.ivAddressTag);
            viewHolder.tvAddressName = (TextView) convertView.findViewById(R.id.tvAddressName);
            viewHolder.tvAddressInfo = (TextView) convertView.findViewById(R.id.tvAddressInfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }


        PoiItem poiItem = tips.get(position);
        // The first row gets the marker icon and every later row the generic location icon; both
        // cases are set because rows are recycled.
        viewHolder.ivAddressTag.setImageResource(position == 0 ? R.mipmap.ic_mark_location : R.mipmap.ic_poi_location);
        viewHolder.tvAddressName.setText(poiItem.getTitle());
        viewHolder.tvAddressInfo.setText(poiItem.getSnippet());
        return convertView;
    }


    public static class ResultViewHolder {
        ImageView ivAddressTag;
        TextView tvAddressName;
        TextView tvAddressInfo;
    }
}
