/*
 * Lazily created singleton holding the logged-in user model, loaded through LocalKeeper when it is
 * constructed. getUserEntity re-reads storage on every call and overwrites the cached copy.
 * isLogin consults only the cached copy, which setUserEntity and LocalKeeper.writeUserInfo keep
 * current. Logging out removes the push alias tied to the user's mobile number and then stores an
 * empty user model.
 */
package com.lorvalio.app;

import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.utils.UmengHelper;

public class LoginManager {
    private static volatile LoginManager mInstance;
    private DaDiUserModel userEntity;
    LoginListener lgonListener;
    public DaDiUserModel getUserEntity() {
        userEntity = LocalKeeper.readUserInfo(BaseApplication.getAppContext());
        return userEntity;
    }

    public void setUserEntity(DaDiUserModel userEntity) {
        this.userEntity = userEntity;
    }

    private LoginManager() {
        init();
    }

    private void init(){
        userEntity = LocalKeeper.readUserInfo(BaseApplication.getAppContext());
    }

    public static LoginManager getInstance(){
        if (mInstance == null) {
            // Double-checked creation; the volatile field makes the constructed instance visible
            // to other threads once assigned.
            synchronized(ActivityManager.class){
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    public static void releaseInstance(){
        // The next getInstance builds a fresh manager that reloads the user from storage.
        mInstance = null;
    }

    public void setOnLoginListener(LoginListener lgonListener) {
        this.lgonListener=lgonListener;
    }
    public interface LoginListener {
        public void onLogin(boolean isLogin);
    }

    public boolean isLogin(){
        return userEntity.isLogin();
    }
    public void loginOut(){
        // The mobile number is read before cleanUserInfo replaces the stored model with an empty
        // one.
        UmengHelper.getInstance().deleteUserAlias(LoginManager.getInstance().getUserEntity().getMobile(),AppConfig.getInstance().getUM_ALIAS_TYPE());
        LocalKeeper.cleanUserInfo(BaseApplication.getAppContext());
    }

}
