/*
 * Common tracking properties handed to H5 pages. They are captured once in the constructor from
 * the current user and the currently selected cinema, so later changes are not reflected.
 */
package com.lorvalio.model.entity.sensors;

import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.utils.httputil.APIRequest;

/**
 * 传给H5页面的埋点公共属性：平台、登录状态、会员id、当前影院
 */
public class SensorModelForH5 {

    private String platform_type = "Android";
    private boolean is_login;
    private String member_id;
    private String cinema_code;
    private String cinema_name;

    public SensorModelForH5() {
        DaDiUserModel user = LoginManager.getInstance().getUserEntity();
        // The member id is taken only for a logged-in user; otherwise is_login stays false and
        // member_id stays null.
        if (user != null && user.isLogin()) {
            is_login = true;
            member_id = user.getMemberID();
        }
        DadiCinemaModel cinema = APIRequest.getInstance().getCinemaModel();
        // With no cinema model, both cinema fields stay null; when there is one, the unified code
        // is the code that gets sent.
        if (cinema != null) {
            cinema_code = cinema.getUnifiedCode();
            cinema_name = cinema.getName();
        }
    }
}
