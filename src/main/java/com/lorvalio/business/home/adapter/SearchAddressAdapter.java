/*
 * Lists AMap input tips in a ListView. Each row shows the tip's name, its district followed by its
 * address, and its distance from a starting point. The starting LatLng is given once at
 * construction and used for every row; changeData replaces only the tip list and redraws. getView
 * reuses rows through a tag-held ResultViewHolder.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.help.Tip;
import com.lorvalio.R;
import com.lorvalio.utils.AddressUtil;
import com.lorvalio.utils.Logger;

import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<Tip> tips;
    /**
     * The fixed origin for every distance; changeData never changes it.
     */
    private LatLng latLng;

    public SearchAddressAdapter(Context mContext, List<Tip> tips, LatLng latLng) {
        this.latLng = latLng;
        this.tips = tips;
        this.mContext = mContext;
    }

    public void changeData(List<Tip> tips) {
        this.tips = tips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Tip getItem(int position) {
        // Returns null when there is no list, but an index past the end of a present list still
        // throws.
        return tips == null ? null : tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder resultViewHolder = null;

        if (convertView == null) {
            // Inflating against the parent without attaching applies the layout root's parameters
            // and leaves attaching to the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, parent,false);
            resultViewHolder = new ResultViewHolder();
            resultViewHolder.tvAddressName = convertView.findViewById(R.id.tvAddressName);
            resultViewHolder.tvDistance = convertView.findViewById(R.id.tvDistance);
            resultViewHolder.tvAddressInfo = convertView.findViewById(R.id.tvAddressInfo);
            convertView.setTag(resultViewHolder);
        } else {
            resultViewHolder = (ResultViewHolder) convertView.getTag();
        }

        // No null check is needed here: getView is only asked for positions below getCount, and
        // getCount is 0 for a null list.
        Tip tipItem = tips.get(position);
        Logger.zg("tipItem==" + tipItem);
        resultViewHolder.tvAddressName.setText(tipItem.getName());
        resultViewHolder.tvAddressInfo.setText(tipItem.getDistrict() + tipItem.getAddress());
        // A tip with no point shows an empty distance, which also clears any distance text left on
        // the recycled row.
        if (tipItem.getPoint() != null) {
            // Converts the tip's point into the maps2d LatLng type that AddressUtil.handleDictace
            // takes along with the origin.
            LatLng endLatLng = new LatLng(tipItem.getPoint().getLatitude(), tipItem.getPoint().getLongitude());
            resultViewHolder.tvDistance.setText(AddressUtil.handleDictace(latLng, endLatLng));
        }else{
            resultViewHolder.tvDistance.setText("");
        }
        return convertView;
    }

    public static class ResultViewHolder {
        TextView tvAddressName, tvAddressInfo, tvDistance;
    }
}
