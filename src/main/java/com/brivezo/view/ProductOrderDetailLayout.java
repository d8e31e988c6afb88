/*
 * One product-order entry showing the item's picture, name, description, count and total. When
 * showPayInfo is set, it also shows a paid mark and a code line and becomes clickable. Building it
 * with an item binds the views and starts an asynchronous query for the product names, which are
 * cached in details. A click opens a dialog whose container gets one ProductDetailLayout per name.
 * The fill is done by whichever comes second, the click or the first non-empty response.
 */
package com.brivezo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.ProductOrderItem;
import com.brivezo.net.query.Query;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * 卖品订单详情项
 *<p>
 * 使用此类时要注意，点击次项目会启动一个Dialog来显示所有的商品，所以请确保你的Context对象是Activity实例
 */
public class ProductOrderDetailLayout extends FrameLayout implements View.OnClickListener{

    /**
     * Constructors without an item leave item and context null, so refresh returns early from both
     * of its steps.
     */
    public ProductOrderDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refresh();
    }

    public ProductOrderDetailLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        refresh();
    }

    /**
     * 构造函数
     * @param context
     * @param item
     * @param showPayInfo 是否显示已支付下面的详情（兑换码等信息）
     */
    public ProductOrderDetailLayout(Context context, ProductOrderItem item, boolean showPayInfo){
        super(context);
        this.item = item;
        this.showPayInfo = showPayInfo;
        this.context = context;
        inflate(context, R.layout.layout_order_product_detail, this);
        refresh();
    }

    private void refresh(){
        bindItem();
        queryDetail();
    }

    /**
     * 查询详情
     */
    private void queryDetail(){
        if(item == null) return ;
        // The query is keyed by the item's package number and channel order number.
        Query.queryProductDetail(item.getPackageNo(), item.getChannelOrderNo(), new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                if (response != null && !response.isEmpty()) {
                    // Read when the dialog opens. A click before the response shows an empty
                    // list, which is filled once when the first response arrives.
                    boolean wasEmpty = details == null;
                    details = response;
                    if (wasEmpty) addDetailViews();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void bindItem(){
        if(item == null) return ;

        Resources resources = context.getResources();

        SimpleDraweeView productImage = (SimpleDraweeView)findViewById(R.id.sdv_order_item_img);
        TextView nameTextView = (TextView)findViewById(R.id.tv_my_order_name);
        TextView subtitleTextView = (TextView)findViewById(R.id.tv_my_order_product_detail);
        TextView amountTextView = (TextView)findViewById(R.id.tv_my_order_amount);
        TextView totalPriceTextView = (TextView)findViewById(R.id.tv_my_order_sum_price);
        ImageView payImage = (ImageView)findViewById(R.id.iv_ispayed);
        TextView payTextView = (TextView)findViewById(R.id.tv_order_detail_validate_code);
        View line = findViewById(R.id.line);

        String url = item.getGoodsPictureLink();
        // An empty picture link or detail text leaves the layout's defaults in place rather than
        // clearing them.
        if(!TextUtil.isEmpty(url)){
            productImage.setImageURI(Uri.parse(url));
        }

        url = item.getGoodsDetailNameList();
        if(!TextUtil.isEmpty(url)){
            subtitleTextView.setText(url);
        }
        nameTextView.setText(item.getGoodName());
        amountTextView.setText(resources.getString(R.string.myorder_amount, item.getGoodsCountList()));
        totalPriceTextView.setText(resources.getString(R.string.myorder_amount_sum, item.getTotal()));

        // 已支付标志
        payImage.setVisibility(showPayInfo ? View.VISIBLE : View.INVISIBLE);

        // Without pay info the code line and separator are removed from the layout and no click
        // listener is set, so no detail dialog can open.
        if(!showPayInfo){
            payTextView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            payTextView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            // 显示支付详情
            payTextView.setText(context.getResources().getString(R.string.myorder_product_pwd, item.getPass()));
            setOnClickListener(this);
        }
    }

    private void addDetailViews(){
        // Both onClick and the query response call this, and either may run before the other has
        // supplied its part.
        if(detailContainer == null || details == null || details.isEmpty()) return ;
        int size = details.size();
        for(int i=0;i<size;i++){
            // Each name gets a new row numbered from its list position, e.g. the second name shows
            // as 2.
            detailContainer.addView(new ProductDetailLayout(context, details.get(i), i));
        }
    }

    @Override
    public void onClick(View v) {
        if(item == null) return ;

        // 显示详情界面
        View detailView = inflate(context, R.layout.layout_product_detail, null);
        // Each click inflates a fresh container, so repeated clicks never add rows twice to the
        // same container.
        detailContainer = (LinearLayout)detailView.findViewById(R.id.ll_product_detail_container);

        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view and the 260dp-wide, content-high window size are applied only after
        // show.
        dialog.setContentView(detailView);

        dialog.getWindow().setLayout(ResourceUtil.dp2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT);

        addDetailViews();
        // Query again if no details have arrived yet, e.g. after a failed request.
        if (details == null) queryDetail();
    }

    private Context context;
    private ProductOrderItem item;
    /**
     * Null until a non-empty response arrives. A later response replaces the list but adds no rows
     * to an open dialog.
     */
    List<String> details;

    /**
     * Container in the most recently opened dialog, null before the first click.
     */
    private LinearLayout detailContainer;

    private boolean showPayInfo;
}
