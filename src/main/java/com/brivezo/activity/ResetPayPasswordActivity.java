/*
 * Runs a two-entry flow for setting a new six-digit pay password on a member card. PasswordWatcher
 * drives it: when the sixth character is typed, it either stores the first entry and moves to step
 * 2, or compares the confirmation and, on a match, calls submitNewPassword with the card from the
 * intent. The change-password listeners finish the screen with RESULT_OK on success, or show the
 * error and return to step 1 on failure. Step state lives in the static step field plus
 * firstPassword and confirmPassword. The back button and the hardware back key both go through
 * goBack.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.MemberCard;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.PasswordEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

/**
 * 重设支付密码
 */
public class ResetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    TextView descriptionView;

    PasswordEditText passwordInput;
    // 卡信息
    private MemberCard memberCard;
    /**
     * Holds the first six-digit entry until the confirmation is compared; resetInput clears it.
     */
    String firstPassword = "";
    String confirmPassword = "";
    /**
     * Static, so every instance shares this value and it outlives the activity; onCreate calls
     * resetInput so each screen starts at 1. Only the values 1 and 2 are used.
     */
    static int step = 1;//当前步骤，共两步
    private TextWatcher passwordWatcher = new PasswordWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anew_set_pay_passwrod);
        bindViews();
        // resetInput writes to descriptionView, so it must run after bindViews.
        resetInput();
        bindListeners();
        loadMemberCard();
    }

    /**
     * 加载卡信息
     */
    private void loadMemberCard() {
        // The card comes from the "memberCard" extra; if it is missing, submitNewPassword sends
        // nothing and only dismisses the progress dialog.
        memberCard = (MemberCard) getIntent().getSerializableExtra("memberCard");

        if (memberCard == null) {
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.activity_anew_set_pay_password_back);
        descriptionView = (TextView) findViewById(R.id.activity_anew_set_pay_password_description);
        passwordInput = (PasswordEditText) findViewById(R.id.activity_anew_set_pay_password_inputNewPassword);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
    }


    /**
     * Returns without a request, dismissing the progress dialog the watcher showed, when there is
     * no stored user, the password is empty, or there is no card.
     */
    final void submitNewPassword(String newPassword) {
        UserPreferences.init(mContext);
        User user = UserPreferences.getLatestUser();
        if (user == null || TextUtil.isEmpty(newPassword) || memberCard == null) {
            Progress.dismissProgress();
            return;
        }
        // The old password is sent as an empty string. The result is handled by
        // ChangeCardPasswordListener on success and ChangeCardPasswordErrorListener on failure.
        Query.changeCardPassword(user.getUserId(), memberCard.getCardNo(), "", newPassword,
                new ChangeCardPasswordListener(this), new ChangeCardPasswordErrorListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_anew_set_pay_password_back:
            goBack();
            break;
        default:
            break;
        }
    }

    /**
     * 返回操作
     */
    private void goBack() {
        // On step 1, back leaves the screen; on step 2 it returns to the first entry and clears
        // only confirmPassword, so the next first entry overwrites firstPassword.
        if (step == 1) {
            resetInput();
            finish();
        } else if (step == 2) {
            backButton.setEnabled(false);
            // Text of any other length is replaced by six characters so the watcher's
            // clear-at-length-6 rule empties the field; this replacement begins at index 0, so
            // onTextChanged does not count it as a finished entry.
            if (passwordInput.getText().length() != 6) {
                passwordInput.setText("123456");
            }
            // Applies the same clearing rule directly to whatever text is in the field now.
            passwordWatcher.afterTextChanged(passwordInput.getText());
            descriptionView.setText("请设置支付密码");
            confirmPassword = "";
            step = 1;
            backButton.setEnabled(true);
        }
    }

    /**
     * 重置输入内容
     */
    final void resetInput() {
        firstPassword = "";
        confirmPassword = "";
        step = 1;
        descriptionView.setText("请设置支付密码");
    }

    // ==========================================================
    //  监听系统回退键
    // ==========================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键单击事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static class PasswordWatcher implements TextWatcher {

        PasswordWatcher(ResetPayPasswordActivity resetpaypasswordactivity) {
            super();
            activity = resetpaypasswordactivity;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only an edit that starts at index 5, i.e. typing the sixth character, counts as a
            // finished entry; pasting six characters into an empty field starts at 0 and does not.
            if (5 == start) { // 输入密码完毕
                if (ResetPayPasswordActivity.step == 1) {
                    // 第一次输入
                    activity.firstPassword = s.toString();
                    ResetPayPasswordActivity.step = 2;
                    activity.descriptionView.setText("请再次输入以确认");
                    // Clearing here gives the confirmation entry an empty field.
                    activity.passwordInput.setText("");
                } else if (ResetPayPasswordActivity.step == 2) {
                    // 第二次输入
                    activity.confirmPassword = s.toString();
                    // The dialog is later dismissed on a mismatch, in submitNewPassword's early
                    // return, or by either change-password listener.
                    Progress.showProgress(activity.mContext);
                    // An empty value or any difference sends the user back to step 1 with both
                    // entries dropped; for example 123456 then 123465 shows the toast and
                    // restarts.
                    if (activity.firstPassword.isEmpty() || activity.confirmPassword.isEmpty() || !activity.firstPassword.equals(activity.confirmPassword)) {
                        activity.resetInput();
                        Progress.dismissProgress();
                        ToastUtil.showShort(activity.mContext, "两次密码不一致，请重新设置");
                    }
                    else {
                        activity.submitNewPassword(activity.confirmPassword);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 文本变化前
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输满六位后清空
            if (s.length() == 6)
                s.clear();
        }

        final ResetPayPasswordActivity activity;

    }

    /**
     * Raw listener: the response body is not read, and any success response counts as the password
     * being changed.
     */
    static class ChangeCardPasswordListener implements Response.Listener {

        ChangeCardPasswordListener(ResetPayPasswordActivity resetpaypasswordactivity) {
            super();
            activity = resetpaypasswordactivity;
        }
        @Override
        public void onResponse(Object obj) {
            activity.toastShort("重设支付密码成功");
            // RESULT_OK tells the calling screen that the reset went through.
            activity.setResult(Activity.RESULT_OK);
            Progress.dismissProgress();
            activity.finish();
        }

        final ResetPayPasswordActivity activity;
    }

    static class ChangeCardPasswordErrorListener implements Response.ErrorListener {

        ChangeCardPasswordErrorListener(ResetPayPasswordActivity resetpaypasswordactivity) {
            super();
            activity = resetpaypasswordactivity;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            Progress.dismissProgress();
            VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
            // A failed request drops both entries and returns to step 1.
            activity.resetInput();
        }

        final ResetPayPasswordActivity activity;
    }
}
