/*
 * Serializable holder for one ticket line in an order: order and pickup codes, cinema and hall,
 * film and its picture, phone, seats, show date and time, ticket count and two totals. All fifteen
 * fields are strings with plain getters and setters, so counts and prices need parsing by the
 * caller.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 订单中的电影票
 */
public class MovieOrderItem implements Serializable {

    private String channelOrderNo;
    /** 取票码 */
    private String confirmationId;
    /**
     * Cinema id and linkId are separate strings; nothing here ties one to the other.
     */
    private String cinemaId;
    private String linkId;
    private String cinemaName;
    private String hallName;
    private String filmName;
    private String moviePictureLink;
    private String phoneNo;
    /**
     * Seat info is one string for all seats; the class does not split it into per-seat entries.
     */
    private String seatInfo;
    /**
     * Date and time of the show are separate fields, so combining them into one moment is up to
     * the caller.
     */
    private String showDate;
    private String showTime;
    /**
     * Ticket count and both totals are text; totalPrice and totalVipPrice are set independently
     * and never computed from the count here.
     */
    private String ticketCount;
    private String totalPrice;
    private String totalVipPrice;

    public String getChannelOrderNo() {
        return channelOrderNo;
    }

    public void setChannelOrderNo(String channelOrderNo) {
        this.channelOrderNo = channelOrderNo;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public void setConfirmationId(String confirmationId) {
        this.confirmationId = confirmationId;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getMoviePictureLink() {
        return moviePictureLink;
    }

    public void setMoviePictureLink(String moviePictureLink) {
        this.moviePictureLink = moviePictureLink;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalVipPrice() {
        return totalVipPrice;
    }

    public void setTotalVipPrice(String totalVipPrice) {
        this.totalVipPrice = totalVipPrice;
    }
}
