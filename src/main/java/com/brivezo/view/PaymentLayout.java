/*
 * A vertical list of payment methods that acts as a single-choice group built from CheckBoxes.
 * configPayment rebuilds the rows, one inflated view per Payment with dividers between rows,
 * stores each Payment on its CheckBox under the R.id.first tag, and checks the first row. Checking
 * a box unchecks the others in onCheckedChanged. updateCheckedPayment then compares the checked
 * box with checkedBox and notifies the IPaymentLayoutListener only when the selection really
 * changes. Tapping a row toggles its box, so tapping the selected row clears the selection.
 */
package com.brivezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.model.PayConfig;
import com.brivezo.pay.Payment;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示支付方式的控件
 */
public class PaymentLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public static interface IPaymentLayoutListener {
        /** 当选中的支付方式变化时被调用，支付方式可以为Null */
        void onCheckedPaymentChanged(Payment checkedPayment, Payment unchekedPayment);
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Adding to checkBoxes here makes list positions follow row creation order, which check(int)
     * indexes by.
     */
    private View createPaymentView(final Payment payment) {
        final View view = ViewUtil.inflate(context, R.layout.lib_cias_layout_payment);
        final TextView labelView = (TextView) view.findViewById(R.id.tv_payment);
        final CheckBox chkBox = (CheckBox) view.findViewById(R.id.chk_payment);

        checkBoxes.add(chkBox);

        // Unchecked before the listener is attached, so setting the initial state fires no
        // callback.
        chkBox.setChecked(false);
        chkBox.setTag(R.id.first, payment);
        chkBox.setOnCheckedChangeListener(this);

        // Payment values without a case here keep the label and icon from the layout.
        switch (payment) {
        case VIP_CARD:
            labelView.setText("使用会员卡支付");
            labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_card, 0, 0, 0);
            break;

        case ALIPAY:
            labelView.setText("支付宝");
            labelView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.alipay, 0, 0, 0);
            break;
        case WXPAY:
            labelView.setText("微信支付");
            labelView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.wxpay, 0, 0, 0);
            break;
        }
        labelView.setCompoundDrawablePadding(ResourceUtil.dp2px(context, 14));

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling rather than setChecked(true) lets a tap on the selected row uncheck it,
                // leaving no payment selected.
                chkBox.toggle();
            }
        });
        return view;
    }

    private void addDivider() {
        int margin = ResourceUtil.dimen2px(getContext(), R.dimen.dp5);
        int h = ResourceUtil.dp2px(getContext(), 0.33f);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.setMargins(margin, 0, margin, 0);
        View divider = new View(getContext());
        divider.setLayoutParams(lp);
        divider.setBackgroundResource(R.color.line);
        addView(divider);
    }

    private void updateCheckedPayment() {
        int count = CollectionUtil.size(checkBoxes);
        CheckBox checkBox = null;
        CheckBox temp;
        for (int i = 0; i < count; i++) {
            temp = checkBoxes.get(i);
            if (temp != null && temp.isChecked()) {
                checkBox = temp;
            }
        }
        
        // Compared by identity. Unchecking the other boxes calls this method several times, and
        // only the call that finds a different box reaches the listener.
        if(checkBox == checkedBox){ // 选中状态不变
            return ;
        }
        
        if(listener != null){
            Payment checkedPayment = checkBox != null ? (Payment)checkBox.getTag(R.id.first) : null;
            Payment uncheckedPayment = checkedBox != null ? (Payment)checkedBox.getTag(R.id.first) : null;
            listener.onCheckedPaymentChanged(checkedPayment, uncheckedPayment);
        }
        
        checkedBox = checkBox;
    }

    public void check(int index) {
        int count = CollectionUtil.size(checkBoxes);
        if (index >= 0 && index < count) {
            // setChecked triggers onCheckedChanged, which unchecks the other boxes and updates
            // checkedBox. An index outside the list, such as 0 on an empty list, is ignored.
            checkBoxes.get(index).setChecked(true);
        }
    }

    public void check(Payment payment) {
        int count = CollectionUtil.size(checkBoxes);
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = checkBoxes.get(i);
            Payment p = (Payment) checkBox.getTag(R.id.first);
            if (payment == p) {
                checkBox.setChecked(true);
                return;
            }
        }
        // Reached only when no row carries the given Payment, null included: every box is
        // unchecked, which leaves no payment selected.
        for (int i = 0; i < count; i++) {
            checkBoxes.get(i).setChecked(false);
        }
    }

    public void clearCheckedPayment(){
        if(checkedBox != null){
            checkedBox.setChecked(false);
        }
    }
    
    /**
     * 根据支付配置配置支付方式。默认会选中第一个支付方式
     */
    @Deprecated
    public void configPayment(PayConfig payConfig) {
        // Rows are added in the order member card, Alipay, WeChat Pay, each only if the config
        // enables it.
        boolean supportAly = payConfig.isAliPay();
        boolean supportMember = payConfig.isMembercardPay();
        boolean supperWXPay = payConfig.isWxPay();

        // The selection is reset along with the views, and no listener call is made for clearing
        // it.
        removeAllViews();
        checkedBox = null;
        checkBoxes = new ArrayList<CheckBox>();

        if (supportMember) {
            View memberView = createPaymentView(Payment.VIP_CARD);
            addView(memberView);

            if (supportAly) {
                addDivider();
            }
        }
        if (supportAly) {
            addView(createPaymentView(Payment.ALIPAY));

            if (supperWXPay) {
                addDivider();
            }
        }

        if (supperWXPay) {
            addView(createPaymentView(Payment.WXPAY));
        }
        check(0);
    }

    /**
     * 根据传入的数组配置支付方式。默认会选中第一个支付方式
     */
    public void configPayment(Payment... payments) {
        removeAllViews();
        checkedBox = null;
        checkBoxes = new ArrayList<CheckBox>();

        // A null array leaves the layout empty with no selection. An empty array does the same,
        // because check(0) ignores index 0 when there are no rows.
        if (payments != null) {
            View view;
            int length = payments.length;
            // A divider goes between rows but not after the last, e.g. three payments give row,
            // divider, row, divider, row.
            for (int i = 0; i < length; i++) {
                view = createPaymentView(payments[i]);
                addView(view);
                if (i != length - 1) {
                    addDivider();
                }
            }
            // If a listener is set, it is called here with (first payment, null), because
            // checkedBox was reset above.
            check(0);
        }
    }

    public Payment getCheckedPayment() {
        return checkedBox != null ? (Payment) checkedBox.getTag(R.id.first) : null;
    }

    public View getDividerView() {
        return dividerView;
    }

    /**
     * 实现多选一的复选框
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking another box re-enters this method with isChecked false, which skips the loop
        // and only runs updateCheckedPayment.
        if (isChecked) {
            int count = CollectionUtil.size(checkBoxes);
            CheckBox temp;
            for (int i = 0; i < count; i++) {
                temp = checkBoxes.get(i);
                if (temp != null && temp != buttonView) {
                    temp.setChecked(false);
                }
            }
        }
        updateCheckedPayment();
    }

    public void setIPaymentLayoutListener(IPaymentLayoutListener listener){
        this.listener = listener;
    }
    
    public PaymentLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    private View dividerView;
    
    private CheckBox checkedBox;
    private List<CheckBox> checkBoxes;
    private Context context;
    
    private IPaymentLayoutListener listener;
}
