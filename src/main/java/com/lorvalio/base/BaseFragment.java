/*
 * Base fragment that turns the user-visible hint into an isVisible flag and calls lazyLoad each
 * time the fragment becomes visible. Its toast and loading helpers cast the host to BaseActivity
 * and delegate to it, so the host must extend BaseActivity. The navigation helpers use the same
 * extra keys, "bundle" and "map", as BaseActivity. Several lifecycle callbacks forward to the
 * Sensors analytics helper.
 */
package com.lorvalio.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalio.utils.NetUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseFragment extends Fragment {

    /**
     * Set from onAttach(Activity). The support library calls that method from onAttach(Context)
     * when the host is an activity.
     */
    public Activity activity = null;
    private static final String TAG = "BaseFragment";
    public boolean isVisible;
    MessageQueue msgQueue;


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super instead of trusting the argument. Each change to
        // visible runs lazyLoad again, and it can happen before onCreateView, so subclasses must
        // handle a view that does not exist yet.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Overriding this without calling super stops lazyLoad from running on visibility.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {

    }

    protected abstract void lazyLoad();

    /**
     * 界面跳转，无参数，无回调
     */
    public void toActivity(Class<? extends Activity> target) {
        // Started with request code 0, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(getActivity(), target), 0);
    }


    /**
     * 界面跳转,有参数，无回调
     */
    public void toActivityWithParam(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(getActivity(), target);
        // Uses the "map" extra key, while toActivity(Class, Bundle) uses "bundle".
        intent.putExtra("map", bundle);
        startActivityForResult(intent, 0);
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 基本界面跳转，带参数
     *
     * @param target 目标页面
     * @param bundle 参数
     */
    public void toActivity(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), target);
        // A null bundle adds no extra.
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivityForResult(intent, 0);
    }


    /**
     * 收到消息加载
     */
    public void notifyClear() {

    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        // Uses the host activity as the Context for the network check.
        if (NetUtil.isAvailable(getBaseActivity())) {// 网络可用
            return true;
        }
        return false;
    }


    /**
     * 更改城市切换
     *
     * @param cityId
     */
    public void cityChange(String cityId, String cityName, String cityPinyin) {

    }

    /**
     * 登录状态变更
     *
     * @param isLogin
     */
    public void loginStatusChange(boolean isLogin) {

    }


    protected void showToast(String message) {
        // The only helper that checks for a missing host. The other delegating helpers cast
        // getActivity() directly.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    protected void showToast(String msg, DialogInterface.OnCancelListener
            onCancelListener) {
        ((BaseActivity) getActivity()).showToast(msg, onCancelListener);
    }

    protected void showToast(int message, DialogInterface.OnCancelListener
            onCancelListener) {
        // Resolves the string resource and then delegates to the String overload.
        showToast(getResources().getString(message), onCancelListener);
    }

    protected void showToast(int message) {
        showToast(getResources().getString(message));
    }

    protected void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    protected void showLoading(String msg) {
        ((BaseActivity) getActivity()).showLoading(msg);
    }

    protected void cancelLoading() {
        ((BaseActivity) getActivity()).cancelLoading();
    }

    public void onPageSelect() {
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
