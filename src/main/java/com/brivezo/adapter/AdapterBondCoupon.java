/*
 * Shows coupons in four row layouts, chosen by each coupon's used flag, expiry flag and type, and,
 * when the adapter is built as selectable, tracks which rows are checked. Checked state is held
 * twice: a SparseBooleanArray keyed by list position and a list of Coupon objects. Both are taken
 * from a CheckedCouponsAndItems when one is given, or created empty, and both stay null when the
 * adapter is not selectable. A row click never changes that state itself; it reports check or
 * uncheck to the registered listener, and only checkCoupon and unCheckCoupon write to it. getView
 * clears any position that is marked checked but whose coupon is absent from the list, and
 * getCheckedCoupons rebuilds the list from the position map.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.model.CheckedCouponsAndItems;
import com.brivezo.model.Coupon;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券适配器
 */
public class AdapterBondCoupon extends AdapterBase<Coupon> {
    /**
     * Must equal the number of type constants below, since getItemViewType returns 0 to 3 and
     * ListView requires view types in the range [0, viewTypeCount).
     */
    private final int viewTypeCount = 4;
    /**
     * These values are both getItemViewType results and switch labels in getView, so each must
     * stay a distinct constant below viewTypeCount.
     */
    private final int typeUsed = 0;
    private final int typeExchange = 1;
    private final int typeCash = 2;
    private final int typeExpired = 3;
    /**
     * When false, checkedItems and checkedCoupons stay null, clicks do nothing and getView leaves
     * the check view untouched.
     */
    private final boolean selectable;//	卡券列表是否可选择

    /**
     * Keyed by list position rather than coupon number, so an entry describes whichever coupon
     * currently sits at that position.
     */
    private SparseBooleanArray checkedItems; //	所有选中状态的条目.
    /**
     * When a model is passed in, this is the model's own list object, so adds, removes and
     * rebuilds here are seen through the model too.
     */
    private List<Coupon> checkedCoupons;        //	所有选中状态的卡券.

    public AdapterBondCoupon(Context context, boolean selectable, CheckedCouponsAndItems selectedCouponsModel) {
        super(context);

        if (selectable) {
            if (selectedCouponsModel != null) {
                // References are shared, not copied: the caller's CheckedCouponsAndItems keeps
                // observing this adapter's selection.
                checkedItems = selectedCouponsModel.checkedItems;
                checkedCoupons = selectedCouponsModel.selectedCoupons;

                // A model with either field missing gets a fresh empty container, so later code
                // can assume both are non-null when selectable.
                if (null == checkedItems)
                    checkedItems = new SparseBooleanArray();

                if (null == checkedCoupons)
                    checkedCoupons = new ArrayList<>();
            } else {
                checkedItems = new SparseBooleanArray();
                checkedCoupons = new ArrayList<>();
            }
        }
        this.selectable = selectable;
    }

    /**
     * check coupon.
     *
     * @param coupon   若为null, 或此位置的卡券并非此卡券, 不做选择.
     */
    public void checkCoupon(Coupon coupon, int position) {
        // Requires a selectable adapter, because checkedItems is null otherwise. Matching on
        // coupon number ignores a call whose coupon no longer sits at that position. Checking the
        // same coupon twice appends it to checkedCoupons twice.
        if (coupon != null && getData().get(position).getCouponNo().equals(coupon.getCouponNo())) {
            checkedItems.put(position, true);
            checkedCoupons.add(coupon);
        }
    }

    /**
     * uncheck coupon.
     *
     * @param coupon   若为null, 或此位置的卡券并非此卡券, 不做取消.
     */
    public void unCheckCoupon(Coupon coupon, int position) {
        if (coupon != null) {
            // Goes through getItem and null-checks the result before comparing coupon numbers.
            Coupon coupon1 = getItem(position);
            if (coupon1 != null && coupon1.getCouponNo().equals(coupon.getCouponNo())) {
                // delete removes the key, so checkedItems.get(position, false) afterwards returns
                // the false default.
                checkedItems.delete(position);
                // List.remove drops only the first element equal to the coupon.
                checkedCoupons.remove(coupon);
            }
        }
    }

    /**
     * @return All items's checked state.
     */
    public SparseBooleanArray getCheckedItems() {
        // Returns the live array, so a caller's changes affect what getView and onClick see.
        return checkedItems;
    }

