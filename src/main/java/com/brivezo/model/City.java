/*
 * A Serializable city record made only of public string fields, with the coordinates and the
 * pinyin kept as text.
 */
package com.brivezo.model;

import java.io.Serializable;

public class City implements Serializable {

    public String cityId;
    public String pid;
    public String grade;
    public String level;
    public String cityName;
    public String id;
    public String pinyin;
    public String lon;
    public String lat;
}
