/*
 * Gathers feedback text with an optional phone and email, validates them and submits them through
 * Query.queryFeedback. FeedbackSuccessListener closes the screen on success. Views, resources and
 * the title bar are bound in onResume, so they are set up again on every resume. Validation stores
 * the field values in content, phone and email, which onClick then sends.
 */
package com.brivezo.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.net.query.Query;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.VerifyUtil;
import com.beldaza.movie.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirmText;
    private EditText contentEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    /**
     * These hold the values read by the most recent validateInput run.
     */
    private String content;
    private String phone;
    private String email;

    /**
     * Package-visible because FeedbackSuccessListener reads its success string. It is null until
     * onResume.
     */
    Resources resources;

    /**
     * 初始化编辑框
     */
    private void initEditTexts() {
        contentEdit = (EditText) findViewById(R.id.et_feed_content);
        phoneEdit = (EditText) findViewById(R.id.et_feed_phone);
        emailEdit = (EditText) findViewById(R.id.et_feed_email);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 返回
        findViewById(R.id.iv_return).setOnClickListener(this);
        // 完成
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        // Needs resources already assigned, so it must run after the assignment in onResume.
        confirmText.setText(resources.getString(R.string.commit));
        confirmText.setOnClickListener(this);
    }

    /**
     * 验证用户输入
     */
    private boolean validateInput() {
        // 验证反馈内容
        if (contentEdit != null) {
            // Feedback text is required. A missing view or Editable fails without a message, while
            // empty text shows a warning.
            Editable contentEditable = contentEdit.getText();
            if (contentEditable != null) {
                content = contentEditable.toString();
                if (TextUtil.isEmpty(content)) {
                    toastShort(resources.getString(R.string.warn_no_content));
                    return false;
                }
            } else
                return false;
        } else
            return false;

        // 验证手机号
        if (phoneEdit != null) {
            Editable phoneEditable = phoneEdit.getText();
            if (phoneEditable != null) {
                phone = phoneEditable.toString();
                // Phone is optional: it is checked only when non-empty, and an empty value is
                // still sent.
                if (!TextUtil.isEmpty(phone)) {
                    if (!VerifyUtil.isPhoneEnable(mContext, phoneEdit))
                        return false;
                }
            }
        }

        // 验证邮箱地址
        if (emailEdit != null) {
            Editable emailEditable = emailEdit.getText();
            if (emailEditable != null) {
                email = emailEditable.toString();
                // Email is likewise optional and checked only when filled in.
                if (!TextUtil.isEmpty(email)) {
                    if (!VerifyUtil.isEmailValid(mContext, email))
                        return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_confirm:
                // The progress dialog opens only after validation passes, and either feedback
                // listener closes it.
                if (validateInput()) {
                    // 显示ProgressDialog
                    Progress.showProgress(mContext);

                    // 保存反馈信息到服务器
                    Query.queryFeedback(
                            content,
                            phone,
                            email,
                            new FeedbackSuccessListener(this),
                            new FeedbackErrorListener(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 初始化资源 */
        resources = getResources();
        /** 初始化标题栏 */
        initTitleBar();
        /** 初始化文本编辑器 */
        initEditTexts();
    }
}
