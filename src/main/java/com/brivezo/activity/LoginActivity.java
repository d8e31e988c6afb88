/*
 * Login screen that checks the phone and password locally, then sends a login query whose callback
 * closes the screen with RESULT_OK on success. The phone from the last successful login is saved
 * in preferences and prefilled the next time the screen opens. Registration and password recovery
 * are started for result, and an OK result from them also closes this screen with OK. The close
 * button opens HomeActivity first when the screen was started with the "not_relogin" extra.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.core.Preferences;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.VerifyPasswordEditText;
import com.beldaza.movie.R;

/**
 * Activity-登录页.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		UserManager.IOnLoginListener {

	/**
	 * Preferences key for the phone of the last successful login; initViews reads it back to
	 * prefill the phone field.
	 */
	public static final String KEY_LAST_INPUT_PHONE = "login_last_input_phone";

	private EditText phoneEdit;
	private VerifyPasswordEditText passwordEdit;

	private Button btnLogin;

	/**
	 * Read from the "not_relogin" intent extra and false when it is absent; when true, the close
	 * button opens HomeActivity before finishing.
	 */
	private boolean notRelogin = false;

	private void readNotRelogin(){
		Intent intent = getIntent();
		if (intent != null) {
			notRelogin = intent.getBooleanExtra("not_relogin", false);
		}
	}
	
	private void bindClickListeners() {
		findViewById(R.id.tv_goto_registe).setOnClickListener(this);
		findViewById(R.id.iv_close_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		passwordEdit = (VerifyPasswordEditText) findViewById(R.id.edt_password);
		// Passes 14 as the maximum password length; login() separately rejects passwords shorter
		// than 6.
		passwordEdit.setMaxLengthPassword(14);
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Done action submits just like the login button, and returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
					return true;
				}
				return false;
			}
		});
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		phoneEdit.setText(getLastInputPhone());
	}

	final void login() {
		// The checks short-circuit, so only the first failing one runs: an invalid phone, then an
		// empty password, then fewer than 6 characters. Any failure returns without a request and
		// without showing progress.
		if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)
				|| VerifyUtil.isPasswordEmpty(mContext, passwordEdit,
						"请输入密码")
				|| VerifyUtil.isPasswordLess(mContext, 6, passwordEdit)) {
			return;
		}

		UMeng.event(mContext, "event_login");
		// This progress is dismissed in onLoginFinished. On success the screen then backs out.
		Progress.showProgress(mContext);
		// This activity is the listener, so the result arrives in onLoginFinished.
		Query.userLogin(mContext, getPhone(), getPassword(), this);
	}

	private String getPhone() {
		return phoneEdit.getText().toString();
	}

	private String getPassword() {
		return passwordEdit.getText().toString();
	}

	@Override
	public void onLoginFinished(boolean success) {
		// Progress is dismissed in both branches; on failure the screen stays open with its input
		// unchanged.
		if (success) {
			Progress.dismissProgress();
			onLoginSuccess();
		} else {
			Progress.dismissProgress();
		}
	}

	private void onLoginSuccess() {
		// save the last input phone
		saveLastInputPhone();

		performBack(RESULT_OK);
	}

	private String getLastInputPhone() {
		return Preferences.get(KEY_LAST_INPUT_PHONE, "");
	}

	private void saveLastInputPhone() {
		Preferences.put(KEY_LAST_INPUT_PHONE, getPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Register uses 1001 and find-password uses 1002; an OK result for any of the three codes
		// closes login and passes OK back to its caller.
		switch (requestCode) {
		case 1001:
		case 1002:
		case 1003:
			if (RESULT_OK == resultCode) {
				performBack(RESULT_OK);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_goto_registe:
			startActivityForResult(new Intent(this, RegisterActivity.class),
					1001);
			break;
		case R.id.iv_close_login:
			// With notRelogin the home screen is started before finishing, so closing does not
			// return to whatever opened login.
			if(notRelogin) {
				Intent intent = new Intent(mContext,HomeActivity.class);
				startActivity(intent);
				finish();
			}else {
				finish();
			}
			break;
		case R.id.tv_forget_password:
			Intent findPasswordIntent = new Intent(mContext,FindPasswordActivity.class);
			startActivityForResult(findPasswordIntent, 1002);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The flag is read before the views are set up, so it is ready before any click can
		// happen.
		readNotRelogin();
		initViews();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// clear password
		passwordEdit.setText("");
	}
}
