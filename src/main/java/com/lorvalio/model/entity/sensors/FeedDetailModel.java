/*
 * Event properties for acting on a content page: the page title goes up to SensorModel, and the
 * content id and title are kept here.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 操作内容页面事件属性
 */
public class FeedDetailModel extends SensorModel {

    private String content_id;
    private String content_title;

    public FeedDetailModel(String content_id, String content_title, String title) {
        super(title);
        this.content_id = content_id;
        this.content_title = content_title;
    }
}
