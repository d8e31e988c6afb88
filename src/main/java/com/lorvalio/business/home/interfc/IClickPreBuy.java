/*
 * Callback through which an upcoming film item reports a tap with its position and film model.
 */
package com.lorvalio.business.home.interfc;

import com.lorvalio.model.entity.home.DaDiHomeFilmModel;

/**
 * 即将上映影片点击预售/想看
 */
public interface IClickPreBuy {
    void clickBuy(int position, DaDiHomeFilmModel model);
}