    /**
     * @return All checked coupons.
     */
    public List<Coupon> getCheckedCoupons() {

        // The list is rebuilt from the position map, in position order. For example, with 3 items
        // and positions 0 and 2 checked, it becomes [item 0, item 2], and entries added by
        // checkCoupon for other positions are discarded.
        checkedCoupons.clear();

        int itemCount = getCount();

        for (int i = 0; i < itemCount; i++) {
            boolean checked = checkedItems.get(i, false);
            if (checked) {
                checkedCoupons.add(getItem(i));
            }
        }

        return checkedCoupons;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence is used flag, then expiry flag, then type. A coupon with flag "1" and
        // expireFlag "1" is typeUsed. One with neither flag and type "0" is typeCash. Any other
        // type, including null, gives typeExchange.
        String type = getItem(position).getType();
        String flag = getItem(position).getFlag();
        String expireFlag = getItem(position).getExpireFlag();
        if ("1".equals(flag)) {
            return typeUsed;
        } else if ("1".equals(expireFlag)) {
            return typeExpired;
        } else if ("0".equals(type)) {
            return typeCash;
        } else {
            return typeExchange;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        final Coupon item = getItem(position);

        // ListView only hands back a convertView of the same view type, so a fresh inflate is
        // needed only here, picking the layout for that type.
        if (convertView == null) {
            switch (type) {
                case typeUsed:
                    convertView = View.inflate(mContext, R.layout.adapter_coupon_used, null);
                    break;
                case typeExchange:
                    convertView = View.inflate(mContext, R.layout.adapter_coupon_exchange, null);
                    break;
                case typeCash:
                    convertView = View.inflate(mContext, R.layout.adapter_coupon_cash, null);
                    break;
                case typeExpired:
                    convertView = View.inflate(mContext, R.layout.adapter_coupon_expired, null);
                    break;
            }

            // The holder is cached in the view's tag so recycled rows skip the findViewById
            // lookups.
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindHolder(holder, item, position, type);

        if (checkedItems != null) {
            if (checkedItems.get(position, false)) {
                // Reconciles the two stores. A position marked true whose coupon is not in
                // checkedCoupons (compared with equals) is reset to false and drawn unchecked.
                if (checkedCoupons.contains(item)) {
                    setCheckVisibility(holder.checkButton, View.VISIBLE);
                } else {
                    checkedItems.put(position, false);
                    setCheckVisibility(holder.checkButton, View.INVISIBLE);
                }

            } else {
                setCheckVisibility(holder.checkButton, View.INVISIBLE);
            }
        }

        // A new listener is attached on every bind so it captures the coupon and position this row
        // shows now.
        convertView.setOnClickListener(new OnCouponClickListener(item, position, holder.checkButton));

        return convertView;
    }

    /**
     * notifyDataSetChanged rebinds visible rows, and getView then resets each row's check view
     * from checkedItems when the adapter is selectable.
     */
    public void addClickView(RelativeLayout view) {
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    public void removeClickView(RelativeLayout view) {
        if (null != view) {
            view.setVisibility(View.INVISIBLE);
            notifyDataSetChanged();
        }
    }

    private void setCheckVisibility(RelativeLayout view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Fills the type-specific name and limit first, then the validity line and type label common
     * to every layout.
     */
    private void bindHolder(ViewHolder holder, Coupon item, int position, int type) {
        Resources resources = mContext.getResources();

        if (typeCash == type) {
            // 现金券
            bindCashContent(holder, item, resources);
        } else if (typeExchange == type) {    //  兑换券
            bindExchangeContent(holder, item, resources);
        } else if (type == typeUsed) {
            // Used and expired coupons both pick their layout by getType.
            String couponType = item.getType();  //0:现金
            // A used coupon without a type clears name and limit but still gets validity and type
            // label below.
            if (TextUtil.isEmpty(couponType)) {
                // No type: name and limit are cleared, validity and type label are still bound.
                holder.couponName.setText("");
                holder.limitText.setText("");
            } else if ("0".equals(couponType)) {
                // 现金券
                bindCashContent(holder, item, resources);
            } else {
                bindExchangeContent(holder, item, resources);
            }
        } else if (typeExpired == type) {
            // Expired.
            String couponType = item.getType();
            // An expired coupon without a type returns early, so validity and type label are not
            // set, and a recycled row keeps its earlier text.
            if (TextUtil.isEmpty(couponType)) {
                return;
            }

            if ("0".equals(couponType)) {
                // 现金券
                bindCashContent(holder, item, resources);
            } else {
                bindExchangeContent(holder, item, resources);
            }
        }

        // 有效期
        String validityStartDate = item.getEffectiveStartDate();
        // Each date is cut to its first ten characters. Both must be non-null and at least ten
        // characters long, or substring throws.
        String validityEndDate = item.getEffectiveEndDate();
        holder.validity.setText(mContext.getResources().getString(R.string.coupon_end_date,
                validityStartDate.substring(0, 10), validityEndDate.substring(0, 10)));

        // 卡券类型标签
        holder.typeLabel.setText(mContext.getString(
                "0".equals(item.getType()) ? R.string.coupon_type_cash : R.string.coupon_type_exchange));
    }

    /**
     * Fills name and limit for exchange coupons from couponType, and for cinema coupons also from
     * movieType.
     */
    private void bindExchangeContent(ViewHolder holder, Coupon item, Resources resources) {
        // 限制
        String couponType = item.getCouponType(); //0:无  1:影院  2：产品
        // When couponType is unknown, nothing is set, so a recycled row keeps its earlier
        // name and limit text.
        if ("1".equals(couponType)) {
            // 影院
            holder.limitText.setText(resources.getString(R.string.coupon_limit,
                    resources.getString(R.string.select_seat)));
            // A movieType other than 0, 1 or 2 sets the limit but leaves couponName as it was.
            String movieType = item.getMovieType(); //影片类型   0：2D   1：3D  ，2:全部
            if ("0".equals(movieType)) {
                String ticket2D = resources.getString(R.string.coupon_ticket_2D);
                // With after null, buildSpannable uses the raw string (resource id -1) and
                // enlarges characters from index 2 to its end, so the string must be at least two
                // characters long.
                SpannableString subTitle = buildSpannable(resources, -1, ticket2D, null, 2, ticket2D.length());
                holder.couponName.setText(subTitle);
            } else if ("1".equals(movieType)) {
                String ticket3D = resources.getString(R.string.coupon_ticket_3D);
                SpannableString subTitle = buildSpannable(resources, -1, ticket3D, null, 2, ticket3D.length());
                holder.couponName.setText(subTitle);
            } else if ("2".equals(movieType)) {
                String ticketall = resources.getString(R.string.coupon_ticket_all);
                // Same as the 2D case, but the enlarged span starts at index 4.
                SpannableString subTitle = buildSpannable(resources, -1, ticketall, null, 4, ticketall.length());
                holder.couponName.setText(subTitle);
            }
        } else if ("2".equals(couponType)) {
            // This five-character string gets span 4 to 5, which enlarges only its final
            // character.
            String couponTypeJHQ = "卖品兑换券";
            SpannableString spannable = buildSpannable(resources, -1, couponTypeJHQ, null, 4, couponTypeJHQ.length());
            holder.couponName.setText(spannable);
            // 产品
            holder.limitText.setText(resources.getString(R.string.coupon_limit, resources.getString(R.string.product)));
        } else if ("0".equals(couponType)) {
            // 不限
            holder.couponName.setText("");
            // Formats the limit template with an empty argument.
            holder.limitText.setText(resources.getString(R.string.coupon_limit, ""));
        }
    }

    private void bindCashContent(ViewHolder holder, Coupon item, Resources resources) {
        String couponValue = item.getCouponValue(); //金额
        if (!TextUtils.isEmpty(couponValue)) {
            // The whole couponName for a cash coupon. With value "20" and minimum "100", the text
            // is coupon_least_consume formatted with "20" and "100". With minimum empty or not
            // above zero, it is coupon_common_cash formatted with "20". In both cases characters 0
            // to 1 get the subtitle size.
            CharSequence couponText = buildSpannable(resources, R.string.coupon_common_cash,
                    couponValue, item.getMinimum(), 0, 1);
            // buildSpannable never returns null; an empty result clears the name.
            holder.couponName.setText(TextUtil.isEmpty(couponText) ? "" : couponText);
        } else {
            holder.couponName.setText("");
        }

        // 限制
        String couponType = item.getCouponType(); //0:无  1:影院  2：产品
        if ("1".equals(couponType)) {
            // 影院
            holder.limitText.setText(resources.getString(R.string.coupon_limit,
                    resources.getString(R.string.select_seat)));
        } else if ("2".equals(couponType)) {
            // 产品
            holder.limitText.setText(resources.getString(R.string.coupon_limit, resources.getString(R.string.product)));
        } else if ("0".equals(couponType)) {
            holder.limitText.setText(resources.getString(R.string.coupon_limit, ""));
        } else {
            // Unlike bindExchangeContent, an unknown couponType clears the limit, so no stale text
            // survives recycling.
            holder.limitText.setText("");
        }
    }

    /**
     * Builds the sized title text. A positive after switches to the least-consume template, and
     * after must parse as a number whenever it is non-empty, or parseDouble throws. Otherwise a
     * non-empty before is shown alone or through resourceString. Otherwise the result is an empty
     * SpannableString, never null.
     */
    @NonNull
    private SpannableString buildSpannable(Resources resources, int resourceString, String before, String after,
                                           int start, int end) {
        SpannableString subTitle = new SpannableString("");
        if (!TextUtil.isEmpty(after) && Double.parseDouble(after) > 0) {
            String leastCost = resources.getString(R.string.coupon_least_consume, before, after);
            subTitle = new SpannableString(leastCost);
            // Characters from before.length()+1 to the end get the content size, and then start to
            // end get the subtitle size.
            subTitle.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.content)), before.length()
                    + 1, leastCost.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subTitle.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.subtitle)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtil.isEmpty(before)) {
            // Resource ids are positive, so callers pass -1 to use before as it stands.
            if (resourceString > 0) {
                subTitle = new SpannableString(resources.getString(resourceString, before));
            } else {
                subTitle = new SpannableString(before);
            }
            subTitle.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.subtitle)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subTitle;
    }

    /**
     * Any id missing from the inflated layout leaves that field null; setCheckVisibility tolerates
     * a null checkButton.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.layRoot = (RelativeLayout) convertView.findViewById(R.id.lay_root);
        holder.couponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
        holder.validity = (TextView) convertView.findViewById(R.id.tv_coupon_validity);
        holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_type);
        holder.limitText = (TextView) convertView.findViewById(R.id.tv_coupon_limit);
        holder.checkButton = (RelativeLayout) convertView.findViewById(R.id.rl_check_btn);
        holder.logo = (ImageView) convertView.findViewById(R.id.adapter_coupon_log);

        return holder;
    }

    public class ViewHolder {
        private RelativeLayout layRoot;
        private TextView couponName;
        private TextView validity;
        private TextView limitText;
        private TextView typeLabel;
        private RelativeLayout checkButton;
        private ImageView logo;
    }

    /**
     * Null by default; while unset, a click on a selectable row only triggers a rebind.
     */
    private OnCouponCheckedListener checkedListener;

    /**
     * 获取已经选择的卡券回调接口
     */
    public void setOnCouponCheckedListener(OnCouponCheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface OnCouponCheckedListener {
        /**
         * checkView is the row's check view, passed so the receiver can update it at once.
         */
        void onCouponChecked(Coupon coupon, int position, RelativeLayout checkView);

        void onCouponUnChecked(Coupon coupon, int position, RelativeLayout checkView);
    }

    private class OnCouponClickListener implements View.OnClickListener {
        private Coupon coupon;
        private int position;
        private RelativeLayout checkView;

        public OnCouponClickListener(Coupon coupon, int position, RelativeLayout checkView) {
            this.coupon = coupon;
            this.position = position;
            this.checkView = checkView;
        }

        @Override
        public void onClick(View v) {
            // The state is read at click time: an unchecked row reports onCouponChecked and a
            // checked one reports onCouponUnChecked, leaving the actual change to the listener.
            if (selectable) {
                boolean checked = checkedItems.get(position, false);

                if (checkedListener != null) {
                    if (!checked) {
                        checkedListener.onCouponChecked(coupon, position, checkView);
                    } else {
                        checkedListener.onCouponUnChecked(coupon, position, checkView);
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
