/*
 * Request callbacks that change threads: the request side calls the send methods, each posts a
 * numbered message to a Handler, and handleResponseMessage dispatches it to the matching abstract
 * callback on the handler's looper thread. The nested subclass skips the Handler and calls the
 * callbacks directly on the calling thread. onCancel is abstract but has no case in the message
 * switch.
 */
package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.result.HttpResult;

/**
 * 请求过程的回调。请求在线程池中执行，回调通过Handler转到创建处理器的线程（没有Looper时为主线程）。
 */
public abstract class AsyncHttpResponseHandler {

    /**
     * Message codes for the switch below; any other code falls to the default branch and is
     * ignored.
     */
    private static final int MSG_START = 1;
    private static final int MSG_CACHE = 2;
    private static final int MSG_FINISH = 3;

    private final Handler mHandler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        // Capturing the looper at construction fixes the callback thread, so build the handler on
        // the thread that should receive callbacks; a thread without a looper falls back to the
        // main thread.
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleResponseMessage(msg);
            }
        };
    }

    public abstract void onStart();

    public abstract void onFetchCache(HttpResult result);

    public abstract void onFinish(HttpResult result);

    public abstract void onCancel(int cancelId);

    /**
     * The casts assume obj holds an HttpResult for the cache and finish codes, which the send
     * methods below guarantee.
     */
    void handleResponseMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                onStart();
                break;
            case MSG_CACHE:
                onFetchCache((HttpResult) msg.obj);
                break;
            case MSG_FINISH:
                onFinish((HttpResult) msg.obj);
                break;
            default:
                break;
        }
    }

    public void sendStartMessage() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START));
    }

    /**
     * The result travels in obj, which is why the cache and finish cases cast it back.
     */
    public void sendCacheMessage(HttpResult result) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CACHE, result));
    }

    public void sendFinishMessage(HttpResult result) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISH, result));
    }

    /**
     * 在发送请求的线程内直接回调（用于同步请求）；onStart和onFetchCache默认不处理
     */
    public abstract static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
        }

        @Override
        public void onFetchCache(HttpResult result) {
        }

        /**
         * Overriding the send methods bypasses mHandler, so callbacks run synchronously before the
         * send call returns; the Handler is still created by the parent constructor.
         */
        @Override
        public void sendStartMessage() {
            onStart();
        }

        @Override
        public void sendCacheMessage(HttpResult result) {
            onFetchCache(result);
        }

        @Override
        public void sendFinishMessage(HttpResult result) {
            onFinish(result);
        }
    }
}
