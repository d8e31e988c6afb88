/*
 * Carries one notification as a list of text lines; getMsgList returns the stored list itself.
 */
package com.lorvalio.model.entity.home.systemnotify;

import java.io.Serializable;
import java.util.List;

/**
 * 一条系统通知
 */
public class DetailMsg implements Serializable {

    private List<String> msgList;

    public List<String> getMsgList() {
        return msgList;
    }
}
