/*
 * Shows a gallery of image URLs in a RecyclerView, each image 100dp high with a width scaled to
 * the loaded bitmap's aspect ratio. Binding loads the image into the view through GlideUtil and
 * also loads it separately as a bitmap to size the view. The holder's boundPos drops size results
 * that arrive after the holder was bound to another position. Click and long-click listeners
 * report the bound position.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorvalio.R;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {

    private List<String> list;
    private Context mContext;
    private OnitemClick onitemClick;
    private OnLongClick onLongClick;

    /**
     * Replaces the list reference and rebinds every item.
     */
    public void notifyDataChange(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public RecycleViewAdapter(List<String> list, Context context) {
        this.list = list;
        mContext = context;
    }

    public interface OnitemClick {
        void onItemClick(int pos);
    }

    /**
     * Both listeners have to be set before items are bound, because onBindViewHolder attaches them
     * only when they are already set.
     */
    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public interface OnLongClick {
        void onLongClick(int pos);
    }

    public void setOnLongClickListener(OnLongClick onLongClick) {
        this.onLongClick = onLongClick;
    }

    @Override
    public RecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_index_gallery_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecycleViewAdapter.ViewHolder holder, int pos) {
        final int position = pos;
        // Recorded so that the asynchronous bitmap callback below can tell whether this holder
        // still shows this position.
        holder.boundPos = pos;
        if (onitemClick != null) {
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onitemClick.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (onLongClick != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onLongClick.onLongClick(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        //判断路径是不是空的
        String imageUrl = TextUtils.isEmpty(list.get(pos)) ? "" : list.get(pos);
        final ImageView imageView = holder.mImg;
        GlideUtil.getInstance().loadImage(mContext, holder.mImg, imageUrl);


        //这里写动态改变图片宽度
        Glide.with(mContext).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide delivers the bitmap later; if the holder now shows another position,
                // resizing here would apply this image's ratio to a different picture.
                if (holder.boundPos != position) {
                    return;
                }
                int imageHeight = bitmap.getHeight();
                int imageWidth = bitmap.getWidth();
                int resultHeight = DensityUtil.dipToPx(mContext, 100);
                // Integer math that multiplies before dividing to keep precision. Example: a 400
                // by 200 bitmap with a resultHeight of 200 px gives a width of 400 * 200 / 200 =
                // 400 px.
                int resultWidth = imageWidth * resultHeight / imageHeight;
                //高度固定100dp，宽度按比例缩放
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resultWidth,resultHeight);
                layoutParams.setMargins(DensityUtil.dipToPx(mContext, 10), 0, 0, 0);
                // Every image except the first gets a 10dp left gap, so the first image sits flush
                // with the start of the list.
                if (position > 0) {
                    layoutParams.setMargins(DensityUtil.dipToPx(mContext, 10), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                //改变图片的layout
                imageView.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        /**
         * Stays -1 until the first bind, so no position matches before then.
         */
        private int boundPos = -1;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.rivPic);
        }


    }


}
