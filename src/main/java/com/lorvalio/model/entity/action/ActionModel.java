/*
 * Read-only activity record holding display text, a cover image, start and end times as longs, and
 * jump data made of a type, a value and a URL. Nothing in the class ties type to value or url, or
 * checks that startTime comes before endTime.
 */
package com.lorvalio.model.entity.action;

import java.io.Serializable;

/**
 * 活动
 */
public class ActionModel implements Serializable {

    private String name;
    private String title;
    private String describe;
    private String coverImg;
    private long startTime;
    private long endTime;
    private int type;//跳转类型
    private String value;//跳转参数
    private String url;//跳转链接

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
