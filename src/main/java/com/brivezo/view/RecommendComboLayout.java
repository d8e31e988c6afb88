/*
 * Shows one recommended combo product as a row with a check mark, image, name, quantity and
 * add/reduce buttons, a struck-through VIP price followed by the original price, and a line of
 * taste details. The constructor inflates the layout, wires the click listeners and then fills the
 * views from the Product. Each click goes to a RecommendComboLayoutCallback along with this row's
 * position. After the callback returns, the view re-reads count and isCheck from the same Product
 * object, so any change the callback made shows up at once. refreshCount lets the owner push
 * changes made elsewhere into the view.
 */
package com.brivezo.view;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.Product;
import com.beldaza.movie.R;

/**
 * 推荐套餐Item
 */
public class RecommendComboLayout extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Click events from this row; each method receives the position given to the constructor, not
	 * a view id.
	 */
	public interface RecommendComboLayoutCallback
	{
		void onCheck(int position);

		void onAdd(int position);

		void onReduce(int position);
	}

	/**
	 * May stay null; clicks then only redraw the row from the Product's current state.
	 */
	private RecommendComboLayoutCallback callback;

	private Context context;

	private Product product;

	/**
	 * Index passed unchanged to every callback method, so the owner can find the matching Product.
	 */
	private int position;

	private SimpleDraweeView productImage;

	private TextView productNameView;

	private TextView priceView;

	private ImageView addView;

	private TextView amountView;

	private ImageView reduceView;

	private ImageView checkView;

	private TextView detailView;

	public RecommendComboLayout(Context context, Product product, int position)
	{
		super(context);
		this.context = context;
		this.product = product;
		this.position = position;
		// Order matters: bindListeners and bindData both use the view fields that initViews fills,
		// so calling either first would fail on null views.
		initViews();
		bindListeners();
		bindData();
	}

	private void bindListeners()
	{
		checkView.setOnClickListener(this);
		addView.setOnClickListener(this);
		reduceView.setOnClickListener(this);
	}

	private void bindData()
	{
		checkView.setImageResource(product.isCheck ? R.drawable.ic_check_green : R.drawable.ic_check_null);
		productImage.setImageURI(Uri.parse(product.commodityImgUrl));
		productNameView.setText(product.commodityName);
		amountView.setText(String.valueOf(product.count));
		// The VIP price is formatted with money_s, greyed out and struck through, and then the
		// original price is appended after a space in orange, so priceView holds both prices.
		String vipPrice = getResources().getString(R.string.money_s, product.vipPrice);
		SpannableString vipSpan = new SpannableString(vipPrice);
		vipSpan.setSpan(new TextAppearanceSpan(context, R.style.GrayLightTextStyle), 0, vipPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vipSpan.setSpan(new StrikethroughSpan(), 0, vipPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		priceView.setText(vipSpan);

		String price = getResources().getString(R.string.money_s, product.originalPrice);
		SpannableString priceSpan = new SpannableString(price);
		priceSpan.setSpan(new TextAppearanceSpan(context, R.style.OrangeTextStyleTitle), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// append keeps the spans already set on the text, so the two prices keep their separate
		// styles.
		priceView.append(" ");
		priceView.append(priceSpan);

		detailView.setText(getTasteDetailList());
	}

	private void initViews()
	{
		inflate(context, R.layout.layout_recommend_combo, this);
		checkView = (ImageView) findViewById(R.id.iv_recommend_combo_check);
		productImage = (SimpleDraweeView) findViewById(R.id.iv_recommend_combo_product);
		productNameView = (TextView) findViewById(R.id.tv_recommend_combo_product_name);
		amountView = (TextView) findViewById(R.id.tv_amount);
		addView = (ImageView) findViewById(R.id.iv_amount_add);
		reduceView = (ImageView) findViewById(R.id.iv_amount_reduce);
		// Depends on reduceView having been found just above; the icon is chosen from the initial
		// count.
		updateReduceButton();
		priceView = (TextView) findViewById(R.id.tv_recommend_combo_price);
		detailView = (TextView) findViewById(R.id.tv_product_detail);
	}

	/**
	 * Only swaps the icon: a count of 1 or less, 0 included, shows the disabled image. The check
	 * that actually blocks reducing is in onClick.
	 */
	private void updateReduceButton()
	{
		if (product.count <= 1)
		{
			reduceView.setImageResource(R.drawable.ic_shopping_cart_reduce_disable);
		}
		else
		{
			reduceView.setImageResource(R.drawable.ic_shopping_cart_reduce);
		}
	}

	/**
	 * Can only set the check, never clear it, so refreshing the count from outside also ticks the
	 * item.
	 */
	private void markChecked()
	{
		if (!product.isCheck)
		{
			product.isCheck = true;
			checkView.setImageResource(R.drawable.ic_check_green);
		}
	}

	/**
	 * Joins each formula type as typeName(first good's name) with '+' between them. For example,
	 * types A and B whose first goods are x and y give "A(x)+B(y)". An empty list gives empty
	 * text. Every type needs at least one entry, because get(0) is read.
	 */
	private StringBuilder getTasteDetailList()
	{
		int size = product.goodFormulasTypeList.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++)
		{
			sb.append(product.goodFormulasTypeList.get(i).typeName);
			sb.append("(");
			sb.append(product.goodFormulasTypeList.get(i).goodFormulasList.get(0).goodName);
			sb.append(")");
			if (i != product.goodFormulasTypeList.size() - 1)
			{
				sb.append("+");
			}
		}
		return sb;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// No upper limit is checked here; the number shown afterwards is whatever count the
			// callback left.
			case R.id.iv_amount_add:
			//修改购买量
				if (null != callback)
				{
					callback.onAdd(position);
				}
				amountView.setText(String.valueOf(product.count));
				updateReduceButton();
				break;
			// Reducing is ignored at a count of 1 or less, so the callback is never asked to go
			// below 1 and the display is not touched.
			case R.id.iv_amount_reduce:
			//修改购买量
				if (product.count > 1)
				{
					if (null != callback)
					{
						callback.onReduce(position);
					}
					amountView.setText(String.valueOf(product.count));
					updateReduceButton();
				}
				break;
			case R.id.iv_recommend_combo_check:
			//切换勾选状态
				if (null != callback)
				{
					callback.onCheck(position);
				}
				// Redraws from isCheck after the callback, which may have toggled it.
				checkView.setImageResource(product.isCheck ? R.drawable.ic_check_green : R.drawable.ic_check_null);
				break;
		}
	}

	/**
	 * For the owner to call after changing this Product's count outside a click. It also marks the
	 * item checked.
	 */
	public void refreshCount()
	{
		markChecked();
		updateReduceButton();
		amountView.setText(String.valueOf(product.count));
	}

	public void setRecommendComboLayoutCallback(RecommendComboLayoutCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * 设置口味描述
	 *
	 * @param text
	 */
	public void setTasteDescription(String text)
	{
		// Replaces the taste text built by bindData; the null check covers calls made before
		// initViews has run.
		if (null != detailView)
		{
			detailView.setText(text);
		}
	}

}
