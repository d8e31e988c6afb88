/*
 * Holds every backend and web-page address the app uses as mutable public static strings, and
 * rebuilds them by string concatenation whenever one of the init methods runs. Each init method
 * picks channel values and a tenant id from the package flavour reported by AppConfig, then picks
 * base hosts from LINE_TYPE, and then joins those bases with fixed paths. initCXUrlNew also
 * switches on a source type between short paths and app-web/v1-style paths, and can promote source
 * type 0 to 1 when the current cinema code appears in a locally stored list. Because a URL is
 * concatenated when it is assigned, each field keeps the base it saw at that moment. The static
 * initializer runs initCXUrlNew(0, "") on first use, and two small helpers normalise URL strings.
 */
package com.lorvalio.utils.httputil;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalio.app.AppConfig;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * No field here is final, so readers see whatever the most recent init call assigned. The init
 * methods overlap only partly, so a field left out by one method keeps the value from an earlier
 * call, and the order of calls matters.
 */
public class UrlUtils {


    /**
     * Assigned only by initCXUrlNew and always built on BASE_DOMAIN_DADI. The static initializer
     * calls initCXUrlNew, so this is already set once the class has loaded.
     */
    public static String APP_VERSION;
    /**
     * Assigned only inside initCXUrlNew, in the source-type 1 branch and in the type-3 branch that
     * uses the app-web layout. Every other path leaves it as it was, which can still be null.
     */
    public static String URL_GETCOMMONFILEFORDADI;//升级规则查询

    //接口URL
    public static String BASE_DOMAIN;
    /**
     * Second API base, used only by initCXUrlNew. It is set only for LINE_TYPE 1, 3, 4 and 5, so
     * with LINE_TYPE 2 it keeps its previous value. On a fresh start that value is null, and in
     * Java, concatenating null yields the text "null" at the front of each URL.
     */
    public static String BASE_DOMAIN_DADI;
    /**
     * Base for web pages rather than API calls. For LINE_TYPE 3, and for case 5 inside
     * initCXUrlNew, it is read from AppConfig.getH5_URL() at call time instead of being a literal.
     */
    public static String BASE_DOMAIN_H5;
    public static String URL_GET_BANNER;  //首页轮播图

    public static String URL_GET_WANTSEE_FILM;         //想看的电影列表
    public static String URL_GET_HASSEE_FILM;   //即将上映的电影列表
    public static String URL_GET_FIRST_LEVEL_COMMENT;   //获取主评论列表
    public static String URL_GET_GET_REPLYS;   //获取子评论列表
    //电影模块
    public static String URL_GET_FILMSESSION;    //获取场次
    public static String URL_GET_FILM_DETAIL;    //获取影片详情
    public static String URL_GET_SESSION_SEAT;           //获取放映厅座位
    public static String URL_GET_CINEMA_DETAIL;          //获取影院详情

    //影院模块
    public static String URL_CINEMA_CITY_INFO;      //查询所有影院
    /**
     * Set only on the last lines of initCXUrlNew, from BASE_DOMAIN_DADI. It therefore does not
     * depend on the source type, unlike URL_CINEMA_CITY_INFO, which follows BASE_DOMAIN.
     */
    public static String URL_CINEMA_CITY_INFO_4_DADI;
    public static String URL_GET_HIT_FILM;          //热映影片
    public static String URL_GET_UPCOMING_FILM;     //即将上映影片
    public static String URL_VOTE;     //即将上映影片想看

    //零售模块接口
    public static String URL_GET_LITTLE_SELL;   //获取小卖部商品列表
    public static String URL_GET_CARDHOLDER;   //获取会员卡(通用券)列表
    public static String URL_GET_CARDHOLDERINFO;   //获取会员卡(通用券)详情
    public static String URL_GET_CARDHOLDERINFOV2;   //获取会员卡(通用券)详情V2
    public static String URL_GET_SELLDETAIL;        //商品详情
    public static String URL_GET_SELLDETAIL_SHAREINFO;        //商品分享
    public static String URL_GET_DELIVERY_CONFIG;        //商品邮寄配置 包邮条件

    //通行证模块
    public static String URL_GET_TOKEN;                 //获取token
    /**
     * The shared section of initCXUrlNew and its type-3 branch never assign this. Only source
     * types 0 and 1 and the other init methods change it.
     */
    public static String URL_TOKEN_HEART;               //token心跳
    public static String URL_SEND_LOGIN_SMS;         //发送登录短信
    public static String URL_FAST_LOGIN;     //短信登录
    public static String URL_SEND_REG_SMS;              //发送注册短信
    public static String URL_SEND_PWD_SMS;              //发送修改密码短信
    public static String URL_ADD_LOGIN_NAME;            //设置老用户登录账号密码
    public static String URL_SYNC_CARDS;                //同步用户信息
    public static String URL_RESET_PWD;                 //修改密码
    public static String URL_CHANGE_PWD;                 //从新设置密码
    /**
     * In initCXUrlNew this is built on BASE_DOMAIN_DADI in the shared section, so the source-type
     * switch does not move it.
     */
    public static String URL_SILENCE_LOGIN;                 //静默登录
    public static String URL_GET_IMG_CODE;                 //获取图形验证码
    public static String URL_GET_IMG_REFLUSH_CODE;                 //刷新图形验证码
    public static String URL_THIRD_LOGIN;            //第三方登录
    public static String URL_THIRD_REGISTE;          //第三方注册
    public static String URL_LOGOUT;                    //注销
    /**
     * After any initCXUrlNew call its final value comes from BASE_DOMAIN_DADI, because the last
     * line of that method reassigns it, whatever a branch set earlier.
     */
    public static String URL_GETUSERINFO;           //获取用户信息
    public static String URL_LEVELDETAIL;  //用户等级说明
    public static String URL_UPLOAD_AVATAR; //用户头像上传
    public static String URL_GET_ENCRYPTEDPHONE; //加密手机号
    public static String URL_THIRD_BIND;             //第三方绑定
    public static String URL_SEND_BINDMSG;           //发送绑定短信
    public static String URL_GET_BINDINFO;            //查询绑定三方信息
    public static String URL_GET_CARDS;            //查询卡列表

    public static String URL_GET_LEVELDETAIL;   //会员等级说明
    public static String URL_UPDATE;            //个人资料更新
    public static String URL_CARDBYTYPE;       //按类型查询卡

    public static String URL_DELIVERY_LIST;   //邮寄地址配送地址列表
    public static String URL_DELIVERY_INFO;   //邮寄地址详细信息
    public static String URL_DELIVERY_DELETE;   //删除邮寄地址
    public static String URL_DELIVERY_UPDATE;   //修改邮寄地址
    public static String URL_DELIVERY_ADD;   //添加邮寄地址


    //我的会员卡接口
    public static String URL_GET_TICKET_ENABLE;   //获取可用电影兑换券
    public static String URL_GET_GOODS_ENABLE; //获取可用零售兑换券
    public static String URL_GET_VOUCHER_USED; //获取已使用兑换券
    public static String URL_GET_VOUCHER_OVERDUE; //获取过期兑换券
    public static String URL_GET_VOUCHER_BIND; //获取绑定兑换券
    public static String URL_GET_DIFFERENTTRADES_ENABLE; //获取不同业务可用券存储卡总和
    /**
     * Assigned only by the source-type 0, 1 and 3 branches of initCXUrlNew. initDDUrl and
     * initCXUrl never touch it.
     */
    public static String URL_GETDIFFERENTTRADESDETAIL; //获取不同业务可用券存储卡详情
    public static String URL_ACCEPT_COUPON_NEW; //优惠券领取
    public static String URL_GET_COUPONLIST; //获取用户优惠卷列表
    public static String URL_ACCEPT_COUPON; //领取活动优惠卷
    public static String URL_TRANSBIZ_LIST; //查询业务活动
    public static String URL_TRANSBIZ_LIST_NEW; //查询业务活动
    public static String URL_TRANSBIZ_DETAIL; //查询业务活动详情

    public static String URL_QUERY_CARDS_PRODUCT;//卡产品查询
    public static String URL_QUERY_CARDS_PRODUCT_INFO;//可购买卡信息

    public static String URL_OPEN_STORE_FLOW;  //开通存储流程
    public static String URL_OPEN_EQUITY_FLOW;  //开通权益流程
    public static String URL_RENEW_FLOW; //续费流程
    public static String URL_UPGRADE;  //卡升级
    public static String URL_CHARGE_FLOW;  //续存流程
    public static String URL_BIND_CARD;  //绑定会员卡
    public static String URL_ACTION_DETAIL;  //活动详情
    public static String URL_24_FUN; //24h趣玩token
    public static  String URL_GETALLUIPIC;
    public static String URL_QUERY_MSG_LIST; //公告列表
    public static  String URL_GET_UPGRADETYPE; //升级类型查询
    public static  String URL_EXCHANGE_SHOP; //积分换卡
    public static  String URL_GITEXCHANGE; //礼包兑换
    public static String URL_GETPICTURE; //获取公共图片
    public static  String URL_GETCOMMONFILE; //获取公共文件
    public static String URL_REPORT_COMMENT; //举报评论
    public static String URL_COMMENT; //添加点评
    public static String URL_COMMENT_LIST; //评论列表
    public static String URL_LIKE_COMMENT; //点赞
    public static String URL_INFORMATION; //站务帮助
    public static String URL_STORE_UPGRADE; //升级权益以及规则说明
    public static String URL_USER_LEVEL; //会员等级说明
    public static String URL_PRIVACY_DADI; //用户隐私协议
    public static String URL_PRIVACY_JIAHE; //用户隐私协议
    public static String URL_USER_AGREEMENT_DADI; //用户协议
    public static String URL_USER_AGREEMENT_JIAHE; //用户协议
    public static String URL_VIDEO_PLAY; //视频播放
    public static String URL_ADD_COMMENT; //添加评论
    public static String URL_FEED_LIST; //动态列表
    public static String URL_SHARE_PIC; //添加动态图片
    public static String URL_SHARE_ADD; //添加动态
    public static String URL_CONTENTS; //公共内容配置
    public static String URL_MALL_LIST; //积分兑换商品列表
    public static String URL_QUERY_MY_ORDER_DETAIL; //订单详情
    /**
     * Not assigned by initDDUrl. After that method it still holds whatever an earlier initCXUrl or
     * initCXUrlNew call built.
     */
    public static String HAS_NOT_PAYORDER; //查询未支付订单
    public static String CANCEL_NOT_PAYORDER; //取消未支付订单
    public static String CARDBAG_ISPAY; //判断开通全集是否支付成功
    /**
     * Set by initCXUrl and by source types 0 and 1 of initCXUrlNew. initDDUrl and the type-3
     * branch leave it unchanged.
     */
    public static String URL_GET_NOTICE_LIST; //社交类公告


    //兑换券
    public static String URL_RULE_USERTYPE; //活动用户类型
    public static String URL_RULE_LIST; //活动规则列表
    public static String URL_RULE_RECEIVE; //活动领取
    public static String URL_GET_CHECK_VOUCHER; //查询兑换券使用规则
    public static String URL_MATCH_VOUCHER; //匹配兑换券
    public static String URL_MATCH_SELL_VOUCHER; //查询，匹配零售券
    public static String URL_PRICE_CALCULATE; //价格计算
    public static String URL_PRICE_CALCULATE_GOODS; //计算商品购买金额
    public static String URL_PRICE_CALCULATE_NEW; //价格计算（新）

