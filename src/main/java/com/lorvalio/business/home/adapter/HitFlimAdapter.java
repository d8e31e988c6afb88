/*
 * Binds home-screen film entries into rows of item_home_film. Each row is either a placeholder
 * with a fixed message, when the entry is flagged as no-data, or a film card with poster, name, up
 * to three format tags, up to four activity labels, director and actor lines, a score or
 * want-to-see count, and a button. getHitOrPresell picks the card's mode: "1" shows a buy button
 * with a score, and "0" shows a presale button with a want-to-see count. Button taps go to the
 * IClickBuy callback with position and item, so setCallback has to be called first. notifyRefresh
 * replaces the list and redraws.
 */
package com.lorvalio.business.home.adapter;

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
import com.lorvalio.business.home.interfc.IClickBuy;
import com.lorvalio.model.entity.home.DaDiActivityLabelModel;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DaDiHomeActivityItemView;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HitFlimAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    private List <DaDiHomeFilmModel> list;

    public IClickBuy callback;

    public void setCallback(IClickBuy callback) {
        this.callback = callback;
    }

    public HitFlimAdapter(Context mContext, List <DaDiHomeFilmModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    public void notifyRefresh(List <DaDiHomeFilmModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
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
        try {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_home_film, null);
                holder = new ViewHolder();
                holder.rlHomeFilmError = (RelativeLayout) convertView.findViewById(R.id.rlHomeFilmError);
                holder.tvFilmErrorMsg = (TextView) convertView.findViewById(R.id.tvFilmErrorMsg);
                holder.llHitFilmContainer=(LinearLayout) convertView.findViewById(R.id.llHitFilmContainer);
                holder.iv_film = (ImageView) convertView.findViewById(R.id.iv_film);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_2d = (DinProTextView) convertView.findViewById(R.id.tv_2d);
                holder.tv_3d = (DinProTextView) convertView.findViewById(R.id.tv_3d);
                holder.tv_Imax = (DinProTextView) convertView.findViewById(R.id.tv_Imax);
                holder.tvScoreDes = (TextView) convertView.findViewById(R.id.tvScoreDes);
                holder.tv_fenshu = (DinProTextView) convertView.findViewById(R.id.tv_fenshu);
                holder.tvPeople = (TextView) convertView.findViewById(R.id.tvPeople);
                holder.tvDirector = (TextView) convertView.findViewById(R.id.tvDirector);
                holder.tvActor = (TextView) convertView.findViewById(R.id.tvActor);
                holder.tvBtn = (TextView) convertView.findViewById(R.id.tvBtn);
                holder.llActivitys = (LinearLayout) convertView.findViewById(R.id.llActivitys);
                convertView.setTag(holder);
            }

            final DaDiHomeFilmModel item = list.get(position);
            // The placeholder and the film container are toggled on every bind. A no-data entry
            // returns right after this, leaving the hidden card unbound.
            holder.rlHomeFilmError.setVisibility(item.isNodata()?View.VISIBLE:View.GONE);
            holder.tvFilmErrorMsg.setText("暂无热映影片");
            holder.llHitFilmContainer.setVisibility(item.isNodata()?View.GONE:View.VISIBLE);
            if(item.isNodata()){
                return convertView;
            }

            // Rows are recycled, so labels added during an earlier bind must be removed here or
            // they would pile up.
            holder.llActivitys.removeAllViews();
            List <DaDiActivityLabelModel>  activityLabelModels= item.getDisplayList();
            if(activityLabelModels!=null &&activityLabelModels.size()>0){
                // The labels are copied into a working list. The loop then skips every index from
                // 4 upward, so six labels give only the first four views, and a fresh
                // DaDiHomeActivityItemView is built for each one on every bind.
                List <DaDiActivityLabelModel>  templist=new ArrayList <>();
                for (DaDiActivityLabelModel x : activityLabelModels) {
                    templist.add(x);
                }
                if(templist.size()>0){
                    // show at most four activity labels
                    for (int i=0;i<templist.size();i++){
                        if(i>=4){
                            continue;
                        }
                        DaDiHomeActivityItemView view =new DaDiHomeActivityItemView(mContext);
                        view.setData(templist.get(i));
                        holder.llActivitys.addView(view);
                    }
                }

            }

            GlideUtil.getInstance().loadFilmImage(mContext, holder.iv_film, TextUtils.isEmpty(item.getPoster()) ? "" : item.getPoster());

            holder.tv_name.setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : "");
            // All three format tags and the people suffix are reset to hidden first, so a recycled
            // row never keeps the previous film's tags. Only the presale branch shows tvPeople
            // again.
            holder.tv_2d.setVisibility(View.GONE); holder.tv_3d.setVisibility(View.GONE); holder.tv_Imax.setVisibility(View.GONE);
            holder.tvPeople.setVisibility(View.GONE);
            if (item.getDimensionalList() != null && item.getDimensionalList().size() > 0) {
                // A LinkedHashSet drops duplicates while keeping first-seen order, so
                // ["2D","3D","2D","IMAX"] becomes 2D, 3D, IMAX. This local list shadows the
                // adapter's field of the same name.
                Set <String> set = new LinkedHashSet <>();
                set.addAll(item.getDimensionalList());

                List <String> list = new ArrayList <>();
                list.clear();
                list.addAll(set);

                // The distinct formats fill the tag views in order: one fills tv_2d, two fill
                // tv_2d and tv_3d, and three or more fill all three, with any beyond the third not
                // shown.
                if (list.size() == 1) {
                    holder.tv_2d.setText(list.get(0));
                    holder.tv_2d.setVisibility(View.VISIBLE);
                } else if (list.size() == 2) {
                    holder.tv_2d.setText(list.get(0));
                    holder.tv_3d.setText(list.get(1));
                    holder.tv_2d.setVisibility(View.VISIBLE);
                    holder.tv_3d.setVisibility(View.VISIBLE);
                } else if (list.size() > 2) {
                    holder.tv_2d.setText(list.get(0));
                    holder.tv_3d.setText(list.get(1));
                    holder.tv_Imax.setText(list.get(2));
                    holder.tv_2d.setVisibility(View.VISIBLE);
                    holder.tv_3d.setVisibility(View.VISIBLE);
                    holder.tv_Imax.setVisibility(View.VISIBLE);
                }
            }

            // A missing director or actor shows a fixed placeholder sentence instead of a labelled
            // line.
            holder.tvDirector.setText(TextUtils.isEmpty(item.getDirector()) ? "暂无导演信息" : "导演：" + item.getDirector());
            holder.tvActor.setText(TextUtils.isEmpty(item.getActor()) ? "暂无演职人员信息" : "主演：" + item.getActor());
            //0：预售 1：热映

            if (TextUtils.equals(item.getHitOrPresell(), "1")) {
                // Buy mode: a score of 0 shows the no-score label and a blank number. Otherwise
                // the score is divided by 10 before formatting, so 85 is passed as 8.5.
                holder.tvBtn.setText("购票");
                holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_buy_bg));
                holder.tvScoreDes.setText(item.getScore()!=0? "评分" : "暂无评分");
                holder.tvScoreDes.setVisibility(View.VISIBLE);
                holder.tv_fenshu.setText(item.getScore()!=0?StringUtils.saveOnenumScore(item.getScore() / 10F):"");
            } else if (TextUtils.equals(item.getHitOrPresell(), "0")) {
                // Presale mode sets the label text but hides it, and shows the count with a suffix
                // instead. Counts up to 9999 are shown as they are, with the plain suffix. Larger
                // counts are divided by 10000 and use the ten-thousand suffix, so 25000 is passed
                // for formatting as 2.5.
                holder.tvBtn.setText("预售");
                holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_pre_bg));
                holder.tvScoreDes.setText("想看");
                holder.tvScoreDes.setVisibility(View.GONE);
                long yearn = item.getYearn();
                String yearnStr = "";
                String duoshaoStr="";
                if (item.getYearn() <= 9999) {
                    duoshaoStr="人想看";
                    yearnStr= item.getYearn() + "";
                } else {
                    duoshaoStr="万人想看";
                    yearnStr =StringUtils.saveOnenumScore(yearn / 10000F);
                }
                holder.tv_fenshu.setText(yearnStr + "");
                holder.tvPeople.setText(duoshaoStr);
                holder.tvPeople.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's position and item, and it is replaced on each bind
            // so that recycled rows report their current film.
            holder.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickBuy(position,item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }



    /**
     * Caches the child views of one inflated row. It is stored as the row's tag and read back when
     * the row is recycled.
     */
    public static class ViewHolder {

        RelativeLayout rlHomeFilmError;
        TextView tvFilmErrorMsg;

        LinearLayout llHitFilmContainer;
        ImageView iv_film;
        TextView tv_name;
        DinProTextView tv_2d, tv_3d, tv_Imax;
        TextView tvScoreDes;
        DinProTextView tv_fenshu;
        TextView tvPeople;
        TextView tvDirector;
        TextView tvActor;
        TextView tvBtn;
        LinearLayout llActivitys;

    }
}
