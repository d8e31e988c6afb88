/*
 * Registers a new account from a phone number, SMS code and password, reusing the find-password
 * layout with its title and button relabelled. Requesting a code first validates the phone, then
 * refuses while a countdown for that number is still running. On success the CountDownButton
 * starts a countdown keyed by the phone, and the listener callbacks rewrite its label on each tick
 * and on reset. Registration validates all three fields and keeps one progress dialog up across
 * the register and login requests. It closes with RESULT_OK only once the automatic login
 * succeeds.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.CountDownButton;
import com.brivezo.view.VerifyPasswordEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

/**
 * 注册：手机号、短信验证码和密码。注册成功后用新账号登录，并以RESULT_OK返回。
 * 界面与找回密码相同（手机号、验证码、密码三个输入框），所以使用同一个布局。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CountDownButton.ICountDownListener {

    private EditText phoneEdit;
    private VerifyPasswordEditText passwordEdit;
    private EditText validCodeEdit;
    private CountDownButton validCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The find-password layout supplies every id used below; the title and button text are
        // replaced in code.
        setContentView(R.layout.activity_find_password);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the countdown for the currently typed number each time the screen comes back
        // to the front.
        validCodeButton.checkCountDownContinued(getPhone());
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("注册");
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    private void initViews() {
        CheckBox showPasswordCheck = (CheckBox) findViewById(R.id.cb_show_pwd);
        showPasswordCheck.setOnCheckedChangeListener(this);

        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        passwordEdit = (VerifyPasswordEditText) findViewById(R.id.edt_new_password);
        passwordEdit.setHint("请设置6-14位密码");
        // Caps input at 14 characters; the lower bound of 6 is only checked on submit, in
        // registerIfValid.
        passwordEdit.setMaxLengthPassword(14);
        validCodeEdit = (EditText) findViewById(R.id.edt_validcode);

        validCodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
        validCodeButton.settingCountDown(60, 1);
        validCodeButton.setOnClickListener(this);
        validCodeButton.setICountDownListener(this);

        Button registerButton = (Button) findViewById(R.id.btn_confirm);
        registerButton.setText("注册");
        registerButton.setOnClickListener(this);
    }

    private String getPhone() {
        return phoneEdit.getText().toString();
    }

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    private String getValidCode() {
        return validCodeEdit.getText().toString();
    }

    private void requestValidCode() {
        Progress.showProgress(mContext);
        // The phone is read again inside the callback, so the countdown is keyed to whatever the
        // field holds when the response arrives.
        Query.queryRegisteValidcode(getPhone(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Progress.dismissProgress();
                toastShort(R.string.status_validcode_success);
                validCodeButton.countDown(getPhone());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    private void registerIfValid() {
        // Checks run in field order and stop at the first failure; no message is shown here, so
        // any feedback comes from the VerifyUtil calls.
        if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)) return;
        if (VerifyUtil.isValidcodeEmpty(mContext, validCodeEdit)) return;
        if (VerifyUtil.isPasswordEmpty(mContext, passwordEdit, "请输入密码")) return;
        // Empty and too-short are separate checks; a 5-character password passes the empty check
        // and stops here.
        if (VerifyUtil.isPasswordLess(mContext, 6, passwordEdit)) return;

        // This dialog stays up through the login that follows; loginAfterRegister is what
        // dismisses it on success.
        Progress.showProgress(mContext);
        Query.userRegiste(getPhone(), getValidCode(), getPassword(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response body is ignored; any success response leads straight to a login
                // with the same phone and password.
                loginAfterRegister();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    /**
     * 用刚注册的手机号和密码登录；登录失败时留在本界面
     */
    private void loginAfterRegister() {
        Query.userLogin(mContext, getPhone(), getPassword(), new UserManager.IOnLoginListener() {
            @Override
            public void onLoginFinished(boolean success) {
                Progress.dismissProgress();
                // On failure no message is shown here.
                if (success) {
                    toastShort("注册成功");
                    // The caller learns through RESULT_OK that both registration and login
                    // succeeded.
                    performBack(RESULT_OK);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();
        } else if (id == R.id.btn_validcode) {
            if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit)) return;
            // A running countdown for this number blocks a new request before any network call is
            // made.
            if (validCodeButton.checkCountDownContinued(getPhone())) {
                toastShort(R.string.msg_validcode_blocked);
            } else {
                requestValidCode();
            }
        } else if (id == R.id.btn_confirm) {
            registerIfValid();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it again.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onCountDown(long remainSeconds) {
        // A tick with 42 seconds left shows "42秒".
        validCodeButton.setText(remainSeconds + "秒");
    }

    @Override
    public void onReset() {
        // Restores the "get code" label once the countdown ends.
        validCodeButton.setText(getResources().getString(R.string.registe_get_verify));
    }
}
