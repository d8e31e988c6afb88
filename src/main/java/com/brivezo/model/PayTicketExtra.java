/*
 * A Serializable bundle of ticket details: ids, names, seats, the show time, an int totalMoney, a
 * double memberCardOffset, a packageNo and a long expireTime.
 */
package com.brivezo.model;

import java.io.Serializable;

public class PayTicketExtra implements Serializable {

    public String cinemaId;//影院ID
    public String cinemaName;//影院名称
    public String movieName;//影片名称
    public int totalMoney;
    public String seats;
    public int seatsAmount;
    public String showTime;
    public String hallName;//影厅名称
    public String linkId;
    public String movieExtraInfo;
    public double memberCardOffset;

    public String packageNo;
    public long expireTime;
}
