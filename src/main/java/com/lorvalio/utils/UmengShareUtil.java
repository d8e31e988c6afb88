package com.lorvalio.utils;

import com.lorvalio.app.BaseApplication;
import com.umeng.socialize.UMShareAPI;

/**
 * 友盟分享初始化
 */
public class UmengShareUtil {

    private static volatile UmengShareUtil mInstance;

    private UmengShareUtil() {
    }

    public static UmengShareUtil getInstance() {
        if (mInstance == null) {
            synchronized (UmengShareUtil.class) {
                if (mInstance == null) {
                    mInstance = new UmengShareUtil();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        UMShareAPI.get(BaseApplication.getAppContext());
    }
}
