/*
 * Stand-in for the Baidu location SDK, which no registry serves: the location callback.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
