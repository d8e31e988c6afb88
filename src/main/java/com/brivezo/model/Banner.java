/*
 * Public string fields for one banner. Even status, expireFlag and listorder are kept as text, not
 * numbers.
 */
package com.brivezo.model;

public class Banner {

    public String aid;
    public String type;
    public String pic;
    public String url;
    public String title;
    public String status;
    public String expireFlag;
    public String listorder;
}
