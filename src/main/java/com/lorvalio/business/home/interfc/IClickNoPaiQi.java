/*
 * Callback for the session list: a session's buy tap passes its model, and the no-schedule item
 * passes only its position.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.home.session.DaDiSessionFilmListModel;

/**
 * 排期列表：点击场次购票、当天无排期时点击跳转
 */
public interface IClickNoPaiQi {
    void clickBuyTicket(DaDiSessionFilmListModel model);

    void clickNoPQ(int position);
}
