/*
 * Shows a two-page swipeable film section with a scaling tab strip, one page for films now showing
 * and one for upcoming films. Pages are built lazily by the inner adapter and cached by position
 * in sparseArr, so each page object is created once and reused. The pager keeps both pages alive
 * offscreen. turnToFilm and turnToHitFilm switch pages from outside, but only after onCreateView
 * has built the pager.
 */
package com.lorvalio.business.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalio.R;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.view.tab.ScaleTabLayout;

import java.util.Arrays;

public class FilmFragment extends BaseFragment {
    private View view;
    private ViewPager viewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private ScaleTabLayout tabLayout;
    /**
     * Order must match adapter positions 0 and 1 and the titles returned by getPageTitle.
     */
    String[] tabTitles = new String[]{"正在热映", "即将上映"};

    /**
     * Keyed by page position; getItem fills it on first request and returns the stored instance
     * afterwards.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<>();

    public FilmFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_film, container, false);
        initView();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    //切换到电影
    public void turnToFilm(int position) {
        // viewPager is only set in onCreateView, so calls made earlier do nothing; any exception
        // is printed and swallowed.
        try {
            if (null != viewPager) {
                viewPager.setCurrentItem(position);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    //切换到热映
    public void turnToHitFilm() {
        try {
            if (null != viewPager) {
                viewPager.setCurrentItem(0);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void initView() {
        tabLayout = (ScaleTabLayout) view.findViewById(R.id.tabLayoutID);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
        //此句代码用于缓存两个fragment页面
        viewPager.setOffscreenPageLimit(2);
        // The title list is given before setupWithViewPager, so the strip has its labels when it
        // binds to the pager.
        tabLayout.setDataList(Arrays.asList(tabTitles));
        tabLayout.setupWithViewPager(viewPager);
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // A cached page is returned first; otherwise position 0 builds the hit-film page,
            // position 1 the upcoming page, and the result is stored under that position.
            BaseFragment f = sparseArr.get(position);
            if (null != f) {
                return f;
            } else {
                switch (position) {
                    case 0:
                        f = new HitFilmFragment();
                        break;
                    case 1:
                        f = new UpComingFilmFragment();
                        break;
                }
                sparseArr.append(position, f);
                return f;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two, matching tabTitles and the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "正在热映";
                    break;
                case 1:
                    title = "即将上映";
                    break;
            }
            return title;
        }
    }
}
