/*
 * Shows seats as RecyclerView rows, each with a colour-coded seat picture, a row-and-column label
 * and the area's starting price. With subField on, the picture comes from the seat's area index in
 * mapIndex; otherwise index 0 is used for every seat. The price line's prefix and colour follow
 * the area's price type, except when the CimerMediaUtils check on the current cinema's unified
 * code passes. Click and long-click handlers forward the holder's adapter position at click time.
 * notifyDataChange swaps in the list and refreshes either one row or all of them.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.home.seat.AreaInfo;
import com.lorvalio.model.entity.home.seat.DaDiSeatDetailModel;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.SeatColorUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Map;

public class RvSeatAdapter extends RecyclerView.Adapter<RvSeatAdapter.ViewHolder> {
    private List<DaDiSeatDetailModel> list;
    private Context mContext;
    private OnitemClick onitemClick;
    private OnLongClick onLongClick;
    private boolean subField;//是否分色
    /**
     * Maps an area id to a colour index. When subField is true it needs an entry for every bound
     * seat's area id, because a missing key unboxes null into an int argument and throws.
     */
    private Map<String, Integer> mapIndex;

    public void setMapIndex(Map<String, Integer> mapIndex) {
        this.mapIndex = mapIndex;
    }

    /**
     * Rows already shown keep their picture until they are rebound, for example through
     * notifyDataChange(list, -1).
     */
    public void setSubField(boolean subField) {
        this.subField = subField;

    }

    /**
     * A positon of -1 redraws every row. Any other value redraws only that index, so it must be a
     * valid position in the new list.
     */
    public void notifyDataChange(List<DaDiSeatDetailModel> list, int positon) {
        this.list = list;
        if (positon == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(positon);
        }
    }

    public RvSeatAdapter(Context mContext, List<DaDiSeatDetailModel> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setOnitemClickLintener(OnitemClick listener) {
        this.onitemClick = listener;
    }

    public void setOnLongClickListener(OnLongClick longClick) {
        this.onLongClick = longClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seat, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder mHolder, int position) {
        // Reads the holder's adapter position instead of the passed position. The click handlers
        // below use the same lookup, which keeps them on the seat the row shows at click time.
        final DaDiSeatDetailModel model = list.get(mHolder.getAdapterPosition());

        // rlNormal is always hidden and rlSubfield always shown, whatever subField is. subField
        // only changes which colour picture is drawn.
        mHolder.rlNormal.setVisibility(View.GONE);
        mHolder.rlSubfield.setVisibility(View.VISIBLE);
        mHolder.ivSeatPic.setImageResource(SeatColorUtil.getSeatColorPicBottom(subField ? mapIndex.get(model.getAreaId()) : 0));
        // Joins the row id, 排, the column id and 座. For example, row 5 and column 12 gives 5排12座.
        mHolder.tvSeat.setText(model.getPhyRowId() + "排" + model.getPhyColId() + "座");

        AreaInfo info = model.getAreaInfo();
        // With no area info, the price text is cleared.
        if (info != null) {
            // When this check passes, the text is ¥, then the saveTwonum amount, then 起, and the
            // text colour is not set.
            if (CimerMediaUtils.isDadiCimerMedia(APIRequest.getInstance().getCinemaModel().getUnifiedCode())) {
                mHolder.tvPrice.setText("¥" + StringUtils.saveTwonum((float) info.getAreaPrice()) + "起");
            } else {
                String priceTag = "¥";
                // priceColors holds the layout's colour list captured at holder creation.
                // Restoring it first stops a recycled row from keeping a previous seat's special
                // colour.
                mHolder.tvPrice.setTextColor(mHolder.priceColors);
                // Type 2 is grey. Types 3, 4 and 5 add a label and colour. Other values keep "¥"
                // and the layout's original colour.
                if (info.getPriceType() == 2) {
                    mHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                } else if (info.getPriceType() == 5) {
                    priceTag = "会员专享¥";
                    mHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                } else if (info.getPriceType() == 4) {
                    priceTag = "限时特惠¥";
                    mHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                } else if (info.getPriceType() == 3) {
                    priceTag = "会员特惠¥";
                    mHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                }
                mHolder.tvPrice.setText(priceTag + StringUtils.saveTwonum((float) info.getAreaPrice()) + "起");
            }
        } else {
            mHolder.tvPrice.setText("");
        }
        // The handlers read the adapter's onitemClick field at click time, so replacing a callback
        // that is already set takes effect at once. A row bound while the field was null gets no
        // click handler until it is rebound.
        if (onitemClick != null) {
            mHolder.rlNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is read at click time, so it follows inserts and moves made
                    // since binding. It is NO_POSITION (-1) while the row is being removed.
                    onitemClick.onItemClick(mHolder.getAdapterPosition());
                    // The analytics tracking call runs after the caller's callback.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mHolder.rlSubfield.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onitemClick.onItemClick(mHolder.getAdapterPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Same pattern as the click handlers: the long-press handlers are attached only when a
        // callback is set at bind time.
        if (onLongClick != null) {
            mHolder.rlNormal.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClick.onLongClick(mHolder.getAdapterPosition());
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
            mHolder.rlSubfield.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClick.onLongClick(mHolder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * priceColors is read from tvPrice before any bind changes it, which keeps the layout default
     * available for restoring.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlSubfield;
        ImageView ivSeatPic;
        TextView tvSeat, tvPrice;
        RelativeLayout rlNormal;
        DinProTextView tv_seat;
        ColorStateList priceColors;

        public ViewHolder(View itemView) {
            super(itemView);
            rlSubfield = itemView.findViewById(R.id.rlSubfield);
            ivSeatPic = itemView.findViewById(R.id.ivSeatPic);
            tvSeat = itemView.findViewById(R.id.tvSeat);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            priceColors = tvPrice.getTextColors();
            rlNormal = itemView.findViewById(R.id.rlNormal);
            tv_seat = itemView.findViewById(R.id.tv_seat);
        }
    }

    public interface OnLongClick {
        void onLongClick(int position);
    }

    public interface OnitemClick {
        void onItemClick(int position);
    }

    public interface OnHitFilmBtnClick {
        void onHitFilmBtnClick(int position);
    }


}
