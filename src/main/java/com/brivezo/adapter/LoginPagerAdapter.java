/*
 * Feeds the login ViewPager from a fixed list of fragments, with each page titled by the entry at
 * the same index of the login_tabs string array.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivezo.app.BaseFragment;
import com.beldaza.movie.R;

import java.util.List;

/**
 * Pager adapter for the login tabs.
 */
public class LoginPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private Context context;

    public LoginPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        // A null or empty list, like an index outside 0 to size-1, yields a null fragment instead
        // of throwing.
        if (fragments == null || fragments.size() == 0) {
            return fragment;
        }

        int length = fragments.size();
        if (index >= 0 && index < length) {
            fragment = fragments.get(index);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing.
        return (fragments == null || fragments.size() == 0) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs at least as many login_tabs entries as fragments, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.login_tabs)[position];
    }

}
