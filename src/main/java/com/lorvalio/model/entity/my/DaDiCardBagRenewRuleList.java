/*
 * Describes one renewal rule as a type, an amount and a unit; all three are read-only.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;

/**
 * 续费规则
 */
public class DaDiCardBagRenewRuleList implements Serializable {

    /**
     * The only type value documented here is 1, renewal by duration.
     */
    private int ruleType;//1:按时长续费
    private int renewAmount;//续费时长
    private String renewUnit;//year/month/day

    public int getRuleType() {
        return ruleType;
    }

    public int getRenewAmount() {
        return renewAmount;
    }

    public String getRenewUnit() {
        return renewUnit;
    }
}
