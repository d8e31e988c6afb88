/*
 * Applies the effects of a successful login in one place: it sets the analytics alias and counts
 * the login, clears the login-error flag, marks the user as logged in and saves them, then posts
 * login and user-type events on the default EventBus and records a tracking call.
 */
package com.lorvalio.utils;

import android.content.Context;

import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.my.DaDiUserModel;

import org.greenrobot.eventbus.EventBus;

public class LoginStatusUtil {
    /**
     * userModel must be non-null, because its mobile number is read first to set the alias.
     */
    public static void handleLoginSuccess(Context context, DaDiUserModel userModel, int loginType) {
        //设置友盟用户别名
        UmengHelper.getInstance().setUserAlias(userModel.getMobile(), AppConfig.getInstance().getUM_ALIAS_TYPE());
        //对接友盟登录统计
        UmengUtil.countLoginSuccess(context);
        //设置登录异常状态为非异常状态
        LoginUtil.changeLoginErrorStatus(false);
        //设置登录成功
        userModel.setLogin(true);
        //保存登录信息
        LocalKeeper.writeUserInfo(context, userModel);
        //发送登录成功的消息
        EventBus.getDefault().post(new LoginStatusBus(true, loginType));
        // Both events are posted only after writeUserInfo has returned.
        EventBus.getDefault().post(new UserTypeChangeBus(true));
        SensorUtil.trackLogin(userModel);

    }
}
