/*
 * Serializable holder for the logged-in user's profile and session: id, mobile, password,
 * nickname, avatar, token, name, ID card, birthday, constellation, email and address. Each of the
 * twelve fields is a string with a plain getter and setter, none validated.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class User implements Serializable {

    private String userId;
    private String mobile;
    private String password;
    private String nickName;
    private String userImage;
    /**
     * The token sits beside the profile fields, so whatever stores or passes a User carries it as
     * well.
     */
    private String token;
    private String userName;
    private String idCard;
    /**
     * Birthday and constellation are separate fields; setting one does not update the other.
     */
    private String userBirthday;
    private String constellation;
    private String email;
    private String address;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * Returns null until setToken runs, so callers that build requests from it have to handle the
     * unset case.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
