/*
 * Serializable holder for a virtual goods order's status string, with a plain getter and setter.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 虚拟商品订单
 */
public class VirtualOrderItem implements Serializable {

    /** "1"、"2"订单状态 */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
