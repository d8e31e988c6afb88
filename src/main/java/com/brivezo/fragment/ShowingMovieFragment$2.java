package com.brivezo.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.volley.VolleyUtil;

class ShowingMovieFragment$2 implements Response.ErrorListener {
  final ShowingMovieFragment fragment;
  
  ShowingMovieFragment$2 (ShowingMovieFragment fragment) { this.fragment = fragment; }
  
  @Override
  public void onErrorResponse(VolleyError error) {
    // Always stops the spinner. The error text is shown only when setCacheData found no cached
    // list.
    fragment.mSwipeRefreshLayout.setRefreshing(false);
    if (!fragment.hasCache) {// 如果没有缓存数据
      VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
    }
  }
}
