/*
 * Holds a third-party account's uid, nickname and avatar field, all read-only, with no setters in
 * this class.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 第三方账号用户信息
 */
public class LeTVUserInfo implements Serializable {

    private String letv_uid;
    private String nickname;
    private String file_200;//头像

    public String getLetv_uid() {
        return letv_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFile_200() {
        return file_200;
    }
}
