/*
 * Holds one flag telling whether real-name ticket purchase is required; it is false on a fresh
 * object.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 是否需要实名购票
 */
public class RealBuyModel implements Serializable {

    private boolean real;

    public boolean isReal() {
        return real;
    }
}