    /**
     * Receives the same path as URL_GET_CARDS in initDDUrl and initCXUrl. In the type-3 branches
     * of initCXUrlNew it moves to BASE_DOMAIN while URL_GET_CARDS stays on BASE_DOMAIN_DADI, so
     * the two can then point at different hosts.
     */
    public static String URL_CARDS; //查询卡列表

    //红包墙
    public static String URL_RULE_VIEW;
    public static String URL_VALIDATE;
    public static String URL_SHARE;
    public static String URL_SHARECODE;
    public static String URL_RULE_SHAREPIC;


    public static String URL_GET_ACTION; //查询活动管理
    public static String URL_ADD_ACTION; //新增活动
    public static String URL_REGISTER; //注册接口
    /**
     * Chosen inside each LINE_TYPE switch together with the base hosts. It ends with an empty
     * callerInfo query value, so caller data can be appended directly. Some switch cases do not
     * assign it and keep the earlier value.
     */
    public static String URL_WEBCHAT; //客服页面
    public static String URL_NAME_AUTH; //实名认证
    //订单
    public static String URL_CREATE_ORDER; //创建订单
    public static String URL_ORDER_CONFIRM; //订单确认
    public static String URL_ORDER_REAL_BUY; //订单立即购买
    public static String URL_PAY; //支付
    public static String URL_PAY_ORDER; //支付
    public static String URL_CANCEL_ORDER; //取消订单
    public static String URL_BUYCARDHOLDER;
    /**
     * In initCXUrlNew this is built on BASE_DOMAIN_DADI in the shared section and is not changed
     * by any source-type branch.
     */
    public static String URL_QUERY_ORDER_LIST; //查询订单列表
    public static String URL_QUERY_ORDER_DETAIL; //查询订单详情
    public static String URL_GET_PRICE_OBJECT_NEW; //获取价格
    public static String URL_RETURN_ORDER; //退款申请
    public static String URL_RETURN_VERIFICATION_CODE; //退款申请(验证码)
    public static String URL_BUY_SEAT_NOTIFY; //锁坐
    public static String URL_RETURN_SEAT_NOTIFY; //退款申请（座位）
    public static String URL_PRINT_TICKET_CALLBACK; //出票身份回调
    public static String URL_QUERY_RECHARGES; //赠送充值列表查询
    public static String URL_RECHARGE_CARD; //充值
    public static String URL_SELL_ORDER_CONFIRM; //零售订单确认
    public static String URL_GET_WALLET_BALANCE; //请求虚拟账户余额
    public static String URL_ADD_SUGGESTION; //意见反馈
    /**
     * Written by the init methods and the two channel-code helpers. Most of these write it only
     * when the package flavour matches one of their literals, so an unmatched flavour keeps the
     * previous value. The last writer wins.
     */
    public static String channelNo;
    public static String channelName;
    /**
     * Set from the package flavour. In initCXUrl and initCXUrlNew the inner switch has the literal
     * 5 as its selector, so for each flavour only the case 5 assignment runs.
     */
    public static String TENANT_ID;
    /**
     * Selects which host set the init methods use. Its initializer appears before the static
     * block, so the startup call to initCXUrlNew sees 5. Values outside 1 to 5 match no case and
     * leave the base fields unchanged.
     */
    private static int LINE_TYPE = 5;//线路类型



    /**
     * Only stores the value; no URL changes until an init method runs again. Call this first, then
     * the init method. For example, initType(4) followed by initCXUrlNew(0, "") moves BASE_DOMAIN
     * to the LINE_TYPE 4 host of that method's first switch.
     */
    public static void initType(int type) {
        LINE_TYPE = type;
    }

    static {

        // Runs once, when the class is first used. An empty or missing saved cinema string skips
        // parsing.
        String json = SharedPreferenceManager.getChooseCinemaJson();
        if (!TextUtils.isEmpty(json)) {
            DadiCinemaModel entity = JsonParser.parse(json, DadiCinemaModel.class);
            // The activation check, its else branch and the no-JSON path all make the same call.
            // Startup therefore always builds the source-type 0 set for the current LINE_TYPE,
            // subject to the stored-code promotion inside initCXUrlNew.
            if (entity.isActivated()) {
                // Passing an empty cinema id with type 0 enables the stored-code check in
                // initCXUrlNew, which may switch to source type 1.
                initCXUrlNew(0,"");
            } else {
                initCXUrlNew(0,"");
            }
        } else {
            initCXUrlNew(0,"");
        }
    }

    /**
     * 自营接口地址
     */

