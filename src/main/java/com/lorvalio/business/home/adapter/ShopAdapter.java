/*
 * Lists shop entries with name, address and a distance label that opens a map screen. The type
 * field picks the display. Type 2 shows the distance with a location icon above it, and canUse
 * decides whether that icon and the text are shown in normal or gray colours. Every other type
 * shows getDistanceNoTip. Tapping the distance passes the item in a Bundle to MapActivity through
 * the hosting activity, which is cast to TransBizDetailActivity for type 1 and
 * TransBizCouponDetailActivity for type 2. Any exception in getView is caught and printed, and
 * whatever convertView holds is returned.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.acitivity.MapActivity;
import com.lorvalio.business.home.acitivity.TransBizDetailActivity;
import com.lorvalio.business.my.activity.TransBizCouponDetailActivity;
import com.lorvalio.model.entity.action.EquityShopModel;
import com.lorvalio.utils.ToastUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

    private Context mContext;
    private List<EquityShopModel> list;
    private LayoutInflater inflater;
    /**
     * Only 1 and 2 are branched on. The default 0 uses the plain distance text, and a tap with
     * coordinates opens nothing.
     */
    private int type;
    /**
     * Read only when type is 2, both for colours at bind time and for allowing the map tap.
     */
    private boolean canUse;

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ShopAdapter(Context mContext, List<EquityShopModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Replaces the list reference and redraws; setType and setCanUse changes also appear only
     * after a redraw.
     */
    public void notifyRefresh(List<EquityShopModel> list) {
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
        // Covers inflation, binding and listener setup. A failure is printed, and the row is
        // returned in whatever state it reached.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shop, null);
                holder = new ViewHolder();
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
                holder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopName);
                holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tvShopAddress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EquityShopModel item = list.get(position);
            holder.tvShopName.setText(TextUtils.isEmpty(item.getShopName()) ? "" : item.getShopName());
            holder.tvShopAddress.setText(TextUtils.isEmpty(item.getShopAddr()) ? "" : item.getShopAddr());
            if (type == 2) {
                holder.tvDistance.setText(item.getDistance());
                Drawable iconDraw;
                if (canUse) {
                    // Usable shops get the normal icon and darker text colours; the gray branch
                    // below marks unusable ones.
                    iconDraw = mContext.getResources().getDrawable(R.mipmap.cinema_ic_address);
                    holder.tvShopName.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                    holder.tvShopAddress.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                } else {
                    iconDraw = mContext.getResources().getDrawable(R.mipmap.cinema_ic_address_gray);
                    holder.tvShopName.setTextColor(mContext.getResources().getColor(R.color.color_9b));
                    holder.tvShopAddress.setTextColor(mContext.getResources().getColor(R.color.color_9b));
                }
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // minimum size first. Passing the icon in the top slot places it above the
                // distance text.
                iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
                holder.tvDistance.setCompoundDrawables(null, iconDraw, null, null);
            } else {
                holder.tvDistance.setText(item.getDistanceNoTip());
            }

            holder.tvDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Both latitude and longitude must be non-empty; otherwise the user only sees
                    // a toast about missing location.
                    if (!TextUtils.isEmpty(item.getShopLat()) && !TextUtils.isEmpty(item.getShopLng())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shopModel", item);
                        Log.i("onclickListener", "onClick: " + new Gson().toJson(item));
                        // The casts rely on mContext being that activity for each type. Type 2
                        // with canUse false falls through, so the tap does nothing beyond
                        // tracking.
                        if (type == 1) {
                            ((TransBizDetailActivity) mContext).toActivity(MapActivity.class, bundle);
                        } else if (type == 2 && canUse) {
                            ((TransBizCouponDetailActivity) mContext).toActivity(MapActivity.class, bundle);
                        }

                    } else {
                        ToastUtil.show("未返回门店位置信息");
                    }
                    // Runs after every branch, including the toast and the no-op cases.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvDistance;
        TextView tvShopName;
        TextView tvShopAddress;
    }
}
