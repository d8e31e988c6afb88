/*
 * Lists the user's cards as one CardItemView per real DaDiCardModel, or as a no-card panel for a
 * placeholder item whose isNoData is true. Rows reuse views through a ViewHolder kept in the
 * view's tag. setType stores a Class that every bound CardItemView receives along with its card.
 * Rows already bound keep the value they got, so setType comes before the list is drawn.
 * notifyRefresh swaps in a new list and redraws.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.view.CardItemView;

import java.util.List;

public class MyCardAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiCardModel> list;
    private LayoutInflater inflater;
    /**
     * Null until setType is called; handed unchanged to CardItemView.setData.
     */
    private Class needBackClass;

    public void setType(Class needBackClass) {
        this.needBackClass = needBackClass;
    }

    public MyCardAdapter(Context context, List<DaDiCardModel> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the backing list; a null list yields zero rows through getCount.
     */
    public void notifyRefresh(List<DaDiCardModel> list) {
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
                convertView = inflater.inflate(R.layout.item_my_card, null);
                viewHolder = new ViewHolder();
                viewHolder.cardItemView = (CardItemView) convertView.findViewById(R.id.cardItemView);
                viewHolder.viewTop = convertView.findViewById(R.id.viewTop);
                viewHolder.llCardItem = (LinearLayout) convertView.findViewById(R.id.llCardItem);
                viewHolder.rlNoCard = (RelativeLayout) convertView.findViewById(R.id.rlNoCard);
                convertView.setTag(viewHolder);
            }
            final DaDiCardModel item = list.get(position);
            // The card block is hidden first and shown again only for real cards, so a recycled
            // row that held a card does not show it next to the no-card panel.
            viewHolder.llCardItem.setVisibility(View.GONE);
            // 无卡
            if (item.isNoData()) {
                viewHolder.rlNoCard.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rlNoCard.setVisibility(View.GONE);
                viewHolder.llCardItem.setVisibility(View.VISIBLE);
                // Only the first row shows the top spacer; both cases are set because rows are
                // recycled.
                if (position == 0) {
                    viewHolder.viewTop.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewTop.setVisibility(View.GONE);
                }
                viewHolder.cardItemView.setData(item, needBackClass);
                viewHolder.cardItemView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * rlNoCard and llCardItem are private, yet the enclosing adapter reads them directly, which
     * Java permits for a nested class.
     */
    public static class ViewHolder {
        CardItemView cardItemView;
        View viewTop;
        private RelativeLayout rlNoCard;
        private LinearLayout llCardItem;
    }
}
