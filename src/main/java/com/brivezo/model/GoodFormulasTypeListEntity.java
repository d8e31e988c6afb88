/*
 * Groups price-difference goods. typeId and typeName label one group, and goodFormulasList holds
 * its entries, each with an id, a name, a payDifference string and an integer count.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class GoodFormulasTypeListEntity implements Serializable {


    /**
     * 补差价商品列表的标识（存在多个差价商品，会存在相应的标识来区分各个商品列表）
     */
    public String typeId;

    /**
     * 补差价商品列表的商品集合类型的名称
     */
    public String typeName;

    public String memberFlg;

    /**
     * 补差价商品列表
     */
    public List<GoodFormulasListEntity> goodFormulasList;

    /**
     * Must stay Serializable like its outer class, because a Serializable Product holds lists of
     * these.
     */
    public static class GoodFormulasListEntity implements Serializable {

        /**
         * 商品ID
         */
        public String goodId;

        /**
         * 商品名称
         */
        public String goodName;

        /**
         * 需要补的差价
         */
        public String payDifference;

        /**
         * 商品数量
         */
        public int count;
    }
}
