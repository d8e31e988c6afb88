/*
 * One product inside a package deal: its name, specification and count, all read-only.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 套餐内的商品
 */
public class DaDiSellDetail implements Serializable {

    private String merName;
    private String merSpec;//规格
    private int merCount;//数量

    public String getMerName() {
        return merName;
    }

    public String getMerSpec() {
        return merSpec;
    }

    public int getMerCount() {
        return merCount;
    }
}
