/*
 * Reports user actions to the analytics SDK through MobclickAgent. The string constants are event
 * ids. Each count method sends an amount event whose value is the fee, then a matching success
 * event. The onEvent overloads wrap plain events, events with an attribute map, and events with a
 * numeric value. init turns on debug mode and crash capture, stopUm passes the application context
 * to onKillProcess, and getChannelName reads the UMENG_CHANNEL manifest metadata.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorvalio.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟上传会员行为
 */

public class UmengUtil {
    //域名地址未设置时点击进入APP
    public static final String KEY_LOOKLAUNCHADVERT_D = "lookLaunchAdvert_D";

    //想看
    public static final String KEY_WANGTOSEE_D = "wangToSee_D";

    //推送消息中心的点击
    public static final String KEY_MESSAGECENTER_D = "messageCenter_D";

    //点击主页banner
    public static final String KEY_LOOKBANNER_D = "lookBanner_D";

    //点击主页活动
    public static final String KEY_LOOKACTIVITYTIP_D = "lookActivityTip_D";

    //活动详情页评论
    public static final String KEY_ACTIVITYCOMMENT_D = "activityComment_D";

    //影院评论
    public static final String KEY_CINEMACOMMENT_D = "cinemaComment_D";

    //影片评论
    public static final String KEY_FILMCOMMENT_D = "filmComment_D";

    //评论页面
    public static final String KEY_COMMENT_D = "comment_D";

    //点击推广
    public static final String KEY_ADVERTISE_D = "advertise_D";

    //查看地图
    public static final String KEY_LOOKMAP_D = "lookMap_D";

    //点击点赞
    public static final String KEY_PRAISE_D = "praise_D";

    //零食页面
    public static final String KEY_SNACKPAGE_D = "snackPage_D";

    //会员卡页面
    public static final String KEY_CARDHOLDERPAGE_D = "cardHOlderPage_D";

    //订单结算页面
    public static final String KEY_SUREORDERPAGE_D = "sureOrderPage_D";

    //会员卡确认订单页面
    public static final String KEY_CARDHOLDERSUREORDERPAGE_D = "cardHolderSureOrderPage_D";

    //会员卡确认支付页面
    public static final String KEY_CARDHOLDERSUREPAYPAGE_D = "cardHolderSurePayPage_D";

    //选电影票确认支付页面
    public static final String KEY_TICKETSUREPAYPAGE_D = "ticketSurePayPage_D";

    //点击活动列表
    public static final String KEY_LOOKLISTACTIVITY_D = "lookListActivity_D";

    //点击影院反馈下的推荐
    public static final String KEY_RECOMMEND_D = "recommend_D";

    //点击影院反馈下的不推荐
    public static final String KEY_NOTRECOMMENDED_D = "notRecommended_D";

    //影院详情页
    public static final String KEY_CINEMADETAIL_D = "cinemaDetail_D";

    //影片详情页
    public static final String KEY_FILMDETAIL_D = "filmDetail_D";

    //点击影片下的预售
    public static final String KEY_PRESELL_D = "presell_D";

    //点击影片下的预告片
    public static final String KEY_LOOKTRAILER_D = "lookTrailer_D";

    //点击影片下的剧照
    public static final String KEY_LOOKSTILL_D = "lookStill_D";

    //点击购票页面的去扫码
    public static final String KEY_SCAN_D = "scan_D";

    //购票立即购票提交
    public static final String KEY_BUYTICK_D = "buyTick_D";

    //点击选座页面的步骤
    public static final String KEY_STEP_D = "step_D";

    //点击选座页面的立即购票提交
    public static final String KEY_SELECTSEAT_D = "selectSeat_D";

    //点击影院下的我要观影提交
    public static final String KEY_IMMEDIATELYBUYTICK_D = "immediatelyBuyTick_D";

    //点击影院下的影片上的更多
    public static final String KEY_FILMLIST_D = "filmList_D";

    //点击切换影院
    public static final String KEY_CHANGECINEMA_D = "changeCinema_D";

    //点击场次列表
    public static final String KEY_SESSIONLIST_D = "sessionList_D";

    //点击商品详情页确认买
    public static final String KEY_GOODPRICE_D = "buyGoodPrice_D";

    //点击卡包会员支付
    public static final String KEY_CARDBAGPAYPRICE_D = "cardBagPayPrice_D";

    //点击购票的优惠券
    public static final String KEY_LOOKVOUCHER_D = "lookVoucher_D";

    //点击我的页面的查看座位图
    public static final String KEY_LOOKSEAT_D = "lookSeat_D";

    //点击我的页面的退票
    public static final String KEY_REFOUNDTICKET_D = "refoundTicket_D";

    //确认购买
    public static final String KEY_ORDERSURE_D = "orderSure_D";

    //跳转到支付
    public static final String KEY_ORDERPAYSURE_D = "orderPaySure_D";

    //会员卡购票金额
    public static final String KEY_BUYCARDPRICE_D = "buyCardPrice_D";

