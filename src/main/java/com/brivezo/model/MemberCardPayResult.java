/*
 * Public string fields, with the balance also kept as text; not Serializable.
 */
package com.brivezo.model;

public class MemberCardPayResult {

    public String memberTradeNo;
    public String balance;
    public String cardNo;
}
