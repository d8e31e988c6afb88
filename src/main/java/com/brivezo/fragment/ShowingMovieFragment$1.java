package com.brivezo.fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.SPUtil;

import java.util.List;

class ShowingMovieFragment$1 implements Response.Listener<List<Movie>> {
  final ShowingMovieFragment fragment;
  
  ShowingMovieFragment$1 (ShowingMovieFragment fragment) { this.fragment = fragment; }
  
  @Override
  public void onResponse(List<Movie> response) {
    fragment.showBanners(response);
    
    // 保存数据到本地
    String json = JSON.toJSONString(response);
    SPUtil.setParam(fragment.mContext, ShowingMovieFragment.KEY_CACHE, json);
  }
}
