/*
 * A Serializable product record whose prices are strings. OnTasteChangeClickListener changes
 * isCheck and count in place and overwrites the four goods detail list strings.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    public String originalPrice;
    public String commodityId;
    public String commodityName;
    public String commodityImgUrl;

    public String commodityDesc;
    public String vipPrice;
    public String typeIdList;
    public String goodsDetailIdList;
    public String goodsDetailCountList;
    public String goodsDetailPriceList;
    public List<GoodFormulasTypeListEntity> goodFormulasTypeList;

    public boolean isCheck;//搭配套餐是否选中
    public int count;

}
