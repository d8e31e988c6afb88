/*
 * One row of the seat map, built by callers through setters: its logical and physical row ids and
 * the seats in that row. setSeats stores the given list reference without copying, so later edits
 * to that list show through getSeats.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;
import java.util.List;

/**
 * 座位图的一排
 */
public class SeatModle implements Serializable {

    private String logicRowId;
    private String phyRowId;
    private List<DaDiSeatDetailModel> seats;

    public String getLogicRowId() {
        return logicRowId;
    }

    public void setLogicRowId(String logicRowId) {
        this.logicRowId = logicRowId;
    }

    public String getPhyRowId() {
        return phyRowId;
    }

    public void setPhyRowId(String phyRowId) {
        this.phyRowId = phyRowId;
    }

    public List<DaDiSeatDetailModel> getSeats() {
        return seats;
    }

    public void setSeats(List<DaDiSeatDetailModel> seats) {
        this.seats = seats;
    }
}
