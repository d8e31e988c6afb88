/*
 * Changes a member card's six-digit payment password in three stages through one PasswordEditText:
 * old password, new password, then confirmation. A TextWatcher records the field and advances the
 * stage when the sixth character is typed, then clears the field. The back button steps back one
 * stage. Once the confirmation matches, the old and new passwords are sent with the user id and
 * card number through Query.changeCardPassword, and the screen closes after either reply.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.brivezo.view.PasswordEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

public class ChangePayPasswordActivity extends BaseActivity implements
        OnClickListener {

    private ImageView backButton;
    TextView descriptionView;
    private PasswordEditText passwordInput;

    String oldPassword;
    String newPassword = "";
    String confirmPassword = "";

    /**
     * Static, so one value is shared by every instance and outlives the activity; resetState in
     * onCreate sets it back to 1.
     */
    static int step = 1;

    private MemberCard memberCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        initViews();
        resetState();
        bindListeners();
        // Without a card, submitPassword later only dismisses the progress dialog and sends
        // nothing.
        memberCard = (MemberCard) getIntent().getSerializableExtra("memberCard");
        if (memberCard == null) {
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_change_pay_password_return);
        descriptionView = (TextView) findViewById(R.id.activity_change_pay_password_description);
        passwordInput = (PasswordEditText) findViewById(R.id.activity_change_pay_password_inputPassword);
    }

    final void resetState() {
        oldPassword = "";
        newPassword = "";
        confirmPassword = "";
        step = 1;
        descriptionView.setText("请输入原支付密码以验证身份");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(watcher);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A one-character insertion at index 5 is the sixth digit: typing 6 after 12345
            // arrives with start 5 and s "123456". A setText that replaces from position 0 does
            // not pass this check.
            if (5 == start) {
                // 第一步旧密码
                if (step == 1) {
                    oldPassword = s.toString();
                    newPassword = "";
                    confirmPassword = "";
                    step = 2;
                    descriptionView.setText("请设置支付密码");

                } else if (step == 2) {
                    newPassword = s.toString();
                    // Reusing the old password sends the user back to the first stage with all
                    // three values cleared.
                    if (!TextUtil.isEmpty(oldPassword) && oldPassword.equals(newPassword)) {
                        toastShort("请设置与旧密码不同的新密码");
                        clearInput();
                        resetState();
                    } else {
                        confirmPassword = "";
                        step = 3;
                        descriptionView.setText("请再次输入以确认");
                    }

                } else if (step == 3) {
                    confirmPassword = s.toString();
                    if (newPassword.equals(confirmPassword)) {
                        String newPwd = confirmPassword;
                        Progress.showProgress(mContext);
                        submitPassword(newPwd);
                    } else {
                        toastShort("两次输入不一致,请重新输入");
                        // The stage stays at 3 and afterTextChanged empties the field, so only the
                        // confirmation has to be typed again.
                        confirmPassword = "";
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // onTextChanged has already read the six characters before this runs, so clearing here
            // starts each stage with an empty field.
            if (s.length() == 6) {
                s.clear();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_change_pay_password_return:
                // Back closes the screen only from stage 1; from stage 2 it restarts at stage 1,
                // and from stage 3 it returns to stage 2 while keeping the old password.
                if (step == 1) {
                    finish();
                } else if (step == 2) {
                    clearInput();
                    resetState();
                } else if (step == 3) {
                    clearInput();
                    confirmPassword = "";
                    step = 2;
                    descriptionView.setText("请设置支付密码");
                }
                break;
            default:
                break;

        }
    }

    /**
     * The parameter hides the field of the same name, while oldPassword is read from the field
     * captured in stage 1.
     */
    final void submitPassword(String newPassword) {
        UserPreferences.init(mContext);
        User user = UserPreferences.getLatestUser();
        if (null == user || TextUtil.isEmpty(newPassword)
                || memberCard == null) {
            Progress.dismissProgress();
            return;
        }
        Query.changeCardPassword(
                user.getUserId(),
                memberCard.getCardNo(),
                oldPassword,
                newPassword,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Progress.dismissProgress();
                        toastShort("支付密码修改成功");
                        finish();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        // The screen closes on failure too, so a retry means opening it again.
                        finish();
                    }
                });
    }

    /**
     * 清除屏幕上的输入框
     */
    final void clearInput() {
        // Exactly six characters make afterTextChanged clear the field, and because setText
        // replaces from position 0 the stage is not advanced.
        passwordInput.setText("123456");
        watcher.afterTextChanged(passwordInput.getText());
    }

}
