/*
 * Carries cookie data for the real-name verification page: cinema code and uid, bill code, plan
 * uid, phone and the list of film viewers. Every field is write-only here.
 */
package com.lorvalio.model.entity.param;

import com.lorvalio.model.entity.param.confirmorder.FilmViewerVo;

import java.io.Serializable;
import java.util.List;

/**
 * 实名认证页cookie参数
 */
public class NameAuthCookieParam implements Serializable {

    private String cinemaCode;
    private String cinemaUid;
    private String billCode;//订单号
    private String planUid;//排期
    private String phone;
    private List<FilmViewerVo> filmViewerVoList;//观影人

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setPlanUid(String planUid) {
        this.planUid = planUid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stores the caller's list reference, so later changes to that list are seen through this
     * object.
     */
    public void setFilmViewerVoList(List<FilmViewerVo> filmViewerVoList) {
        this.filmViewerVoList = filmViewerVoList;
    }
}
