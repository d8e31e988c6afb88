/*
 * Static helpers that start the app's screens, each putting its arguments into a Bundle under
 * fixed string keys that the target activity must read back with the same spelling and case. Most
 * helpers cast the given Context or Activity to BaseActivity and pass the target class and Bundle
 * to its toActivity, so they throw ClassCastException for any other context. The rest build an
 * explicit Intent, nest the Bundle under the extra key "bundle" and call startActivity themselves,
 * adding new-task and clear-top flags when isPush is set. The two web-view helpers that carry
 * cookie parameters start for a result instead, and the card-wallet helper checks the login state
 * first. No state is kept between calls.
 */
package com.lorvalio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.CinemaSelectActivity;
import com.lorvalio.business.home.acitivity.CardBagDetailActivity;
import com.lorvalio.business.home.acitivity.CardBagOrderActivity;
import com.lorvalio.business.home.acitivity.CardBagOrderDetailActivity;
import com.lorvalio.business.home.acitivity.FilmDetailActivity;
import com.lorvalio.business.home.acitivity.MapAddressActivity;
import com.lorvalio.business.home.acitivity.OrderDetailActivity;
import com.lorvalio.business.home.acitivity.OrderPayActivity;
import com.lorvalio.business.home.acitivity.RuleDetailActivity;
import com.lorvalio.business.home.acitivity.SelectSeatActivity;
import com.lorvalio.business.home.acitivity.SellDetailActivity;
import com.lorvalio.business.home.acitivity.SellOrderActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.home.acitivity.TransBizDetailActivity;
import com.lorvalio.business.huodong.activity.ActionDetailActivity;
import com.lorvalio.business.my.activity.AddressManageActivity;
import com.lorvalio.business.my.activity.CardListActivity;
import com.lorvalio.business.my.activity.CardMallActivity;
import com.lorvalio.business.my.activity.CardOrderActivity;
import com.lorvalio.business.my.activity.CardOrderDetailActivity;
import com.lorvalio.business.my.activity.CardPayActivity;
import com.lorvalio.business.my.activity.CardUpgradeActivity;
import com.lorvalio.business.my.activity.DeliveryAddActivity;
import com.lorvalio.business.my.activity.MyCardActivity;
import com.lorvalio.business.my.activity.MyCouponActivity;
import com.lorvalio.business.my.activity.MyOrderActivity;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.business.my.activity.RichTextActivity;
import com.lorvalio.business.my.activity.ShowPicActivity;
import com.lorvalio.business.my.activity.StaticPicActivity;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.home.feed.Feed;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiUserCenter;
import com.lorvalio.model.entity.param.MallCookieParam;
import com.lorvalio.model.entity.param.NameAuthCookieParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;

import java.io.Serializable;
import java.util.List;

/**
 * Intent跳转工具类
 */


public class IntentUtil {

    /**
     * 跳转到登录页面
     *
     * @param isfromSwitchServerIp 是否从服务器切换后的跳转
     */
    public static void gotoLoginActivity(Activity activity, boolean isfromSwitchServerIp) {
        // The Bundle holds only the isbackhome flag, and the Activity must be a BaseActivity or
        // the cast below throws ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", isfromSwitchServerIp);
        ((BaseActivity) activity).toActivity(NormalLoginActivity.class, bundle);
    }

    /**
     * 跳转到登录页面
     *
     * @param isfromSwitchServerIp 是否从服务器切换后的跳转
     * @param type                 是否是新获取的会员卡
     */
    public static void gotoLoginActivityForCard(Activity activity, boolean isfromSwitchServerIp, boolean type) {
        // Adds the "type" flag to the isbackhome flag that every login helper sends, so the login
        // screen receives both keys.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", isfromSwitchServerIp);
        bundle.putBoolean("type", type);
        ((BaseActivity) activity).toActivity(NormalLoginActivity.class, bundle);
    }

