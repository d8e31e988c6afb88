/*
 * RecyclerView version of the card list: binds each DaDiCardModel into the same item_my_card
 * layout, showing a CardItemView for real cards and the no-card panel for placeholder items. The
 * list and the Class handed to every CardItemView are fixed at construction. There is no refresh
 * method, so a caller that changes the list must call the RecyclerView notify methods itself.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.view.CardItemView;

import java.util.List;

/*** 我的卡券*/
public class MyCardAdapter4Rv extends RecyclerView.Adapter<MyCardAdapter4Rv.ViewHolder> {
    private Context mContext;
    private List<DaDiCardModel> list;
    private Class needBackClass;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference; getItemCount treats null as empty.
     */
    public MyCardAdapter4Rv(List<DaDiCardModel> list, Context context, Class needBackClass) {
        this.list = list;
        this.mContext = context;
        this.needBackClass = needBackClass;
    }


    @Override
    public MyCardAdapter4Rv.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the item root's layout attributes
        // resolve against the RecyclerView without adding the view, since RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_card, parent, false);
        MyCardAdapter4Rv.ViewHolder holder = new MyCardAdapter4Rv.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyCardAdapter4Rv.ViewHolder holder, int position) {
        DaDiCardModel item = list.get(position);
        // Hidden first and shown again only for real cards, so a recycled holder does not show a
        // stale card next to the no-card panel.
        holder.llCardItem.setVisibility(View.GONE);
        // 无卡
        if (item.isNoData()) {
            holder.rlNoCard.setVisibility(View.VISIBLE);
        } else {
            holder.rlNoCard.setVisibility(View.GONE);
            holder.llCardItem.setVisibility(View.VISIBLE);
            // Only position 0 gets the top spacer; both cases are set because holders are
            // recycled.
            if (position == 0) {
                holder.viewTop.setVisibility(View.VISIBLE);
            } else {
                holder.viewTop.setVisibility(View.GONE);
            }
            holder.cardItemView.setData(item, needBackClass);
            holder.cardItemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * View lookups run once per holder at creation, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CardItemView cardItemView;
        View viewTop;
        private RelativeLayout rlNoCard;
        private LinearLayout llCardItem;

        public ViewHolder(View itemView) {
            super(itemView);
            cardItemView = (CardItemView) itemView.findViewById(R.id.cardItemView);
            llCardItem = (LinearLayout) itemView.findViewById(R.id.llCardItem);
            rlNoCard = (RelativeLayout) itemView.findViewById(R.id.rlNoCard);
            viewTop = itemView.findViewById(R.id.viewTop);
        }
    }
}
