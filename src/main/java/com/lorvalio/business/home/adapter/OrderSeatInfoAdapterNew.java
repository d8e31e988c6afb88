/*
 * Binds each PriceTicketVo to a simple row that shows only its seat position, with no tag or
 * price. Rows are inflated once and their text view is cached in a ViewHolder on the view's tag.
 * notifyRefresh swaps the list by reference and redraws.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvalio.R;
import com.lorvalio.model.entity.param.confirmorder.PriceTicketVo;
import com.lorvalio.view.DinProTextView;

import java.util.List;

public class OrderSeatInfoAdapterNew extends BaseAdapter {

    private Context mContext;
    private List<PriceTicketVo> list;
    private LayoutInflater inflater;

    public OrderSeatInfoAdapterNew(Context context, List<PriceTicketVo> mosaicLocks) {
        this.mContext = context;
        this.list = mosaicLocks;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and redraws; passing null shows no rows because getCount then returns 0.
     */
    public void notifyRefresh(List<PriceTicketVo> mosaicLocks) {
        this.list = mosaicLocks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list without checks, so it expects a non-null list and a position below
        // getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A new row is inflated only when none is offered for reuse; the holder then travels
            // with the view through its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_seatinfo_new, null);
                holder = new ViewHolder();
                holder.tvSeatInfo = (DinProTextView) convertView.findViewById(R.id.tvSeatInfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PriceTicketVo priceTicketVo = list.get(position);
            // Row and column are joined with fixed characters, so row 5, column 12 gives "5排12座".
            holder.tvSeatInfo.setText(priceTicketVo.getSeatRow() + "排" + priceTicketVo.getSeatCol() + "座");
        } catch (Exception e) {
            // A failed bind is only logged, and a recycled row keeps its earlier text.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the single text view so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        DinProTextView tvSeatInfo;
    }

}
