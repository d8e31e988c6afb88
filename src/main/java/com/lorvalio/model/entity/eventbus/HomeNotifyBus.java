/*
 * Event carrying one message string set at construction; null is stored as given.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 首页系统通知
 */
public class HomeNotifyBus {

    private String msg;

    public HomeNotifyBus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
