package com.brivezo.model;

import java.io.Serializable;

/**
 * 开卡结果
 */
public class CreateCardModel implements Serializable {
}
