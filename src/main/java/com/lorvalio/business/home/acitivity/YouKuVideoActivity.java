/*
 * Plays a video page in a WebView. onCreate reads the url and title from the intent's "bundle"
 * extra, sets the title bar and wires the views and WebView settings. It then loads the url while
 * a loading view is shown. MyWebViewClient keeps every link inside the WebView, hides the loading
 * view when a page finishes and swaps in a bundled error page on failure. MyWebChromeClient moves
 * the page's fullscreen video view into a separate landscape container and back out again, sharing
 * mCustomView with the activity. The back key and the title bar's back button both step through
 * WebView history before closing.
 */
package com.lorvalio.business.home.acitivity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.view.LoadErrorView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class YouKuVideoActivity extends BaseActivity implements View.OnClickListener {

    private String videoUrl;
    private WebView mWebView;
    private FrameLayout mFullscreenContainer;
    private View mCustomView = null;
    private FrameLayout mContentView;
    private LoadErrorView mErrorView;
    private String filmName;

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youku_video);

        // The intent must carry a Bundle under "bundle". The url and title are read from it, and
        // the title falls back to a fixed default when it is missing or empty.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        videoUrl = bundle.getString("url");
        filmName = getIntent().getBundleExtra("bundle").getString("title");

        setTitle(TextUtils.isEmpty(filmName) ? "影片预告" : filmName);
        setTitleLeftBtn(null,this);

        initViews();
        initWebView();
        // getPhoneAndroidSDK yields 0 when it cannot parse the level, so an unreadable value skips
        // hardware acceleration here and the fullscreen switch in MyWebChromeClient.
        if (getPhoneAndroidSDK() >= 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Loading starts only after initWebView has installed both clients, so the first page
        // already reports finish and error through MyWebViewClient.
        mWebView.loadUrl(videoUrl);
    }

    private void initViews() {
        mFullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
        mContentView = (FrameLayout) findViewById(R.id.main_content);
        mWebView = (WebView) findViewById(R.id.webview_player);
        mErrorView = findViewById(R.id.mErrorView);
        // The loading indicator stays up until MyWebViewClient.onPageFinished calls cancelLoading.
        mErrorView.showLoading();
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Enables JavaScript, script-opened windows and plugins for the loaded page. Overview mode
        // zooms out to fit the page's width to the view.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDisplayZoomControls(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // Only the title bar's back button (rlBack) is handled. Every click, handled or not, is
        // then reported to the analytics helper.
        switch (view.getId()) {
            case R.id.rlBack:
                goBack();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Set true when a fullscreen view is shown and false when it is hidden.
     */
    private boolean isShow;

    class MyWebChromeClient extends WebChromeClient {

        /**
         * Supplies an empty full-size FrameLayout as the view shown while video is loading.
         */
        @Override
        public View getVideoLoadingProgressView() {

            FrameLayout frameLayout = new FrameLayout(YouKuVideoActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Delegates to the three-argument overload with the saved orientation, then calls the
            // superclass.
            onShowCustomView(view, mOriginalOrientation, callback);

            super.onShowCustomView(view, callback);
        }

        /**
         * Holds the orientation requested before fullscreen was entered. It starts at 1 and is
         * overwritten each time a custom view is attached.
         */
        private int mOriginalOrientation = 1;
        private CustomViewCallback mCustomViewCallback;

        @SuppressLint("WrongConstant")
        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback callback) {

            isShow = true;
            // A second request while a custom view is already shown is refused by telling the new
            // callback its view was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // On SDK levels below 14, or when the level can't be read, nothing is attached and the
            // page stays as it is.
            if (getPhoneAndroidSDK() >= 14) {
                // The fullscreen view and its callback are stored before the layout swap, so
                // onHideCustomView can later remove the view and notify the callback.
                mFullscreenContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;

                mOriginalOrientation = getRequestedOrientation();
                // Hides the normal content, raises the fullscreen container and removes the title
                // bar, then forces landscape and the window's fullscreen flag.
                mContentView.setVisibility(View.INVISIBLE);
                mFullscreenContainer.setVisibility(View.VISIBLE);
                mFullscreenContainer.bringToFront();
                hideTitleBar();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }

        @Override
        public void onHideCustomView() {

            isShow = false;
            // The content is made visible again even when no custom view is attached. The rest
            // runs only when one is.
            mContentView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            // Any exception from the callback is ignored, so the view is still removed and
            // mCustomView cleared. Clearing it lets the next onShowCustomView proceed.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
            mFullscreenContainer.removeView(mCustomView);
            mCustomView = null;
            mFullscreenContainer.setVisibility(View.GONE);
            // Forces portrait and clears the fullscreen bit in the window attributes and the
            // no-limits flag before calling DensityUtil.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams param = getWindow().getAttributes();
            param.flags = param.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(param);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            DensityUtil.hideSystemUIAndFullSceen(YouKuVideoActivity.this);

            // The title is reset the same way as in onCreate.
            setTitle(TextUtils.isEmpty(filmName) ? "影片预告" : filmName);

        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            mErrorView.cancelLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the WebView loads a page bundled in the app's assets in place of the
            // failed one.
            String errorHtml = "file:///android_asset/error.html";
            view.loadUrl(errorHtml);
        }
    }

    /**
     * Parses the legacy string SDK field. A value that isn't a number is logged and gives 0, which
     * fails every >= 14 check in this class.
     */
    public static int getPhoneAndroidSDK() {

        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;

    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {

        // onPause and onDestroy check for null because onDestroy clears mWebView.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (mWebView != null) {
            // Teardown reloads and stops loading, detaches the WebView from mContentView, drops
            // its children, then destroys it and clears the reference.
            mWebView.reload();
            mWebView.stopLoading();
            mContentView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routing through goBack makes the hardware back key and the title button behave alike.
        goBack();
    }

    private void goBack() {
        // Steps back through WebView history first. Only with no history left does it load empty
        // HTML data and finish the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.loadData("", "text/html; charset=UTF-8", null);
            finish();
        }
    }

}
