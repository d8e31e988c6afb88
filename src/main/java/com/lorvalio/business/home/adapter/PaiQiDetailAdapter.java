/*
 * Binds a list of cinema session models to ListView rows, and each row switches between a
 * placeholder panel and a normal session panel. getView first picks the case: no sessions today,
 * with a button that reports the model's own position to the IClickNoPaiQi callback; sessions
 * already finished; or a bookable session. For a bookable session it reads up to two scene price
 * entries and picks a normal price and a member price. It then shows either one price on the
 * right, or a member price above a normal price below, all formatted by the same span rule, and a
 * tap on the session panel hands the model to the callback.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.business.home.interfc.IClickNoPaiQi;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * @description: 排期adapter
 */
public class PaiQiDetailAdapter extends BaseAdapter {
    /**
     * Used only to reach resources and assets and to build the inflater.
     */
    private Context mContext;
    private List<DaDiSessionFilmListModel> list;
    private LayoutInflater inflater;
    /**
     * Both row clicks call this without a null check, so setCallback has to run before the user
     * can tap a row.
     */
    private IClickNoPaiQi callback;
    private String normalPrice;  //正常价格
    private String memberPrice;  //会员价格

    public void setCallback(IClickNoPaiQi callback) {
        this.callback = callback;
    }

    /**
     * Keeps the list reference it is given, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public PaiQiDetailAdapter(Context context, List<DaDiSessionFilmListModel> list1) {
        mContext = context;
        list = list1;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据
     */
    public void notifyRefresh(List<DaDiSessionFilmListModel> list1) {
        // Replaces the list reference and redraws; a null list gives zero rows through getCount.
        list = list1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag, so every state set below has to be set again on each bind.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_paiqi_list, null);
            holder = new ViewHolder();
            holder.rl_no_paiqi = (RelativeLayout) convertView.findViewById(R.id.rl_no_paiqi);
            holder.rl_normal = (RelativeLayout) convertView.findViewById(R.id.rl_normal);
            holder.btn_pre = (TextView) convertView.findViewById(R.id.btn_pre);
            holder.ctvTomorrowTag = (TextView) convertView.findViewById(R.id.ctvTomorrowTag);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tv_start_time = (DinProTextView) convertView.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (DinProTextView) convertView.findViewById(R.id.tv_end_time);
            holder.tv_film_type = (TextView) convertView.findViewById(R.id.tv_film_type);
            holder.tv_film_room = (DinProTextView) convertView.findViewById(R.id.tv_film_room);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
            holder.llPriceUp = (LinearLayout) convertView.findViewById(R.id.llPriceUp);
            holder.llPriceDown = (LinearLayout) convertView.findViewById(R.id.llPriceDown);

