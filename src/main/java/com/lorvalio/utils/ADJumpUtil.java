/*
 * Routes a tap from a banner, a rule page, a web page, a mall page, an activity label, an action
 * list, a message-center item or a push message to a destination screen. Each public method
 * switches on an integer type code, and the same code means different things in different methods.
 * Most destinations open through IntentUtil. The "sell" cases bring MainActivity forward through
 * ActivityManager and switch its tab. Four private helpers first ask the server, through
 * APIRequest, whether the target exists, and only then open its detail page. Callers pass a `from`
 * string, and several casts of `context` rely on that string naming the context's real class.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.ADActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.CardBagOrderDetailActivity;
import com.lorvalio.business.home.acitivity.FilmDetailActivity;
import com.lorvalio.business.home.acitivity.OrderDetailActivity;
import com.lorvalio.business.home.acitivity.RuleDetailActivity;
import com.lorvalio.business.home.acitivity.TransActivity;
import com.lorvalio.business.my.activity.CardOrderDetailActivity;
import com.lorvalio.business.my.activity.WebViewActivity;
import com.lorvalio.model.entity.action.ActionModel;
import com.lorvalio.model.entity.action.EquityDetailModel;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.home.DaDiActivityLabelModel;
import com.lorvalio.model.entity.home.filmdetail.DaDiFilmModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.my.DaDiMsgModel;
import com.lorvalio.model.entity.recieve.JpushExtraMsg;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state. Every member is a static method, so calls from different screens share nothing
 * but the singletons they reach (ActivityManager, LoginManager, APIRequest).
 */
