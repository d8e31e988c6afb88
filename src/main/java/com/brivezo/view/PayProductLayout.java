/*
 * A row view for one product in a payment list. The constructor inflates item_pay_product into
 * this layout and looks up its child views. It then fills them from the given
 * OrderGoodsListEntity: picture link, name, count, detail text and two prices. Nothing rebinds
 * afterwards, so each instance keeps showing the order it was built with.
 */
package com.brivezo.view;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.data.ProductOrder;
import com.beldaza.movie.R;

/**
 * Item view of a product to pay for.
 *
 */
public class PayProductLayout extends RelativeLayout {

    public PayProductLayout(Context context, ProductOrder.OrderGoodsListEntity order) {
        super(context);
        this.context = context;
        this.order = order;
        initViews();
        bindData();
    }

    /**
     * Must run after initViews, because it writes into the views that initViews looks up.
     */
    private void bindData(){
        productImage.setImageURI(Uri.parse(order.goodsPictureLink));
        nameView.setText(order.goodName);
        countView.setText(getResources().getString(R.string.pay_product_amount, order.goodsCountList));
        detailView.setText(order.goodsDetailNameList);

        String pricesStr;
        // The VIP price is set first, styled grey and struck through across its whole formatted
        // string.
        pricesStr = getResources().getString(R.string.money_s, order.vipPriceList);
        SpannableString vipPrice = new SpannableString(pricesStr);
        vipPrice.setSpan(new TextAppearanceSpan(context, R.style.GrayLightTextContent), 0, pricesStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        vipPrice.setSpan(new StrikethroughSpan(), 0, pricesStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(vipPrice);

        pricesStr = getResources().getString(R.string.money_s, order.goodsPriceList);
        SpannableString normalPrice = new SpannableString(pricesStr);
        normalPrice.setSpan(new TextAppearanceSpan(context, R.style.OrangeSubtitleTextStyle), 0, pricesStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps the spans already in the TextView, so it ends up holding the struck-through
        // VIP price, a space, then the regular price in the orange style.
        priceView.append(" ");
        priceView.append(normalPrice);
    }

    private void initViews(){
        inflate(context, R.layout.item_pay_product, this);
        productImage = (SimpleDraweeView)findViewById(R.id.iv_pay_product);
        nameView = (TextView) findViewById(R.id.tv_pay_product_name);
        countView = (TextView)findViewById(R.id.tv_pay_product_count);
        priceView = (TextView)findViewById(R.id.tv_pay_product_money);
        detailView = (TextView)findViewById(R.id.tv_pay_product_detail);
    }

	private SimpleDraweeView productImage;
	private TextView nameView;
	private TextView countView;
	private TextView priceView;
    private TextView detailView;
	
	private ProductOrder.OrderGoodsListEntity order;
	private Context context;
}
