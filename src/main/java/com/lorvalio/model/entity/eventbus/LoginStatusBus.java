/*
 * Event carrying the new login state and an int for the source that asked for the login, both
 * fixed at construction and read through getters.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 登录状态变化
 */
public class LoginStatusBus {

    private boolean login;
    private int needLoginType;//触发登录的来源

    public LoginStatusBus(boolean login, int needLoginType) {
        this.login = login;
        this.needLoginType = needLoginType;
    }

    public boolean isLogin() {
        return login;
    }

    public int getNeedLoginType() {
        return needLoginType;
    }
}
