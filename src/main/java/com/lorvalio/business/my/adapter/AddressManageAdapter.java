/*
 * Backs a list of delivery addresses: each AddressMode becomes one row showing either a no-address
 * image or the address, consignee and phone, plus a marker on the default address. Rows reuse
 * their inflated views through a ViewHolder kept in the view's tag. Each row's edit icon passes
 * the buy/sell flag, the DispatchingHomeVo and the row's id to IntentUtil.gotoAddressAddPage, so
 * callers set both before rows are tapped. notifyRefresh swaps in a new list and redraws.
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
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.utils.IntentUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AddressManageAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressMode> list;
    private LayoutInflater inflater;
    /**
     * Passed unchanged to the address edit page and read at tap time, so a later setter call also
     * affects rows already on screen.
     */
    private DispatchingHomeVo dispatchingHomeVo;
    private boolean buySell;

    public void setDispatchingHomeVo(DispatchingHomeVo dispatchingHomeVo) {
        this.dispatchingHomeVo = dispatchingHomeVo;
    }

    public void setBuySell(boolean buySell) {
        this.buySell = buySell;
    }

    public AddressManageAdapter(Context context, List<AddressMode> list) {
        this.mContext = context;
        // The caller's list reference is kept as is, so changes to that list appear on the next
        // notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the backing list; a null list yields zero rows through getCount.
     */
    public void notifyRefresh(List<AddressMode> list) {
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
            // A recycled row already carries the ViewHolder that the else branch stored in its
            // tag, so the view lookups are skipped.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_address_manage, null);
                viewHolder = new ViewHolder();
                viewHolder.ivNodata = (ImageView) convertView.findViewById(R.id.ivNodata);
                viewHolder.rlChooseAddress = (RelativeLayout) convertView.findViewById(R.id.rlChooseAddress);

                viewHolder.ivSellAddressEdit = (ImageView) convertView.findViewById(R.id.ivSellAddressEdit);
                viewHolder.ivSellAddressChoose = (ImageView) convertView.findViewById(R.id.ivSellAddressChoose);

                viewHolder.tvSellOrderDeliveryAddress = (TextView) convertView.findViewById(R.id.tvSellOrderDeliveryAddress);
                viewHolder.tvSellOrderDeliveryPeople = (TextView) convertView.findViewById(R.id.tvSellOrderDeliveryPeople);
                viewHolder.tvSellOrderDeliveryPhone = (TextView) convertView.findViewById(R.id.tvSellOrderDeliveryPhone);
                convertView.setTag(viewHolder);
            }

            // A placeholder item whose isNoData is true shows only the no-address image and hides
            // the whole address block; a real entry does the reverse.
            final AddressMode item = list.get(position);
            // 无地址
            viewHolder.ivNodata.setVisibility(item.isNoData() ? View.VISIBLE : View.GONE);
            viewHolder.rlChooseAddress.setVisibility(item.isNoData() ? View.GONE : View.VISIBLE);

            // The listener is set on every bind, replacing the one from the row's previous item,
            // and it captures the final item, so tapping edit opens the address the row shows now.
            viewHolder.ivSellAddressEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The numeric id becomes a string by concatenation with an empty string.
                    IntentUtil.gotoAddressAddPage(mContext, buySell, item.getId() + "", dispatchingHomeVo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Set on every bind, so a recycled row that held the default address loses the marker
            // for a non-default one.
            viewHolder.ivSellAddressChoose.setVisibility(item.getDefault() ? View.VISIBLE : View.GONE);

            // Name and house number are joined with no separator, and a null or empty part becomes
            // "" rather than the text "null"; for example "Park Road" and "12" show as "Park
            // Road12".
            String housenumber = TextUtils.isEmpty(item.getHouseNumber()) ? "" : item.getHouseNumber();
            String addressNmae = TextUtils.isEmpty(item.getAddressName()) ? "" : item.getAddressName();
            viewHolder.tvSellOrderDeliveryAddress.setText(addressNmae + housenumber);

            String consignee = TextUtils.isEmpty(item.getConsignee()) ? "" : item.getConsignee();
            // Three spaces separate the phone from the consignee only when a consignee exists:
            // consignee "A" and phone "5550100" show "A" and "   5550100"; with no consignee the
            // phone shows as "5550100"; with no phone the field is empty.
            String phone = (TextUtils.isEmpty(item.getPhone())) ? "" :
                    (TextUtils.isEmpty(item.getConsignee()) ? item.getPhone() : "   " + item.getPhone());
            viewHolder.tvSellOrderDeliveryPeople.setText(consignee);
            viewHolder.tvSellOrderDeliveryPhone.setText(phone);


        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Its fields are filled once when the row is inflated and reused on every later bind.
     */
    public static class ViewHolder {
        ImageView ivNodata, ivSellAddressEdit, ivSellAddressChoose;
        TextView tvSellOrderDeliveryAddress, tvSellOrderDeliveryPeople, tvSellOrderDeliveryPhone;
        RelativeLayout rlChooseAddress;

    }
}
