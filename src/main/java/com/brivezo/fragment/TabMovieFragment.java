/*
 * Hosts the movie tab: a city label that opens city selection, a scan button that opens the
 * capture screen, and a two-tab indicator whose checked callback swaps MoviesFragment or
 * CinemasFragment into the child container. onResume refreshes the city name and re-checks the
 * remembered tab. onDestroyView copies the indicator's checked index into tabIndex so a recreated
 * view comes back on the same tab. Each child fragment is created once, and the same instance is
 * reused on later switches.
 */
package com.brivezo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivezo.ActivityCtrl;
import com.brivezo.activity.CaptureActivity;
import com.brivezo.activity.SelectCityActivity;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.view.MarqueeTextView;
import com.brivezo.view.TabIndicatorLayout;
import com.beldaza.movie.R;

/**
 * 电影Tab
 *
 */
public class TabMovieFragment extends BaseFragment implements View.OnClickListener, TabIndicatorLayout.IOnTabChangedListener{

    /**
     * Fragment tags for the two tabs, indexed the same as the indicator's positions 0 and 1.
     */
    private final String []tabTags = new String[]{"movie", "cinema"};
    private MoviesFragment moviesFragment;
    private CinemasFragment cinemasFragment;

    private FragmentTransaction transaction;
    private MarqueeTextView cityView;

    private TextView cityNameText;

     private TabIndicatorLayout tabLayout;
     private int tabIndex;

    private ImageButton scanButton;

    private void updateCityName() {
        if (!MovieApp.isSelectedCity()) {
            cityNameText.setText("未选择城市");
        } else {
            cityNameText.setText(MovieApp.getSelectedCityName());
        }
    }

    @Override
    public void checked(int index) {
        switch (index) {

            case 0:
                // Each switch replaces the container content and adds an unnamed back stack entry.
                transaction = getChildFragmentManager().beginTransaction();
                if(moviesFragment == null) {
                    moviesFragment = new MoviesFragment();
                }
                tabIndex = 0;
                transaction.replace(R.id.fl_tab_movie_container, moviesFragment, tabTags[0]).addToBackStack(null).commit();
                break;

            case 1:
                transaction = getChildFragmentManager().beginTransaction();
                if(cinemasFragment == null) {
                    cinemasFragment = new CinemasFragment();
                }
                tabIndex = 1;
                transaction.replace(R.id.fl_tab_movie_container, cinemasFragment, tabTags[1]).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selected_city:
                ActivityCtrl.gotoSimple(mContext, SelectCityActivity.class);
                break;
            case R.id.ibtn_scan:
                ActivityCtrl.gotoSimple(mContext, CaptureActivity.class);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_movie, container, false);

        cityView = (MarqueeTextView) view.findViewById(R.id.tv_selected_city);
        cityView.setOnClickListener(this);

        // The same view as cityView: cityView receives the clicks and cityNameText the text.
        cityNameText = (TextView) view.findViewById(R.id.tv_selected_city);

        tabLayout = (TabIndicatorLayout) view.findViewById(R.id.lay_tab_indicator);
        // The tab labels come from the movie_cinema array; checked expects index 0 for movies and
        // 1 for cinemas, and any other index does nothing.
        tabLayout.setTabs(getResources().getStringArray(R.array.movie_cinema));
        tabLayout.setIOnTabChangedListener(this);

        scanButton = (ImageButton) view.findViewById(R.id.ibtn_scan);
        scanButton.setOnClickListener(this);

        return view;
    }
        
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (tabLayout != null) {
            // Saved here because the fragment instance outlives its view; onResume reads it back.
            tabIndex = tabLayout.getCheckedIndex();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCityName();

        // Negative indices map to 0, so an index of -1 from the indicator falls back to the movies
        // tab.
        tabLayout.check(tabIndex > 0 ? tabIndex : 0);
    }
}
