/*
 * Read-only film details: basic info, comment count, premiere date, country, length, type, want
 * state, synopsis and three string lists for recommendation reasons, trailer URLs and still URLs.
 * Every field has only a getter, so an instance cannot be changed through this class.
 */
package com.lorvalio.model.entity.home.filmdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 影片详情
 */
public class DaDiFilmModel implements Serializable {

    private long filmId;
    private String name;
    private String poster;
    /**
     * A float here, while DaDiHomeFilmModel keeps its score as an int scaled by ten, so the two
     * cannot be compared without converting one of them.
     */
    private float score;
    private String actor;
    private String director;
    private int comment;//评论数
    /**
     * Kept as text; parse it with the pattern yyyy-MM-dd, and expect parsing to fail on null or
     * differently shaped text.
     */
    private String premiereDate;//上映日期 yyyy-MM-dd
    private String country;
    /**
     * For example, 135 minutes shows as 2 h 15 min: 135 / 60 = 2 and 135 % 60 = 15.
     */
    private int filmLength;//片长(分钟)
    private String filmType;//影片类型
    private int yearn;//想看人数
    private boolean wantSee;
    private String summaryClobStr;//简介
    private List<String> reasonList;//推荐理由
    private List<String> trailerUrlList;//预告片
    private List<String> stillsUrlList;//剧照

    public long getFilmId() {
        return filmId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public float getScore() {
        return score;
    }

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }

    public int getComment() {
        return comment;
    }

    public String getPremiereDate() {
        return premiereDate;
    }

    public String getCountry() {
        return country;
    }

    public int getFilmLength() {
        return filmLength;
    }

    public String getFilmType() {
        return filmType;
    }

    public int getYearn() {
        return yearn;
    }

    public boolean isWantSee() {
        return wantSee;
    }

    public String getSummaryClobStr() {
        return summaryClobStr;
    }

    /**
     * The list getters return the stored lists without copying, and a list that was never assigned
     * stays null.
     */
    public List<String> getReasonList() {
        return reasonList;
    }

    public List<String> getTrailerUrlList() {
        return trailerUrlList;
    }

    public List<String> getStillsUrlList() {
        return stillsUrlList;
    }
}
