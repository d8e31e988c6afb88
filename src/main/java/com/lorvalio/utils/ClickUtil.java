/*
 * Throttles repeated taps, keeping one timestamp per kind of action and checking it against that
 * action's own minimum gap. The five methods share the same logic but not their state, so a tap on
 * a pay button does not block an ordinary tap. The methods are synchronized so the check and the
 * timestamp update happen together.
 */
package com.lorvalio.utils;

/**
 * 防止重复点击
 * 各方法返回 true 表示与上一次（同一方法）有效点击的间隔太短，本次点击应忽略。
 */
public class ClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;//普通点击
    private static final int MIN_CLICK_DELAY_TIME_NEW = 1000;//支付、购买
    private static final int MIN_CLICK_DELAY_TIME_COMMENT = 2000;//发表评论
    private static final int MIN_CLICK_DELAY_TIME_PAY = 1000;//首页卖品支付
    private static final int MIN_CLICK_DELAY_TIME_MALL = 1000;//商城

    /**
     * All timestamps start at 0, so the first call of each method passes because the current time
     * is far beyond any gap.
     */
    private static long lastClickTime;
    private static long lastClickTimeNew;
    private static long lastClickTimeComment;
    private static long lastClickTimeHomeSellPay;
    private static long lastClickTimeMall;

    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Only an accepted tap moves the timestamp, so rejected taps do not extend the window.
        // Example with the 500 ms gap: taps at t, t+300 and t+600 return false, true and false,
        // because t+600 is measured from t.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    public static synchronized boolean isFastClickNew() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTimeNew < MIN_CLICK_DELAY_TIME_NEW) {
            return true;
        }
        lastClickTimeNew = curClickTime;
        return false;
    }

    public static synchronized boolean isFastClickComment() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTimeComment < MIN_CLICK_DELAY_TIME_COMMENT) {
            return true;
        }
        lastClickTimeComment = curClickTime;
        return false;
    }

    public static synchronized boolean isFastClickHomeSellPay() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTimeHomeSellPay < MIN_CLICK_DELAY_TIME_PAY) {
            return true;
        }
        lastClickTimeHomeSellPay = curClickTime;
        return false;
    }

    public static synchronized boolean isMallFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTimeMall < MIN_CLICK_DELAY_TIME_MALL) {
            return true;
        }
        lastClickTimeMall = curClickTime;
        return false;
    }
}
