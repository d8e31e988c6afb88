/*
 * Shows a goods or order page in a WebViewFragment, taking the address from launch extras, and
 * offers a share button only for pages whose title begins with a fixed four-character prefix.
 * onCreate binds the views and records the address. onResume, which runs after it, installs the
 * page-finished client, loads the address once, and rereads the login state and user details.
 * Sharing needs a logged-in user; otherwise the login screen opens for a result, and on return a
 * scan-launched screen resets its address from the stored "capture_result" preference. Back
 * navigation walks the web history before leaving.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;
import com.brivezo.model.EBusinessShareModel;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.util.DefaultProperties;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.List;

public class EBusinessWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA = "extra";
    private WebViewFragment webViewFragment;
    private String url;
    TextView titleView;
    ImageView shareButton;
    List<EBusinessShareModel> shareModels ;

    private ImageView backButton;

    /**
     * Read on every resume, so a login finished in LoginActivity is seen by the next share click.
     */
    private boolean loggedIn;
    /**
     * Set after the first load in onResume, so later resumes, such as coming back from login, keep
     * the current page instead of loading url again.
     */
    private boolean pageLoaded;
    /**
     * Request code that onActivityResult matches for the login screen started from the share
     * button.
     */
    public static final int LOGIN_REQUEST = 1010;
    private String userId;
    private String mobile;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_businessweb_view);
        backButton = (ImageView)findViewById(R.id.iv_web_view_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView)findViewById(R.id.e_share);
        shareButton.setOnClickListener(this);
        titleView =(TextView)findViewById(R.id.tv_web_view_title);

        Intent intent = getIntent();
        String fromWhere = intent.getStringExtra("fromWhere");
        // Only these two launch sources set url; any other or missing "fromWhere" leaves it null.
        if("CaptureActivity".equals(fromWhere))
        {
            url = intent.getStringExtra("capture_goods_url");
            // The stored scan result is cleared and replaced with this address, so
            // onActivityResult can restore it after a login round trip.
            String captureResult = DefaultProperties.getStringPref(mContext,"capture_result");
            if(!TextUtil.isEmpty(captureResult))
            {
                DefaultProperties.removeStringPref(mContext,"capture_result");
            }
            DefaultProperties.setStringPref(mContext,"capture_result",url);
        }
        else if("MyOrderActivity".equals(fromWhere))
        {
            url = intent.getStringExtra("orderDetailUrl");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is looked up by tag on every resume, and a new client replaces the previous
        // one each time.
        webViewFragment = (WebViewFragment)getFragmentByTag(R.string.fragment_tag_web_view);
        webViewFragment.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                titleView.setText(view.getTitle());
                // Example: a title of five or more characters whose first four match the prefix
                // shows the share button. A shorter title, including one of exactly four
                // characters, fails the length test and hides it.
                if(view.getTitle().length() > 4 && view.getTitle().substring(0,4).equals("\u865a\u62df\u7535\u5546"))
                {
                    shareButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    shareButton.setVisibility(View.GONE);
                }


            }
        });
        if (!pageLoaded) {
            webViewFragment.loadUrl(url);
            pageLoaded = true;
        }

        // Login state and user are reread on each resume. userId and mobile keep their old values
        // when no last user is stored.
        UserManager.init(mContext);
        loggedIn = UserManager.isLogin();
        user = UserManager.getLastUser(mContext);
        if (user != null) {
            userId = user.getUserId();
            mobile = user.getMobile();
        }
        Progress.dismissProgress();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_view_back:
                // Same rule as the back key in onKeyDown: step back through web history first, and
                // finish only when there is none.
                if(webViewFragment.canGoBack())
                {
                    webViewFragment.goBack();
                }
                else
                {
                    finish();
                }
                break;
            case R.id.e_share:
                if(loggedIn)
                {
                    share();
                }
                else
                {
                    DefaultProperties.setBoolPref(mContext, "first_enter_key", true);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed only when the web view has history; otherwise the key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment.canGoBack()) {
            webViewFragment.goBack(); //goBack()表示返回WebView的上一页面
            flag = true;
        } else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void share()
    {
        // The goods id comes from the "e_business_goodsId" preference, trimmed. Only the first
        // model of a non-empty result is shared, and a null or empty list shows nothing.
        Query.queryEBusinessShareData(DefaultProperties.getStringPref(mContext, "e_business_goodsId").trim(), new Response.Listener<List<EBusinessShareModel>>() {
            @Override
            public void onResponse(List<EBusinessShareModel> shareModelList) {

                if (shareModelList != null && !shareModelList.isEmpty())
                {
                    shareModels = shareModelList;
                    ShareDialogUtil.createShareEBusiness(mContext,shareModels.get(0)).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every request failure gets the same short toast, whatever the error.
                Toast.makeText(EBusinessWebViewActivity.this,"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST:
                // Runs whatever the result code, so even a cancelled login resets url for
                // scan-launched screens.
                if ("CaptureActivity".equals(getIntent().getStringExtra("fromWhere"))) {
                    url = DefaultProperties.getStringPref(mContext,"capture_result");
                }
                break;

        }
    }
}
