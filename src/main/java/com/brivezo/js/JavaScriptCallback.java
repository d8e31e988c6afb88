/*
 * Bridge object for WebView JavaScript: each annotated method turns a page call into an Activity
 * launch, or, for pay, a network lookup of member cards followed by a card payment. Every method
 * goes through the single Activity given to the constructor, which serves as Context, launcher and
 * result receiver. Calls made with startActivityForResult report back to that activity's
 * onActivityResult under request codes 501 and 1214.
 */
package com.brivezo.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.activity.JsScheduleActivity;
import com.brivezo.activity.LoginActivity;
import com.brivezo.activity.MemberCardChargeActivity;
import com.brivezo.activity.MemberCardsActivity;
import com.brivezo.activity.OrderPaymentActivity;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.net.query.Query;
import com.brivezo.pay.MemberCardPay;
import com.brivezo.pay.PayHelper;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 * JS接口类
 */
public class JavaScriptCallback {

	Activity activity;

	public JavaScriptCallback(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * WebView calls JavascriptInterface methods on its own background thread, not the UI thread;
	 * these methods only build and start Intents from there.
	 */
	@JavascriptInterface
	public void goSchedule(String linkId, String cinemaId) {
		Intent intent = new Intent(activity, JsScheduleActivity.class);
		// The extras carry the page's linkId and cinemaId unchanged, plus a flag marking the
		// launch as coming from JavaScript.
		intent.putExtra("extra_link_id", linkId);
		intent.putExtra("extra_cinema_id", cinemaId);
		intent.putExtra("extra_from_js", true);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void gotoPayment(String couponId, String num, String price) {
		Log.e("js_pay", couponId + " " + num + " " + price);
		Intent intent = new Intent(activity, OrderPaymentActivity.class);
		// couponId is sent as package_no, num as total_money and price as sale_price; the target
		// activity reads these keys.
		intent.putExtra("package_no", couponId);
		intent.putExtra("total_money", num);
		intent.putExtra("sale_price", price);
		intent.putExtra("is_from_webview", true);
		activity.startActivityForResult(intent, 501);
	}

	@JavascriptInterface
	public void login(String params) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("not_relogin", true);
		activity.startActivityForResult(intent, 1214);
	}

    @JavascriptInterface
    public void pay(String packageNo) {
        // The progress dialog opened here is dismissed on every branch below, including the error
        // listener.
        Progress.showProgress(activity);
        // Queries the current user's member cards, passing the literal flag "Y" to the query.
        Query.queryAllMemberCards(UserManager.getUserId(), "Y", new Response.Listener<List<MemberCardModel>>() {
            @Override
            public void onResponse(List<MemberCardModel> memberCardModels) {
                // Only the first model in the list is used. An empty or null list, a null first
                // model, or an empty activated-card list all end in the same no-card toast.
                if(memberCardModels != null && !memberCardModels.isEmpty()) {
                    MemberCardModel memberCardModel = memberCardModels.get(0);
                    if(memberCardModel == null) {
                        ToastUtil.showShort(activity, activity.getResources().getString(R.string.payment_no_member_card));
                        Progress.dismissProgress();
                    } else {
                        List<MemberCard> memberCards = memberCardModel.getActivateCardList();
                        if(memberCards != null && !memberCards.isEmpty()) {
                            // The progress is dismissed right after memberCardPay returns, whether
                            // or not that payment flow has finished.
                            new MemberCardPay().memberCardPay(memberCards, activity, new PayHelper(activity), packageNo, null, 0, null, null);
                            Progress.dismissProgress();
                        } else {
                            ToastUtil.showShort(activity, activity.getResources().getString(R.string.payment_no_member_card));
                            Progress.dismissProgress();
                        }
                    }
                } else {
                    ToastUtil.showShort(activity, activity.getResources().getString(R.string.payment_no_member_card));
                    Progress.dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Progress.dismissProgress();
                // The message shown comes from the VolleyError, which may be null.
                VolleyUtil.showErrorMsg(activity, volleyError.getMessage());
            }
        });
    }

    @JavascriptInterface
    public void recharge() {
        Intent intent = new Intent(activity, MemberCardChargeActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void registerMemberCard() {
        Intent intent = new Intent(activity, MemberCardsActivity.class);
        activity.startActivity(intent);
    }
}
