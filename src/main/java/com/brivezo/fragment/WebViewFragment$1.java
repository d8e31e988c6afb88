package com.brivezo.fragment;

class WebViewFragment$1 implements Runnable {
  final WebViewFragment fragment;
  
  WebViewFragment$1 (WebViewFragment fragment) { this.fragment = fragment; }
  
  @Override
  public void run() {
    // Set before the load starts, so further loadUrl and loadData calls are dropped until
    // onUrlLoadComplete.
    fragment.loading = true;
    fragment.webView.loadUrl(fragment.url);
  }
}
