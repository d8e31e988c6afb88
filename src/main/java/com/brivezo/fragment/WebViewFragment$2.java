package com.brivezo.fragment;

class WebViewFragment$2 implements Runnable {
  final WebViewFragment fragment;
  
  WebViewFragment$2 (WebViewFragment fragment) { this.fragment = fragment; }
  
  @Override
  public void run() {
    // Loads the stored html with an empty base URL and an empty history URL.
    fragment.webView.loadDataWithBaseURL("", fragment.html, "text/html", "UTF-8", "");
  }
}
