/*
 * Immutable pair carried with a push notification: an int jump type and a string argument for that
 * jump, both fixed at construction and read back through getters.
 */
package com.lorvalio.model.entity.recieve;

import java.io.Serializable;

/**
 * 推送附带的跳转信息
 */
public class JpushExtraMsg implements Serializable {

    private int strategyId;//跳转类型
    private String urlParameter;//跳转参数

    public JpushExtraMsg(int strategyId, String urlParameter) {
        this.strategyId = strategyId;
        this.urlParameter = urlParameter;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public String getUrlParameter() {
        return urlParameter;
    }
}
