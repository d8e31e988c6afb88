/*
 * Feeds a numeric keypad from a list of strings: the marker "icon" becomes a delete key, the
 * marker "null" becomes a blank coloured cell, and any other string is drawn as its own key label.
 * Every cell, blank ones included, reports its raw string to the IClickRechargeType callback when
 * tapped, so the callback decides what each key means. The tap handler calls the callback
 * directly, so setCallback comes before the first tap. Rows reuse views through a ViewHolder kept
 * in the view's tag.
 */
package com.lorvalio.business.my.adapter;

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
import com.lorvalio.business.my.interfacemy.IClickRechargeType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class KeyBoardAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private LayoutInflater inflater;
    /**
     * Receives the exact item string of each tapped cell, including the "icon" and "null" markers.
     */
    private IClickRechargeType callback;

    public void setCallback(IClickRechargeType callback) {
        this.callback = callback;
    }

    public KeyBoardAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the key list; a null list yields zero cells through getCount.
     */
    public void notifyRefresh(List<String> list) {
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
        ViewHolder viewHolder = null;
        try {
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_key_board, null);
                viewHolder = new ViewHolder();
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);

                viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                viewHolder.rlView = (RelativeLayout) convertView.findViewById(R.id.rlView);
                convertView.setTag(viewHolder);
            }

            // Markers are matched as exact strings with TextUtils.equals, so a null item matches
            // neither and falls to the label branch. Each branch sets both visibilities and the
            // background, so a recycled cell never keeps the previous key's look.
            if (TextUtils.equals(list.get(position), "icon")) {
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the label's space reserved in the cell, unlike the GONE used for
                // blank cells.
                viewHolder.tvNum.setVisibility(View.INVISIBLE);
                viewHolder.rlView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gv_one_selector));
            } else if (TextUtils.equals(list.get(position), "null")) {
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.tvNum.setVisibility(View.GONE);
                // Blank cells get a flat colour in place of the drawable that the other two
                // branches apply.
                viewHolder.rlView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_dark6));
            } else {
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.tvNum.setVisibility(View.VISIBLE);
                viewHolder.rlView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gv_one_selector));
                viewHolder.tvNum.setText(list.get(position));
            }

            // Replaced on every bind; the handler reads list.get(position) at tap time rather than
            // the string captured when drawn.
            viewHolder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickKeyBoard(list.get(position));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed, and the cell is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvNum;
        ImageView ivDelete;
        RelativeLayout rlView;
    }
}
