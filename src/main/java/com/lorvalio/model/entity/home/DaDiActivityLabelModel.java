/*
 * A read-only activity label holding a name, a title, a jump type and that jump's parameter. Every
 * field has only a getter, so an instance cannot be changed through this class.
 */
package com.lorvalio.model.entity.home;

import java.io.Serializable;

/**
 * 影片/场次上的活动标签
 */
public class DaDiActivityLabelModel implements Serializable {

    private String name;
    private String title;
    private int disType;//跳转类型
    private String disVal;//跳转参数

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getDisType() {
        return disType;
    }

    public String getDisVal() {
        return disVal;
    }
}
