/*
 * Finishes in onCreate without setting a layout or a result, so starting it only brings the app's
 * task forward.
 */
package com.lorvalio.business.home.acitivity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推送跳转用的中转页面：从非 Activity 的上下文以新任务启动，把应用所在的任务带到前台后立即关闭，
 * 留下已切换好页面的首页
 */
public class TransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
