/*
 * Runs a password-reset screen: the user enters a phone number, asks for a verification code,
 * types a new password, and submits. onClick sends the code button through a phone check and a
 * per-phone countdown check before requestValidCode. The confirm button goes through
 * submitIfValid, then findPassword, then loginAfterReset, which logs in with the new credentials
 * and finishes with RESULT_OK. The progress dialog opened in findPassword stays up across the
 * login request and is dismissed only if login fails. The CountDownButton reports ticks through
 * onCountDown and onReset, which rewrite its label.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.CountDownButton;
import com.brivezo.view.VerifyPasswordEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

public class FindPasswordActivity extends BaseActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        UserManager.IOnLoginListener,
        CountDownButton.ICountDownListener{
    private EditText phoneEdit;
    private VerifyPasswordEditText newPasswordEdit;
    private EditText validCodeEdit;
    CountDownButton validCodeButton;
    private Button confirmButton;

    private void initTitleBar(){
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.account_forget_pwd_title));
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    private void initViews(){
        CheckBox showPasswordCheck = (CheckBox) findViewById(R.id.cb_show_pwd);
        showPasswordCheck.setOnCheckedChangeListener(this);

        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        newPasswordEdit = (VerifyPasswordEditText) findViewById(R.id.edt_new_password);
        validCodeEdit = (EditText) findViewById(R.id.edt_validcode);
        // 14 is passed as the maximum length, and submitIfValid separately applies a minimum of 6
        // through VerifyUtil.
        newPasswordEdit.setMaxLengthPassword(14);

        validCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the Done action, so TextView skips its default
                // handling for it; other actions fall through to the default.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });

        validCodeButton = (CountDownButton) findViewById(R.id.btn_validcode);
        validCodeButton.settingCountDown(60, 1);
        validCodeButton.setOnClickListener(this);
        validCodeButton.setICountDownListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * The checks run in this order and stop at the first one that fails. isPhoneEnable returns
     * true when the phone is acceptable, while the other three return true when their field fails.
     * The analytics event is logged only once all four pass.
     */
    private void submitIfValid(){
        if(!VerifyUtil.isPhoneEnable(mContext, phoneEdit))return;
        if(VerifyUtil.isPasswordEmpty(mContext, newPasswordEdit, "请输入新密码"))return;
        if(VerifyUtil.isValidcodeEmpty(mContext, validCodeEdit))return;
        if(VerifyUtil.isPasswordLess(mContext, 6, newPasswordEdit))return;

        UMeng.event(mContext, "event_findpsw");

        findPassword();
    }

    private void requestValidCode() {
        Progress.showProgress(mContext);
        // getPhone() is read again when the response arrives, so the countdown is keyed to
        // whatever the phone field holds at that moment, not necessarily the number the code was
        // sent to.
        Query.queryPasswordValidCode(getPhone(), "3", new Response.Listener() {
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

    private void findPassword(){
        Progress.showProgress(mContext);
        // On success the progress dialog is left open, and loginAfterReset either finishes the
        // activity or dismisses it.
        Query.findPassword(getPhone(), getValidCode(), getNewPassword(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loginAfterReset();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    final void loginAfterReset(){
        // Phone and password are read from the fields again here, so login uses the values present
        // when the reset response arrives.
        Query.userLogin(mContext, getPhone(), getNewPassword(), new UserManager.IOnLoginListener() {
            @Override
            public void onLoginFinished(boolean success) {
                if(success){
                    setResult(RESULT_OK);

                    finish();
                }else{
                    Progress.dismissProgress();
                }
            }
        });
    }

    final String getPhone(){
        return phoneEdit.getText().toString();
    }

    private String getNewPassword(){
        return newPasswordEdit.getText().toString();
    }

    private String getValidCode(){
        return validCodeEdit.getText().toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the new password as plain text, and unchecked masks it again.
        if(isChecked){
            newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_return){
            finish();
        }else if(id == R.id.btn_validcode){
            if(!VerifyUtil.isPhoneEnable(mContext, phoneEdit))return;

            // While a countdown is still running for this phone number, a new code request is
            // blocked with a toast instead of being sent.
            if(validCodeButton.checkCountDownContinued(getPhone())){
                toastShort(R.string.msg_validcode_blocked);
            }else{
                requestValidCode();
            }
        }else if(id == R.id.btn_confirm){
            submitIfValid();
        }
    }

    @Override
    public void onLoginFinished(boolean success) {
        if(success){
            // Success leaves with RESULT_OK and failure with RESULT_CANCELED, both without result
            // data.
            performBack(RESULT_OK, null);
        }else{
            performBack(RESULT_CANCELED, null);
        }
    }

    @Override
    public void onCountDown(long l) {
        // The remaining count l is shown followed by the seconds unit; for example, 42 becomes
        // "42秒".
        validCodeButton.setText(l + "秒");
    }

    @Override
    public void onReset() {
        validCodeButton.setText(getResources().getString(R.string.registe_get_verify));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_password);

        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The countdown state is re-checked for the current phone value whenever the screen
        // returns, and the boolean result is not used here.
        validCodeButton.checkCountDownContinued(getPhone());
        Utility.showSoftInputWindow(mContext, phoneEdit, 200);
    }
}
