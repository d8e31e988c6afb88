/*
 * Lists upcoming movies for the selected city, ordered by release date and then by name. On resume
 * the base class calls setCacheData, which shows the JSON cached under "coming_movie"; this
 * class's onResume then fetches fresh data, which is sorted, cached and shown. Pull-to-refresh
 * reaches the same load through onRefreshListData, and a tap on a movie opens its schedule.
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
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.volley.VolleyUtil;

import java.util.Comparator;
import java.util.List;

public class ComingMovieFragment extends MovieBaseFragment {

    /**
     * Latest list, taken from the cache or from the last successful reply; it is assigned after
     * the reply is shown.
     */
    List<Movie>            movies;
    /**
     * Set by setCacheData; when true, network errors are not reported.
     */
    boolean                 hasCache;

    /**
     * The cache key "coming_movie" is one key for every city, even though the query takes the city
     * id.
     */
    private void loadMovies() {
        Query.queryComingMovies(MovieApp.getSelectedCityId(), new Response.Listener<List<Movie>>() {

            @Override
            public void onResponse(List<Movie> res) {

                //sort movie asc by date that movie will show
                CollectionUtil.sort(res, new Comparator<Movie>() {
                    @Override
                    public int compare(Movie lhs, Movie rhs) {
                        // Both dateIn strings are parsed as yyyy-MM-dd on every comparison; the
                        // earlier day sorts first, and equal days fall through to the name.
                        String format = "yyyy-MM-dd";
                        long lhsTime = TimeUtil.formatTime(lhs.dateIn, format);
                        long rhsTime = TimeUtil.formatTime(rhs.dateIn, format);
                        if (lhsTime < rhsTime) {
                            return -1;
                        } else if (lhsTime > rhsTime) {
                            return 1;
                        } else {
                            // same day, sort by name
                            String lhsName = lhs.name;
                            String rhsName = rhs.name;
                            // Movies with an empty name come first; two empty names count as equal.
                            if (TextUtils.isEmpty(lhsName) || TextUtils.isEmpty(rhsName)) {
                                // Lhs empty and rhs named gives 0 - 1 = -1; the reverse gives 1 -
                                // 0 = 1.
                                return (TextUtils.isEmpty(lhsName) ? 0 : 1) - (TextUtils.isEmpty(rhsName) ? 0 : 1);
                            }
                            // Same, sort by asc
                            return lhsName.compareTo(rhsName);
                        }
                    }
                });

                // save json
                String movieCache = JSON.toJSONString(res);
                // The cached list is the sorted one, so the next resume shows it in order without
                // sorting again.
                SPUtil.setParam(mContext, "coming_movie", movieCache);

                showMovies(res);
                movies = res;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The list on screen is left as it was; only the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);

                if (!hasCache) {
                    VolleyUtil.showErrorMsg(mContext, volleyError.getMessage());
                }
            }
        });
    }

    final void showMovies(List<Movie> list) {
        ListViewHelper.handleResult(mContext, mSwipeRefreshLayout, mAdapter, list);
    }

    @Override
    protected AdapterMovie initMovieAdapter(Activity activity) {
        return new AdapterMovie(activity, false);
    }

    /**
     * No extra list setup for this tab.
     */
    @Override
    protected void settingPRListView(ListView lv) {

    }

    @Override
    public void onClickMovie(Movie movie) {
        // 枝接影院排期
        ActivityCtrl.gotoSchedule(mContext, movie);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get movie data from SP
        String movieCache = (String) SPUtil.getParam(mContext, "coming_movie", "");
        // Only parsed here, because the views do not exist yet; setCacheData shows it on resume.
        if (!TextUtils.isEmpty(movieCache)) {
            movies = JSON.parseArray(movieCache, Movie.class);
        }
    }

    @Override
    public void onRefreshListData() {
        loadMovies();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume, so the cache is shown and hasCache is set before the request
        // starts.
        loadMovies();
    }

    @Override
    protected void setCacheData() {
        // Keeps the base banner cache and adds the movie cache after it.
        super.setCacheData();
        String movieCache = (String) SPUtil.getParam(mContext, "coming_movie", "");
        if (!TextUtils.isEmpty(movieCache)) {
            movies = JSON.parseArray(movieCache, Movie.class);
            showMovies(movies);
            hasCache = true;
        } else {
            hasCache = false;
        }
    }
}
