/*
 * One seat or ticket inside an order: physical row and seat labels, the ticket pickup QR code
 * text, a refund flag and an int check status, all read-only.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 订单中的座位/票
 */
public class DaDiAppOrderTicketSeatVos implements Serializable {

    /**
     * Row and seat labels are strings, so parse them before sorting by number: as text, "10" sorts
     * before "9".
     */
    private String phyRowId;//排
    private String phyColId;//座
    private String infoQrCode;//取票二维码
    private boolean refund;//是否已退
    private int ticketCheckStatus;//检票状态

    public String getPhyRowId() {
        return phyRowId;
    }

    public String getPhyColId() {
        return phyColId;
    }

    public String getInfoQrCode() {
        return infoQrCode;
    }

    public boolean isRefund() {
        return refund;
    }

    public int getTicketCheckStatus() {
        return ticketCheckStatus;
    }
}
