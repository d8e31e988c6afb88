/*
 * Starts the push, analytics and share SDKs, and adds or removes push aliases through PushAgent.
 * init always runs PushHelper.preInit. Full start-up follows only when the stored user agreement
 * is true and this is the main process, and it runs on a new background thread. Alias calls return
 * at once and report their outcome later through a callback that only logs it.
 */
package com.lorvalio.utils;

import com.lorvalio.app.BaseApplication;
import com.lorvalio.utils.helper.PushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

public class UmengHelper {

    /**
     * log tag
     */
    public static final String TAG = "UmengHelper";

    /**
     * singleton
     */
    public static UmengHelper mUmengHelper;

    /**
     * 获取友盟单例
     */
    public static UmengHelper getInstance() {
        // Built on the first getInstance call and returned unchanged after that; the instance
        // holds no state.
        if (mUmengHelper == null) {
            mUmengHelper = new UmengHelper();
        }
        return mUmengHelper;
    }

    /**
     * 初始化友盟系统
     */
    public void init() {
        // preInit runs before the agreement check, so it happens even when full start-up is
        // skipped.
        PushHelper.preInit(BaseApplication.getAppContext());
        initPushSDK();
    }

    private void initPushSDK() {
        if (SharedPreferenceManager.getUserAgreement()) {
            if (PushHelper.isMainProcess(BaseApplication.getAppContext())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Order within the thread: push SDK first, then analytics through
                        // UmengUtil.init, then sharing.
                        PushHelper.init(BaseApplication.getAppContext());
                        UmengUtil.init(BaseApplication.getAppContext());
                        UmengShareUtil.getInstance().init();
                    }
                }).start();
            }
        }
    }

    /**
     * 友盟绑定用户信息
     *
     * @param alias account id
     * @param type the key to find setting
     */
    public void setUserAlias(final String alias, final String type) {
        PushAgent mPushAgent = PushAgent.getInstance(ContextUtils.getContext());
        mPushAgent.setAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                // Runs when setAlias completes and logs the alias, type, success flag and message.
                Logger.i("UM", "添加：别名信息：{" + "mobile:" + alias + ",type:" + type + ",isSuccess:" + isSuccess + "isSuccess, message:" + message + "}");
            }
        });
    }

    /**
     * 友盟删除推送用户信息
     *
     * @param alias account id
     * @param type the key to find setting
     */
    public void deleteUserAlias(final String alias, final String type) {
        PushAgent mPushAgent = PushAgent.getInstance(ContextUtils.getContext());
        mPushAgent.deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Logger.i("UM", "删除：别名信息：{" + "mobile:" + alias + ",type:" + type + ",isSuccess:" + isSuccess + "isSuccess, message:" + message + "}");
            }
        });
    }

    /**
     * 友盟设置用户标签
     */
    private void setUserTag() {
        PushAgent mPushAgent = PushAgent.getInstance(ContextUtils.getContext());
        // Adds two fixed tags; the callback body is empty, so the result is dropped.
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
            }
        }, "movie", "sport");
    }
}