    public static void initDDUrl() {
        // The channel values and tenant id here are fixed literals and do not depend on the
        // package flavour. This method never assigns BASE_DOMAIN_DADI, APP_VERSION,
        // HAS_NOT_PAYORDER, CANCEL_NOT_PAYORDER, CARDBAG_ISPAY, URL_RENEW_FLOW,
        // URL_GET_NOTICE_LIST or URL_GETDIFFERENTTRADESDETAIL, so those keep what an earlier init
        // call left.
        channelNo = "285751171";
        channelName = "APP";
        TENANT_ID = "321566";
        // Picks the API base, the web base and the chat address. A LINE_TYPE outside 1 to 5 skips
        // every case, and all URLs below are then built from the previous bases.
        switch (LINE_TYPE) {
            case 1:
                BASE_DOMAIN = "https://svc-a.example/";
                BASE_DOMAIN_H5 = "https://web-a.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 2:
                BASE_DOMAIN = "https://svc-a.example/";
                BASE_DOMAIN_H5 = "https://web-b.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 3:
                BASE_DOMAIN = "https://svc-a.example/";
                // The web base comes from AppConfig here. If that returns null, every H5 URL built
                // below begins with the text "null".
                BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
            case 4:
                BASE_DOMAIN = "https://svc-b.example/";
                BASE_DOMAIN_H5 = "https://web-c.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 5:
                BASE_DOMAIN = "https://svc-a.example/";
                BASE_DOMAIN_H5 = "https://web-d.example/";
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
        }
        // The H5 addresses must follow the switch because they concatenate BASE_DOMAIN_H5; placed
        // above it, they would embed the previous base. The store-upgrade page carries AppConfig's
        // CHINA_ID value as its r parameter.
        URL_STORE_UPGRADE = BASE_DOMAIN_H5 + "shop/openCardRule?r=" + AppConfig.getInstance().getCHINA_ID();
        URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";
        URL_USER_LEVEL = BASE_DOMAIN_H5 + "mine/memberGrade";
        URL_PRIVACY_DADI = BASE_DOMAIN_H5 + "policy";//隐私协议
        URL_PRIVACY_JIAHE = BASE_DOMAIN_H5 + "policyJiaHe";//隐私协议
        URL_USER_AGREEMENT_DADI = BASE_DOMAIN_H5 + "agree";//用户协议
        URL_USER_AGREEMENT_JIAHE = BASE_DOMAIN_H5 + "agreeJiaHe";//用户协议
        // Ends with "?", so callers can append query parameters directly.
        URL_INFORMATION = BASE_DOMAIN_H5 + "home/information?";//站务帮助
        URL_EXCHANGE_SHOP = BASE_DOMAIN_H5 + "mine/exchangeShop";//积分换卡
        URL_GITEXCHANGE = BASE_DOMAIN_H5 + "mine/giftBagExchange";//礼包兑换
        // These cinema and film endpoints use the long app-web/v1/web prefix on BASE_DOMAIN.
        // Several later fields in this method use short paths on the same host, so the prefix is
        // fixed per field and not per method.
        URL_CINEMA_CITY_INFO = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cbase/cityAndCinemaList";  //查询所有影院
        URL_GET_HIT_FILM = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getHitFilm";          //热映影片
        URL_GET_UPCOMING_FILM = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getUpcomingFilm";     //即将上映影片
        URL_GET_CINEMA_DETAIL = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cbase/getCinemaDetail";      //影院详情

        // Unlike its V2 counterpart below, this detail path has no app-web prefix.
        URL_GET_CARDHOLDERINFO = BASE_DOMAIN + "cretail/card/getCardHolderDetail";         //会员卡详情
        URL_GET_SESSION_SEAT = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getSessionSeat";              //获取放映厅座位
        URL_GET_FILMSESSION = BASE_DOMAIN + "app-web/v1/web/film/getHitFilmAndFilmSession";    //获取场次
        URL_GET_FILM_DETAIL = BASE_DOMAIN + "app-web/v1/web/film/getFilmDetail";    //获取影片详情
        URL_VOTE = BASE_DOMAIN + "app-web/v1/web/film/wangSee";    //想看

        //零售接口
        URL_GET_LITTLE_SELL = BASE_DOMAIN + "app-web/merchandise/query";   //小卖部商品列表
        URL_GET_CARDHOLDER = BASE_DOMAIN + "app-web/cretail/card/getCardHolder";   //获取会员卡列表
        URL_GET_CARDHOLDERINFOV2 = BASE_DOMAIN + "app-web/cretail/card/getCardHolderDetailV2";  //获取会员卡详情
        URL_GET_SELLDETAIL = BASE_DOMAIN + "app-web/merchandise/detailByCode";   //商品详情
        URL_GET_SELLDETAIL_SHAREINFO = BASE_DOMAIN + "cretail/goods/share";   //商品分享
        URL_GET_DELIVERY_CONFIG = BASE_DOMAIN + "cretail/goods/delivery";   //商品邮寄配置
        //通行证接口
        URL_GET_TOKEN = BASE_DOMAIN + "app-web/v1/token/add";
        URL_SEND_LOGIN_SMS = BASE_DOMAIN + "app-web/v1/user/sendLoginSms";
        URL_FAST_LOGIN = BASE_DOMAIN + "app-web/v1/user/fastlogin";
        URL_TOKEN_HEART = BASE_DOMAIN + "app-web/v1/token/heart";
        URL_SILENCE_LOGIN = BASE_DOMAIN + "app-web/v1/user/slogin";
        URL_THIRD_LOGIN = BASE_DOMAIN + "app-web/v1/user/login3rd";
        URL_THIRD_REGISTE = BASE_DOMAIN + "app-web/v1/user/register3rd";
        URL_LOGOUT = BASE_DOMAIN + "app-web/v1/user/logout";
        URL_GETUSERINFO = BASE_DOMAIN + "app-web/v1/user/getUserInfo";
        URL_LEVELDETAIL = BASE_DOMAIN + "app-web/v1/user/levelDetail";
        URL_GET_ENCRYPTEDPHONE = BASE_DOMAIN + "user/getEncryptedPhone";
        URL_THIRD_BIND = BASE_DOMAIN + "app-web/v1/user/binding3rd";
        URL_SEND_BINDMSG = BASE_DOMAIN + "app-web/v1/user/sendBindSms";
        URL_GET_BINDINFO = BASE_DOMAIN + "app-web/v1/user/check3rd";
        // URL_GET_CARDS and URL_CARDS get the identical address in this method.
        URL_GET_CARDS = BASE_DOMAIN + "app-web/v1/user/cards";
        URL_CARDS = BASE_DOMAIN + "app-web/v1/user/cards";
        URL_GET_LEVELDETAIL = BASE_DOMAIN + "app-web/v1/user/levelDetail";
        URL_UPDATE = BASE_DOMAIN + "app-web/v1/user/updateMemberInfo";
        URL_CARDBYTYPE = BASE_DOMAIN + "app-web/v1/user/cardsByType";
        URL_DELIVERY_LIST = BASE_DOMAIN + "user/delivery/list";
        URL_DELIVERY_INFO = BASE_DOMAIN + "user/delivery/info";
        URL_DELIVERY_DELETE = BASE_DOMAIN + "user/delivery/delete";
        URL_DELIVERY_UPDATE = BASE_DOMAIN + "user/delivery/update";
        URL_DELIVERY_ADD = BASE_DOMAIN + "user/delivery/add";
        URL_UPGRADE = BASE_DOMAIN + "app-web/v1/web/order/cardAnnualFee";
        URL_BIND_CARD = BASE_DOMAIN + "app-web/v1/web/card/bindCard";
        URL_UPLOAD_AVATAR = BASE_DOMAIN + "app-web/v1/uploadFile/file";
        URL_GET_TICKET_ENABLE = BASE_DOMAIN + "app-web/v1/fin/voucher/unUsed";
        URL_GET_GOODS_ENABLE = BASE_DOMAIN + "app-web/v1/fin/voucher/goodsEnable";
        URL_GET_VOUCHER_USED = BASE_DOMAIN + "app-web/v1/fin/voucher/used";
        URL_GET_VOUCHER_OVERDUE = BASE_DOMAIN + "app-web/v1/fin/voucher/overdue";
        URL_GET_VOUCHER_BIND = BASE_DOMAIN + "app-web/v1/fin/voucher/bind";
        URL_GET_DIFFERENTTRADES_ENABLE = BASE_DOMAIN + "app-web/v1/fin/voucher/differentTradesEnable";

        // The voucher endpoints here mix layouts: the bind path has no prefix, while the equity
        // detail path starts with app-web.
        URL_ACCEPT_COUPON_NEW = BASE_DOMAIN + "fin/voucher/bind/equity";
        URL_TRANSBIZ_DETAIL = BASE_DOMAIN + "app-web/fin/voucher/equity/detail";
        URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "app-web/v1/web/card/queryCardProducts";
        URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "app-web/v1/web/card/queryCardProductInfo";
        URL_OPEN_STORE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/stored";
        URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "app-web/v1/web/order/equity";
        URL_CHARGE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/charge";

        URL_24_FUN = BASE_DOMAIN + "24haowan/token";
        URL_GETALLUIPIC = BASE_DOMAIN + "app-web/v1/capp/baseContent/getAppUiPicByCondition";
        URL_GETPICTURE = BASE_DOMAIN + "app-web/v1/capp/baseContent/getPicture";
        URL_GETCOMMONFILE = BASE_DOMAIN + "capp/cmt/getCommonFile";
        URL_GET_BANNER = BASE_DOMAIN + "app-web/v1/capp/ad/distribution";
        URL_QUERY_MSG_LIST = BASE_DOMAIN + "app-web/v1/app/message/list";
        URL_GET_UPGRADETYPE = BASE_DOMAIN + "capp/version/getUpgradeType";

        URL_REPORT_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/reportComment";
        URL_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/comment";
        URL_COMMENT_LIST = BASE_DOMAIN + "app-web/v1/capp/cmt/list";
        URL_FEED_LIST = BASE_DOMAIN + "app-web/v1/capp/Information/feedList";
        URL_SHARE_PIC = BASE_DOMAIN + "app-web/v1/capp/Information/share/image";
        URL_SHARE_ADD = BASE_DOMAIN + "app-web/v1/capp/Information/share/add";
        URL_CONTENTS = BASE_DOMAIN + "app-web/v1/capp/baseContent/contents";
        URL_MALL_LIST = BASE_DOMAIN + "capp/mall/getMallList";
        URL_LIKE_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/likeFilm";

        // In this method URL_QUERY_ORDER_DETAIL and URL_QUERY_MY_ORDER_DETAIL resolve to the same
        // queryMyOrderDetail path.
        URL_CREATE_ORDER = BASE_DOMAIN + "app-web/v1/web/order/trade/order/ticket";
        URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "app-web/v1/web/order/queryMyOrderDetail";
        URL_GET_PRICE_OBJECT_NEW = BASE_DOMAIN + "trade/order/getPrice";
        URL_ORDER_CONFIRM = BASE_DOMAIN + "app-web/v1/web/order/confirmOrder";
        URL_SELL_ORDER_CONFIRM = BASE_DOMAIN + "app-web/v1/web/order/buyGoods";
        URL_ORDER_REAL_BUY = BASE_DOMAIN + "app-web/v1/web/order/realBuy";
        URL_GET_CHECK_VOUCHER = BASE_DOMAIN + "trade/order/getCheckVoucher";
        URL_MATCH_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/matchVoucher";
        URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/trade/order/merMatchVoucher";
        URL_PRICE_CALCULATE = BASE_DOMAIN + "trade/order/priceCalculate";
        URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "app-web/v1/web/order/newPriceCalculate";
        URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "app-web/v1/web/order/newGoodsPriceCalculate";
        // Payment here uses the order confirm-pay path. initCXUrl sends payment to a routing
        // endpoint instead.
        URL_PAY = BASE_DOMAIN + "app-web/v1/web/order/confirmPay";
        URL_CANCEL_ORDER = BASE_DOMAIN + "app-web/v1/web/order/cancel";
        URL_BUYCARDHOLDER = BASE_DOMAIN + "app-web/v1/web/order/buyCardHolder";
        URL_QUERY_ORDER_LIST = BASE_DOMAIN + "app-web/v1/web/order/queryorderlist";
        URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "app-web/v1/web/order/queryMyOrderDetail";
        URL_RETURN_ORDER = BASE_DOMAIN + "app-web/v1/web/order/returnorder";

        URL_RULE_USERTYPE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/userType";
        URL_RULE_LIST = BASE_DOMAIN + "app-web/marketing/cActivity/rule/list";
        URL_RULE_VIEW = BASE_DOMAIN + "app-web/marketing/cActivity/rule/view";
        URL_RULE_RECEIVE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/receive";
        URL_VALIDATE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/validate";
        URL_SHARECODE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/shareCode";
        URL_RULE_SHAREPIC = BASE_DOMAIN + "app-web/marketing/cActivity/rule/shareImage";
        URL_SHARE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/share";

        URL_GET_COUPONLIST = BASE_DOMAIN + "app-web/v1/web/order/couponList";

        URL_ACCEPT_COUPON = BASE_DOMAIN + "activity/checkRuleAndSendPrize";
        URL_TRANSBIZ_LIST = BASE_DOMAIN + "activity/listTransBiz";
        URL_TRANSBIZ_LIST_NEW = BASE_DOMAIN + "fin/voucher/equity/list";
        URL_GET_ACTION = BASE_DOMAIN + "activity/list";
        URL_ACTION_DETAIL = BASE_DOMAIN + "activity/detail";

        URL_GET_IMG_CODE = BASE_DOMAIN + "imgcode/get";
        URL_GET_IMG_REFLUSH_CODE = BASE_DOMAIN + "imgcode/reflushCode";
        URL_SEND_REG_SMS = BASE_DOMAIN + "user/sendRegSms";
        URL_SEND_PWD_SMS = BASE_DOMAIN + "user/sendPwdSms";
        URL_ADD_ACTION = BASE_DOMAIN + "user/addaction";
        URL_REGISTER = BASE_DOMAIN + "user/register";
        URL_ADD_LOGIN_NAME = BASE_DOMAIN + "user/addLoginName";
        URL_SYNC_CARDS = BASE_DOMAIN + "user/synccards";
        URL_RESET_PWD = BASE_DOMAIN + "user/resetpwd";
        URL_CHANGE_PWD = BASE_DOMAIN + "user/changePwd";

        //订单接口
        URL_GET_WANTSEE_FILM = BASE_DOMAIN + "film/getHitFilm";         //想看的电影列表
        URL_GET_HASSEE_FILM = BASE_DOMAIN + "film/getUpcomingFilm";   //即将上映的电影列表
        URL_RETURN_VERIFICATION_CODE = BASE_DOMAIN + "order/returnverificationcode";       //退款申请(验证码)
        URL_PAY_ORDER = BASE_DOMAIN + "order/payorder";       //支付
        URL_BUY_SEAT_NOTIFY = BASE_DOMAIN + "order/buyseatnotify";       //锁坐
        URL_RETURN_SEAT_NOTIFY = BASE_DOMAIN + "order/returnseatnotify";       //退款申请（座位）
        URL_PRINT_TICKET_CALLBACK = BASE_DOMAIN + "order/printticketcallback";       //出票身份回调
        URL_QUERY_RECHARGES = BASE_DOMAIN + "order/queryrecharges";       //赠送充值列表查询
        URL_RECHARGE_CARD = BASE_DOMAIN + "order/balancerecharge";       //买卡充值

        //虚拟余额
        URL_GET_WALLET_BALANCE = BASE_DOMAIN + "fin/wallet/balance";

        //评论
        URL_ADD_COMMENT = BASE_DOMAIN + "cmt/addComment";
        URL_GET_FIRST_LEVEL_COMMENT = BASE_DOMAIN + "cmt/firstLevelComment";
        URL_GET_GET_REPLYS = BASE_DOMAIN + "cmt/getReplys";
        URL_ADD_SUGGESTION = BASE_DOMAIN + "cmt/suggestion/add";
        //视频
        URL_VIDEO_PLAY = "http://media.example/activityportal/hd/common/play.html";
    }

