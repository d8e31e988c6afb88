/*
 * Serializable holder for a share code and its URL, with a getter and setter for each and no
 * checks on the values.
 */
package com.lorvalio.model.entity.sell;

import java.io.Serializable;

/**
 * 分享码
 */
public class ShareCodeModel implements Serializable {

    private String shareCode;
    private String url;

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
