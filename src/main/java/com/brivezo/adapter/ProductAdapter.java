/*
 * Binds products into rows and runs an add-to-cart animation in which a cart icon flies from the
 * tapped row toward a fixed point on the window. A tap on a row's cart icon first passes a login
 * check and shows progress. It then places one shared floating icon at the tap location, inside a
 * transparent layer covering the whole window, and animates it. When the animation ends, the
 * product at the icon's tagged position is passed to the registered ProductAdapterCallback.
 */
package com.brivezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.core.UserManager;
import com.brivezo.model.Product;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

/**
 * 商品列表Adapter, 负责商品列表的绑定
 */
public class ProductAdapter extends AdapterBase<Product> implements View.OnClickListener {

    /**
     * The one floating cart icon, reused by every animation and kept GONE while idle.
     */
    ImageView cartImage;
    /**
     * Transparent layer filling the decor view that hosts cartImage, so margins inside it act as
     * window coordinates.
     */
    private LinearLayout cartLayout;
    /**
     * Must be set through setProductAdapterCallback before any animation ends, because
     * onAnimationEnd calls it without a null check.
     */
    ProductAdapterCallback callback;

    public ProductAdapter(Context context) {
        super(context);
        // setupCartView reads mContext, so it runs after the super constructor.
        setupCartView();
    }

    /**
     * 初始化购物车
     */
    private void setupCartView() {
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        ViewGroup viewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();

        cartLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cartLayout.setLayoutParams(params);
        cartLayout.setBackgroundResource(android.R.color.transparent);
        // Adding the layer to the decor view places it above the activity's content.
        viewGroup.addView(cartLayout);

        cartImage = new ImageView(mContext);
        cartImage.setImageResource(R.drawable.ic_shopping_cart_nor);
        cartImage.setVisibility(View.GONE);
        cartLayout.addView(cartImage);
    }

    /**
     * 对image view和text view进行绑定
     * @param holder item布局的容器
     * @param item 当前的数据项
     * @param position 当前数据项在数据列表中的位置
     */
    private void bindProduct(ViewHolder holder, Product item, int position) {
        String url = item.commodityImgUrl;
        // A null or empty URL is skipped, so a recycled row keeps whatever image it showed before.
        if (!TextUtil.isEmpty(url)) {
            holder.ivProduct.setImageURI(Uri.parse(url));
        }
        holder.tvProductName.setText(item.commodityName);
        holder.tvPrice.setText(mContext.getResources().getString(R.string.money_s, item.vipPrice));
        holder.tvVipPrice.setText(mContext.getResources().getString(R.string.money_s, item.originalPrice));
        // 保存位置
        holder.ivShoppingCart.setTag(position);
    }

    /**
     * 设置购物车图标的坐标[left, top]
     *
     * @param location
     */
    private void setCartPosition(int[] location) {
        int left = location[0];
        int top = location[1];

        // Reuses the icon's current LinearLayout params when it has them, so only the margins
        // change.
        LinearLayout.LayoutParams params = cartImage.getLayoutParams() == null ?
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) :
                (LinearLayout.LayoutParams) cartImage.getLayoutParams();
        // Inside the full-window layer, these margins put the icon's top-left corner at the given
        // window coordinates.
        params.leftMargin = left;
        params.topMargin = top;
        cartImage.setLayoutParams(params);
    }

    /**
     * 加入购物车的动画效果
     *
     * @param location
     * @param view
     */
    private void animateAddToCart(final int[] location, final View view) {
        TranslateAnimation translateXAnim = null;
        TranslateAnimation translateYAnim = null;
        // The target is a fixed point 340dp from the left and 50dp from the top, given as an
        // offset from the start. For example, at density 2 with the icon at x = 100px, endX = 680
        // - 100 = 580px.
        int endX = ResourceUtil.dp2px(mContext, 340f) - location[0];// X轴位移量
        int endY = ResourceUtil.dp2px(mContext, 50f) - location[1];// Y轴位移量

        // X moves linearly from a 25dp offset while Y accelerates from a 5dp offset, so the icon
        // travels along a falling curve.
        translateXAnim = new TranslateAnimation(ResourceUtil.dp2px(mContext, 25f), endX, 0, 0);
        translateXAnim.setInterpolator(new LinearInterpolator());
        translateXAnim.setRepeatCount(0);

        translateYAnim = new TranslateAnimation(0, 0, ResourceUtil.dp2px(mContext, 5f), endY);
        translateYAnim.setInterpolator(new AccelerateInterpolator());
        translateYAnim.setRepeatCount(0);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);
        scaleAnimation.setRepeatCount(0);

        // Passing false lets each child keep its own interpolator; the 450 ms duration set below
        // applies to all three animations.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateXAnim);
        set.addAnimation(translateYAnim);
        set.setDuration(450);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Removing the tapped icon's click listener during the flight keeps a second tap
                // from starting another animation.
                view.setOnClickListener(null);
                cartImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartImage.setVisibility(View.GONE);
                // The adapter itself is restored as the listener, matching what getView attached.
                view.setOnClickListener(ProductAdapter.this);

                // 加入到购物车
                int productPos = (int) view.getTag();
                callback.onShoppingCartClick(data.get(productPos));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        cartImage.startAnimation(set);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The click listener is attached only when a row is inflated. The adapter handles every
        // icon and tells rows apart by the position tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
            holder = new ViewHolder(convertView);

            // 加入购物车图标的处理
            holder.ivShoppingCart.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindProduct(holder, getItem(position), position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_product_shopping_cart:
                // If checkLogin returns false, nothing is animated or added.
                if (UserManager.checkLogin(mContext)) {
                    Progress.showProgress(mContext);
                    // 加入购物车动画
                    int[] start_location = new int[2];
                    // getLocationInWindow fills [x, y] in window pixels, the same space as the
                    // layer's margins.
                    v.getLocationInWindow(start_location);

                    setCartPosition(start_location);
                    animateAddToCart(start_location, v);
                }
                break;
        }
    }

    public class ViewHolder {
        public final View root;
        public final SimpleDraweeView ivProduct;
        public final TextView tvProductName;
        public final TextView tvVipPrice;
        public final TextView tvPrice;
        public final ImageView ivShoppingCart;

        public ViewHolder(View root) {
            ivProduct = (SimpleDraweeView) root.findViewById(R.id.iv_product);
            tvProductName = (TextView) root.findViewById(R.id.tv_product_name);
            tvVipPrice = (TextView) root.findViewById(R.id.tv_product_vip_price);
            tvPrice = (TextView) root.findViewById(R.id.tv_product_price);
            ivShoppingCart = (ImageView) root.findViewById(R.id.iv_product_shopping_cart);

            // Adds strike-through to tvPrice while keeping its other paint flags.
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // 设置宽高比
            ivProduct.setAspectRatio(1);
            this.root = root;
        }
    }

    /**
     * 设置ProductAdapterCallback
     *
     * @param callback
     */
    public void setProductAdapterCallback(ProductAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调接口，当点击购物车功能时，将对应的商品对象回调
     */
    public interface ProductAdapterCallback {
        void onShoppingCartClick(Product item);
    }
}
