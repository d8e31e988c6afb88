/*
 * Shows one entry per seating area with a colour swatch chosen by the entry's position and the
 * area's price. Only the first entry shows the leading margin view.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.seat.AreaInfo;
import com.lorvalio.utils.SeatColorUtil;
import com.lorvalio.utils.StringUtils;

import java.util.List;

public class SubFieldShowAdapter extends RecyclerView.Adapter<SubFieldShowAdapter.ViewHolder> {

    private List<AreaInfo> list;
    private Context mContext;

    /**
     * Passing -1 redraws everything. Any other value rebinds just that row even though the list
     * reference is replaced, so it must be a valid index in the new list.
     */
    public void notifyDataChange(List<AreaInfo> list, int position) {
        this.list = list;
        if (position != -1) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public SubFieldShowAdapter(List<AreaInfo> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subfield_show, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AreaInfo item = list.get(position);
        // Only the first item shows the left margin; every other item hides it.
        holder.viewLeftMargin.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The colour comes from the index, not the area itself, so reordering the list changes
        // which area gets which swatch.
        holder.ivShowPic.setImageResource(SeatColorUtil.getSeatColorPic(position));
        // The area price is cast to float and formatted without dividing by 100.
        holder.tvShowPrice.setText("￥"+ StringUtils.saveTwonum((float)item.getAreaPrice()));
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View viewLeftMargin;
        private TextView tvShowPrice;
        private ImageView ivShowPic;

        public ViewHolder(View itemView) {
            super(itemView);
            viewLeftMargin = itemView.findViewById(R.id.viewLeftMargin);
            tvShowPrice = (TextView) itemView.findViewById(R.id.tvShowPrice);
            ivShowPic = (ImageView) itemView.findViewById(R.id.ivShowPic);
        }
    }
}
