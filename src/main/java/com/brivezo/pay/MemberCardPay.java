/*
 * Shows a member-card payment dialog with the amount and one card from the list, and pays as soon
 * as the password field gets its sixth character: the dialog is dismissed and a PayResult goes to
 * PayHelper with VIP_CARD. With more than one card, tapping the card name turns the same
 * AlertDialog into a card list built by showCardList. Picking a card whose balance covers the
 * amount opens a new pay dialog at that index, while an underfunded card can hand off to the
 * charge listener. The tradeType field is shared state: the overload that takes payType overwrites
 * it, and later payments on this instance keep the last value.
 */
package com.brivezo.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.brivezo.view.PasswordEditText;
import com.beldaza.movie.R;

import java.util.List;

public class MemberCardPay {

    /** 会员卡支付的交易类型，默认"04" */
    private String tradeType = "04";
    /**
     * Optional; only consulted in showCardList, for rows whose balance is below the amount.
     */
    private OnChargeButtonListener onChargeButtonListener;
    /**
     * When set, the list's title click calls this instead of reopening the pay dialog, so the
     * caller takes over navigation.
     */
    private OnBackButtonClickListener onBackButtonClickListener;

    public interface OnChargeButtonListener {
        void onChargeButtonClick();
    }

    public interface OnBackButtonClickListener {
        void onBackButtonClick();
    }

