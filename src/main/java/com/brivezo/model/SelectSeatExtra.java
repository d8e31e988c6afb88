/*
 * Serializable seat-selection details kept in one object. language defaults to an empty string
 * rather than null, while the other strings default to null.
 */
package com.brivezo.model;

import java.io.Serializable;

public class SelectSeatExtra implements Serializable {

    public int ticketPrice;
    public String movieName;
    public String cinemaName;
    public String hallName;
    public String showTime;
    public String seqNo; //演出计划编码
    public String sectionId;
    public String extraInfo;
    public String language = "";
    public double memberCardOffset;
    public boolean isFromJs;
}
