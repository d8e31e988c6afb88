/*
 * Lists cinemas for a movie, using the list passed in the "cinemasInfo" extra or, when none is
 * passed, fetching the selected city's cinemas; a pull-to-refresh fetches again. showCinemas
 * decides what to show: exactly one cinema opens its schedule at once, several are sorted nearest
 * first and listed, and none shows a message. Tapping a listed cinema opens the schedule for the
 * movie from the "movie" extra.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.util.LocationUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout.OnRefreshListener;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 影院
 */
public class CinemasActivity extends BaseActivity implements OnClickListener,
        AdapterCinema.IAdapterCinemaListener, OnRefreshListener {
    private ImageView backButton;
    private TextView titleView;

    MovieSwipeRefreshLayout swipeRefresh;
    private ListView cinemaList;
    private AdapterCinema adapter;

    private List<Cinema> cinemas;
    private Movie movie;
    /**
     * 初次加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinemas);
        initViews();
        initData();
    }
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        swipeRefresh = (MovieSwipeRefreshLayout) findViewById(R.id.activity_cinemas_swipe);
        cinemaList = (ListView) findViewById(R.id.activity_cinemas_lv);
        cinemaList.setVerticalScrollBarEnabled(false);
        backButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }
    private void initData() {
        Intent intent = getIntent();
        movie = (Movie) intent.getSerializableExtra("movie");
        // Unchecked cast of the extra; null when the extra is absent, which triggers a request to
        // the server.
        cinemas = (List<Cinema>) intent.getSerializableExtra("cinemasInfo");
        if(cinemas == null) {
            requestCinemas();
        }
        titleView.setText("影院");
        adapter = new AdapterCinema(mContext);
        adapter.setIAdapterCinemaListener(this);
        // Runs before showCinemas, which sorts on each cinema's distanceMetres.
        LocationUtil.setCinemaDistance(mContext,cinemas);
        if(cinemas != null) {
            showCinemas(cinemas);
        }
        // The adapter is attached after showCinemas, so a list passed in the intent is already in
        // it when the view first binds.
        cinemaList.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    @Override
    public void onClickCinema(Cinema cinema) {
        //跳到排期
        ActivityCtrl.gotoSchedule(mContext, movie, cinema);
    }

    @Override
    public void onSwipeRefresh() {
        requestCinemas();
    }

    /**
     * 请求影院
     */
    private void requestCinemas() {
        // Reads the selected city on every call, so a refresh follows any city change made since
        // the last one.
        Query.queryCinemas(MovieApp.getSelectedCityId(), new Response.Listener<List<Cinema>>() {
            @Override
            public void onResponse(List<Cinema> cinemasInfo) {
                LocationUtil.setCinemaDistance(mContext,cinemasInfo);
                showCinemas(cinemasInfo);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the failure path stops the spinner here; on success showCinemas stops it.
                swipeRefresh.setRefreshing(false);
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    final void showCinemas(List<Cinema> cinemasInfo) {
        swipeRefresh.setRefreshing(false);
        // With a single cinema there is nothing to choose, so the schedule opens directly and the
        // list is not filled.
        if (cinemasInfo.size() == 1) {
            ActivityCtrl.gotoSchedule(mContext, movie, cinemasInfo.get(0));
        } else if (cinemasInfo.size() > 1) {
            if(cinemasInfo !=null){
                //根据距离进行排序
                Collections.sort(cinemasInfo, new Comparator<Cinema>() {
                    @Override
                    public int compare(Cinema c1, Cinema c2) {
                       // Ascending order puts the nearest cinema first, so one 350.5 m away is
                       // listed before one 1200 m away.
                       return Float.compare(c1.distanceMetres, c2.distanceMetres);
                    }
                });
            }
            ListViewHelper.handleResult(
                    mContext, swipeRefresh,
                    adapter, cinemasInfo);
            adapter.notifyDataSetChanged();
        } else {
            // An empty result shows this message and leaves the current list contents unchanged.
            VolleyUtil.showErrorMsg(mContext, "该城市没有影院");
        }
    }
}
