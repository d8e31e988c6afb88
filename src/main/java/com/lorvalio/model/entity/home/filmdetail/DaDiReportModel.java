/*
 * One selectable report reason. The reason text is fixed at construction, while choosed can be
 * flipped through setChoosed to track the selection.
 */
package com.lorvalio.model.entity.home.filmdetail;

import java.io.Serializable;

/**
 * 举报理由选项
 */
public class DaDiReportModel implements Serializable {

    private String report;
    private boolean choosed;

    public DaDiReportModel(String report, boolean choosed) {
        this.report = report;
        this.choosed = choosed;
    }

    public String getReport() {
        return report;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * Changes only this option; other options in the same list are left untouched.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
