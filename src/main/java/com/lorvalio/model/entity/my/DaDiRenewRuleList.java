/*
 * Holds one renewal rule for a card as a serializable bean. Every accessor is plain except
 * getRenewPrice, which multiplies the stored BigDecimal by 100 and returns the result as a long.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.math.BigDecimal;

public class DaDiRenewRuleList implements Serializable{

    private String id;
    private String tenantId;
    private String cardTypeCode;
    private String cardGoodsCode;
    private int renewAmount;
    private int ruleType;

    /**
     * Set as a BigDecimal but read back through getRenewPrice as a long scaled by 100, so the
     * setter and getter types differ.
     */
    private BigDecimal renewPrice;
    private BigDecimal faceValue;
    private String renewUnit;
    private boolean choose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getCardGoodsCode() {
        return cardGoodsCode;
    }

    public void setCardGoodsCode(String cardGoodsCode) {
        this.cardGoodsCode = cardGoodsCode;
    }

    public int getRenewAmount() {
        return renewAmount;
    }

    public void setRenewAmount(int renewAmount) {
        this.renewAmount = renewAmount;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * Multiplies by 100 and drops any remaining fraction through longValue, so 12.34 gives 1234,
     * 12.345 also gives 1234, and null gives 0; a result too large for a long raises no error but
     * keeps only its low-order bits.
     */
    public long getRenewPrice() {
        return renewPrice!=null?renewPrice.multiply(new BigDecimal(100)).longValue():0;
    }

    public BigDecimal getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(BigDecimal faceValue) {
        this.faceValue = faceValue;
    }

    public void setRenewPrice(BigDecimal renewPrice) {
        this.renewPrice = renewPrice;
    }

    public String getRenewUnit() {
        return renewUnit;
    }

    public void setRenewUnit(String renewUnit) {
        this.renewUnit = renewUnit;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
