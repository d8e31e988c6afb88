/*
 * Shows a grid of products sold at one cinema in the selected city and lets the user switch cinema
 * from a dropdown popup, add products to a cart, or buy one straight away. On each resume the
 * cinema list comes from a per-city preferences cache or from the server. onCinemasLoaded then
 * picks the cinema, and loadProducts fetches its products, which showProducts hands to the adapter
 * together with the cart-count bubble and the empty screen. A grid tap opens a taste dialog whose
 * callbacks end in addToCart or submitCart. The fields selectedCinema, selectedCinemaIndex,
 * cinemas, products and cartCount are shared by all of these, and selectedCinema must be set
 * before any product or cart request.
 */
package com.brivezo.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.activity.PayProductActivity;
import com.brivezo.activity.ShoppingCartActivity;
import com.brivezo.adapter.ProductAdapter;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.Cinema;
import com.brivezo.model.Product;
import com.brivezo.model.ProductList;
import com.brivezo.model.data.ProductOrder;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.L;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.util.TasteDialogUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ProductAdapter.ProductAdapterCallback, MovieSwipeRefreshLayout.OnRefreshListener {
    private GridView gridView;
    private TextView cinemaNameText;
    private FrameLayout cartLayout;
    private TextView bubbleText;
    private LinearLayout cinemaListLayout;
    private ProductAdapter adapter;
    /**
     * Request code passed to startActivityForResult when the shopping cart screen is opened.
     */
    private final int cartRequestCode = 300;
    private PopupWindow cinemaPopup;
    private Cinema selectedCinema;
    /**
     * Position of selectedCinema in cinemas, used to colour the matching row orange when the popup
     * is rebuilt.
     */
    private int selectedCinemaIndex;
    /**
     * Items shown in the grid; set to null rather than an empty list when there is nothing to
     * show, and indexed by grid position in onItemClick.
     */
    private List<Product> products;
    MovieSwipeRefreshLayout swipeRefresh;
    List<Cinema> cinemas;
    /**
     * Number shown in the cart bubble: replaced by the server's shopCartCount on every product
     * load and raised locally by each successful add.
     */
    int cartCount;
    LinearLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyMessage;
    TextView emptyButton;
    /**
     * Selection indices from the last taste dialog, kept here and handed to every new dialog.
     */
    int[] tasteSelection;

    /**
     * Runs on every onResume; setting a listener again replaces the earlier one, so repeated calls
     * do not stack handlers.
     */
    private void bindListeners() {
        cinemaNameText.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        gridView.setOnItemClickListener(this);
    }

    /**
     * A positive count shows it, e.g. 3 shows "3"; zero or a negative count hides the bubble and
     * resets its text to "0".
     */
    private void updateCartBubble(int num) {
        if (0 < num) {
            bubbleText.setVisibility(View.VISIBLE);
            bubbleText.setText(String.valueOf(num));
        } else {
            bubbleText.setVisibility(View.GONE);
            bubbleText.setText("0");
        }
    }

    /**
     * Of the four dialog callbacks, only the add-to-cart and buy callbacks act; the two others are
     * left empty.
     */
    private void showTasteDialog(final Product product) {
        TasteDialogUtil dialog = new TasteDialogUtil();
        dialog.initTasteDialog(0, mContext, product, tasteSelection, new TasteDialogUtil.TasteDialogCallback() {

            @Override
            public void onShoppingCartSaveChanged(int[] selectedIndex, String count, String typeIds, String additionIds, String remarkCount, String remarkText, String tasteRemark) {

            }

            @Override
            public void onRecommendSelect(int[] selectedIndex, String count, String typeIds, String additionIds, String remarkCount, String remarkText, String tasteRemark) {

            }

            @Override
            public void addShoppingCartProduct(int[] selectedIndex, String count, String typeIds, String additionIds, String remarkCount, String remarkText) {
                // Stored before the request so the next dialog receives this selection even if the
                // add fails.
                tasteSelection = selectedIndex;
                addToCart(count, typeIds, additionIds, remarkCount, remarkText, product);
            }

            @Override
            public void buyShoppingCart(String shoppingCartId, String count, String typeIds, String additionIds, String remarkCount, String remarkText) {
                submitCart(shoppingCartId, count, typeIds, additionIds, remarkCount, remarkText, product);
            }
        });

    }

    /**
     * Sends the product's id and both prices, plus the selected cinema's ids. count arrives as a
     * string and is parsed only on success, so a non-numeric count would throw
     * NumberFormatException there.
     */
    final void addToCart(final String count, String typeIds, String additionIds, String remarkCount, String remarkText, Product product) {
        Query.addShoppingCartProduct(UserManager.getUserId(), product.commodityId, count, product.originalPrice, product.vipPrice, selectedCinema.cinemaId, selectedCinema.linkId, typeIds, additionIds, remarkCount, remarkText, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                L.e("成功添加入购物车");
                // Example: cartCount 2 and count "3" give 5. This is a local total until the next
                // product load overwrites it from the server.
                cartCount = cartCount + Integer.parseInt(count);
                updateCartBubble(cartCount);
                Progress.dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e("添加入购物车失败");
                VolleyUtil.showErrorMsg(mContext, volleyError.getMessage());
                Progress.dismissProgress();
            }
        });
    }

    /**
     * Buys directly with the user's id and mobile number instead of adding to the cart; on success
     * it opens the payment screen for the returned order.
     */
    final void submitCart(final String shoppingCartId, final String count, String typeIds, String additionIds, String remarkCount, String remarkText, Product product) {
        Query.submitShoppingCart(UserManager.getUserId(), product.commodityId, count, product.originalPrice, selectedCinema.cinemaId, selectedCinema.linkId, UserManager.getMobile(), typeIds, additionIds, remarkCount, remarkText, new Response.Listener<List<ProductOrder>>() {

            @Override
            public void onResponse(List<ProductOrder> productOrders) {
                Progress.dismissProgress();
                // A null or empty reply only closes the progress indicator; no screen opens.
                if (productOrders == null || productOrders.isEmpty()) {
                    return;
                }

                Intent intent = new Intent(mContext, PayProductActivity.class);
                // Only the first returned order is passed on; putExtra needs ProductOrder to be
                // Serializable or Parcelable.
                intent.putExtra("pay_product_data", productOrders.get(0));
                startActivity(intent);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e("提交购物车失败");
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, volleyError.getMessage());
            }

        });
    }

    /**
     * Only the first ProductList element is read. The cart count is taken from it unless the user
     * id is "-1" or the field is empty, in which case the count is 0.
     */
    private void showProducts(List<ProductList> lists) {
        if (lists != null && !lists.isEmpty()) {
            if (!"-1".equals(UserManager.getUserId()) && !TextUtils.isEmpty(lists.get(0).shopCartCount)) {
                cartCount = Integer.parseInt(lists.get(0).shopCartCount);
            } else {
                cartCount = 0;
            }
            if (lists.get(0).commodityList == null || lists.get(0).commodityList.isEmpty()) {
                products = null;
            } else {
                products = lists.get(0).commodityList;
            }

        } else {
            cartCount = 0;
            products = null;
        }
        // An empty result shows the no-product picture with the button hidden; this also runs from
        // the load error path, where it is then overridden.
        if (products == null || products.isEmpty()) {
            emptyImage.setImageResource(R.drawable.empty_shopping_cart);
            emptyMessage.setText(mContext.getResources().getString(R.string.no_product));
            emptyButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        updateCartBubble(cartCount);
        // Receives null when there are no products, so the helper handles the empty case.
        ListViewHelper.handleResult(mContext, swipeRefresh, adapter, products);
    }

    /**
     * true puts an up arrow on the cinema name (popup open) and false a down arrow, with 5dp
     * padding.
     */
    private void setCinemaArrowIcon(boolean flag) {
        int dR = 0;
        if (flag) dR = R.drawable.ic_arrow_up_gray;
        else dR = R.drawable.ic_arrow_down_gray;
        cinemaNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, dR, 0);
        cinemaNameText.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 5F));
    }

    /**
     * Click handler for one popup row; it remembers that row's cinema and its position in cinemas.
     */
    private class cinemaViewClick implements View.OnClickListener {

        private Cinema cinema;
        private int index;

        public cinemaViewClick(Cinema cinema, int index) {
            this.cinema = cinema;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The index is set before cinemaSelectedToggle so the selection and highlight agree.
            // The popup is showing when a row is tapped, so the toggle dismisses it, and products
            // are then reloaded for the new cinema.
            selectedCinemaIndex = index;
            TextView view = (TextView) v;
            view.setTextColor(mContext.getResources().getColor(R.color.text_orange));
            cinemaSelectedToggle(cinemaPopup.isShowing(), cinema);
            cinemaNameText.setText(cinema.name);
            loadProducts();
        }
    }

    /**
     * Rebuilds the popup rows from cinemas. Cinema rows and 1px dividers alternate, so cinema i
     * sits at child 2i; the colouring loop in cinemaSelectedToggle relies on this layout. A null
     * or empty list returns early and leaves the old rows in place.
     */
    private void populateCinemaList() {
        if (cinemas == null || cinemas.isEmpty()) {
            return;
        }
        // 添加剧院列表
        if (cinemaListLayout != null) {
            // Cleared first so that reopening the popup does not append a second copy of every
            // row.
            cinemaListLayout.removeAllViewsInLayout();
        }
        TextView cinemaPopUpView = null;
        Cinema cinema = null;
        int cinemaNum = cinemas.size();
        // One params object is shared by all rows, since each row has the same full-width,
        // wrap-height size.
        LinearLayout.LayoutParams cinemaViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams splitLineParams = null;
        for (int i = 0; i < cinemaNum; i++) {
            cinemaPopUpView = new TextView(mContext);
            cinema = cinemas.get(i);
            cinemaPopUpView.setText(cinema.name);
            cinemaPopUpView.setTextSize(16f);
            cinemaPopUpView.setTextColor(mContext.getResources().getColor(R.color.text_black));
            cinemaPopUpView.setLayoutParams(cinemaViewParams);

            cinemaPopUpView.setGravity(Gravity.CENTER);
            cinemaPopUpView.setPadding(ResourceUtil.dp2px(mContext, 5F), ResourceUtil.dp2px(mContext, 10F), ResourceUtil.dp2px(mContext, 5F), ResourceUtil.dp2px(mContext, 10F));
            cinemaPopUpView.setOnClickListener(new cinemaViewClick(cinema, i));
            cinemaListLayout.addView(cinemaPopUpView);
            //分割线
            if (i < cinemaNum - 1) {
                TextView splitLine = new TextView(mContext);
                splitLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                splitLine.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
                splitLineParams.setMargins(ResourceUtil.dp2px(mContext, 10F), 0, ResourceUtil.dp2px(mContext, 10F), 0);
                splitLine.setLayoutParams(splitLineParams);
                cinemaListLayout.addView(splitLine);
            }
        }
    }

    /**
     * An empty list hides the cinema name and clears the grid. Otherwise the current cinema is
     * kept when it belongs to the selected city, and the first cinema is chosen when none is set
     * or the city has changed.
     */
    final void onCinemasLoaded(List<Cinema> cinemaList) {
        if (cinemaList == null || cinemaList.isEmpty()) {
            swipeRefresh.setRefreshing(false);
            cinemaNameText.setVisibility(View.GONE);
            ListViewHelper.handleResult(mContext, swipeRefresh, adapter, null);
        } else {
            if (selectedCinema == null || !selectedCinema.cityId.equals(MovieApp.getSelectedCityId())) {
                selectedCinema = cinemaList.get(0);
                selectedCinemaIndex = 0;
            }
            cinemaNameText.setText(selectedCinema.name);
            cinemaNameText.setVisibility(View.VISIBLE);
            loadProducts();
        }
    }

    /**
     * Needs selectedCinema to be non-null, since its cinemaId and linkId are read straight away.
     */
    final void loadProducts() {
        Query.queryProductList(UserManager.getUserId(), selectedCinema.cinemaId, selectedCinema.linkId, new Response.Listener<List<ProductList>>() {
            @Override
            public void onResponse(List<ProductList> lists) {
                // Logs the product count and the server cart count; both fall back safely when the
                // reply is empty.
                L.e("queryProducts-->" + (lists == null || lists.isEmpty() || lists.get(0).commodityList == null ? 0 : lists.get(0).commodityList.size()) + "..." + (lists == null || lists.isEmpty() ? null : lists.get(0).shopCartCount));
                showProducts(lists);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stops the spinner, and showProducts(null) resets the grid and bubble. The empty
                // screen is then replaced: offline gives a no-wifi screen whose button retries
                // loadProducts; online shows the error message and hides the empty screen.
                swipeRefresh.setRefreshing(false);
                showProducts(null);
                L.e("queryProducts-->fail" + volleyError.getMessage());
                if (!NetworkManager.isNetworkAvailable(mContext)) {
                    emptyImage.setImageResource(R.drawable.no_wifi);
                    emptyMessage.setText(mContext.getResources().getString(R.string.no_wifi));
                    emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
                    emptyButton.setText(R.string.reload);
                    emptyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProducts();
                        }
                    });
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    VolleyUtil.showErrorMsg(mContext, volleyError.getMessage());
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches cinemas for the selected city. On success it adds distances, applies the list,
     * caches it as JSON under "cinema_list" plus the city id, and only then stores it in cinemas.
     */
    final void loadCinemas() {
        Query.queryCinemas(MovieApp.getSelectedCityId(), new Response.Listener<List<Cinema>>() {
            @Override
            public void onResponse(List<Cinema> cinemaList) {
                LocationUtil.setCinemaDistance(mContext, cinemaList);
                onCinemasLoaded(cinemaList);
                String cinemaListJsonCache = JSON.toJSONString(cinemaList);
                SPUtil.setParam(mContext, "cinema_list" + MovieApp.getSelectedCityId(), cinemaListJsonCache);
                cinemas = cinemaList;
                emptyLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list already held is used: the restored cache, the previous
                // server list, or the empty list set by restoreCachedCinemas.
                onCinemasLoaded(cinemas);
                // The no-wifi screen appears only when the device is offline and no cinemas are
                // held; otherwise an error message is shown over the existing content.
                if (!NetworkManager.isNetworkAvailable(mContext) && (cinemas == null || cinemas.isEmpty())) {
                    emptyImage.setImageResource(R.drawable.no_wifi);
                    emptyMessage.setText(mContext.getResources().getString(R.string.no_wifi));
                    emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
                    emptyButton.setText(R.string.reload);
                    emptyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCinemas();
                        }
                    });
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    VolleyUtil.showErrorMsg(mContext, volleyError.getMessage());
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true after applying a cached list for the current city, so that onResume skips the
     * server call. Otherwise it leaves cinemas non-null and empty and returns false.
     */
    private boolean restoreCachedCinemas() {
        String cinema_json = (String) SPUtil.getParam(mContext, "cinema_list" + MovieApp.getSelectedCityId(), "");
        if (!TextUtils.isEmpty(cinema_json)) {
            cinemas = JSON.parseArray(cinema_json, Cinema.class);
            LocationUtil.setCinemaDistance(mContext, cinemas);
            onCinemasLoaded(cinemas);
            return true;
        } else if (cinemas == null)
            cinemas = new ArrayList<>();
        else
            cinemas.clear();
        return false;
    }

    /**
     * @Title: cinemaSelectedToggle
     * @Description: 下拉选择影院，改变影院信息
     * @return: void
     */
    public void cinemaSelectedToggle(boolean isShowing, Cinema cinema) {
        // 选择影院改变
        selectedCinema = cinema;
        // selectedCinema is already updated above, so a row tap changes the selection even though
        // this branch only dismisses the popup.
        if (isShowing && cinemaPopup != null) {
            cinemaPopup.dismiss();
        } else {
            // The popup content is inflated on each opening, and its dismiss area is wired to this
            // fragment's onClick.
            View cinemaPopUpViewLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_product_cimenas, null);
            cinemaPopUpViewLayout.findViewById(R.id.view_dissmiss_layout).setOnClickListener(this);
            if (cinemaPopup == null) {
                // The popup is created once. It fills the screen, is focusable, and uses a
                // translucent background, which with outside-touchable lets a tap outside close
                // it; closing it resets the arrow.
                cinemaPopup = new PopupWindow(cinemaPopUpViewLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, true);
                cinemaPopup.setBackgroundDrawable(new ColorDrawable(getColor(R.color.bg_20_alpha_black)));
                cinemaPopup.setOutsideTouchable(true);
                cinemaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setCinemaArrowIcon(false);
                    }
                });
            }
            // 添加自定义剧院列表
            if (cinemaListLayout == null || !cinema.cinemaId.equals(selectedCinema.cinemaId)) {
                cinemaListLayout = (LinearLayout) cinemaPopUpViewLayout.findViewById(R.id.ll_product_cinemas);
            }
            // The rows are rebuilt before the colouring loop, which reads the new children.
            populateCinemaList();
            // 改变默认选项的颜色
            for (int i = 0; i < cinemaListLayout.getChildCount(); i++) {
                if (i % 2 == 0) {
                    TextView tv = (TextView) cinemaListLayout.getChildAt(i);
                    if (selectedCinemaIndex == i / 2) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    }
                }
            }
            // Shown just below the cinema name, offset by one pixel.
            cinemaPopup.showAsDropDown(cinemaNameText, 0, 1);
        }
        // The arrow follows the popup's real state after either branch.
        if (cinemaPopup != null) {
            setCinemaArrowIcon(cinemaPopup.isShowing());
        }
    }

    /**
     * Looks up the views of the inflated layout; listeners are attached later, in onResume.
     */
    protected void initView(View root) {
        swipeRefresh = (MovieSwipeRefreshLayout) root.findViewById(R.id.swipe);
        gridView = (GridView) root.findViewById(R.id.gv_product);
        cinemaNameText = (TextView) root.findViewById(R.id.tv_product_cinema);
        cartLayout = (FrameLayout) root.findViewById(R.id.fl_product_shopping_cart);
        bubbleText = (TextView) root.findViewById(R.id.tv_product_bubble);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_product_empty);
        emptyImage = (ImageView) root.findViewById(R.id.iv_empty);
        emptyMessage = (TextView) root.findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) root.findViewById(R.id.tv_empty_btn);

    }

    @Override
    public void onClick(View v) {
        // The cinema name toggles the popup; the dismiss area inside the popup closes it; the cart
        // opens only when a cinema is chosen and checkLogin passes.
        switch (v.getId()) {
            case R.id.tv_product_cinema:
                if (cinemaPopup == null) {
                    cinemaSelectedToggle(false, selectedCinema);
                } else {
                    cinemaSelectedToggle(cinemaPopup.isShowing(), selectedCinema);
                }
                break;
            case R.id.view_dissmiss_layout:
                if (cinemaPopup != null) {
                    cinemaPopup.dismiss();
                }
                break;
            case R.id.fl_product_shopping_cart:
                if (selectedCinema != null && UserManager.checkLogin(mContext)) {
                    // Only the bubble is cleared here; cartCount keeps its value until the next
                    // add or product load.
                    updateCartBubble(0);
                    Intent cartIntent = new Intent(mContext, ShoppingCartActivity.class);
                    cartIntent.putExtra("extra_data", selectedCinema);
                    startActivityForResult(cartIntent, cartRequestCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, so it survives view recreation; it is attached to
        // the grid on each resume.
        adapter = new ProductAdapter(mContext);
        adapter.setProductAdapterCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        initView(view);
        return view;
    }

    /**
     * Every resume rebinds listeners, restores the cinema name, resets the arrow and reattaches
     * the adapter. It then loads cinemas from the cache, or from the server when no cache exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindListeners();
        if (selectedCinema != null) {
            cinemaNameText.setText(selectedCinema.name);
        }
        setCinemaArrowIcon(false);
        gridView.setAdapter(adapter);
        if (!restoreCachedCinemas()) {
            loadCinemas();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes products, and the product is checked against the adapter's
        // item at that position, so the dialog opens only when both lists agree there.
        Product product = products.get(position);
        if (product.commodityId.equals(adapter.getItem(position).commodityId)) {
            showTasteDialog(product);
        }
    }

    /**
     * A pull to refresh always goes to the server, bypassing the cache, and the product list
     * reloads through onCinemasLoaded.
     */
    @Override
    public void onSwipeRefresh() {
        loadCinemas();
    }

    @Override
    public void onShoppingCartClick(Product product) {

    }
}
