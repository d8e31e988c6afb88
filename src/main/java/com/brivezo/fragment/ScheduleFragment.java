/*
 * Shows one cinema's showtimes for one movie and turns a tapped showtime into a seat-selection
 * request. onCreate reads the movie, cinema, schedule and JS flag from the arguments, and
 * onCreateView wires up the list and the reload button. Each onResume then either shows the empty
 * view or sorts the schedule's show list and hands it to the adapter. After showing the list, it
 * estimates the list height and reports it to the host through ScheduleFragmentCallback, with the
 * "ID" argument as the day offset. The host must register with setMoviePlanFragmentCallback to get
 * that report or any reload request.
 */
package com.brivezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.ScheduleAdapter;
import com.brivezo.app.BaseFragment;
import com.brivezo.core.UserManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.Schedule;
import com.brivezo.model.SelectSeatExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.beldaza.movie.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 某个影院上映某一部电影的所有排期
 *
 */
public class ScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    /**
     * Argument keys read in onCreate; the flag under KEY_FROM_JS is passed unchanged to
     * SelectSeatExtra.isFromJs.
     */
    public static final String KEY_CINEMA = "key_cinema";
    public static final String KEY_MOVIE = "key_movie";
    public static final String KEY_SCHEDULE = "key_schedule";
    public static final String KEY_FROM_JS = "key_from_js";

    private Cinema cinema;
    private Movie movie;
    private boolean fromJs;

    private LinearLayout emptyView;
    private ListView listView;
    private ScheduleAdapter adapter;

    private Schedule schedule;


    /**
     * Implemented by the host: reloadSchedule is called from the empty view's reload button, and
     * onQueryScheduleFinish after each list refresh with the estimated list height in pixels.
     */
    public interface ScheduleFragmentCallback {

        public void reloadSchedule();

        public void onQueryScheduleFinish(int dayOffset, int listViewHeight);
    }

    ScheduleFragmentCallback callback;


    private void initViews(View root) {

        emptyView = (LinearLayout)root.findViewById(R.id.ll_schedule_item_empty);
        View tv_schedule_reload = root.findViewById(R.id.tv_schedule_reload);
        tv_schedule_reload.setOnClickListener(new ScheduleReloadClickListener(this));

        listView = (ListView) root.findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }



    private void showSchedules(List<Schedule.ShowListEntity> showlist) {
        //按放映时间排序
        Collections.sort(showlist, new ShowTimeComparator(this));

        // The sort above reorders schedule.showList itself, so the position onItemClick receives
        // indexes the same sorted order that was given to the adapter.
        adapter.setData(showlist);

        int viewHeight = 0;
        // 计算listview的高度
        View view = adapter.getView(0, null, listView);
        if (view != null){
            // measure(0, 0) passes UNSPECIFIED specs with size 0, so the row reports its natural
            // height without any parent constraint.
            view.measure(0, 0);
        
            viewHeight = view.getMeasuredHeight() ;
        }
        if(callback != null) {
            // Every row is assumed to be as tall as the first; for example, 5 shows with a 120 px
            // first row give 600.
            int height = showlist.size() * viewHeight;
            callback.onQueryScheduleFinish(getArguments().getInt("ID"), height);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            movie = (Movie) bundle.getSerializable(KEY_MOVIE);
            cinema = (Cinema) bundle.getSerializable(KEY_CINEMA);
            schedule = (Schedule) bundle.getSerializable(KEY_SCHEDULE);
            fromJs = bundle.getBoolean(KEY_FROM_JS);
        }

        adapter = new ScheduleAdapter(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a login confirmed by UserManager.checkLogin continues; otherwise the tap does
        // nothing here.
        if (UserManager.checkLogin(mContext)) {
            long showDate ;

            showDate = TimeUtil.formatTime(schedule.showDate, "yyyy-MM-dd");
            // The day difference from now to the show date picks the prefix: 0, 1 and 2 add today,
            // tomorrow and the day after, and any other value adds no word, leaving only the
            // month-day date followed by the show time.
            int dateInterval = TimeUtil.getDateInterval(System.currentTimeMillis(), showDate);

            // 放映时间前加上日期
            StringBuilder sbSectionTime = new StringBuilder();
            switch (dateInterval) {
                case 0:
                    sbSectionTime.append("今天");
                    break;
                case 1:
                    sbSectionTime.append("明天");
                    break;
                case 2:
                    sbSectionTime.append("后天");
                    break;
            }
            sbSectionTime.append(TimeUtil.formatTime(showDate, "M月d日"));
            sbSectionTime.append(schedule.showList.get(position).showTime);

            SelectSeatExtra selectSeatExtra = new SelectSeatExtra();

            selectSeatExtra.cinemaName = cinema.name;
            selectSeatExtra.showTime = sbSectionTime.toString();
            selectSeatExtra.extraInfo = movie.language + schedule.showList.get(position).showDimensional;
            selectSeatExtra.seqNo = schedule.showList.get(position).seqNo;
            selectSeatExtra.movieName = movie.name;
            selectSeatExtra.hallName = schedule.showList.get(position).hallName;
            // Section, ticket price and member discount come from the first price entry only;
            // price must be an integer string for Integer.parseInt, and the offset is price minus
            // vipPrice, so "40" and "35" give 5.0.
            selectSeatExtra.sectionId = schedule.showList.get(position).showPriceList.get(0).sectionId;
            selectSeatExtra.ticketPrice = Integer.parseInt(schedule.showList.get(position).showPriceList.get(0).price);
            selectSeatExtra.memberCardOffset = Double.parseDouble(schedule.showList.get(position).showPriceList.get(0).price)
                    - Double.parseDouble(schedule.showList.get(position).showPriceList.get(0).vipPrice);
            selectSeatExtra.isFromJs = fromJs;

            ActivityCtrl.gotoSelectSeat(mContext, selectSeatExtra);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is re-sorted, re-bound and its height re-reported each
        // time the fragment returns to the foreground.
        if (schedule == null) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            showSchedules(schedule.showList);
        }
    }

    public void setMoviePlanFragmentCallback(ScheduleFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the progress indicator before asking the host to reload; with no callback registered,
     * the click has no effect.
     */
    static class ScheduleReloadClickListener implements View.OnClickListener {
        final ScheduleFragment fragment;

        ScheduleReloadClickListener (ScheduleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (this.fragment.callback != null) {
                Progress.showProgress(this.fragment.mContext);
                this.fragment.callback.reloadSchedule();
            }
        }
    }

    /**
     * Uses plain String comparison, so the order is chronological only for fixed-width times:
     * "09:30" sorts before "14:00", but "9:30" would sort after "14:00".
     */
    static class ShowTimeComparator implements Comparator<Schedule.ShowListEntity> {
        final ScheduleFragment fragment;

        ShowTimeComparator (ScheduleFragment fragment) { this.fragment = fragment; }

        @Override
        public int compare(Schedule.ShowListEntity lhs, Schedule.ShowListEntity rhs) {
            return lhs.showTime.compareTo(rhs.showTime);
        }
    }
}
