/*
 * A Serializable pair of a card number and a member trade number with plain getters and setters,
 * so it can be put into an Intent extra or a Bundle.
 */
package com.brivezo.model;

import java.io.Serializable;

public class CardChargeModel implements Serializable {

    private String cardNo;
    private String memberTradeNo;

    public String getCardNo() {
        return cardNo;
    }

    public String getMemberTradeNo() {
        return memberTradeNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMemberTradeNo(String memberTradeNo) {
        this.memberTradeNo = memberTradeNo;
    }
}
