/*
 * Backs a message list, turning each message model into one item_my_msg row. getView builds a
 * row's child views once and keeps them in a ViewHolder stored as the view's tag, so recycled rows
 * skip findViewById. It then fills the row from the model at that position. notifyRefresh swaps in
 * a new list and asks the list view to redraw. Any exception while binding a row is printed, and
 * the row is returned as it stands.
 */
package com.lorvalio.business.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.my.DaDiMsgModel;

import java.util.List;

/**
 * 功能描述：消息列表适配器
 */
public class MyMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, not copied, so edits the caller makes to this list show on the next
     * redraw. It may be null, which getCount reports as zero rows.
     */
    private List<DaDiMsgModel> list;
    private LayoutInflater inflater;

    public MyMsgAdapter(Context mContext, List<DaDiMsgModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public void notifyRefresh(List<DaDiMsgModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this has no null guard, so it throws on a null list or an index out of
        // range.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_my_msg, null);
                holder = new ViewHolder();
                holder.tvReadStatus = (TextView) view.findViewById(R.id.tvReadStatus);
                holder.ivMsgType = (ImageView) view.findViewById(R.id.ivMsgType);
                holder.tvMsgName = (TextView) view.findViewById(R.id.tvMsgName);
                holder.tvMsgTime = (TextView) view.findViewById(R.id.tvMsgTime);
                holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
                holder.viewTop = view.findViewById(R.id.viewTop);
                view.setTag(holder);
            }
            DaDiMsgModel model = list.get(position);

            // Set on every bind because a recycled view may come from position 0. This keeps the
            // top spacer on the first row only.
            holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Only a getHaveRead() value of 1 hides the unread marker; 0 or any other value shows
            // it.
            holder.tvReadStatus.setVisibility(model.getHaveRead() == 1 ? View.GONE : View.VISIBLE);
            holder.tvMsgName.setText(TextUtils.isEmpty(model.getMessageTitle()) ? "" : model.getMessageTitle());
            holder.tvContent.setText(TextUtils.isEmpty(model.getMessageContent()) ? "" : model.getMessageContent());
            holder.tvMsgTime.setText(TextUtils.isEmpty(model.getSendTime()) ? "" : model.getSendTime());

            holder.ivMsgType.setImageResource(model.getImgTypeResource());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        TextView tvReadStatus;
        ImageView ivMsgType;
        TextView tvMsgName;
        TextView tvMsgTime;
        TextView tvContent;
        View viewTop;
    }
}
