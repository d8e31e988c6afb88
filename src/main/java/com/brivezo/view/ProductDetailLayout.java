/*
 * A numbered line for one product name in a product order's detail list, built in code from a name
 * and a zero-based position.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.movie.R;

/**
 * 卖品订单的某件卖品详情项
 *
 */
public class ProductDetailLayout extends LinearLayout {

    public ProductDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ProductDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout; with a null name it leaves the inflated views
     * unfilled.
     */
    public ProductDetailLayout(Context context, String name, int index){
        super(context);
        inflate(context, R.layout.layout_product_detail_item, this);
        if(name != null){
            this.name = name;
            this.index = index;
            refresh();
        }
    }

    private void refresh(){
        findViews();
        fillViews();
    }

    private void fillViews(){
        // The position is shown one-based, e.g. index 0 displays as 1.
        numberView.setText(String.valueOf(index+1));
        nameView.setText(name != null ? name : "");
    }

    private void findViews(){
        numberView = (TextView) findViewById(R.id.tv_product_detail_no);
        nameView = (TextView) findViewById(R.id.tv_product_detail_name);
    }

    private TextView numberView;
    private TextView nameView;

    private String name;
    private int index;
}
