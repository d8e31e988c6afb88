/*
 * Serializable holder for the title, text, image address and link of a mall item share, with plain
 * getters and setters and no validation.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 商城商品分享内容
 */
public class EBusinessShareModel implements Serializable {

    /**
     * All four fields start as null and stay so until set, so share code has to handle a missing
     * image or link.
     */
    private String title;
    private String content;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
