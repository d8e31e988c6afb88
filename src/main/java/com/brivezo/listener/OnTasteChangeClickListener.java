/*
 * Handles clicks on a product row's controls: the plus and minus buttons change product.count and
 * show it in countView, a check icon toggles product.isCheck, and the change-taste control opens a
 * taste dialog. Each dialog callback either writes the chosen taste selection back into the shared
 * Product and tasteIds, or hands it to addShoppingCartProduct or submitShoppingCart. The Volley
 * listeners of those two calls run Progress.dismissProgress and then notify the
 * OnProductChangedListener or open PayProductActivity. The Product given to the constructor is
 * changed in place, so every holder of that reference sees the new count, check state and goods
 * detail lists.
 */
package com.brivezo.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.activity.PayProductActivity;
import com.brivezo.core.UserManager;
import com.brivezo.model.Product;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.net.query.Query;
import com.brivezo.util.L;
import com.brivezo.util.Progress;
import com.brivezo.util.TasteDialogUtil;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class OnTasteChangeClickListener implements View.OnClickListener {

    /**
     * Callback to the owner of this listener. onProductAdded fires after the add-to-cart request
     * succeeds, and onProductTasteChanged fires after the dialog's save-changed callback has
     * rewritten the product.
     */
    public interface OnProductChangedListener {
        void onProductAdded();

        void onProductTasteChanged(Product newProduct, int[] tasteIds);
    }

    Context context;
    Product product;
    TextView countView, summaryView;
    /**
     * The current taste selection, handed to the dialog each time it opens. It is replaced by the
     * array each dialog callback supplies, except buyShoppingCart, which leaves it as it was.
     */
    int[] tasteIds;

    private String cinemaId;
    private String showId;
    private int dialogType;

    /**
     * Null until setProductAddedListener is called. Every use is null-checked, so without a
     * listener the changes are applied and no one is told.
     */
    OnProductChangedListener productChangedListener;

    /**
     * countView and summaryView may be null, since each write to them is guarded. tasteIds is
     * stored by reference, not copied.
     */
    public OnTasteChangeClickListener(Context context, int dialogType, String cinemaId, String showId, Product product, TextView countView, TextView summaryView, int[] tasteIds) {
        this.context = context;
        this.product = product;
        this.countView = countView;
        this.summaryView = summaryView;
        this.dialogType = dialogType;
        this.cinemaId = cinemaId;
        this.showId = showId;
        this.tasteIds = tasteIds;
    }

    private void showTasteDialog() {
        // A new TasteDialogUtil is built on every click and seeded with the current tasteIds. The
        // callbacks below run later, when the user acts in the dialog.
        new TasteDialogUtil().initTasteDialog(dialogType, context, product, tasteIds, new TasteDialogUtil.TasteDialogCallback() {
            @Override
            public void addShoppingCartProduct(int[] tasteIds, String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList) {
                // Stored before the request is sent, so reopening the dialog starts from this
                // selection even if the request fails.
                OnTasteChangeClickListener.this.tasteIds = tasteIds;
                OnTasteChangeClickListener.this.addShoppingCartProduct(count, goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, product);
            }

            @Override
            public void buyShoppingCart(String extra, String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList) {
                // Unlike the other callbacks, this leaves tasteIds and the product's fields
                // unchanged. The dialog's values go only into the request.
                submitShoppingCart(count, goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, product);
            }

            @Override
            public void onRecommendSelect(int[] tasteIds, String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, String selectedTasteText) {
                OnTasteChangeClickListener.this.tasteIds = tasteIds;
                // Integer.parseInt throws NumberFormatException on a null or non-numeric count.
                // When that happens, tasteIds has already been replaced but none of the product
                // fields have been.
                product.count = Integer.parseInt(count);
                product.goodsDetailIdList = goodsDetailIdList;
                product.goodsDetailCountList = goodsDetailCountList;
                product.goodsDetailPriceList = goodsDetailPriceList;
                product.typeIdList = typeIdList;

                if (countView != null) {
                    countView.setText(String.valueOf(product.count));
                }
                // Only this path shows the chosen taste text. onShoppingCartSaveChanged updates
                // countView but not summaryView.
                if (summaryView != null) {
                    summaryView.setText(selectedTasteText);
                }
            }

            @Override
            public void onShoppingCartSaveChanged(int[] tasteIds, String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, String selectedTasteText) {
                OnTasteChangeClickListener.this.tasteIds = tasteIds;
                product.count = Integer.parseInt(count);
                product.goodsDetailIdList = goodsDetailIdList;
                product.goodsDetailCountList = goodsDetailCountList;
                product.goodsDetailPriceList = goodsDetailPriceList;
                product.typeIdList = typeIdList;

                if (countView != null) {
                    countView.setText(String.valueOf(product.count));
                }

                // The owner receives the same Product object that was just changed, not a copy,
                // together with the new tasteIds.
                if (productChangedListener != null) {
                    productChangedListener.onProductTasteChanged(product, tasteIds);
                }
            }
        });
    }


    /**
     * Sends the user id and mobile from UserManager, the product's commodityId and originalPrice,
     * this listener's cinemaId and showId, and the dialog's goods detail lists. The product
     * parameter shadows the field of the same name.
     */
    final void submitShoppingCart(String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, final Product product) {
        Query.submitShoppingCart(UserManager.getUserId(), product.commodityId, count, product.originalPrice,
                cinemaId, showId, UserManager.getMobile(), goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, new Response.Listener<List<ProductOrder>>() {
                    @Override
                    public void onResponse(List<ProductOrder> orders) {
                        // Dismissed before the empty check, so a null or empty order list ends the
                        // flow with no navigation and no message.
                        Progress.dismissProgress();
                        if (orders == null || orders.isEmpty())
                            return;
                        // Only the first order is opened; any further orders in the list are not
                        // used.
                        ProductOrder order = orders.get(0);
                        Intent intent = new Intent(context, PayProductActivity.class);
                        // The receiving activity has to read the order under this same key.
                        intent.putExtra("pay_product_data", order);
                        context.startActivity(intent);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("提交购物车失败");
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(context, error.getMessage());
                    }
                });
    }

    /**
     * Differs from submitShoppingCart in two ways: it also sends product.vipPrice, and it does not
     * send the user's mobile.
     */
    final void addShoppingCartProduct(String count, String goodsDetailIdList, String goodsDetailCountList, String goodsDetailPriceList, String typeIdList, final Product product) {
        Query.addShoppingCartProduct(UserManager.getUserId(), product.commodityId, count, product.originalPrice, product.vipPrice,
                cinemaId, showId, goodsDetailIdList, goodsDetailCountList, goodsDetailPriceList, typeIdList, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        L.e("成功添加入购物车");
                        // Runs only on success; the error path below does not notify the owner.
                        if (productChangedListener != null) {
                            productChangedListener.onProductAdded();
                        }
                        Progress.dismissProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("添加入购物车失败");
                        VolleyUtil.showErrorMsg(context, error.getMessage());
                        Progress.dismissProgress();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, so one instance can serve several controls of a
        // row. Clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.iv_amount_add:
                // There is no upper bound here, unlike the floor of zero on decrement.
                product.count = product.count + 1;
                if (countView != null) {
                    countView.setText(String.valueOf(product.count));
                }
                break;

            case R.id.iv_amount_reduce:
                // Decrements with a floor of 0, so the count never goes below zero.
                product.count = Math.max(0, product.count - 1);
                if (countView != null) {
                    countView.setText(String.valueOf(product.count));
                }
                break;

            case R.id.tv_change_taste:
                showTasteDialog();
                break;

            case R.id.iv_recommend_combo_check:
                // The cast below assumes this id is only set on an ImageView; any other view type
                // throws ClassCastException.
                product.isCheck = !product.isCheck;
                if (product.isCheck) {
                    ((ImageView) v).setImageResource(R.drawable.ic_check_green);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.ic_check_null);
                }
                break;
        }


    }


    /**
     * Despite its name, the listener set here also receives onProductTasteChanged. A later call
     * replaces an earlier listener, and passing null stops all notifications.
     */
    public void setProductAddedListener(OnProductChangedListener productAddedListener) {
        this.productChangedListener = productAddedListener;
    }

}
