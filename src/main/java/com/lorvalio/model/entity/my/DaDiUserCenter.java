/*
 * Describes one personal-center item with a title, content, type codes, a login requirement and a
 * mall entry. Only the mall flag and its AppMallMainVo can be set, so an item can be marked as a
 * mall entry and linked to it after loading.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 个人中心配置项
 */
public class DaDiUserCenter implements Serializable {

    private String title;
    private String content;
    private int contentType;//内容类型
    private int textType;//文案类型
    /**
     * An int flag where 1 means login is required.
     */
    private int loginFlag;//1为需要登录
    private boolean mall;//是否商城入口
    private AppMallMainVo appMallMainVo;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getTextType() {
        return textType;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    public boolean isMall() {
        return mall;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }

    public AppMallMainVo getAppMallMainVo() {
        return appMallMainVo;
    }

    public void setAppMallMainVo(AppMallMainVo appMallMainVo) {
        this.appMallMainVo = appMallMainVo;
    }
}
