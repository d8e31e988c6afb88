/*
 * Binds film records to item_view_record rows: a poster loaded through GlideUtil, the name, and
 * director and actor lines with fallback text. The score area depends on getHitOrPresell(): '1'
 * shows a score in tenths, '0' shows a want-to-see count, and anything else keeps the no-score
 * default. Rows are recycled through a tag-held ViewHolder. notifyRefresh swaps in a new list
 * reference before redrawing.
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
import com.lorvalio.model.entity.my.DaDiViewRecordModel;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;

import java.util.List;

/**
 * 功能描述：观影记录列表适配器
 */
public class MyViewRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and may be null; getCount then reports zero rows, while getItem would
     * throw.
     */
    private List<DaDiViewRecordModel> list;
    private LayoutInflater inflater;
    private int type;
    private long diffTime = 3 * 24 * 60 * 60 * 1000;

    public MyViewRecordAdapter(Context mContext, List<DaDiViewRecordModel> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void notifyRefresh(List<DaDiViewRecordModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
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
                view = inflater.inflate(R.layout.item_view_record, null);
                holder = new ViewHolder();

                holder.iv_film = (ImageView) view.findViewById(R.id.iv_film);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tvScoreDes = (TextView) view.findViewById(R.id.tvScoreDes);
                holder.tv_fenshu = (DinProTextView) view.findViewById(R.id.tv_fenshu);
                holder.tvPeople = (TextView) view.findViewById(R.id.tvPeople);
                holder.tvDirector = (TextView) view.findViewById(R.id.tvDirector);
                holder.tvActor = (TextView) view.findViewById(R.id.tvActor);

                view.setTag(holder);
            }

            final DaDiViewRecordModel model = list.get(position);

            String poster = "";
            // An empty or null poster is passed on as "", so a recycled row always gets a new load
            // call.
            poster = TextUtils.isEmpty(model.getPoster()) ? "" : model.getPoster();
            //影片封面
            GlideUtil.getInstance().loadFilmImage(mContext, holder.iv_film, poster);

            //影片名称
            String filmName = "";
            filmName = !TextUtils.isEmpty(model.getName()) ? model.getName() : "";
            holder.tv_name.setText(filmName);

            // Hidden on every bind. It is shown again only for unreleased films with a want count
            // above zero.
            holder.tvPeople.setVisibility(View.GONE);
            String director = "";
            if (!TextUtils.isEmpty(model.getDirector_str())) {
                director = "导演：" + model.getDirector_str();
            } else {
                director = "暂无导演信息";
            }
            holder.tvDirector.setText(director);

            String actor = "";
            if (!TextUtils.isEmpty(model.getActor_str())) {
                actor = "主演：" + model.getActor_str();
            } else {
                actor = "暂无演职人员信息";
            }
            holder.tvActor.setText(actor);
            // The score area is reset to no score first, so a hit-or-presell value other than "1"
            // or "0" keeps this default.
            holder.tv_fenshu.setText("");
            holder.tvScoreDes.setText("暂无评分");


            //已经上映
            if (TextUtils.equals(model.getHitOrPresell(),"1")) {
                //且真实评分
                if (StringUtils.isDigit(model.getScore())) {
                    //格式化评分
                    String scorenow = String.format("%.1f", Integer.parseInt(model.getScore()) / 10f);
                    // The score is an integer in tenths: "85" gives 85 / 10f = 8.5, shown as
                    // "8.5". String.format uses the device's default locale, so the decimal
                    // separator can differ. A value rejected by StringUtils.isDigit falls to the
                    // no-score text.
                    holder.tvScoreDes.setText("评分");
                    holder.tv_fenshu.setText(scorenow);
                } else {
                    holder.tv_fenshu.setText("");
                    holder.tvScoreDes.setText("暂无评分");
                }
            } else  if (TextUtils.equals(model.getHitOrPresell(),"0")) {
                // Unreleased films show the want count only when it is above zero; for example,
                // 120 shows the want label with "120" and the people label.
                if (model.getYearn() > 0) {
                    holder.tvScoreDes.setText("想看");
                    holder.tv_fenshu.setText("" + model.getYearn());
                    holder.tvPeople.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_fenshu.setText("");
                    holder.tvScoreDes.setText("暂无评分");
                }
            }
        } catch (Exception ex) {
            // A failure while binding is printed, and the partly filled row is still returned.
            ex.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        ImageView iv_film;
        TextView tv_name;
        TextView tvScoreDes;
        DinProTextView tv_fenshu;
        TextView tvPeople;
        TextView tvDirector;
        TextView tvActor;
    }
}
