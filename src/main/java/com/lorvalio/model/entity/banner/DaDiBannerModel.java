/*
 * Read-only banner record carrying display fields, a jump type and argument, a close style,
 * countdown seconds and an ad slot. postion is the one field with a setter, so a caller can record
 * where the banner sits in a list.
 */
package com.lorvalio.model.entity.banner;

import java.io.Serializable;

/**
 * 广告/banner
 */
public class DaDiBannerModel implements Serializable {

    private long id;
    private String title;
    private String subject;//广告主题
    private String image;
    private int picType;//图片类型
    private int jumpType;//跳转类型
    private String jumpArg;//跳转参数
    private String closeType;//关闭按钮样式
    /**
     * A plain int with no clamping, so 0 or a negative value is kept as given.
     */
    private int skipSec;//倒计时秒数
    private int viewPosition;//广告位
    /**
     * Spelled postion in the field and in both accessors, and code that calls getPostion or
     * setPostion depends on that spelling.
     */
    private int postion;//列表中的位置

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getImage() {
        return image;
    }

    public int getPicType() {
        return picType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpArg() {
        return jumpArg;
    }

    public String getCloseType() {
        return closeType;
    }

    public int getSkipSec() {
        return skipSec;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
