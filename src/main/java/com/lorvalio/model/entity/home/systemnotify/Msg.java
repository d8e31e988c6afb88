/*
 * Groups the notifications displayed on a page as a list of DetailMsg entries, returned without
 * copying.
 */
package com.lorvalio.model.entity.home.systemnotify;

import java.io.Serializable;
import java.util.List;

/**
 * 某页面的系统通知
 */
public class Msg implements Serializable {

    private List<DetailMsg> DISPLAY;//展示的通知

    public List<DetailMsg> getDISPLAY() {
        return DISPLAY;
    }
}
