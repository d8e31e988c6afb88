/*
 * Handles a successful payment by payType: 1 to 4 set the cached user type to 1, record an
 * analytics count and open a card page or return to the paying screen, 5 marks the card bag as
 * bought, and 6 and 7 open the order detail page. User changes go to the shared LoginManager
 * entity and are saved through LocalKeeper; other payType values do nothing.
 */
package com.lorvalio.utils;

import android.content.Context;

import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.home.acitivity.OrderPayActivity;
import com.lorvalio.model.entity.eventbus.CardRechargeBus;
import com.lorvalio.model.entity.eventbus.UserTypeChangeBus;
import com.lorvalio.model.entity.my.DaDiUserModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果处理
 */

public class PayResultUtil {
    /**
     * 处理支付成功
     *
     * @param mContext    上下文
     * @param payType     支付类型
     * @param fromContext 来源页面上下文
     * @param orderId     orderId
     * @param seatIds     seatIds
     * @param amount      支付金额
     */
    public static void handlePaySuccess(Context mContext, int payType, Class fromContext, String orderId, String seatIds, long amount) {
        if (payType == 1 || payType == 2 || payType == 3 || payType == 4) {
            DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
            final int userType = userEntity.getUserType();
            // Only a change from type 2 posts UserTypeChangeBus; a user already of type 1 gets
            // none.
            if (userType == 2) {
                //用户类型变更
                EventBus.getDefault().post(new UserTypeChangeBus(true));
            }
            userEntity.setUserType(1);
            //将用户信息存入本地
            LocalKeeper.writeUserInfo(mContext, userEntity);
            // Only 1 to 4 reach here: 1 and 2 count as card pay, 3 as recharge, 4 as renewal.
            if (payType == 1 || payType == 2) {
                UmengUtil.countCardPay(mContext, amount);
            } else if( payType == 3) {
                UmengUtil.countRechargePay(mContext, amount);
            } else {
                UmengUtil.countRenewCardPay(mContext, amount);
            }
            // A recharge started from OrderPayActivity posts CardRechargeBus and goes back to that
            // activity; every other case in this branch opens the card order detail page.
            if(payType==3&&fromContext==OrderPayActivity.class){
                //处理充值成功
                EventBus.getDefault().post(new CardRechargeBus(true));
                ActivityManager.getInstance().goBackTo(fromContext);
            }else{
                //跳到卡详情
                IntentUtil.gotoCardOrderDeitalPage(mContext, fromContext, orderId, seatIds, payType, "");
            }
        } else if (payType == 6 || payType == 7) {//跳到订单详情
            IntentUtil.gotoOrderDeitalPage(mContext, fromContext, orderId, seatIds, payType);
        } else if (payType == 5) {//卡包
            DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
            userEntity.setBuyCardBag(true);
            //将用户信息存入本地
            LocalKeeper.writeUserInfo(mContext, userEntity);
            UmengUtil.countCardBagPay(mContext, amount);
            IntentUtil.gotoCardBagOrderDeitalPage(mContext, fromContext, orderId, seatIds, payType);
        }
    }
}
