/*
 * Shows the combos that can be bought with a ticket and routes the user's picks one of two ways,
 * depending on whether an order came in the launching intent. With an order (arriving from seat
 * selection), the button opens the payment screen on top, carrying the order and the adapter's
 * current list. Pressing back then returns the order as a cancelled result. Without an order
 * (arriving from payment), the button returns the list with code 321 and closes.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivezo.adapter.RecommendComboAdapter;
import com.brivezo.model.PayTicketExtra;
import com.brivezo.model.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐套餐：列出可以随影票购买的套餐，可勾选、改数量和口味。
 * 选座后进入时（带有订单信息pay_ticket_extra）：“去支付”带着勾选结果进入支付界面；返回时把订单信息交回选座界面，由它取消订单。
 * 从支付界面进入时：“确定”把勾选结果（结果码321）交回支付界面。
 */
public class RecommendComboActivity extends BaseActivityCommonTitle implements View.OnClickListener {

    /** 支付界面读取勾选结果时匹配的结果码 */
    static final int RESULT_COMBO_SELECTED = 321;

    /**
     * Holds the product list, including any changes the user makes to it; both click paths send
     * its getData() on.
     */
    private RecommendComboAdapter comboAdapter;
    /**
     * Null when launched without an order; this one check picks the button label, the click path
     * and the back behaviour.
     */
    private PayTicketExtra payTicketExtra;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("推荐套餐");
        Intent intent = getIntent();
        payTicketExtra = (PayTicketExtra) intent.getSerializableExtra("pay_ticket_extra");
        // May be absent, in which case setData is skipped below.
        List<Product> products = (List<Product>) intent.getSerializableExtra("recommend_combo_extra");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(this);
        comboAdapter = new RecommendComboAdapter(this);
        if (products != null) {
            comboAdapter.setData(products);
        }
        listView.setAdapter(comboAdapter);
        // Height 0 with weight 1 lets the list take whatever space the button under it leaves.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirmButton = new Button(this);
        confirmButton.setText(payTicketExtra != null ? "去支付" : "确定");
        confirmButton.setOnClickListener(this);
        content.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        if (payTicketExtra != null) {
            // This screen stays open under the payment screen, so the seat screen's order is only
            // cancelled when the user comes back here and leaves. The combos go along as in the
            // result below.
            Intent intent = new Intent(mContext, PayTicketActivity.class);
            intent.putExtra(PayTicketActivity.PAY_TICKET_EXTRA, payTicketExtra);
            intent.putExtra("recommend_combo_extra", (Serializable) comboAdapter.getData());
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("recommend_combo_extra", (Serializable) comboAdapter.getData());
            setResult(RESULT_COMBO_SELECTED, data);
            finish();
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        if (payTicketExtra != null) {
            // The seat screen reads the order back from the result to cancel it.
            Intent data = new Intent();
            data.putExtra("pay_ticket_extra", payTicketExtra);
            setResult(RESULT_CANCELED, data);
            finish();
            // True marks the back press as handled here; without an order, false is returned and
            // nothing else is done here.
            return true;
        }
        return false;
    }
}
