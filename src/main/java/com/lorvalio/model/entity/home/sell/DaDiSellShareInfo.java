/*
 * Holds a single share URL string, read only through its getter.
 */
package com.lorvalio.model.entity.home.sell;

import java.io.Serializable;

/**
 * 卖品分享信息
 */
public class DaDiSellShareInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
