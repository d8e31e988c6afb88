/*
 * Serializable holder for one activity: title, page title, link, picture, start and end times and
 * an ended flag, each a string with a plain getter and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 活动
 */
public class Privilege implements Serializable {

    private String title;
    private String htmlTitle;
    private String url;
    private String pic;
    /** 开始时间（秒） */
    private String begintime;
    /** 结束时间（秒） */
    private String endtime;
    /** "1"已结束 */
    private String expireFlag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Begin and end times stay as strings in seconds, per the field notes; for millisecond APIs
     * such as Date they need multiplying by 1000, so "1500" becomes 1500000.
     */
    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * The ended flag is stored separately and is not computed from endtime, so the two can
     * disagree.
     */
    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }
}
