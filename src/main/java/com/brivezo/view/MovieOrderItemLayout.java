/*
 * Shows one movie order line: poster, film name, ticket count and total price, taken from a single
 * MovieOrderItem. Only the constructor that takes the item inflates the layout and binds it. The
 * XML constructors leave the view empty.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.MovieOrderItem;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

public class MovieOrderItemLayout extends RelativeLayout {

	private MovieOrderItem orderItem;
	private SimpleDraweeView posterView;
	private TextView nameView;
	private TextView amountView;
	private TextView sumPriceView;

	public MovieOrderItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieOrderItemLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MovieOrderItemLayout(Context context, MovieOrderItem items) {
		super(context);
		orderItem = items;
		
		inflate(context, R.layout.layout_movie_order_item, this);
		// A non-clickable row without a listener does not consume taps, so they pass to the
		// enclosing view.
		setClickable(false);
		refresh();
	}

	/**
	 * A null item leaves the inflated layout without data.
	 */
	private void refresh() {
		if(orderItem == null){
			return;
		}
		
		findViews();
		bindData();
	}
	
	private void bindData() {
		Resources res = getResources();
		String url = orderItem.getMoviePictureLink();
		// The poster is loaded only when a link exists. Otherwise the drawee keeps its default
		// image.
		if(!TextUtil.isEmpty(url)){
			posterView.setImageURI(Uri.parse(url));
		}
		nameView.setText(orderItem.getFilmName());
		amountView.setText(res.getString(R.string.myorder_amount, orderItem.getTicketCount())); 
		sumPriceView.setText(res.getString(R.string.myorder_amount_sum, orderItem.getTotalPrice())); 
	}

	private void findViews() {
		posterView = (SimpleDraweeView) findViewById(R.id.sdv_order_item_img);
		nameView = (TextView) findViewById(R.id.tv_my_order_name);
		amountView = (TextView) findViewById(R.id.tv_my_order_amount);
		sumPriceView = (TextView) findViewById(R.id.tv_my_order_sum_price);
	}
}
