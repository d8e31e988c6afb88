/*
 * Lets the user log in with a phone number and an SMS code inside the hosting login screen. The
 * phone field is prefilled from preferences. The countdown button requests a code for a valid
 * number, then starts a timer keyed by that number, and this fragment's listener methods relabel
 * the button on each tick and on reset. The submit button checks the agreement flag and the inputs
 * before calling the quick-login query. On success it stores the number and closes the host
 * activity, while the agreement text opens the terms page in a web view.
 */
package com.brivezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.activity.LoginActivity;
import com.brivezo.activity.WebViewActivity;
import com.brivezo.app.BaseFragment;
import com.brivezo.core.Preferences;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.model.Privilege;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.VerifyUtil;
import com.brivezo.view.ClearableEditText;
import com.brivezo.view.CountDownButton;
import com.brivezo.view.VerifyPhoneEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

/**
 * 验证码登录方式
 *
 */
public class VerificationCodeLoginTypeFragment extends BaseFragment implements
        View.OnClickListener, CountDownButton.ICountDownListener {

    /**
     * Set in onCreateView by casting the host, so this fragment can only be attached to a
     * LoginActivity, otherwise the cast throws; login() uses it to close the whole screen after
     * success.
     */
    LoginActivity loginActivity;

    private VerifyPhoneEditText phoneInput;
    private ClearableEditText validCodeInput;
    private Button submitButton;
    private TextView userAgreementText;
    private CheckBox agreeCheckBox;
    /**
     * Starts false, so submission is allowed until the checkbox is first clicked; each click then
     * sets it to the opposite of the box's checked state.
     */
    private boolean notAgreed;

    CountDownButton countDownButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        loginActivity = (LoginActivity) getActivity();
        View layout = inflater.inflate(R.layout.fragment_verification_code_login_type,
                container, false);
        initViews(layout);
        initListeners();
        return layout;
    }

    private void initViews(View layout) {
        phoneInput = (VerifyPhoneEditText) layout
                .findViewById(R.id.verification_code_login_phone);
        validCodeInput = (ClearableEditText) layout.findViewById(R.id.verification_code_login_valid_code);
        submitButton = (Button) layout
                .findViewById(R.id.verification_code_login_bt);
        countDownButton = (CountDownButton) layout.findViewById(R.id.verification_code_login_get_valid_code);
        userAgreementText = (TextView) layout
                .findViewById(R.id.verification_code_login_tv);
        agreeCheckBox = (CheckBox) layout.findViewById(R.id.is_agree_or_not);

        // Gives an empty field until a code login has succeeded, because the saved number is
        // written only by saveLastPhone.
        phoneInput.setText(getLastPhone());
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
        // Configured before the click listener is set, so the very first tap already counts down
        // with these values.
        countDownButton.settingCountDown(60, 1);
        countDownButton.setOnClickListener(this);
        countDownButton.setICountDownListener(this);
        userAgreementText.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the code on every resume, so a code typed before leaving the screen must be
        // entered again, while the phone number is kept.
        validCodeInput.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verification_code_login_get_valid_code:
                // 发送验证码
                sendValidCode();
                break;
            case R.id.verification_code_login_bt:
                // Agreement is checked before the inputs, so with the box unticked no input
                // message appears.
                if (notAgreed) {
                    ToastUtil.showShort(mContext, "请阅读并同意用户服务条款");
                    return;
                }
                // 提交登录
                if (checkInput()) {
                    login();
                }
                break;
            case R.id.is_agree_or_not:
                if (agreeCheckBox.isChecked()) {
                    notAgreed = false;
                } else {
                    notAgreed = true;
                }
                break;
            case R.id.verification_code_login_tv:
                Privilege privilege = new Privilege();
                privilege.setTitle("用户服务条款");
                privilege.setUrl("http://cinema.example/m/userInfo/state.do");
                Intent intentUser = new Intent(mContext, WebViewActivity.class);
                intentUser.putExtra("extra", privilege);
                intentUser.putExtra("fromWhere", "VerificationCodeLoginTypeFragment");
                startActivity(intentUser);
                break;
        }
    }

    private void sendValidCode() {
        final String phone = phoneInput.getText().toString();
        if (!VerifyUtil.isMobileNo(mContext, phone)) {
            // 手机号码不合法
            return;
        }
        // The countdown is looked up by the number now in the field; requestValidCode starts it
        // with that same number only after the server answers, so a failed request leaves the
        // button free to tap again.
        if (countDownButton.checkCountDownContinued(phone)) {
            // 如果之前的验证码在有效期内则不重新请求
            toastShort("您的验证码已经发过，请耐心等待");
        } else {
            // 发送验证码
            requestValidCode(phone);
        }
    }

    /**
     * 请求验证码
     *
     * @param phone
     */
    private void requestValidCode(final String phone) {
        // 请求服务器发送验证码
        Progress.showProgress(mContext);
        // The progress dialog shown above is dismissed in both the success and the error callback,
        // so every outcome closes it.
        Query.queryPasswordValidCode(phone, "4", new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                Progress.dismissProgress();
                toastShort("验证码将以短信方式发送到您的手机，请注意查收");
                // 请求成功，开始倒计时
                countDownButton.countDown(phone);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Progress.dismissProgress();
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    private void login() {
        final String phone = phoneInput.getText().toString();
        final String validCode = validCodeInput.getText().toString();
        // The analytics event is sent for every attempt that passes the checks, before the result
        // is known.
        UMeng.event(mContext, "event_login");

        Progress.showProgress(mContext);
        // On success the progress dialog is dismissed and the whole login activity is finished.
        // On failure only the dialog is dismissed, and the typed phone and code stay in
        // place.
        Query.userQuickLogin(mContext, phone, validCode, new UserManager.IOnLoginListener() {
            @Override
            public void onLoginFinished(boolean success) {
                if (success) {
                    // 记住本次登录的号码
                    saveLastPhone(phone);
                    // 登录成功，关闭登录界面
                    Progress.dismissProgress();
                    loginActivity.finish();
                } else {
                    // 失败
                    Progress.dismissProgress();
                }
            }
        });
    }

    /**
     * 检查登录输入是否符合要求
     *
     * @return true为符合
     */
    private boolean checkInput() {
        // Both checks always run, so with a bad phone and a wrong-length code the code toast still
        // appears; true comes back only when both pass. Only the length is tested: "12345" gives
        // false with the toast, while any four characters, digits or not, give true.
        boolean mobileNo = VerifyUtil.isMobileNo(mContext, phoneInput.getText().toString());
        boolean flag = false;
        if (validCodeInput.getText().toString().length() == 4) {
            flag = true;
        } else {
            ToastUtil.showShort(mContext, "请输入4位验证码");
        }
        return (mobileNo && flag);

    }

    /**
     * 存储本次输入的手机号
     *
     * @param phone
     */
    final void saveLastPhone(String phone) {
        // Besides remembering the number, this marks in the shared preferences that the last
        // successful login did not use the account-number form.
        Preferences.isLoginByAccoutNumber = false;
        Preferences.put("key_last_input_phone_by_verification_code", phone);
    }

    /**
     * 获取上次输入的手机号
     */
    private String getLastPhone() {
        return Preferences.get("key_last_input_phone_by_verification_code", "");
    }


    @Override
    public void onCountDown(long millisUntilFinished) {
        countDownButton.setText(millisUntilFinished + "秒");
    }

    @Override
    public void onReset() {
        // Restores the label once the countdown finishes, so the user can request a new code.
        countDownButton.setText("获取");
    }
}
