/*
 * Shows card product images one per row. Each image is sized to the screen width minus 15dp
 * margins on both sides, at a fixed 343:150 width-to-height ratio, and loaded through GlideUtil.
 * Rows reuse views through a ViewHolder kept in the view's tag, and a bottom spacer appears only
 * under the last row. notifyRefresh swaps in a new list and redraws.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;

import java.util.List;

public class CardMallAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCardListProDuctModel> list;
    private LayoutInflater inflater;

    public CardMallAdapter(Context context, List<DaDiCardListProDuctModel> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the backing list; a null list yields zero rows through getCount.
     */
    public void notifyRefresh(List<DaDiCardListProDuctModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_card_mall, null);
                viewHolder = new ViewHolder();
                viewHolder.ivCardMall = (ImageView) convertView.findViewById(R.id.ivCardMall);
                viewHolder.viewBottomCardMallList = convertView.findViewById(R.id.viewBottomCardMallList);
                convertView.setTag(viewHolder);
            }
            DaDiCardListProDuctModel item = list.get(position);

            // Size is recomputed on each bind from the current screen width; for example, a 1080px
            // screen at density 3 gives 1080 − 90 = 990 wide and 990 × 150 / 343 = 432 tall after
            // integer division.
            int screenWidth = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 30);
            int screenHeight = screenWidth * 150 / 343;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            // The 15dp left and right margins add up to the 30dp taken off the width above; the
            // 20dp bottom margin spaces the rows apart.
            layoutParams.setMargins(DensityUtil.dipToPx(mContext, 15), 0, DensityUtil.dipToPx(mContext, 15),
                    DensityUtil.dipToPx(mContext, 20));
            viewHolder.ivCardMall.setLayoutParams(layoutParams);
            GlideUtil.getInstance().loadCardMallImage(mContext, viewHolder.ivCardMall, item.getCardProductImage());

            // Checked against the current list size on every bind, so after a refresh with a
            // longer list the old last row is rebound without its spacer.
            viewHolder.viewBottomCardMallList.setVisibility(position == list.size()-1 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivCardMall;
        View viewBottomCardMallList;
    }
}
