/*
 * Turns a list of DaDiHomeFilmModel entries into list rows for films about to open, each showing
 * the premiere day and date, poster, name, up to three distinct format tags, director, actors and
 * a want-to-see or presale button. getView inflates item_upcoming_film only when no recycled view
 * is passed in, caches its child views in a ViewHolder stored as the view's tag, then rebinds the
 * row for the item at that position. An item flagged as no-data shows only the error panel in
 * place of the film content. Button taps go to the IClickPreBuy given through setCallback.
 * notifyRefresh swaps the backing list and asks the list view to redraw.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickPreBuy;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 作用:即将上映
 */

public class UpcomingFlimAdapter extends BaseAdapter {

    /**
     * Built once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * Held as the reference passed in; it may be null, in which case getCount reports zero rows.
     */
    private List<DaDiHomeFilmModel> list;


    private Context mContext;

    /**
     * Receives button taps with the row position and its model; the click listener calls it
     * without a null check, so it should be set before rows can be clicked.
     */
    public IClickPreBuy callback;

    public void setCallback(IClickPreBuy callback) {
        this.callback = callback;
    }

    public UpcomingFlimAdapter(Context context, List<DaDiHomeFilmModel> list) {
        super();
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and then tells attached views to query count and rows again.
     */
    public void notifyRefresh(List<DaDiHomeFilmModel> list) {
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
        // The position doubles as the id, so an id names a slot, not a particular film, after a
        // refresh.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Any exception during binding is printed and the view is still returned, bound only as
        // far as the failure point.
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.item_upcoming_film, null);

                holder = new ViewHolder();
                holder.rlHomeFilmError = (RelativeLayout) view.findViewById(R.id.rlHomeFilmError);
                holder.tvFilmErrorMsg = (TextView) view.findViewById(R.id.tvFilmErrorMsg);
                holder.rlUpComingFilmContainer = (RelativeLayout) view.findViewById(R.id.rlUpComingFilmContainer);

                holder.viewplaceHold = view.findViewById(R.id.viewplaceHold);
                holder.llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
                holder.tvWeek = (TextView) view.findViewById(R.id.tvWeek);
                holder.tvDate = (DinProTextView) view.findViewById(R.id.tvDate);
                holder.iv_film = (ImageView) view.findViewById(R.id.iv_film);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_2d = (DinProTextView) view.findViewById(R.id.tv_2d);
                holder.tv_3d = (DinProTextView) view.findViewById(R.id.tv_3d);
                holder.tv_Imax = (DinProTextView) view.findViewById(R.id.tv_Imax);
                holder.tvScoreDes = (TextView) view.findViewById(R.id.tvScoreDes);
                holder.tv_fenshu = (DinProTextView) view.findViewById(R.id.tv_fenshu);
                holder.tvPeople = (TextView) view.findViewById(R.id.tvPeople);

                holder.tvDirector = (TextView) view.findViewById(R.id.tvDirector);
                holder.tvActor = (TextView) view.findViewById(R.id.tvActor);
                holder.tvBtn = (TextView) view.findViewById(R.id.tvBtn);
                // Storing the holder as the tag lets recycled views skip the findViewById lookups
                // on later binds.
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();


            final DaDiHomeFilmModel item = list.get(position);


            // 没数据
            holder.rlHomeFilmError.setVisibility(item.isNodata() ? View.VISIBLE : View.GONE);
            // The empty-state message is set on every bind, whether or not the panel is visible.
            holder.tvFilmErrorMsg.setText("暂无即将上映影片");

            // The error panel and the film container are always toggled opposite to each other
            // from the same no-data flag.
            holder.rlUpComingFilmContainer.setVisibility(item.isNodata() ? View.GONE : View.VISIBLE);

            if (!item.isNodata()) {
                // Both the week description and the month-day text come from the same premiere
                // timestamp via DateTools.
                holder.tvWeek.setText(DateTools.getTimeDes(item.getPremiereDate()));
                holder.tvDate.setText(DateTools.parserTimeLongToMD(item.getPremiereDate()));
                // Reset to hidden on each bind because a recycled view may come from the first
                // row, which shows it.
                holder.viewplaceHold.setVisibility(View.GONE);

                // 头部分割线
                if (position == 0) {
                    // The first row always gets the title header and the top placeholder.
                    holder.llTitle.setVisibility(View.VISIBLE);
                    holder.viewplaceHold.setVisibility(View.VISIBLE);
                } else if (position < getCount()) {

                    // A header appears only when the title differs from the previous row's,
                    // grouping runs of equal titles; for titles A, A, B the headers show at rows 0
                    // and 2.
                    if (!TextUtils.equals(list.get(position).getTitle(), list.get(position - 1).getTitle())) {

                        holder.llTitle.setVisibility(View.VISIBLE);
                    } else {

                        holder.llTitle.setVisibility(View.GONE);
                    }

                } else {

                    holder.llTitle.setVisibility(View.GONE);
                }


                GlideUtil.getInstance().loadFilmImage(mContext, holder.iv_film, TextUtils.isEmpty(item.getPoster()) ? "" : item.getPoster());

                holder.tv_name.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());

                // All tags and the people count are hidden first, so a recycled row never keeps
                // the previous film's tags.
                holder.tv_2d.setVisibility(View.GONE);
                holder.tv_3d.setVisibility(View.GONE);
                holder.tv_Imax.setVisibility(View.GONE);
                holder.tvPeople.setVisibility(View.GONE);

                if (item.getDimensionalList() != null && item.getDimensionalList().size() > 0) {
                    // LinkedHashSet drops duplicate formats while keeping first-seen order, e.g.
                    // [2D, 3D, 2D, IMAX] becomes [2D, 3D, IMAX], which then fill the three tag
                    // slots in order.
                    Set set = new LinkedHashSet();
                    set.addAll(item.getDimensionalList());
                    List<String> subNewSessionFilmList = new ArrayList<>();
                    subNewSessionFilmList.clear();
                    subNewSessionFilmList.addAll(set);
                    if (subNewSessionFilmList.size() == 1) {
                        holder.tv_2d.setText(subNewSessionFilmList.get(0));
                        holder.tv_2d.setVisibility(View.VISIBLE);
                    } else if (subNewSessionFilmList.size() == 2) {
                        holder.tv_2d.setText(subNewSessionFilmList.get(0));
                        holder.tv_3d.setText(subNewSessionFilmList.get(1));
                        holder.tv_2d.setVisibility(View.VISIBLE);
                        holder.tv_3d.setVisibility(View.VISIBLE);
                    } else if (subNewSessionFilmList.size() > 2) {
                        holder.tv_2d.setText(subNewSessionFilmList.get(0));
                        holder.tv_3d.setText(subNewSessionFilmList.get(1));
                        holder.tv_Imax.setText(subNewSessionFilmList.get(2));
                        holder.tv_2d.setVisibility(View.VISIBLE);
                        holder.tv_3d.setVisibility(View.VISIBLE);
                        holder.tv_Imax.setVisibility(View.VISIBLE);
                    }
                }

                // Empty director or actor fields fall back to a fixed no-information text instead
                // of a bare label prefix.
                holder.tvDirector.setText(!TextUtils.isEmpty(item.getDirector()) ? "导演：" + item.getDirector() : "暂无导演信息");
                holder.tvActor.setText(!TextUtils.isEmpty(item.getActor()) ? "主演：" + item.getActor() : "暂无演职人员信息");

                // A value of "1" gives the want-to-see button and "0" the presale button; both
                // branches then show the want-to-see count.
                if (TextUtils.equals(item.getUpcomingOrPresell(), "1")) { //判断是预售还是即将上映

                    // An already-wanted film gets grey 13dp text on the has-want background,
                    // otherwise white 14dp text on the want background.
                    if (item.isWantSee()) {  //是否想看
                        holder.tvBtn.setText("已想看");
                        holder.tvBtn.setTextColor(mContext.getResources().getColor(R.color.color_c6));
                        holder.tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_haswant_bg));

                    } else {
                        holder.tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_want_bg));
                        holder.tvBtn.setText("想看");
                    }

                    showWant(holder, item);

                } else if (TextUtils.equals(item.getUpcomingOrPresell(), "0")) {
                    holder.tvBtn.setText("预售");
                    holder.tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_pre_bg));

                    showWant(holder, item);

                }

                // A new listener is set on every bind so it captures this row's position and item
                // rather than those of the row the view was recycled from.
                holder.tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The callback runs first, then the click is reported to the Sensors
                        // analytics helper.
                        callback.clickBuy(position, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * 显示评分
     */
    private void showScore(ViewHolder holder, DaDiHomeFilmModel item) {
        holder.tvScoreDes.setVisibility(View.VISIBLE);
        holder.tvPeople.setVisibility(View.GONE);
        holder.tv_fenshu.setVisibility(item.getScore() != 0 ? View.VISIBLE : View.GONE);
        holder.tv_fenshu.setText(StringUtils.saveOnenum(item.getScore() / 10f));
        holder.tvScoreDes.setText(item.getScore() != 0 ? "评分" : "暂无评分");
    }


    /**
     * 显示人数
     */
    private void showWant(ViewHolder holder, DaDiHomeFilmModel item) {
        //想看人数
        holder.tvScoreDes.setVisibility(View.GONE);
        // Hides the score label and shows the count with its unit text, reusing the score number
        // view.
        holder.tv_fenshu.setVisibility(View.VISIBLE);
        holder.tvPeople.setVisibility(View.VISIBLE);
        String num = "";
        String people = "";
        // Counts up to 9999 are shown as is with a people suffix; larger counts are divided by
        // 10000 and formatted by saveOnenumScore with a ten-thousands suffix, e.g. 12345 gives the
        // formatted 1.2345.
        if (item.getYearn() <= 9999) {
            num = "" + item.getYearn();
            people = "人想看";
        } else {
            num = StringUtils.saveOnenumScore(item.getYearn() / 10000f);
            people = "万人想看";
        }
        holder.tv_fenshu.setText(num);
        holder.tvPeople.setText(people);
    }

    /**
     * Caches the row's child views once per inflated view so rebinding avoids repeated lookups.
     */
    public static class ViewHolder {
        RelativeLayout rlHomeFilmError;
        TextView tvFilmErrorMsg;
        RelativeLayout rlUpComingFilmContainer;

        View viewplaceHold;
        LinearLayout llTitle;
        TextView tvWeek;
        DinProTextView tvDate;
        ImageView iv_film;
        TextView tv_name;
        DinProTextView tv_2d;
        DinProTextView tv_3d;
        DinProTextView tv_Imax;
        TextView tvScoreDes;
        DinProTextView tv_fenshu;
        TextView tvPeople;
        TextView tvDirector;
        TextView tvActor;
        TextView tvBtn; //想看或者预售
    }
}
