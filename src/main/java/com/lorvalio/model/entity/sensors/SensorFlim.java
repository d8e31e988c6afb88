/*
 * Film event properties shared by the ticket, film card, detail and showtime events: the page
 * title in SensorModel, plus the film id, name and comma-separated formats.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 影片相关事件属性(购票、影片卡片、影片详情、场次列表)
 */
public class SensorFlim extends SensorModel {

    private String film_id;
    private String film_name;
    private String film_dimensional;//制式，多个以逗号分隔
    private String source_page;//来源页面

    public SensorFlim(String title, String film_id, String film_name, String film_dimensional) {
        super(title);
        this.film_id = film_id;
        this.film_name = film_name;
        this.film_dimensional = film_dimensional;
    }

    /**
     * Delegates to the four-argument constructor and then adds the source page; with the shorter
     * constructor, source_page stays null.
     */
    public SensorFlim(String title, String film_id, String film_name, String film_dimensional, String source_page) {
        this(title, film_id, film_name, film_dimensional);
        this.source_page = source_page;
    }
}
