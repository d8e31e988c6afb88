/*
 * Holds the notification group for one page, read only through getHOME.
 */
package com.lorvalio.model.entity.home.systemnotify;

import java.io.Serializable;

/**
 * 系统通知
 */
public class DaDiNotify implements Serializable {

    private Msg HOME;//首页

    public Msg getHOME() {
        return HOME;
    }
}
