package com.lorvalio.utils;

/**
 * 登录状态
 */
public class LoginUtil {

    /**
     * 保存是否出现异常登录
     */
    public static void changeLoginErrorStatus(boolean hasError) {
        SharedPreferenceManager.setHasErrorLogin(hasError);
    }
}
