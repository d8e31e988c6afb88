/*
 * Pager adapter over a fixed list of fragments, with tab titles read from the my_order_tabs string
 * array. FragmentStatePagerAdapter obtains pages through getItem and keeps only the saved state of
 * pages that leave the screen.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivezo.app.BaseFragment;
import com.beldaza.movie.R;

import java.util.List;

public class MyOrderPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<BaseFragment> fragments;

    public MyOrderPagerAdapter(FragmentManager fm, Context context,
                               List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        return (fragments == null || fragments.size() == 0) ? 0 : fragments
                .size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (fragments != null && fragments.size() != 0) {
            int size = fragments.size();
            // Out-of-range positions return null rather than throwing.
            if (position >= 0 && position < size) {
                fragment = fragments.get(position);
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is indexed directly, so it needs at least as many entries as there are
        // fragments.
        return context.getResources().getStringArray(R.array.my_order_tabs)[position];
    }
}
