/*
 * Carries only the total like count, read through getTotalNum.
 */
package com.lorvalio.model.entity.home.filmdetail;

import java.io.Serializable;

/**
 * 点赞结果
 */
public class LikeModel implements Serializable {

    private int totalNum;//点赞总数

    public int getTotalNum() {
        return totalNum;
    }
}
