/*
 * Refreshes the logged-in user's cached profile from the server and ties Sensors Data analytics to
 * that user; both methods do nothing unless LoginManager reports a login. getUserMemberInfo copies
 * the fetched fields onto the shared user entity from LoginManager, saves it through LocalKeeper
 * and posts UserTypeChangeBus when the normalized user type changes. getEncryptedPhone sets the
 * Sensors Data login id from an encrypted phone number before sending user properties. Both
 * requests are asynchronous and drop their errors.
 */
package com.lorvalio.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.sensors.SensorLogin;
import com.lorvalio.model.entity.sensors.SensorUser;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;

public class MemberStatusUtil {
    /**
     * 获取会员相关信息
     */
    public static void getUserMemberInfo(APIRequest request, final Activity context) {
        //是否登录，只有登录了才会获取相关数据
        if (LoginManager.getInstance().isLogin()) {
            request.getUserInfo(new UIHandler<DaDiUserModel>() {
                @Override
                public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                    DaDiUserModel daDiUserModel = result.getData();
                    if (daDiUserModel != null) {
                        // The entity is updated in place, so every holder of it sees the new
                        // values; a null payload leaves it untouched.
                        DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
                        userEntity.setAvatar(daDiUserModel.getAvatar());
                        userEntity.setMale(daDiUserModel.isMale());
                        userEntity.setNickName(daDiUserModel.getNickName());
                        userEntity.setMobile(daDiUserModel.getMobile());
                        userEntity.setBirthday(daDiUserModel.getBirthday());
                        // Read before the overwrite below so the later check compares the cached
                        // type with the server's.
                        int oldUserType = userEntity.getUserType();
                        // Normalized to 1 or 2: a server type of 1 stays 1, and any other value,
                        // such as 0 or 3, becomes 2.
                        userEntity.setUserType(daDiUserModel.getUserType() == 1 ? 1 : 2);
                        userEntity.setGrowthValue(daDiUserModel.getGrowthValue());
                        userEntity.setLevelStatus(daDiUserModel.getLevelStatus());
                        userEntity.setLevelName(daDiUserModel.getLevelName());
                        userEntity.setNextLevelGrowthValue(daDiUserModel.getNextLevelGrowthValue());
                        userEntity.setLevelNo(daDiUserModel.getLevelNo());
                        //将用户信息存入本地
                        LocalKeeper.writeUserInfo(context, userEntity);
                        int userType;
                        if(daDiUserModel.getUserType()==1){
                            userType = 1;
                        }else{
                            userType =2;
                        }
                        // Example: cached type 2 and server type 1 gives 2 != 1, so the event and
                        // the Sensors user-property update fire; a repeat fetch returning 1 fires
                        // nothing.
                        if(oldUserType!=userType){
                            userEntity.setUserType(userType);
                            EventBus.getDefault().post(new UserTypeChangeBus(true));
                            /*神策-查看更新用户标签*/
                            SensorsDataUtil.trackUserProperties(new SensorUser(),true);
                        }
                    }
                }

                @Override
                public void onError(APIResult<DaDiUserModel> result) {

                }
            });
        }
    }


    /**
     * 获取用户加密后的手机号
     *
     * @param loginType 登录类型
     */
    public static void getEncryptedPhone(String loginType) {
        //是否登录，只有登录了才会获取相关数据
        if (LoginManager.getInstance().isLogin()) {
            APIRequest.getInstance().getEncryptedPhone(new UIHandler<String>() {
                @Override
                public void onSuccess(APIResult<String> result) throws Exception {
                    //获取到加密后的手机号，将此作为用户的唯一标识
                    SensorsDataAPI.sharedInstance().login(result.getData());
                    // Sent after login so the properties belong to the new login id.
                    SensorsDataUtil.trackUserProperties(new SensorUser(),true);
                    //神策-登录成功
                    if (!TextUtils.isEmpty(loginType)) {
                        SensorsDataUtil.track(new SensorLogin(loginType), "login_successful");
                    }
                }

                @Override
                public void onError(APIResult<String> result) {

                }
            });
        }
    }

}
