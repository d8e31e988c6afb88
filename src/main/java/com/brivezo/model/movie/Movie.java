/*
 * Serializable holder for one film's details: names, cast, dates, duration, rating strings and
 * format flags. It also holds a list of pictures, each a MoviePicListEntity with film id, link and
 * picture type.
 */
package com.brivezo.model.movie;

import java.io.Serializable;
import java.util.List;

/**
 * 电影
 */
public class Movie implements Serializable {
    public String addTime;
    public String code;
    public String comment;
    public String dateIn;
    public String dateOut;
    public String director;
    public String distribuor;
    /**
     * duration, isnew and showImax are the only int fields; score and point stay strings.
     */
    public int duration;
    public String filmId;
    public String filmUId;
    public String introduction;
    public int isnew;
    public String language;
    public String name;
    public String movieName;
    public String score;
    public String player;
    public String point;
    public String showDimensional;
    public int showImax;
    public String title;
    public String type;
    public String updateTime;
    public List<MoviePicListEntity> moviePicList;

    public static class MoviePicListEntity implements Serializable {
        public String filmId;
        public String id;
        public String pictureLink;
        public String pictureType;
    }
}
