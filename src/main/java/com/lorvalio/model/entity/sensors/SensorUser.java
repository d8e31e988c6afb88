/*
 * User profile properties taken from the logged-in user when the object is constructed; later
 * changes to the user are not reflected.
 */
package com.lorvalio.model.entity.sensors;

import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.my.DaDiUserModel;

/**
 * 用户属性，取当前登录用户的信息
 */
public class SensorUser {

    private String member_id;
    private String nick_name;
    private String phone_number;
    private String gender;
    private int user_type;//用户类型
    private String member_level;//会员等级

    public SensorUser() {
        DaDiUserModel user = LoginManager.getInstance().getUserEntity();
        // With no user entity, every string field stays null and user_type stays 0. Unlike
        // SensorModelForH5, this constructor does not check the login flag.
        if (user == null) {
            return;
        }
        member_id = user.getMemberID();
        nick_name = user.getNickName();
        phone_number = user.getMobile();
        gender = user.isMale() ? "男" : "女";
        user_type = user.getUserType();
        member_level = user.getLevelName();
    }
}
