/*
 * Turns app models for login, banners, popups, film cards, sessions, seat choice and feed items
 * into property objects. Each method hands its object, with an event name constant, to
 * SensorsDataUtil.track, which serializes it and sends it through the SensorsDataAPI SDK. Every
 * method is static and keeps no state. Several methods return without tracking when their model is
 * null, while the feed methods and trackPopupWindow use their argument unchecked. trackLogin is
 * the one method that also sets the SDK user identity and profile, so its steps run in a fixed
 * order.
 */
package com.lorvalio.utils;

import android.text.TextUtils;

import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.feed.Feed;
import com.lorvalio.model.entity.home.filmdetail.DaDiFilmModel;
import com.lorvalio.model.entity.home.seat.DaDiSeatDetailModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.rule.RuleModel;
import com.lorvalio.model.entity.sensors.ActivityModel;
import com.lorvalio.model.entity.sensors.FeedDetailModel;
import com.lorvalio.model.entity.sensors.FeedListModel;
import com.lorvalio.model.entity.sensors.SensorAd;
import com.lorvalio.model.entity.sensors.SensorFlim;
import com.lorvalio.model.entity.sensors.SensorLogin;
import com.lorvalio.model.entity.sensors.SensorModel;
import com.lorvalio.model.entity.sensors.SensorSeatChoose;
import com.lorvalio.model.entity.sensors.SensorUser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;

public class SensorUtil {

    /**
     * Calls login first so the SDK binds the member ID as the user identity, and the profile write
     * and login event that follow are recorded under that ID. The login event is sent only when a
     * login type is present, so a null or empty type still logs in and sets the profile but sends
     * no event.
     */
    public static void trackLogin(DaDiUserModel model) {
        SensorsDataAPI.sharedInstance().login(model.getMemberID());
        SensorsDataUtil.trackUserProperties(new SensorUser(), true);
        if (!TextUtils.isEmpty(model.getLogin_type())) {
            SensorsDataUtil.track(new SensorLogin(model.getLogin_type()), SensorsDataUtil.KEY_LOGINSUCCESS_D);
        }
    }

    /**
     * 弹窗
     */
    public static void trackPopupWindow(RuleModel model) {
        SensorsDataUtil.track(new SensorAd(model), SensorsDataUtil.KEY_POPUPWINDOW_D);
    }

    public static void trackAd(String navPage, String description, DaDiBannerModel model) {
        if (model == null)
            return;
        Logger.zg(model.getPostion() + "");
        SensorsDataUtil.track(new SensorAd(navPage, description, model), SensorsDataUtil.KEY_LOOKAD_D);
    }


    public static void trackBrowseHome(String pageName) {
        SensorsDataUtil.track(new SensorModel(pageName), SensorsDataUtil.KEY_BROWSEHOME_D);
    }

    public static void trackFilmPruchase(DaDiHomeFilmModel model, String pageName) {//直接购票
        if (model == null) {
            return;
        }
        // Joins the film's dimensional entries with commas and no trailing comma: a list of "2D"
        // and "IMAX" gives "2D,IMAX". A null or empty list leaves the empty string, so the event
        // still goes out with a blank value.
        String dimensionalName = "";
        if (model.getDimensionalList() != null && model.getDimensionalList().size() > 0) {
            for (int i = 0; i < model.getDimensionalList().size(); i++) {
                dimensionalName += model.getDimensionalList().get(i) + (i == model.getDimensionalList().size() - 1 ? "" : ",");
            }
        }
        SensorsDataUtil.track((new SensorFlim(pageName, model.getId() + "", model.getName(), dimensionalName)), SensorsDataUtil.KEY_CLICKPURCHASE_D);
    }

    public static void trackFilmCard(DaDiHomeFilmModel model, String pageName) {//点击电影卡片
        if (model == null) {
            return;
        }
        // Same comma join as trackFilmPruchase, and only the event name differs, so a change to
        // the join belongs in both methods.
        String dimensionalName = "";
        if (model.getDimensionalList() != null && model.getDimensionalList().size() > 0) {
            for (int i = 0; i < model.getDimensionalList().size(); i++) {
                dimensionalName += model.getDimensionalList().get(i) + (i == model.getDimensionalList().size() - 1 ? "" : ",");
            }
        }
        SensorsDataUtil.track((new SensorFlim(pageName, model.getId() + "", model.getName(), dimensionalName)), SensorsDataUtil.KEY_CLICKFILMCARD_D);
    }

    public static void trackFilmDetail(DaDiFilmModel model, String pageName) {
        if (model == null)
            return;
        // Unlike the film card events, the first argument is a fixed page-name literal and the
        // dimensional value is blank. The caller's pageName goes in as the fifth argument of
        // SensorFlim.
        SensorsDataUtil.track((new SensorFlim("\u5f71\u7247\u8be6\u60c5\u9875", model.getFilmId() + "", model.getName(), "", pageName)), SensorsDataUtil.KEY_CLICKFILMDETAIL_D);
    }

    public static void trackSessionPage(DaDiSessionFilmModel model, DaDiSessionFilmListModel session) {
        if (model == null || session == null)
            return;
        // The dimensional value comes from the session list model, not from the film, and the page
        // name is again a fixed literal.
        SensorsDataUtil.track((new SensorFlim("\u5f71\u7247\u573a\u6b21\u5217\u8868\u9875", model.getId() + "", model.getName(), session.getDimensional())), SensorsDataUtil.KEY_SESSIONPAGEE_D);
    }

    public static void trackChooseSeat(List<DaDiSeatDetailModel> list) {
        if (list == null)
            return;
        // Sends only the count of chosen seats: an empty list sends 0, while a null list sends
        // nothing.
        SensorsDataUtil.track((new SensorSeatChoose("\u9009\u5ea7\u9875", list.size())), SensorsDataUtil.KEY_CHOOSESEAT_D);
    }

    public static void trackClickActivityList(DaDiUserModel model) {

    }

    public static void trackClickActivity(Feed feed) {
        // The activity click reuses the feed's related code and title, under the activity list
        // event name.
        SensorsDataUtil.track((new ActivityModel(feed.getRelatedCode(), feed.getFeedTitle())), SensorsDataUtil.KEY_CLICK_ACTIVITY_LIST_D);
    }

    public static void trackClickFeedList(Feed feed, String pageName) {
        SensorsDataUtil.track((new FeedListModel(feed.getRelatedCode(), feed.getFeedTitle(), pageName)), SensorsDataUtil.KEY_CLICK_FEED_LIST_D);
    }

    /**
     * content页面上方活动卡片的点击
     */
    public static void trackClickFeedActivityCard(Feed feed, String pageName) {
        // Builds the same FeedListModel as trackClickFeedList, so the two events differ only in
        // their event name.
        SensorsDataUtil.track((new FeedListModel(feed.getRelatedCode(), feed.getFeedTitle(), pageName)), SensorsDataUtil.KEY_FEED_ACTIVIITY_CARD_CLICK_D);
    }

    public static void trackClickFeedListDetail(Feed feed, String pageName) {
        SensorsDataUtil.track((new FeedDetailModel(feed.getRelatedCode(), feed.getFeedTitle(), pageName)), SensorsDataUtil.KEY_FEED_DETAIL_CLICK_D);
    }
}
