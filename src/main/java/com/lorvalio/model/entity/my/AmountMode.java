/*
 * Serializable holder that pairs one quick-pick amount, kept as a BigDecimal, with a recommended
 * flag. DaDiCardListProDuctModel keeps lists of these, and both fields are stored and returned
 * without checks.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.math.BigDecimal;

public class AmountMode implements Serializable {
    private BigDecimal fastAmount;
    private boolean isRecommend;

    public BigDecimal getFastAmount() {
        return fastAmount;
    }

    public void setFastAmount(BigDecimal fastAmount) {
        this.fastAmount = fastAmount;
    }

    public boolean  getIsRecommend (){
        return isRecommend;
    }

    public void setIsRecommend( boolean isRecommend) {
        this.isRecommend = isRecommend;
    }
}
