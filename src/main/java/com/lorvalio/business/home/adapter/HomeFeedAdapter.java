/*
 * Binds a list of Feed items into a RecyclerView and always adds one footer row after them. Each
 * feed row uses a single holder that contains every section. On each bind, all sections are hidden
 * first, then the one chosen by the nodata flag or by feed type id 1 to 4 is filled. The footer
 * holder is kept in a public field so callers can switch its loading, end or error state through
 * FooterHolder.setData. Click and long-click callbacks are attached while a row is bound, so they
 * should be registered before rows are bound.
 */
package com.lorvalio.business.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.home.feed.Feed;
import com.lorvalio.model.entity.home.order.DaDiLittleSellPriceModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.view.CornersLinearLayout;
import com.lorvalio.view.DinProTextView;
import com.jet.flowtaglayout.FlowTagLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Adapter positions 0 to list.size()-1 are feed rows, and position list.size() is the footer, so
 * the item count is always the feed count plus one.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, convert dp to pixels, read colors and drawables, and start the order
     * or login screens.
     */
    private Context mContext;
    /**
     * Held by reference and replaced only through notifyDataChange, so changes made by the caller
     * to the same list show up on the next bind.
     */
    private List<Feed> list;
    /**
     * View type returned for every position that holds a feed.
     */
    private final int NORMALLAYOUT = 0;
    /**
     * View type returned only for the position just past the last feed.
     */
    private final int FOOTERLAYOUT = 1;
    /**
     * Points at the most recently created footer holder and stays null until the footer row is
     * first created. It is reassigned if the RecyclerView inflates another footer.
     */
    public FooterHolder mFooterHolder;
    /**
     * Read when a row is bound, not when it is clicked, so rows bound before the setter was called
     * have no click listener.
     */
    private OnitemClick onitemClick;
    /**
     * A new LayoutParams object is created on every type-2 bind, so rows never share one instance
     * even though this field is overwritten.
     */
    private LinearLayout.LayoutParams paramsPic;
    /**
     * Like onitemClick, this is only attached to rows bound after it is set.
     */
    private OnLongClick onLongClick;//长按点击


    /**
     * Stores the list and context without notifying the RecyclerView; the first layout pass reads
     * them.
     */
    public HomeFeedAdapter(List<Feed> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * A position of -1 rebinds every row. Any other position rebinds only that row even though the
     * whole list was swapped, so other rows keep their old content until they are rebound.
     */
    public void notifyDataChange(List<Feed> list, int position) {
        this.list = list;
        if (position != -1) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Replacing the listener does not affect rows already on screen until they are rebound.
     */
    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    public void setOnLongClickListener(OnLongClick onLongClick) {
        this.onLongClick = onLongClick;
    }

    /**
     * Any view type other than NORMALLAYOUT produces the footer holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMALLAYOUT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_feed, parent, false);
            return new NormalHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sample_common_list_footer, parent, false);
            // Kept so callers can change the footer state outside of binding.
            mFooterHolder = new FooterHolder(view);
            return mFooterHolder;
        }
    }

    /**
     * Only feed rows are filled here. The footer's content is driven entirely by
     * mFooterHolder.setData.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            final NormalHolder mHolder = (NormalHolder) holder;
            final Feed item = list.get(position);

            // Holders are recycled between feed types, so every section is reset first. Without
            // this, a holder last used for a type-3 card would still show the card section under a
            // type-1 item.
            mHolder.rlHrozontal.setVisibility(View.GONE);
            mHolder.llVertical.setVisibility(View.GONE);
            mHolder.rlHrozontalCardBag.setVisibility(View.GONE);
            mHolder.rlFeedErrorContent.setVisibility(View.GONE);
            mHolder.llTag.setVisibility(View.GONE);
            mHolder.flowTagLayout.setVisibility(View.GONE);
            mHolder.llPrice.setVisibility(View.GONE);


            mHolder.tvPriceCardBag.setVisibility(View.GONE);
            mHolder.tvfeedMemberPrice.setVisibility(View.GONE);
            // Clears the buy button left over from an earlier type-3 bind, so a recycled holder
            // cannot open the previous item's order.
            mHolder.tvBuyCardBag.setOnClickListener(null);
            mHolder.tvBuyCardBag.setClickable(false);
            // The nodata flag wins over feedTypeId. Such a row shows only the error image and
            // message.
            if (item.getNodata()) {
                mHolder.rlFeedErrorContent.setVisibility(View.VISIBLE);
                mHolder.ivFeedErrorPic.setImageResource(item.getResource());
                mHolder.tvFeedErrorMsg.setText(item.getMsg());
            } else if (item.getFeedTypeId() == 1) {
                mHolder.rlHrozontal.setVisibility(View.VISIBLE);

                //图片位置左or右 (R:右  L:左)
                if (TextUtils.equals(item.getPicPosition(), "R")) {
                    // The picture is 115dp square, centred vertically and pinned right with a 15dp
                    // right margin. The text block fills the space to the left of cllH, with a
                    // 15dp left margin and a 12dp gap next to the picture.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtil.dipToPx(mContext, 115), DensityUtil.dipToPx(mContext, 115));
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, DensityUtil.dipToPx(mContext, 15), 0);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(mContext, 115));
                    params1.addRule(RelativeLayout.LEFT_OF, R.id.cllH);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params1.setMargins(DensityUtil.dipToPx(mContext, 15),
                            0, DensityUtil.dipToPx(mContext, 12), 0);

                    mHolder.cllH.setLayoutParams(params);
                    mHolder.rlHrozontalContent.setLayoutParams(params1);
                } else { //左
                    // This mirrors the right-hand case: the picture gets a 15dp left margin and
                    // the text block sits right of cllH, with a 12dp gap and a 15dp right margin.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtil.dipToPx(mContext, 115), DensityUtil.dipToPx(mContext, 115));
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.setMargins(DensityUtil.dipToPx(mContext, 15),
                            0, 0, 0);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(mContext, 115));
                    params1.addRule(RelativeLayout.RIGHT_OF, R.id.cllH);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params1.setMargins(DensityUtil.dipToPx(mContext, 12),
                            0, DensityUtil.dipToPx(mContext, 15), 0);

                    mHolder.cllH.setLayoutParams(params);
                    mHolder.rlHrozontalContent.setLayoutParams(params1);
                }

                //标签
                mHolder.flowTagLayout.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().loadHomeFeedHImage(mContext, mHolder.ivHorizontal, !TextUtils.isEmpty(item.getFeedPictureOssUrl()) ? item.getFeedPictureOssUrl() : "");
                mHolder.tvNameH.setText(!TextUtils.isEmpty(item.getFeedTitle()) ? item.getFeedTitle() : "");
                // The read count text is always set, but the next lines hide it when the count is
                // zero. The source line is hidden when empty.
                mHolder.tvPeopleNumH.setText(item.getReadNum() + "人阅读");
                mHolder.tvEditorH.setText(!TextUtils.isEmpty(item.getFeedFirstSource()) ? item.getFeedFirstSource() : "");
                mHolder.tvPeopleNumH.setVisibility(item.getReadNum() == 0 ? View.GONE : View.VISIBLE);
                mHolder.tvEditorH.setVisibility(TextUtils.isEmpty(item.getFeedFirstSource()) ? View.GONE : View.VISIBLE);
                //水平布局TAG处理
                TextPaint text = new TextPaint();
                float traceWidth = 0.0F;
                // The room for tags is the screen width minus 157dp, which is the 115dp picture
                // plus the 15dp, 12dp and 15dp margins around the two blocks.
                int width = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 157);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DensityUtil.dipToPx(mContext, 4);
                layoutParams.gravity = Gravity.CENTER;
                // Clears the tag views and flow tags left by the previous item bound to this
                // recycled holder.
                mHolder.llTag.removeAllViews();
                mHolder.flowTagLayout.addTags(new ArrayList<>());
                String[] label = null;
                // The free-text label takes precedence. The coded feedLabels are only read when
                // label is empty, so the two sources are never combined.
                if (!TextUtils.isEmpty(item.getLabel())) {
                    String[] customLabel;
                    // String.split drops trailing empty pieces, so "a,b," yields two tags. A value
                    // without a comma becomes a single tag.
                    if (item.getLabel().contains(",")) {
                        customLabel = item.getLabel().split(",");
                    } else {
                        customLabel = new String[]{item.getLabel()};
                    }
                    mHolder.flowTagLayout.addTags(Arrays.asList(customLabel));
                    for (String elelment : customLabel) {
                        // Greedy fit: each tag costs its measured width plus 6dp, and a tag that
                        // would reach the limit is skipped while later, shorter tags may still
                        // fit. With a 600px limit, 18px padding and tags of 300, 350 and 100px,
                        // the totals are 318, then 686 (skipped), then 436 (kept).
                        if (text.measureText(elelment) + DensityUtil.dipToPx(mContext, 6) + traceWidth < width) {//未超宽度则排版，超出宽度的丢掉
                            traceWidth += text.measureText(elelment) + DensityUtil.dipToPx(mContext, 6);
                            TextView textView = new TextView(mContext);
                            textView.setText(elelment);
                            textView.setLayoutParams(layoutParams);
                            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_homefeed_tag));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            textView.setPadding(DensityUtil.dipToPx(mContext, 6), 0, DensityUtil.dipToPx(mContext, 6), DensityUtil.dipToPx(mContext, 1));
                            mHolder.llTag.addView(textView);
                        }
                    }
                } else if (!TextUtils.isEmpty(item.getFeedLabels())) {
                    if (item.getFeedLabels().contains(",")) {
                        label = item.getFeedLabels().split(",");
                    } else {
                        label = new String[]{item.getFeedLabels()};
                    }
                }

                // label is only non-null when the feedLabels branch ran, so traceWidth is still
                // zero here.
                if (label != null) {
                    List<String> gradientList = new ArrayList<>();
                    for (String elelment : label) {
                        // Codes 1 to 4 map to fixed display names, and any other code is dropped.
                        // An empty result still resets the flow tags.
                        if (TextUtils.equals("1", elelment)) {
                            gradientList.add("热点");
                        } else if (TextUtils.equals("2", elelment)) {
                            gradientList.add("精选");
                        } else if (TextUtils.equals("3", elelment)) {
                            gradientList.add("新片推荐");
                        } else if (TextUtils.equals("4", elelment)) {
                            gradientList.add("限时特惠");
                        }
                    }
                    mHolder.flowTagLayout.addTags(gradientList);
                    for (String element : gradientList) {
                        // This is the same greedy width check as for free-text labels, but applied
                        // to the translated names.
                        if (text.measureText(element) + DensityUtil.dipToPx(mContext, 6) + traceWidth < width) {//未超宽度则排版，超出宽度的丢掉
                            traceWidth += text.measureText(element) + DensityUtil.dipToPx(mContext, 6);
                            TextView textView = new TextView(mContext);
                            textView.setText(element);
                            textView.setLayoutParams(layoutParams);
                            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff5066));
                            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_homefeed_tag));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            textView.setPadding(DensityUtil.dipToPx(mContext, 6), 0, DensityUtil.dipToPx(mContext, 6), DensityUtil.dipToPx(mContext, 1));
                            mHolder.llTag.addView(textView);
                        }
                    }
                }

            } else if (item.getFeedTypeId() == 2) {
                mHolder.llVertical.setVisibility(View.VISIBLE);
                //处理长宽比
                int ratioWidth = Integer.parseInt(item.getFeedPicSize().split("x")[0]);
                int ratioHeight = Integer.parseInt(item.getFeedPicSize().split("x")[1]);
                int width = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext, 30);//屏幕宽度-左右margin 30
                int height;//根据比例计算得图片高度
                // Integer math: on a 1080px screen at density 3, the width is 1080-90=990, and
                // "750x400" gives 400*990/750=528px.
                height = ratioHeight * width / ratioWidth;
                // Replaces the container's params with the computed size and a 16dp top margin and
                // 15dp side margins.
                paramsPic = new LinearLayout.LayoutParams(width, height);//图片容器参数
                paramsPic.topMargin = DensityUtil.dipToPx(mContext, 16);
                paramsPic.leftMargin = DensityUtil.dipToPx(mContext, 15);
                paramsPic.rightMargin = DensityUtil.dipToPx(mContext, 15);
                mHolder.rlPicContainer.setLayoutParams(paramsPic); //动态改变图片容器参数

                // The expired overlay is always hidden for this type.
                mHolder.rlExpired.setVisibility(View.GONE);
                GlideUtil.getInstance().loadFeedADImage(mContext, mHolder.ivVertical, TextUtils.isEmpty(item.getFeedPictureOssUrl()) ? "" : item.getFeedPictureOssUrl());
                mHolder.tvNameV.setText(!TextUtils.isEmpty(item.getFeedTitle()) ? item.getFeedTitle() : "");
                mHolder.tvPeopleNumV.setText(item.getReadNum() + "人参与");
                mHolder.tvEditorV.setText(!TextUtils.isEmpty(item.getFeedFirstSource()) ? item.getFeedFirstSource() : "");
                mHolder.tvPeopleNumV.setVisibility(item.getReadNum() == 0 ? View.GONE : View.VISIBLE);
                mHolder.tvEditorV.setVisibility(TextUtils.isEmpty(item.getFeedFirstSource()) ? View.GONE : View.VISIBLE);
                // 有效期desc = 有效期
                String endEffectiveDate = "";
                if (TextUtils.isEmpty(item.getValidDateDesc())) {
                    if (!TextUtils.isEmpty(item.getValidDateStart()) && !TextUtils.isEmpty(item.getValidDateEnd())) {
                        Date startDate = DateTools.toDate(item.getValidDateStart());
                        Date endDate = DateTools.toDate(item.getValidDateEnd());
                        endEffectiveDate = "有效期：" + DateTools.parserTimeLongToYmdByDevideLine(startDate.getTime()) + "-"
                                + DateTools.parserTimeLongToYmdByDevideLine(endDate.getTime());
                    }
                } else {
                    endEffectiveDate = item.getValidDateDesc();
                }
                mHolder.tvUsedTime.setText(endEffectiveDate);
                mHolder.tvUsedTime.setVisibility(TextUtils.isEmpty(endEffectiveDate) ? View.GONE : View.VISIBLE);
            } else if (item.getFeedTypeId() == 3) {
                mHolder.tvExpiredTime.setVisibility(View.GONE);
                mHolder.tvPriceCardBag.setVisibility(View.VISIBLE);
                mHolder.rlHrozontalCardBag.setVisibility(View.VISIBLE);

                GlideUtil.getInstance().loadHomeFeedHImage(mContext, mHolder.ivCardBag,
                        !TextUtils.isEmpty(item.getFeedPictureOssUrl()) ? item.getFeedPictureOssUrl() : "");
                mHolder.tvNameCardBag.setText(TextUtils.isEmpty(item.getFeedTitle()) ? "" : item.getFeedTitle());
                mHolder.tvCardBagDesc.setText(TextUtils.isEmpty(item.getFeedDesc()) ? "" : item.getFeedDesc());
                // The ¥ sign sits at index 0, so the span covers everything after it. The amount
                // is drawn 1.333 times larger while the sign keeps the base size.
                String priceCardBag = "¥" + item.getFeedPriceDesc();
                Spannable spanTextCardBag = new SpannableString(priceCardBag);
                spanTextCardBag.setSpan(new RelativeSizeSpan(1.333f), priceCardBag.indexOf("¥") + 1, priceCardBag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.tvPriceCardBag.setText(spanTextCardBag);
                // Login state is checked when the button is clicked. A logged-in user opens the
                // order for relatedCode, and anyone else is sent to the login screen. The click is
                // reported to analytics in both cases.
                mHolder.tvBuyCardBag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (LoginManager.getInstance().isLogin()) {
                            IntentUtil.gotocardholdOrder(mContext, item.getRelatedCode());
                        } else {
                            IntentUtil.gotoLoginActivity(mContext, true);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (item.getFeedTypeId() == 4) { //大地小券
                // Type 4 reuses the card layout but takes its name, description, instructions and
                // prices from relatedData. Content is only filled when relatedData is non-null.
                mHolder.rlHrozontalCardBag.setVisibility(View.VISIBLE);
                DaDiSellModel daDiSellModel = item.getRelatedData();
                if (daDiSellModel != null) {
                    // Writes the feed's picture URL into the related model, replacing whatever
                    // imgurl it held, and then loads from that model.
                    daDiSellModel.setImgurl(item.getFeedPictureOssUrl());
                    GlideUtil.getInstance().loadHomeFeedHImage(mContext, mHolder.ivCardBag,
                            !TextUtils.isEmpty(daDiSellModel.getImgurl()) ? daDiSellModel.getImgurl() : "");
                    mHolder.tvNameCardBag.setText(TextUtils.isEmpty(daDiSellModel.getName()) ? "" : daDiSellModel.getName());
                    String describe = TextUtils.isEmpty(daDiSellModel.getDescribe()) ? "" : daDiSellModel.getDescribe();
                    mHolder.tvCardBagDesc.setText(describe);
                    //处理使用说明
                    mHolder.tvExpiredTime.setText(TextUtils.isEmpty(daDiSellModel.getInstruction()) ? "" : daDiSellModel.getInstruction());
                    // The instruction line reuses tvExpiredTime and is hidden when empty.
                    mHolder.tvExpiredTime.setVisibility(TextUtils.isEmpty(daDiSellModel.getInstruction()) ? View.GONE : View.VISIBLE);
                    //处理价格
                    if (daDiSellModel.getPrice() != null && daDiSellModel.getPrice().size() > 0) {
                        for (DaDiLittleSellPriceModel priceModelTemp : daDiSellModel.getPrice()) {
                            if (priceModelTemp.getPriceType() == 1) {
                                daDiSellModel.setCardPrice(priceModelTemp.getBalancePrice());//1:会员价
                                daDiSellModel.setPriceName(priceModelTemp.getPriceName());
                                daDiSellModel.setRuleGroupId(priceModelTemp.getRuleGroupId());
                            } else if (priceModelTemp.getPriceType() == 2) {
                                daDiSellModel.setNormalPrice(priceModelTemp.getBalancePrice());//2：非会员价
                            }
                        }
                    }

                    // 设置非会员价格
                    if (daDiSellModel.getNormalPrice() != null) {
                        mHolder.tvPriceCardBag.setVisibility(View.VISIBLE);
                        // Amounts are in cents and divided by 100f, so 1990 becomes 19.9 before
                        // StringUtils.saveTwonum formats it.
                        String priceCardBag = "¥" + StringUtils.saveTwonum((daDiSellModel.getNormalPrice().longValue() / 100f));
                        Spannable spanTextCardBag = new SpannableString(priceCardBag);
                        // This uses the same span as type 3, but enlarges the amount 1.555 times.
                        spanTextCardBag.setSpan(new RelativeSizeSpan(1.555f), priceCardBag.indexOf("¥") + 1, priceCardBag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mHolder.tvPriceCardBag.setText(spanTextCardBag);
                    }

                    // 设置会员价格
                    if (daDiSellModel.getCardPrice() != null) {
                        // The member price is shown as its own line with a prefix and a 元 suffix.
                        // It is only made visible when a type-1 price was found.
                        mHolder.tvfeedMemberPrice.setVisibility(View.VISIBLE);
                        mHolder.tvfeedMemberPrice.setText("会员价" + StringUtils.saveTwonum((daDiSellModel.getCardPrice().longValue() / 100f)) + "元");
                    }
                }
            }

            // The last feed row has no divider because the footer follows it directly.
            mHolder.viewDivide.setVisibility(position != list.size() - 1 ? View.VISIBLE : View.GONE);

            if (onitemClick != null) {
                // The listener captures the Feed from this bind, so it always reports the item the
                // row currently shows.
                mHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onitemClick.onItemClick(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if (onLongClick != null) {
                mHolder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position is read at click time through getAdapterPosition, so it
                        // reflects inserts or removals made since binding. It can be
                        // RecyclerView.NO_POSITION during a pending layout. Returning true
                        // consumes the press, so the normal click does not also fire.
                        onLongClick.onLongClick(mHolder.getAdapterPosition());
                        return true;
                    }
                });
            }
        }
    }


    /**
     * A null or empty list still counts one row, the footer.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (list != null && list.size() != 0) {//有数据
            size = list.size();
        }
        size++;//增加底部加载更多
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index list.size(), one past the last feed.
        if (position == list.size()) {//底部加载更多
            return FOOTERLAYOUT;
        } else {
            return NORMALLAYOUT;
        }
    }

    /**
     * One holder serves every feed type and the error state, which is why binding must toggle each
     * section's visibility.
     */
    class NormalHolder extends RecyclerView.ViewHolder {//普通item
        LinearLayout llContainer;
        View viewDivide;
        RelativeLayout rlHrozontal;
        CornersLinearLayout cllH;
        RelativeLayout rlHrozontalContent;
        ImageView ivHorizontal;
        TextView tvNameH;
        LinearLayout llTag;
        FlowTagLayout flowTagLayout;
        LinearLayout llPrice;
        DinProTextView tvMemberPrice;
        DinProTextView tvNormalPrice;
        TextView tvPeopleNumH;
        TextView tvEditorH;
        LinearLayout llVertical;
        RelativeLayout rlPicContainer;
        ImageView ivVertical;
        RelativeLayout rlExpired;
        TextView tvNameV;
        TextView tvUsedTime;
        TextView tvPeopleNumV;
        TextView tvEditorV;
        RelativeLayout rlHrozontalCardBag;
        ImageView ivCardBag;
        TextView tvNameCardBag;
        TextView tvCardBagDesc;
        TextView tvExpiredTime;
        DinProTextView tvPriceCardBag;
        TextView tvfeedMemberPrice;
        TextView tvBuyCardBag;
        RelativeLayout rlFeedErrorContent;
        ImageView ivFeedErrorPic;
        TextView tvFeedErrorMsg;

        /**
         * Looks up every child view once, so binding does no searches.
         */
        public NormalHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            viewDivide = itemView.findViewById(R.id.viewDivide);
            rlHrozontal = itemView.findViewById(R.id.rlHrozontal);
            cllH = itemView.findViewById(R.id.cllH);
            rlHrozontalContent = itemView.findViewById(R.id.rlHrozontalContent);
            ivHorizontal = itemView.findViewById(R.id.ivHorizontal);
            tvNameH = itemView.findViewById(R.id.tvNameH);
            llTag = itemView.findViewById(R.id.llTag);
            flowTagLayout = itemView.findViewById(R.id.flowTagLayout);
            llPrice = itemView.findViewById(R.id.llPrice);
            tvMemberPrice = itemView.findViewById(R.id.tvMemberPrice);
            tvNormalPrice = itemView.findViewById(R.id.tvNormalPrice);
            tvPeopleNumH = itemView.findViewById(R.id.tvPeopleNumH);
            tvEditorH = itemView.findViewById(R.id.tvEditorH);
            llVertical = itemView.findViewById(R.id.llVertical);
            rlPicContainer = itemView.findViewById(R.id.rlPicContainer);
            ivVertical = itemView.findViewById(R.id.ivVertical);
            rlExpired = itemView.findViewById(R.id.rlExpired);
            tvNameV = itemView.findViewById(R.id.tvNameV);
            tvUsedTime = itemView.findViewById(R.id.tvUsedTime);
            tvPeopleNumV = itemView.findViewById(R.id.tvPeopleNumV);
            tvEditorV = itemView.findViewById(R.id.tvEditorV);
            rlHrozontalCardBag = itemView.findViewById(R.id.rlHrozontalCardBag);
            ivCardBag = itemView.findViewById(R.id.ivCardBag);
            tvNameCardBag = itemView.findViewById(R.id.tvNameCardBag);
            tvCardBagDesc = itemView.findViewById(R.id.tvCardBagDesc);
            tvExpiredTime = itemView.findViewById(R.id.tvExpiredTime);
            tvPriceCardBag = itemView.findViewById(R.id.tvPriceCardBag);
            tvfeedMemberPrice = itemView.findViewById(R.id.tvfeedMemberPrice);
            tvBuyCardBag = itemView.findViewById(R.id.tvBuyCardBag);
            rlFeedErrorContent = itemView.findViewById(R.id.rlFeedErrorContent);
            ivFeedErrorPic = itemView.findViewById(R.id.ivFeedErrorPic);
            tvFeedErrorMsg = itemView.findViewById(R.id.tvFeedErrorMsg);
        }
    }

    /**
     * The three children are shown one at a time to give the footer its state.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {//底部的item
        View mLoadingViewstubstub;
        View mEndViewstub;
        View mNetworkErrorViewstub;

        public FooterHolder(View containerView) {
            super(containerView);
            mLoadingViewstubstub = containerView.findViewById(R.id.loading_viewstub);
            mEndViewstub = containerView.findViewById(R.id.end_viewstub);
            mNetworkErrorViewstub = containerView.findViewById(R.id.network_error_viewstub);
        }

        /**
         * Each known status first hides all three views and then shows at most one. "Normal" shows
         * none, and an unrecognised string leaves the current state unchanged.
         */
        public void setData(String status) {
            switch (status) {
                case "Normal":
                    setAllGone();
                    break;
                case "Loading":
                    setAllGone();
                    mLoadingViewstubstub.setVisibility(View.VISIBLE);
                    break;
                case "TheEnd":
                    setAllGone();
                    mEndViewstub.setVisibility(View.VISIBLE);
                    break;
                case "NetWorkError":
                    setAllGone();
                    mNetworkErrorViewstub.setVisibility(View.VISIBLE);
                    break;
            }

        }

        /**
         * Each view is checked for null, so a footer layout that lacks one of these ids is still
         * handled.
         */
        void setAllGone() {
            if (mLoadingViewstubstub != null) {
                mLoadingViewstubstub.setVisibility(View.GONE);
            }
            if (mEndViewstub != null) {
                mEndViewstub.setVisibility(View.GONE);
            }
            if (mNetworkErrorViewstub != null) {
                mNetworkErrorViewstub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the Feed that was bound to the clicked row.
     */
    public interface OnitemClick {
        void onItemClick(Feed item);
    }

    /**
     * Receives the row's adapter position at the moment of the long press.
     */
    public interface OnLongClick {
        void onLongClick(int position);
    }
}
