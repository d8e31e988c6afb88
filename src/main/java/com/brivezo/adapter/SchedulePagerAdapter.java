/*
 * Supplies a fixed list of schedule fragments to a view pager and titles each page from the date
 * string at the same index in dates. The title is the date as month and day, with a relative-day
 * prefix when the date is zero to two days from now, according to TimeUtil.getDateInterval.
 */
package com.brivezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.brivezo.fragment.ScheduleFragment;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;

import java.util.List;

public class SchedulePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by the day interval: 0, 1 and 2 select these prefixes, and the trailing space
     * separates the prefix from the date.
     */
    private static final String[] dayLabels = {"今天 ", "明天 ", "后天 "};

    private List<ScheduleFragment> fragments;
    private List<String> dates;

    public SchedulePagerAdapter(FragmentManager fm, List<ScheduleFragment> fragments, List<String> dates) {
        super(fm);

        this.fragments = fragments;
        this.dates = dates;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return formatTitle(position);
    }

    private String formatTitle(int position) {
        String title = "";
        int size = CollectionUtil.size(dates);
        // A position past the end of dates, for example when it is shorter than fragments, gives
        // an empty title instead of throwing.
        if (position >= 0 && position < size) {
            long now = System.currentTimeMillis();
            long date = TimeUtil.formatTime(dates.get(position), "yyyy-MM-dd");
            String dateFormat = TimeUtil.formatTime(date, "M月d日");
            // Example: an interval of 1 yields the second prefix followed by the month-day text,
            // while an interval of 5 or a negative one yields the date alone.
            String dayLabel = dayLabel(TimeUtil.getDateInterval(now, date));

            StringBuilder sbTitle = new StringBuilder();
            if (!TextUtils.isEmpty(dayLabel)) {
                sbTitle.append(dayLabel);
            }
            sbTitle.append(dateFormat);

            title = sbTitle.toString();
        }

        return title;
    }

    private String dayLabel(int interval) {
        String label = "";
        if (interval >= 0 && interval <= 2) {
            label = dayLabels[interval];
        }

        return label;
    }
}