    public void setOnChargeButtonListener(OnChargeButtonListener listener) {
        this.onChargeButtonListener = listener;
    }

    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        this.onBackButtonClickListener = listener;
    }

    /**
     * payType为本次会员卡支付的交易类型（如"04"、"06"）
     */
    public void memberCardPay(String payType, List<MemberCard> list, Context context, PayHelper helper, String money,
                              String packageId, int index, IOnPayListener l, DialogInterface.OnCancelListener cancel) {
        // The trade type stays in effect for eMemberCardPay and for every later payment on this
        // instance, not just this one.
        this.tradeType = payType;
        memberCardPay(list, context, helper, money, packageId, index, l, cancel);
    }

    /**
     * 电商订单的会员卡支付，使用当前的交易类型（默认"04"）
     */
    public void eMemberCardPay(List<MemberCard> list, Context context, PayHelper helper, String money,
                               String packageId, int index, IOnPayListener l, DialogInterface.OnCancelListener cancel) {
        // Does not reset tradeType, so after a call with payType "06" this also pays with "06",
        // not the "04" default.
        memberCardPay(list, context, helper, money, packageId, index, l, cancel);
    }

    /**
     * Builds and shows the pay dialog for list.get(index), so index must be a valid position, each
     * card number needs at least four characters and each balance must parse as a number. Every
     * call creates a new AlertDialog.
     */
    public void memberCardPay(final List<MemberCard> list, final Context context, 
    		final PayHelper helper, final String money, final String packageId, final int index,
    		final IOnPayListener l, final DialogInterface.OnCancelListener cancel) {
    	
    	// Returns with no dialog and no callback, so the caller gets neither a payment result nor
    	// a cancel.
    	if (list == null || list.isEmpty()) {
    		return;
    	}
    	
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_member_card_pay, null);
        View tip = dialog.findViewById(R.id.tv_member_card_title);
        // The title works as a close button; cancel() runs the caller's cancel listener attached
        // at the end.
        tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	alertDialog.cancel();
            }
        });
        TextView moneyMark = (TextView) dialog.findViewById(R.id.tv_member_card_money);
        // 金额
        moneyMark.setText(context.getResources().getString(R.string.money_s, money));
        TextView selectCard = (TextView) dialog.findViewById(R.id.tv_member_card_name);
        // Only with several cards does the name become a chooser with an arrow icon; a single card
        // gets no icon and no click handler.
        if (list.size() > 1) {
            selectCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_but_enter, 0);
            selectCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() rather than cancel() keeps the caller's cancel listener from
                    // firing; showCardList then reuses this same dialog for the list.
                    alertDialog.dismiss();
                    showCardList(alertDialog, list, context, helper, money, packageId, index, l, cancel);
                }
            });
        } else {
            selectCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The label is type, last four digits and balance, e.g. type "Gold", number
        // "6200123456781234", balance "50.00" gives "Gold1234(50.00)".
        selectCard.setText(list.get(index).getCardType());
        selectCard.append(list.get(index).getCardNo().substring(list.get(index).getCardNo().length() - 4));
        selectCard.append("(");
        selectCard.append(list.get(index).getBalance());
        selectCard.append(")");
        PasswordEditText pwdEdit = (PasswordEditText) dialog.findViewById(R.id.met_member_card_pay);
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is the offset where the edit begins, so typing characters one by one
                // reaches 5 on the sixth; the full text is then sent as the password.
                if (5 == start) {
                	// dismiss() does not run the cancel listener set below, so the caller sees
                	// only the payment result.
                	alertDialog.dismiss();

                	// tradeType is read from the field at the moment of payment, not when the
                	// dialog was opened.
                	PayResult result = new PayResult();
                	result.memberCardNo = list.get(index).getCardNo();
                	result.memberCardPwd = s.toString();
                	result.tradeType = tradeType;
                	result.packageId = packageId;
                	helper.pay(Payment.VIP_CARD, result, l);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        
        // Touches outside the dialog do not close it; only the title, back, or a finished password
        // do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Clearing these window flags after show() lets the password field take focus and raise
        // the soft keyboard inside the AlertDialog.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Done after show(), it replaces the AlertDialog's default content with the inflated
        // layout.
        alertDialog.setContentView(dialog);
        // The caller's listener sits on this dialog only until showCardList reuses the instance
        // and replaces it with its own.
        alertDialog.setOnCancelListener(cancel);

    }

    /**
     * Reuses the dismissed pay dialog to list every card; index is the card selected before, and
     * back or cancel reopen a new pay dialog with it.
     */
    final void showCardList(final AlertDialog alertDialog, final List<MemberCard> list,
                                final Context context, final PayHelper helper, final String money, final String packageId,
                            final int index, final IOnPayListener l, final DialogInterface.OnCancelListener cancel) {
        View mCardView = LayoutInflater.from(context).inflate(R.layout.dialog_member_card, null);
        LinearLayout memberCardList = (LinearLayout) mCardView.findViewById(R.id.ll_member_card);
        mCardView.findViewById(R.id.tv_member_card_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // A back listener takes over completely; without one, back reopens the pay dialog
                // for the earlier index.
                if (onBackButtonClickListener != null) {
                    onBackButtonClickListener.onBackButtonClick();
                    return;
                }
                memberCardPay(list, context, helper, money, packageId, index, l, cancel);
            }
        });
        // The container is cleared so it holds exactly one row per card.
        memberCardList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_card_item, null);
            // The last row hides its divider line.
            if (i == list.size() - 1) {
                view.findViewById(R.id.member_card_line).setVisibility(View.GONE);
            }
            TextView cardType = (TextView) view.findViewById(R.id.tv_member_card_name);

            cardType.setText(list.get(i).getCardType());
            cardType.append(list.get(i).getCardNo().substring(list.get(i).getCardNo().length() - 4));
            cardType.append("(");
            cardType.append(list.get(i).getBalance());
            cardType.append(")");
            final int position = i;
            // Both strings are compared as doubles, e.g. balance "30" and money "45.5" gives 30 <
            // 45.5, so the row is grayed. A click listener set afterwards makes the row clickable
            // again, so with a charge listener the gray row still leads to charging.
            if (Double.parseDouble(list.get(i).getBalance()) <
                    Double.parseDouble(money)) {
                cardType.setClickable(false);
                cardType.setTextColor(context.getResources().getColor(R.color.dialog_txt_gray));
                // 余额不足的卡点击后去充值
                if (onChargeButtonListener != null) {
                    cardType.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            onChargeButtonListener.onChargeButtonClick();
                        }
                    });
                }
            } else {
                cardType.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Opens a new pay dialog at the chosen position; tradeType and the
                        // caller's cancel listener carry over.
                        memberCardPay(list, context, helper, money, packageId, position, l, cancel);
                    }
                });
            }
            memberCardList.addView(view);
            // Each pass replaces this listener, so cancelling the list reopens the pay dialog with
            // the previously selected card.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog.dismiss();
                    memberCardPay(list, context, helper, money, packageId, index, l, cancel);
                }
            });
        }
        // The keyboard is hidden because the list has no input field.
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.setContentView(mCardView);
    }
}
