/*
 * Backs a ListView that shows shopping-cart items grouped by cinema, flattening each cart into one
 * header row followed by one row per product. locatePosition maps a flat list position to a cart
 * index and a product index, and each click handler recovers that position from a "kind.position"
 * string tag set on the row's widgets at bind time. Selection state lives on the ShoppingCart and
 * ShoppingCartProduct objects themselves, and selecting inside one cinema clears the selection of
 * other cinemas. Changes are reported through ShoppingCartAdapterCallback. Count changes,
 * deletions and taste edits are sent to the server through Query, and the list is updated only in
 * the success listeners.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.activity.ShoppingCartActivity;
import com.brivezo.core.UserManager;
import com.brivezo.listener.OnTasteChangeClickListener;
import com.brivezo.model.GoodFormulasTypeListEntity;
import com.brivezo.model.Product;
import com.brivezo.model.ShoppingCart;
import com.brivezo.model.ShoppingCartProduct;
import com.brivezo.net.query.Query;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Adapter
 */

public class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Cast to ShoppingCartActivity in the success listeners that call onRefresh, so it must be
     * that activity whenever those paths can run.
     */
    private Context context;
    /**
     * Used only to find currently visible row widgets by their string tags, so visible rows can be
     * updated in place without a full rebind.
     */
    ListView listView;

    /**
     * One entry per cinema. The flat position space is built from this list, so its order defines
     * row order.
     */
    List<ShoppingCart> cartList;
    /**
     * Dereferenced without a null check in getView and setProductSelected, so it must be set
     * through setIAdapterProductListener before any row is bound.
     */
    private ShoppingCartAdapterCallback callback;

    public ShoppingCartAdapter(Context context, ListView listView) {
        super();
        this.context = context;
        this.listView = listView;
        cartList = new ArrayList<>();
    }

    /**
     * Type 0 is the cinema header layout and type 1 is the product row layout. getView inflates
     * and recycles them separately.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Each cart contributes one header row plus its products. For example, carts holding 2 and 3
     * products give 3 + 4 = 7 rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < cartList.size(); i++) {
            count += cartList.get(i).products.size() + 1;
        }
        return count;
    }

    /**
     * locatePosition returns -1 as the product index only for a header row, which becomes view
     * type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return -1 == locatePosition(position)[1] ? 0 : 1;
    }

    /**
     * Returns the live list itself, so callers see and share the adapter's selection and count
     * changes.
     */
    public List<ShoppingCart> getData() {
        return cartList;
    }

    @Override
    public ShoppingCart getItem(int position) {
        return cartList.get(position);
    }

    /**
     * The flat position is used as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single array shared by all rows. Each product-row bind overwrites it in
     * parseFormulaIndexes before passing it to that row's taste listener, and a taste change
     * replaces it.
     */
    int[] formulaIndexes;

    /**
     * Binds either a cinema header or a product row, then re-reports the overall selection state
     * through the callback on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int[] indexes = locatePosition(position);
        final View view;

        if (getItemViewType(position) == 0) {
            ViewHolder holder = null;
            // Click listeners are attached only when a view is inflated. Recycled views keep them,
            // and only the position tags are refreshed on each bind.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shopping_cart_0, null);
                holder = new ViewHolder(convertView, getItemViewType(position));
                holder.ivCinemaCheck.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                L.e(getItemViewType(position) + "...." + position);
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag must be reset on every bind because a recycled view may now sit at another
            // position. onClick parses the position back out of this tag.
            holder.ivCinemaCheck.setTag("ivCinemaCheck." + position);

            holder.tvCinemaName.setText(cartList.get(indexes[0]).cinemaName);
            holder.ivCinemaCheck.setImageResource(cartList.get(indexes[0]).isSelected ? R.drawable.ic_check_green : R.drawable.ic_check_null);

        } else if (getItemViewType(position) == 1) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shopping_cart_1, null);
                holder = new ViewHolder(convertView, getItemViewType(position));
                holder.ivProductReduce.setOnClickListener(this);
                holder.ivProductAdd.setOnClickListener(this);
                holder.ivDelete.setOnClickListener(this);
                holder.ivCheck.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                L.e(getItemViewType(position) + "...." + position);
                holder = (ViewHolder) convertView.getTag();
            }
            // These tags drive both onClick and the later findViewWithTag lookups that update
            // widgets in place. The prefix must match the strings used in those lookups.
            holder.ivCheck.setTag("ivCheck." + position);
            holder.ivDelete.setTag("ivDelete." + position);

            holder.tvProductCount.setTag("tvProductCount." + position);
            holder.ivProductAdd.setTag("ivProductAdd." + position);
            holder.ivProductReduce.setTag("ivProductReduce." + position);

            final ShoppingCartProduct cartProduct = cartList.get(indexes[0]).products.get(indexes[1]);
            String isFormulas = cartProduct.isFormulas;
            // The taste-change control is shown unless isFormulas is exactly "N". An empty or null
            // value also shows it.
            if (TextUtils.isEmpty(isFormulas) || !"N".equals(isFormulas)) {
                holder.tvChangeTaste.setVisibility(View.VISIBLE);
                final ShoppingCartProduct shoppingProduct =
                        cartList.get(indexes[0]).products.get(indexes[1]);
                final Product commodity = cartProduct.commodity;
                String goodsDetailNameList = cartProduct.goodsDetailNameList;

                String goodsDetailIdList = cartProduct.goodsDetailIdList;
                // Fills formulaIndexes with the option positions chosen for this product before
                // the listener below captures the array.
                parseFormulaIndexes(commodity, goodsDetailIdList);

                holder.tvProductDetail.setText(TextUtil.isEmpty(goodsDetailNameList) ? "" : goodsDetailNameList);
                String goodsCountList = cartProduct.goodsCountList;
                // The product's chosen count is copied onto the commodity so the taste dialog
                // starts from the cart quantity.
                commodity.count = Integer.parseInt(TextUtil.isEmpty(goodsCountList) ? "" : goodsCountList);
                commodity.commodityImgUrl = cartProduct.goodLink;

                // The listener is rebuilt on every bind so it captures this row's product, its
                // count and detail TextViews, and the freshly parsed formulaIndexes.
                OnTasteChangeClickListener onTasteChangeClickListener = new OnTasteChangeClickListener(context, 2, shoppingProduct.cinemaId,
                        shoppingProduct.linkId, commodity, holder.tvProductCount, holder.tvProductDetail, formulaIndexes);

                // The added callback reloads the whole cart through the activity. A taste change
                // is first saved on the server, which then reloads through saveProductChange.
                onTasteChangeClickListener.setProductAddedListener(new OnTasteChangeClickListener.OnProductChangedListener() {
                    @Override
                    public void onProductAdded() {
                        ((ShoppingCartActivity) context).onRefresh();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onProductTasteChanged(Product product, int[] formulaIndexesChanged) {
                        formulaIndexes = formulaIndexesChanged;
                        saveProductChange(shoppingProduct, product);
                    }
                });

                holder.tvChangeTaste.setOnClickListener(onTasteChangeClickListener);
            } else {
                holder.tvChangeTaste.setVisibility(View.GONE);
            }

            // The product image loads from goodLink through the SimpleDraweeView's URI.
            holder.ivProduct.setImageURI(Uri.parse(cartProduct.goodLink));
            holder.tvProductName.setText(cartProduct.goodName);

            Resources resources = context.getResources();
            // The VIP price is shown greyed and struck through, then the regular price is appended
            // in orange, so one TextView holds both.
            String vipprice = resources.getString(R.string.money_s, cartProduct.vipPriceList);
            SpannableString redPrice = new SpannableString(vipprice);
            redPrice.setSpan(new TextAppearanceSpan(context, R.style.GrayLightTextStyle), 0, vipprice.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            redPrice.setSpan(new StrikethroughSpan(), 0, vipprice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvVipPrice.setText(redPrice);

            String goodPrice = resources.getString(R.string.money_s, cartProduct.goodsPriceList);
            SpannableString orangePrice = new SpannableString(goodPrice);
            orangePrice.setSpan(new TextAppearanceSpan(context, R.style.OrangeTextStyleTitle), 0, goodPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // append keeps the spans already set, so the two prices keep separate styles.
            holder.tvVipPrice.append(" ");
            holder.tvVipPrice.append(orangePrice);

            holder.tvProductCount.setText(cartList.get(indexes[0]).products.get(indexes[1]).goodsCountList);
            holder.ivCheck.setImageResource(cartList.get(indexes[0]).products.get(indexes[1]).isSelected ? R.drawable.ic_check_green : R.drawable.ic_check_null);

            // At a count of 1 the reduce button shows its disabled image. onClick also refuses to
            // reduce below 2, so the image and the behaviour agree.
            if (Integer.parseInt(cartList.get(indexes[0]).products.get(indexes[1]).goodsCountList) > 1) {
                holder.ivProductReduce.setImageResource(R.drawable.ic_shopping_cart_reduce);
            } else {
                holder.ivProductReduce.setImageResource(R.drawable.ic_shopping_cart_reduce_disable);
            }
        }
        view = convertView;

        // 只有选中的影院才算作已选中
        boolean hasSelected = false;
        // hasSelected becomes true only when some cart's isSelected flag is set.
        for (ShoppingCart cart : cartList) {
            if (cart.isSelected) {
                hasSelected = true;
                break;
            }
            for (int i = 0; i < cart.products.size() && !cart.products.get(i).isSelected; i++) {
            }
        }

        // Called on every row bind, so the host sees the current selection state after each list
        // refresh.
        callback.onProductSelectStateChanged(hasSelected);

        // Returning true consumes any touch that reaches the row root itself. For LinearLayout
        // roots, focus is also disabled on touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof LinearLayout) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                }
                return true;
            }
        });

        return view;
    }

    /**
     * 解析ID列表
     *
     * @param product
     * @param goodsDetailIds
     */
    private void parseFormulaIndexes(Product product, String goodsDetailIds) {
        // The comma-separated ids are matched position by position. The i-th id is searched for
        // only in the i-th formula type's option list, so the type list needs at least as many
        // entries as there are ids. For example, "11,25" against type lists [10,11] and [25,26]
        // gives [1,0]. If an id has no match, its slot stays 0, and if several options match, the
        // last one wins.
        String[] idList = goodsDetailIds.split(",");
        int length = idList.length;
        List<GoodFormulasTypeListEntity> data = product.goodFormulasTypeList;
        if (idList != null && idList.length > 0) {
            formulaIndexes = new int[length];
            for (int i = 0; i < length; i++) {
                List<GoodFormulasTypeListEntity.GoodFormulasListEntity> goodFormulasList = data.get(i)
                        .goodFormulasList;
                int size2 = goodFormulasList.size();
                for (int j = 0; j < size2; j++) {
                    if (goodFormulasList.get(j).goodId.equals(idList[i])) {
                        formulaIndexes[i] = j;
                    }
                }
            }
        }
    }

    /**
     * 保存修改以后的product
     *
     * @param cartProduct
     * @param commodity
     */
    private void saveProductChange(ShoppingCartProduct cartProduct, Product commodity) {
        // Sends the new detail ids, type ids and count for this cart entry. The local list is
        // refreshed only after the server accepts the change.
        Query.saveShoppingCartChanged(UserManager.getUserId(), cartProduct.id,
                commodity.goodsDetailIdList,
                commodity.typeIdList,
                String.valueOf(commodity.count),
                new Response.Listener<Object>() {
                    /**
                     * 确定修改以后，刷新数据
                     * @param o
                     */
                    @Override
                    public void onResponse(Object o) {
                        ((ShoppingCartActivity) context).onRefresh();
                        // Runs after the activity's onRefresh so the current rows rebind straight
                        // away.
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error message is shown only when the error carries a non-empty message.
                // Otherwise the failure is silent.
                if (volleyError != null && !TextUtil.isEmpty(volleyError.getMessage())) {
                    VolleyUtil.showErrorMsg(context, volleyError.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the cinema header. setCinemaSelected also clears other cinemas and pushes
            // the new state to all of this cinema's products.
            case R.id.iv_shopping_cart_cinema_check: {
                int[] indexes = locatePosition(getPositionFromTag(view));

                boolean isCoinemaSelected = cartList.get(indexes[0]).isSelected;
                setCinemaSelected(!isCoinemaSelected, (ImageView) view);

                break;
            }
            // Toggles one product, then sets the cinema flag to true only if every product of that
            // cinema is now selected.
            case R.id.iv_shopping_cart_check: {
                int[] indexes = locatePosition(getPositionFromTag(view));

                boolean productSelected = cartList.get(indexes[0]).products.get(indexes[1]).isSelected;
                setProductSelected(!productSelected, (ImageView) view);

                boolean isCinemaSelected = true;
                for (int i = 0; i < cartList.get(indexes[0]).products.size(); i++) {
                    if (!cartList.get(indexes[0]).products.get(i).isSelected) {
                        isCinemaSelected = false;
                    }
                }

                // The header row sits productIndex + 1 rows above the product. For example,
                // product 2 at position 7 has its header at 7 - 2 - 1 = 4. The header is updated
                // only if it is currently visible.
                ImageView viewWithTag = (ImageView) listView.findViewWithTag("ivCinemaCheck." + (getPositionFromTag(view) - indexes[1] - 1));
                if (null != viewWithTag) {
                    viewWithTag.setImageResource(isCinemaSelected ? R.drawable.ic_check_green : R.drawable.ic_check_null);
                }

                // Other carts are matched by cinemaName rather than by index, and their selections
                // are cleared, so the selection stays inside one cinema.
                cartList.get(indexes[0]).isSelected = isCinemaSelected;
                for (int i = 0; i < cartList.size(); i++) {
                    if (!cartList.get(indexes[0]).cinemaName.equals(cartList.get(i).cinemaName)) {
                        cartList.get(i).isSelected = false;
                        for (int j = 0; j < cartList.get(i).products.size(); j++) {
                            cartList.get(i).products.get(j).isSelected = false;
                        }
                    }
                }

                notifyDataSetChanged();
                break;
            }
            // The same index pair identifies both the product to delete on the server and the
            // entry to remove from the list on success.
            case R.id.iv_shopping_cart_delete: {
                final int[] indexes = locatePosition(getPositionFromTag(view));
                Progress.showProgress(context);
                deleteProduct(indexes, indexes);
                break;
            }
            // "1" asks the server to increase the count. The list is updated in
            // modifyProductCount's success listener.
            case R.id.iv_amount_add: {
                Progress.showProgress(context);
                modifyProductCount(view, locatePosition(getPositionFromTag(view)), "1");
                break;
            }
            // "0" asks the server to decrease the count. The request is made only while the count
            // is above 1, so the count never drops below 1 through this button.
            case R.id.iv_amount_reduce: {
                int[] indexes = locatePosition(getPositionFromTag(view));
                if (Integer.parseInt(cartList.get(indexes[0]).products.get(indexes[1]).goodsCountList) > 1) {
                    Progress.showProgress(context);
                    modifyProductCount(view, indexes, "0");
                }
                break;
            }
        }
    }

    /**
     * 选择 / 取消 cinema
     *
     * @param isChecked
     * @param view
     */
    private void setCinemaSelected(boolean isChecked, ImageView view) {
        // The view's tag gives the header position. Other carts and all their products are
        // deselected before this cinema's products follow isChecked.
        int[] indexes = locatePosition(getPositionFromTag(view));
        cartList.get(indexes[0]).isSelected = isChecked;

        for (int i = 0; i < cartList.size(); i++) {
            if (i != indexes[0]) {
                cartList.get(i).isSelected = false;
                for (int j = 0; j < cartList.get(i).products.size(); j++) {
                    cartList.get(i).products.get(j).isSelected = false;
                }
            }
        }

        // Rebinds the list first. The direct image and tag updates below then apply isChecked to
        // the visible widgets.
        notifyDataSetChanged();
        view.setImageResource(isChecked ? R.drawable.ic_check_green : R.drawable.ic_check_null);

        int pos = getPositionFromTag(view);
        for (int i = 0; i < cartList.get(indexes[0]).products.size(); i++) {
            cartList.get(indexes[0]).products.get(i).isSelected = isChecked;

            // Product rows follow the header at pos + 1, pos + 2, and so on. Only visible rows are
            // found by tag, while the model flag above is set for every product.
            View viewWithTag = listView.findViewWithTag("ivCheck." + (pos + i + 1));
            if (null != viewWithTag) {
                setProductSelected(isChecked, (ImageView) viewWithTag);
            }
        }
    }

    /**
     * 设置product选中
     */
    private void setProductSelected(boolean isChecked, ImageView view) {
        // Updates the model flag and the icon, then reports selection. Selecting reports whether
        // any cinema flag is set, and deselecting always reports false.
        int[] indexes = locatePosition(getPositionFromTag(view));
        cartList.get(indexes[0]).products.get(indexes[1]).isSelected = isChecked;

        view.setImageResource(isChecked ? R.drawable.ic_check_green : R.drawable.ic_check_null);

        //添加、取消选中
        if (isChecked) {

            // 只有选中的影院才算作已选中
            boolean hasSelected = false;
            // Only a cart's own isSelected flag counts here, so selecting one product of a cinema
            // that is not fully selected can still report false.
            for (ShoppingCart cart : cartList) {
                if (cart.isSelected) {
                    hasSelected = true;
                    break;
                }
                for (int i = 0; i < cart.products.size() && !cart.products.get(i).isSelected; i++) {
                }
            }

            callback.onProductSelectStateChanged(hasSelected);
        } else {
            // Any deselection reports false even if other items remain selected.
            callback.onProductSelectStateChanged(false);
        }
    }

    /**
     * 购物车全选
     */
    public void checkBoxAllToggle(boolean isChecked) {
        // Finds the cart that already has a selected product. Only the inner loop breaks, so the
        // last such cart wins, and with selection kept to one cinema there is normally at most
        // one.
        int selectedCinemaIndex = -1;

        for (int i = 0; i < cartList.size(); i++) {
            for (int j = 0; j < cartList.get(i).products.size(); j++) {
                if (cartList.get(i).products.get(j).isSelected) {
                    selectedCinemaIndex = i;
                    break;
                }
            }
        }

        // Select-all or clear-all is applied only within that cinema, setting the cart flag and
        // each of its products to isChecked.
        if (selectedCinemaIndex != -1) {
            cartList.get(selectedCinemaIndex).isSelected = isChecked;
            for (int i = 0; i < cartList.get(selectedCinemaIndex).products.size(); i++) {
                cartList.get(selectedCinemaIndex).products.get(i).isSelected = isChecked;
            }
            notifyDataSetChanged();
        } else {
            // With no product selected there is no target cinema, so the user is asked to pick one
            // first.
            ToastUtil.showShort(context, "请选择一个影院");
        }
    }

    /**
     * 删除
     *
     * @param indexes      要删除的商品索引
     * @param currentIndex 删除成功后从列表移除的商品索引
     */
    private void deleteProduct(int[] indexes, final int[] currentIndex) {
        // On success the product is removed by index from the local list, the count change is
        // reported, and the rows are rebound. When no carts remain, a deselected state is also
        // reported.
        Response.Listener<Object> successListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                Progress.dismissProgress();

                // Uses the indexes captured at click time, so it relies on the list not being
                // reordered while the request is pending.
                cartList.get(currentIndex[0]).products.remove(currentIndex[1]);

                if (null != callback) {
                    callback.onProductCountChanged();
                }

                notifyDataSetChanged();

                if (cartList.size() == 0 && callback != null) {
                    callback.onProductSelectStateChanged(false);
                }
                L.e("删除购物车卖品成功");
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Progress.dismissProgress();
                L.e("删除购物车卖品失败");
                VolleyUtil.showErrorMsg(context, volleyError.getMessage());
            }
        };

        // The product id is read when the request is made, from the indexes resolved at click
        // time.
        Query.deleteShoppingCartProduct(UserManager.getUserId(), cartList.get(indexes[0]).products.get(indexes[1]).id, successListener, errorListener);
    }

    /**
     * 根据adapter中的position定位出影院索引和商品索引（影院行的商品索引为-1）
     *
     * @param position
     * @return
     */
    private int[] locatePosition(int position) {
        // Returns {cartIndex, productIndex}, with -1 as the product index for a header row. A
        // position past the end leaves both entries at 0.
        int[] indexes = new int[2];
        for (int i = 0, j = 0; i < cartList.size(); i++) {
            // j is the flat position of cart i's header. The cart covers positions j through j +
            // products.size(). For example, with carts of 2 and 3 products, position 4 falls in
            // cart 1 because 3 + 3 + 1 = 7 > 4.
            if (j + cartList.get(i).products.size() + 1 > position) {
                indexes[0] = i;
                // Continuing that example, the header of cart 1 is at 3, so position 4 gives k =
                // 0, since 3 + 0 + 1 = 4.
                if (j == position) {

                    indexes[1] = -1;
                    return indexes;
                }
                for (int k = 0; k < cartList.get(i).products.size(); k++) {
                    if (j + k + 1 == position) {
                        indexes[1] = k;
                        return indexes;
                    }
                }
            }
            j += cartList.get(i).products.size() + 1;
        }
        // Reached only when the position is beyond every cart, and it then returns the default {0,
        // 0}.
        return indexes;
    }

    /**
     * Holds the widgets of one row layout. Only the group matching the view type is looked up, and
     * the other group's fields stay null.
     */
    private class ViewHolder {
        public View root;

        public ImageView ivCinemaCheck;
        public TextView tvCinemaName;

        public ImageView ivCheck;

        public SimpleDraweeView ivProduct;
        public TextView tvProductName;
        private TextView tvProductDetail;
        public TextView tvProductCount;
        public ImageView ivProductAdd;
        public ImageView ivProductReduce;
        public TextView tvVipPrice;

        public TextView tvChangeTaste;

        public ImageView ivDelete;

        /**
         * type must match the layout just inflated, because the ids for the other layout are not
         * looked up.
         */
        public ViewHolder(View root, int type) {
            if (type == 0) {
                ivCinemaCheck = (ImageView) root.findViewById(R.id.iv_shopping_cart_cinema_check);
                tvCinemaName = (TextView) root.findViewById(R.id.tv_shopping_cart_cinema_name);
            } else if (1 == type) {
                ivCheck = (ImageView) root.findViewById(R.id.iv_shopping_cart_check);
                ivProduct = (SimpleDraweeView) root.findViewById(R.id.iv_shopping_cart_product);
                tvProductName = (TextView) root.findViewById(R.id.tv_shopping_cart_product_name);
                tvProductCount = (TextView) root.findViewById(R.id.tv_amount);
                ivProductAdd = (ImageView) root.findViewById(R.id.iv_amount_add);
                ivProductReduce = (ImageView) root.findViewById(R.id.iv_amount_reduce);
                tvVipPrice = (TextView) root.findViewById(R.id.tv_shopping_cart_vip_price);
                ivDelete = (ImageView) root.findViewById(R.id.iv_shopping_cart_delete);

                tvChangeTaste = (TextView) root.findViewById(R.id.tv_change_taste);
                tvProductDetail = (TextView) root.findViewById(R.id.tv_product_detail);
            }

            this.root = root;
        }
    }

    /**
     * 增加、减少产品数量
     *
     * @param view
     * @param indexes
     */
    private void modifyProductCount(final View view, final int[] indexes, final String type) {

        // The product id and the clicked position are captured now, so the success listener
        // updates the row that was clicked even if it runs later.
        String productID = cartList.get(indexes[0]).products.get(indexes[1]).id;
        final int clickedPosition = getPositionFromTag(view);
        Response.Listener<Object> plusListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                // The new count is computed locally from the cached count rather than read from
                // the response. It goes up by 1 for "1" and down by 1 otherwise, with a floor of
                // 1.
                int productCount = Integer.parseInt(cartList.get(indexes[0]).products.get(indexes[1]).goodsCountList);
                if ("1".equals(type)) {
                    productCount++;
                } else {
                    productCount--;
                    if (productCount < 1) {
                        productCount = 1;
                    }
                }

                // Stored back as a string because goodsCountList is a String field, and getView
                // parses it again on the next bind.
                cartList.get(indexes[0]).products.get(indexes[1]).goodsCountList = String.valueOf(productCount);

                // Visible views are updated in place instead of rebinding the whole list. The
                // lookup uses the position of the clicked view at the time of the click.
                TextView viewWithTag = (TextView) listView.findViewWithTag("tvProductCount." + clickedPosition);
                if (null != viewWithTag) {
                    viewWithTag.setText(String.valueOf(productCount));
                }

                if (callback != null) {
                    callback.onProductCountChanged();
                }

                // Keeps the reduce button image in line with the new count, using the enabled
                // image above 1 and the disabled image at 1.
                if (productCount > 1) {
                    ImageView ivProductReduce = (ImageView) listView.findViewWithTag("ivProductReduce." + clickedPosition);
                    if (null != ivProductReduce) {
                        ivProductReduce.setImageResource(R.drawable.ic_shopping_cart_reduce);
                    }
                } else {
                    ImageView ivProductReduce = (ImageView) listView.findViewWithTag("ivProductReduce." + clickedPosition);
                    if (null != ivProductReduce) {
                        ivProductReduce.setImageResource(R.drawable.ic_shopping_cart_reduce_disable);
                    }
                }

                Progress.dismissProgress();
            }
        };
        // The count is left unchanged on failure, and the progress indicator is dismissed on both
        // paths.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Progress.dismissProgress();
                L.e("+1失败");
                VolleyUtil.showErrorMsg(context, volleyError.getMessage());
            }
        };
        // type is passed through to the server as-is, and the success listener reads the same
        // value to decide the direction.
        Query.modifyShoppingCartProductCount(UserManager.getUserId(), productID, type, plusListener, errorListener);
    }

    /**
     * 获取指定view的位置
     * <p>
     * view的tag生成规则: "类型.位置"
     *
     * @param view
     * @return
     */
    private int getPositionFromTag(View view) {
        // Assumes the tag is a String of the form "kind.position". Everything after the first '.'
        // is parsed, so "ivCheck.12" gives 12.
        String tagWithPosition = (String) view.getTag();
        int position = Integer.parseInt(tagWithPosition.substring(tagWithPosition.indexOf(".") + 1));
        return position;
    }

    /**
     * 数据有变化 回调此接口
     */
    public interface ShoppingCartAdapterCallback {

        /**
         * 选中状态有变化的回调
         *
         * @param isSelected
         */
        public void onProductSelectStateChanged(boolean isSelected);

        /**
         * Called after a count change or a deletion succeeds, so the host can recompute totals.
         */
        public void onProductCountChanged();

    }

    /**
     * Keeps the caller's list itself rather than a copy and rebinds all rows. Selection flags are
     * read from the new objects as they are.
     */
    public void setData(List<ShoppingCart> newCartList) {
        cartList = newCartList;
        notifyDataSetChanged();
    }

    /**
     * Must be called before the list binds rows, because getView calls the callback without
     * checking for null.
     */
    public void setIAdapterProductListener(ShoppingCartAdapterCallback listener) {
        callback = listener;
    }
}
