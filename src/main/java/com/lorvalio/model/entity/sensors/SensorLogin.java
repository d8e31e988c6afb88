/*
 * Login-success event property holding only the login type. It has no page title because it does
 * not extend SensorModel.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 登录成功事件属性
 */
public class SensorLogin {

    private String login_type;//登录方式

    public SensorLogin(String login_type) {
        this.login_type = login_type;
    }
}
