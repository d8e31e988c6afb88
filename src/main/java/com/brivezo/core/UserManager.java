/*
 * Keeps the login flag and the current User in statics, backed by two preference files: this
 * class's is_login flag and the user JSON saved by UserPreferences. init loads both and treats the
 * user as logged in only if a saved user exists and the flag is true. Login, logout and profile
 * changes update the in-memory user, save it through UserPreferences and write the flag. The
 * getters return "" instead of null.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.app.ActivityController;
import com.brivezo.model.User;

/**
 * 登录状态与当前用户
 */
public final class UserManager {

    private static final String PREF_NAME = "user_manager";
    private static final String KEY_IS_LOGIN = "is_login";

    private static SharedPreferences sPrefs;
    private static User sUser;
    private static boolean sLogin;

    private UserManager() {
    }

    /**
     * 登录结果回调
     */
    public interface IOnLoginListener {
        void onLoginFinished(boolean success);
    }

    /**
     * 读取保存的登录状态和最近登录用户
     */
    public static void init(Context context) {
        UserPreferences.init(context);
        // Only the first call opens the preferences; later calls just reload the user and the
        // flag.
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        sUser = UserPreferences.getLatestUser();
        // The flag alone is not enough: with no saved user, the state is logged out.
        sLogin = sUser != null && sPrefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public static boolean isLogin() {
        return sLogin;
    }

    /**
     * 未登录时打开登录页并返回false
     */
    public static boolean checkLogin(Context context) {
        if (!isLogin()) {
            ActivityController.gotoActivityLogin(context);
            return false;
        }
        return true;
    }

    public static User getLastUser(Context context) {
        // Reloads from preferences on every call, replacing the in-memory user and login state.
        init(context);
        return sUser;
    }

    public static void setLoginSuccess(User user) {
        sUser = user;
        UserPreferences.saveUserInfo(user);
        setLogin(true);
    }

    public static void setLoginFailure() {
        setLogin(false);
    }

    /**
     * 退出登录，保留最近用户信息（如手机号）
     */
    public static void logout() {
        if (sUser != null) {
            // Only the token is cleared; the mobile and other fields stay saved for the next
            // login.
            sUser.setToken(null);
            UserPreferences.saveUserInfo(sUser);
        }
        setLogin(false);
    }

    private static void setLogin(boolean login) {
        sLogin = login;
        // Before init this updates only the in-memory flag.
        if (sPrefs != null) {
            sPrefs.edit().putBoolean(KEY_IS_LOGIN, login).apply();
        }
    }

    public static void setUserImage(String userImage) {
        if (sUser != null) {
            sUser.setUserImage(userImage);
            UserPreferences.saveUserInfo(sUser);
        }
    }

    public static String getUserId() {
        return sUser == null || sUser.getUserId() == null ? "" : sUser.getUserId();
    }

    public static String getMobile() {
        return sUser == null || sUser.getMobile() == null ? "" : sUser.getMobile();
    }

    public static String getNickName() {
        return sUser == null || sUser.getNickName() == null ? "" : sUser.getNickName();
    }

    public static String getUserToken() {
        return sUser == null || sUser.getToken() == null ? "" : sUser.getToken();
    }
}
