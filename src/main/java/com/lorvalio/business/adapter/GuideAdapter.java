/*
 * Supplies four guide pages to a ViewPager, building each page's fragment from its position
 * through GuideFragmentItem.newInstance.
 */
package com.lorvalio.business.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvalio.business.fragment.GuideFragmentItem;

public class GuideAdapter extends FragmentPagerAdapter {
    public GuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // 新建一个Fragment来展示ViewPager item的内容，并传递参数
        return GuideFragmentItem.newInstance(position);
    }

    @Override
    public int getCount() {
        // The page count is fixed, so getItem is only asked for positions 0 to 3.
        return 4;
    }
}
