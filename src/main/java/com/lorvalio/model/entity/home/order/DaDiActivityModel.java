package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 价格计算中的影票活动(目前页面未读取)
 */
public class DaDiActivityModel implements Serializable {
}
