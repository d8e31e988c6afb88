/*
 * One film for the home lists, with identity, people, score, want count, premiere date, sale
 * texts, formats and activity labels. Only yearn, wantSee, title and nodata have setters, so these
 * are the only fields callers can change on an existing object. A placeholder is an ordinary
 * instance with nodata set to true.
 */
package com.lorvalio.model.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页影片(热映/即将上映)
 */
public class DaDiHomeFilmModel implements Serializable {

    private long id;
    private String name;
    private String poster;
    private String actor;
    private String director;
    /**
     * For example, 85 stands for 8.5; divide by 10f to get it, because integer division 85 / 10
     * gives 8.
     */
    private int score;//评分，乘以10
    private int yearn;//想看人数
    private long premiereDate;//上映日期
    private String hitOrPresell;//热映或预售
    private String upcomingOrPresell;//即将上映或预售
    private boolean wantSee;//是否想看
    private List<String> dimensionalList;//制式(2D/3D/IMAX...)
    private List<DaDiActivityLabelModel> displayList;//活动标签
    private String title;//分组标题(上映日期)
    private boolean nodata;//空数据占位

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }

    public int getScore() {
        return score;
    }

    public int getYearn() {
        return yearn;
    }

    /**
     * Nothing here ties this count to wantSee: changing one leaves the other as it was, so both
     * must be updated when a want toggle changes the count.
     */
    public void setYearn(int yearn) {
        this.yearn = yearn;
    }

    public long getPremiereDate() {
        return premiereDate;
    }

    public String getHitOrPresell() {
        return hitOrPresell;
    }

    public String getUpcomingOrPresell() {
        return upcomingOrPresell;
    }

    public boolean isWantSee() {
        return wantSee;
    }

    public void setWantSee(boolean wantSee) {
        this.wantSee = wantSee;
    }

    public List<String> getDimensionalList() {
        return dimensionalList;
    }

    public List<DaDiActivityLabelModel> getDisplayList() {
        return displayList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNodata() {
        return nodata;
    }

    /**
     * A fresh placeholder carries no film data: id stays 0 and every String and List field stays
     * null unless set.
     */
    public void setNodata(boolean nodata) {
        this.nodata = nodata;
    }
}
