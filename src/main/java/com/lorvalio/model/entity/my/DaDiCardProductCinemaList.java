package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 卡产品适用影院(目前页面未读取)
 */
public class DaDiCardProductCinemaList implements Serializable {
}
