/*
 * Wraps a list of film entries for a cinema schedule; getFilmList returns the stored list itself,
 * not a copy.
 */
package com.lorvalio.model.entity.home.session;

import java.io.Serializable;
import java.util.List;

/**
 * 影院排片
 */
public class DaDiSessionModel implements Serializable {

    private List<DaDiSessionFilmModel> filmList;

    public List<DaDiSessionFilmModel> getFilmList() {
        return filmList;
    }
}
