/*
 * Callback through which a list reports a buy tap with the item's position and film model.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.home.DaDiHomeFilmModel;

/**
 * 热映影片点击购票
 */
public interface IClickBuy {
    void clickBuy(int position, DaDiHomeFilmModel model);
}
