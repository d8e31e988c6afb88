/*
 * Pairs a feature type with its display text; both are read-only through getters.
 */
package com.lorvalio.model.entity.home.cinemadetail;

import java.io.Serializable;

/**
 * 影院特色
 */
public class Feature implements Serializable {

    private String featureType;
    private String featureStr;

    public String getFeatureType() {
        return featureType;
    }

    public String getFeatureStr() {
        return featureStr;
    }
}
