/*
 * Describes a watched-film record with name, poster, score, cast and director strings, a
 * hit-or-presell value and a want-to-see count; all fields are read-only.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 观影记录
 */
public class DaDiViewRecordModel implements Serializable {

    private String name;
    private String poster;
    /**
     * Stored as text scaled by ten, so "85" stands for 8.5; divide before display.
     */
    private String score;//评分，乘以10
    private String actor_str;
    private String director_str;
    private String hitOrPresell;
    private int yearn;//想看人数

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getScore() {
        return score;
    }

    public String getActor_str() {
        return actor_str;
    }

    public String getDirector_str() {
        return director_str;
    }

    public String getHitOrPresell() {
        return hitOrPresell;
    }

    public int getYearn() {
        return yearn;
    }
}
