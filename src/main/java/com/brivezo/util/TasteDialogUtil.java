/*
 * Shows a bottom sheet dialog where the user picks one option per formula type of a product and a
 * quantity, then hands the choice to a callback. initTasteDialog stores the context, product,
 * callback and any preselected indexes, then calls bindViews, bindListeners and fillProductViews
 * in that order. bindViews picks the commit buttons by dialog type, and fillProductViews builds
 * one row of option buttons per formula type. Option clicks update the shared selectedIndexes and
 * selectedGoodIds arrays. onClick reads those arrays, joins the ids with commas and calls the
 * callback method that matches the pressed button before dismissing.
 */
package com.brivezo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.GoodFormulasTypeListEntity;
import com.brivezo.model.Product;
import com.brivezo.view.TasteLayout;
import com.beldaza.movie.R;

import java.util.List;

/**
 * Serves as the click listener for the close, quantity and commit buttons; option buttons get
 * their own anonymous listeners in addTasteOptions.
 */
public class TasteDialogUtil implements View.OnClickListener {
    /**
     * For each formula type, the position of the chosen option in that type's goodFormulasList;
     * the caller may pass it in to preselect, otherwise it starts as zeros, i.e. the first option
     * of every type.
     */
    int[] selectedIndexes;
    /**
     * Parallel to selectedIndexes and always rebuilt in fillProductViews, so its length equals the
     * number of formula types.
     */
    String[] selectedGoodIds;//所选口味的id
    /**
     * Has the form typeName(goodName)+typeName(goodName), one pair per formula type in list order.
     */
    private String selectedTasteText;//所选的口味详情
    private AlertDialog dialog;
    private SimpleDraweeView productImage;
    private TextView productName;
    private TextView priceText;
    private TextView detailText;
    private ImageView closeButton;
    private LinearLayout tasteContainer;
    private TextView amountText;
    private ImageView addButton;
    private ImageView reduceButton;
    /**
     * Holds the commit button row, which is replaced according to the dialog type.
     */
    private FrameLayout commitContainer;
    private TasteDialogCallback callback;//事件回调

    Context context;
    private Product product;
    List<GoodFormulasTypeListEntity> formulaTypes;
    /**
     * After fillProductViews it holds the option list of the last formula type visited.
     */
    private List<GoodFormulasTypeListEntity.GoodFormulasListEntity> formulaGoods;

    /**
     * Each method matches one commit button; goodIds and typeIds arrive comma-joined in formula
     * type order, so the n-th id of each belongs to the same type.
     */
    public interface TasteDialogCallback {
        void addShoppingCartProduct(int[] selectedIndexes, String unitNum, String goodIds, String formulaId, String isHot, String typeIds);

        void onRecommendSelect(int[] selectedIndexes, String unitNum, String goodIds, String formulaId, String isHot, String typeIds, String selectedTasteText);

        void buyShoppingCart(String selectedTasteText, String unitNum, String goodIds, String formulaId, String isHot, String typeIds);

        void onShoppingCartSaveChanged(int[] selectedIndexes, String unitNum, String goodIds, String formulaId, String isHot, String typeIds, String selectedTasteText);
    }

