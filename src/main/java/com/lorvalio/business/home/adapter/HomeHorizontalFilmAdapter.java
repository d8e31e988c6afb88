/*
 * Binds a list of film entries into fixed-width horizontal cards, each showing a poster, a name,
 * an action button and either a score or a want-to-see count. The int set through setType picks
 * the mode: 0 chooses the button by getHitOrPresell, and 1 also shows a release date and chooses
 * the button by getUpcomingOrPresell. Callers swap in a new list through notifyDataChange, which
 * refreshes one row or every row. Click, long-click and button listeners are attached in
 * onBindViewHolder only when their field is non-null, so they take effect on rows bound after they
 * are set; each reports the bound position.
 */
package com.lorvalio.business.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class HomeHorizontalFilmAdapter extends RecyclerView.Adapter<HomeHorizontalFilmAdapter.ViewHolder> {

    private List<DaDiHomeFilmModel> list;
    private Context mContext;
    private OnitemClick onitemClick;
    private OnLongClick onLongClick;
    private OnFilmBtnClick filmBtnClick;
    /**
     * Mode read on every bind. Only 0 and 1 are handled; any other value leaves the button text,
     * background and score views as the previous bind on that recycled holder left them.
     */
    private int type;

    public void setType(int type) {
        this.type=type;
    }

    /**
     * A position of -1 refreshes every row; any other value refreshes only that row. Use the
     * single-row form only when the new list has the same size and only that index changed.
     */
    public void notifyDataChange(List<DaDiHomeFilmModel> list,int position) {
        this.list = list;
        if(position != -1){
            notifyItemChanged(position);
        }else {
            notifyDataSetChanged();
        }
    }

    public HomeHorizontalFilmAdapter(List<DaDiHomeFilmModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public void setOnLongClickListener(OnLongClick onLongClick) {
        this.onLongClick = onLongClick;
    }

    public void setFilmBtnClick(OnFilmBtnClick onFilmBtnClick) {
        this.filmBtnClick = onFilmBtnClick;
    }


    @Override
    public HomeHorizontalFilmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout params from the XML are not applied, so width and
        // margins are set on llContainer in onBindViewHolder instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hometab_film, null);
        return new ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final HomeHorizontalFilmAdapter.ViewHolder holder, final int position) {
        final DaDiHomeFilmModel item = list.get(position);
        // Every card is 100dp wide with a 10dp right gap. The first card also gets a 15dp left
        // margin, so the row starts inset from the screen edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            layoutParams.setMargins(DensityUtil.dipToPx(mContext, 15), 0, DensityUtil.dipToPx(mContext, 10), 0);
        } else {
            layoutParams.setMargins(0, 0, DensityUtil.dipToPx(mContext, 10), 0);
        }
        holder.llContainer.setLayoutParams(layoutParams);
        // Hidden first and shown again only when the item has a dimensional list, so a recycled
        // holder does not keep the previous film's tag.
        holder.tvDimel.setVisibility(View.GONE);
        GlideUtil.getInstance().loadHomeFilmImage(mContext, holder.ivFilm, TextUtils.isEmpty(item.getPoster()) ? "" : item.getPoster());
        holder.tvFilmName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        holder.tvFilmDate.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // Color and size are reset on every bind because the already-wanted state in mode 1
        // switches them to color_c6 and 13dp.
        holder.tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        if(type==0) {
            // Any value other than "1" or "0" matches neither branch and sets no label.
            if (TextUtils.equals(item.getHitOrPresell(), "1")) {
                holder.tvBtn.setText("购票");
                holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_buy_bg));
                showScore(holder,item);
            } else if (TextUtils.equals(item.getHitOrPresell(), "0")) {
                holder.tvBtn.setText("预售");
                holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_pre_bg));
                showWant(holder,item);
            }
        }else if(type==1){
            // The date comes from getPremiereDate, formatted by DateTools, with a fixed suffix
            // added.
            holder.tvFilmDate.setText(DateTools.parserTimeLongToMD(item.getPremiereDate()) + "上映");
            if (TextUtils.equals(item.getUpcomingOrPresell(), "1")) {
                // A wanted film gets its own background, a grey color and a smaller 13dp label;
                // the reset before the type branch undoes this on the next bind.
                if(item.isWantSee()){
                    holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_haswant_bg));
                    holder.tvBtn.setTextColor(mContext.getResources().getColor(R.color.color_c6));
                    holder.tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                    holder.tvBtn.setText("已想看");
                }else {
                    holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_want_bg));
                    holder.tvBtn.setText("想看");
                }
                showWant(holder,item);
            } else if (TextUtils.equals(item.getUpcomingOrPresell(), "0")) {
                holder.tvBtn.setText("预售");
                holder.tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_pre_bg));
                showWant(holder,item);
            }
        }
        // Only the first entry of the dimensional list is shown; a null or empty list keeps the
        // tag hidden.
        if (!(item.getDimensionalList() == null) && item.getDimensionalList().size() > 0) {
            holder.tvDimel.setVisibility(View.VISIBLE);
            holder.tvDimel.setText(item.getDimensionalList().get(0));
        }

        // The listener captures position from this bind and passes that value to the caller.
        if (onitemClick != null) {
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onitemClick.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (onLongClick != null) {
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClick.onLongClick(position);
                    // Returning true consumes the long press, so a normal click is not also fired.
                    return true;
                }
            });
        }

        if (filmBtnClick != null) {
            holder.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    filmBtnClick.onFilmBtnClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Score is stored as an integer divided by 10 for display, so 85 is shown as 8.5 through
     * saveOnenumScore. A score of 0 hides the number and switches the tip to the no-score label.
     */
    private void showScore(HomeHorizontalFilmAdapter.ViewHolder holder, DaDiHomeFilmModel item) {
        holder.tvHitWantTip.setVisibility(View.GONE);
        holder.tvHitScoreTip.setVisibility(View.VISIBLE);
        holder.tvScore.setVisibility(item.getScore() == 0 ? View.GONE : View.VISIBLE);
        holder.tvScore.setText(StringUtils.saveOnenumScore(item.getScore() / 10f));
        holder.tvHitScoreTip.setText(item.getScore() == 0 ? "暂无评分" : "评分");

    }

    /**
     * Shows the want-to-see count in place of the score. Counts up to 9999 are shown as plain
     * integers. Larger counts are divided by 10000 and formatted with one decimal, with a
     * ten-thousands label; for example, 12345 becomes 1.2345 before it is formatted.
     */
    private void showWant(HomeHorizontalFilmAdapter.ViewHolder holder, DaDiHomeFilmModel item) {
        holder.tvHitScoreTip.setVisibility(View.GONE);
        holder.tvScore.setVisibility(View.VISIBLE);
        holder.tvHitWantTip.setVisibility(View.VISIBLE);
        String count="";
        String tip="";
        if(item.getYearn()<=9999){
            count=item.getYearn()+"";
            tip="人想看";
        }else {
            count=StringUtils.saveOnenumScore(item.getYearn()/10000f);
            tip="万人想看";
        }
        holder.tvScore.setText(count);
        holder.tvHitWantTip.setText(tip);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view by id once per inflation, so binding does no repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivFilm;
        private DinProTextView tvScore ;
        private TextView tvHitWantTip;
        private DinProTextView tvDimel;
        private TextView tvFilmName;
        private TextView tvHitScoreTip;
        private TextView tvBtn,tvFilmDate;
        private LinearLayout llContainer;

        public ViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            ivFilm = (ImageView) view.findViewById(R.id.ivFilm);
            tvDimel = (DinProTextView) view.findViewById(R.id.tvDimel);
            tvHitScoreTip = (TextView) view.findViewById(R.id.tvHitScoreTip);
            tvScore = (DinProTextView) view.findViewById(R.id.tvScore);
            tvHitWantTip = (TextView) view.findViewById(R.id.tvHitWantTip);
            tvFilmName = (TextView) view.findViewById(R.id.tvFilmName);
            tvBtn = (TextView) view.findViewById(R.id.tvBtn);
            tvFilmDate = (TextView) view.findViewById(R.id.tvFilmDate);
        }
    }

    public interface OnitemClick {
        void onItemClick(int position);
    }

    public interface OnLongClick {
        void onLongClick(int position);
    }

    public interface OnFilmBtnClick {
        void onFilmBtnClick(int position);
    }


}
