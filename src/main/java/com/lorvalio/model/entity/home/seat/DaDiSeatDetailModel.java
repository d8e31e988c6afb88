/*
 * One seat in a showing's seat map, with its code, logical grid position, physical row and seat
 * labels, status and type, couple-seat grouping, isolation flag and area pricing. status,
 * seatType, groupId, loveSeat and seatIndex have setters, so a seat can be updated in place, and
 * loveSeat links it to its partner seat object.
 */
package com.lorvalio.model.entity.home.seat;

import java.io.Serializable;

/**
 * 座位
 */
public class DaDiSeatDetailModel implements Serializable {

    private String seatCode;//座位编码
    /**
     * Logical ids are strings, while DaDiSeatModel gives the grid bounds as ints, so comparing the
     * two needs Integer.parseInt first.
     */
    private String logicRowId;//逻辑排
    private String logicColId;//逻辑列
    private String phyRowId;//物理排
    private String phyColId;//物理列
    private String status;//座位状态
    private String seatType;//座位类型
    private String groupId;//情侣座分组
    private boolean love;//是否情侣座
    private boolean isolate;//是否隔离座
    private String areaId;//区域id
    private AreaInfo areaInfo;//区域票价
    /**
     * Because this holds a full seat object, serializing a seat also serializes its partner and
     * that partner's areaInfo, so AreaInfo must be Serializable.
     */
    private DaDiSeatDetailModel loveSeat;//对应的情侣座
    /**
     * Defaults to 0, so a seat that was never given an index cannot be told apart from the one at
     * index 0.
     */
    private int seatIndex;

    public String getSeatCode() {
        return seatCode;
    }

    public String getLogicRowId() {
        return logicRowId;
    }

    public String getLogicColId() {
        return logicColId;
    }

    public String getPhyRowId() {
        return phyRowId;
    }

    public String getPhyColId() {
        return phyColId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isLove() {
        return love;
    }

    public boolean isIsolate() {
        return isolate;
    }

    public String getAreaId() {
        return areaId;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public DaDiSeatDetailModel getLoveSeat() {
        return loveSeat;
    }

    public void setLoveSeat(DaDiSeatDetailModel loveSeat) {
        this.loveSeat = loveSeat;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }
}
