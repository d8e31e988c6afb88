package com.brivezo.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.core.UserPreferences;
import com.brivezo.model.MemberCard;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.view.PasswordEditText;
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
    String firstPassword = "";
    String confirmPassword = "";
    /**
     * Static, so the current step is shared by every instance of this screen and by the watcher.
     * It returns to 1 only through resetInput or goBack.
     */
    static int step = 1;//当前步骤，共两步
    /**
     * This one watcher drives both steps. Six characters typed in step 1 store the first entry.
     * Six typed in step 2 are compared with it and submitted.
     */
    private TextWatcher passwordWatcher = new ResetPayPasswordActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anew_set_pay_passwrod);
        bindViews();
        resetInput();
        bindListeners();
        loadMemberCard();
    }

    /**
     * 加载卡信息
     */
    private void loadMemberCard() {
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
     * Returns without sending a request when no user is stored, the password is empty or no card
     * was passed in.
     */
    final void submitNewPassword(String newPassword) {
        UserPreferences.init(mContext);
        User user = UserPreferences.getLatestUser();
        if (user == null || TextUtil.isEmpty(newPassword) || memberCard == null) {
            Progress.dismissProgress();
            return;
        }
        // The old password is sent as an empty string. The result is handled by the $2 callback on
        // success and the $3 callback on failure.
        Query.changeCardPassword(user.getUserId(), memberCard.getCardNo(), "", newPassword,
                new ResetPayPasswordActivity$2(this), new ResetPayPasswordActivity$3(this));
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
        // In step 1, back leaves the screen. In step 2 it returns to the first entry and keeps
        // firstPassword.
        if (step == 1) {
            resetInput();
            finish();
        } else if (step == 2) {
            backButton.setEnabled(false);
            if (passwordInput.getText().length() != 6) {
                passwordInput.setText("123456");
            }
            // The watcher is called directly because afterTextChanged empties any six-character
            // text.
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
            // Only the first key-down is handled, not repeats. It goes through the same step logic
            // as the on-screen back button.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
