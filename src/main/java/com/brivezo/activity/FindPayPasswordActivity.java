/*
 * First step of recovering the payment password. The user's stored mobile number is shown, a
 * verification code is requested for it, and the entered four-digit code is checked with the
 * server. onCreate binds views, wires listeners and fills data in that order, because the last two
 * use the bound views. A successful check opens ResetPayPasswordActivity with the member card
 * passed along, and when that screen returns RESULT_OK this one closes too. The code button's
 * label is driven by the countdown callbacks at the end.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.TextUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.ClearableEditText;
import com.brivezo.view.CountDownButton;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

public class FindPayPasswordActivity extends BaseActivity implements View.OnClickListener,CountDownButton.ICountDownListener{

	private ImageView backButton;
	private TextView mobileView;
	private ClearableEditText validCodeInput;
	CountDownButton validCodeButton;
	private Button nextButton;
	
	MemberCard memberCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_password);
		bindViews();
		setListeners();
		initData();
	}
	
	private void bindViews(){
		backButton = (ImageView) findViewById(R.id.activity_find_pay_password_back);
		mobileView = (TextView) findViewById(R.id.activity_find_pay_password_mobileNumber);
		validCodeInput = (ClearableEditText) findViewById(R.id.activity_find_pay_password_inputValidCode);
		validCodeButton = (CountDownButton) findViewById(R.id.activity_find_pay_password_getValidCode);
		nextButton = (Button) findViewById(R.id.activity_find_pay_password_nextStep);
	}
	
	private void setListeners(){
		backButton.setOnClickListener(this);
		validCodeButton.settingCountDown(60, 1);
		validCodeButton.setOnClickListener(this);
		// Registering this activity as listener routes countdown ticks to onCountDown and the end
		// of the countdown to onReset.
		validCodeButton.setICountDownListener(this);
		nextButton.setOnClickListener(this);
	}
	
	private void initData(){
		UserManager.init(mContext);
		// The mobile comes only from the last stored user. With no user the view stays empty, and
		// a next-step click does nothing.
		User lastUser = UserManager.getLastUser(mContext);
		if (lastUser != null) {
			mobileView.setText(lastUser.getMobile());
		}
		// May be null; it is forwarded unchanged to the reset screen.
		memberCard = (MemberCard) getIntent().getSerializableExtra("memberCard");
		if (memberCard == null){
			
		}
	}

	@Override
	public void onClick(View v) {
		String mobileString = mobileView.getText().toString();
		// An empty ID-card value is always sent to the user check from this screen.
		String cardPassString = "";
		String validString = validCodeInput.getText().toString();
		switch (v.getId()) {
		case R.id.activity_find_pay_password_back:
			finish();
			break;
		case R.id.activity_find_pay_password_getValidCode:
			// A code is requested only when VerifyUtil accepts the number; code type "5" is sent
			// with it.
			if (VerifyUtil.isMobileNo(mContext, mobileString)) {
				requestValidCode(mobileString,"5");
			}
			break;
		case R.id.activity_find_pay_password_nextStep:
			if (!TextUtil.isEmpty(mobileString)) {
				// Example: "123" or "12345" show the four-digit prompt toast; exactly four
				// characters go on to the server check with check type "1".
				if (!TextUtil.isEmpty(validString) && validString.length() == 4) {
					verifyUserInfo(mobileString, validString, cardPassString, "1");
				} else {
					toastShort("\u8bf7\u8f93\u51654\u4f4d\u9a8c\u8bc1\u7801");
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void requestValidCode(final String mobile,String codeType) {
		Query.queryPasswordValidCode(mobile, codeType, new Response.Listener() {

			@Override
			public void onResponse(Object o) {
				toastShort(R.string.status_validcode_success);
				// The countdown starts only after the server confirms the request, so a failed
				// request starts no countdown.
				validCodeButton.countDown(mobile);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});
	}
	
private void verifyUserInfo(String mobile,String validCode,String idCardNo,String checkType) {
		
		Query.checkUserMsgForFindCardPass(mobile, validCode, idCardNo, checkType, new Response.Listener() {
			
			@Override
			public void onResponse(Object response) {
				Intent intent = new Intent(mContext, ResetPayPasswordActivity.class);
				intent.putExtra("memberCard", memberCard);
				// Request code 1026 is the one onActivityResult tests before closing this screen.
				startActivityForResult(intent, 1026);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as backing out of the reset screen, keeps this screen open so
		// the user can retry.
		if (resultCode == Activity.RESULT_OK && requestCode == 1026) {
			finish();
		}
	}

	@Override
	public void onCountDown(long millisUntilFinished) {
		// Shows the value passed by the button, unconverted, followed by a fixed suffix.
		validCodeButton.setText(millisUntilFinished+"\u79d2");
	}

	@Override
	public void onReset() {
		validCodeButton.setText("\u83b7\u53d6");
	}

}
