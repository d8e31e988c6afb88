package com.brivezo.activity;

import android.content.Context;

import com.android.volley.Response;
import com.brivezo.core.UserPreferences;
import com.brivezo.model.User;
import com.brivezo.model.UserHeader;
import com.brivezo.util.ToastUtil;

import java.util.List;

/**
 * Applies a change to the cached user only after the server accepts it. The returned list is not
 * read.
 */
class SaveUserRealInfoActivity$1 implements Response.Listener<List<UserHeader>> {

    SaveUserRealInfoActivity$1(SaveUserRealInfoActivity saveuserrealinfoactivity, Context context, String type, User user, String content, boolean isFinish) {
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
        ToastUtil.showShort(context, "保存成功");
        // type must equal the key sent to the server. A key with no case here is saved on the
        // server but not in the cached user.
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
        // Writes the updated user back to UserPreferences.
        if(user != null)
            UserPreferences.saveUserInfo(user);
        // The editing screen closes only when the caller asked for it.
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
