/*
 * Binds a list of DaDiSessionFilmModel entries to gallery items that show a poster and a promotion
 * badge. getView inflates adapter_sample only when no recycled view is passed in, keeps its child
 * views in a ViewHolder stored as the view's tag, and rebinds poster and badge for the item at
 * each position. notifyRefresh replaces the backing list and asks the gallery to redraw; a null
 * list counts as empty.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmModel;
import com.lorvalio.utils.GlideUtil;

import java.util.List;

public class WGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<DaDiSessionFilmModel> mFilmList;


    private Context mContext;


    public WGalleryAdapter(Context context, List<DaDiSessionFilmModel> list) {
        super();
        this.mContext = context;
        this.mFilmList = list;
        inflater = LayoutInflater.from(mContext);
    }


    public void notifyRefresh(List<DaDiSessionFilmModel> list) {
        this.mFilmList = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilmList != null ? mFilmList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mFilmList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow slots rather than films across refreshes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {

            view = inflater.inflate(R.layout.adapter_sample, null);

            holder = new ViewHolder();
            holder.ivFilm = (ImageView) view.findViewById(R.id.ivFilm);
            holder.ivPreferential = (ImageView) view.findViewById(R.id.ivPreferential);

            holder.rlChoose = (RelativeLayout) view.findViewById(R.id.rlChoose);

            // The holder stored as the tag lets recycled views skip the lookups on later binds.
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();


        final DaDiSessionFilmModel item = mFilmList.get(i);


        // An empty or null poster loads the bundled default_film image instead of a remote URL.
        if (TextUtils.isEmpty(item.getPoster()))
            GlideUtil.getInstance().loadFilmImageDefault(mContext, holder.ivFilm, R.mipmap.default_film);
        else
            GlideUtil.getInstance().loadFilmImage(mContext, holder.ivFilm, item.getPoster());

        // The badge is set in both branches because a recycled view may still show the previous
        // item's badge.
        if (item.isHasPromotion()) {
            holder.ivPreferential.setVisibility(View.VISIBLE);
        } else {
            holder.ivPreferential.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder {

        ImageView ivFilm;
        ImageView ivPreferential;

        RelativeLayout rlChoose;

    }
}