public class ADJumpUtil {
    /**
     * The `from` string selects both the cast of `context` and the page and location labels sent
     * to tracking. A mismatch between `from` and the real context class throws ClassCastException
     * inside the try. That exception is only logged, and the tap does nothing.
     */
    public static void jumpUtil(Context context, DaDiBannerModel bannerModel, String from) {

        try {
            // Stays null when `from` matches none of the names below. Case 4 then takes its
            // ActivityManager branch, even if the context is actually MainActivity.
            BaseActivity baseActivity = null;
            // For an unrecognised `from`, both labels stay empty and are still passed to
            // SensorUtil.trackAd.
            String page = "";
            String location = "";
            // The two fragment names also cast `context` to MainActivity, so these callers must
            // pass their hosting MainActivity as the context, not some other Context.
            if (TextUtils.equals(from, "MainActivity") || TextUtils.equals(from, "HitFilmFragment") || TextUtils.equals(from, "UpComingFilmFragment")) {
                baseActivity = (MainActivity) context;
                if (TextUtils.equals(from,"MainActivity")){
                    page = "首页";
                }else if (TextUtils.equals(from,"HitFilmFragment")){
                    page = "电影页-正在热映";
                }else {
                    page = "电影页-即将上映";
                }
                // All three MainActivity sources share this one location label and differ only in
                // the page label.
                location = "轮播位";


            } else if (TextUtils.equals(from, "ADActivity")) {
                baseActivity = (ADActivity) context;
                page = "开屏";
                location = "开屏位";


            } else if (TextUtils.equals(from, "OrderDetailActivity")) {
                baseActivity = (OrderDetailActivity) context;
                page = "订单详情页";
                location = "推广位";
            } else if (TextUtils.equals(from, "FilmDetailActivity")) {
                baseActivity = (FilmDetailActivity) context;
                page = "影片详情页";
                location = "推广位";
            } else if (TextUtils.equals(from, "CardOrderDetailActivity")) {
                baseActivity = (CardOrderDetailActivity) context;
                page = "订单详情页";
                location = "推广位";
            } else if (TextUtils.equals(from, "CardBagOrderDetailActivity")) {
                baseActivity = (CardBagOrderDetailActivity) context;
                page = "订单详情页";
                location = "推广位";
            } else if (TextUtils.equals(from, "WebViewActivity")) {
                baseActivity = (WebViewActivity) context;
                page = "资讯详情页";
                location = "推广位";
            }



            // Tracking runs before the switch. A tap is therefore recorded even when its jump type
            // matches no case, or when the navigation below throws.
            SensorUtil.trackAd(page, location, bannerModel);

            switch (bannerModel.getJumpType()) {
                case 1:
                    // TextUtils.isEmpty is true for both null and "", so a null jump argument
                    // reaches gotoSessionPage as "".
                    IntentUtil.gotoSessionPage(context, TextUtils.isEmpty(bannerModel.getJumpArg()) ? "" : bannerModel.getJumpArg(), false);
                    break;
                case 2:
                    // Case 2 passes getJumpArg() unchanged, null included. Case 5 below normalises
                    // null to "" and otherwise makes the same call with mode 5.
                    IntentUtil.gotoWebView(context, bannerModel.getJumpArg(), 5, false);
                    break;
                case 3:
                    IntentUtil.gotoCardMallPage(context, null, false);
                    break;

                case 5:
                    IntentUtil.gotoWebView(context, TextUtils.isEmpty(bannerModel.getJumpArg()) ? "" : bannerModel.getJumpArg(), 5, false);
                    break;
                case 6:
                    IntentUtil.gotoWebView(context, bannerModel.getJumpArg(), 6, false);
                    break;
                case 7:
                    IntentUtil.gotoStaticPicPage(context,  bannerModel);
                    break;
                case 9:
                    // Case 9 ignores the banner's argument, opens the fixed
                    // UrlUtils.URL_GITEXCHANGE with mode 8, and uses the five-argument overload
                    // with "".
                    IntentUtil.gotoWebView(context, UrlUtils.URL_GITEXCHANGE, 8, false,"");
                    break;
                // When the caller is MainActivity, the tab switches in place. Otherwise goBackTo
                // first returns to MainActivity, and the instance that ActivityManager holds is
                // then told to switch. The order matters: switching the tab before popping the
                // stack would leave the user on the current screen.
                case 4:
                    if (baseActivity instanceof MainActivity) {
                        ((MainActivity) context).turnToSellFragment();
                    } else {
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                    break;
                case 11:
                    IntentUtil.gotoRuleDetail(context, TextUtils.isEmpty(bannerModel.getJumpArg()) ? "" : bannerModel.getJumpArg(), false);
                    break;
                case 12:
                    IntentUtil.gotoOpenCardIntroducePage(context, null, null, bannerModel.getJumpArg());
                    break;
                // Logged-out users go to the login screen instead. Nothing here repeats the banner
                // action after they log in.
                case 24:
                    if (LoginManager.getInstance().isLogin()) {
                        handle24Fun(bannerModel, context);
                    } else {
                        IntentUtil.gotoLoginActivity(context, false);
                    }
                    break;
            }

        } catch (Exception e) {
            // The exception itself is dropped, not passed to the logger. Only this fixed message
            // shows which entry point failed.
            Logger.d("ADJumpUtil", "ADJumpUtil--->banner跳转出现异常");
        }
    }

    /**
     * Sends the banner's jump argument as redirectUrl, along with the current user's nickname,
     * avatar and member id, to get24Fun. It then opens the string the server returns as a web page
     * with mode 5. The method reads getUserEntity() without a login check, so it relies on
     * jumpUtil having checked isLogin first.
     */
    private static void handle24Fun(DaDiBannerModel bannerModel, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("redirectUrl", bannerModel.getJumpArg());
        map.put("nickName", LoginManager.getInstance().getUserEntity().getNickName());
        map.put("headimgUrl", LoginManager.getInstance().getUserEntity().getAvatar());
        map.put("memberId", LoginManager.getInstance().getUserEntity().getMemberID());
        // The request completes asynchronously, and onError is empty. A failed call leaves the
        // user where they were, with no message shown.
        APIRequest.getInstance().get24Fun(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {

            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                IntentUtil.gotoWebView(context, result.getData(), 5, false, "");
            }
        }, map);
    }

