package com.brivezo.model;

import java.io.Serializable;

/**
 * 影片评分结果
 */
public class Rating implements Serializable {
}
