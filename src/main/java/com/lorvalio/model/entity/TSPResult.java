/*
 * Holds a single read-only message string; nothing in the class sets it.
 */
package com.lorvalio.model.entity;

import java.io.Serializable;

/**
 * 接口返回的msg为json时的内容
 */
public class TSPResult implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
