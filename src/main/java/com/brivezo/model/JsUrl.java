/*
 * Serializable pair of a page title and address, kept as public fields.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 活动页面地址
 */
public class JsUrl implements Serializable {
    public String title;
    public String url;
}
