/*
 * Wraps WebView so that one internal WebViewClient stays installed. That client passes URL
 * overrides, page finishes and load errors to an optional IWebViewListener first, and then to
 * whatever client the caller gave to setWebViewClient; the caller's client decides whether a URL
 * is overridden. The constructor turns on JavaScript, DOM storage and wide-viewport layout, and
 * exposes a JavaScriptCallback built from the activity. It also installs a chrome client that
 * stores each reported title for getmTitle. The listener and the client are read from fields each
 * time a callback fires, so either can be set or replaced at any time.
 */
package com.brivezo.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.js.JavaScriptCallback;

/**
 * 加载活动/商城等H5页面的WebView：打开JavaScript并注入JavaScriptCallback接口，记录网页标题，
 * 把加载结束、加载出错和页面内跳转的地址通知IWebViewListener。
 * 通过setWebViewClient设置的WebViewClient仍会收到回调。
 */
public class WebViewImprove extends WebView {

    /**
     * 网页加载状态的监听
     */
    public interface IWebViewListener {
        /** 页面内跳转到新的地址 */
        void onReceivedCallbackUrl(String url);

        /**
         * Receives the same code, description and URL that WebView passed to the inner client,
         * before the caller's own client sees them.
         */
        void onReceivedError(int errorCode, String description, String failingUrl);

        /** 页面加载结束 */
        void onUrlLoadComplete();
    }

    /**
     * 页面中JS调用本地方法时使用的对象名
     */
    private static final String JS_INTERFACE_NAME = "JavaScriptCallback";

    private IWebViewListener listener;
    /**
     * This client is never installed on the WebView itself and is only called from
     * InnerWebViewClient; null means callbacks are not passed on.
     */
    private WebViewClient userClient;
    /**
     * Overwritten on every onReceivedTitle, so it holds the last title reported, which may belong
     * to an earlier page.
     */
    private String mTitle;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewImprove(Activity activity) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        addJavascriptInterface(new JavaScriptCallback(activity), JS_INTERFACE_NAME);
        // super is required because this class's setWebViewClient only records the client; calling
        // it here would leave the WebView without the inner client.
        super.setWebViewClient(new InnerWebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle = title;
            }
        });
    }

    public void setIWebViewListener(IWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * 网页标题，还没有收到时为null
     */
    public String getmTitle() {
        return mTitle;
    }

    /**
     * Passing null stops the hand-off, while the inner client keeps reporting to the listener.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // The inner client stays installed and hands every callback on to this one.
        userClient = client;
    }

    private class InnerWebViewClient extends WebViewClient {

        /**
         * The listener sees every URL that WebView asks about, even when the caller's client then
         * lets it load; with no caller client, false lets WebView load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener != null) {
                listener.onReceivedCallbackUrl(url);
            }
            if (userClient != null) {
                return userClient.shouldOverrideUrlLoading(view, url);
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (userClient != null) {
                userClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The listener is told before the caller's client on each finished page.
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onUrlLoadComplete();
            }
            if (userClient != null) {
                userClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onReceivedError(errorCode, description, failingUrl);
            }
            if (userClient != null) {
                userClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
