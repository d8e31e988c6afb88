/*
 * Serializable holder for a ticket order package. Package-level ids, status, prices and expiry sit
 * beside nested OrderListEntity entries that describe each order's film showing, hall, seats and
 * ticket prices. Fields are public and carry no behaviour.
 */
package com.brivezo.model.data;

import java.io.Serializable;
import java.util.List;

public class TicketOrder implements Serializable {

    public int id;
    public String userId;
    public String packageNo;
    public String channelId;
    public String addTime;
    public Object updateTime;
    public String prop1;
    public String prop2;
    public int statusFlag;
    /**
     * discountPrice and realPrice are ints here while totalPrice is a String, unlike ProductOrder,
     * where all three are strings.
     */
    public int discountPrice;
    public int realPrice;
    public String totalPrice;
    public String expireTime;
    public String expireTimeLong;
    public List<OrderListEntity> orderList;

    /**
     * One order within the package; seatIds, seatInfo, priceList and feeList are unparsed strings,
     * and orderSeatList is an untyped list.
     */
    public static class OrderListEntity implements Serializable {
        public int id;
        public String orderNo;
        public String packageNo;
        public int statusFlag;
        public String userId;
        public String channelId;
        public String channelName;
        public String channelOrderNo;
        public String cinemaId;
        public String cinemaName;
        public String cityName;
        public String hallId;
        public String hallName;
        public String filmId;
        public String filmName;
        public String coreOrderNo;
        public String linkId;
        public String showSeqNo;
        public String showDimensional;
        public String showTime;
        public String showDate;
        public String seatIds;
        public String seatInfo;
        public int ticketCount;
        public String phoneNo;
        public String ticketTypeList;
        public String priceList;
        public int totalPrice;
        public String feeList;
        public Object updateTime;
        public String addTime;
        /**
         * expireTime, updateTime and bookingId are typed Object, so their runtime type is not
         * fixed here.
         */
        public Object expireTime;
        public String prop1;
        public String prop2;
        public Object bookingId;
        public String confirmationId;
        public String sectionId;
        public List<?> orderSeatList;
    }
}