            holder.tvTagUp = (TextView) convertView.findViewById(R.id.tvTagUp);
            holder.tvPriceUp = (DinProTextView) convertView.findViewById(R.id.tvPriceUp);
            holder.tvTagDown = (TextView) convertView.findViewById(R.id.tvTagDown);
            holder.tvPriceDown = (DinProTextView) convertView.findViewById(R.id.tvPriceDown);
            holder.tvTagRight = (TextView) convertView.findViewById(R.id.tvTagRight);
            holder.tvPriceRight = (DinProTextView) convertView.findViewById(R.id.tvPriceRight);
            holder.iv_no = (ImageView) convertView.findViewById(R.id.iv_no);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DaDiSessionFilmListModel item = list.get(position);
        // The divider is hidden only under the last row; both states are set because the row may
        // be recycled from another position.
        if (position == list.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // Placeholder for a day with no sessions; the button text embeds getNextDate() so the user
        // can jump to that day.
        if (item.isNodate()) {
            holder.rl_no_paiqi.setVisibility(View.VISIBLE);
            holder.rl_normal.setVisibility(View.GONE);
            holder.tv_no.setText("今天无排期");

            holder.btn_pre.setText("点击查看" + item.getNextDate() + "场次");
            holder.btn_pre.setVisibility(View.VISIBLE);
            holder.btn_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Passes the model's own position field, not the adapter row index, to the
                    // callback.
                    callback.clickNoPQ(item.getPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (item.isHasdone()) {
            // Sessions already over use the same placeholder panel, but the jump button is hidden.
            holder.rl_no_paiqi.setVisibility(View.VISIBLE);
            holder.rl_normal.setVisibility(View.GONE);
            holder.tv_no.setText("今日排期已结束");
            holder.btn_pre.setVisibility(View.GONE);
        } else {
            holder.rl_no_paiqi.setVisibility(View.GONE);
            holder.rl_normal.setVisibility(View.VISIBLE);
            // Start and end times go through DateTools.toDate and are formatted as hour and
            // minute; the end time gets the 散场 suffix.
            holder.tv_start_time.setText(DateTools.parserTimeLongToHM(DateTools.toDate(item.getStartTime())));
            holder.tv_end_time.setText(DateTools.parserTimeLongToHM(DateTools.toDate(item.getEndTime())) + "散场");
            holder.tv_film_type.setText(item.getLanguage() + item.getDimensional());
            holder.tv_film_room.setText(item.getHallName());

            // All three price containers start hidden because a recycled row may still show the
            // previous session's layout; only the cases below make one visible.
            holder.llPriceUp.setVisibility(View.GONE);
            holder.llPriceDown.setVisibility(View.GONE);
            holder.llRight.setVisibility(View.GONE);
            // Every bookable session is reset to not member-only, and this writes into the model
            // itself.
            item.setMemberOnlyBuy(false);  //该场次可售普通价
            List<DaDiSessionFilmListModel.SceneTypePriceVo> sceneTypePriceVOList = item.getSceneTypePriceVOList();
            DaDiSessionFilmListModel.SceneTypePriceVo vipVo = null; //会员价
            DaDiSessionFilmListModel.SceneTypePriceVo normalVo = null; //普通价
            // A null list, an empty list or one with more than two entries leaves both picks null,
            // so no price container is shown.
            if (sceneTypePriceVOList != null && sceneTypePriceVOList.size() > 0) {
                // A single entry goes to the right slot whatever its scene type; a scene type 3
                // entry then gets the member tags further down.
                if (sceneTypePriceVOList.size() == 1) {//只有一种价格
                    holder.llRight.setVisibility(View.VISIBLE);
                    normalVo = sceneTypePriceVOList.get(0);
                } else if (sceneTypePriceVOList.size() == 2) {  //普通价与会员价
                    DaDiSessionFilmListModel.SceneTypePriceVo memberVo = null;
                    if (sceneTypePriceVOList.get(0).getSceneType() == 1) {
                        normalVo = sceneTypePriceVOList.get(0);
                    } else if (sceneTypePriceVOList.get(0).getSceneType() == 3) {
                        memberVo = sceneTypePriceVOList.get(0);
                    }
                    if (sceneTypePriceVOList.get(1).getSceneType() == 1) {
                        normalVo = sceneTypePriceVOList.get(1);
                    } else if (sceneTypePriceVOList.get(1).getSceneType() == 3) {
                        memberVo = sceneTypePriceVOList.get(1);
                    }
                    //普通价低于会员价时只展示普通价
                    if (normalVo == null || memberVo == null) {
                        // Not one normal and one member entry, so no price is shown.
                        normalVo = null;
                    } else if (normalVo.getSceneType() == 1 && normalVo.getPriceType() == 1 && normalVo.getScenePrice() < memberVo.getScenePrice()) {
                        holder.llRight.setVisibility(View.VISIBLE);
                        normalVo.setLowIssuePrice(true);
                    } else {
                        //设置会员价，正常价格
                        holder.llPriceUp.setVisibility(View.VISIBLE);
                        holder.llPriceDown.setVisibility(View.VISIBLE);
                        normalVo.setLowIssuePrice(false);
                        vipVo = memberVo;
                    }
                }
            }
            // With no member price, only the right slot is filled, and only when a normal price
            // was picked.
            if (vipVo == null) { //只展示右侧单一价格
                if (normalVo != null) {
                    // Shown again here because the plain normal case below hides it, and the view
                    // may be recycled.
                    holder.tvTagRight.setVisibility(View.VISIBLE);
                    // The tag text and colors depend on scene type (3 for member) and price type
                    // (2 for a promotion); a plain normal price gets no tag and a color chosen by
                    // the low-price flag.
                    if (normalVo.getSceneType() == 3) { //会员场次
                        if (normalVo.getPriceType() == 2) {
                            holder.tvTagRight.setText("会员特惠");
                            holder.tvTagRight.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                            holder.tvTagRight.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                            holder.tvPriceRight.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                        } else {
                            holder.tvTagRight.setText("会员专享");
                            holder.tvTagRight.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_price_tag));
                            holder.tvTagRight.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                            holder.tvPriceRight.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                        }
                    } else {
                        if (normalVo.getPriceType() == 2) {
                            holder.tvTagRight.setText("限时特惠");
                            holder.tvTagRight.setBackground(mContext.getResources().getDrawable(R.drawable.bg_activity_price_tag));
                            holder.tvTagRight.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                            holder.tvPriceRight.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                        } else {
                            //根据是否低价设置价格颜色
                            if (normalVo.isLowIssuePrice()) {
                                holder.tvPriceRight.setTextColor(mContext.getResources().getColor(R.color.color_50a5ff));
                            } else {
                                holder.tvPriceRight.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                            }
                            holder.tvTagRight.setVisibility(View.GONE);  //不显示价格标签
                        }
                    }
                    //保留两位小数
                    String price = StringUtils.saveTwonum(normalVo.getScenePrice());
                    // Example: if saveTwonum returns 35.90, priceStr is ￥35.90  起 with length 9;
                    // the span runs from index 1 to 9 minus 3, so only 35.90 is drawn at twice the
                    // size and the currency sign and 起 keep the normal size.
                    String priceStr = "￥" + price + "  起";
                    SpannableString spannableString = new SpannableString(priceStr);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                    spannableString.setSpan(sizeSpan, priceStr.indexOf("￥") + 1, priceStr.length() - "  起".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvPriceRight.setText(spannableString);
                }
            } else {
                //显示会员价格
                if (vipVo != null) {
                    // Member slot styling follows the right slot's member case: price type 2 shows
                    // 会员特惠, any other type 会员专享.
                    if (vipVo.getPriceType() == 2) {
                        holder.tvTagUp.setText("会员特惠");
                        holder.tvTagUp.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_activity_price_tag));
                        holder.tvTagUp.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                        holder.tvPriceUp.setTextColor(mContext.getResources().getColor(R.color.color_card_price));
                    } else {
                        holder.tvTagUp.setText("会员专享");
                        holder.tvTagUp.setBackground(mContext.getResources().getDrawable(R.drawable.bg_card_price_tag));
                        holder.tvTagUp.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                        holder.tvPriceUp.setTextColor(mContext.getResources().getColor(R.color.color_card_activity_price));
                    }
                    //保留两位小数
                    String price = StringUtils.saveTwonum(vipVo.getScenePrice());
                    // Same span rule as the right slot: only the number between the currency sign
                    // and the trailing 起 is doubled in size.
                    String priceStr = "￥" + price + "  起";
                    SpannableString spannableString = new SpannableString(priceStr);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                    spannableString.setSpan(sizeSpan, priceStr.indexOf("￥") + 1, priceStr.length() - "  起".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvPriceUp.setText(spannableString);
                }
                //显示普通价格
                if (normalVo != null) {
                    // The tag stays visible only for a promotional normal price (price type 2); it
                    // is shown first because an earlier bind may have hidden it.
                    holder.tvTagDown.setVisibility(View.VISIBLE);
                    if (normalVo.getPriceType() == 2) {
                        holder.tvTagDown.setText("限时特惠");
                        holder.tvTagDown.setBackground(mContext.getResources().getDrawable(R.drawable.bg_activity_price_tag));
                        holder.tvTagDown.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                        holder.tvPriceDown.setTextColor(mContext.getResources().getColor(R.color.color_activity_price));
                        //活动字体样式：
                        holder.tvPriceDown.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DINPro-Bold.ttf"));
                    } else {
                        holder.tvTagDown.setVisibility(View.GONE);
                        holder.tvPriceDown.setTextColor(mContext.getResources().getColor(R.color.color_4a));
                        //普通字体样式：
                        holder.tvPriceDown.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DINPro-Bold.ttf"));
                    }

                    //保留两位小数
                    String price = StringUtils.saveTwonum(normalVo.getScenePrice());
                    String priceStr = "￥" + price + "  起";
                    SpannableString spannableString = new SpannableString(priceStr);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                    spannableString.setSpan(sizeSpan, priceStr.indexOf("￥") + 1, priceStr.length() - "  起".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvPriceDown.setText(spannableString);
                }
            }
            // The tomorrow tag shows only when getIsNextDay is exactly Y; TextUtils.equals treats
            // a null value as not equal.
            holder.ctvTomorrowTag.setVisibility(TextUtils.equals(item.getIsNextDay(),"Y")?View.VISIBLE:View.GONE);
            // Set on every bind so that the listener captures this row's model rather than one
            // from an earlier bind.
            holder.rl_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.clickBuyTicket(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the child views looked up for one row; it is stored as the row's tag so the lookups
     * run once per inflated view.
     */
    public static class ViewHolder {
        private RelativeLayout rl_no_paiqi, rl_normal;
        private LinearLayout llRight, llPriceDown, llPriceUp;
        private TextView tv_no;
        private TextView btn_pre, ctvTomorrowTag;
        private TextView tv_film_type, tvTagUp, tvTagDown, tvTagRight;
        private DinProTextView tv_start_time, tv_end_time, tv_film_room, tvPriceUp, tvPriceDown, tvPriceRight;
        private ImageView iv_no;
        private View view;
    }
}
