/*
 * Holds one level description text, exposed only through its getter.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 会员等级说明
 */
public class UserLeveDetailModel implements Serializable {

    private String levelDescription;

    public String getLevelDescription() {
        return levelDescription;
    }
}
