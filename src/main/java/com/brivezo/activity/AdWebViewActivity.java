/*
 * Shows a web page inside an embedded WebViewFragment, taking the address from the "AD_URL" intent
 * extra. Tapping the title opens LoginActivity for a result, and when that request returns the
 * same address is loaded again. Both the back key and the back icon start HomeActivity rather than
 * simply closing this screen.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;
import com.beldaza.movie.R;

/**
 * 网页广告Activity
 */
public class AdWebViewActivity extends BaseActivity {
    public static final String EXTRA = "extra";
    /**
     * Request code for the login screen; onActivityResult reloads the page when a result comes
     * back with this code.
     */
    public static final int LOGIN_REQUEST = 1214;
    private WebViewFragment webViewFragment;
    private TextView titleView;

    /**
     * Stays null when the starting intent carries no "AD_URL" extra, and that null is what gets
     * passed to the fragment.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adweb_view);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("AD_URL");
        }
        UserManager.checkLogin(mContext);

        // initViews must run first because it looks up the fragment that loadWebPage and
        // onActivityResult use.
        initViews();
        loadWebPage();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_web_view_title:
                    startActivityForResult(new Intent(mContext, LoginActivity.class), LOGIN_REQUEST);
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        findViewById(R.id.tv_web_view_title).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdWebViewActivity.this, HomeActivity.class));
            }
        });
        titleView = (TextView) findViewById(R.id.tv_web_view_title);
        webViewFragment = (WebViewFragment) getFragmentByTag(R.string.fragment_tag_adweb_view);
    }

    private void loadWebPage() {
        webViewFragment.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        // The back key starts HomeActivity and reports the event as handled, so the default back
        // handling in super never runs; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, HomeActivity.class));
            keyHandled = true;
        }
        if(keyHandled){
            return keyHandled;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST:
                // resultCode is not checked, so the page reloads whether the login finished or was
                // cancelled.
                webViewFragment.loadUrl(url);
        }
    }
}
