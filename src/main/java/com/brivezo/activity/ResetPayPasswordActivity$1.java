package com.brivezo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

class ResetPayPasswordActivity$1 implements TextWatcher {

    ResetPayPasswordActivity$1(ResetPayPasswordActivity resetpaypasswordactivity) {
        super();
        activity = resetpaypasswordactivity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A change starting at index 5 is the sixth character, so this runs once per completed
        // six-digit entry.
        if (5 == start) { // 输入密码完毕
            if (ResetPayPasswordActivity.step == 1) {
                // 第一次输入
                activity.firstPassword = s.toString();
                ResetPayPasswordActivity.step = 2;
                activity.descriptionView.setText("请再次输入以确认");
                // Clearing the field fires this watcher again with start 0, so it does not
                // re-enter this branch.
                activity.passwordInput.setText("");
            } else if (ResetPayPasswordActivity.step == 2) {
                // 第二次输入
                activity.confirmPassword = s.toString();
                Progress.showProgress(activity.mContext);
                // On an empty entry or a mismatch, both entries are dropped and the flow restarts
                // at step 1.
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
