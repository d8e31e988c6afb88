/*
 * Opens an advertisement page in a WebViewFragment. When the launch extra "CHECK_LOGIN" is "Y" and
 * nobody is logged in, the user is first sent to login. loadPage installs a client that copies
 * each page title into the header, then loads the address; when login was required it appends the
 * channel and the user's mobile as query parameters. After the login screen returns, loadPage runs
 * whatever the result. The back key and the back button both start HomeActivity instead of
 * stepping through web history.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;
import com.beldaza.movie.R;

public class GgWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA = "extra";
    private WebViewFragment webViewFragment;
    private String adUrl ;
    private String checkLoginValue;
    private boolean needLogin;
    private boolean loggedIn;
    public static final int LOGIN_REQUEST = 1214;


    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adweb_view);
        if(getIntent()!= null)
        {
              Intent intent = getIntent();
              adUrl = intent.getStringExtra("AD_URL");
              checkLoginValue = intent.getStringExtra("CHECK_LOGIN");
              // Any value other than "Y" leaves needLogin false, so the page loads without login
              // parameters.
              if(checkLoginValue.equals("Y"))
              {
                  needLogin = true;
              }

        }
        loggedIn = UserManager.isLogin();
        // The non-short-circuit & evaluates both flags; for booleans the result is the same as
        // with &&.
        if(!loggedIn & needLogin)
        {
            startLogin();
        }
        else
        {
            loadPage();

        }
    }

    private void startLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_REQUEST);
    }



    private void loadPage()
    {
        webViewFragment = (WebViewFragment)getFragmentByTag(R.string.fragment_tag_adweb_view);
        webViewFragment.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                titleView.setText(view.getTitle());

            }
        });
        titleView =(TextView)findViewById(R.id.tv_web_view_title);
        findViewById(R.id.iv_web_view_back).setOnClickListener(this);
        if(needLogin)
        {
            // Example: an adUrl ending in /page becomes /page?channelId=APP_Android&mobile=
            // followed by the stored mobile. The "?" is added unconditionally, so adUrl is
            // expected to carry no query string.
            webViewFragment.loadUrl(adUrl + "?" + "channelId=APP_Android&mobile=" + UserManager.getMobile());
        }
        else
        {
            webViewFragment.loadUrl(adUrl);
        }

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Every back press opens HomeActivity and is consumed. This activity is not finished, and
        // web history is not used.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent  = new Intent(this,HomeActivity.class);
            startActivity(intent);
            flag = true;
        } else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //登录返回
            case LOGIN_REQUEST:
                // Runs for any result code, including a cancelled login, so the page loads either
                // way.
                loadPage();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_view_back:
                Intent intent  = new Intent(this,HomeActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }


}
