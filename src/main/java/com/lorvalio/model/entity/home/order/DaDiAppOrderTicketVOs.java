/*
 * Film and showing details for the ticket part of an order: film name, type, language, format,
 * hall, start and end times, and plan type, name, code and uid. All fields are read-only strings.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 订单中的影票信息
 */
public class DaDiAppOrderTicketVOs implements Serializable {

    private String movieName;
    private String movieType;//影片类型
    private String movieDescLanguage;//语言
    private String disVersion;//制式
    private String hallName;//影厅
    /**
     * Times are kept as text and nothing here parses them, so any comparison or arithmetic needs
     * parsing first.
     */
    private String showTime;//开场时间
    private String showTimeEnd;//散场时间
    private String planType;//排期类型
    /**
     * planType and planTypeName are stored separately, and nothing here keeps them consistent with
     * each other.
     */
    private String planTypeName;
    private String planCode;//排期编码
    private String planUid;

    public String getMovieName() {
        return movieName;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getMovieDescLanguage() {
        return movieDescLanguage;
    }

    public String getDisVersion() {
        return disVersion;
    }

    public String getHallName() {
        return hallName;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public String getPlanType() {
        return planType;
    }

    public String getPlanTypeName() {
        return planTypeName;
    }

    public String getPlanCode() {
        return planCode;
    }

    public String getPlanUid() {
        return planUid;
    }
}
