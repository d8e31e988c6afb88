/*
 * Holds app-wide compile-time constants: feature switches, corner radius and margin values, server
 * result codes kept as strings, and integer request codes for runtime permission prompts.
 */
package com.lorvalio.utils;

/**
 * 全局变量
 */
public class Contants {

    /**
     * Compile-time true, so branches on it are fixed at build time, like the other boolean
     * switches here.
     */
    public static final boolean upCalculate = true;

    //圆角及边距数值设置
    public static final int CORNER_FILM_RADIUS = 5;
    /**
     * Zero margin means cards built with it sit flush with no inset.
     */
    public static final int CORNER_FILM_MARGIN = 0;
    public static final int CORNER_SELL_RADIUS = 7;
    public static final int CORNER_FILMDETAIL_RADIUS = 5;
    public static final int CORNER_AD_MARGIN = 0;

    public static final boolean changeSkin = true;

    //对接新的界面
    public static final boolean isUseNewInterface = true;

    /**
     * Unlike the string result codes below, these two success values are ints and share the value
     * 10.
     */
    public static final int COMMENT_SUCCESS = 10;
    public static final int USERNAME_MODIFY_SUCCESS = 10;
    /**
     * Kept as a string, not an int, like the other result codes here.
     */
    public static final String ORDER_PAY_SUCCESS = "9000";

    //尚未登录
    public static final String CODE_NO_LOGIN = "1060000";

    //token 过期
    public static final String CODE_TOKEN_EXPERIED = "1060001";

    //暂无数据接口解析处理
    public static final String CODE_SUCCESS_HAS_DATA = "200";//有数据
    /**
     * Both this and the has-data code mean the call itself succeeded; only the data part differs.
     */
    public static final String CODE_SUCCESS_NO_DATA = "1020001";//无数据

    public static final String FACE_PIC_NAME = "faceVertify.jpg";

    //没有购票权限
    public static final String CODE_NO_PREMISION = "1040001";

    //接口返回的错误码
    public static final String CODE_PIC_IMAGE_ERROR = "6010002";//图片错误
    public static final String CODE_OLDUSRR_CANNOT_ACCEPT = "2020711";//其他账号已经持有手机号
    public static final String CODE_EXCEPTION_CARD = "3030003";//卡异常
    public static final String CODE_BALANCE_INSUFFICIENT = "4040026";//余额不足
    public static final String CODE_LTOKEN_EXPERIED = "1060003";//长期的授权码已经过期
    public static final String CODE_COUPON_EXCEPTION = "44156";//优惠劵异常
    public static final String CODE_LACK_CARD = "3040100";//缺少影城卡
    public static final String CODE_ORDER_HAS_PAY = "3010027";//订单已支付
    /**
     * Permission request codes are all distinct (100, 101, 102, 1, 2), so one permission callback
     * can tell which prompt answered.
     */
    public static final int PERMISSION_READ_PHONE_STATE = 100;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 101;//读写权限
    public static final String CODE_OTHER_ERROR = "1240001";//其他错误
    public static final String CODE_NO_MEMBER = "1070001";//非会员
    public static final String CODE_NO_UCARD = "1070002";//非U影卡会员
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_WEB = 102;//H5的读写权限
    public static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;//定位权限的判断
    public static final int ACCESS_FINE_LOCATION = 2;
}
