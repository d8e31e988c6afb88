/*
 * Describes one showing of a film: hall, format, language, a price string, start, end and sell-end
 * times, a member-only flag and a list of per-scene price entries of the inner SceneTypePriceVo
 * type. The only computed value is getFilmStarted. It parses the start time with pattern
 * yyyy-MM-dd HH:mm:ss and compares it with the server time kept by SharedPreferenceManager, so the
 * answer changes as that time advances. The other fields, including isNextDay, nodate, hasdone,
 * nextDate and position, are stored and returned unchanged. DaDiSessionDateModel holds lists of
 * these per date.
 */
package com.lorvalio.model.entity.home.session;

import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.SharedPreferenceManager;

import java.io.Serializable;
import java.util.List;

public class DaDiSessionFilmListModel implements Serializable {

    /**
     * sessionId : 985136
     * hallId : 1677672364510564516
     * hallName : 矩幕
     * dimensional : 2D
     * language : 国语
     * price : 31.00
     * filmStarted : false
     * memberOnlyBuy : false
     * startTime : 2023-01-17 23:50:00
     * endTime : null
     * endSellTime:
     * sceneTypePriceVOList : [{"sceneId":100,"sceneType":0,"scenePrice":0,"activityName":null,"lowIssuePrice":false,"priceType":1}]
     */
    private long sessionId;
    private String hallId;
    private String hallName;
    private String dimensional;
    private String language;
    /**
     * Text such as "31.00"; parse it before doing arithmetic.
     */
    private String price;
    private String startTime;
    private String endTime;
    private String endSellTime;
    /**
     * Read and written through isMemberOnlyBuy and setMemberOnlyBuy, without a separate getter of
     * its own name.
     */
    private boolean isMemberOnlyBuy;
    private boolean existsAreasPrice;
    private List<SceneTypePriceVo> sceneTypePriceVOList;
    private String isNextDay;
    private boolean nodate;
    private boolean hasdone;
    private String nextDate;
    private int position;

    /**
     * No field backs this value; it is recomputed on every call from getStartTime and the current
     * server time.
     */
    public boolean getFilmStarted() {
        double startTimeM = DateTools.dateStrTomillisecond(getStartTime(), "yyyy-MM-dd HH:mm:ss");
        // Strictly greater, so at exactly the start millisecond the film does not yet count as
        // started. Example: start 23:50:00 with server time one second later gives true. The long
        // is widened to double for the comparison.
        boolean isStart = SharedPreferenceManager.getServiceTime().longValue() > startTimeM;
        return isStart;
    }

    public boolean isMemberOnlyBuy() {
        return isMemberOnlyBuy;
    }

    public void setMemberOnlyBuy(boolean memberOnlyBuy) {
        isMemberOnlyBuy = memberOnlyBuy;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public boolean isHasdone() {
        return hasdone;
    }

    public void setHasdone(boolean hasdone) {
        this.hasdone = hasdone;
    }

    public boolean isNodate() {
        return nodate;
    }

    public void setNodate(boolean nodate) {
        this.nodate = nodate;
    }

    public String getDimensional() {
        return dimensional;
    }

    public void setDimensional(String dimensional) {
        this.dimensional = dimensional;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndSellTime() {
        return endSellTime;
    }

    public void setEndSellTime(String endSellTime) {
        this.endSellTime = endSellTime;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<SceneTypePriceVo> getSceneTypePriceVOList() {
        return sceneTypePriceVOList;
    }

    public void setSceneTypePriceVOList(List<SceneTypePriceVo> sceneTypePriceVOList) {
        this.sceneTypePriceVOList = sceneTypePriceVOList;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isExistsAreasPrice() {
        return existsAreasPrice;
    }

    public void setExistsAreasPrice(boolean existsAreasPrice) {
        this.existsAreasPrice = existsAreasPrice;
    }


    public String getIsNextDay() {
        return isNextDay;
    }

    public void setIsNextDay(String isNextDay) {
        this.isNextDay = isNextDay;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing DaDiSessionFilmListModel,
     * and Java serialization of it also writes that enclosing object.
     */
    public class SceneTypePriceVo implements Serializable {
        /**
         * sceneId : 100
         * sceneType : 0
         * scenePrice : 0.0
         * activityName : null
         * lowIssuePrice : false
         * priceType : 1
         */
        private long sceneId;
        private int sceneType;
        /**
         * A float price; decimal amounts are approximate in this type.
         */
        private float scenePrice;
        private String activityName;
        private boolean lowIssuePrice;
        private int priceType;

        public boolean isLowIssuePrice() {
            return lowIssuePrice;
        }

        public void setLowIssuePrice(boolean lowIssuePrice) {
            this.lowIssuePrice = lowIssuePrice;
        }

        public long getSceneId() {
            return sceneId;
        }

        public void setSceneId(long sceneId) {
            this.sceneId = sceneId;
        }

        public float getScenePrice() {
            return scenePrice;
        }

        public void setScenePrice(float scenePrice) {
            this.scenePrice = scenePrice;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public int getSceneType() {
            return sceneType;
        }

        public void setSceneType(int sceneType) {
            this.sceneType = sceneType;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }
}
