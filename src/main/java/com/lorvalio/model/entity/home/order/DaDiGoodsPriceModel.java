package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 价格计算中的卖品价格(目前页面未读取)
 */
public class DaDiGoodsPriceModel implements Serializable {
}
