/*
 * Shows a message page from the "messageUrl" extra in a WebViewFragment and copies each finished
 * page's title into the header. It reuses the e-business web layout and fragment tag, so the views
 * looked up here come from that layout. onCreate binds the views, wires the back button and then
 * loads the message; the load needs the title view already bound.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.fragment.WebViewFragment;
import com.beldaza.movie.R;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	
	TextView titleView;
	private WebViewFragment webViewFragment;
	private String messageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_businessweb_view);
		bindViews();
		setListeners();
		loadMessage();
	}
	
	private void bindViews(){
		backButton = (ImageView) findViewById(R.id.iv_web_view_back);
		titleView =(TextView)findViewById(R.id.tv_web_view_title);
	}

	private void setListeners(){
		backButton.setOnClickListener(this);
	}
	
	private void loadMessage(){
		Intent intent = getIntent();
		messageUrl = intent.getStringExtra("messageUrl");
		webViewFragment = (WebViewFragment)getFragmentByTag(R.string.fragment_tag_web_view);
        webViewFragment.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                	// Either branch ends with the page title in the header, because the else case
                	// sets the same fixed text the title is compared with.
                	if (!"\u8be6\u60c5".equals(view.getTitle())) {
                		 titleView.setText(view.getTitle());
					}else {
						titleView.setText("\u8be6\u60c5");
					}
            }
        });
        webViewFragment.loadUrl(messageUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen directly; web history is not stepped through.
		case R.id.iv_web_view_back:
			finish();
			break;
		default:
			break;
		}
	}

}
