/*
 * Edits one personal-info field of the logged-in user, chosen by the "title" extra, and saves it
 * to the server. The save button passes the trimmed text through validateInput, maps the title to
 * a server field key, and sendChangeContent sends it with the stored user's mobile and password.
 * On success, ChangePersonalInfoListener writes the value into the cached User, stores it through
 * UserPreferences and finishes. On failure, ChangePersonalInfoErrorListener only shows the error,
 * so the screen stays open for another try.
 */
package com.brivezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.User;
import com.brivezo.model.UserHeader;
import com.brivezo.net.query.Query;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

/**
 *  个人信息修改Activity
 */
public class SaveUserRealInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView,// 头部
            saveButton;// 保存按钮
    private EditText contentEdit;// 内容编辑框
    private String title,// 标题
                    contentString;// 内容
    private ImageView backButton;// 返回按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_user_real_info);
        bindViews();
        showInitialContent();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 关联视图控件
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.activity_save_user_real_info_back);
        titleView = (TextView) findViewById(R.id.activity_save_user_real_info_title);
        saveButton = (TextView) findViewById(R.id.activity_save_user_real_info_save);
        contentEdit = (EditText) findViewById(R.id.activity_save_user_real_info_content);
    }

    /**
     * 显示内容
     */
    private void showInitialContent() {
        // The title drives the heading, the hint, validation and the field key; contentString is
        // the current value, shown for editing.
        title = getIntent().getStringExtra("title");
        contentString = getIntent().getStringExtra("contentString");
        // Example: the title 邮箱 gives the heading 修改邮箱 and the hint 请输入您的邮箱.
        titleView.setText("修改" + title);
        contentEdit.setHint("请输入您的" + title);
        contentEdit.setText(contentString);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_save_user_real_info_back:
                finish();
                break;
            case R.id.activity_save_user_real_info_save:
                // A null result means validation failed and a toast has already been shown.
                String content = validateInput(title);
                if (content != null)
                    switch (title) {
                        case "姓名":
                            sendChangeContent("userName", content, true, mContext);
                            break;
                        case "身份证":
                            sendChangeContent("idCard", content, true, mContext);
                            break;
                        case "邮箱":
                            sendChangeContent("email", content, true, mContext);
                            break;
                        case "地址":
                            sendChangeContent("address", content, true, mContext);
                            break;
                        default:
                            break;
                    }
                break;
            default:
                break;
        }
    }

    /**
     * 保存内容前进行空判断
     */
    private String validateInput(String title) {
        final String t = title;
        // Trimmed, so input made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtil.isEmpty(content)) {
            toastShort("请输入" + title);
        }
        else if ("身份证".equals(t) && content.length() != 15 && content.length() != 18) {
            toastShort("请输入正确的身份证号码");
        }
        else {
            return content;
        }
        // Reached after either error toast.
        return null;
    }

    /**
     * 向服务器发送改变个人资料请求
     */
    public void sendChangeContent(final String type, final String content, final boolean isFinish, final Context context) {
        // With no stored user, the method returns without a request or any message.
        final User user = UserPreferences.getLatestUser();
        if (user == null)
            return;
        // The stored user's mobile and password go with the request, together with the field key
        // and the new value.
        Query.changePersonalInfo(user.getMobile(), user.getPassword(), type, content,
                new ChangePersonalInfoListener(this, context, type, user, content, isFinish),
                new ChangePersonalInfoErrorListener(this, context));
    }

    /**
     * Keeps the request's key, value and user so the success path updates the same User object
     * whose credentials were sent.
     */
    static class ChangePersonalInfoListener implements Response.Listener<List<UserHeader>> {

        ChangePersonalInfoListener(SaveUserRealInfoActivity saveuserrealinfoactivity, Context context, String type, User user, String content, boolean isFinish) {
            super();
            activity = saveuserrealinfoactivity;
            this.context = context;
            this.type = type;
            this.user = user;
            this.content = content;
            this.isFinish = isFinish;
        }
        @Override
        public void onResponse(List<UserHeader> response) {
            // The response list is not read; a successful response alone counts as saved.
            ToastUtil.showShort(context, "保存成功");
            // Covers six keys, two more than this activity's onClick sends; an unknown key changes
            // nothing locally, but the user is still saved and the screen may still finish.
            switch (type) {
                case "userName":
                    user.setUserName(content);
                    break;
                case "idCard":
                    user.setIdCard(content);
                    break;
                case "userBirthday":
                    user.setUserBirthday(content);
                    break;
                case "constellation":
                    user.setConstellation(content);
                    break;
                case "email":
                    user.setEmail(content);
                    break;
                case "address":
                    user.setAddress(content);
                    break;
                default:
                    break;
            }
            if(user != null)
                UserPreferences.saveUserInfo(user);
            if(isFinish)
                activity.finish();
        }

        final SaveUserRealInfoActivity activity;
        final Context context;
        final String type;
        final User user;
        final String content;
        final boolean isFinish;
    }

    static class ChangePersonalInfoErrorListener implements Response.ErrorListener {

        ChangePersonalInfoErrorListener(SaveUserRealInfoActivity saveuserrealinfoactivity, Context context) {
            super();
            activity = saveuserrealinfoactivity;
            this.context = context;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shows the message only; the activity stays open with the entered text.
            VolleyUtil.showErrorMsg(context, error.getMessage());
        }

        final SaveUserRealInfoActivity activity;
        final Context context;

    }
}
