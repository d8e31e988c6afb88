package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 卡包权益(目前页面未读取)
 */
public class DaDiCardBagEquityList implements Serializable {
}
