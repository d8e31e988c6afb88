/*
 * Groups one date's showings of a film, with two date strings and a promotion flag. The showings
 * may be filled under either field name, plist or pList. getPlist reads plist first, then pList,
 * and otherwise returns a new empty list, so that getter never yields null.
 */
package com.lorvalio.model.entity.home.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaDiSessionDateModel implements Serializable {

    private boolean hasPromotion;
    private String dayStr;
    private String showDate;
    private List<DaDiSessionFilmListModel> plist;
    private List<DaDiSessionFilmListModel> pList;

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public List<DaDiSessionFilmListModel> getPlist() {
        // plist wins when both are set, even if it is empty and pList is not.
        if (plist != null) {
            return plist;
        }
        if (pList != null) {
            return pList;
        }
        // A fresh list on each call, so items added to it are not kept by this object.
        return new ArrayList<>();
    }

    public void setPlist(List<DaDiSessionFilmListModel> plist) {
        this.plist = plist;
    }

    /**
     * Returns the raw field and may be null, unlike getPlist.
     */
    public List<DaDiSessionFilmListModel> getpList() {
        return pList;
    }

    public void setpList(List<DaDiSessionFilmListModel> pList) {
        this.pList = pList;
    }
}
