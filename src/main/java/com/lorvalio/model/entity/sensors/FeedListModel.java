/*
 * Event properties for viewing a content list or tapping an activity card. It has the same shape
 * as FeedDetailModel, with the page title passed up to SensorModel.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 查看内容列表/点击活动卡片事件属性
 */
public class FeedListModel extends SensorModel {

    private String content_id;
    private String content_title;

    public FeedListModel(String content_id, String content_title, String title) {
        super(title);
        this.content_id = content_id;
        this.content_title = content_title;
    }
}
