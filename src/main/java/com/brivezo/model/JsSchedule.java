/*
 * A plain holder of three result lists: cinemas, movies and Schedule entries. Unlike most models
 * here, it is not Serializable.
 */
package com.brivezo.model;

import com.brivezo.model.movie.Movie;

import java.util.List;

/**
 * [JS查询影院返回的数据]
 */
public class JsSchedule {

    public List<Cinema> cinema;
    public List<Movie> movie;
    public List<Schedule> showsList;

}
