/*
 * Serializable holder for one message: id, title, body, send time, category, read status and
 * detail address, with plain getters and setters.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息
 */
public class Message implements Serializable {

    private String dataId;
    private String title;
    /** 消息内容 */
    private String memo;
    /** 发送时间 */
    private Date addTime;
    /** "1"、"2"消息类别 */
    private String label;
    /** "0"未读，"1"已读 */
    private String status;
    private String detailUrl;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The Date is returned as the stored reference, not a copy, so changing it through the
     * returned object changes this message too.
     */
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Read state is the string "0" or "1"; setStatus only assigns the field and sends the change
     * nowhere.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
