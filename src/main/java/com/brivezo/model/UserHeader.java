/*
 * Serializable bean that carries one user image string behind a plain getter and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 用户头像
 */
public class UserHeader implements Serializable {
    private String userImage;

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

}
