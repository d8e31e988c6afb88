/*
 * Serializable holder for one member card: number, password, type name and code, balance, points,
 * total points and expiry date, all kept as strings with plain getters and setters.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 会员卡
 */
public class MemberCard implements Serializable {

    private String cardNo;
    private String cardPass;
    /** 卡类型名称 */
    private String cardType;
    /** 卡类型编号，如"01"、"02" */
    private String cardTypeNo;
    /** 余额 */
    private String balance;
    /** 积分 */
    private String score;
    /** 累计积分 */
    private String cumulativeScore;
    /** 失效日期 */
    private String invalidationDate;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPass() {
        return cardPass;
    }

    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Nothing links this code to the cardType name; each setter changes only its own field, so the
     * two must be set together to stay consistent.
     */
    public String getCardTypeNo() {
        return cardTypeNo;
    }

    public void setCardTypeNo(String cardTypeNo) {
        this.cardTypeNo = cardTypeNo;
    }

    /**
     * Balance and both point counts are text, so arithmetic or comparison needs the caller to
     * parse them; a null or non-numeric value is returned unchanged.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCumulativeScore() {
        return cumulativeScore;
    }

    public void setCumulativeScore(String cumulativeScore) {
        this.cumulativeScore = cumulativeScore;
    }

    public String getInvalidationDate() {
        return invalidationDate;
    }

    public void setInvalidationDate(String invalidationDate) {
        this.invalidationDate = invalidationDate;
    }
}
