/*
 * Shows the movies currently on in the selected city, backed by a JSON copy kept in shared
 * preferences under KEY_CACHE. setCacheData displays any cached list and records in hasCache
 * whether one existed. onResume and pull-to-refresh query the server, and a successful response is
 * displayed and then overwrites the cache. On failure the refresh spinner is stopped, and the
 * error message is shown only when no cached list was displayed.
 */
package com.brivezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.util.SPUtil;
import com.brivezo.volley.VolleyUtil;

import java.util.List;

public class ShowingMovieFragment extends MovieBaseFragment {

    /**
     * Key under which ShowingMoviesListener stores the last received movie list as JSON.
     */
    static final String KEY_CACHE = "showing_movie";
    private List<Movie> movies;
    /**
     * Written only by setCacheData and read by ShowingMoviesErrorListener; it stays false until
     * setCacheData runs.
     */
    boolean hasCache ;

    private void createHeaderView() {
        Query.queryShowingMovies(MovieApp.getSelectedCityId(),
                new ShowingMoviesListener(this),
                new ShowingMoviesErrorListener(this));
    }

    /**
     * Hands the whole list, cached or fresh, to ListViewHelper together with the adapter and the
     * refresh layout.
     */
    final void showBanners(List<Movie> banners) {
    		ListViewHelper.handleResult(mContext, mSwipeRefreshLayout, mAdapter, banners);
    }

    @Override
    protected AdapterMovie initMovieAdapter(Activity activity) {
        return new AdapterMovie(activity, true);
    }

    @Override
    protected void settingPRListView(ListView listView) {

    }   

    @Override
    public void onClickMovie(Movie movie) {
        ActivityCtrl.gotoSchedule(mContext, movie);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parses the cached list into movies early without displaying it; display happens in
        // setCacheData.
        String json = (String)SPUtil.getParam(mContext, KEY_CACHE, "");
        if (!TextUtils.isEmpty(json)) {
            movies = JSON.parseArray(json, Movie.class);
        }
    }

    @Override
    protected void setCacheData() {
        super.setCacheData();

        String json = (String)SPUtil.getParam(mContext, KEY_CACHE, "");
        if (!TextUtils.isEmpty(json)) {
            movies = JSON.parseArray(json, Movie.class);
            showBanners(movies);

            hasCache = true;
        } else {
            hasCache = false;
        }
    }

    @Override
    public void onRefreshListData() {
        createHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Queries on every resume, so returning to the fragment always refetches, even while a
        // cached list is showing.
        createHeaderView();
    }

    static class ShowingMoviesListener implements Response.Listener<List<Movie>> {
        final ShowingMovieFragment fragment;

        ShowingMoviesListener (ShowingMovieFragment fragment) { this.fragment = fragment; }

        @Override
        public void onResponse(List<Movie> response) {
            fragment.showBanners(response);

            // 保存数据到本地
            String json = JSON.toJSONString(response);
            // The cache is replaced only after a successful response, so a failed request leaves
            // the previous copy for the next setCacheData.
            SPUtil.setParam(fragment.mContext, ShowingMovieFragment.KEY_CACHE, json);
        }
    }

    static class ShowingMoviesErrorListener implements Response.ErrorListener {
        final ShowingMovieFragment fragment;

        ShowingMoviesErrorListener (ShowingMovieFragment fragment) { this.fragment = fragment; }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            if (!fragment.hasCache) {// 如果没有缓存数据
                VolleyUtil.showErrorMsg(fragment.mContext, error.getMessage());
            }
        }
    }
}
