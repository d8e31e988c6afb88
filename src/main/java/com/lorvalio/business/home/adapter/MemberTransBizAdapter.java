/*
 * Binds a list of DaDiTransBizModel entries to item_member_transbiz rows in one of two visual
 * styles, chosen by the type field. getView reuses each row's ViewHolder and applies the colours
 * and tag view of the current style. It then sets the claim button from the item's limit and use
 * counts and fills the image, name, shop and distance. A tap on the claim button goes to the
 * IClickHomeMemberTransBiz callback with the item and its position. notifyRefresh swaps the
 * backing list and redraws.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickHomeMemberTransBiz;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.utils.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MemberTransBizAdapter extends BaseAdapter {
    private Context mContext;
    private List<DaDiTransBizModel> list;
    private LayoutInflater inflater;
    /**
     * Row style selector. 1, the default, shows tvUserTag and hides tvUserTagList, and 2 does the
     * reverse. Any other value runs neither style block, so a recycled row keeps its earlier
     * colours and tag visibility.
     */
    private int type =1;
    private IClickHomeMemberTransBiz callback;
    public MemberTransBizAdapter(Context mContext, List<DaDiTransBizModel> list) {
        this.mContext = mContext;
        this.list=list;
        inflater=LayoutInflater.from(mContext);
    }
    public void setType(int type){
        this.type=type;
    }
    public void setCallback(IClickHomeMemberTransBiz callback ){
        this.callback=callback;
    }
    /**
     * Replaces the list reference rather than copying it, then asks the AdapterView to rebind.
     * Passing null makes getCount report zero rows.
     */
    public void notifyRefresh(List<DaDiTransBizModel> list){
            this.list=list;
            this.notifyDataSetChanged();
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
        ViewHolder holder = null;
        // Any exception while binding is printed and swallowed, and the row is returned in
        // whatever state binding reached.
        try {
            // A recycled row already carries its ViewHolder as tag, so only a freshly inflated row
            // looks up its child views.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_member_transbiz, null);
                holder = new ViewHolder();
                holder.tvCouponName = convertView.findViewById(R.id.tvCouponName);
                holder.ivTransBiz = convertView.findViewById(R.id.ivTransBiz);
                holder.tvUserTag = convertView.findViewById(R.id.tvUserTag);
                holder.tvUserTagList = convertView.findViewById(R.id.tvUserTagList);
                holder.tvMerchant = convertView.findViewById(R.id.tvMerchant);
                holder.tvDistance = convertView.findViewById(R.id.tvDistance);
                holder.tvAccept = convertView.findViewById(R.id.tvAccept);
                convertView.setTag(holder);
            }
            final DaDiTransBizModel item = list.get(position);
            if(type==1){
                holder.tvUserTag.setVisibility(View.VISIBLE);
                holder.tvUserTagList.setVisibility(View.GONE);
                holder.tvCouponName.setTextColor(mContext.getResources().getColor(R.color.home_member_coupon_name));
                holder.tvMerchant.setTextColor(mContext.getResources().getColor(R.color.home_member_merchat_color));
                holder.tvDistance.setTextColor(mContext.getResources().getColor(R.color.home_member_merchat_color));
                holder.tvUserTag.setBackground(mContext.getResources().getDrawable(R.drawable.home_member_tag));
                holder.tvUserTag.setTextColor(mContext.getResources().getColor(R.color.home_member_tag_u));
                // The button offers a free claim while the limit exceeds the use count. For
                // example, limit 3 and used 3 fails the test, so the row shows '已领取' with the
                // accepted background and colour.
                if(item.getLimitCount() > item.getUseCount()){
                    holder.tvAccept.setText("免费领取");
                    holder.tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.home_member_accept_bg));
                    holder.tvAccept.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    holder.tvAccept.setText("已领取");
                    holder.tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.home_member_has_accept_bg));
                    holder.tvAccept.setTextColor(mContext.getResources().getColor(R.color.home_member_accepted_color));
                }
                holder.tvUserTag.setText(TextUtils.isEmpty(item.getApplyRage())?"":item.getApplyRage());
            }else if(type == 2){
                holder.tvUserTag.setVisibility(View.GONE);
                holder.tvUserTagList.setVisibility(View.VISIBLE);
                holder.tvCouponName.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                holder.tvMerchant.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                holder.tvDistance.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                // The tag colours depend on getApplyRageInt: 1 and 2 each have their own text
                // colour and background. Any other value leaves whatever the recycled view had.
                if(item.getApplyRageInt() == 1){
                    holder.tvUserTagList.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
                    holder.tvUserTagList.setBackground(mContext.getResources().getDrawable(R.drawable.list_member_tag_normal));
                }else  if(item.getApplyRageInt() == 2){
                    holder.tvUserTagList.setTextColor(mContext.getResources().getColor(R.color.textColor));
                    holder.tvUserTagList.setBackground(mContext.getResources().getDrawable(R.drawable.list_member_tag_u));
                }
                // In this style the button text is white in both states, so only the background
                // tells claimed from unclaimed.
                holder.tvAccept.setTextColor(mContext.getResources().getColor(R.color.white));
                if(item.getLimitCount() > item.getUseCount()){
                    holder.tvAccept.setText("免费领取");
                    holder.tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.list_member_accept_bg));
                }else{
                    holder.tvAccept.setText("已领取");
                    holder.tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.list_member_accepted_bg));
                }
                holder.tvUserTagList.setText(TextUtils.isEmpty(item.getApplyRage())?"":item.getApplyRage());
            }

            GlideUtil.getInstance().loadTransBizShop(mContext,holder.ivTransBiz,TextUtils.isEmpty(item.getGoodsPic())?"":item.getGoodsPic());
            holder.tvCouponName.setText(TextUtils.isEmpty(item.getGoodsName())?"":item.getGoodsName());
            holder.tvMerchant.setText(TextUtils.isEmpty(item.getShopName())?"":item.getShopName());
            // An empty shop name hides the merchant line entirely instead of leaving a blank line.
            holder.tvMerchant.setVisibility(TextUtils.isEmpty(item.getShopName())?View.GONE:View.VISIBLE);
            // Only a distance of exactly '0m' hides the view. A null distance compares unequal, so
            // the view stays visible with empty text.
            holder.tvDistance.setVisibility(TextUtils.equals(item.getDistance(),"0m")?View.GONE:View.VISIBLE);
            holder.tvDistance.setText(item.getDistance());
            // A new listener is attached on every bind so it captures this call's item and
            // position, not those from the row's earlier use.
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The callback runs first, then the click is reported to Sensors Data
                    // auto-tracking.
                    callback.clickAccept(item,position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    public static class ViewHolder {
        TextView tvCouponName;
        ImageView ivTransBiz;
        TextView tvUserTag;
        TextView tvMerchant;
        TextView tvDistance;
        TextView tvAccept;
        TextView tvUserTagList;
    }
}
