/*
 * Tracks live BaseActivity instances in a lazily created singleton stack. Activities push
 * themselves on create and are removed on destroy. The navigation methods pop and finish entries
 * from the top until a target activity is on top.
 */
package com.lorvalio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class ActivityManager {

	/**
	 * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
	 * instance.
	 */
	private static volatile ActivityManager mInstance;
    private Stack<BaseActivity> mActivitys = null;

    public Stack<BaseActivity> getmActivitys() {
		return mActivitys;
	}


	/**
	 * The outer null test skips locking once the instance exists; the inner test stops two threads
	 * that both saw null from each creating one.
	 */
	public static ActivityManager getInstance() {
		if (null == mInstance)
            synchronized (ActivityManager.class) {
                if (null == mInstance)
                    mInstance = new ActivityManager();
            }
        return mInstance;
	}

    private void init() {
        mActivitys = new Stack<>();
    }

    private ActivityManager() {
        init();
	}

    /**
     * 添加到activity栈
     * @param base
     */
    public void onActivityCreate(BaseActivity base) {
        mActivitys.add(base);
    }

    /**
     * 从activity栈中移除(销毁)
     * @param base
     */
	public void onActivityDestroy(BaseActivity base) {
		mActivitys.remove(base);
	}

    /**
     * 获取栈顶activity
     * @return
     */
	public BaseActivity getTopActivity() {
		// peek throws EmptyStackException when nothing is registered.
		return mActivitys.peek();
	}

    /**
     * 回到第一页
     */
	public void goBackToHome() {
		// Finishes everything above the topmost MainActivity; if none is registered, the stack
		// ends empty.
		while (!mActivitys.isEmpty() && !(mActivitys.peek() instanceof MainActivity)){
			mActivitys.pop().finish();
		}
	}

    public void goBackToHomeSell(){
		while (!mActivitys.isEmpty() && !(mActivitys.peek() instanceof MainActivity)){
			mActivitys.pop().finish();
		}
		// After the loop, any MainActivity is on top, so the search matches at its first index.
		BaseActivity main = getActivity(MainActivity.class);
		if (main != null) {
			((MainActivity)main).turnToSellFragment();
		}
	}


	/**
	 * 回到指定的activity
	 */
	public void goBackTo(Class act){
		// Classes are compared exactly, so a subclass of act does not stop the loop.
		while (!mActivitys.isEmpty() && mActivitys.peek().getClass() != act){
			mActivitys.pop().finish();
		}
	}

	public Activity getLastActivity(){
		// lastElement is the stack top, the same entry peek returns; it throws
		// NoSuchElementException when empty.
		return mActivitys.lastElement();

	}
    /**
     * 关闭activity
     * @param activity
     */
    public void popOneActivity(Activity activity){
    	if( mActivitys == null || mActivitys.size()<=0 || activity==null ){
    		return;
    	}
    	activity.finish();
    	mActivitys.remove(activity);
    }

    public void finishAllActivity(){
    	if(mActivitys==null){
    		return;
    	}

    	// Each pass removes the top entry, so the loop ends after size passes.
    	while( mActivitys.size() >0 ){
    		Activity activity = getLastActivity();
    		if( activity == null ){
    			return;
    		}
    		popOneActivity(activity);
    	}
    }

    public void exit(){
		// Finishes each activity but leaves them on the stack; removal is left to
		// onActivityDestroy.
		for (Activity activity:mActivitys
			 ) {
			if(activity!=null){
				activity.finish();
			}
		}
		// Tells the Umeng analytics SDK the process is about to end.
		MobclickAgent.onKillProcess(BaseApplication.getAppContext());
    }

	public void goBackToAlltheChips() {
		while (!mActivitys.isEmpty() && !(mActivitys.peek() instanceof BaseActivity)){
			mActivitys.pop().finish();
		}
	}


	/**
	 *
	 * 当前若只有一个activity时，点击推送消息，直接打开主页；若有多个，直接关闭当前页 返回上一级
	 */
	public void goBackToHomeTuisong() {
		// With a single activity, starts MainActivity from it before finishing it, so the user
		// lands on home rather than leaving the app.
		if(mActivitys.size()<=1){
			Intent move=new Intent(getTopActivity(), MainActivity.class);
			getTopActivity().startActivity(move);
			getTopActivity().finish();
		} else {
			getTopActivity().finish();
		}

	}

	/**
	 * 从栈顶开始查找指定类型的activity，找不到时返回null
	 */

	public BaseActivity getActivity(Class act){

		Log.d("wxPay"," getActivity " + act.getName() );
		// Scanning from the top means the most recently added instance wins when several share a
		// class.
		for (int i = mActivitys.size() - 1; i >= 0; i--) {
			if(mActivitys.get(i).getClass() == act){
				Log.d("wxPay"," getActivity succeed");
				return mActivitys.get(i);
			}
		}
		return null;
	}


	/**
	 * 回到主页或什么都不做
	 */
	public void goBackToHomeOrNoAction(Context context) {
		if (mActivitys.size() > 0){
			return;
		}else {
			Intent intent = new Intent(context, MainActivity.class);
			// NEW_TASK is required when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
