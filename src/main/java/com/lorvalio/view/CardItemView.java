/*
 * Binds one of three card models to a membership-card layout that holds every section at once: a
 * card product on sale, a card tied to a card-bag item, or a card the user owns. Every constructor
 * runs init, which caches the child views and sizes the card to the screen width. Each setData
 * overload then shows only the sections its model uses and fills them, leaving any view it does
 * not touch as an earlier bind left it. Only the owned-card overload attaches tap handlers, for
 * recharge, renew, upgrade, QR code and instructions. Each handler skips its action on a fast
 * repeat tap and reports the click to the analytics tracker.
 */
package com.lorvalio.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.my.activity.MyCardActivity;
import com.lorvalio.business.my.activity.MyQrCardActivity;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.my.DaDiCardBagRenewRuleList;
import com.lorvalio.model.entity.my.DaDiCardHolderRelatedData;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiRenewRuleList;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 我的卡
 */
public class CardItemView extends LinearLayout {

    private RelativeLayout rlBecomeCard ;
    private LinearLayout llBtnContainer ;
    private TextView tvCardTypeTag ;
    private TextView tvTimeE ;
    private DinProTextView tvExpiredTime ;
    private LinearLayout llCardPrice ;
    private LinearLayout llRightTopContent ;
    private DinProTextView tvCardNo ;
    private TextView tvExpiredTimeTag ;
    private DinProTextView tvCardName ;
    private TextView tvEquityContent ;
    private DinProTextView tvPrice ;
    private DinProTextView tvCardMoney ;
    private LinearLayout llOpenPrice ;
    private TextView tvPriceType ;
    private LinearLayout llCardBtnAndYe ;
    private TextView tvTipsCard ;
    private ImageView ivUPlusReNew ;
    /** 二维码 */
    private ImageView ivQr ;
    private ImageView ivBand ;
    private ImageView ivUpgrade ;
    private LinearLayout llCardTimeAndStatus ;

    /**
     * This is the card container; init replaces its layout params so it keeps the ratio tied to
     * screen width.
     */
    private CardView cvCardItem ;
    private ImageView ivCardBg ;