    /**
     * Jump codes raised from inside a web page. Codes 4, 5, 6 and 8 go through the server-checked
     * helpers, which cast `context` to WebViewActivity, so the caller must be one. No try/catch
     * surrounds the calls, so a wrong context type or a missing MainActivity throws to the caller.
     */
    public static void webClickJumpA(Context context, int jumpType, String jumpArg) {
        switch (jumpType) {
            case 4:
                handleGoodsDetailRecommend(context, jumpArg, "WebViewActivity");
                break;
            case 5:
                handleCardBagRecommend(context, jumpArg, "WebViewActivity");
                break;
            case 6:
                handleTransBizRecommend(context, jumpArg);
                break;
            case 7:
                // Always routes through ActivityManager, even if the context is MainActivity. This
                // differs from case 4 in jumpUtil.
                ActivityManager.getInstance().goBackTo(MainActivity.class);
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                break;
            case 17:
                IntentUtil.gotoWebView(context, UrlUtils.URL_GITEXCHANGE, 8, false,"");
                break;
            case 8:
                handleFilmRecommend(context, jumpArg);
                break;
        }
    }

    /**
     * Fetches the film's detail only to confirm it exists. On non-null data it opens the film
     * detail page by id; the fetched model is not passed along. On an error or null data it
     * returns to MainActivity and shows the home tab.
     */
    private static void handleFilmRecommend(Context mContext, String recommendId) {
        Map<String, String> fParams = new HashMap<>();
        fParams.put("filmId", recommendId);
        ((WebViewActivity) mContext).showLoading();
        // Loading is shown before the request, and both callbacks cancel it before navigating.
        // Each show therefore has a matching cancel, whichever way the request ends.
        APIRequest.getInstance().getFilmDetailData(new UIHandler<DaDiFilmModel>() {
            @Override
            public void onError(APIResult<DaDiFilmModel> result) {
                ((WebViewActivity) mContext).cancelLoading();
                ActivityManager.getInstance().goBackTo(MainActivity.class);
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToHome();

            }

            @Override
            public void onSuccess(APIResult<DaDiFilmModel> result) throws Exception {
                ((WebViewActivity) mContext).cancelLoading();
                if (result.getData() != null) {
                    // Opens by recommendId, with the source tag "webview" and a fixed title label.
                    // The last argument is null.
                    IntentUtil.gotoFilmDetail(mContext, "webview", "影片详情", recommendId, null);
                } else {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToHome();
                }
            }
        }, fParams);
    }

    /**
     * 处理权益业务推荐跳转逻辑
     */
    private static void handleTransBizRecommend(Context mContext, final String recommendCode) {
        // A raw Map is used, so values go in untyped. The city id is turned into a string by
        // appending "", while lng and lat are put exactly as the cinema model returns them.
        Map fParams = new HashMap();
        fParams.put("goodsCode", recommendCode);
        // Location parameters are sent only while APIRequest has a cinema model. Without one, the
        // request carries just goodsCode.
        if (APIRequest.getInstance().getCinemaModel() != null) {
            fParams.put("cityCode", APIRequest.getInstance().getCinemaModel().getCityId() + "");
            fParams.put("lng", APIRequest.getInstance().getCinemaModel().getLng());
            fParams.put("lat", APIRequest.getInstance().getCinemaModel().getLat());
        }
        ((WebViewActivity) mContext).showLoading();
        APIRequest.getInstance().getTransBizDetail(new UIHandler<EquityDetailModel>() {
            @Override
            public void onError(APIResult<EquityDetailModel> result) {
                ((WebViewActivity) mContext).cancelLoading();
                ActivityManager.getInstance().goBackTo(MainActivity.class);
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToHome();
            }

            @Override
            public void onSuccess(APIResult<EquityDetailModel> result) throws Exception {
                ((WebViewActivity) mContext).cancelLoading();
                if (result.getData() != null) {
                    IntentUtil.gotoTransBizDetail(mContext, recommendCode);
                } else {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToHome();
                }
            }
        }, fParams);
    }

