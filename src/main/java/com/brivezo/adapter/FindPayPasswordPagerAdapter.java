/*
 * Feeds a ViewPager from a fixed list of fragments, with each page titled by the entry at the same
 * index of the find_pay_password_tabs string array.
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
 * Pager adapter for finding back the pay password.
 */
public class FindPayPasswordPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> fragments;
	private Context context;

	public FindPayPasswordPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		
		// A null or empty list, like an out-of-range index, yields a null fragment rather than an
		// exception.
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
		// A null list counts as zero pages.
		return (fragments == null || fragments.size() == 0) ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title array must have at least as many entries as there are fragments, or indexing
		// throws ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.find_pay_password_tabs)[position];
	}

}
