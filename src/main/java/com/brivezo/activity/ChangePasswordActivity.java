package com.brivezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.MemberCard;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.view.PasswordEditText;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

/**
 * 修改会员卡密码：依次输入原密码、新密码、确认新密码（各6位）。从安全验证界面进入时
 * （change_pwd_from为600）身份已经验证，不再输入原密码。
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /** 安全验证界面传来的change_pwd_from的值 */
    static final int FROM_SAFETY_VERIFY = 600;

    private static final int STEP_OLD = 1;
    private static final int STEP_NEW = 2;
    private static final int STEP_CONFIRM = 3;

    private TextView descriptionView;
    private PasswordEditText passwordInput;

    private MemberCard memberCard;
    private boolean verified;
    private int step;
    private String oldPassword = "";
    private String newPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        memberCard = (MemberCard) getIntent().getSerializableExtra("clicked_member_card");
        verified = getIntent().getIntExtra("change_pwd_from", 0) == FROM_SAFETY_VERIFY;

        findViewById(R.id.activity_change_pay_password_return).setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.activity_change_pay_password_description);
        passwordInput = (PasswordEditText) findViewById(R.id.activity_change_pay_password_inputPassword);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    String input = s.toString();
                    // The same box takes the next step's input.
                    s.clear();
                    onPasswordEntered(input);
                }
            }
        });
        startStep(verified ? STEP_NEW : STEP_OLD);
    }

    private void startStep(int step) {
        this.step = step;
        if (step == STEP_OLD) {
            descriptionView.setText("请输入原密码以验证身份");
        } else if (step == STEP_NEW) {
            descriptionView.setText("请设置新密码");
        } else {
            descriptionView.setText("请再次输入以确认");
        }
    }

    private void onPasswordEntered(String input) {
        if (step == STEP_OLD) {
            oldPassword = input;
            startStep(STEP_NEW);
        } else if (step == STEP_NEW) {
            if (!verified && oldPassword.equals(input)) {
                toastShort("请设置与原密码不同的新密码");
                return;
            }
            newPassword = input;
            startStep(STEP_CONFIRM);
        } else if (newPassword.equals(input)) {
            submitPassword();
        } else {
            toastShort("两次输入不一致,请重新输入");
        }
    }

    private void submitPassword() {
        UserPreferences.init(mContext);
        User user = UserPreferences.getLatestUser();
        if (user == null || memberCard == null) {
            toastShort("没有找到会员卡信息");
            return;
        }
        Progress.showProgress(mContext);
        Query.changeCardPassword(user.getUserId(), memberCard.getCardNo(), oldPassword, newPassword,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Progress.dismissProgress();
                        toastShort("修改密码成功");
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Progress.dismissProgress();
                        VolleyUtil.showErrorMsg(mContext, error.getMessage());
                        startStep(verified ? STEP_NEW : STEP_OLD);
                    }
                });
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Back goes one step backward and only closes the screen from the first step.
        if (step == STEP_CONFIRM) {
            startStep(STEP_NEW);
            return true;
        }
        if (step == STEP_NEW && !verified) {
            startStep(STEP_OLD);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_change_pay_password_return) {
            if (!onBackButtonPressed()) {
                finish();
            }
        }
    }
}
