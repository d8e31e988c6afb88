/*
 * Binds a list of DaDiCommentModel entries into recycled rows that show avatar, nickname, time,
 * content, a like counter, a report label and an optional reply block. notifyRefresh replaces the
 * whole list and redraws, and getView reads that list by position, reusing inflated rows through
 * the ViewHolder stored in each row's tag. Taps on the report label, the like counter and the
 * whole row are passed to the IClickComment callback, so setCallback has to be called before rows
 * can be tapped.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickComment;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.utils.AvatarUtil;
import com.lorvalio.utils.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List <DaDiCommentModel> list;

    private IClickComment callback;
    private boolean detail;

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public void setCallback(IClickComment callback) {
        this.callback = callback;
    }

    public CommentAdapter(Context mContext, List <DaDiCommentModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }
    public void notifyRefresh(List <DaDiCommentModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created and attached before any data
        // arrives.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across a notifyRefresh that
        // reorders or inserts items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A recycled row already carries the ViewHolder set below, so the findViewById lookups
            // run only once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflating with a null parent means the layout parameters on the layout's root
                // element are ignored.
                convertView = inflater.inflate(R.layout.item_pinglun_new, null);
                holder = new ViewHolder();
                holder.llItem=convertView.findViewById(R.id.llItem);
                holder.iv_avatar = convertView.findViewById(R.id.iv_avatar);
                holder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
                holder.tv_comment_time = convertView.findViewById(R.id.tv_comment_time);
                holder.tvNum=convertView.findViewById(R.id.tvNum);
                holder.tvReport=convertView.findViewById(R.id.tvReport);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                holder.ll_reply_container=convertView.findViewById(R.id.ll_reply_container);
                holder.tv_reply_name=convertView.findViewById(R.id.tv_reply_name);
                holder.tv_reply_content=convertView.findViewById(R.id.tv_reply_content);

                convertView.setTag(holder);
            }

            final DaDiCommentModel item = list.get(position);

            // The reply block is hidden when the reply content is empty. Its texts are still set
            // on every bind so that a recycled row never shows another comment's reply. An empty
            // reply name still produces the reply prefix on its own.
            holder.ll_reply_container.setVisibility(TextUtils.isEmpty(item.getReplyContent())?View.GONE:View.VISIBLE);
            String replyName=TextUtils.isEmpty(item.getReplyName())?"":item.getReplyName();
            holder.tv_reply_name.setText(replyName+"回复：");
            holder.tv_reply_content.setText(TextUtils.isEmpty(item.getReplyContent())?"":item.getReplyContent());
            //头像
            GlideUtil.getInstance().loadCommentAvatar(mContext, holder.iv_avatar,
                    AvatarUtil.getAvatarUrl(item.getPhoto()));
            holder.tv_nickname.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName() );//name=nickname
            holder.tv_comment_time.setText(item.getCreateTime());
            // When a replied-to name is present, the content gets a coloured "回复@name" prefix.
            // Html.fromHtml renders that font tag, so any markup inside names or content is also
            // read as HTML.
            String htmlStr="";
            if(!TextUtils.isEmpty(item.getRelpyedName())){
                htmlStr="<font color='#23238E'>回复@"+item.getRelpyedName()+"</font>:"+list.get(position).getContent();
            }else {
                htmlStr=TextUtils.isEmpty(item.getContent()) ? "" : item.getContent();
            }
            holder.tv_content.setText(Html.fromHtml(htmlStr));

            // The report icon and label both follow isReportStatus. setBounds is needed because
            // setCompoundDrawables draws the drawable at its current bounds, and without bounds
            // the icon would not appear.
            Drawable drawableMine = mContext.getResources().getDrawable(item.isReportStatus() ? R.mipmap.report : R.mipmap.report_no);
            holder.tvReport.setText(item.isReportStatus() ? "已举报" : "举报");
            drawableMine.setBounds(0, 0, drawableMine.getMinimumWidth(), drawableMine.getMinimumHeight());
            holder.tvReport.setCompoundDrawables(drawableMine, null, null, null);

            // Listeners are replaced on every bind, so a recycled row reports the position and
            // item it currently shows, not those it was created for.
            holder.tvReport.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickReport(position,item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            Drawable drawable= mContext.getResources().getDrawable(item.isLike()?R.mipmap.icon_comment_ungood: R.mipmap.icon_comment_good);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvNum.setCompoundDrawables(drawable, null, null, null);
            // A zero count shows the word label instead of a number, for example totalLike 0 shows
            // "赞" and 12 shows "12".
            holder.tvNum.setText(item.getTotalLike()==0?"赞":item.getTotalLike()+"");

            holder.tvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickLike(position,item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickComment(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }



    /**
     * Caches the child views of one inflated row so rebinding does not search the view tree again.
     */
    public static class ViewHolder {
        LinearLayout llItem;
        ImageView iv_avatar;
        TextView  tv_nickname;
        TextView tv_comment_time;
        TextView tvNum;
        TextView tvReport;
        TextView tv_content;

        LinearLayout ll_reply_container;
        TextView tv_reply_name;
        TextView tv_reply_content;
    }
}
