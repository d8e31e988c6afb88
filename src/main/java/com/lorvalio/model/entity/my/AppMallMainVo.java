/*
 * Describes one mall entry or asset item in the personal center: display name and text, link,
 * asset name and value, status, deletion flag, and module placement with sort keys. Only id, mall
 * name, show text, show URL, asset show name and asset value have getters. The remaining fields
 * have setters only, so no code in this class reads them.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 个人中心商城入口/资产项
 */
public class AppMallMainVo implements Serializable {

    /**
     * No method here assigns id, so a new instance reports 0.
     */
    private long id;
    private String mallName;
    private String mallText;
    private String showText;
    private String showUrl;
    private String assetsId;
    private String assetsName;
    private String assetsShowName;
    /**
     * The asset value is a string, so any numeric display or comparison needs parsing by the
     * caller.
     */
    private String assetsValue;
    private String status;
    private boolean deleted;
    /**
     * Each module is an int paired with a title; both module pairs are write-only in this class.
     */
    private int entranceModule;
    private String entranceModuleTitle;
    private int taskModule;
    private String taskModuleTitle;
    /**
     * Three separate sort keys exist (entrance, task and a general value); nothing in this class
     * compares them.
     */
    private int sortEntrance;
    private int sortTask;
    private int sortVal;

    public long getId() {
        return id;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public void setMallText(String mallText) {
        this.mallText = mallText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setAssetsId(String assetsId) {
        this.assetsId = assetsId;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public String getAssetsShowName() {
        return assetsShowName;
    }

    public void setAssetsShowName(String assetsShowName) {
        this.assetsShowName = assetsShowName;
    }

    public String getAssetsValue() {
        return assetsValue;
    }

    public void setAssetsValue(String assetsValue) {
        this.assetsValue = assetsValue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEntranceModule(int entranceModule) {
        this.entranceModule = entranceModule;
    }

    public void setEntranceModuleTitle(String entranceModuleTitle) {
        this.entranceModuleTitle = entranceModuleTitle;
    }

    public void setTaskModule(int taskModule) {
        this.taskModule = taskModule;
    }

    public void setTaskModuleTitle(String taskModuleTitle) {
        this.taskModuleTitle = taskModuleTitle;
    }

    public void setSortEntrance(int sortEntrance) {
        this.sortEntrance = sortEntrance;
    }

    public void setSortTask(int sortTask) {
        this.sortTask = sortTask;
    }

    public void setSortVal(int sortVal) {
        this.sortVal = sortVal;
    }
}
