/*
 * Stand-in for the AMap search SDK, which no registry serves: the checked exception its search
 * constructors declare. The stand-in never throws it.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
