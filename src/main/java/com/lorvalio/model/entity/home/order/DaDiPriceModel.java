/*
 * Groups three pricing lists as a Serializable bean: ticket activities, ticket prices and goods
 * prices. Accessor names keep each field's lowercase first letter (gettPriceVOs, setgPriceVOs).
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;
import java.util.List;

public class DaDiPriceModel implements Serializable {

    /**
     * tActivityVO : [{"activityId":12,"activityName":"活动12","activityPic":"http://www.baidu.com/activityhp2","ticketPrice":2.4}]
     * gPriceVO : [{"activityId":12,"activityName":"活动12","activityPic":"http://www.baidu.com/activityhp2","ticketPrice":2.4,"seatPrice":[{"activityId":1,"seatMode":"seat1","seatPrice":"30.00"},{"activityId":1,"seatMode":"seat2","seatPrice":"40.00"}]}]
     */

    private List<DaDiActivityModel> tActivityVOs;

    private List<DaDiTicketPriceModel> tPriceVOs;

    private List<DaDiGoodsPriceModel> gPriceVOs;

    /**
     * The getters return the stored lists themselves, not copies, so changes made through them
     * show up in this object; an unset list comes back null.
     */
    public List<DaDiActivityModel> gettActivityVOs() {
        return tActivityVOs;
    }

    public void settActivityVOs(List<DaDiActivityModel> tActivityVOs) {
        this.tActivityVOs = tActivityVOs;
    }

    public List<DaDiTicketPriceModel> gettPriceVOs() {
        return tPriceVOs;
    }

    public void settPriceVOs(List<DaDiTicketPriceModel> tPriceVOs) {
        this.tPriceVOs = tPriceVOs;
    }

    public List<DaDiGoodsPriceModel> getgPriceVOs() {
        return gPriceVOs;
    }

    public void setgPriceVOs(List<DaDiGoodsPriceModel> gPriceVOs) {
        this.gPriceVOs = gPriceVOs;
    }
}
