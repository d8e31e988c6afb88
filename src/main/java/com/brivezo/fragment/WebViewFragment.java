/*
 * Hosts a WebViewImprove created in onCreateView and loads content into it after a delay: loadUrl
 * and loadData store the URL or HTML, then post a task to the handler that hands it to the view.
 * The URL task sets loading, and the view's onUrlLoadComplete callback to this listener clears it.
 * onDestroyView only marks the view detached so that getWebView returns null, while onDestroy
 * removes pending tasks and destroys the view.
 */
package com.brivezo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.app.BaseFragment;
import com.brivezo.view.webview.WebViewImprove;

/**
 * Loads are dropped while loading is true. LoadUrlTask sets it, and only onUrlLoadComplete
 * clears it.
 */
public class WebViewFragment extends BaseFragment implements WebViewImprove.IWebViewListener {

    WebViewImprove webView;
    private boolean webViewAttached;
    /**
     * Created with the fragment, so the posted tasks run on the thread that built it.
     */
    private Handler handler = new Handler();
    boolean loading;
    String url;
    String html;
    private Runnable loadUrlTask;

    public String getHtmlTitle() {
        return webView != null ? webView.getmTitle() : "";
    }

    public WebView getWebView() {
        if (webViewAttached) {
            return webView;
        }

        return null;
    }

    public void loadData(final String html) {
        // The task reads html when it runs, so a second call within the delay makes both posted
        // tasks load the newer string; before onCreateView the string is only stored.
        this.html = html;

        if (webView == null) {
            return;
        }

        if (loading) {
            return;
        }

        // This task is not kept; onDestroy removes it with the handler's other pending tasks. It also does not set loading.
        handler.postDelayed(new LoadDataTask(this), 100);
    }

    public void loadUrl(final String url) {
        // Calls made before onCreateView, or while a URL load is in progress, only store the URL;
        // it is not loaded until a later call posts a task.
        this.url = url;

        if (webView == null) {
            return;
        }

        if (loading) {
            return;
        }

        // Only the URL task is kept; onDestroy removes all pending tasks from the handler.
        loadUrlTask = new LoadUrlTask(this);

        handler.postDelayed(loadUrlTask, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment can outlive its view, so a previous view is destroyed before a new one
        // replaces it.
        if (webView != null) {
            webView.destroy();
        }

        webView = new WebViewImprove(getActivity());
        webView.setIWebViewListener(this);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewAttached = true;
        return webView;
    }

    @Override
    public void onDestroy() {

        // Pending tasks are removed before webView is nulled, because the tasks dereference
        // webView.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view object survives until onDestroy; only getWebView treats it as gone.
        webViewAttached = false;
        super.onDestroyView();
    }


    @Override
    public void onReceivedCallbackUrl(String cbUrl) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onUrlLoadComplete() {
        //加载网页结束
        loading = false;
    }

    /**
     * 是否支持缩放功能
     * @param zoomable true支持缩放
     */
    public void setZoomable(boolean zoomable) {
        if (webView != null) {
            webView.getSettings().setSupportZoom(zoomable);
        }
    }

    /**
     * These three dereference webView directly, so they are only valid between onCreateView and
     * onDestroy.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    static class LoadUrlTask implements Runnable {
        final WebViewFragment fragment;

        LoadUrlTask (WebViewFragment fragment) { this.fragment = fragment; }

        @Override
        public void run() {
            fragment.loading = true;
            fragment.webView.loadUrl(fragment.url);
        }
    }

    static class LoadDataTask implements Runnable {
        final WebViewFragment fragment;

        LoadDataTask (WebViewFragment fragment) { this.fragment = fragment; }

        @Override
        public void run() {
            fragment.webView.loadDataWithBaseURL("", fragment.html, "text/html", "UTF-8", "");
        }
    }
}
