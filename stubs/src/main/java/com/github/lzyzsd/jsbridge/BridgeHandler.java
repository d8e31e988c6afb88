/*
 * Small working replacement for the jsbridge library (com.github.lzyzsd.jsbridge), which no
 * registry serves: a native handler that pages call by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