    //购买会员卡成功
    public static final String KEY_BUYCARDSUCCESS_D = "buyCardSuccess_D";

    //会员卡续费
    public static final String KEY_RENEWCARDPRICE_D = "renewCardPrice_D";

    //续费成功
    public static final String KEY_RENEWCARDSUCCESS_D = "renewCardSuccess_D";

    //登陆成功
    public static final String KEY_LOGINSUCCESS_D = "loginSuccess_D";

    //注册成功
    public static final String KEY_REGISTSUCCESS_D = "registSuccess_D";

    //会员卡充值确认支付
    public static final String KEY_RECHARGEPAYSURE_D = "rechargePaySure_D";

    //会员卡充值成功
    public static final String KEY_RECHARGESUCCESS_D = "rechargeSuccess_D";

    //会员卡充值金额
    public static final String KEY_RECHARGECARDPRICE_D = "rechargeCardPrice_D";

    /**
     * 会员卡台票购票
     */
    public static void countCardPay(Context context, long fee) {
        // The fee becomes the event's int value. intValue keeps only the low 32 bits of the long,
        // so 4294967301 (2^32 + 5) is reported as 5.
        onEvent(context, KEY_BUYCARDPRICE_D, fee == 0 ? 0 : new Long(fee).intValue());
        onEvent(context, KEY_BUYCARDSUCCESS_D);
    }

    /**
     * 会员卡续费
     */
    public static void countRenewCardPay(Context context, long fee) {
        onEvent(context, KEY_RENEWCARDPRICE_D, fee == 0 ? 0 : new Long(fee).intValue());
        // Sent after the amount event, so each call produces the two ids as a pair.
        onEvent(context, KEY_RENEWCARDSUCCESS_D);
    }

    /**
     * 登陆
     */
    public static void countLoginSuccess(Context context) {
        onEvent(context, KEY_LOGINSUCCESS_D);
    }

    /**
     * 注册
     */
    public static void countRegistSuccess(Context context) {
        // A registration also counts as a login, so both events are sent and loginSuccess_D totals
        // include new accounts.
        onEvent(context, KEY_REGISTSUCCESS_D);
        onEvent(context, KEY_LOGINSUCCESS_D);
    }

    /**
     * 会员卡充值
     */
    public static void countRechargePay(Context context, long fee) {
        // Recharge amount, then recharge success, with the same fee conversion as countCardPay.
        onEvent(context, KEY_RECHARGECARDPRICE_D, fee == 0 ? 0 : new Long(fee).intValue());
        onEvent(context, KEY_RECHARGESUCCESS_D);
    }

    /**
     * 卡包会员支付
     */
    public static void countCardBagPay(Context context, long fee) {
        onEvent(context, KEY_CARDBAGPAYPRICE_D, fee == 0 ? 0 : new Long(fee).intValue());
        // Uses the card-holder success id declared further down; a static final constant can be
        // referenced before its declaration.
        onEvent(context, KEY_BUYCARDHOLDERSUCCESS_D);
    }


    /**
     * 会员卡购买
     */
    public static final String KEY_BUYCARDPAYSURE_D = "buyCardPaySure_D";

    /**
     * 会员卡购买成功
     */
    public static final String KEY_BUYCARDHOLDERSUCCESS_D = "buyCardHolderSuccess_D";

    /**
     * 会员影票购买支付
     */
    public static final String KEY_BUYTICKETPRICE_D = "buyTicketPrice_D";

    /**
     * 会员影票购买成功
     */
    public static final String KEY_BUYTICKETSUCCESS_D = "buyTicketSuccess_D";

    /**
     * 会员台票退票
     */
    public static final String KEY_REFOUNDTICKETPRICE_D = "refoundTicketPrice_D";



    /**
     * 初始化友盟相关组件
     */
    public static void init(Context context) {
        // Debug mode is switched on with no check of the build type.
        MobclickAgent.setDebugMode(true);
        // passing false here would disable the sdk's default exception handling
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        // Sends the map's attributes with the event and no numeric value.
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map, int du) {
        // onEventValue attaches du as the event's numeric value, together with the attributes.
        MobclickAgent.onEventValue(context, eventId, map, du);
    }

    public static void onEvent(Context context, String eventId, int du) {
        // An empty attribute map lets a value be sent without any attributes.
        MobclickAgent.onEventValue(context, eventId, new HashMap<String, String>(), du);
    }

    /**
     * 杀掉进程和服务
     */
    public static void stopUm() {
        // Uses the application context whatever the caller holds.
        MobclickAgent.onKillProcess(BaseApplication.getAppContext());
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            // A null context gives null, while a failed lookup or missing metadata gives "".
            return null;
        }
        String channelName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, applicationInfo.metaData would not be filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Bundle.getString returns null when the key is absent or its value is not a
                    // String, for example a channel written as a bare number, which the manifest
                    // stores as an integer.
                    channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is printed and swallowed, and the method then returns the initial
            // empty string.
            e.printStackTrace();
        }
        return channelName;
    }
}
