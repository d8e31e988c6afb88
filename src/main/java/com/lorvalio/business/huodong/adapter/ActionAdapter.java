/*
 * Fills activity list rows: each row shows a cover image, name, description, end date and a status
 * worked out by comparing the server time from HeartUtil with the item's start and end times. The
 * image box size is computed once in the constructor and shared by every row, and row views are
 * recycled through a ViewHolder kept in the view's tag. notifyRefresh swaps in a new list and
 * redraws.
 */
package com.lorvalio.business.huodong.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.action.ActionModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.HeartUtil;

import java.util.List;

public class ActionAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActionModel> list;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams params;

    public ActionAdapter(Context mContext, List<ActionModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        int width = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 30);//左右各有15dp的margin
        // Height keeps a 679 to 254 width-to-height ratio using integer division; for example a
        // 1080 px screen at density 3 gives width 1080 - 90 = 990 and height 990 * 254 / 679 =
        // 370.
        int height = width * 254 / 679;
        params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
    }

    public void notifyRefresh(List<ActionModel> list) {

        // The adapter keeps the caller's list object itself rather than copying its items.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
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

        // Any exception while finding views or binding is printed, and the row is returned as far
        // as it was bound.
        try {
            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder in the tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_action, null);
                viewHolder = new ViewHolder();

                viewHolder.viewTop = convertView.findViewById(R.id.viewTop);
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                viewHolder.ivAction = (ImageView) convertView.findViewById(R.id.ivAction);
                viewHolder.tvActionName = (TextView) convertView.findViewById(R.id.tvActionName);
                viewHolder.tvActionDes = (TextView) convertView.findViewById(R.id.tvActionDes);
                viewHolder.tvActionStatus = (TextView) convertView.findViewById(R.id.tvActionStatus);
                viewHolder.tvExpiredTime = (TextView) convertView.findViewById(R.id.tvExpiredTime);
                viewHolder.rlExpired = (RelativeLayout) convertView.findViewById(R.id.rlExpired);
                viewHolder.rlPicContainer = (RelativeLayout) convertView.findViewById(R.id.rlPicContainer);

                convertView.setTag(viewHolder);
            }

            ActionModel model = list.get(position);

            // The top spacer is hidden on the first row so the gap appears only between cards.
            if (position > 0) {
                viewHolder.viewTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewTop.setVisibility(View.GONE);
            }

            // Every row gets the same params object sized in the constructor.
            viewHolder.rlPicContainer.setLayoutParams(params);
            // Null or empty image addresses and texts are replaced by an empty string.
            GlideUtil.getInstance().loadADImage(mContext, viewHolder.ivAction, TextUtils.isEmpty(model.getCoverImg()) ? "" : model.getCoverImg());
            viewHolder.tvActionName.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            viewHolder.tvActionDes.setText(TextUtils.isEmpty(model.getDescribe()) ? "" : model.getDescribe());

            // The expired overlay is hidden first because a recycled row may still show it from an
            // ended item; only the ended branch below shows it again.
            viewHolder.rlExpired.setVisibility(View.GONE);
            viewHolder.tvExpiredTime.setText("截止时间：" + DateTools.parserTimeLongToYmdByDevidePoint(model.getEndTime()));

            // Status by time: before start is not started, from start up to just before end is
            // ongoing, and from end on is ended. For example with start 100 and end 200, now 150
            // gives ongoing and now 200 gives ended, since 200 - 200 is not below 0.
            if (HeartUtil.getServiceCurrTime() - model.getStartTime() < 0) {
                viewHolder.tvActionStatus.setText("尚未开始");
                viewHolder.tvActionStatus.setTextColor(mContext.getResources().getColor(R.color.color_7b));
            } else {
                if (HeartUtil.getServiceCurrTime() - model.getEndTime() < 0) {
                    viewHolder.tvActionStatus.setText("正在进行");
                    viewHolder.tvActionStatus.setTextColor(mContext.getResources().getColor(R.color.distance_color));
                } else {
                    viewHolder.rlExpired.setVisibility(View.VISIBLE);
                    viewHolder.tvActionStatus.setText("已结束");
                    viewHolder.tvActionStatus.setTextColor(mContext.getResources().getColor(R.color.color_7b));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {
        //viewTop作为两个CardView中间的隔离带，是ListView出现分隔线
        View viewTop;
        CardView cardView;
        ImageView ivAction;
        TextView tvActionName;
        TextView tvActionDes;
        TextView tvActionStatus;
        TextView tvExpiredTime;
        RelativeLayout rlExpired;
        RelativeLayout rlPicContainer;

    }
}
