/*
 * Subclasses pass the page name up, while the no-argument constructor leaves title null.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 神策埋点事件属性的基类，title 为页面名称
 */
public class SensorModel {

    protected String title;//页面名称

    public SensorModel() {
    }

    public SensorModel(String title) {
        this.title = title;
    }
}
