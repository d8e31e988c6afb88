/*
 * Base fragment that logs every lifecycle callback under a per-class tag and adds shared
 * housekeeping: page statistics start in onResume and end in onPause, where the soft keyboard and
 * progress indicator are also dismissed. setUserVisibleHint is turned into onVisible/onInvisible
 * hooks for subclasses. The remaining helpers wrap resource, screen-size, toast and string-format
 * utilities, all resolved against MovieApp.sInstance rather than the host activity, so they do not
 * depend on the fragment being attached.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

public class BaseFragment extends Fragment {
    /**
     * Built from the runtime subclass name, so each subclass logs as ui.<SubclassName> without
     * declaring its own tag.
     */
    protected final String TAG = "ui." + this.getClass().getSimpleName();
    /**
     * Set from getActivity() in onCreate; it is null before that and is never cleared here, so
     * after detach it still refers to the old activity.
     */
    public Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.i(TAG,"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        // The superclass returns no view, so a subclass that shows UI must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.w(TAG,"onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG,"onHiddenChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground closes the statistics period opened in onResume and dismisses any
        // keyboard or progress indicator this page left open.
        Log.w(TAG,"onPause");
        // 页面结束统计
        UMeng.pageEnd(this);
        // 隐藏软键盘
        Utility.hideSoftInputWindow(getActivity());
        // 隐藏进度条
        Progress.dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        // 页面开始统计
        UMeng.pageStart(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG,"onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG,"onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG,"onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG,"onViewStateRestored");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.w(TAG,"setUserVisibleHint, isVisibleToUser: " + isVisibleToUser);
        // Each call runs exactly one hook, so a repeated hint with the same value runs that hook
        // again.
        if(isVisibleToUser){
            onVisible();
        }else{
            onInvisible();
        }
    }

    /**
     * 在Fragment中显示，当且仅当在TAG所在的Activity可见且Fragment被激活的情况下，才被回调
     * <br/><br/>The function is called to do some inner work in subclass.
     */
    protected void onVisible() {
        Log.i(TAG,"onVisible -----");
    }

    /**
     * 在Fragment中隐藏；或者在TAG所在的Activity被切换到后台
     */
    protected void onInvisible() {
        Log.i(TAG,"onInvisible -----");
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    /// Tools-methods
    ////////////////////////////////////////////////////////////////////////////////////////

    protected Animation loadAnimation(int id){
        // The application context is used because getActivity() would be null once the fragment is
        // detached.
        return AnimationUtils.loadAnimation(MovieApp.sInstance, id);
    }

    protected int getScreenWidth(){
        return Configurators.getScreenWidth(MovieApp.sInstance);
    }

    protected int getScreenHeight(){
        return Configurators.getScreenHeight(MovieApp.sInstance);
    }

    protected int getColor(int id){
        return ResourceUtil.getColor(MovieApp.sInstance,id);
    }

    protected int dimen2px(int id){
        return ResourceUtil.dimen2px(MovieApp.sInstance,id);
    }

    protected int dp2px(int dpValue){
        return ResourceUtil.dp2px(MovieApp.sInstance,dpValue);
    }

    public void toastShort(int resId){
        ToastUtil.showShort(MovieApp.sInstance,resId);
    }

    protected void toastShort(String text){
        ToastUtil.showShort(MovieApp.sInstance,text);
    }

    protected void toastLong(int resId){
        ToastUtil.showLong(MovieApp.sInstance,resId);
    }

    protected void toastLong(String text){
        ToastUtil.showLong(MovieApp.sInstance, text);
    }

    public String formatStrings(int id, Object... values){
        return TextUtil.formatStrings(MovieApp.sInstance,id,values);
    }

    public String formatString(int id, Object value){
        return TextUtil.formatString(MovieApp.sInstance,id,value);
    }

}
