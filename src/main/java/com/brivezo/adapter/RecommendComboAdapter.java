/*
 * Shows recommended combo products as cards. Each card has an image, a name, a quantity stepper, a
 * struck-through VIP price followed by the original price, a description, a check mark and a
 * change-taste button. getData exposes the live list, while setData replaces it without notifying,
 * so callers must call notifyDataSetChanged afterwards. Each button's clicks go to an
 * OnTasteChangeClickListener created on every bind with the current product and the views it may
 * update.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.listener.OnTasteChangeClickListener;
import com.brivezo.model.Product;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import android.support.v7.widget.CardView;

import java.util.ArrayList;
import java.util.List;

public class RecommendComboAdapter extends BaseAdapter {
    private Context context;
    private List<Product> products;

    public RecommendComboAdapter(Context context) {
        this.context = context;
        // Starts as an empty list, so getCount is 0 before any data is set.
        products = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    public List<Product> getData() {
        return products;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_recommend_combo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = products.get(position);

        holder.productImage.setImageURI(Uri.parse(product.commodityImgUrl));
        holder.nameView.setText(product.commodityName);

        int amount = product.count;
        // The count is shown as is; the reduce icon chosen below also depends on it.
        holder.amountView.setText(String.valueOf(amount));

        // 消费数量小于等于1，减按钮变灰
        if (amount <= 1) {
            holder.reduceView.setImageResource(R.drawable.ic_shopping_cart_reduce_disable);
        } else {
            holder.reduceView.setImageResource(R.drawable.ic_shopping_cart_reduce);
        }

        // vip价格
        String vipPrice =context.getResources().getString(R.string.money_s, product.vipPrice);
        // Both spans cover the whole VIP price string, giving it the gray style and a
        // strike-through.
        SpannableString sp = new SpannableString(vipPrice);
        sp.setSpan(new TextAppearanceSpan(context, R.style.GrayLightTextStyle), 0, vipPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StrikethroughSpan(), 0, vipPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(sp);

        // 原价
        String originalPrice = context.getResources().getString(R.string.money_s, product.originalPrice);
        sp = new SpannableString(originalPrice);
        sp.setSpan(new TextAppearanceSpan(context, R.style.OrangeTextStyleTitle), 0, originalPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Appending after setText keeps both prices in one TextView, separated by a space, with
        // the original price in the orange title style.
        holder.priceView.append(" ");
        holder.priceView.append(sp);

        // 商品描述
        holder.detailView.setText(TextUtil.getGoodDetail(product, 0));

        // 商品数量监听器
        OnTasteChangeClickListener addAmountListener = new OnTasteChangeClickListener(context, 1, "", "", product, holder.amountView, null, null);
        OnTasteChangeClickListener reduceAmountListener = new OnTasteChangeClickListener(context, 1, "", "", product, holder.amountView, null, null);
        holder.addView.setOnClickListener(addAmountListener);
        holder.reduceView.setOnClickListener(reduceAmountListener);

        // 设置勾选
        holder.checkView.setImageResource(product.isCheck ? R.drawable.ic_check_green : R.drawable.ic_check_null);
        // The check listener receives only the product and no target views.
        holder.checkView.setOnClickListener(new OnTasteChangeClickListener(context, 1, "", "", product, null, null, null));


        // 更改口味监听
        holder.tasteView.setOnClickListener(new OnTasteChangeClickListener(context, 1, "", "",
                product, holder.amountView, holder.detailView, null));

        // 屏蔽卡片阴影的滑动事件
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof CardView) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                }
                return true;
            }
        });
        return convertView;
    }

    public void setData(List<Product> products) {
        // Only the reference is replaced; nothing is notified here.
        this.products = products;
    }

    /**
     * Static holder, looked up once per inflated row and kept in the view's tag.
     */
    private static class ViewHolder {
        private final TextView amountView;
        private final ImageView addView;
        private final ImageView reduceView;
        private final SimpleDraweeView productImage;
        private final TextView priceView;
        private final TextView nameView;
        private final TextView detailView;
        private final TextView tasteView;
        private final ImageView checkView;

        public ViewHolder(View itemView) {
            checkView = (ImageView) itemView.findViewById(R.id.iv_recommend_combo_check);
            productImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_recommend_combo_product);
            nameView = (TextView) itemView.findViewById(R.id.tv_recommend_combo_product_name);

            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            addView = (ImageView) itemView.findViewById(R.id.iv_amount_add);
            reduceView = (ImageView) itemView.findViewById(R.id.iv_amount_reduce);

            priceView = (TextView) itemView.findViewById(R.id.tv_recommend_combo_price);
            detailView = (TextView) itemView.findViewById(R.id.tv_product_detail);
            tasteView = (TextView) itemView.findViewById(R.id.tv_change_taste);
        }
    }
}
