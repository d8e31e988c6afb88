/*
 * Seat-confirmation event properties: the page title passed to SensorModel and the number of seats
 * chosen.
 */
package com.lorvalio.model.entity.sensors;

/**
 * 确认选座事件属性
 */
public class SensorSeatChoose extends SensorModel {

    private int seat_number;//选座数量

    public SensorSeatChoose(String title, int seat_number) {
        super(title);
        this.seat_number = seat_number;
    }
}
