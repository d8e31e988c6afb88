/*
 * A Serializable wrapper around a list of SeatDetail entries; the list stays null until it is set.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

    private List<SeatDetail> orderSeatList;

    public List<SeatDetail> getOrderSeatList() {
        return orderSeatList;
    }

    public void setOrderSeatList(List<SeatDetail> orderSeatList) {
        this.orderSeatList = orderSeatList;
    }
}