    /**
     * 外购接口地址
     */
    public static void initCXUrl() {

        // The flavour from AppConfig picks channelNo, channelName and TENANT_ID. A flavour other
        // than the three compared leaves all three fields unchanged. TextUtils.equals returns
        // false when only one side is null, so a null flavour matches none of these literals.
        if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
            channelNo = "DDZY-DD";
            channelName = "示例自营-示例甲";
            // The selector is the literal 5, so of these cases only case 5 runs.
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 3:
                    TENANT_ID = "321566";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
            }
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar")) {
            channelNo = "TESTUSER";
            channelName = "测试渠道";
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 3:
                    TENANT_ID = "474614";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
            }
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
            channelNo = "DDZY-JH";
            channelName = "示例自营-示例乙";
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 3:
                    TENANT_ID = "321566";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
            }
        }

        // For the same LINE_TYPE, the hosts here differ from initDDUrl. Calling initCXUrl after
        // initDDUrl, or the reverse, therefore changes hosts without any initType call.
        switch (LINE_TYPE) {
            case 1:
                BASE_DOMAIN = "https://svc-c.example/";
                BASE_DOMAIN_H5 = "https://web-a.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 2:
                BASE_DOMAIN = "https://svc-d.example/";
                BASE_DOMAIN_H5 = "https://web-e.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 3:
                BASE_DOMAIN = "https://svc-e.example/";
                // The web base for LINE_TYPE 3 is read from AppConfig at call time.
                BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
            case 4:
                BASE_DOMAIN = "https://svc-f.example/";
                BASE_DOMAIN_H5 = "https://web-f.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 5:
                BASE_DOMAIN = "https://svc-g.example/";
                BASE_DOMAIN_H5 = "https://web-d.example/";
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
        }
        // Rebuilt after the switch for the same reason as in initDDUrl: each value concatenates
        // the web base chosen just above.
        URL_STORE_UPGRADE = BASE_DOMAIN_H5 + "shop/openCardRule?r=" + AppConfig.getInstance().getCHINA_ID();
        URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";
        URL_USER_LEVEL = BASE_DOMAIN_H5 + "mine/memberGrade";
        URL_PRIVACY_DADI = BASE_DOMAIN_H5 + "policy";//隐私协议
        URL_PRIVACY_JIAHE = BASE_DOMAIN_H5 + "policyJiaHe";//隐私协议
        URL_USER_AGREEMENT_DADI = BASE_DOMAIN_H5 + "agree";//用户协议
        URL_USER_AGREEMENT_JIAHE = BASE_DOMAIN_H5 + "agreeJiaHe";//用户协议
        URL_INFORMATION = BASE_DOMAIN_H5 + "home/information?";//站务帮助
        URL_EXCHANGE_SHOP = BASE_DOMAIN_H5 + "mine/exchangeShop";//积分换卡
        URL_GITEXCHANGE = BASE_DOMAIN_H5 + "mine/giftBagExchange";//礼包兑换
        // From here on most paths drop the app-web/v1 prefix used by initDDUrl.
        // URL_TRANSBIZ_DETAIL below keeps an app-web prefix.
        URL_VOTE = BASE_DOMAIN + "cbticket/cfilm/vote";    //想看

        URL_CINEMA_CITY_INFO = BASE_DOMAIN + "cbticket/cbase/cityAndCinemaList";  //查询所有影院
        URL_GET_HIT_FILM = BASE_DOMAIN + "cbticket/cticket/getHitFilm";          //热映影片
        URL_GET_UPCOMING_FILM = BASE_DOMAIN + "cbticket/cticket/getUpcomingFilm";     //即将上映影片

        URL_GET_FILM_DETAIL = BASE_DOMAIN + "cbticket/cbase/getFilmDetail";      //影片详情
        URL_GET_FILMSESSION = BASE_DOMAIN + "cbticket/cticket/getHitFilmAndFilmSession";    //获取场次
        URL_GET_CINEMA_DETAIL = BASE_DOMAIN + "cbticket/cbase/getCinemaDetail";      //影院详情
        URL_GET_SESSION_SEAT = BASE_DOMAIN + "cbticket/cticket/getSessionSeat";              //获取放映厅座位

        // Assigned here but not in initDDUrl.
        URL_GET_NOTICE_LIST = BASE_DOMAIN + "capp/app/notice/list";     //社交类公告

        //零售接口
        URL_GET_LITTLE_SELL = BASE_DOMAIN + "cretail/goods/queryGoods";   //小卖部商品列表
        URL_GET_CARDHOLDER = BASE_DOMAIN + "cretail/card/getCardHolder";   //获取会员卡列表
        URL_GET_CARDHOLDERINFO = BASE_DOMAIN + "cretail/card/getCardHolderDetail";         //会员卡详情
        URL_GET_CARDHOLDERINFOV2 = BASE_DOMAIN + "cretail/card/getCardHolderDetailV2";   //获取可用会员卡V2
        URL_GET_SELLDETAIL = BASE_DOMAIN + "cretail/goods/getGoodsDetail";               //商品详情
        URL_GET_SELLDETAIL_SHAREINFO = BASE_DOMAIN + "cretail/goods/share";    //商品分享
        URL_GET_DELIVERY_CONFIG = BASE_DOMAIN + "cretail/goods/delivery";    //商品邮寄配置

        //通行证接口
        URL_GET_TOKEN = BASE_DOMAIN + "token/add";
        URL_SEND_LOGIN_SMS = BASE_DOMAIN + "user/sendLoginSms";
        URL_FAST_LOGIN = BASE_DOMAIN + "user/fastlogin";
        URL_TOKEN_HEART = BASE_DOMAIN + "token/heart";
        URL_SILENCE_LOGIN = BASE_DOMAIN + "user/slogin";
        URL_THIRD_LOGIN = BASE_DOMAIN + "user/login3rd";
        URL_THIRD_REGISTE = BASE_DOMAIN + "user/register3rd";
        URL_LOGOUT = BASE_DOMAIN + "user/logout";
        URL_GETUSERINFO = BASE_DOMAIN + "user/getUserInfo";
        URL_LEVELDETAIL = BASE_DOMAIN + "user/levelDetail";
        URL_GET_ENCRYPTEDPHONE = BASE_DOMAIN + "user/getEncryptedPhone";
        URL_THIRD_BIND = BASE_DOMAIN + "user/binding3rd";
        URL_SEND_BINDMSG = BASE_DOMAIN + "user/sendBindSms";
        URL_GET_BINDINFO = BASE_DOMAIN + "user/check3rd";
        URL_GET_CARDS = BASE_DOMAIN + "user/cards";
        // Both card-list fields share one address again.
        URL_CARDS = BASE_DOMAIN + "user/cards";
        URL_GET_LEVELDETAIL = BASE_DOMAIN + "user/levelDetail";
        URL_UPDATE = BASE_DOMAIN + "user/updateMemberInfo";
        URL_CARDBYTYPE = BASE_DOMAIN + "user/cardsByType";
        URL_DELIVERY_LIST = BASE_DOMAIN + "user/delivery/list";
        URL_DELIVERY_INFO = BASE_DOMAIN + "user/delivery/info";
        URL_DELIVERY_DELETE = BASE_DOMAIN + "user/delivery/delete";
        URL_DELIVERY_UPDATE = BASE_DOMAIN + "user/delivery/update";
        URL_DELIVERY_ADD = BASE_DOMAIN + "user/delivery/add";
        URL_UPGRADE = BASE_DOMAIN + "card/upgrade";
        URL_BIND_CARD = BASE_DOMAIN + "card/bindCard";
        URL_UPLOAD_AVATAR = BASE_DOMAIN + "uploadFile/file";
        URL_GET_TICKET_ENABLE = BASE_DOMAIN + "fin/voucher/ticketEnable";
        URL_GET_GOODS_ENABLE = BASE_DOMAIN + "fin/voucher/goodsEnable";
        URL_GET_VOUCHER_USED = BASE_DOMAIN + "fin/voucher/used";
        URL_GET_VOUCHER_OVERDUE = BASE_DOMAIN + "fin/voucher/overdue";
        URL_GET_VOUCHER_BIND = BASE_DOMAIN + "fin/voucher/bind";
        URL_GET_DIFFERENTTRADES_ENABLE = BASE_DOMAIN + "fin/voucher/differentTradesEnable";

        URL_ACCEPT_COUPON_NEW = BASE_DOMAIN + "fin/voucher/bind/equity";
        URL_TRANSBIZ_DETAIL = BASE_DOMAIN + "app-web/fin/voucher/equity/detail";
        URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "card/queryCardProducts";
        URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "card/queryCardProductInfo";
        URL_OPEN_STORE_FLOW = BASE_DOMAIN + "card/open/stored/flow";
        URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "card/open/equity/flow";
        // Renewal is assigned here; initDDUrl leaves it untouched.
        URL_RENEW_FLOW = BASE_DOMAIN + "card/renew/flow";
        URL_CHARGE_FLOW = BASE_DOMAIN + "card/charge/flow";

        URL_24_FUN = BASE_DOMAIN + "24haowan/token";
        URL_GETALLUIPIC = BASE_DOMAIN + "capp/cmt/getAppUiPicByCondition";
        URL_REPORT_COMMENT = BASE_DOMAIN + "capp/cmt/reportComment";
        URL_GETPICTURE = BASE_DOMAIN + "capp/cmt/getPicture";
        URL_GETCOMMONFILE = BASE_DOMAIN + "capp/cmt/getCommonFile";
        URL_GET_BANNER = BASE_DOMAIN + "capp/ad/distribution";
        URL_QUERY_MSG_LIST = BASE_DOMAIN + "capp/message/list";
        URL_GET_UPGRADETYPE = BASE_DOMAIN + "capp/version/getUpgradeType";

        URL_FEED_LIST = BASE_DOMAIN + "capp/app/feed/list";
        URL_SHARE_PIC = BASE_DOMAIN + "capp/share/image";
        URL_SHARE_ADD = BASE_DOMAIN + "capp/share/add";
        URL_CONTENTS = BASE_DOMAIN + "capp/baseContent/contents";
        URL_COMMENT_LIST = BASE_DOMAIN + "capp/cmt/list";
        URL_COMMENT = BASE_DOMAIN + "capp/cmt/comment";
        URL_MALL_LIST = BASE_DOMAIN + "capp/mall/getMallList";
        URL_LIKE_COMMENT = BASE_DOMAIN + "capp/cmt/likeFilm";

        // Ticket and goods order confirmation share the same confirm path in this method.
        URL_CREATE_ORDER = BASE_DOMAIN + "trade/order/ticket";
        URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryOrderDetail";
        URL_GET_PRICE_OBJECT_NEW = BASE_DOMAIN + "trade/order/getPrice";
        URL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";
        URL_SELL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";
        URL_ORDER_REAL_BUY = BASE_DOMAIN + "trade/order/realBuy";
        URL_GET_CHECK_VOUCHER = BASE_DOMAIN + "trade/order/getCheckVoucher";
        URL_MATCH_VOUCHER = BASE_DOMAIN + "trade/order/matchVoucher";
        URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "trade/order/merMatchVoucher";
        URL_GET_COUPONLIST = BASE_DOMAIN + "trade/order/couponList";
        URL_PRICE_CALCULATE = BASE_DOMAIN + "trade/order/priceCalculate";
        URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "trade/order/newPriceCalculate";
        URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "trade/order/newGoodsPriceCalculate";
        // Payment goes to a routing endpoint rather than the confirm-pay path used by initDDUrl.
        URL_PAY = BASE_DOMAIN + "pay/routePay/routePay";
        URL_CANCEL_ORDER = BASE_DOMAIN + "trade/order/cancel";
        URL_BUYCARDHOLDER = BASE_DOMAIN + "trade/order/buyCardHolder";
        URL_QUERY_ORDER_LIST = BASE_DOMAIN + "trade/order/queryorderlist";
        URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryMyOrderDetail";
        URL_RETURN_ORDER = BASE_DOMAIN + "trade/order/returnorder";

        URL_RULE_USERTYPE = BASE_DOMAIN + "marketing/cActivity/rule/userType";
        URL_RULE_LIST = BASE_DOMAIN + "marketing/cActivity/rule/list";
        URL_RULE_VIEW = BASE_DOMAIN + "marketing/cActivity/rule/view";
        URL_RULE_RECEIVE = BASE_DOMAIN + "marketing/cActivity/rule/receive";
        URL_VALIDATE = BASE_DOMAIN + "marketing/cActivity/rule/validate";
        URL_SHARECODE = BASE_DOMAIN + "marketing/cActivity/rule/shareCode";
        URL_RULE_SHAREPIC = BASE_DOMAIN + "marketing/cActivity/rule/shareImage";
        URL_SHARE = BASE_DOMAIN + "marketing/cActivity/rule/share";

        URL_ACCEPT_COUPON = BASE_DOMAIN + "activity/checkRuleAndSendPrize";
        URL_TRANSBIZ_LIST = BASE_DOMAIN + "activity/listTransBiz";
        URL_TRANSBIZ_LIST_NEW = BASE_DOMAIN + "fin/voucher/equity/list";
        URL_GET_ACTION = BASE_DOMAIN + "activity/list";
        URL_ACTION_DETAIL = BASE_DOMAIN + "activity/detail";

        URL_GET_IMG_CODE = BASE_DOMAIN + "imgcode/get";
        URL_GET_IMG_REFLUSH_CODE = BASE_DOMAIN + "imgcode/reflushCode";
        URL_SEND_REG_SMS = BASE_DOMAIN + "user/sendRegSms";
        URL_SEND_PWD_SMS = BASE_DOMAIN + "user/sendPwdSms";
        URL_ADD_ACTION = BASE_DOMAIN + "user/addaction";
        URL_REGISTER = BASE_DOMAIN + "user/register";
        URL_ADD_LOGIN_NAME = BASE_DOMAIN + "user/addLoginName";
        URL_SYNC_CARDS = BASE_DOMAIN + "user/synccards";
        URL_RESET_PWD = BASE_DOMAIN + "user/resetpwd";
        URL_CHANGE_PWD = BASE_DOMAIN + "user/changePwd";


        URL_GET_WANTSEE_FILM = BASE_DOMAIN + "film/getHitFilm";         //想看的电影列表
        URL_GET_HASSEE_FILM = BASE_DOMAIN + "film/getUpcomingFilm";   //即将上映的电影列表
        URL_RETURN_VERIFICATION_CODE = BASE_DOMAIN + "order/returnverificationcode";       //退款申请(验证码)
        URL_PAY_ORDER = BASE_DOMAIN + "order/payorder";       //支付
        URL_BUY_SEAT_NOTIFY = BASE_DOMAIN + "order/buyseatnotify";       //锁坐
        URL_RETURN_SEAT_NOTIFY = BASE_DOMAIN + "order/returnseatnotify";       //退款申请（座位）
        URL_PRINT_TICKET_CALLBACK = BASE_DOMAIN + "order/printticketcallback";       //出票身份回调
        URL_QUERY_RECHARGES = BASE_DOMAIN + "order/queryrecharges";       //赠送充值列表查询
        URL_RECHARGE_CARD = BASE_DOMAIN + "order/balancerecharge";       //买卡充值

        //虚拟余额
        URL_GET_WALLET_BALANCE = BASE_DOMAIN + "fin/wallet/balance";

        //评论
        URL_ADD_COMMENT = BASE_DOMAIN + "cmt/addComment";
        URL_GET_FIRST_LEVEL_COMMENT = BASE_DOMAIN + "cmt/firstLevelComment";
        URL_GET_GET_REPLYS = BASE_DOMAIN + "cmt/getReplys";
        URL_ADD_SUGGESTION = BASE_DOMAIN + "cmt/suggestion/add";
        //视频
        URL_VIDEO_PLAY = "http://media.example/activityportal/hd/common/play.html";

        // These three are assigned only by initCXUrl and initCXUrlNew. Running one of them is what
        // gives these fields an address on the current host.
        HAS_NOT_PAYORDER = BASE_DOMAIN + "trade/order/hasNotPayOrder";
        CANCEL_NOT_PAYORDER = BASE_DOMAIN + "trade/order/cancelNotPayOrder";
        CARDBAG_ISPAY = BASE_DOMAIN + "cardBag/isPay";
    }

    /**
     * 按包类型设置渠道号
     */
    public static void initChanealCode() {
        // Changes channelNo only; channelName, TENANT_ID and every URL stay as they are. An
        // unmatched flavour changes nothing. initCXUrlNew calls this in its type-0 branch to
        // replace the provisional SYH value it set just before.
        if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
            channelNo = "DDZY-DD";

        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar")) {
            channelNo = "TESTUSER";

        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
            channelNo = "DDZY-JH";

        }
    }

    /**
     * 按包类型设置 SYH 渠道号
     */
    public static void initChanealCode4Dadi() {
        // SYH-prefixed counterpart of initChanealCode, called by the type-1 branch of
        // initCXUrlNew. An unmatched flavour keeps the current channelNo.
        if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
            channelNo = "SYH-DDZY-DD";
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar")) {
            channelNo = "SYH-TESTUSER";
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
            channelNo = "SYH-DDZY-JH";
        }
    }

    /**
     * 按来源初始化接口地址
     * fromType 0：外购接口；1：SYH 接口；3：按 oriCinemaId 判断影院类型
     */
    public static void initCXUrlNew(int fromType, String oriCinemaId) {
        // Same flavour step as initCXUrl, except the dadi and jiahe switches have a default case
        // instead of case 3. With the literal 5 as selector, each flavour still takes its case 5
        // value.
        if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
            channelNo = "DDZY-DD";
            channelName = "示例自营-示例甲";
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
                default:
                    TENANT_ID = "321566";
                    break;
            }
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar")) {
            channelNo = "TESTUSER";
            channelName = "测试渠道";
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 3:
                    TENANT_ID = "474614";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
            }
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
            channelNo = "DDZY-JH";
            channelName = "示例自营-示例乙";
            switch (5) {
                case 1:
                    TENANT_ID = "321566";
                    break;
                case 2:
                    TENANT_ID = "400933";
                    break;
                case 4:
                    TENANT_ID = "321566";
                    break;
                case 5:
                    TENANT_ID = "321566";
                    break;
                default:
                    TENANT_ID = "321566";
                    break;
            }
        }

        // First host choice for this method. It sets the API base, the web base and the chat
        // address before any source-type logic. For case 5 the web base is read from AppConfig,
        // while initCXUrl uses a literal there.
        switch (LINE_TYPE) {
            case 1:
                BASE_DOMAIN = "https://svc-f.example/";
                BASE_DOMAIN_H5 = "https://web-f.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 2:
                BASE_DOMAIN = "https://svc-d.example/";
                BASE_DOMAIN_H5 = "https://web-e.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 3:
                BASE_DOMAIN = "https://svc-e.example/";
                BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
            case 4:
                BASE_DOMAIN = "https://svc-f.example/";
                BASE_DOMAIN_H5 = "https://web-f.example/";
                URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                break;
            case 5:
                BASE_DOMAIN = "https://svc-e.example/";
                BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                break;
        }
        // BASE_DOMAIN_DADI is chosen separately. There is no case 2, so LINE_TYPE 2 keeps the
        // previous value, which is null on a first run. Every DADI-based URL below would then
        // start with "null".
        switch (LINE_TYPE) {
            case 1:
                BASE_DOMAIN_DADI = "https://svc-a.example/";
                break;
            case 3:
                BASE_DOMAIN_DADI = "https://svc-e.example/";
                break;
            case 4:
                BASE_DOMAIN_DADI = "https://svc-h.example/";
                break;
            case 5:
                BASE_DOMAIN_DADI = "https://svc-b.example/";
                break;

        }

        // This shared section runs before the source-type switch. Fields built here from
        // BASE_DOMAIN keep the first switch's host even when a later branch replaces BASE_DOMAIN.
        // For example, with LINE_TYPE 5 and source type 1, URL_SEND_LOGIN_SMS stays on the first
        // host, while URL_TOKEN_HEART, assigned in the branch, moves to the type-1 host.
        URL_CINEMA_CITY_INFO = BASE_DOMAIN + "cbticket/cbase/cityAndCinemaList";
        // The only place where the app-version address is derived.
        APP_VERSION = BASE_DOMAIN_DADI + "app-web/capp/app/version";
        URL_GET_TICKET_ENABLE = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/unUsed";
        URL_GET_GOODS_ENABLE = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/goodsEnable";
        URL_GET_VOUCHER_USED = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/used";
        URL_GET_DIFFERENTTRADES_ENABLE = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/differentTradesEnable";
        URL_SILENCE_LOGIN = BASE_DOMAIN_DADI + "app-web/v1/user/slogin";
        URL_QUERY_ORDER_LIST = BASE_DOMAIN_DADI + "app-web/v1/web/order/queryorderlist";
        // These H5 pages use the web base from the first switch. The type-0 and type-1 branches
        // later change BASE_DOMAIN_H5 but rebuild only URL_INFORMATION, URL_NAME_AUTH and
        // URL_EXCHANGE_SHOP, so the policy, agreement, member-grade, gift and store-upgrade pages
        // keep this earlier base.
        URL_STORE_UPGRADE = BASE_DOMAIN_H5 + "shop/openCardRule?r=" + AppConfig.getInstance().getCHINA_ID();
        URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";
        URL_USER_LEVEL = BASE_DOMAIN_H5 + "mine/memberGrade";
        URL_PRIVACY_DADI = BASE_DOMAIN_H5 + "policy";//隐私协议
        URL_PRIVACY_JIAHE = BASE_DOMAIN_H5 + "policyJiaHe";//隐私协议
        URL_USER_AGREEMENT_DADI = BASE_DOMAIN_H5 + "agree";//用户协议
        URL_USER_AGREEMENT_JIAHE = BASE_DOMAIN_H5 + "agreeJiaHe";//用户协议
        URL_GITEXCHANGE = BASE_DOMAIN_H5 + "mine/giftBagExchange";//礼包兑换
        URL_GET_CARDS = BASE_DOMAIN_DADI + "app-web/v1/user/cards";
        URL_LOGOUT = BASE_DOMAIN_DADI + "app-web/v1/user/logout";
        URL_BIND_CARD = BASE_DOMAIN_DADI + "app-web/v1/web/card/bindCard";

        URL_GET_CARDHOLDERINFO = BASE_DOMAIN + "cretail/card/getCardHolderDetail";       //用户卡详情

        URL_GET_DELIVERY_CONFIG = BASE_DOMAIN + "cretail/goods/delivery";    //商品邮寄配置

        //通行证接口
        URL_GET_TOKEN = BASE_DOMAIN_DADI + "app-web/v1/token/add";
        URL_SEND_LOGIN_SMS = BASE_DOMAIN + "user/sendLoginSms";

        URL_THIRD_LOGIN = BASE_DOMAIN_DADI + "app-web/v1/user/login3rd";
        URL_THIRD_REGISTE = BASE_DOMAIN + "user/register3rd";
        URL_LEVELDETAIL = BASE_DOMAIN + "user/levelDetail";
        URL_GET_ENCRYPTEDPHONE = BASE_DOMAIN + "user/getEncryptedPhone";
        URL_THIRD_BIND = BASE_DOMAIN_DADI + "app-web/v1/user/binding3rd";
        URL_SEND_BINDMSG = BASE_DOMAIN + "user/sendBindSms";
        URL_GET_BINDINFO = BASE_DOMAIN + "user/check3rd";

        URL_GET_LEVELDETAIL = BASE_DOMAIN + "user/levelDetail";
        URL_UPDATE = BASE_DOMAIN + "user/updateMemberInfo";
        URL_DELIVERY_LIST = BASE_DOMAIN + "user/delivery/list";
        URL_DELIVERY_INFO = BASE_DOMAIN + "user/delivery/info";
        URL_DELIVERY_DELETE = BASE_DOMAIN + "user/delivery/delete";
        URL_DELIVERY_UPDATE = BASE_DOMAIN + "user/delivery/update";
        URL_DELIVERY_ADD = BASE_DOMAIN + "user/delivery/add";

        URL_UPLOAD_AVATAR = BASE_DOMAIN + "uploadFile/file";

        // The overdue and bound voucher lists use the DADI base, like the other voucher lists in
        // this section.
        URL_GET_VOUCHER_OVERDUE = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/overdue";
        URL_GET_VOUCHER_BIND = BASE_DOMAIN_DADI + "app-web/v1/fin/voucher/bind";
        URL_GET_UPGRADETYPE = BASE_DOMAIN + "capp/version/getUpgradeType";
        URL_MALL_LIST = BASE_DOMAIN + "capp/mall/getMallList";
        URL_GET_PRICE_OBJECT_NEW = BASE_DOMAIN + "trade/order/getPrice";
        URL_GET_CHECK_VOUCHER = BASE_DOMAIN + "trade/order/getCheckVoucher";
        URL_PRICE_CALCULATE = BASE_DOMAIN + "trade/order/priceCalculate";
        URL_RULE_USERTYPE = BASE_DOMAIN + "marketing/cActivity/rule/userType";
        URL_ACCEPT_COUPON = BASE_DOMAIN + "activity/checkRuleAndSendPrize";
        URL_TRANSBIZ_LIST = BASE_DOMAIN + "activity/listTransBiz";
        URL_TRANSBIZ_LIST_NEW = BASE_DOMAIN + "fin/voucher/equity/list";
        URL_GET_ACTION = BASE_DOMAIN + "activity/list";
        URL_ACTION_DETAIL = BASE_DOMAIN + "activity/detail";
        URL_GET_IMG_CODE = BASE_DOMAIN + "imgcode/get";
        URL_SEND_REG_SMS = BASE_DOMAIN + "user/sendRegSms";
        URL_SEND_PWD_SMS = BASE_DOMAIN + "user/sendPwdSms";
        URL_ADD_ACTION = BASE_DOMAIN + "user/addaction";
        URL_REGISTER = BASE_DOMAIN + "user/register";
        URL_ADD_LOGIN_NAME = BASE_DOMAIN + "user/addLoginName";
        URL_SYNC_CARDS = BASE_DOMAIN + "user/synccards";
        URL_RESET_PWD = BASE_DOMAIN + "user/resetpwd";
        URL_CHANGE_PWD = BASE_DOMAIN + "user/changePwd";

        URL_GET_WANTSEE_FILM = BASE_DOMAIN + "film/getHitFilm";         //想看的电影列表
        URL_GET_HASSEE_FILM = BASE_DOMAIN + "film/getUpcomingFilm";   //即将上映的电影列表
        URL_RETURN_VERIFICATION_CODE = BASE_DOMAIN + "order/returnverificationcode";       //退款申请(验证码)
        URL_PAY_ORDER = BASE_DOMAIN + "order/payorder";       //支付
        URL_BUY_SEAT_NOTIFY = BASE_DOMAIN + "order/buyseatnotify";       //锁坐
        URL_RETURN_SEAT_NOTIFY = BASE_DOMAIN + "order/returnseatnotify";       //退款申请（座位）
        URL_PRINT_TICKET_CALLBACK = BASE_DOMAIN + "order/printticketcallback";       //出票身份回调
        URL_QUERY_RECHARGES = BASE_DOMAIN + "order/queryrecharges";       //赠送充值列表查询
        URL_RECHARGE_CARD = BASE_DOMAIN + "order/balancerecharge";       //买卡充值

        //虚拟余额
        URL_GET_WALLET_BALANCE = BASE_DOMAIN + "fin/wallet/balance";

        //评论
        URL_ADD_COMMENT = BASE_DOMAIN + "cmt/addComment";
        URL_GET_FIRST_LEVEL_COMMENT = BASE_DOMAIN + "cmt/firstLevelComment";
        URL_GET_GET_REPLYS = BASE_DOMAIN + "cmt/getReplys";
        URL_ADD_SUGGESTION = BASE_DOMAIN + "cmt/suggestion/add";
        //视频
        URL_VIDEO_PLAY = "http://media.example/activityportal/hd/common/play.html";

        HAS_NOT_PAYORDER = BASE_DOMAIN + "trade/order/hasNotPayOrder";
        CANCEL_NOT_PAYORDER = BASE_DOMAIN + "trade/order/cancelNotPayOrder";
        CARDBAG_ISPAY = BASE_DOMAIN + "cardBag/isPay";

        // Reads the current cinema's unified code on every call, including the one from the static
        // initializer. getCinemaModel() must return a non-null model at that point, or the call
        // throws.
        String mCinemaCode = APIRequest.getInstance().getCinemaModel().getUnifiedCode();
        // Provisional value that each source-type branch overwrites, except when the flavour
        // matches none of that branch's checks (for example oristar in the type-3 branch) or the
        // source type has no branch.
        channelNo = "SYH-DDZY-DD";
        // 用户接口
        URL_FAST_LOGIN = BASE_DOMAIN_DADI + "app-web/v1/user/fastlogin";
        URL_GETCOMMONFILE = BASE_DOMAIN + "capp/cmt/getCommonFile";
        // 升级与开卡接口
        URL_CARDS = BASE_DOMAIN_DADI + "app-web/v1/user/cards";
        //当前影院编码在本地保存的编码列表中时，改按 fromType 1 处理
        String jiahe_shenzhen = SharedPreferenceManager.getDadiCinmer();
        // Promotion applies only to a startup-style call: empty cinema id, source type 0 and a
        // non-empty stored list. Calls with a cinema id, or with type 1 or 3, skip this step.
        if (TextUtils.isEmpty(oriCinemaId) && fromType == 0 && !TextUtils.isEmpty(jiahe_shenzhen)) {
            List<String> mCinemaCodeList = new ArrayList<>();
            Gson gson = new Gson();
            // Gson returns null for a JSON null literal, which the size check below handles. It
            // throws on malformed input, and that exception is not caught here.
            mCinemaCodeList = gson.fromJson(jiahe_shenzhen, new TypeToken<List<String>>() {
            }.getType());
            Log.i("查看code", "initCXUrlNew: " + mCinemaCode + "....." + gson.toJson(mCinemaCodeList));
            if (mCinemaCodeList != null && mCinemaCodeList.size() > 0) {
                // Linear scan where the first match sets the type and stops. For example, stored
                // ["A1","B2"] with current code "B2" turns type 0 into 1, while current code "C3"
                // keeps 0.
                for (int i = 0; i < mCinemaCodeList.size(); i++) {
                    if (TextUtils.equals(mCinemaCodeList.get(i), mCinemaCode)) {
                        Log.i("查看code", "initCXUrlNews: .....from type=1");
                        fromType = 1;
                        break;
                    }
                }
            }
        }
        Log.i("fromtype", "initCXUrlNew: " + fromType);

        // A source type other than 0, 1 or 3 matches no case. Only the shared section then
        // applies, and channelNo stays at the provisional SYH value.
        switch (fromType) {
            case 0:
                // Type 0 keeps BASE_DOMAIN from the first switch and replaces only the web base.
                // LINE_TYPE 2 has no case here and keeps the first switch's web base.
                switch (LINE_TYPE) {
                    case 1:
                        BASE_DOMAIN_H5 = "https://web-b.example/";
                        break;
                    case 3:
                        BASE_DOMAIN_H5 = "https://web-g.example/";
                        break;
                    case 4:
                        BASE_DOMAIN_H5 = "https://web-c.example/";
                        break;
                    case 5:
                        BASE_DOMAIN_H5 = "https://web-g.example/";
                        break;
                }
                // Must run after the provisional SYH assignment so that this flavour gets its
                // plain channel number back.
                initChanealCode();

                // The remaining type-0 endpoints use short paths on BASE_DOMAIN, matching the
                // layout of initCXUrl.
                URL_TOKEN_HEART = BASE_DOMAIN + "token/heart";
                URL_GET_UPCOMING_FILM = BASE_DOMAIN + "cbticket/cticket/getUpcomingFilm";
                URL_GET_BANNER = BASE_DOMAIN + "capp/ad/distribution";
                URL_VOTE = BASE_DOMAIN + "cbticket/cfilm/vote";
                URL_GET_HIT_FILM = BASE_DOMAIN + "cbticket/cticket/getHitFilm";
                URL_GET_FILM_DETAIL = BASE_DOMAIN + "cbticket/cbase/getFilmDetail";
                URL_GET_FILMSESSION = BASE_DOMAIN + "cbticket/cticket/getHitFilmAndFilmSession";
                URL_GET_CINEMA_DETAIL = BASE_DOMAIN + "cbticket/cbase/getCinemaDetail";

                URL_FEED_LIST = BASE_DOMAIN + "capp/app/feed/list";

                URL_GET_LITTLE_SELL = BASE_DOMAIN + "cretail/goods/queryGoods";
                URL_GET_HASSEE_FILM = BASE_DOMAIN + "film/getUpcomingFilm";   //即将上映的电影列表
                URL_GET_CARDHOLDER = BASE_DOMAIN + "cretail/card/getCardHolder";

                URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "card/queryCardProducts";
                URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "card/queryCardProductInfo";
                URL_GET_SESSION_SEAT = BASE_DOMAIN + "cbticket/cticket/getSessionSeat";              //获取放映厅座位
                URL_CREATE_ORDER = BASE_DOMAIN + "trade/order/ticket";
                URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "trade/order/newPriceCalculate";
                URL_GET_COUPONLIST = BASE_DOMAIN + "trade/order/couponList";
                URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "card/open/equity/flow";
                URL_PAY = BASE_DOMAIN + "pay/routePay/routePay";
                URL_GET_CARDHOLDERINFOV2 = BASE_DOMAIN + "cretail/card/getCardHolderDetailV2";
                URL_BUYCARDHOLDER = BASE_DOMAIN + "trade/order/buyCardHolder";
                URL_CANCEL_ORDER = BASE_DOMAIN + "trade/order/cancel";
                URL_MATCH_VOUCHER = BASE_DOMAIN + "trade/order/matchVoucher";
                URL_SELL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";
                URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "trade/order/newGoodsPriceCalculate";
                URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "trade/order/merMatchVoucher";
                URL_ORDER_REAL_BUY = BASE_DOMAIN + "trade/order/realBuy";
                URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryOrderDetail";
                URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryMyOrderDetail";
                URL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";

                URL_TRANSBIZ_DETAIL = BASE_DOMAIN + "fin/voucher/equity/detail";

                URL_RULE_VIEW = BASE_DOMAIN + "marketing/cActivity/rule/view";
                // Rebuilt because this branch may have just changed BASE_DOMAIN_H5.
                URL_INFORMATION = BASE_DOMAIN_H5 + "home/information?";
                URL_RETURN_ORDER = BASE_DOMAIN + "trade/order/returnorder";
                URL_OPEN_STORE_FLOW = BASE_DOMAIN + "card/open/stored/flow";
                URL_UPGRADE = BASE_DOMAIN + "card/upgrade";
                URL_ACCEPT_COUPON_NEW = BASE_DOMAIN + "fin/voucher/bind/equity";
                URL_GETDIFFERENTTRADESDETAIL = BASE_DOMAIN + "fin/voucher/getDifferentTradesDetail";

                URL_RULE_RECEIVE = BASE_DOMAIN + "marketing/cActivity/rule/receive";
                URL_SHARE_ADD = BASE_DOMAIN + "capp/share/add";
                URL_SHARE_PIC = BASE_DOMAIN + "capp/share/image";
                URL_VALIDATE = BASE_DOMAIN + "marketing/cActivity/rule/validate";
                URL_RULE_LIST = BASE_DOMAIN + "marketing/cActivity/rule/list";
                URL_SHARE = BASE_DOMAIN + "marketing/cActivity/rule/share";
                URL_RULE_SHAREPIC = BASE_DOMAIN + "marketing/cActivity/rule/shareImage";
                URL_CARDBYTYPE = BASE_DOMAIN + "user/cardsByType";
                URL_SHARECODE = BASE_DOMAIN + "marketing/cActivity/rule/shareCode";
                URL_QUERY_MSG_LIST = BASE_DOMAIN + "capp/message/list";
                URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";
                URL_EXCHANGE_SHOP = BASE_DOMAIN_H5 + "mine/exchangeShop";
                URL_CHARGE_FLOW = BASE_DOMAIN + "card/charge/flow";
                URL_MALL_LIST = BASE_DOMAIN + "capp/mall/getMallList";
                URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryMyOrderDetail";
                URL_GET_SELLDETAIL = BASE_DOMAIN + "cretail/goods/getGoodsDetail";
                URL_COMMENT = BASE_DOMAIN + "capp/cmt/comment";
                URL_GETPICTURE = BASE_DOMAIN + "capp/cmt/getPicture";
                URL_GET_IMG_REFLUSH_CODE = BASE_DOMAIN + "imgcode/reflushCode";
                URL_24_FUN = BASE_DOMAIN + "24haowan/token";
                URL_COMMENT_LIST = BASE_DOMAIN + "capp/cmt/list";
                URL_REPORT_COMMENT = BASE_DOMAIN + "capp/cmt/reportComment";
                URL_LIKE_COMMENT = BASE_DOMAIN + "capp/cmt/likeFilm";
                URL_CONTENTS = BASE_DOMAIN + "capp/baseContent/contents";
                URL_GET_SELLDETAIL_SHAREINFO = BASE_DOMAIN + "cretail/goods/share";    //商品分享

                HAS_NOT_PAYORDER = BASE_DOMAIN + "trade/order/hasNotPayOrder";
                CANCEL_NOT_PAYORDER = BASE_DOMAIN + "trade/order/cancelNotPayOrder";
                CARDBAG_ISPAY = BASE_DOMAIN + "cardBag/isPay";
                URL_GET_NOTICE_LIST = BASE_DOMAIN + "capp/app/notice/list";     //社交类公告
                URL_GETALLUIPIC = BASE_DOMAIN + "capp/cmt/getAppUiPicByCondition";
                URL_RENEW_FLOW = BASE_DOMAIN + "card/renew/flow";
                break;
            case 1:
                // Type 1 replaces both bases, so URLs assigned in this branch use the new host.
                // LINE_TYPE 1 does not touch URL_WEBCHAT, and LINE_TYPE 2 has no case, keeping
                // both bases from the first switch.
                switch (LINE_TYPE) {
                    case 1:
                        BASE_DOMAIN_H5 = "https://web-b.example/";
                        BASE_DOMAIN = "https://svc-a.example/";
                        break;
                    case 3:
                        BASE_DOMAIN = "https://svc-b.example/";
                        BASE_DOMAIN_H5 = "https://web-g.example/";
                        URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                        break;
                    case 4:
                        BASE_DOMAIN = "https://svc-h.example/";
                        BASE_DOMAIN_H5 = "https://web-c.example/";
                        URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                        break;
                    case 5:
                        BASE_DOMAIN = "https://svc-b.example/";
                        BASE_DOMAIN_H5 = "https://web-g.example/";
                        URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                        break;
                }
                // Called after the host switch to set the SYH channel number for the flavour.
                initChanealCode4Dadi();
                // Type-1 endpoints use the long app-web/v1 layout, like initDDUrl.
                URL_TOKEN_HEART = BASE_DOMAIN + "app-web/v1/token/heart";
                URL_GET_BANNER = BASE_DOMAIN + "app-web/v1/capp/ad/distribution";
                URL_VOTE = BASE_DOMAIN + "app-web/v1/web/film/wangSee";
                URL_GET_HIT_FILM = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getHitFilm";
                URL_GET_FILM_DETAIL = BASE_DOMAIN + "app-web/v1/web/film/getFilmDetail";
                URL_GET_FILMSESSION = BASE_DOMAIN + "app-web/v1/web/film/getHitFilmAndFilmSession";
                URL_GET_CINEMA_DETAIL = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cbase/getCinemaDetail";

                URL_FEED_LIST = BASE_DOMAIN + "app-web/v1/capp/Information/feedList";

                URL_GET_LITTLE_SELL = BASE_DOMAIN + "app-web/merchandise/query";
                URL_GET_UPCOMING_FILM = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getUpcomingFilm";
                URL_GET_CARDHOLDER = BASE_DOMAIN + "app-web/cretail/card/getCardHolder";

                URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "app-web/v1/web/card/queryCardProducts";
                URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "app-web/v1/web/card/queryCardProductInfo";
                URL_GET_SESSION_SEAT = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getSessionSeat";              //获取放映厅座位
                URL_CREATE_ORDER = BASE_DOMAIN + "app-web/v1/web/order/trade/order/ticket";
                URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "app-web/v1/web/order/newPriceCalculate";
                URL_GET_COUPONLIST = BASE_DOMAIN + "app-web/v1/web/order/couponList";

                URL_ORDER_REAL_BUY = BASE_DOMAIN + "app-web/v1/web/order/realBuy";
                URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "app-web/v1/web/order/equity";
                URL_PAY = BASE_DOMAIN + "app-web/v1/web/order/confirmPay";
                URL_GET_CARDHOLDERINFOV2 = BASE_DOMAIN + "app-web/cretail/card/getCardHolderDetailV2";
                URL_BUYCARDHOLDER = BASE_DOMAIN + "app-web/v1/web/order/buyCardHolder";
                URL_CANCEL_ORDER = BASE_DOMAIN + "app-web/v1/web/order/cancel";
                URL_MATCH_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/matchVoucher";
                URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "app-web/v1/web/order/newGoodsPriceCalculate";
                URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/trade/order/merMatchVoucher";
                URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "app-web/v1/web/order/queryMyOrderDetail";
                URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "app-web/v1/web/order/queryMyOrderDetail";
                URL_ORDER_CONFIRM = BASE_DOMAIN + "app-web/v1/web/order/confirmOrder";
                URL_TRANSBIZ_DETAIL = BASE_DOMAIN + "app-web/fin/voucher/equity/detail";

                URL_RULE_VIEW = BASE_DOMAIN + "app-web/marketing/cActivity/rule/view";
                URL_INFORMATION = BASE_DOMAIN_H5 + "home/information?";
                URL_RETURN_ORDER = BASE_DOMAIN + "app-web/v1/web/order/returnorder";
                URL_OPEN_STORE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/stored";
                // In this branch goods order confirmation uses the DADI base rather than
                // BASE_DOMAIN.
                URL_SELL_ORDER_CONFIRM = BASE_DOMAIN_DADI + "app-web/v1/web/order/buyGoods";
                URL_UPGRADE = BASE_DOMAIN + "app-web/v1/web/order/cardAnnualFee";
                URL_ACCEPT_COUPON_NEW = BASE_DOMAIN + "app-web/fin/voucher/bind/equity";
                URL_GETDIFFERENTTRADESDETAIL = BASE_DOMAIN + "app-web/fin/voucher/getDifferentTradesDetail";

                URL_RULE_RECEIVE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/receive";
                URL_SHARE_ADD = BASE_DOMAIN + "app-web/v1/capp/Information/share/add";
                URL_SHARE_PIC = BASE_DOMAIN + "app-web/v1/capp/Information/share/image";
                URL_VALIDATE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/validate";
                URL_RULE_LIST = BASE_DOMAIN + "app-web/marketing/cActivity/rule/list";
                URL_SHARE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/share";
                URL_RULE_SHAREPIC = BASE_DOMAIN + "app-web/marketing/cActivity/rule/shareImage";
                URL_CARDBYTYPE = BASE_DOMAIN + "app-web/v1/user/cardsByType";
                URL_SHARECODE = BASE_DOMAIN + "app-web/marketing/cActivity/rule/shareCode";
                URL_QUERY_MSG_LIST = BASE_DOMAIN + "app-web/v1/app/message/list";
                URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";
                URL_EXCHANGE_SHOP = BASE_DOMAIN_H5 + "mine/exchangeShop";
                URL_CHARGE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/charge";
                // The mall list here points at a point-exchange endpoint instead of the
                // getMallList path that type 0 uses.
                URL_MALL_LIST = BASE_DOMAIN + "app-web/v1/exchange/exchangePointNum";
                // Reassigned to the DADI base, replacing the BASE_DOMAIN value set earlier in this
                // branch.
                URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN_DADI + "app-web/v1/web/order/queryMyOrderDetail";
                URL_GET_SELLDETAIL = BASE_DOMAIN + "app-web/merchandise/detailByCode";
                URL_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/comment";
                URL_GETPICTURE = BASE_DOMAIN + "app-web/v1/capp/baseContent/getPicture";
                // The image-code refresh keeps its short path, with no app-web prefix, even in
                // this branch.
                URL_GET_IMG_REFLUSH_CODE = BASE_DOMAIN + "imgcode/reflushCode";
                URL_24_FUN = BASE_DOMAIN + "app-web/v1/web/cinema/24haowan/token";
                URL_COMMENT_LIST = BASE_DOMAIN + "app-web/v1/capp/cmt/list";
                URL_REPORT_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/reportComment";
                URL_LIKE_COMMENT = BASE_DOMAIN + "app-web/v1/capp/cmt/likeFilm";
                URL_LEVELDETAIL = BASE_DOMAIN + "app-web/v1/user/levelDetail";
                URL_CONTENTS = BASE_DOMAIN + "app-web/v1/capp/baseContent/contents";
                URL_GET_SELLDETAIL_SHAREINFO = BASE_DOMAIN + "cretail/goods/share";    //商品分享

                HAS_NOT_PAYORDER = BASE_DOMAIN + "app-web/v1/web/order/hasNotPayOrder";
                CANCEL_NOT_PAYORDER = BASE_DOMAIN + "app-web/v1/web/order/cancelNotPayOrder";
                CARDBAG_ISPAY = BASE_DOMAIN + "app-web/cardBag/isPay";
                // The notice list keeps the same short path in both type 0 and type 1.
                URL_GET_NOTICE_LIST = BASE_DOMAIN + "capp/app/notice/list";     //社交类公告
                URL_GETALLUIPIC = BASE_DOMAIN + "app-web/v1/capp/baseContent/getAppUiPicByCondition";
                // The last line of the method overwrites this with the same DADI-based value.
                URL_GETUSERINFO = BASE_DOMAIN_DADI + "app-web/v1/user/getUserInfo";
                URL_GETCOMMONFILEFORDADI = BASE_DOMAIN + "app-web/v1/web/card/queryUpgradesRule";
                URL_RENEW_FLOW = BASE_DOMAIN + "app-web/v1/web/order/renew";
                URL_GET_BINDINFO = BASE_DOMAIN + "app-web/v1/user/check3rd";
                break;
            case 3:
                // Type 3 decides per cinema. An id of exactly "00", or one that
                // CimerMediaUtils.isDadiCimerMedia accepts, takes the app-web layout in the else
                // branch. Any other id takes the short layout in this branch.
                boolean equalsCode = TextUtils.equals(oriCinemaId, "00");
                if (!CimerMediaUtils.isDadiCimerMedia(oriCinemaId) && !equalsCode) {//判断是外购还是自营影院
                    // Repeats the first host table exactly, so in this branch BASE_DOMAIN and the
                    // web base end where the first switch put them.
                    switch (LINE_TYPE) {
                        case 1:
                            BASE_DOMAIN = "https://svc-f.example/";
                            BASE_DOMAIN_H5 = "https://web-f.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                        case 2:
                            BASE_DOMAIN = "https://svc-d.example/";
                            BASE_DOMAIN_H5 = "https://web-e.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                        case 3:
                            BASE_DOMAIN = "https://svc-e.example/";
                            BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                            URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                            break;
                        case 4:
                            BASE_DOMAIN = "https://svc-f.example/";
                            BASE_DOMAIN_H5 = "https://web-f.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                        case 5:
                            BASE_DOMAIN = "https://svc-e.example/";
                            BASE_DOMAIN_H5 = AppConfig.getInstance().getH5_URL();
                            URL_WEBCHAT = "http://203.0.113.10/webchatMain.action?targetId=YOUR_TARGET_ID_B&callerInfo=";
                            break;
                    }

                    // Only dadi and jiahe set a channel here. Any other flavour keeps the
                    // provisional SYH-DDZY-DD value.
                    if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
                        channelNo = "DDZY-DD";
                    } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
                        channelNo = "DDZY-JH";
                    }
                    // Type 3 switches only this subset of endpoints. Others, such as the token
                    // heartbeat, banner and film detail, keep whatever an earlier call assigned.
                    URL_CANCEL_ORDER = BASE_DOMAIN + "trade/order/cancel";
                    URL_PAY = BASE_DOMAIN + "pay/routePay/routePay";
                    URL_RETURN_ORDER = BASE_DOMAIN + "trade/order/returnorder";

                    // Moves the card list off the DADI base assigned in the shared section.
                    URL_CARDS = BASE_DOMAIN + "user/cards";

                    URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "card/queryCardProductInfo";
                    URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "card/queryCardProducts";
                    URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "trade/order/newGoodsPriceCalculate";

                    URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryOrderDetail";
                    URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN + "trade/order/queryMyOrderDetail";
                    URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";

                    URL_RENEW_FLOW = BASE_DOMAIN + "card/renew/flow";
                    URL_CHARGE_FLOW = BASE_DOMAIN + "card/charge/flow";
                    URL_GET_FILMSESSION = BASE_DOMAIN + "cbticket/cticket/getHitFilmAndFilmSession";
                    URL_GET_LITTLE_SELL = BASE_DOMAIN + "cretail/goods/queryGoods";
                    URL_GET_SELLDETAIL = BASE_DOMAIN + "cretail/goods/getGoodsDetail";
                    URL_SELL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";
                    URL_GET_COUPONLIST = BASE_DOMAIN + "trade/order/couponList";
                    URL_MATCH_VOUCHER = BASE_DOMAIN + "trade/order/matchVoucher";
                    URL_GETPICTURE = BASE_DOMAIN + "capp/cmt/getPicture";

                    HAS_NOT_PAYORDER = BASE_DOMAIN + "trade/order/hasNotPayOrder";
                    CANCEL_NOT_PAYORDER = BASE_DOMAIN + "trade/order/cancelNotPayOrder";

                    URL_GET_HIT_FILM = BASE_DOMAIN + "cbticket/cticket/getHitFilm";
                    URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "trade/order/merMatchVoucher";

                    URL_MALL_LIST = BASE_DOMAIN + "capp/mall/getMallList";
                    URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "trade/order/newPriceCalculate";
                    URL_ORDER_REAL_BUY = BASE_DOMAIN + "trade/order/realBuy";
                    URL_ORDER_CONFIRM = BASE_DOMAIN + "trade/order/confirm";

                    URL_OPEN_STORE_FLOW = BASE_DOMAIN + "card/open/stored/flow";
                    URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "card/open/equity/flow";
                    URL_UPGRADE = BASE_DOMAIN + "card/upgrade";
                    URL_BIND_CARD = BASE_DOMAIN + "card/bindCard";

                    URL_GETDIFFERENTTRADESDETAIL = BASE_DOMAIN + "fin/voucher/getDifferentTradesDetail";
                    URL_FEED_LIST = BASE_DOMAIN + "capp/app/feed/list";
                } else {
                    // App-web layout for cinemas accepted above. It uses the same host table as
                    // the type-1 branch, with the same behaviour for LINE_TYPE 1 and 2.
                    switch (LINE_TYPE) {
                        case 1:
                            BASE_DOMAIN_H5 = "https://web-b.example/";
                            BASE_DOMAIN = "https://svc-a.example/";
                            break;
                        case 3:
                            BASE_DOMAIN = "https://svc-b.example/";
                            BASE_DOMAIN_H5 = "https://web-g.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                        case 4:
                            BASE_DOMAIN = "https://svc-h.example/";
                            BASE_DOMAIN_H5 = "https://web-c.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                        case 5:
                            BASE_DOMAIN = "https://svc-b.example/";
                            BASE_DOMAIN_H5 = "https://web-g.example/";
                            URL_WEBCHAT = "https://cc.onesoul.cn//webchatMain.action?targetId=YOUR_TARGET_ID_A&callerInfo=";
                            break;
                    }
                    // Sets the SYH channel for dadi and jiahe; other flavours keep the provisional
                    // value.
                    if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
                        channelNo = "SYH-DDZY-DD";
                    } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
                        channelNo = "SYH-DDZY-JH";
                    }
                    URL_CANCEL_ORDER = BASE_DOMAIN + "app-web/v1/web/order/cancel";
                    URL_PAY = BASE_DOMAIN + "app-web/v1/web/order/confirmPay";
                    URL_RETURN_ORDER = BASE_DOMAIN + "app-web/v1/web/order/returnorder";
                    URL_CARDS = BASE_DOMAIN + "app-web/v1/user/cards";


                    URL_QUERY_CARDS_PRODUCT_INFO = BASE_DOMAIN + "app-web/v1/web/card/queryCardProductInfo";
                    URL_QUERY_CARDS_PRODUCT = BASE_DOMAIN + "app-web/v1/web/card/queryCardProducts";
                    URL_GETCOMMONFILEFORDADI = BASE_DOMAIN + "app-web/v1/web/card/queryUpgradesRule";
                    URL_PRICE_CALCULATE_GOODS = BASE_DOMAIN + "app-web/v1/web/order/newGoodsPriceCalculate";
                    // Order detail and my-order detail share one path here but use different
                    // bases.
                    URL_QUERY_ORDER_DETAIL = BASE_DOMAIN + "app-web/v1/web/order/queryMyOrderDetail";
                    URL_QUERY_MY_ORDER_DETAIL = BASE_DOMAIN_DADI + "app-web/v1/web/order/queryMyOrderDetail";
                    URL_NAME_AUTH = BASE_DOMAIN_H5 + "home/NameAuth?appType=android";

                    URL_RENEW_FLOW = BASE_DOMAIN + "app-web/v1/web/order/renew";
                    URL_CHARGE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/charge";
                    URL_GET_FILMSESSION = BASE_DOMAIN + "app-web/v1/web/film/getHitFilmAndFilmSession";
                    URL_GET_LITTLE_SELL = BASE_DOMAIN + "app-web/merchandise/query";
                    URL_GET_SELLDETAIL = BASE_DOMAIN + "app-web/merchandise/detailByCode";
                    URL_SELL_ORDER_CONFIRM = BASE_DOMAIN + "app-web/v1/web/order/buyGoods";
                    URL_GET_COUPONLIST = BASE_DOMAIN + "app-web/v1/web/order/couponList";
                    URL_MATCH_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/matchVoucher";
                    URL_GETPICTURE = BASE_DOMAIN + "app-web/v1/capp/baseContent/getPicture";

                    HAS_NOT_PAYORDER = BASE_DOMAIN + "app-web/v1/web/order/hasNotPayOrder";
                    CANCEL_NOT_PAYORDER = BASE_DOMAIN + "app-web/v1/web/order/cancelNotPayOrder";


                    URL_GET_CARDS = BASE_DOMAIN_DADI + "app-web/v1/user/cards";

                    URL_GET_HIT_FILM = BASE_DOMAIN + "app-web/v1/web/cinema/cbticket/cticket/getHitFilm";
                    URL_MATCH_SELL_VOUCHER = BASE_DOMAIN + "app-web/v1/web/order/trade/order/merMatchVoucher";
                    // Overwritten by the method's last line, which builds it on BASE_DOMAIN_DADI
                    // instead.
                    URL_GETUSERINFO = BASE_DOMAIN + "app-web/v1/user/getUserInfo";
                    URL_THIRD_LOGIN = BASE_DOMAIN_DADI + "app-web/v1/user/login3rd";
                    URL_THIRD_REGISTE = BASE_DOMAIN + "app-web/v1/user/register3rd";

                    URL_MALL_LIST = BASE_DOMAIN + "app-web/v1/exchange/exchangePointNum";
                    URL_PRICE_CALCULATE_NEW = BASE_DOMAIN + "app-web/v1/web/order/newPriceCalculate";
                    URL_ORDER_REAL_BUY = BASE_DOMAIN + "app-web/v1/web/order/realBuy";
                    URL_ORDER_CONFIRM = BASE_DOMAIN + "app-web/v1/web/order/confirmOrder";

                    URL_OPEN_STORE_FLOW = BASE_DOMAIN + "app-web/v1/web/order/stored";
                    URL_OPEN_EQUITY_FLOW = BASE_DOMAIN + "app-web/v1/web/order/equity";
                    URL_UPGRADE = BASE_DOMAIN + "app-web/v1/web/order/cardAnnualFee";
                    URL_BIND_CARD = BASE_DOMAIN + "app-web/v1/web/card/bindCard";

                    URL_GETDIFFERENTTRADESDETAIL = BASE_DOMAIN + "app-web/fin/voucher/getDifferentTradesDetail";
                    URL_FEED_LIST = BASE_DOMAIN + "app-web/v1/capp/Information/feedList";
                }
                break;
        }

        // Runs after every branch, so these two always end on BASE_DOMAIN_DADI whatever the source
        // type set.
        URL_CINEMA_CITY_INFO_4_DADI = BASE_DOMAIN_DADI + "app-web/v1/web/cinema/cbticket/cbase/cityAndCinemaList";
        URL_GETUSERINFO = BASE_DOMAIN_DADI + "app-web/v1/user/getUserInfo";
    }

    public static String getMergedURL(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                //do nothing
            } else {
                url = "https://" + url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Drops at most one trailing slash: "host/path/" becomes "host/path" and "a//" becomes "a/".
     * An empty string is returned as is. A null input throws inside the try, is printed, and null
     * is returned.
     */
    public static String spiltHomeURL(String url) {
        try {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
