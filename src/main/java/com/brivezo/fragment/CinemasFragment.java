/*
 * Shows the cinemas of the selected city in a swipe-to-refresh list, nearest first. On each start
 * the list is first filled from a per-city JSON cache in shared preferences, and then the server
 * is queried. A successful reply gets its distances set, is sorted, shown and written back to the
 * cache. A failed one stops the spinner and reshows the cached list, and reports the error only
 * when there was no cache. Clicks on a cinema go to the hosting activity's listener first, which
 * may intercept them; otherwise the schedule screen opens.
 */
package com.brivezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.view.TitleLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CinemasFragment extends BaseFragment implements AdapterCinema.IAdapterCinemaListener,
        MovieSwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys read in onCreate: the movie is stored as a Serializable, the flag as a
     * boolean.
     */
    public static final String KEY_MOVIE              = "key_movie";
    public static final String KEY_SHOW_BACK_BUTTON   = "key_show_back_button";

    private ListView     listView;
    private AdapterCinema adapter;

    private Movie                  movie;
    private boolean                showBackButton;
    /**
     * Set only when the attached activity implements the interface; while null, every cinema click
     * navigates to the schedule.
     */
    private IFragmentCinemaListener listener;

    MovieSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the list from the last loadCache; network results are shown but not stored here, so
     * the error path reshows the cached list. When the cache is empty it becomes an empty list,
     * reusing the old instance if there is one.
     */
    List<Cinema>            cinemas;
    /**
     * True only when the last loadCache found a non-empty cache string; it decides whether a
     * network error is reported.
     */
    boolean                 hasCache;

    protected TitleLayout layTitleBar;

    /**
     * The cache key is "cinema_list" plus the selected city id, so each city keeps its own list;
     * the id is read again when the reply is saved.
     */
    private void loadCinemas(){

        Query.queryCinemas(MovieApp.getSelectedCityId(),
                new Response.Listener<List<Cinema>>() {
            @Override
            public void onResponse(List<Cinema> res) {
                //set cinema distance
                LocationUtil.setCinemaDistance(mContext, res);

                // Runs after the distances are set, because showCinemas sorts on distanceMetres.
                showCinemas(res);

                // The list is already sorted in place by showCinemas, so the cache stores it
                // nearest first.
                String cinemaListJson = JSON.toJSONString(res);
                SPUtil.setParam(mContext, "cinema_list" + MovieApp.getSelectedCityId(), cinemaListJson);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);

                // With a cache present the failure stays silent and the cached cinemas simply stay
                // on screen.
                if (!hasCache) {
                    VolleyUtil.showErrorMsg(mContext, error.getMessage());
                }
                showCinemas(cinemas);
            }
        });
    }

    /**
     * Sorts in place, ascending by distanceMetres, e.g. 350.0 before 1200.0; Float.compare puts
     * NaN after every number. A null list skips the sort and goes to handleResult unchanged.
     */
    final void showCinemas(List<Cinema> list) {
        // cinemas sort
        if (list != null) {
            Collections.sort(list, new Comparator<Cinema>() {

                @Override
                public int compare(Cinema lhs, Cinema rhs) {
                    // distance from little to much
                    return Float.compare(lhs.distanceMetres, rhs.distanceMetres);
                }
            });
        }
        ListViewHelper.handleResult(mContext, swipeRefreshLayout, adapter, list);
    }

    /**
     * A non-empty cache is parsed, given distances and shown through the same sort as live data.
     */
    private void loadCache() {
        String cinemaListCache = (String) SPUtil.getParam(mContext, "cinema_list" + MovieApp.getSelectedCityId(), "");
        if (!TextUtils.isEmpty(cinemaListCache)) {
            cinemas = JSON.parseArray(cinemaListCache, Cinema.class);
            LocationUtil.setCinemaDistance(mContext, cinemas);
            showCinemas(cinemas);
            hasCache = true;
        } else {
            hasCache = false;
            if (cinemas == null) {
                cinemas = new ArrayList<>();
            } else {
                cinemas.clear();
            }
        }
    }

    /**
     * The adapter must already exist from onCreate, since it is bound to the ListView here.
     */
    protected void initView(View view){

        swipeRefreshLayout = (MovieSwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = (ListView) view.findViewById(R.id.lv);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof IFragmentCinemaListener){
            listener = (IFragmentCinemaListener) activity;
        }
    }

    @Override
    public void onClickCinema(Cinema cinema) {
        // The listener returns true to consume the click; false or no listener falls through to
        // the schedule screen.
        if(listener == null || !listener.onInterceptClickCinema(cinema)){
            // 前往排期列表
            ActivityCtrl.gotoSchedule(mContext, cinema);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey(KEY_MOVIE)){
                movie = (Movie) bundle.getSerializable(KEY_MOVIE);
            }

            if(bundle.containsKey(KEY_SHOW_BACK_BUTTON)){
                showBackButton = bundle.getBoolean(KEY_SHOW_BACK_BUTTON);
            }
        }

        // Built in onCreate so it exists before onCreateView binds it.
        adapter = new AdapterCinema(mContext);
        adapter.setIAdapterCinemaListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cinemas, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the request so hasCache is set before any error callback can read it; a
        // later reply replaces what the cache showed.
        loadCache();
        loadCinemas();
    }

    public void setTitle(String title){
        // Does nothing while layTitleBar is null.
        if(layTitleBar != null){
            layTitleBar.setTitle(title);
        }
    }

    @Override
    public void onSwipeRefresh() {
        loadCinemas();
    }

    /**
     * Callbacks for the host activity; returning true from onInterceptClickCinema suppresses the
     * default navigation.
     */
    public interface IFragmentCinemaListener{
        public void onBackClicked();

        // 监听点击影院
        // @return : 是否拦截
        public boolean onInterceptClickCinema(Cinema cinema);
    }
}
