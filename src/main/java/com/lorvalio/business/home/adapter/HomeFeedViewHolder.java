/*
 * RecyclerView holder that forwards taps on its whole item view to an
 * AdapterView.OnItemClickListener. It also offers chainable setters that look up a child by id and
 * set its text, text colour, image or visibility. Each setter quietly skips an id that is not
 * found or a view of the wrong type, and id 0 targets the item view itself. Items without their
 * own background get the theme's selectable background at construction.
 */
package com.lorvalio.business.home.adapter;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Fallback position for clicks when the adapter position is unavailable. -1 means none was
     * given through setPosition.
     */
    private int mPosition = -1;
    private final AdapterView.OnItemClickListener mListener;

    public HomeFeedViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        mListener = listener;

        itemView.setOnClickListener(this);
        // Only items without a background get the theme's selectableItemBackground. The padding is
        // saved and restored because setting a background resource can replace the view's padding
        // with the drawable's own padding.
        if (itemView.getBackground() == null) {
            TypedValue value = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            //to preserve original padding
            int top = itemView.getPaddingTop();
            int bottom = itemView.getPaddingBottom();
            int left = itemView.getPaddingLeft();
            int right = itemView.getPaddingRight();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                itemView.setBackgroundResource(value.resourceId);
            }
            itemView.setPadding(left, top, right, bottom);
        }
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition is -1 when the holder is not currently bound to a position. The
            // click then falls back to the position from setPosition. If neither is available, no
            // click reaches the listener, but the click is still tracked. The parent argument is
            // always null, so listeners must not rely on it.
            int position = getAdapterPosition();
            if (position >= 0) {
                mListener.onItemClick(null, v, position, getItemId());
            } else if (mPosition > -1) {
                mListener.onItemClick(null, v, mPosition, getItemId());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private View findViewById(int id) {
        // An id of 0 selects the item view itself, so the setters can act on the whole row.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public HomeFeedViewHolder text(int id, CharSequence value) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
        return this;
    }

    public HomeFeedViewHolder text(int id,@StringRes int value) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
        return this;
    }

    public HomeFeedViewHolder textColorId(int id, int colorId) {
        View view = findViewById(id);
        // colorId is a colour resource id resolved through ContextCompat, not a packed ARGB value.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(),colorId));
        }
        return this;
    }

    public HomeFeedViewHolder image(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    //visibility
    public HomeFeedViewHolder gone(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public HomeFeedViewHolder visible(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
