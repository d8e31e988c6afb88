/*
 * Single-dialog member-card flow that starts from the card list rather than the pay form. A row
 * whose balance covers the amount swaps the same AlertDialog over to the pay form. The sixth
 * password character dismisses it and pays through PayHelper with VIP_CARD and the trade type
 * "04". The caller's cancel listener is attached once, so title clicks in both the list and the
 * form run it.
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

public class MemberCardUtil {

    /**
     * list must not be null, each card number needs at least four characters, and balances and
     * money must parse as doubles. An empty list shows an empty container.
     */
    public void memberPay(final List<MemberCard> list, final Context context, 
    		final PayHelper helper, final String money, final String packageId, 
    		final IOnPayListener l, DialogInterface.OnCancelListener cancel) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown before its content is built; the setContentView at the end replaces the default
        // AlertDialog content.
        alertDialog.show();
        View mCardView = LayoutInflater.from(context).inflate(R.layout.dialog_member_card, null);
        View tip = mCardView.findViewById(R.id.tv_member_card_title);
        tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the caller's cancel listener.
                alertDialog.cancel();
            }
        });

        LinearLayout memberCardList = (LinearLayout) mCardView.findViewById(R.id.ll_member_card);
        memberCardList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_member_card_item, null);
            if (i == list.size() - 1) {
                view.findViewById(R.id.member_card_line).setVisibility(View.GONE);
            }
            TextView cardType = (TextView) view.findViewById(R.id.tv_member_card_name);
            cardType.setText(list.get(i).getCardType());
            cardType.append(list.get(i).getCardNo().substring(list.get(i).getCardNo().length() - 4));
            cardType.append("(");
            cardType.append(list.get(i).getBalance());
            cardType.append(")");
            final int index = i;
            // With balance "20" and money "35", 20 < 35 grays the row; no listener is set, so it
            // stays unclickable.
            if (Double.parseDouble(list.get(i).getBalance()) <
                    Double.parseDouble(money)) {
                cardType.setClickable(false);
                cardType.setTextColor(context.getResources().getColor(R.color.dialog_txt_gray));
            } else {
                cardType.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pay form brought in by this click holds the password field, so focus
                        // is allowed and the keyboard is shown only now.
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        View pay = LayoutInflater.from(context).inflate(R.layout.dialog_member_card_pay, null);
                        pay.findViewById(R.id.tv_member_card_title).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                        ((TextView) pay.findViewById(R.id.tv_member_card_money)).setText(context.getResources().getString(R.string.money_s, money));
                        TextView selectCard = (TextView) pay.findViewById(R.id.tv_member_card_name);
                        // No arrow icon, since the form offers no way back to the list; its title
                        // cancels the whole dialog.
                        selectCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        selectCard.setText(list.get(index).getCardType());
                        selectCard.append(list.get(index).getCardNo().substring(list.get(index).getCardNo().length() - 4));
                        selectCard.append("(");
                        selectCard.append(list.get(index).getBalance());
                        selectCard.append(")");
                        PasswordEditText pwdEdit = (PasswordEditText) pay.findViewById(R.id.met_member_card_pay);
                        pwdEdit.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Fires when an edit starts at offset 5, i.e. the sixth character
                                // typed in order.
                                if (5 == start) {
                                    alertDialog.dismiss();

                                    PayResult result = new PayResult();
                                    result.memberCardNo = list.get(index).getCardNo();
                                    result.memberCardPwd = s.toString();
                                    // Always "04" here, unlike MemberCardPay, whose trade type can
                                    // be changed.
                                    result.tradeType = "04";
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
                        // Replaces the content in place, so the cancel listener set below still
                        // applies to the form.
                        alertDialog.setContentView(pay);

                    }
                });
            }
            memberCardList.addView(view);
        }
        alertDialog.setContentView(mCardView);
        // The caller's listener runs on title or back cancels from either view; the dismiss()
        // after payment does not run it.
        alertDialog.setOnCancelListener(cancel);
    }
}
