/*
 * Splits member cards into an activated list and a not-activated list, each null until it is set.
 * Because the class is Serializable, the MemberCard elements must be Serializable as well for
 * serialization to succeed.
 */
package com.brivezo.model;

import java.io.Serializable;
import java.util.List;

public class MemberCardModel implements Serializable {

    private List<MemberCard> activateCardList;
    private List<MemberCard> notActivateCardList;

    public List<MemberCard> getActivateCardList() {
        return activateCardList;
    }

    public List<MemberCard> getNotActivateCardList() {
        return notActivateCardList;
    }

    public void setActivateCardList(List<MemberCard> activateCardList) {
        this.activateCardList = activateCardList;
    }

    public void setNotActivateCardList(List<MemberCard> notActivateCardList) {
        this.notActivateCardList = notActivateCardList;
    }
}
