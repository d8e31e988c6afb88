/*
 * Small working replacement for the jsbridge library (com.github.lzyzsd.jsbridge), which no
 * registry serves: a WebView whose pages call native handlers registered by name. The page side,
 * window.WebViewJavascriptBridge.callHandler(name, data, callback), is installed by
 * BridgeWebViewClient when a page finishes loading; calls reach the handler on the main thread
 * and its answer goes back to the page's callback. A name with no handler gets no answer.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    private static final String NATIVE_NAME = "_jsbridgeNative";

    /** The page side of the bridge. */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={};var uniqueId=1;"
            + "function callHandler(handlerName,data,responseCallback){"
            + "var callbackId='';"
            + "if(responseCallback){callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();callbacks[callbackId]=responseCallback;}"
            + "window." + NATIVE_NAME + ".callHandler(handlerName,typeof data==='string'?data:JSON.stringify(data),callbackId);}"
            + "function _handleMessageFromNative(messageJSON){"
            + "var message=JSON.parse(messageJSON);var cb=callbacks[message.responseId];"
            + "if(cb){delete callbacks[message.responseId];cb(message.responseData);}}"
            + "window.WebViewJavascriptBridge={init:function(fn){},registerHandler:function(n,fn){},"
            + "callHandler:callHandler,send:function(data,cb){callHandler('',data,cb);},"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                try {
                    JSONObject message = new JSONObject();
                    message.put("responseId", callbackId);
                    message.put("responseData", responseData);
                    loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                            + JSONObject.quote(message.toString()) + ");");
                } catch (JSONException e) {
                    Log.w(TAG, "cannot answer " + callbackId, e);
                }
            }
        });
    }

    /** What the page side calls; it runs on a WebView thread, so the work moves to the main one. */
    private final class NativeSide {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
