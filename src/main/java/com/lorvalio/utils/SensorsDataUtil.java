/*
 * Holds the event names sent to the SDK, plus two static helpers that push property objects into
 * it. Both helpers serialize the given object with JsonParser, parse that text back into an
 * org.json JSONObject, and pass it to SensorsDataAPI. A JSONException is printed, and the event or
 * profile update is dropped without reaching the caller.
 */
package com.lorvalio.utils;

import com.lorvalio.utils.httputil.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataUtil {

    /**
     * Each constant is the literal event name recorded by the SDK, so changing a value changes the
     * name under which later events are stored.
     */
    public static final String KEY_LOGINSUCCESS_D = "login_successful";//登录成功

    public static final String KEY_LOOKAD_D  = "click_operational_location";//查看广告
    public static final String KEY_POPUPWINDOW_D  = "click_active_popup_window";//查看弹窗

    public static final String KEY_BROWSEHOME_D = "browse_home_page";//浏览首页

    public static final String KEY_CLICKPURCHASE_D = "click_purchase_button";//购票 button

    public static final String KEY_CLICKFILMCARD_D = "click_film_card";//点击影片卡片

    public static final String KEY_CLICKFILMDETAIL_D = "operation_film_details_page";//点击影片详情页

    public static final String KEY_SESSIONPAGEE_D = "click_the_movie_schedule";//点击影片场次列表页

    public static final String KEY_CHOOSESEAT_D = "confirm_seat_selection";//确认选座

    public static final String KEY_CLICK_ACTIVITY_LIST_D = "view_activity_page";//查看活动列表

    public static final String KEY_ACTIVITY_DETAIL_CLICK_D = "participation_activity";//参与活动 Button

    public static final String KEY_CLICK_FEED_LIST_D = "view_content_page";//查看内容列表

    public static final String KEY_FEED_ACTIVIITY_CARD_CLICK_D = "c_click_activity_card";//点击活动卡片

    public static final String KEY_FEED_DETAIL_CLICK_D = "operation_content_page";//操作内容页面

    public static void track(Object jsonObject, String tag) {
        try {
            // The round trip through a JSON string lets any model class be sent without hand-built
            // JSONObject code. Serializer output that is not a JSON object makes the constructor
            // throw, and the event is lost.
            JSONObject properties = new JSONObject(JsonParser.toJsonStr(jsonObject));
            SensorsDataAPI.sharedInstance().track(tag, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackUserProperties(Object jsonObject, boolean isSet) {
        try {
            // A null argument becomes an empty JSONObject, so serialization is never handed null.
            if (jsonObject == null) {
                jsonObject=new JSONObject();
            }
            JSONObject properties = new JSONObject(JsonParser.toJsonStr(jsonObject));
            // true overwrites existing profile values with profileSet. false uses profileSetOnce,
            // which keeps any value already set for a property.
            if (isSet) {
                SensorsDataAPI.sharedInstance().profileSet(properties);
            } else {
                SensorsDataAPI.sharedInstance().profileSetOnce(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
