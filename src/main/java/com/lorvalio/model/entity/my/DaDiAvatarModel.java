/*
 * Holds the image URL returned for an uploaded avatar, read-only.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 上传头像结果
 */
public class DaDiAvatarModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
