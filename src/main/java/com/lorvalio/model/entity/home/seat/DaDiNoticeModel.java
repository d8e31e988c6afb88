/*
 * One seat-page notice: an int type and its content text, both read-only.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;

/**
 * 选座页公告
 */
public class DaDiNoticeModel implements Serializable {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
