/*
 * Serializable holder for a show's seat map: a section id, the list of seats and a list of
 * pictures shown on the map, each picture held in the nested SeatShows class.
 */
package com.brivezo.model;

import com.brivezo.view.seat.NewSeat;
import java.io.Serializable;
import java.util.List;

/**
 * 场次座位图
 */
public class SeatResponse implements Serializable {

    private String sectionId;
    /**
     * Serializing this object also serializes every element of the list, so each NewSeat in it has
     * to be serializable for that to succeed.
     */
    private List<NewSeat> seatList;
    /** 座位图上显示的图片 */
    private List<SeatShows> seatShows;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public List<NewSeat> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<NewSeat> seatList) {
        this.seatList = seatList;
    }

    public List<SeatShows> getSeatShows() {
        return seatShows;
    }

    public void setSeatShows(List<SeatShows> seatShows) {
        this.seatShows = seatShows;
    }

    /**
     * 座位图上显示的图片
     */
    public static class SeatShows implements Serializable {
        /**
         * One picture address per entry.
         */
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
