/*
 * Groups the films that share one coming-date string. The list getter hands back the stored
 * reference, so edits made to it change this group.
 */
package com.lorvalio.model.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 即将上映影片按上映日期分组
 */
public class DaDiUpcomingFilmModel implements Serializable {

    private String comingDate;
    private List<DaDiHomeFilmModel> comingFilmEntityList;

    public String getComingDate() {
        return comingDate;
    }

    public List<DaDiHomeFilmModel> getComingFilmEntityList() {
        return comingFilmEntityList;
    }
}
