/*
 * Read-only adapter that shows shopping-cart products in an order, with image, name, quantity and
 * price on each row. It uses the holder pattern, so each recycled row keeps its looked-up child
 * views in its tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.ShoppingCartProduct;
import com.beldaza.movie.R;

import java.util.List;

/**
 * 商品订单适配器, 用于显示商品列表
 */
public class ProductOrderAdapter extends AdapterBase<ShoppingCartProduct> {
    /**
     * Sets the AdapterBase fields directly instead of passing the context to a super constructor.
     * The list reference is kept as given, not copied.
     */
    public ProductOrderAdapter(Context mContext, List<ShoppingCartProduct> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_order, parent, false);
            holder = new ViewHolder(convertView);
            // Storing the holder on the view lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindOrder(holder, position);
        return convertView;
    }

    private void bindOrder(ViewHolder holder, int position) {
        ShoppingCartProduct product = getItem(position);
        // goodLink is parsed without an empty check, so it must not be null for Uri.parse.
        holder.ivProduct.setImageURI(Uri.parse(product.goodLink));
        holder.tvProductName.setText(product.goodName);
        // The quantity is prefixed with "X ", so a count of 3 reads "X 3".
        holder.tvProductCount.setText("X " + product.goodsCountList);
        holder.tvProductVipPrice.setText(mContext.getResources().getString(R.string.money_s, product.goodsPriceList));
        holder.tvProductPrice.setText(mContext.getResources().getString(R.string.money_s, product.goodsPriceList));

    }

    /**
     * Caches a row's child views for this adapter only.
     */
    private class ViewHolder {
        public final View root;
        public final SimpleDraweeView ivProduct;
        public final TextView tvProductName;
        public final TextView tvProductCount;
        public final TextView tvProductVipPrice;
        public final TextView tvProductPrice;

        public ViewHolder(View root) {
            ivProduct = (SimpleDraweeView) root.findViewById(R.id.iv_product_order);
            tvProductName = (TextView) root.findViewById(R.id.tv_product_order_name);
            tvProductCount = (TextView) root.findViewById(R.id.tv_product_order_count);
            tvProductVipPrice = (TextView) root.findViewById(R.id.tv_product_order_vip_price);
            tvProductPrice = (TextView) root.findViewById(R.id.tv_product_order_price);
            this.root = root;
        }
    }
}
