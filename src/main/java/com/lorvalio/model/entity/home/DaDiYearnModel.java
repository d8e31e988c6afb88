/*
 * Holds only the total want count, exposed read-only through getTotalVote.
 */
package com.lorvalio.model.entity.home;

import java.io.Serializable;

/**
 * 想看投票结果
 */
public class DaDiYearnModel implements Serializable {

    private int totalVote;//想看总数

    public int getTotalVote() {
        return totalVote;
    }
}
