/*
 * A Serializable show schedule for one showDate. showList holds each show's ids, hall, time and
 * metadata, and each show carries a showPriceList of prices per section. All prices, including
 * vipPrice and lowest, are strings, so comparing them needs parsing.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {

    public String showDate;

    public List<ShowListEntity> showList;

    public static class ShowListEntity implements Serializable {

        /**
         * An int id and a String showId are separate fields; neither is derived from the other
         * here.
         */
        public int id;
        public String showId;
        public String cinemaId;
        public String hallId;
        public String hallName;
        public String showTitle;
        public String showTime;
        public String updateType;
        public String updateTime;
        public String flag;
        public String showDuration;
        public String addTime;
        public String showLanguage;
        public int updateLevel;
        public String showImax;
        public String showName;
        public String showSeqNo;
        /**
         * showSeqNo and seqNo are both kept on a show, and ShowPriceListEntity has its own seqNo
         * as well.
         */
        public String seqNo;
        public String showDimensional;
        public String linkId;
        public List<ShowPriceListEntity> showPriceList;

        public static class ShowPriceListEntity implements Serializable {
            public String addTime;
            public String updateTime;
            public String sectionId;
            public String sectionName;
            public String seqNo;
            public String price;
            public String quotedPrice;
            public String standard;
            public String vipPrice;
            public String lowest;
        }
    }
}
