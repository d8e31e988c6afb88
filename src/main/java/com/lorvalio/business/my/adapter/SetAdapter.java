/*
 * Builds the user-center list, where each DaDiUserCenter row is either a mall entry banner or a
 * plain row with a title and either content text or an arrow. Both layouts live in one inflated
 * item, and visibility toggles pick which one shows, so every bind must reset the views that a
 * recycled row may have changed. The mall banner loads its background through GlideUtil and asks
 * LoginManager whether to show the asset count or a logged-out prompt. Callers replace the data
 * through notifyRefresh.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.my.AppMallMainVo;
import com.lorvalio.model.entity.my.DaDiUserCenter;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.view.DinProTextView;

import java.util.List;

public class SetAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List<DaDiUserCenter> list;

    public SetAdapter(Context context, List<DaDiUserCenter> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the backing list and redraws every row; null is allowed and gives an empty list.
     */
    public void notifyRefresh(List<DaDiUserCenter> list) {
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
        // The holder stays null until it has been found or created, so the catch block can tell
        // whether there are views to hide.
        ViewHolder holder = null;
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_set_list, null);
                holder = new ViewHolder();
                holder.rl_order = convertView.findViewById(R.id.rl_order);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (DinProTextView) convertView.findViewById(R.id.content);
                holder.ivArrowClick = convertView.findViewById(R.id.ivArrowClick);

                holder.rlMall = convertView.findViewById(R.id.rlMall);
                holder.ivMallBg = convertView.findViewById(R.id.ivMallBg);
                holder.tvMallNum = convertView.findViewById(R.id.tvMallNum);
                holder.tvNoMall = convertView.findViewById(R.id.tvNoMall);
                holder.tvMallUnit = convertView.findViewById(R.id.tvMallUnit);
                holder.tvMallDesc = convertView.findViewById(R.id.tvMallDesc);
                holder.llTextContainer = convertView.findViewById(R.id.llTextContainer);

                convertView.setTag(holder);
            }
            DaDiUserCenter bean = list.get(position);
            // One inflated item holds both sections, and exactly one of them is made visible for
            // each row.
            holder.rl_order.setVisibility(bean.isMall() ? View.GONE : View.VISIBLE);
            holder.rlMall.setVisibility(bean.isMall() ? View.VISIBLE : View.GONE);
            // getAppMallMainVo is used without a null check, so a missing value throws and the
            // catch block hides the row.
            if (bean.isMall()) {
                // Both count views are hidden first, so a recycled row never shows both the count
                // and the prompt.
                holder.tvMallNum.setVisibility(View.GONE);
                holder.tvNoMall.setVisibility(View.GONE);
                //处理商城入口
                AppMallMainVo appMallMainVo = bean.getAppMallMainVo();


                //设置商城背景图
                GlideUtil.getInstance().loadMallImage(mContext, holder.ivMallBg, appMallMainVo.getShowUrl());
                //设置资产数量，未登录时显示未登录提示
                String mallNum = "";
                // When logged in, an empty asset value is shown as "0"; when logged out, the
                // prompt shows and the count text is cleared to "".
                if (LoginManager.getInstance().isLogin()) {
                    holder.tvMallNum.setVisibility(View.VISIBLE);
                    mallNum = TextUtils.isEmpty(appMallMainVo.getAssetsValue()) ? "0" : appMallMainVo.getAssetsValue();
                } else {
                    holder.tvNoMall.setVisibility(View.VISIBLE);
                }
                holder.tvMallNum.setText(mallNum);
                //设置资产单位名称
                holder.tvMallUnit.setText(TextUtils.isEmpty(appMallMainVo.getAssetsShowName()) ? "" : appMallMainVo.getAssetsShowName());

                //设置mall 的副标题
                holder.tvMallDesc.setText(TextUtils.isEmpty(appMallMainVo.getShowText()) ? "" : appMallMainVo.getShowText());
                // The subtitle is hidden when its text is empty, and the text container is placed
                // to match below.
                holder.tvMallDesc.setVisibility(TextUtils.isEmpty(appMallMainVo.getShowText()) ? View.GONE : View.VISIBLE);

                // New LayoutParams are built each time: without a subtitle the container is
                // vertically centred, and with one it sits 3dp from the top, replacing whatever a
                // recycled row had.
                if (TextUtils.isEmpty(appMallMainVo.getShowText())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.llTextContainer.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DensityUtil.dipToPx(mContext, 3), 0, 0);
                    holder.llTextContainer.setLayoutParams(layoutParams);
                }


                // Mall rows return here and skip the plain row binding below.
                return convertView;
            }


            // A null or empty title is shown as blank.
            holder.name.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());

            // contentType 1 shows the content text and hides the arrow, and any other value does
            // the reverse; the content text is set either way.
            holder.ivArrowClick.setVisibility(bean.getContentType() == 1 ? View.GONE : View.VISIBLE);
            holder.content.setVisibility(bean.getContentType() == 1 ? View.VISIBLE : View.GONE);
            holder.content.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());


        } catch (Exception e) {
            e.printStackTrace();
            // A row that failed to bind is hidden, so no stale content from a recycled row shows.
            if (holder != null) {
                holder.rl_order.setVisibility(View.GONE);
                holder.rlMall.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Holds the views of both the plain row and the mall banner, since every item inflates both.
     */
    public static class ViewHolder {
        RelativeLayout rl_order;
        private TextView name;
        DinProTextView content;
        ImageView ivArrowClick;
        RelativeLayout rlMall;
        ImageView ivMallBg;
        TextView tvMallNum;
        TextView tvNoMall;
        TextView tvMallUnit;
        TextView tvMallDesc;
        LinearLayout llTextContainer;

    }
}
