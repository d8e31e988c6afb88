/*
 * Pairs one sell item with one card-holder entry and a flag saying whether the item is a
 * card-holder item. Whoever builds the object sets the flag, and the class never checks that the
 * flag matches which object is non-null.
 */
package com.lorvalio.model.entity.rule;

import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;

public class RuleSellModel {

    private DaDiSellModel daDiSellModel;
    private DaDiCardHolderModel cardHolderModel;
    private boolean isCardHolder;//是否是卡包卖品

    public DaDiSellModel getDaDiSellModel() {
        return daDiSellModel;
    }

    public void setDaDiSellModel(DaDiSellModel daDiSellModel) {
        this.daDiSellModel = daDiSellModel;
    }

    public DaDiCardHolderModel getCardHolderModel() {
        return cardHolderModel;
    }

    public void setCardHolderModel(DaDiCardHolderModel cardHolderModel) {
        this.cardHolderModel = cardHolderModel;
    }

    public boolean isCardHolder() {
        return isCardHolder;
    }

    public void setCardHolder(boolean cardHolder) {
        isCardHolder = cardHolder;
    }
}
