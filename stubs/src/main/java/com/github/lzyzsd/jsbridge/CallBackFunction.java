/*
 * Small working replacement for the jsbridge library (com.github.lzyzsd.jsbridge), which no
 * registry serves: the answer channel back to the calling page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
