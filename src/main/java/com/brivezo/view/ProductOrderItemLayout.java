/*
 * A non-clickable row for one goods item in a product order, filled once from a ProductOrderItem.
 * The constructor inflates layout_product_order_item, looks up the picture, name, count, total and
 * detail views, and binds the item's values to them.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

/**
 * 卖品订单中的商品项
 */
public class ProductOrderItemLayout extends RelativeLayout {
    /**
     * Neither attribute constructor inflates a layout or binds data, so these leave the view
     * empty.
     */
    public ProductOrderItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductOrderItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ProductOrderItemLayout(Context context, ProductOrderItem item){
        super(context);
        this.item = item;
        inflate(context, R.layout.layout_product_order_item, this);
        setClickable(false); // 不要拦截父布局的点击事件
        refresh();
    }

    private void refresh(){
        // A null item skips both steps, leaving the inflated layout as it is.
        if(item != null){
            findViews();
            bindData();
        }
    }

    private void bindData(){
        Resources resources = getResources();
        String url = item.getGoodsPictureLink();
        // A missing picture link or detail text keeps the layout's default instead of setting
        // empty content, while name, count and total are always set.
        if(!TextUtil.isEmpty(url)){
            imageView.setImageURI(Uri.parse(url));
        }
        nameView.setText(item.getGoodName());
        url = item.getGoodsDetailNameList();
        if(!TextUtil.isEmpty(url)){
            detailView.setText(url);
        }
        amountView.setText(resources.getString(R.string.myorder_amount, item.getGoodsCountList()));
        sumPriceView.setText(resources.getString(R.string.myorder_amount_sum, item.getTotal()));
    }

    private void findViews(){
        imageView = (SimpleDraweeView)findViewById(R.id.sdv_order_item_img);
        nameView = (TextView)findViewById(R.id.tv_my_order_name);
        amountView = (TextView)findViewById(R.id.tv_my_order_amount);
        sumPriceView = (TextView)findViewById(R.id.tv_my_order_sum_price);
        detailView = (TextView)findViewById(R.id.tv_my_order_product_detail);
    }

    private ProductOrderItem item;
    private SimpleDraweeView imageView;
    private TextView nameView;
    private TextView amountView; // 数量
    private TextView sumPriceView; // 总价
    private TextView detailView; // 详情
}
