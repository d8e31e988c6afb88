/*
 * Event properties for viewing an activity: the id and the name, set once in the constructor, with
 * no getters.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 查看活动事件属性
 */
public class ActivityModel {

    private String activity_id;
    private String activity_name;

    public ActivityModel(String activity_id, String activity_name) {
        this.activity_id = activity_id;
        this.activity_name = activity_name;
    }
}
