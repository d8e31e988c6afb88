/*
 * Carries the mall id and avatar written into a cookie when the mall page opens; both fields are
 * write-only.
 */
package com.lorvalio.model.entity.param;

import java.io.Serializable;

/**
 * 进入商城页时写入cookie的参数
 */
public class MallCookieParam implements Serializable {

    private String mallId;
    private String avatar;

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
