/*
 * Holds user details obtained from WeChat authorization: id, name, gender text and avatar URL,
 * each with a getter and a setter.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 微信授权得到的用户信息
 */
public class DaDiWxAuthorModel implements Serializable {

    private String uid;
    private String name;
    /**
     * Gender is kept as the text supplied; nothing here maps it to the boolean male field of
     * DaDiUserModel.
     */
    private String gender;
    private String iconurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
