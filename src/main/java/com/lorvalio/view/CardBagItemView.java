/*
 * Binds one card-bag product model to a row inflated from view_item_cardbag. The row shows an
 * image, a name, a description, a yen price with enlarged digits, and an enabled or expired look.
 * Every constructor runs init, which caches the child views, so setData always finds them filled.
 * setData then copies the model into those views. The one-argument setData also wires a tap on the
 * row to the item's detail page and a tap on the buy button to the order page; the buy tap only
 * navigates while the item is enabled.
 */
package com.lorvalio.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

public class CardBagItemView extends LinearLayout {

    private Context mContext;
    private LayoutInflater inflater;
    private View rootView;

    private RelativeLayout rlCardBagContainer;
    private ImageView ivCardBag;
    private TextView tvCardBagName ;
    private TextView tvCardBagDetail ;
    private DinProTextView tvPrice ;
    private RelativeLayout rlExpired ;
    private TextView tvBuy ;

    /**
     * Holds the model from the latest setData call. The click handlers read the captured item
     * parameter, not this field.
     */
    private DaDiCardHolderModel mData ;

    public CardBagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context) ;
    }

    public CardBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }

    public CardBagItemView(Context context) {
        super(context);
        init(context) ;
    }

    /**
     * Inflating with this view as root attaches the layout's children to this LinearLayout and
     * returns this view, so rootView.findViewById searches the new children. Each id must exist in
     * view_item_cardbag, or its field is null.
     */
    private void init(Context context) {
        mContext = context ;
        inflater = LayoutInflater.from(mContext) ;
        rootView = inflater.inflate(R.layout.view_item_cardbag,this) ;
        rlCardBagContainer = (RelativeLayout) rootView.findViewById(R.id.rlCardBagContainer) ;
        ivCardBag = (ImageView) rootView.findViewById(R.id.ivCardBag) ;
        tvCardBagName = (TextView) rootView.findViewById(R.id.tvCardBagName) ;
        tvCardBagDetail = (TextView) rootView.findViewById(R.id.tvCardBagDetail) ;
        tvPrice = (DinProTextView) rootView.findViewById(R.id.tvPrice) ;
        rlExpired = (RelativeLayout) rootView.findViewById(R.id.rlExpired) ;
        tvBuy = (TextView) rootView.findViewById(R.id.tvBuy) ;

    }


    /**
     * Each text falls back to an empty string when the model value is empty, so a missing name or
     * description clears whatever an earlier call showed.
     */
    public void setData(final DaDiCardHolderModel item){
        mData = item ;
        GlideUtil.getInstance().loadCardBagImage(mContext,ivCardBag, TextUtils.isEmpty(mData.getImgUrl()) ? "" :mData.getImgUrl()) ;
        tvCardBagName.setText( TextUtils.isEmpty(mData.getName()) ? "" : mData.getName() ) ;
        String strStues = (TextUtils.isEmpty(mData.getDescribe())?"" : mData.getDescribe()) ;
        tvCardBagDetail.setText(strStues  ) ;
        // Multiplying by 100, cutting to a long and dividing by 100f truncates the price to two
        // decimals before formatting. For example, 12.345 becomes 1234.5, then 1234, then 12.34f.
        String strPrice = "¥"+StringUtils.saveTwonum(mData.getPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        Spannable spPrice = new SpannableString(strPrice);
        // The yen sign is the prefix at index 0, so the span starts at 1. Only the digits are
        // drawn 1.555 times larger, and the sign keeps the base size.
        spPrice.setSpan(new RelativeSizeSpan(1.555f),strPrice.indexOf("¥")+1,strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spPrice) ;

        // A non-zero enable flag hides the expired overlay and uses the active buy background.
        // Zero shows the overlay and uses the inactive background.
        if (item.getEnable() != 0 ){
            rlExpired.setVisibility(GONE);
            tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold));
        }else{
            tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold_nol));
            rlExpired.setVisibility(VISIBLE);
        }
        // The row opens the detail page for the item's code whether or not the item is enabled,
        // then reports the click to the analytics tracker.
        rlCardBagContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                IntentUtil.gotoCardHoldDetail(mContext,item.getCode());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The buy tap navigates only for enabled items, but the click is reported to the analytics
        // tracker in both cases.
        tvBuy.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (item.getEnable() != 0 ){
                    IntentUtil.gotocardholdOrder(mContext,item.getCode());

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
    /**
     * Fills the same views in the same way as the one-argument overload but sets no click
     * listeners, so listeners from an earlier setData on this view stay attached. Enabled and
     * expired styling follows the same non-zero rule.
     */
    public void setData(DaDiCardHolderModel item,DadiCinemaModel mCinemaBean){
        mData = item ;
        GlideUtil.getInstance().loadCardBagImage(mContext,ivCardBag, TextUtils.isEmpty(mData.getImgUrl()) ? "" :mData.getImgUrl()) ;
        tvCardBagName.setText( TextUtils.isEmpty(mData.getName()) ? "" : mData.getName() ) ;
        String strStues = (TextUtils.isEmpty(mData.getDescribe())?"" : mData.getDescribe()) ;
        tvCardBagDetail.setText(strStues  ) ;
        String strPrice = "¥"+StringUtils.saveTwonum(mData.getPrice().multiply(new BigDecimal(100)).longValue() / 100f);
        Spannable spPrice = new SpannableString(strPrice);
        spPrice.setSpan(new RelativeSizeSpan(1.555f),strPrice.indexOf("¥")+1,strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spPrice) ;

        if (item.getEnable() != 0 ){
            rlExpired.setVisibility(GONE);
            tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold));
        }else{
            tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_buy_cardhold_nol));
            rlExpired.setVisibility(VISIBLE);
        }

    }
}