    private Context mContext;
    private LayoutInflater inflater;
    private View rootView;


    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context) ;
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }

    public CardItemView(Context context) {
        super(context );
        init(context) ;
    }

    private void init(Context context) {
        mContext = context ;
        inflater = LayoutInflater.from(mContext) ;
        // Inflating with this view as root attaches view_item_card's children here and returns
        // this view, so the lookups below search those children.
        rootView = inflater.inflate(R.layout.view_item_card,this) ;

        cvCardItem = (CardView) rootView.findViewById(R.id.cvCardItem) ;
        ivCardBg = (ImageView) rootView.findViewById(R.id.ivCardBg) ;
        tvCardName = (DinProTextView) rootView.findViewById(R.id.tvCardName) ;
        tvCardNo = (DinProTextView) rootView.findViewById(R.id.tvCardNo) ;
        tvExpiredTimeTag = (TextView) rootView.findViewById(R.id.tvExpiredTimeTag) ;
        tvExpiredTime = (DinProTextView) rootView.findViewById(R.id.tvExpiredTime) ;
        tvTipsCard = (TextView) rootView.findViewById(R.id.tvTipsCard) ;
        tvEquityContent = (TextView) rootView.findViewById(R.id.tvEquityContent) ;
        tvTimeE = (TextView) rootView.findViewById(R.id.tvTimeE) ;
        llCardTimeAndStatus = (LinearLayout) rootView.findViewById(R.id.llCardTimeAndStatus) ;
        llRightTopContent = (LinearLayout) rootView.findViewById(R.id.llRightTopContent) ;
        rlBecomeCard = (RelativeLayout) rootView.findViewById(R.id.rlBecomeCard) ;
        ivQr = (ImageView) rootView.findViewById(R.id.ivQr) ;
        tvCardTypeTag = (TextView) rootView.findViewById(R.id.tvCardTypeTag) ;
        llCardBtnAndYe = (LinearLayout) rootView.findViewById(R.id.llCardBtnAndYe) ;
        llCardPrice = (LinearLayout) rootView.findViewById(R.id.llCardPrice) ;
        tvCardMoney = (DinProTextView) rootView.findViewById(R.id.tvCardMoney) ;
        llBtnContainer = (LinearLayout) rootView.findViewById(R.id.llBtnContainer) ;
        ivUPlusReNew = (ImageView) rootView.findViewById(R.id.ivUPlusReNew) ;
        ivBand = (ImageView) rootView.findViewById(R.id.ivBand) ;
        ivUpgrade = (ImageView) rootView.findViewById(R.id.ivUpgrade) ;
        llOpenPrice = (LinearLayout) rootView.findViewById(R.id.llOpenPrice) ;
        tvPriceType = (TextView) rootView.findViewById(R.id.tvPriceType) ;
        tvPrice = (DinProTextView) rootView.findViewById(R.id.tvPrice) ;

        // The card width is the screen width less 30dp, which equals the 15dp left and right
        // margins set below, so the card spans the screen between them.
        int width = DensityUtil.getScreenWidthPixels(mContext) - DensityUtil.dipToPx(mContext,30) ;
        //卡片宽高比 343:160
        int height = width * 160/343 ;
        // Multiplying before dividing keeps precision in integer math, because 160/343 alone is 0.
        // For example, if 30dp is 90px on a 1080px screen, the width is 990 and the height is
        // 158400/343, which is 461.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height) ;
        params.setMargins(DensityUtil.dipToPx(mContext,15),0,DensityUtil.dipToPx(mContext,15),DensityUtil.dipToPx(mContext,20)) ;
        cvCardItem.setLayoutParams(params);

    }

    /**
     * Product overload: it hides the time and status row, balance and buttons, number, QR, tips
     * and the become-card block, then shows the name, type tag and background. It leaves the
     * visibility of llOpenPrice and llRightTopContent unchanged.
     */
    public void setData(DaDiCardListProDuctModel item) {
        llCardTimeAndStatus.setVisibility(GONE);
        llCardBtnAndYe.setVisibility(GONE);
        tvCardNo.setVisibility(GONE);
        ivQr.setVisibility(GONE);
        tvTipsCard.setVisibility(GONE);
        rlBecomeCard.setVisibility(GONE);

        tvCardName.setText( TextUtils.isEmpty(item.getShowName()) ? "" : item.getShowName() ) ;
        tvCardName.setVisibility(VISIBLE);
        tvCardTypeTag.setText(TextUtils.isEmpty(item.getCardType()) ? "" : item.getCardType());
        tvCardTypeTag.setVisibility(VISIBLE);
        GlideUtil.getInstance().loadCardBgImage(mContext,ivCardBg, item.getPicPath());
        // Stored-value cards show the member-benefits text and a "minimum first top-up" label,
        // with getFirstChargeMin divided by 100; for example, 5000 passes 50.0 to saveTwonum. Type
        // codes other than the two handled here change none of the price or benefit views.
        if (TextUtils.equals("stored_card",item.getCardTypeCode())){//储值
            tvTimeE.setVisibility(GONE);
            tvEquityContent.setText("可享受购票会员价等权益");
            tvEquityContent.setVisibility(VISIBLE);
            tvPriceType.setText("首充最低");
            tvPriceType.setVisibility(VISIBLE);
            tvPriceType.setVisibility(VISIBLE);
            tvPrice.setText(StringUtils.saveTwonum(item.getFirstChargeMin()/100F));
        }else if (TextUtils.equals("equity_card",item.getCardTypeCode())){//权益卡
            tvEquityContent.setText("可享受购票会员价等权益");
            tvPriceType.setText("限时价");
            tvTimeE.setVisibility(GONE);
            tvPrice.setText("");
            tvEquityContent.setVisibility(VISIBLE);
            tvPriceType.setVisibility(VISIBLE);
            if ( item.getRenewRuleList() != null && item.getRenewRuleList().size() > 0){
                // Only the first rule with type 1 is used: its price divided by 100 and its
                // validity period fill the card, and the break ends the search.
                for (DaDiRenewRuleList mBean : item.getRenewRuleList()){
                    if (mBean.getRuleType() == 1 ){
                        tvTimeE.setVisibility(VISIBLE);
                        tvPrice.setText( StringUtils.saveTwonum(mBean.getRenewPrice()/100f));

                        String unit = "" ;
                        // Year and month map to their Chinese unit words, and any other value,
                        // including null, maps to days. For example, an amount of 3 with unit
                        // month gives "有效期：3个月".
                        if (TextUtils.equals(mBean.getRenewUnit(),"year")){
                            unit = "年" ;
                        }else if (TextUtils.equals(mBean.getRenewUnit(),"month")){
                            unit = "个月" ;
                        }else{
                            unit = "天" ;
                        }
                        tvTimeE.setText("有效期："+mBean.getRenewAmount()+unit);
                        break;
                    }
                }
            }
        }

    }


    /**
     * Card-bag overload: it hides the number, open price, tips, right-top block, time and status
     * row, buttons and validity line, leaving only the card face. The name falls back to
     * getCardName when the show name is empty.
     */
    public void setData(DaDiCardHolderRelatedData item) {
        llCardBtnAndYe.setVisibility(GONE);
        llRightTopContent.setVisibility(GONE);
        llCardTimeAndStatus.setVisibility(GONE);

        tvCardNo.setVisibility(GONE);
        llOpenPrice.setVisibility(GONE);
        tvTipsCard.setVisibility(GONE);
        tvTimeE.setVisibility(GONE);

        tvCardName.setText( TextUtils.isEmpty(item.getShowName()) ? item.getCardName() : item.getShowName() ) ;
        tvCardTypeTag.setText(TextUtils.isEmpty(item.getCardType()) ? "" : item.getCardType());
        GlideUtil.getInstance().loadCardBgImage(mContext,ivCardBg, item.getPicPath());

        if (TextUtils.equals("stored_card",item.getCardTypeCode())){//储值
            tvEquityContent.setText("可享受购票会员价等权益");
        }else if (TextUtils.equals(item.getCardTypeCode(),"equity_card")){//权益卡
            tvEquityContent.setText("可享受购票会员价等权益");
            if ( item.getRenewRuleList() != null && item.getRenewRuleList().size() > 0){
                for (DaDiCardBagRenewRuleList mBean : item.getRenewRuleList()){
                    if (mBean.getRuleType() == 1 ){
                        String unit = "" ;
                        if (TextUtils.equals(mBean.getRenewUnit(),"year")){
                            unit = "年" ;
                        }else if (TextUtils.equals(mBean.getRenewUnit(),"month")){
                            unit = "个月" ;
                        }else{
                            unit = "天" ;
                        }
                        tvTimeE.setText("有效期："+mBean.getRenewAmount()+unit);
                        break;
                    }
                }
            }
        }else{
            // Any other type code clears the benefits text, whereas the product overload leaves it
            // untouched.
            tvEquityContent.setText("");
        }

    }


    /**
     * Owned-card overload: needBackClass goes to the pay page for recharge and renew and may be
     * null, in which case MyCardActivity is used. Unlike the other overloads, it shows the number,
     * expiry, status, balance and button sections.
     */
    public void setData(DaDiCardModel item,Class needBackClass ){
        tvEquityContent.setVisibility(GONE);
        tvTimeE.setVisibility(GONE);
        rlBecomeCard.setVisibility(GONE);
        llOpenPrice.setVisibility(GONE) ;
        llRightTopContent.setVisibility(VISIBLE);
        llCardTimeAndStatus.setVisibility(VISIBLE);
        llCardBtnAndYe.setVisibility(VISIBLE);
        tvTipsCard.setVisibility(VISIBLE);

        // An empty card number shows as empty text; any other number is passed through
        // StringUtils.translationWithCardFormat first.
        tvCardNo.setText( TextUtils.isEmpty(item.getCardNo()) ? "" : StringUtils.translationWithCardFormat(item.getCardNo()) ) ;
        tvCardNo.setVisibility(VISIBLE);
        // The size follows the formatted length: 19 characters or more get 16dp, and 18 or fewer
        // get 20dp.
        int textSize = tvCardNo.getText().length() > 18 ? 16 : 20 ;
        tvCardNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        tvCardName.setText( TextUtils.isEmpty(item.getCardNameWithKa()) ? "" : item.getCardNameWithKa() ) ;
        tvCardName.setVisibility(VISIBLE);
        // The expiry text is the date from DateTools.parserTimeLongToYmdByDevideLine with "到期"
        // (expires) appended.
        String validTime =  DateTools.parserTimeLongToYmdByDevideLine(item.getExpiredTime())+"到期";
        tvExpiredTime.setText(validTime);
        tvExpiredTime.setVisibility(VISIBLE);
        tvCardMoney.setText("￥"+ item.getAmount());
        tvCardMoney.setVisibility(VISIBLE);
        // Both branches set the text colours and the QR icon, so rebinding a view from an expired
        // card to a normal one, or back, gives the right look. An expired card uses a fixed local
        // background instead of the loaded picture.
        if (!item.isNormal()){
            ivCardBg.setImageResource(R.mipmap.vip_bg_expired);
            tvCardName.setTextColor(mContext.getResources().getColor(R.color.color_c2));
            tvCardNo.setTextColor(mContext.getResources().getColor(R.color.color_c2));
            ivQr.setImageResource(R.mipmap.vip_erweima_expried);
            ivCardBg.setVisibility(VISIBLE);
            tvCardName.setVisibility(VISIBLE);
            ivQr.setVisibility(VISIBLE);

        }else{
            GlideUtil.getInstance().loadCardBgImage(mContext,ivCardBg,item.getPicPath());
            tvCardName.setTextColor(mContext.getResources().getColor(R.color.white));
            tvCardNo.setTextColor(mContext.getResources().getColor(R.color.white));
            ivQr.setImageResource(R.mipmap.vip_erweima);
            tvCardName.setVisibility(VISIBLE);
            tvCardNo.setVisibility(VISIBLE);
            ivQr.setVisibility(VISIBLE);
        }
        tvCardTypeTag.setText(TextUtils.isEmpty(item.getCardType()) ? "" : item.getCardType());
        tvExpiredTimeTag.setText(item.getCardStatus());
        tvCardTypeTag.setVisibility(VISIBLE);
        tvExpiredTimeTag.setVisibility(VISIBLE);

        // The button row appears when at least one of balance, expiry date or renew is enabled.
        // The recharge and upgrade flags alone do not show it.
        llBtnContainer.setVisibility((item.isShowBalance() || item.isShowExpiredDate() || item.isCouldRenew() ) ?  VISIBLE : GONE ) ;
        llCardPrice.setVisibility(item.isShowBalance() ? VISIBLE : GONE);//余额
        tvExpiredTime.setVisibility(item.isShowExpiredDate() ? VISIBLE : GONE);//有效期
        ivUPlusReNew.setVisibility(item.isCouldRenew() ? VISIBLE : GONE);//续费
        ivBand.setVisibility(item.isRecharge() ?  VISIBLE : GONE );//充值
        ivUpgrade.setVisibility(item.getIfUpgrade() ? VISIBLE : GONE);//是否可升级

        // Recharge opens the pay page with 3 only when getCrossStoreRecharge is empty. A non-empty
        // value is shown as a toast instead of navigating.
        ivBand.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()){
                    if (TextUtils.isEmpty(item.getCrossStoreRecharge())) {
                        Class myNeedBackClass = null ;
                        if (null == needBackClass ){
                            myNeedBackClass = MyCardActivity.class ;
                        }else{
                            myNeedBackClass = needBackClass ;
                        }
                        IntentUtil.gotoCardPay(mContext, myNeedBackClass, 3,null,item);
                    } else {
                        ToastUtil.show(item.getCrossStoreRecharge());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Upgrade passes the whole card model to the upgrade page.
        ivUpgrade.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()){
                    IntentUtil.gotoCardUpgrade(mContext,item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // This handler rechecks isCouldRenew and, when it is false, toasts that the card cannot be
        // renewed. It reports the click before returning early, so each tap is still tracked once.
        // Otherwise it opens the pay page with 4.
        ivUPlusReNew.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()){
                    if (!item.isCouldRenew()){
                        ToastUtil.show("此卡不可续期");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Class myNeedBackClass = null ;
                    if (null == needBackClass ){
                        myNeedBackClass = MyCardActivity.class ;
                    }else{
                        myNeedBackClass = needBackClass ;
                    }
                    IntentUtil.gotoCardPay(mContext,myNeedBackClass,4,null,item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //二维码
        ivQr.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no card number, the tap toasts that the number is not yet available. An
                // expired card does nothing. Otherwise MyQrCardActivity opens with the number
                // under "cardNum".
                if (!ClickUtil.isFastClick()){
                    if (TextUtils.isEmpty(item.getCardNo())){
                        ToastUtil.show("暂未获取到卡号");
                    }else{
                        if (!item.isNormal()){//如果失效，不让点
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // toActivity is reached by casting mContext to BaseActivity, so this view
                        // must be created from a BaseActivity context or the tap throws
                        // ClassCastException.
                        Bundle bundle = new Bundle() ;
                        bundle.putString("cardNum", item.getCardNo()) ;
                        ((BaseActivity)mContext).toActivity(MyQrCardActivity.class, bundle);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //卡说明
        tvTipsCard.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens a rich-text page titled "member card instructions" that shows the card's
                // remark.
                if (!ClickUtil.isFastClick()){
                    IntentUtil.gotoRichPage(mContext,"会员卡使用说明",item.getRemark());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
