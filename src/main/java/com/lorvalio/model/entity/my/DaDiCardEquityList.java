package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 会员卡权益(目前页面未读取)
 */
public class DaDiCardEquityList implements Serializable {
}
