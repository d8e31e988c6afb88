/*
 * Binds a list of DaDiSellModel items to rows that show a product image, its texts, its prices and
 * a minus/plus quantity stepper. An integer type set by the owner picks the row layout, the row
 * cap, the click targets and which price fields show. Quantity clicks go through changeNum, which
 * writes the new count into the shared list, rebinds the rows and reports back through IClickSell.
 * The owner supplies totalNum, which changeNum reads to enforce the minimum and maximum. The left
 * edges of the minus and plus buttons are measured during layout and kept for animOpen and
 * animClose.
 */
package com.lorvalio.business.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.my.interfacemy.IClickSell;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.view.DinProTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LittleSellOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Held by reference, not copied, so the sell counts that changeNum writes into these models
     * are visible to whoever passed the list in.
     */
    private List<DaDiSellModel> list;

    /**
     * Only read here, in changeNum's limits; the adapter never updates it, so the owner must call
     * setTotalNum after each change for the limits to track the order.
     */
    private int totalNum;

    /**
     * Receives row clicks, quantity-change notices and the first-add animation request; it is
     * dereferenced without a null check, so it must be set before any row can be clicked.
     */
    private IClickSell callback;

    /**
     * 显示模式，决定布局、条目数量和点击行为
     */
    private int type;
    /**
     * Read only by getCount, where it caps type 1 and type 5 at two rows.
     */
    private boolean userControl;
    public LittleSellOrderAdapter(Context mContext, List<DaDiSellModel> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    public void setUserControl(boolean userControl) {
        this.userControl = userControl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setCallback(IClickSell callback) {
        this.callback = callback;
    }

    /**
     * Swaps in the new list reference and asks the view to rebind, so later getCount and getView
     * calls read the new data.
     */
    public void notifyRefresh(List<DaDiSellModel> products) {
        this.list = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Type 4 shows at most two rows. Type 5 caps at two only when userControl is set. Type 1
        // with userControl also caps at two, never more than the list holds. A null list gives
        // zero rows.
        if(type == 4) {
            return list != null ? list.size() > 2 ? 2 : list.size() : 0;
        }else if (type == 1) {
            return list != null ? (userControl && list.size() > 2 ? 2 : list.size()) : 0;
        } else if (type == 5) {
            return list != null ? (userControl && list.size() > 2 ? 2 : list.size()) : 0;
        } else {
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Indexes the list directly, so it expects a position below getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // All binding runs inside this try; on any exception the trace is printed and whatever
        // view exists at that point is returned as is.
        try {
            ViewHolder viewHolder;
            if (view == null) {
                // The layout is picked only when a new view is inflated; a reused view keeps the
                // layout it was created with.
                if(type == 5){
                    view = inflater.inflate(R.layout.item_little_sell_sellorder, null);
                }else{
                    view = inflater.inflate(R.layout.item_little_sell_order, null);
                }
                viewHolder = new ViewHolder();
                // The type 5 layout is not searched for these two containers, so they stay null
                // there; every later use of them is guarded by type != 5 or type == 2.
                if(type != 5){
                    viewHolder.rlSellContainer = view.findViewById(R.id.rlSellContainer);
                    viewHolder.rlHomeSellError = view.findViewById(R.id.rlHomeSellError);
                }
                viewHolder.llSellPriceShowNormal = view.findViewById(R.id.llSellPriceShowNormal);
                viewHolder.llSellPriceShowMember = view.findViewById(R.id.llSellPriceShowMember);
                viewHolder.tvMemberPriceShowMember = view.findViewById(R.id.tvMemberPriceShowMember);
                viewHolder.tvNormalPriceShowMember = view.findViewById(R.id.tvNormalPriceShowMember);

                viewHolder.view_line = view.findViewById(R.id.view_line);
                viewHolder.rlBottomSpan = view.findViewById(R.id.rlBottomSpan);
                viewHolder.rlSell = view.findViewById(R.id.rlSell);
                viewHolder.rlSellInfo = view.findViewById(R.id.rlSellInfo);
                viewHolder.rlSellPic = view.findViewById(R.id.rlSellPic);
                viewHolder.tvPresale = view.findViewById(R.id.tvPresale);
                viewHolder.ivRecommend = view.findViewById(R.id.ivRecommend);
                viewHolder.ivLittleSell = view.findViewById(R.id.ivLittleSell);
                viewHolder.tvSellName = view.findViewById(R.id.tvSellName);
                viewHolder.tvSellDetail = view.findViewById(R.id.tvSellDetail);
                viewHolder.tvPrice = view.findViewById(R.id.tvPrice);
                viewHolder.llCinemaPrice = view.findViewById(R.id.llCinemaPrice);
                viewHolder.tvCinemaPrice = view.findViewById(R.id.tvCinemaPrice);
                viewHolder.tvExpiredTime = view.findViewById(R.id.tvExpiredTime);
                viewHolder.ivMimius = view.findViewById(R.id.ivMimius);
                viewHolder.tvLittleSellNum = view.findViewById(R.id.tvLittleSellNum);
                viewHolder.ivPlus = view.findViewById(R.id.ivPlus);
                viewHolder.tvBuy = view.findViewById(R.id.tvBuy);
                viewHolder.llBtn = view.findViewById(R.id.llBtn);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The bound item is captured as final so the click listeners below act on this row's
            // model.
            final DaDiSellModel item = list.get(i);

            // Reset first so a reused row that showed the error block does not carry it over.
            if(type != 5){
                viewHolder.rlHomeSellError.setVisibility(View.GONE);
            }
            if (type == 2) {
                // A no-data item in type 2 shows only the error block and returns early, skipping
                // all the text, price and stepper binding below.
                if (item.isNodata()) {
                    viewHolder.rlHomeSellError.setVisibility(View.VISIBLE);
                    viewHolder.rlSellContainer.setVisibility(View.GONE);
                    return view;
                }else{
                    viewHolder.rlHomeSellError.setVisibility(View.GONE);
                    viewHolder.rlSellContainer.setVisibility(View.VISIBLE);
                }
            }

            // The recommend badge shows only in type 2; the presale label shows in every type when
            // getAdvanceSale() is 1.
            viewHolder.ivRecommend.setVisibility(item.isRecommend() && type == 2 ? View.VISIBLE : View.GONE);
            viewHolder.tvPresale.setVisibility(item.getAdvanceSale() == 1 ? View.VISIBLE : View.GONE);

            // Type 4 and the default case make the whole rlSell area clickable, while type 2
            // reacts only on the image, name and description; each handler hands the item to
            // clickSellItem and then reports the click to Sensors Data.
            if (type == 4) {
                viewHolder.rlSell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.clickSellItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (type == 2) {
                viewHolder.ivLittleSell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.clickSellItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.tvSellName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.clickSellItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.tvSellDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.clickSellItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else{
                viewHolder.rlSell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.clickSellItem(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // Uses list.size() rather than getCount(), so in type 2 the bottom spacer shows under
            // the last item of the full list.
            viewHolder.rlBottomSpan.setVisibility(type == 2 ? (i == (list.size() - 1) ? View.VISIBLE : View.GONE) : View.GONE);
            // Type 4 rows get the selector background and the buy label instead of the stepper;
            // every other type gets a white background and the stepper.
            if (type == 4) {
                viewHolder.rlSell.setBackground(mContext.getResources().getDrawable(R.drawable.selector_set_item));
                viewHolder.tvBuy.setVisibility(View.VISIBLE);
                viewHolder.llBtn.setVisibility(View.GONE);
            } else {
                viewHolder.rlSell.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tvBuy.setVisibility(View.GONE);
                viewHolder.llBtn.setVisibility(View.VISIBLE);
            }

            // Type 5 draws a divider under each row but the last shown one, using getCount() so a
            // two-row cap hides it on the second row.
            if (type == 5) {
                if(i == getCount() - 1){
                    viewHolder.view_line.setVisibility(View.GONE);
                }else{
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.view_line.setVisibility(View.GONE);
            }

            // An empty image url is passed as an empty string, never as null.
            GlideUtil.getInstance().loadSellImage(mContext, viewHolder.ivLittleSell, TextUtils.isEmpty(item.getImgurl()) ? "" : item.getImgurl());
            // Each text view is hidden when its value is empty and its text cleared, so reused
            // rows do not show stale text.
            viewHolder.tvSellName.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
            viewHolder.tvSellDetail.setVisibility(TextUtils.isEmpty(item.getDescribe()) ? View.GONE : View.VISIBLE);
            viewHolder.tvExpiredTime.setVisibility(TextUtils.isEmpty(item.getInstruction()) ? View.GONE : View.VISIBLE);
            viewHolder.tvSellName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            viewHolder.tvSellDetail.setText(TextUtils.isEmpty(item.getDescribe()) ? "" : item.getDescribe());
            viewHolder.tvExpiredTime.setText(TextUtils.isEmpty(item.getInstruction()) ? "" : item.getInstruction());


            // All four price views start hidden on every bind; the branches below turn on only
            // those that have a value.
            viewHolder.tvPrice.setVisibility(View.GONE);
            viewHolder.llCinemaPrice.setVisibility(View.GONE);
            viewHolder.tvNormalPriceShowMember.setVisibility(View.GONE);
            viewHolder.tvMemberPriceShowMember.setVisibility(View.GONE);

            if(type == 5){
                Logger.zg(item.getBalancePrice() + "---" + item.getOriginPrice());
                // Balance and origin prices are compared through their string forms, so two boxed
                // values holding the same number count as equal; when either is null neither
                // branch runs and both price containers keep the visibility the reused row had.
                if(item.getBalancePrice() != null && item.getOriginPrice() != null && TextUtils.equals("" + item.getBalancePrice(), "" + item.getOriginPrice())){
                    viewHolder.llSellPriceShowNormal.setVisibility(View.VISIBLE);
                    viewHolder.llSellPriceShowMember.setVisibility(View.GONE);

                    viewHolder.tvPrice.setVisibility(View.VISIBLE);
                    // The stored integer is divided by 100 as a float before
                    // StringUtils.saveTwonum formats it, so 1250 becomes 12.5f.
                    String msg = "¥" + StringUtils.saveTwonum((float)item.getBalancePrice()/100);
                    Spannable spannable = new SpannableString(msg);
                    // The span starts one past the ¥ sign and runs to the end, so the digits are
                    // drawn 1.666 times larger while the sign keeps the base size; for "¥12.50" it
                    // covers indexes 1 to 6.
                    spannable.setSpan(new RelativeSizeSpan(1.666f), msg.indexOf("¥") + 1, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvPrice.setText(spannable);

                    // On this equal-price path the member price, when present, is added as a
                    // separate label under the price.
                    if (item.getMemberPrice() != null) {
                        viewHolder.llCinemaPrice.setVisibility(View.VISIBLE);
                        viewHolder.tvCinemaPrice.setText("会员价" + StringUtils.saveTwonum((float)item.getMemberPrice()/100) + "元");
                    }
                }else if(item.getBalancePrice() != null && item.getOriginPrice() != null && !TextUtils.equals("" + item.getBalancePrice(), "" + item.getOriginPrice())){
                    // Different prices switch to the member layout: the origin price is shown
                    // struck through and the balance price is shown enlarged.
                    viewHolder.llSellPriceShowNormal.setVisibility(View.GONE);
                    viewHolder.llSellPriceShowMember.setVisibility(View.VISIBLE);

                    viewHolder.tvNormalPriceShowMember.setVisibility(View.VISIBLE);
                    String msg = "¥" + StringUtils.saveTwonum((float)item.getOriginPrice() / 100);
                    viewHolder.tvNormalPriceShowMember.setText(msg);
                    viewHolder.tvNormalPriceShowMember.setPaintFlags(viewHolder.tvNormalPriceShowMember.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    viewHolder.tvMemberPriceShowMember.setVisibility(View.VISIBLE);
                    String msgMember = "¥" + StringUtils.saveTwonum((float)item.getBalancePrice() / 100);
                    Spannable spannable = new SpannableString(msgMember);
                    spannable.setSpan(new RelativeSizeSpan(1.666f), msgMember.indexOf("¥") + 1, msgMember.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvMemberPriceShowMember.setText(spannable);
                }
            }else{
                // Outside type 5 the normal price fills both the plain price view and the member
                // layout's reference price.
                if (item.getNormalPrice() != null) {
                    viewHolder.tvPrice.setVisibility(View.VISIBLE);
                    String msg = "¥" + StringUtils.saveTwonum((float)item.getNormalPrice() / 100);
                    Spannable spannable = new SpannableString(msg);
                    spannable.setSpan(new RelativeSizeSpan(1.666f), msg.indexOf("¥") + 1, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvPrice.setText(spannable);

                    //不管是否登录都有这个值
                    viewHolder.tvNormalPriceShowMember.setVisibility(View.VISIBLE);
                    String msg2 = "¥" + StringUtils.saveTwonum((float)item.getNormalPrice() / 100);
                    // Clearing as well as setting the flag matters because reused rows may still
                    // carry the strike-through from an earlier item.
                    viewHolder.tvNormalPriceShowMember.setText(msg2);
                    // Only the strike-through flag changes: it is set when a card price exists
                    // and cleared otherwise.
                    viewHolder.tvNormalPriceShowMember.setPaintFlags(item.getCardPrice() == null ? viewHolder.tvNormalPriceShowMember.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG : viewHolder.tvNormalPriceShowMember.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // 有会员价就显示会员价，无会员价就不显示
                if (item.getCardPrice() != null) {
                    // A card price is written both into the member-price label and into the
                    // enlarged price of the member layout.
                    viewHolder.llCinemaPrice.setVisibility(View.VISIBLE);
                    viewHolder.tvCinemaPrice.setText("会员价" + StringUtils.saveTwonum((float)item.getCardPrice() / 100) + "元");

                    viewHolder.tvMemberPriceShowMember.setVisibility(View.VISIBLE);
                    String msgMember = "¥" + StringUtils.saveTwonum((float)item.getCardPrice() / 100);
                    Spannable spannable2 = new SpannableString(msgMember);
                    spannable2.setSpan(new RelativeSizeSpan(1.666f), msgMember.indexOf("¥") + 1, msgMember.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvMemberPriceShowMember.setText(spannable2);
                }

                //根据个人信息来展示价格
                boolean isMember = false;//会员和非会员
                // The member layout needs all three: a logged-in user, user type 1 and a non-null
                // card price; in every other case the normal layout shows.
                if (LoginManager.getInstance().isLogin() && LoginManager.getInstance().getUserEntity().getUserType() == 1 && item.getCardPrice() != null)
                    isMember = true;

                viewHolder.llSellPriceShowNormal.setVisibility(isMember ? View.GONE : View.VISIBLE);
                //显示会员价格
                viewHolder.llSellPriceShowMember.setVisibility(isMember ? View.VISIBLE : View.GONE);

            }

            // INVISIBLE rather than GONE keeps the minus button's space, so the stepper does not
            // shift when the count is zero; a zero count also shows blank text.
            viewHolder.ivMimius.setVisibility(item.getSellNum() == 0 ? View.INVISIBLE : View.VISIBLE);
            viewHolder.tvLittleSellNum.setText(item.getSellNum() > 0 ? item.getSellNum() + "" : "");

            final ViewHolder finalViewHolder2 = viewHolder;
            // These listeners record the left edges of the minus and plus buttons into
            // adapter-wide fields once layout has run, then remove themselves; each bind adds a
            // new pair, so the values come from whichever row was laid out last.
            viewHolder.ivMimius.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reduceLeft = finalViewHolder2.ivMimius.getLeft();
                    finalViewHolder2.ivMimius.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            final ViewHolder finalViewHolder1 = viewHolder;
            viewHolder.ivPlus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addLeft = finalViewHolder1.ivPlus.getLeft();
                    finalViewHolder1.ivPlus.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivMimius.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Operation 1 is decrease and 2 is increase; the row's own plus and minus
                    // views are passed so changeNum can animate or reveal them.
                    changeNum(1, item, i, finalViewHolder.ivPlus, finalViewHolder.ivMimius);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            viewHolder.ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    changeNum(2, item, i, finalViewHolder.ivPlus, finalViewHolder.ivMimius);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if(type != 5){
                // Outside type 5 the info block is placed right of the picture, and its position
                // is rebuilt on each bind from the text views' visibility set above.
                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rootParams.addRule(RelativeLayout.RIGHT_OF, R.id.rlSellPic);
                // When name, description and instruction all show, the block is top-aligned with
                // 12dp top, 15dp right and 10dp bottom margins; otherwise it is centered
                // vertically with only the 15dp right margin.
                if(View.GONE != viewHolder.tvSellName.getVisibility() && View.GONE != viewHolder.tvSellDetail.getVisibility() && View.GONE != viewHolder.tvExpiredTime.getVisibility()){
                    rootParams.setMargins(0, DensityUtil.dipToPx(mContext, 12), DensityUtil.dipToPx(mContext, 15), DensityUtil.dipToPx(mContext, 10));
                    rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }else{
                    rootParams.setMargins(0, 0, DensityUtil.dipToPx(mContext, 15), 0);
                    rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                viewHolder.rlSellInfo.setLayoutParams(rootParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 修改商品数量数量
     *
     * @param oprate   1 减少，2 增加
     * @param position 0开始
     */
    private void changeNum(int oprate, DaDiSellModel item, int position, ImageView ivPlus, ImageView ivMimius) {

        // A logged-out user gets a toast and the login screen, and no count changes.
        if(!LoginManager.getInstance().isLogin()){
            ToastUtil.show("尚未登录，请登录");
            IntentUtil.gotoLoginActivity(mContext,false);
            return;
        }

        // boChange marks a change worth reporting; it stays 0 only when a type 5 decrease is
        // refused.
        int boChange = 0;
        int num = item.getSellNum();
        if (oprate == 1) {
            // Type 5 refuses a decrease while totalNum is 1 or less; for example, with totalNum 1
            // the toast shows, num stays the same and notifyChange is not called.
            if (type == 5) {
                //最少1个
                if(totalNum <= 1){
                    ToastUtil.show("最少选购一件商品");
                }else{
                    if (num > 0) {
                        num--;
                    }
                    boChange = 1;
                }
            } else {
                // Other types floor the count at zero but still mark boChange, so a minus click at
                // zero still reports a change.
                if (num > 0) {

                    num--;
                }
                boChange = 1;
            }
        } else if (oprate == 2) {

            // The order-wide cap is checked against totalNum, not the item's count; with totalNum
            // 6 the plus click only shows the toast and returns.
            if(totalNum >= 6){
                ToastUtil.show("一个订单最多可购买6份卖品");
                return;
            }

            // In type 2 the callback's animation runs only on the first add of an item, judged by
            // the count before the increment.
            if (type == 2 && item.getSellNum() < 1) {
                callback.doAnimation(ivPlus);
            }

            num++;

            // The minus button is revealed right away on the first add, before the rebind below
            // redraws the row.
            if (num == 1) {
                ivMimius.setVisibility(View.VISIBLE);
            }
            boChange = 1;
        }
        // The new count is written through position into the current list and the whole adapter
        // rebinds, so every row refreshes its stepper.
        list.get(position).setSellNum(num);

        this.notifyDataSetChanged();

        // Types 1, 2 and 5 report through notifyChange only when boChange is set; type 3 always
        // reports through notifyChangeMoreSell; other types report nothing.
        if (type == 1 || type == 2 || type == 5) {
            if (boChange == 1) {
                callback.notifyChange();
            }
        } else if (type == 3) {
            callback.notifyChangeMoreSell();
        }

    }

    /**
     * Moves the image from the plus button's offset back to its own place over 300ms while turning
     * it 180 degrees; the distance is addLeft minus reduceLeft, so it relies on the layout
     * listeners having run first.
     */
    public void animOpen(final ImageView imageView) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator ranslationX = ObjectAnimator.ofFloat(imageView, "translationX", addLeft - reduceLeft, 0);//平移动画
        ObjectAnimator rotate = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f);//旋转动画

        animatorSet.play(ranslationX).with(rotate);//两个动画同时开始
        animatorSet.setDuration(300).start();
    }

    /**
     * Plays the reverse slide toward the plus position with the same 180 degree turn, then at the
     * end snaps the translation back to zero with a zero-length animation and hides the view.
     */
    public void animClose(final ImageView imageView) {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator ranslationX = ObjectAnimator.ofFloat(imageView, "translationX", 0, addLeft - reduceLeft);//平移动画
        ObjectAnimator rotate = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f);//旋转动画

        animatorSet.play(ranslationX).with(rotate);//两个动画同时开始
        animatorSet.setDuration(300).start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator move = ObjectAnimator.ofFloat(imageView, "translationX", addLeft - reduceLeft, 0);//平移动画

                move.setDuration(0).start();
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left edges in pixels recorded by the layout listeners in getView; they are shared by all
     * rows and start at 0, which gives no slide until measured.
     */
    int reduceLeft = 0;
    int addLeft = 0;

    /**
     * Caches each row's child views in the view's tag so a reused view skips the findViewById
     * lookups; in the type 5 layout rlSellContainer and rlHomeSellError stay null.
     */
    public static class ViewHolder {
        private ImageView ivPlus;
        private ImageView ivMimius;
        private DinProTextView tvLittleSellNum;
        private LinearLayout llBtn;
        private TextView tvBuy;
        private View view_line;
        private RelativeLayout rlBottomSpan;
        private RelativeLayout rlSell;
        private RelativeLayout rlSellInfo;
        private RelativeLayout rlSellPic;
        private RelativeLayout rlHomeSellError;
        private RelativeLayout rlSellContainer;
        private TextView tvPresale;
        private ImageView ivRecommend;
        private ImageView ivLittleSell;
        private TextView tvSellName;
        private TextView tvSellDetail;
        private DinProTextView tvPrice;
        private LinearLayout llCinemaPrice;
        private TextView tvCinemaPrice;
        private TextView tvExpiredTime;

        private LinearLayout llSellPriceShowNormal;
        private LinearLayout llSellPriceShowMember;
        private TextView tvNormalPriceShowMember;
        private DinProTextView tvMemberPriceShowMember;

    }
}
