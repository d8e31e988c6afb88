/*
 * Holds a single shared key constant, "extra_data", in a final class.
 */
package com.brivezo.model.data;

/**
 * 参数帮助器
 *
 */
public final class ExtraDataHelper {

    public static final String EXTRA_KEY = "extra_data";

}
