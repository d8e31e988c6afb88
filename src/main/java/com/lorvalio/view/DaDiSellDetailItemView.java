/*
 * A compound row that inflates layout_sell_detail_item into itself and shows a name, an optional
 * description and a quantity; every constructor runs init, so the three text views are found
 * before setData can be called.
 */
package com.lorvalio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;

public class DaDiSellDetailItemView extends LinearLayout {
    private Context mContext;//上下文
    private LayoutInflater inflater;//视图加载器
    private View rootView;//总视图
    private TextView tvSellItemName, tvSellItemDesc; //商品名称，描述
    private DinProTextView tvSellItemNum;

    public DaDiSellDetailItemView(Context context) {
        super(context);
        this.init(context);
    }

    public DaDiSellDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DaDiSellDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // and the returned rootView is this view itself.
        rootView = inflater.inflate(R.layout.layout_sell_detail_item, this);
        tvSellItemName = (TextView) rootView.findViewById(R.id.tvSellItemName);
        tvSellItemDesc = (TextView) rootView.findViewById(R.id.tvSellItemDesc);
        tvSellItemNum = (DinProTextView) rootView.findViewById(R.id.tvSellItemNum);
    }

    public void setData(String name, String desc, String num) {
        tvSellItemName.setText(name);
        // A non-empty description is wrapped in parentheses, so "large" shows as "(large)"; a null
        // or empty one shows nothing.
        tvSellItemDesc.setText(TextUtils.isEmpty(desc) ? "" : "(" + desc + ")");
        tvSellItemNum.setText(num);
    }

}
