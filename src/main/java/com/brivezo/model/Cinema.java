/*
 * A Serializable cinema record with public fields, plus two nested Serializable types for its
 * booking-type and dictionary lists. Most values, including coordinates, fees and time limits, are
 * strings; status, hallCount and distanceMetres are numeric. The nested classes must stay
 * Serializable, or serializing a Cinema whose lists hold elements fails with
 * NotSerializableException.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class Cinema implements Serializable {

    public static class BookingTypeListEntity implements Serializable {
        public String cinemaId;
        public String linkId;
        public String bookingMethod;
        public String paymentMethod;
    }

    public static class SysDictionarieListEntity implements Serializable {
        public int dic_pid;
        public String dic_name;
        public String dic_link;
        public String dic_description;
        public int uid;
        public int listorder;
    }

    public String addTime;
    public String updateTime;
    public String cinemaLableList;
    public String cinemaUnique;
    public String type;
    public String city;
    public String cityId;
    public String name;
    public String address;
    public int status;
    public String tel;
    public String maxTicketsPerBooking;
    public String linkId;
    public String cinemaId;
    public String lon;
    public String local;
    public String lat;
    public int hallCount;
    public String logoUrl;
    public float distanceMetres;
    public String traffic;
    public String introduction;
    public String limitBeforeShowTime;
    public String resBeforeShowTime;
    public String ticketFee;
    public List<BookingTypeListEntity> bookingTypeList;
    public List<SysDictionarieListEntity> sysDictionarieList;
}