    /**
     * 处理卡包推荐相关跳转逻辑
     */
    private static void handleCardBagRecommend(final Context mContext, String recommendCode, final String from) {
        // Checks that the card holder exists, then opens its detail by code. On an error or null
        // data it falls back to MainActivity's sell tab, not the home tab. `from` picks which
        // activity type shows and cancels the loading indicator.
        Map<String, String> fCardHolderParams = new HashMap<>();
        fCardHolderParams.put("cardHolderCode", recommendCode);


        // Any other `from` value shows no indicator, but the request still runs. The same
        // three-way test is repeated in both callbacks, so only an indicator that was shown gets
        // cancelled.
        if (TextUtils.equals(from,"WebViewActivity")){
            ((WebViewActivity) mContext).showLoading();
        }else if (TextUtils.equals(from,"MainActivity")){
            ((MainActivity) mContext).showLoading();
        }else if (TextUtils.equals(from,"RuleDetailActivity")){
            ((RuleDetailActivity) mContext).showLoading();
        }

        APIRequest.getInstance().getCardholderInfoV2(new UIHandler<DaDiCardHolderModel>() {
            @Override
            public void onError(APIResult<DaDiCardHolderModel> result) {
                if (TextUtils.equals(from,"WebViewActivity")){
                    ((WebViewActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"MainActivity")){
                    ((MainActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"RuleDetailActivity")){
                    ((RuleDetailActivity) mContext).cancelLoading();

                }
                // Whether the request fails or returns empty, the user lands on MainActivity's
                // sell tab.
                ActivityManager.getInstance().goBackTo(MainActivity.class);
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
            }

            @Override
            public void onSuccess(APIResult<DaDiCardHolderModel> result) throws Exception {
                if (TextUtils.equals(from,"WebViewActivity")){
                    ((WebViewActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"MainActivity")){
                    ((MainActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"RuleDetailActivity")){
                    ((RuleDetailActivity) mContext).cancelLoading();
                }
                if (result.getData() != null) {
                    IntentUtil.gotoCardHoldDetail(mContext, recommendCode);
                } else {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                }
            }
        }, fCardHolderParams);
    }

    /**
     * 处理商品推荐相关的跳转逻辑
     */
    private static void handleGoodsDetailRecommend(final Context mContext, final String recommendCode, final String from) {
        // Same flow as handleCardBagRecommend: show loading by `from`, request, cancel loading,
        // then open the detail or fall back to the sell tab. The goodsCode map is passed as the
        // request's parameters, with an empty string as the first argument.
        Map<String, String> map = new HashMap<>();
        map.put("goodsCode", recommendCode);

        if (TextUtils.equals(from,"WebViewActivity")){
            ((WebViewActivity) mContext).showLoading();
        }else if (TextUtils.equals(from,"MainActivity")){
            ((MainActivity) mContext).showLoading();
        }else if (TextUtils.equals(from,"RuleDetailActivity")){
            ((RuleDetailActivity) mContext).showLoading();
        }

        // The loading indicator is shown on the activity `from` names before this call. Both
        // callbacks cancel it with the identical `from` test before they navigate.
        APIRequest.getInstance().getSellDetial("", new UIHandler<DaDiSellModel>() {
            @Override
            public void onError(APIResult<DaDiSellModel> result) {
                if (TextUtils.equals(from,"WebViewActivity")){
                    ((WebViewActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"MainActivity")){
                    ((MainActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"RuleDetailActivity")){
                    ((RuleDetailActivity) mContext).cancelLoading();
                }
                ActivityManager.getInstance().goBackTo(MainActivity.class);
                ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
            }

            @Override
            public void onSuccess(APIResult<DaDiSellModel> result) throws Exception {
                if (TextUtils.equals(from,"WebViewActivity")){
                    ((WebViewActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"MainActivity")){
                    ((MainActivity) mContext).cancelLoading();
                }else if (TextUtils.equals(from,"RuleDetailActivity")){
                    ((RuleDetailActivity) mContext).cancelLoading();
                }
                if (result.getData() != null) {
                    // On success, opens the sell detail by recommendCode with the fixed arguments
                    // false, 1, 1 and three empty strings. The fetched DaDiSellModel is not passed
                    // along.
                    IntentUtil.gotoSellDetailPage(mContext, recommendCode, false, 1, 1, "", "", "");
                } else {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                }
            }
        }, map);
    }

    /**
     * Jump codes from rule pages. The only recognised sources are MainActivity and
     * RuleDetailActivity. Exceptions, including ClassCastException from a mismatched `from`, are
     * printed and swallowed.
     */
    public static void ruleJump(Context context, int jumpType, String jumpArg, String from) {

        try {
            BaseActivity baseActivity = null;
            if (TextUtils.equals(from, "MainActivity")) {
                baseActivity = (MainActivity) context;
            }else if (TextUtils.equals(from, "RuleDetailActivity")){
                baseActivity = (RuleDetailActivity) context;
            }


            switch (jumpType) {
                case 1:
                    // Code 1 acts only when the caller is RuleDetailActivity and a MainActivity is
                    // registered. From MainActivity itself it does nothing.
                    if (TextUtils.equals(from, "RuleDetailActivity")) {
                        if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                            ActivityManager.getInstance().goBackTo(MainActivity.class);
                            ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToHome();
                        }
                    }

                    break;
                // Same tab switch as jumpUtil case 4. A null baseActivity, from an unrecognised
                // `from`, goes through ActivityManager.
                case 2:
                    if (baseActivity instanceof MainActivity) {
                        ((MainActivity) context).turnToSellFragment();
                    } else {
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                    break;
                case 3:
                    IntentUtil.gotoSessionPage(context, TextUtils.isEmpty(jumpArg) ? "" : jumpArg, false);

                    break;
                case 4:
                    IntentUtil.gotoWebView(context, jumpArg, 6, false);
                    break;
                case 5:
                    // `from` is passed on, so the helper shows and cancels loading on the right
                    // activity type. It does so only for MainActivity or RuleDetailActivity.
                    handleGoodsDetailRecommend(context, jumpArg, from);
                    break;
                case 6:
                    handleCardBagRecommend(context, jumpArg, from);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second table of web-page jump codes. Codes 4, 8 and 9 here mean something other than in
     * webClickJumpA. There is no try/catch, so exceptions reach the caller. Codes 8, 9 and 11 all
     * open the card mall.
     */
    public static void webClickJump(Context context, int jumpType, String jumpValue) {
        switch (jumpType) {
            case 1:
                IntentUtil.gotoSessionPage(context, jumpValue, false);
                break;
            case 4:
                // Acts only when a MainActivity is registered. Otherwise code 4 does nothing.
                if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                    ActivityManager.getInstance().goBackTo(MainActivity.class);
                    ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                }
                break;
            case 8:
                IntentUtil.gotoCardMallPage(context, null, false);
                break;
            case 9:
                IntentUtil.gotoCardMallPage(context, null, false);
                break;
            case 6:
                IntentUtil.gotoWebView(context, jumpValue, 6, false);
                break;
            case 10:
                // Code 10 uses the five-argument overload with an empty last argument. Code 6
                // above uses the four-argument form with mode 6.
                IntentUtil.gotoWebView(context, jumpValue, 5, false,"");
                break;
            case 11:
                IntentUtil.gotoCardMallPage(context, null, false);
                break;
            case 12:
                IntentUtil.gotoOpenCardIntroducePage(context, null, null, jumpValue);
                break;
            case 13:
                // Codes 13 to 16 reach the server-checked helpers, which cast `context` to
                // WebViewActivity.
                handleGoodsDetailRecommend(context, jumpValue, "WebViewActivity");
                break;
            case 14:
                handleCardBagRecommend(context, jumpValue, "WebViewActivity");
                break;
            case 15:
                handleTransBizRecommend(context,jumpValue);
                break;
            case  16:
                handleFilmRecommend(context,jumpValue);
                break;
            case 17:
                IntentUtil.gotoWebView(context, UrlUtils.URL_GITEXCHANGE, 8, false,"");
                break;
        }
    }


    /**
     * Follows jumpUtil's cast-by-`from` pattern but does no tracking. Codes 11 and 13 pass
     * baseActivity, not `context`. For those codes, `from` must be one of the listed names, or
     * baseActivity stays null.
     */
    public static void mallWebClickJump(Context context, int jumpType, String jumpValue, String from) {

        try {
            BaseActivity baseActivity = null;
            if (TextUtils.equals(from, "MainActivity")) {
                baseActivity = (MainActivity) context;
            } else if (TextUtils.equals(from, "ADActivity")) {
                baseActivity = (ADActivity) context;
            } else if (TextUtils.equals(from, "OrderDetailActivity")) {
                baseActivity = (OrderDetailActivity) context;
            } else if (TextUtils.equals(from, "FilmDetailActivity")) {
                baseActivity = (FilmDetailActivity) context;
            } else if (TextUtils.equals(from, "CardOrderDetailActivity")) {
                baseActivity = (CardOrderDetailActivity) context;
            } else if (TextUtils.equals(from, "CardBagOrderDetailActivity")) {
                baseActivity = (CardBagOrderDetailActivity) context;
            } else if (TextUtils.equals(from, "WebViewActivity")) {
                baseActivity = (WebViewActivity) context;
            }


            switch (jumpType) {
                case 1:
                    IntentUtil.gotoSessionPage(context, TextUtils.isEmpty(jumpValue) ? "" : jumpValue, false);

                    break;
                case 2:
                    IntentUtil.gotoWebView(context, jumpValue, 5, false);
                    break;
                case 3:
                    IntentUtil.gotoCardMallPage(context, null, false);
                    break;

                case 5:
                    IntentUtil.gotoWebView(context, TextUtils.isEmpty(jumpValue) ? "" : jumpValue, 5, false);
                    break;
                case 6:
                    IntentUtil.gotoWebView(context, jumpValue, 6, false);
                    break;
                case 7:
                    // Passes the raw string jumpValue, while jumpUtil case 7 passes the whole
                    // banner model. Each call reaches a different gotoStaticPicPage overload.
                    IntentUtil.gotoStaticPicPage(context, jumpValue);
                    break;
                case 4:
                    if (baseActivity instanceof MainActivity) {
                        ((MainActivity) context).turnToSellFragment();
                    } else {
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                    break;
                case 11:
                    IntentUtil.gotoCardMallPage(baseActivity, null, false);
                    break;
                case 12:
                    IntentUtil.gotoOpenCardIntroducePage(context, null, null, jumpValue);
                    break;
                case 13:
                    IntentUtil.gotoMyCardPage(baseActivity,null,false);
                    break;
            }

        } catch (Exception e) {
            Logger.d("ADJumpUtil", "ADJumpUtil--->mall跳转出现异常");
        }
    }

    /**
     * Handles only display types 1, 2, 3 and 12; any other type does nothing. Each value passed on
     * is normalised from null to "".
     */
    public static void jumpUtilAdList(Context context, DaDiActivityLabelModel model) {

        try {
            if (model.getDisType() == 1) {
                IntentUtil.gotoSessionPage(context, TextUtils.isEmpty(model.getDisVal()) ? "" : model.getDisVal(), false);

            } else if (model.getDisType() == 2) {
                IntentUtil.gotoWebView(context, TextUtils.isEmpty(model.getDisVal()) ? "" : model.getDisVal(), 5, false);

            } else if (model.getDisType() == 3) {
                IntentUtil.gotoCardMallPage(context, null, false);
            }else if (model.getDisType()== 12){
                IntentUtil.gotoOpenCardIntroducePage(context, null, null, TextUtils.isEmpty(model.getDisVal()) ? "" : model.getDisVal());
            }
        } catch (Exception e) {
            Logger.d("ADJumpUtil", "ADJumpUtil--->活动展示位  跳转出现异常");
        }
    }

    /**
     * Handles only types 1 to 6; other types are ignored. Type 1 passes getValue() without
     * normalising it. The web types do normalise null to "".
     */
    public static void jumpActionList(Context context, ActionModel model) {

        try {
            if (model.getType() == 1) {
                IntentUtil.gotoSessionPage(context, model.getValue(), false);

            } else if (model.getType() == 2 || model.getType() == 3 || model.getType() == 4 || model.getType() == 6) {
                // type 6 opens its value, the other types open their url
                IntentUtil.gotoWebView(context, TextUtils.isEmpty(model.getType() == 6 ? model.getValue() : model.getUrl()) ? "" : model.getType() == 6 ? model.getValue() : model.getUrl(), 5, false);

            } else if (model.getType() == 5) {
                IntentUtil.gotoCardMallPage(context, null, false);
            }
        } catch (Exception e) {
            Logger.d("ADJumpUtil", "ADJumpUtil--->活动列表  跳转出现异常");
        }
    }

    /**
     * 处理消息中心跳转逻辑
     */
    public static void handleMsgClick(Context context, DaDiMsgModel model) {
        // The fast-click check sits inside the try, before the model is read. A rapid second tap
        // returns before anything happens.
        try {
            if (ClickUtil.isFastClick()) {
                return;
            }
            // Every case below acts only while MainActivity.isStartMain is true, so taps made
            // before that are ignored. All calls pass false as the last argument; the push handler
            // passes true.
            int strategyId = model.getStrategyId();
            String value = model.getUrlParameter();

            switch (strategyId) {
                case 4:
                    if (MainActivity.isStartMain) {
                        IntentUtil.gotoSessionPage(context, value, false);
                    }
                    break;
                case 2:  //跳转H5页面
                    if (MainActivity.isStartMain) {
                        // Strategy 2 runs the value through UrlUtils.getMergedURL first. Strategy
                        // 9 opens the value unchanged, with the same mode 5.
                        IntentUtil.gotoWebView(context, UrlUtils.getMergedURL(value), 5, false);
                    }
                    break;
                case 7:
                    if (MainActivity.isStartMain) {
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                    break;
                case 6:  //会员卡首页
                    if (MainActivity.isStartMain) {
                        IntentUtil.gotoCardMallPage(context, null, false);
                    }
                    break;
                case 9:
                    if (MainActivity.isStartMain) {
                        IntentUtil.gotoWebView(context, value, 5, false);
                    }
                    break;
                case 10:
                    if (MainActivity.isStartMain) {
                        IntentUtil.gotoWebView(context, value, 6, false);
                    }
                    break;
                case 11://特殊规则使用说明页
                    if (MainActivity.isStartMain) {
                        IntentUtil.gotoRuleDetail(context, value, false);
                    }
                    break;

            }
        } catch (Exception e) {
            Logger.d("ADJumpUtil", "ADJumpUtil--->处理消息中心跳转异常");
            e.printStackTrace();
        }
    }

    /**
     * 极光推送消息跳转处理
     */
    public static void handleMsgClick(Context context, JpushExtraMsg jMsgModel) {
        // Null is checked before the fast-click test, so a null message returns without touching
        // ClickUtil.
        if (jMsgModel == null) {
            return;
        }
        try {
            if (ClickUtil.isFastClick()) {
                return;
            }
            int strategyId = jMsgModel.getStrategyId();
            String value = jMsgModel.getUrlParameter();

            // Unlike the message-center version, no case waits on MainActivity.isStartMain, and
            // every IntentUtil call passes true as its last argument.
            switch (strategyId) {
                case 4:
                    IntentUtil.gotoSessionPage(context, value, true);

                    break;
                case 2:  //跳转H5页面
                    IntentUtil.gotoWebView(context, UrlUtils.getMergedURL(value), 5, true);

                    break;
                case 7:
                    // When no MainActivity is registered, the tab switch is skipped, but
                    // TransActivity below still starts.
                    if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
                        ActivityManager.getInstance().goBackTo(MainActivity.class);
                        ((MainActivity) ActivityManager.getInstance().getActivity(MainActivity.class)).turnToSellFragment();
                    }
                    // TransActivity is started after the tab switch, if any. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work from a context that is not an Activity.
                    // FLAG_ACTIVITY_CLEAR_TOP clears anything above an existing TransActivity in
                    // its task instead of stacking another copy.
                    Intent intent = new Intent(context, TransActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case 6:  //会员卡首页
                    IntentUtil.gotoCardMallPage(context, null, true);

                    break;
                case 9:
                    IntentUtil.gotoWebView(context, value, 5, true);
                    break;
                case 10:
                    IntentUtil.gotoWebView(context, value, 6, true);
                    break;
                case 11://特殊规则使用说明页
                    IntentUtil.gotoRuleDetail(context, value, true);
                    break;

            }
        } catch (Exception e) {
            // Logs a fixed message, then prints the stack trace. Strategy ids with no case fall
            // through the switch and do nothing.
            Logger.d("ADJumpUtil", "ADJumpUtil--->处理消息跳转异常");
            e.printStackTrace();
        }
    }

}
