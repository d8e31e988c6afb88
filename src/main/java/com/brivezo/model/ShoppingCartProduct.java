/*
 * Serializable data holder for one cart line, with public fields for cinema, hall, showing, ticket
 * and goods details, a selection flag and a nested Product. Values are kept as strings, including
 * the fields whose names end in List, which the code here never splits or parses.
 */
package com.brivezo.model;

import java.io.Serializable;

public class ShoppingCartProduct implements Serializable {
    public boolean isSelected;
    public String addTime;
    public String channelId;
    public String channelOrderNo;
    public String cinemaId;
    public String cinemaName;
    public String expireTime;
    public String feeList;
    public String filmId;
    public String goodLink;
    public String goodName;
    public String goodsCountList;
    public String goodsDetailCountList;
    public String goodsDetailIdList;
    public String goodsDetailNameList;
    public String goodsDetailPriceList;
    public String goodsIdList;
    public String goodsPriceList;
    public String hallId;
    public String id;
    public String isFormulas;
    public String linkId;
    public String orderNo;
    public String phoneNo;
    public String priceList;
    public String prop1;
    public String prop2;
    public String sectionId;
    public String showDate;
    public String showSeqNo;
    public String showTime;
    /**
     * statusFlag and ticketCount are the only numeric fields in this class.
     */
    public int statusFlag;
    public int ticketCount;
    public String ticketTypeList;
    public String typeIdList;
    public String updateTime;
    public String userId;
    public String vipPriceList;
    public Product commodity;
}