    /**
     * Each formula type needs at least one option, since the preselected option's goodId is always read.
     */
    private void fillProductViews() {
        productName.setText(product.commodityName);
        productImage.setImageURI(Uri.parse(product.commodityImgUrl));
        priceText.setText(buildPriceText());

        // Counts above 1 enable the reduce icon; a count of 1 or less is shown as 1 with the
        // disabled icon.
        if (product.count > 1) {
            reduceButton.setImageResource(R.drawable.ic_shopping_cart_reduce);
            amountText.setText(String.valueOf(product.count));
        } else {
            reduceButton.setImageResource(R.drawable.ic_shopping_cart_reduce_disable);
            amountText.setText("1");
        }

        formulaTypes = product.goodFormulasTypeList;
        int count = formulaTypes.size();
        // Caller-supplied indexes are kept so the dialog can reopen with an earlier choice; their
        // length must be at least the number of formula types, since every slot is read below.
        if (null == selectedIndexes) {
            selectedIndexes = new int[count];
        }
        selectedGoodIds = new String[count];
        for (int i = 0; i < count; i++) {
            GoodFormulasTypeListEntity formulaTypeListEntity = formulaTypes.get(i);
            formulaGoods = formulaTypeListEntity.goodFormulasList;
            //默认选中第一个
            selectedGoodIds[i] = formulaGoods.get(selectedIndexes[i]).goodId;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_taste_item, null);
            TextView typeNameText = (TextView) layout.findViewById(R.id.tv_product_name);
            typeNameText.setText(formulaTypeListEntity.typeName);
            addTasteOptions(i, layout);
            tasteContainer.addView(layout);
            // Rebuilds the summary from the whole selection, so after the loop it reflects every
            // type.
            updateSelectedText(selectedIndexes);
        }
    }

    /**
     * Adds one TextView per option of the given type to the row's TasteLayout, highlighting the
     * one at selectedIndexes[typeIndex] in orange with the selected background.
     */
    private void addTasteOptions(final int typeIndex, View layout) {
        final TasteLayout layout_taste_item = (TasteLayout) layout.findViewById(R.id.tl_taste_item);
        for (int i = 0; i < formulaTypes.get(typeIndex).goodFormulasList.size(); i++) {
            final int option = i;
            //根据商品口味多项，动态生成TextView
            TextView textView = new TextView(context);
            textView.setText(formulaTypes.get(typeIndex).goodFormulasList.get(i).goodName);
            //如果被选中的口味，字体颜色和背景色都不同
            textView.setTextColor(context.getResources().getColor(i == selectedIndexes[typeIndex] ? R.color.text_orange : R.color.text_black));
            textView.setBackgroundResource(i == selectedIndexes[typeIndex] ? R.drawable.bg_orange_line_btn_h72_sel : R.drawable.bg_orange_line_btn_h72_nor);
            layout_taste_item.addView(textView);
            //口味选择事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //获取点击的口味项的id
                    selectedGoodIds[typeIndex] = formulaTypes.get(typeIndex).goodFormulasList.get(option).goodId;
                    selectedIndexes[typeIndex] = option;

                    // Every option in this type's row is reset first, so exactly one option per
                    // type stays highlighted; other types' rows are left alone.
                    for (int i = 0; i < layout_taste_item.getChildCount(); i++) {
                        ((TextView) layout_taste_item.getChildAt(i)).setTextColor(context.getResources().getColor(R.color.text_black));
                        layout_taste_item.getChildAt(i).setBackgroundResource(R.drawable.bg_orange_line_btn_h72_nor);
                    }
                    ((TextView) view).setTextColor(context.getResources().getColor(R.color.text_orange));
                    view.setBackgroundResource(R.drawable.bg_orange_line_btn_h72_sel);
                    //更新已选口味文本
                    updateSelectedText(selectedIndexes);
                }
            });
        }
    }

    /**
     * Walks the formula types in order, appending typeName(goodName) for the option at each index,
     * stores the result in selectedTasteText and shows it after the fixed prefix.
     */
    final void updateSelectedText(final int[] selectedIndexes) {
        StringBuilder prefix = new StringBuilder();
        StringBuilder taste = new StringBuilder();
        prefix.append("已选择");
        for(int i=0;i<product.goodFormulasTypeList.size();i++){
            taste.append(product.goodFormulasTypeList.get(i).typeName);
            taste.append("(");
            taste.append(product.goodFormulasTypeList.get(i).goodFormulasList.get(selectedIndexes[i]).goodName);
            taste.append(")");
            // No "+" follows the last pair; with two types A and B holding options x and y the
            // text is A(x)+B(y), with one type just A(x).
            if((i+1)!=product.goodFormulasTypeList.size()){
                taste.append("+");
            }
        }
        selectedTasteText=taste.toString();
        detailText.setText(prefix.append(selectedTasteText));
    }

    /**
     * Both prices are formatted through the money_s string resource: originalPrice in the orange
     * subtitle style, a space, then vipPrice in light gray with a strikethrough spanning the whole
     * string.
     */
    private SpannableStringBuilder buildPriceText() {
        //字体粗细及大小
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();

        String price = context.getResources().getString(R.string.money_s, product.originalPrice);
        SpannableString span = new SpannableString(price);
        span.setSpan(new TextAppearanceSpan(context, R.style.OrangeSubtitleTextStyle), 0, price.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceBuilder.append(span);
        priceBuilder.append(" ");

        //价格设置为灰色，有删除线
        String priceBlank = context.getResources().getString(R.string.money_s, product.vipPrice);
        SpannableString spanBlank = new SpannableString(priceBlank);
        spanBlank.setSpan(new TextAppearanceSpan(context, R.style.GrayLightTextContent), 0, priceBlank.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //中间划线
        spanBlank.setSpan(new StrikethroughSpan(), 0, priceBlank.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        priceBuilder.append(spanBlank);
        return priceBuilder;
    }

    //初始化
    private void bindViews(int type, View view) {
        productImage = (SimpleDraweeView) view.findViewById(R.id.iv_taste_product);
        productName = (TextView) view.findViewById(R.id.tv_taste_product);
        priceText = (TextView) view.findViewById(R.id.tv_taste_product_price);
        detailText = (TextView) view.findViewById(R.id.tv_taste_product_detail);
        closeButton = (ImageView) view.findViewById(R.id.iv_taste_close);
        tasteContainer = (LinearLayout) view.findViewById(R.id.ll_taste);
        amountText = (TextView) view.findViewById(R.id.tv_amount);
        addButton = (ImageView) view.findViewById(R.id.iv_amount_add);
        reduceButton = (ImageView) view.findViewById(R.id.iv_amount_reduce);
        commitContainer = (FrameLayout) view.findViewById(R.id.fl_commit_container);
        commitContainer.removeAllViews();
        if (type == 0) { // product
            View vView = View.inflate(context, R.layout.layout_taste_commit_product, null);
            commitContainer.addView(vView);
            vView.findViewById(R.id.btn_taste_put_in_shopping_cart).setOnClickListener(this);
            vView.findViewById(R.id.btn_taste_buy_immediately).setOnClickListener(this);
        } else if (type == 1) { // recommend
            View vView = View.inflate(context, R.layout.layout_taste_commit_recommend, null);
            commitContainer.addView(vView);
            vView.findViewById(R.id.btn_taste_commit).setOnClickListener(this);
        } else { // shopping cart
            View vView = View.inflate(context, R.layout.layout_taste_commit_car, null);
            commitContainer.addView(vView);
            vView.findViewById(R.id.btn_taste_put_in_shopping_cart).setOnClickListener(this);
            vView.findViewById(R.id.btn_save_change).setOnClickListener(this);
        }
    }

    //点击监听设置
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
    }


    /**
     * Returns an empty string when the view or its text is null.
     */
    private String getAmountText() {

        return amountText != null && amountText.getText() != null ? amountText.getText().toString() : "";
    }

    //更新减少按钮状态
    private void updateReduceButton() {
        // The reduce icon is enabled only while the shown amount is above 1, matching the lower
        // bound kept in onClick.
        String amount = getAmountText();
        reduceButton.setImageResource(Integer.parseInt(amount) > 1 ?
                R.drawable.ic_shopping_cart_reduce : R.drawable.ic_shopping_cart_reduce_disable);
    }

    /**
     * Setting the field to null turns repeated dismiss calls into no-ops.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Must run before any other method here, since they all read the context, product and views
     * set in it.
     */
    public void initTasteDialog(int type, Context context, Product product, int[] selectedIndexes,
                                TasteDialogUtil.TasteDialogCallback callback) {
        this.context = context;
        this.product = product;
        this.callback = callback;
        this.selectedIndexes =selectedIndexes;
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_taste, null);
        bindViews(type, view);
        bindListeners();
        fillProductViews();
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog sits at the bottom of the screen, spans the full width and wraps its content
        // in height.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.taste_dialog_anim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated view replaces the default AlertDialog content.
        dialog.setContentView(view);
    }

    //关闭、加减数量及提交按钮点击
    @Override
    public void onClick(View v) {
        // The amount and the joined id strings are built for every click, including close and the
        // quantity buttons, where they go unused.
        String unitNum = getAmountText();
        // The same fixed formulaId and isHot values go to every callback.
        String formulaId = "1";
        String isHot = "0";
        String isCandy = "0";
        StringBuilder typeIdsBuilder = new StringBuilder();
        StringBuilder goodIdsBuilder = new StringBuilder();
        // Type ids are joined with commas in list order, so types 3 and 7 give "3,7".
        for (int i = 0; i < product.goodFormulasTypeList.size(); i++) {
            typeIdsBuilder.append(product.goodFormulasTypeList.get(i).typeId);
            if ((i + 1) != product.goodFormulasTypeList.size()) {
                typeIdsBuilder.append(",");
            }
        }
        // Good ids follow the same order, so the string pairs with typeIds position by position.
        for (int i = 0; i < selectedGoodIds.length; i++) {
            goodIdsBuilder.append(selectedGoodIds[i]);
            if ((i + 1) != selectedGoodIds.length) {
                goodIdsBuilder.append(",");
            }
        }
        switch (v.getId()) {
            case R.id.iv_taste_close:
                dismissDialog();
                break;
            case R.id.iv_amount_add:
                // Adding has no upper bound; each click raises the shown amount by one.
                int addCount = Integer.parseInt((String) amountText.getText());
                amountText.setText(String.valueOf(addCount + 1));
                updateReduceButton();
                break;
            case R.id.iv_amount_reduce:
                int count = Integer.parseInt((String) amountText.getText());
                // Reducing stops at 1, so the amount never drops below one.
                if (count > 1) {
                    count--;
                    amountText.setText(String.valueOf(count));
                }
                updateReduceButton();
                break;
            case R.id.btn_taste_put_in_shopping_cart: //加入购物车
                //显示正在加载
                Progress.showProgress(context);

                // Shows the loading indicator, passes the selection and amount to the cart
                // callback, then closes the dialog.
                callback.addShoppingCartProduct(selectedIndexes, unitNum, goodIdsBuilder.toString(), formulaId, isHot, typeIdsBuilder.toString());
                dismissDialog();
                break;
            case R.id.btn_save_change: //保存修改
                // An empty summary is passed as "" rather than as its raw value.
                callback.onShoppingCartSaveChanged(selectedIndexes, unitNum, goodIdsBuilder.toString(), formulaId, isHot, typeIdsBuilder.toString(), TextUtils.isEmpty(selectedTasteText) ? "" : selectedTasteText);
                dismissDialog();
                break;
            case R.id.btn_taste_buy_immediately: //立即购买
                //显示正在加载
                Progress.showProgress(context);

                // Unlike the other commit callbacks, this one receives the summary text instead of
                // selectedIndexes.
                callback.buyShoppingCart(selectedTasteText, unitNum, goodIdsBuilder.toString(), formulaId, isHot, typeIdsBuilder.toString());
                dismissDialog();
                break;
            case R.id.btn_taste_commit:
                // Used only by the recommend variant, the one dialog type that shows
                // btn_taste_commit.
                callback.onRecommendSelect(selectedIndexes, unitNum, goodIdsBuilder.toString(), formulaId, isHot, typeIdsBuilder.toString(), TextUtils.isEmpty(selectedTasteText) ? "" : selectedTasteText);
                dismissDialog();
                break;
        }
    }
}
