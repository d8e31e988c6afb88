package com.brivezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

/**
 * 所有界面的基类：保存Context和FragmentManager，处理返回键，并提供常用的工具方法。
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Built per instance from the runtime subclass, so HomeActivity logs as "ui.HomeActivity".
     */
    protected final String TAG = "ui." + this.getClass().getSimpleName();
    /**
     * The activity itself; null until onCreate runs.
     */
    public Context mContext;
    /**
     * The support fragment manager of this activity, set in onCreate.
     */
    protected FragmentManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        mContext = this;
        mManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "onPause");
        // 隐藏软键盘
        Utility.hideSoftInputWindow(this);
        // 隐藏进度条
        Progress.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // A subclass that handles the back press itself returns true from onBackButtonPressed.
        if (!onBackButtonPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 返回键或标题栏返回按钮被按下时调用
     * @return true if the press was handled here, false to let the screen close as usual
     */
    protected boolean onBackButtonPressed() {
        return false;
    }

    /**
     * 设置结果码并关闭界面
     */
    protected void performBack(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * 设置结果码和数据并关闭界面
     */
    protected void performBack(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * 用给定的Fragment替换容器中的内容
     */
    protected void replaceFragment(int containerViewId, Fragment fragment) {
        mManager.beginTransaction().replace(containerViewId, fragment).commit();
    }

    /**
     * 按字符串资源给出的标签查找Fragment
     */
    protected Fragment getFragmentByTag(int tagResId) {
        return mManager.findFragmentByTag(getString(tagResId));
    }

    protected int getColorss(int id) {
        return ResourceUtil.getColor(this, id);
    }

    protected int dp2px(int dpValue) {
        return ResourceUtil.dp2px(this, dpValue);
    }

    public void toastShort(int resId) {
        ToastUtil.showShort(this, resId);
    }

    public void toastShort(String text) {
        ToastUtil.showShort(this, text);
    }
}
