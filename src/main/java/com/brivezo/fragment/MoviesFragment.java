/*
 * Root movie screen: a two-page view pager under a SmartTabLayout, with a ShowingMovieFragment at
 * index 0 and a ComingMovieFragment at index 1. The pages come from a FragmentStatePagerAdapter on
 * the child fragment manager. The adapter keeps the two page fragments in fields of this class,
 * whether getItem created them or the manager restored them in instantiateItem. Public methods
 * switch pages with animation.
 */
package com.brivezo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.app.BaseFragment;
import com.brivezo.view.MovieViewPager;
import com.brivezo.view.smarttab.SmartTabLayout;
import com.beldaza.movie.R;

/**
 * 电影的根碎片
 *
 * 相当于Activity
 */
public class MoviesFragment extends BaseFragment implements SmartTabLayout.TabProvider {

    private MovieFragmentAdapter fragmentAdapter ;

    private SmartTabLayout tabLayout;
    private MovieViewPager viewPager;
    /**
     * Page instances reused by getItem and picked up again after the state is restored.
     */
    private ShowingMovieFragment showingFragment ;
    private ComingMovieFragment comingFragment ;

    private void initViews(View view) {
        fragmentAdapter = new MoviesFragment.MovieFragmentAdapter(getChildFragmentManager());
        // Titles come from the movie_tab array; positions past its end get a null title.
        fragmentAdapter.setTabTitles(getResources().getStringArray(R.array.movie_tab));
        tabLayout = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        tabLayout.setCustomTabView(R.layout.tab_smart_custom_tv, R.id.tv_movie_tab);
        viewPager = (MovieViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(fragmentAdapter);
        // Called after the pager has its adapter, since the tabs are built from that adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onShowingPagerChange(){
        // Animates to index 1, the ComingMovieFragment.
        viewPager.setCurrentItem(1,true);
    }

    public void onChangeComingPager(){
        // Animates to index 0, the ShowingMovieFragment.
        viewPager.setCurrentItem(0,true);
    }

    /**
     * An inner class, so it can read and set the outer page fields.
     */
    private class MovieFragmentAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles = null;

        public MovieFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Indexes other than 0 and 1 yield null; getCount of 2 keeps the pager from asking for
            // them.
            Fragment fragemt = null;
            if(i == 0){
                if(showingFragment == null){
                    showingFragment = new ShowingMovieFragment();
                }
                fragemt = showingFragment ;
            }else if(i==1){
                if(comingFragment == null){
                    comingFragment =  new ComingMovieFragment();
                }
                fragemt = comingFragment ;
            }

            return fragemt;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With two titles, position 1 returns the second; a null array or a position of 2 or
            // more returns null.
            return tabTitles != null && position < tabTitles.length ? tabTitles[position] : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When state is restored the manager gives back saved fragments without calling
            // getItem, so this is where the fields pick up those instances if they are still null.
            Object object = super.instantiateItem(container, position);

            if(position == 0){
                if(showingFragment == null && object != null && object instanceof ShowingMovieFragment){
                    showingFragment = (ShowingMovieFragment) object;
                }
            }else if(position==1){
                if(comingFragment == null && object != null && object instanceof ComingMovieFragment){
                    comingFragment = (ComingMovieFragment) object;
                }
            }

            return object;
        }

        /**
         * Stores the array and returns it.
         */
        public String[] setTabTitles(String[] titles){
            return this.tabTitles = titles;
        }
    }
}
