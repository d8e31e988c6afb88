/*
 * A Serializable record for one seat of an order, made of fourteen string fields with plain
 * getters and setters. Each field stays null until it is set or deserialized.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so adding or removing a field changes the computed one
 * and breaks reading of instances serialized before the change.
 */
public class SeatDetail implements Serializable {

    private String addTime;
    /**
     * rowId and columnId are strings, so sorting seats by them is lexical unless they are parsed:
     * "10" sorts before "2".
     */
    private String columnId;
    private String coreOrderNo;
    private String id;
    private String infoCode;
    private String lastModifyTime;
    /**
     * printedFlg and statusInd are text flags, so compare them as strings, not as booleans or
     * numbers.
     */
    private String printedFlg;
    private String prop1;
    private String prop2;
    private String rowId;
    private String sectionId;
    private String statusInd;
    private String ticketNo;
    private String updateTime;

    public String getAddTime() {
        return addTime;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCoreOrderNo() {
        return coreOrderNo;
    }

    public String getId() {
        return id;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getPrintedFlg() {
        return printedFlg;
    }

    public String getProp1() {
        return prop1;
    }

    public String getProp2() {
        return prop2;
    }

    public String getRowId() {
        return rowId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getStatusInd() {
        return statusInd;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCoreOrderNo(String coreOrderNo) {
        this.coreOrderNo = coreOrderNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setPrintedFlg(String printedFlg) {
        this.printedFlg = printedFlg;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    public void setProp2(String prop2) {
        this.prop2 = prop2;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStatusInd(String statusInd) {
        this.statusInd = statusInd;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
