package com.brivezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * viewpager的Fragment Adapter
 */
public class VpContentFragmentAdapter extends FragmentStatePagerAdapter {

  /**
   * Pages are fixed once the adapter is built; getCount and getItem only read this array.
   */
  private final Fragment[] fragments;

  /**
   * Instantiates a new Vp content fragment adapter.
   *
   * @param fm        the fm
   * @param fragments the fragments
   */
  public VpContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    if (fragments != null) {
      // The list is copied into an array, so later changes to the list do not change the pages. A
      // null list gives zero pages.
      this.fragments = fragments.toArray(new Fragment[0]);
    } else {
      this.fragments = new Fragment[0];
    }
  }

  /**
   * Instantiates a new Vp content fragment adapter.
   *
   * @param fragmentManager the fragment manager
   * @param fragments       the fragments
   */
  public VpContentFragmentAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
    super(fragmentManager);
    // The array is kept as given and may be null, which getCount and getItem treat as zero pages.
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    if (fragments == null || fragments.length == 0) {
      return 0;
    }

    return fragments.length;
  }

  @Override
  public Fragment getItem(int position) {
    if (fragments == null || fragments.length == 0) {
      return null;
    }


    int count = fragments.length;

    // Positions outside 0 to count - 1 return null instead of throwing.
    if (position >= 0 && position < count) {
      return fragments[position];
    }

    return null;
  }

}
