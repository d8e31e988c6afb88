/*
 * Verifies the stored member's identity with a code texted to their saved phone plus the last six
 * ID characters, then opens the password change screen. onCreate loads the latest user and wires
 * the screen only when one exists. The code button asks the server for a code; on success it
 * starts a countdown whose ticks and end come back through onCountDown and onReset. The next
 * button submits phone, code and ID digits; success forwards the received member card to
 * ChangePasswordActivity and closes this screen, while errors show the server message.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.MemberCard;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.view.CountDownButton;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

public class MemberSafetyActivity extends BaseActivity implements
		View.OnClickListener, CountDownButton.ICountDownListener {
	private EditText idLast6Edit;

	private TextView phoneView;
	private EditText validCodeEdit;
	CountDownButton countDownButton;
	String phone;
	private User user;

	MemberCard memberCard;

	private void initViews() {
		idLast6Edit = (EditText) findViewById(R.id.id_last_6);
		phoneView = (TextView) findViewById(R.id.edt_phone);
		// The phone comes from the stored user, not from user input; both request methods do
		// nothing when it is empty.
		phone = user.getMobile();
		phoneView.setText(phone);
		validCodeEdit = (EditText) findViewById(R.id.edt_validcode);
		validCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consume only the "done" action
				return actionId == EditorInfo.IME_ACTION_DONE;
			}
		});
		countDownButton = (CountDownButton) findViewById(R.id.btn_validcode);
		countDownButton = (CountDownButton) findViewById(R.id.btn_validcode);
		// Passes 60 and 1 as the countdown settings; each tick reaches onCountDown and the end
		// reaches onReset through the listener registered below.
		countDownButton.settingCountDown(60, 1);
		countDownButton.setOnClickListener(this);
		countDownButton.setICountDownListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources()
				.getString(R.string.member_safety_verify));
	}

	@Override
	public void onCountDown(long t) {
		// Shows the remaining value with a seconds suffix, e.g. t = 42 gives "42秒".
		countDownButton.setText(t + "秒");
	}

	/**
	 * An empty phone makes this a silent no-op; the code and ID fields are sent exactly as typed,
	 * with no local check, so validation is left to the server.
	 */
	private void submitSafetyVerify() {
		if (!TextUtil.isEmpty(phone)) {
			Query.querySafetyVerify(phone, getValidCode(), getIdLast6(),
					new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							Intent intent = new Intent(mContext,
									ChangePasswordActivity.class);
							// ChangePasswordActivity reads FROM_SAFETY_VERIFY under this key; the member
							// card is passed on as received and may be null.
							intent.putExtra("change_pwd_from", ChangePasswordActivity.FROM_SAFETY_VERIFY);
							intent.putExtra("clicked_member_card", memberCard);
							startActivity(intent);
							finish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyUtil
									.showErrorMsg(mContext, error.getMessage());
						}
					});
		}
	}

	private void requestValidCode() {
		if (!TextUtil.isEmpty(phone)) {
			Query.queryPasswordValidCode(phone, "3",
					new Response.Listener() {

						@Override
						public void onResponse(Object response) {
							// The countdown starts only after the server accepts the request, so a
							// failed request leaves the button ready for another try.
							Progress.dismissProgress();
							toastShort(R.string.status_validcode_success);
							countDownButton.countDown(phone);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyUtil
									.showErrorMsg(mContext, error.getMessage());
						}
					});
		}
	}

	private String getValidCode() {
		return validCodeEdit.getText().toString();
	}

	private String getIdLast6() {
		return idLast6Edit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_next:
			submitSafetyVerify();
			break;
		case R.id.btn_validcode:
			requestValidCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_safety);
		// The preferences are initialised before the stored user is read.
		UserPreferences.init(this);
		user = UserPreferences.getLatestUser();
		// Without a stored user the layout is shown but no title text or listeners are set, so
		// nothing on it reacts.
		if (user != null) {
			Intent intent = getIntent();
			if (intent != null) {
				// The card is only carried through and is handed to the next screen after a
				// successful verification.
				memberCard = (MemberCard) intent
						.getSerializableExtra("clicked_member_card");
			}
			initTitle();
			initViews();
		}
	}

	@Override
	public void onReset() {
		// Puts the original label back once the countdown has finished.
		countDownButton.setText(getResources()
				.getString(R.string.registe_get_verify));
	}

}