    /**
     * 跳转到登录页面
     **/
    public static void gotoLoginActivityToMySetting(Activity activity, boolean isfromSwitchServerIp, boolean type, int fromType) {
        // Sends the same two flags as gotoLoginActivityForCard plus the integer fromType, the
        // fullest set of login extras in this class.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", isfromSwitchServerIp);
        bundle.putBoolean("type", type);
        bundle.putInt("fromType", fromType);
        ((BaseActivity) activity).toActivity(NormalLoginActivity.class, bundle);
    }

    /**
     * Context overload of the Activity version above. Java picks the Activity overload when the
     * argument's static type is Activity and this one otherwise, but both send an identical Bundle
     * and both need a BaseActivity at runtime.
     */
    public static void gotoLoginActivity(Context context, boolean isfromSwitchServerIp) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", isfromSwitchServerIp);
        ((BaseActivity) context).toActivity(NormalLoginActivity.class, bundle);
    }

    /**
     * Like the Context overload, but also carries needLoginType as an int, which no other login
     * helper sends.
     */
    public static void gotoLoginActivity(Context context, boolean isfromSwitchServerIp, int needLoginType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isbackhome", isfromSwitchServerIp);
        bundle.putInt("needLoginType", needLoginType);
        ((BaseActivity) context).toActivity(NormalLoginActivity.class, bundle);
    }

    /**
     * 跳转到优惠券
     */
    public static void gotoCouponPage(Activity context, int couponJumpType) {
        // The key is spelled couponJumptype with a lower-case t, and Bundle keys are
        // case-sensitive, so this spelling must stay in step with the coupon screen's read.
        Bundle bundle = new Bundle();
        bundle.putInt("couponJumptype", couponJumpType);
        ((BaseActivity) context).toActivity(MyCouponActivity.class, bundle);
    }

    /**
     * 跳转到我的地址列表
     */
    public static void gotoAddressPage(Context context, boolean buySell, AddressMode addressMode, DispatchingHomeVo dispatchingHomeVo) {
        // Both model objects go in as Serializable, so once the Bundle is marshalled for the
        // launch the receiver works on copies, not on the caller's instances.
        Bundle bundle = new Bundle();
        bundle.putBoolean("buySell", buySell);
        bundle.putSerializable("dispatchingHomeVo", dispatchingHomeVo);
        bundle.putSerializable("addressMode", addressMode);
        ((BaseActivity) context).toActivity(AddressManageActivity.class, bundle);
    }

    /**
     * 跳转到添加或编辑地址
     *
     * @param addressId addressId : 为null 是添加地址
     */
    public static void gotoAddressAddPage(Context context, boolean buySell, String addressId, DispatchingHomeVo dispatchingHomeVo) {
        // A null addressId or dispatchingHomeVo is still stored as a key with a null value, so the
        // receiver reads null rather than a default.
        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        bundle.putSerializable("dispatchingHomeVo", dispatchingHomeVo);
        bundle.putBoolean("buySell", buySell);
        ((BaseActivity) context).toActivity(DeliveryAddActivity.class, bundle);
    }

    /**
     * Only the Serializable AddressMode is sent, and a null model is stored as a null extra.
     */
    public static void gotoMapChooseAddressPage(Context context, AddressMode addressMode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressMode", addressMode);
        ((BaseActivity) context).toActivity(MapAddressActivity.class, bundle);
    }

    public static void gotoSellOrderPage(Context context, String type, List<DaDiSellModel> sellData, String cinemacode, String cinemaId, String cinemaName, String cinemaAddress, boolean delivery, DispatchingHomeVo dispatchingHomeVo) {
        Bundle bundle = new Bundle();
        // The cast to Serializable succeeds only when the List implementation is itself
        // Serializable, as ArrayList is; any other List throws ClassCastException here, while a
        // null list passes the cast.
        bundle.putSerializable("sellData", (Serializable) sellData);
        bundle.putString("type", type);
        bundle.putString("cinemacode", cinemacode);
        bundle.putString("cinemaId", cinemaId);
        bundle.putString("cinemaName", cinemaName);
        bundle.putString("cinemaAddress", cinemaAddress);
        bundle.putBoolean("delivery", delivery);
        bundle.putSerializable("dispatchingHomeVo", dispatchingHomeVo);
        ((BaseActivity) context).toActivity(SellOrderActivity.class, bundle);
    }

    /**
     * Context counterpart of the Activity coupon helper, with the same couponJumptype key, for
     * callers that hold only a Context.
     */
    public static void gotoCouponPage(Context context, int couponJumpType) {
        Bundle bundle = new Bundle();
        bundle.putInt("couponJumptype", couponJumpType);
        ((BaseActivity) context).toActivity(MyCouponActivity.class, bundle);
    }

    /**
     * 系统应用设置页面
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent();
        // The app-details settings action, together with the data URI below, opens the system page
        // for one installed app.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts builds package:<this app's package name>, so the details page shown is
        // this app's own.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 跳转到卡升级
     */
    public static void gotoCardUpgrade(Context context, DaDiCardModel DaDiCardModel) {
        // The key is the capitalized DaDiCardModel, the same key that gotoCardPay uses for the
        // card model.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DaDiCardModel", DaDiCardModel);
        ((BaseActivity) context).toActivity(CardUpgradeActivity.class, bundle);
    }

    //展示图片页面
    public static void gotoShowPicPage(Context context, String title, String param) {
        // title and param go in as plain strings, with no checks on what they contain.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("param", param);
        ((BaseActivity) context).toActivity(ShowPicActivity.class, bundle);
    }

    // 展示文字的富文本页面
    public static void gotoRichPage(Context context, String richName, String richText) {
        Bundle bundle = new Bundle();
        bundle.putString("richName", richName);
        bundle.putString("richText", richText);
        ((BaseActivity) context).toActivity(RichTextActivity.class, bundle);
    }

    /**
     * 跳转到排期
     *
     * @param filmId  影片ID
     * @param isPush  是否推送模块，推送需要获得直接开启一个新任务栈
     */
    public static void gotoSessionPage(Context context, String filmId,
                                       boolean isPush) {
        // Builds the Intent itself instead of calling toActivity, so it can set launch flags
        // before starting.
        Intent intent = new Intent(context, SessionActivity.class);
        if (isPush) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is
            // not an Activity, as a push handler may be. FLAG_ACTIVITY_CLEAR_TOP reuses an
            // existing instance in that task by closing the activities above it. When isPush is
            // false no flag is set, so the Context should be an Activity.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            // setFlags replaces all existing flags rather than adding to them.
            intent.setFlags(flag);
        }

        Bundle bundle = new Bundle();
        bundle.putString("filmId", filmId);
        // The Bundle is nested under the extra key "bundle" rather than merged into the extras, so
        // the receiver has to read it from that key.
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    public static void gotoSellDetailPage(Context context, String goodsCode, boolean sellFragment, int totalNum, int currSellNum, String cinemaCode, String cinemaName, String cinemaAddress) {
        // Keys mix case here: SellFragment and CinemaCode are capitalized while cinemaName and
        // cinemaAddress are not, and each must match the sell-detail screen's read exactly.
        Bundle bundle = new Bundle();
        bundle.putString("goodsCode", goodsCode);
        bundle.putBoolean("SellFragment", sellFragment);
        bundle.putInt("totalNum", totalNum);
        bundle.putInt("currSellNum", currSellNum);
        bundle.putString("CinemaCode", cinemaCode);
        bundle.putString("cinemaName", cinemaName);
        bundle.putString("cinemaAddress", cinemaAddress);
        ((BaseActivity) context).toActivity(SellDetailActivity.class, bundle);
    }

    /**
     * The detail helper and the order helper below both send only cardholderCode, under the same
     * key.
     */
    public static void gotoCardHoldDetail(Context context, String cardholderCode) {
        Bundle bundle = new Bundle();
        bundle.putString("cardholderCode", cardholderCode);
        ((BaseActivity) context).toActivity(CardBagDetailActivity.class, bundle);
    }

    public static void gotocardholdOrder(Context context, String cardholderCode) {
        Bundle bundle = new Bundle();
        bundle.putString("cardholderCode", cardholderCode);
        ((BaseActivity) context).toActivity(CardBagOrderActivity.class, bundle);
    }

    /**
     * Four strings pass through unchanged, and "type" is a separate key from filmType.
     */
    public static void gotoFilmDetail(Context context, String type, String filmName, String filmId, String filmType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("filmName", filmName);
        bundle.putString("filmId", filmId);
        bundle.putString("filmType", filmType);
        ((BaseActivity) context).toActivity(FilmDetailActivity.class, bundle);
    }


    /**
     * 跳转到活动详情
     *
     * @param activityCode 活动ID
     * @param isPush       是否推送模块，推送需要获得直接开启一个新任务栈
     */
    public static void gotoRuleDetail(Context context, String activityCode,
                                      boolean isPush) {
        // Uses the same push-flag handling and nested-bundle layout as gotoSessionPage, here
        // carrying activityCode.
        Intent intent = new Intent(context, RuleDetailActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }

        Bundle bundle = new Bundle();
        bundle.putString("activityCode", activityCode);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到H5页面
     *
     * @param companyurl 页面地址
     * @param type       跳转类型
     */
    public static void gotoWebView(Context context, String companyurl, int type,
                                   boolean isPush) {
        // The three gotoWebView overloads share this shape: an explicit Intent, optional push
        // flags, and the URL under companyurl with the jump type under type, all nested under
        // "bundle".
        Intent intent = new Intent(context, WebViewActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }
        Bundle bundle = new Bundle();
        bundle.putString("companyurl", companyurl);
        bundle.putInt("type", type);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到H5页面（带feedItem）
     */
    public static void gotoWebView(Context context, String feedTabType, Feed feedItem, int type,
                                   boolean isPush) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }
        Bundle bundle = new Bundle();
        // The URL comes from feedItem.getRelatedCode(), so feedItem must be non-null or this line
        // throws NullPointerException. The whole Feed is also sent as its own extra.
        bundle.putString("companyurl", feedItem.getRelatedCode());
        bundle.putSerializable("feedItem", feedItem);
        bundle.putString("feedTabType", feedTabType);
        bundle.putInt("type", type);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到H5页面
     *
     * @param companyurl 页面地址
     * @param type       跳转类型
     */
    public static void gotoWebView(Context context, String companyurl, int type,
                                   boolean isPush, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }
        Bundle bundle = new Bundle();
        // The only difference from the first overload is the extra title string.
        bundle.putString("title", title);
        bundle.putString("companyurl", companyurl);
        bundle.putInt("type", type);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到H5页面
     *
     * @param companyurl 页面地址
     * @param type       跳转类型
     */
    public static void gotoWebViewNameAuth(Context context, String companyurl, int type, NameAuthCookieParam cookieParam) {
        // No push flags are set here, and the launch goes through startActivityForResult on the
        // BaseActivity. It uses request code 20, the same code gotoWebViewMall uses, so an
        // onActivityResult handler cannot tell the two apart by code alone.
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("companyurl", companyurl);
        bundle.putInt("type", type);
        bundle.putSerializable("cookieParam", cookieParam);
        intent.putExtra("bundle", bundle);
        ((BaseActivity) context).startActivityForResult(intent, 20);
    }

    /**
     * 跳转到H5页面
     *
     * @param companyurl 页面地址
     * @param type       跳转类型
     */
    public static void gotoWebViewMall(Context context, String companyurl, int type, MallCookieParam cookieParam, String title) {
        // Starts for a result with request code 20, like gotoWebViewNameAuth, but stores the
        // cookie object under mallCookieParam instead of cookieParam and adds a title.
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("companyurl", companyurl);
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putSerializable("mallCookieParam", cookieParam);
        intent.putExtra("bundle", bundle);
        ((BaseActivity) context).startActivityForResult(intent, 20);
    }

    //跳转到静态图片页面，从banner跳转
    public static void gotoStaticPicPage(Context context, DaDiBannerModel DaDiBannerModel) {
        Intent intent = new Intent(context, StaticPicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DaDiBannerModel", DaDiBannerModel);
        // The three gotoStaticPicPage overloads differ only in payload and in the picType tag they
        // set: BANNER, USERCENTER or lower-case mall. The tag marks which payload key was filled,
        // and its case must be kept.
        bundle.putString("picType", "BANNER");
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    //跳转到静态图片页面，从userCenter跳转
    public static void gotoStaticPicPage(Context context, DaDiUserCenter DaDiUserCenter) {
        Intent intent = new Intent(context, StaticPicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DaDiUserCenter", DaDiUserCenter);
        bundle.putString("picType", "USERCENTER");
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    //跳转到静态图片页面，从mall跳转
    public static void gotoStaticPicPage(Context context, String jumpParamReal) {
        Intent intent = new Intent(context, StaticPicActivity.class);
        Bundle bundle = new Bundle();
        // The mall variant sends a raw jumpParamReal string instead of a model object.
        bundle.putString("picType", "mall");
        bundle.putString("jumpParamReal", jumpParamReal);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    //打开影院选择页面
    public static void gotoCinemaSelectPage(Context context, String fromType) {
        // No flags are set, so the Context should be an Activity, since starting from any other
        // Context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, CinemaSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fromType", fromType);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    //打开任务商城页面
    public static void gotoTransBizDetail(Context context, String goodsCode) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsCode", goodsCode);
        ((BaseActivity) context).toActivity(TransBizDetailActivity.class, bundle);
    }

    /**
     * 跳转到卡包
     *
     * @param isPush  是否推送模块，推送需要获得直接开启一个新任务栈
     */
    public static void gotoMyCardPage(Activity context, Class needBackClass, boolean isPush) {
        // Login gate: when the user is logged out they are sent to login with isbackhome false and
        // the method returns, so the card screen is not opened and the push flags are never
        // applied.
        if (!LoginManager.getInstance().isLogin()) {
            // context is typed Activity here, so this call resolves to the Activity overload of
            // gotoLoginActivity.
            gotoLoginActivity(context, false);
            return;
        }
        Intent intent = new Intent(context, MyCardActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }
        Bundle bundle = new Bundle();
        // Class implements Serializable, which is why the back-target class object can go into the
        // Bundle.
        bundle.putSerializable("needBackClass", needBackClass);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到卡商城
     *
     * @param needBackClass 是否会返回的页面
     * @param isPush        是否推送模块，推送需要获得直接开启一个新任务栈
     */
    public static void gotoCardMallPage(Context context, Class needBackClass, boolean isPush) {
        Intent intent = new Intent(context, CardMallActivity.class);
        if (isPush) {
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flag);
        }
        Bundle bundle = new Bundle();
        // The back target goes under the key "class" here, not under needBackClass as in
        // gotoMyCardPage, so the card mall has to read this key.
        bundle.putSerializable("class", needBackClass);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    //开卡介绍
    public static void gotoOpenCardIntroducePage(Context context, DaDiCardListProDuctModel DaDiCardListProDuctModel, Class needBackClass, String cardLevelCode) {
        // Sends the card product, its level code and the back target under needBackClass.
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", needBackClass);
        bundle.putSerializable("DaDiCardListProDuctModel", DaDiCardListProDuctModel);
        bundle.putString("cardLevelCode", cardLevelCode);
        ((BaseActivity) context).toActivity(CardListActivity.class, bundle);
    }

    //开卡订单
    public static void gotoOpenCardOrderPage(Context context, DaDiCardListProDuctModel DaDiCardListProDuctModel, Class needBackClass) {
        Bundle bundle = new Bundle();
        // The back target is reduced to three cases: null stays null, SelectSeatActivity is kept,
        // and any other class becomes ActionDetailActivity. For example, passing
        // CardMallActivity.class stores ActionDetailActivity.class.
        bundle.putSerializable("needBackClass", needBackClass == null ? null : needBackClass == SelectSeatActivity.class ? SelectSeatActivity.class : ActionDetailActivity.class);
        bundle.putSerializable("DaDiCardListProDuctModel", DaDiCardListProDuctModel);
        ((BaseActivity) context).toActivity(CardOrderActivity.class, bundle);
    }

    //卡支付页面
    public static void gotoCardPay(Context context, Class needBackClass, int handleType, DaDiConfirmOrderBack DaDiConfirmOrderBack, DaDiCardModel DaDiCardModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", needBackClass);
        bundle.putInt("handleType", handleType);
        // handleType decides the payload. The values 1 and 2 send the confirmed order, and any
        // other value sends the card model, so only one of the two keys is present. For example,
        // handleType 3 puts DaDiCardModel and leaves DaDiConfirmOrderBack out.
        if (handleType == 1 || handleType == 2) {
            bundle.putSerializable("DaDiConfirmOrderBack", DaDiConfirmOrderBack);
        } else {
            bundle.putSerializable("DaDiCardModel", DaDiCardModel);
        }
        ((BaseActivity) context).toActivity(CardPayActivity.class, bundle);
    }

    //订单支付
    public static void gotoOrderPay(Context context, Class OrderPayActivity, int handleType, DaDiConfirmOrderBack DaDiConfirmOrderBack) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DaDiConfirmOrderBack", DaDiConfirmOrderBack);
        bundle.putInt("handleType", handleType);
        // needBackClass is always put as an explicit null, so the key exists but holds no class.
        bundle.putSerializable("needBackClass", null);
        ((BaseActivity) context).toActivity(OrderPayActivity.class, bundle);
    }

    //卡订单详情
    public static void gotoCardOrderDeitalPage(Context context, Class needBackClass, String orderNo, String cinemaCode, int hanleType, String dataSource) {
        // The int is stored under handleType, the key the detail screen sees, and dataSource is
        // the only key beyond those the other order-detail helpers send.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("cinemaCode", cinemaCode);
        bundle.putInt("handleType", hanleType);
        bundle.putString("dataSource", dataSource);
        bundle.putSerializable("needBackClass", needBackClass);
        ((BaseActivity) context).toActivity(CardOrderDetailActivity.class, bundle);
    }

    /**
     * The order list receives only the back target and handleType.
     */
    public static void gotoOrderList(Context context, Class needBackClass, int hanleType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("needBackClass", needBackClass);
        bundle.putInt("handleType", hanleType);
        ((BaseActivity) context).toActivity(MyOrderActivity.class, bundle);
    }

    //订单详情
    public static void gotoOrderDeitalPage(Context context, Class needBackClass, String orderNo, String cinemaCode, int hanleType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("cinemaCode", cinemaCode);
        bundle.putInt("handleType", hanleType);
        bundle.putSerializable("needBackClass", needBackClass);
        ((BaseActivity) context).toActivity(OrderDetailActivity.class, bundle);
    }

    //订单详情
    public static void gotoCardBagOrderDeitalPage(Context context, Class needBackClass, String orderNo, String cinemaCode, int hanleType) {
        // Sends the same keys as gotoOrderDeitalPage, and only the target screen differs.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("cinemaCode", cinemaCode);
        bundle.putInt("handleType", hanleType);
        bundle.putSerializable("needBackClass", needBackClass);
        ((BaseActivity) context).toActivity(CardBagOrderDetailActivity.class, bundle);
    }

}
