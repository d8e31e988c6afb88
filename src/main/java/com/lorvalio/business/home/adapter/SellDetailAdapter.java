/*
 * Backs a list of concession items. Each row shows a name, a price for the chosen quantity, and
 * minus and plus buttons that change that quantity. getView binds each DaDiSellModel, and its
 * click handlers call changeNum. changeNum writes the new count back into the shared list, redraws
 * the rows and calls the IClickSell callback so the host can react. setCallback must be called
 * before any button is pressed. The plus button is refused once the host-supplied totalNum reaches
 * 6.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SellDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<DaDiSellModel> list;
    private LayoutInflater inflater;
    private IClickSell callback;
    /**
     * Running count supplied by the host through setTotalNum; changeNum only reads it to cap
     * additions and never updates it, so the host must refresh it after each change.
     */
    private int totalNum;

    public void setCallback(IClickSell callback) {
        this.callback = callback;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public SellDetailAdapter(Context mContext, List<DaDiSellModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Keeps the given list reference, so changeNum later writes quantities into the caller's list.
     */
    public void notifyRefresh(List<DaDiSellModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sell_detail, null);
            holder = new ViewHolder();
            holder.tvSellName = (TextView) convertView.findViewById(R.id.tvSellName);
            holder.tvSellPrice = (TextView) convertView.findViewById(R.id.tvSellPrice);
            holder.ivMimius = (ImageView) convertView.findViewById(R.id.ivMimius);
            holder.tvLittleSellNum = (DinProTextView) convertView.findViewById(R.id.tvLittleSellNum);
            holder.ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DaDiSellModel item = list.get(position);
        holder.tvSellName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // Line total in the smallest currency unit. For userType 1 it uses cardPrice when present,
        // otherwise normalPrice; every other user type uses normalPrice. The chosen price is
        // multiplied by sellNum, e.g. cardPrice 1500 with sellNum 2 gives 3000, and sellNum 0
        // gives 0.
        long priceReal = LoginManager.getInstance().getUserEntity().getUserType() == 1
                ? (item.getCardPrice() == null ? item.getNormalPrice().longValue() * item.getSellNum() :
                item.getCardPrice().longValue() * item.getSellNum())
                : LoginManager.getInstance().getUserEntity().getUserType() == 2
                ? item.getNormalPrice().longValue() * item.getSellNum() :
                item.getNormalPrice().longValue() * item.getSellNum();
        // Divides by 100 before formatting, so 3000 becomes 30.0 and is passed to saveTwonum for
        // display after the ￥ sign.
        String price = "￥" + StringUtils.saveTwonum(priceReal / 100f);
        SpannableString ss = new SpannableString(price);
        //relative：相对的意思，大概的意思就是说显示的字体大小为原始字体的多少倍,1.0是正常大小
        ss.setSpan(new RelativeSizeSpan(1.666f),
                price.indexOf("￥") + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvSellPrice.setText(ss);
        // Views are recycled, so both controls are hidden first; otherwise a row reused from an
        // item with a count would keep showing minus and a stale number.
        holder.ivMimius.setVisibility(View.GONE);
        holder.tvLittleSellNum.setVisibility(View.GONE);
        if (item.getSellNum() > 0) {
            holder.ivMimius.setVisibility(View.VISIBLE);
            holder.tvLittleSellNum.setVisibility(View.VISIBLE);
            holder.tvLittleSellNum.setText(item.getSellNum() + "");
        }
        holder.ivMimius.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Type 1 means decrement; item and position are captured per bind, so a recycled
                // row acts on its current item.
                changeNum(1, item, position, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // holder is not final, so a final copy is needed for the anonymous listener to read
        // ivPlus.
        final ViewHolder finalHolder = holder;
        holder.ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeNum(2, item, position, finalHolder.ivPlus);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    private void changeNum(int type, DaDiSellModel item, int position, ImageView imageView) {
        // Type 1 lowers the count but never below zero: pressing minus at 0 keeps 0 yet still
        // refreshes and calls back. Type 2 adds one unless totalNum is already 6 or more, in which
        // case it shows a toast and returns before any refresh or callback.
        int itemNum = item.getSellNum();
        if (type == 1) {
            if (itemNum > 0) itemNum--;
        } else if (type == 2) {
            if (totalNum >= 6) {
                ToastUtil.show("一个订单最多可购买6份卖品");
                return;
            }
            itemNum++;
        }

        // Writes the count into the list entry and redraws all rows. The callback is invoked
        // afterwards, so the host sees the updated list.
        list.get(position).setSellNum(itemNum);
        notifyDataSetChanged();
        callback.notifyChange();
    }

    public static class ViewHolder {
        private TextView tvSellName;
        private TextView tvSellPrice;
        private ImageView ivMimius;
        private DinProTextView tvLittleSellNum;
        private ImageView ivPlus;
    }
}
