/*
 * Describes one viewer for real-name ticketing: name, identity card number and the seat they take,
 * by code, row, column and display text. Every field is write-only, and instances are held in the
 * viewer list of NameAuthCookieParam.
 */
package com.lorvalio.model.entity.param.confirmorder;

import java.io.Serializable;

/**
 * 实名购票的观影人
 */
public class FilmViewerVo implements Serializable {

    private String viewerName;
    private String identityCard;
    private String seatCode;
    private String seatRow;
    private String seatCol;
    private String seatInfo;

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setSeatCode(String seatCode) {
        this.seatCode = seatCode;
    }

    public void setSeatRow(String seatRow) {
        this.seatRow = seatRow;
    }

    public void setSeatCol(String seatCol) {
        this.seatCol = seatCol;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }
}
