/*
 * Drives a city picker list whose first two rows are a fixed current-city row and a located-city
 * row, followed by city or cinema entries grouped under pinyin first-letter headers. notifyRefresh
 * inserts two placeholder entries at the front, stamps each entry with its first letter and
 * records where each letter's run starts; getLetterPosition then returns that start for jumping to
 * a letter. updateLocateState feeds the located row, and the current row reads the saved chosen
 * city from SharedPreferenceManager. Every tap is forwarded to the registered OnCityClickListener.
 * The two header rows are rebuilt on each getView call, while only entry rows are recycled through
 * CityViewHolder.
 */
package com.lorvalio.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.PinyinUtils;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.httputil.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择
 */

public class CityListAdapter extends BaseAdapter {

    /**
     * There are three view types: the current row, the located row and the entry rows. Declaring
     * them lets the list recycle each kind only into a row of the same kind.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    // 定位状态
    public static final int LOCATE_ING = 111;
    public static final int LOCATE_FAILED = 666;
    public static final int LOCATE_SUCCESS = 888;

    // 列表项类型：当前城市、定位城市、城市/影院
    private static final int CITY_VIEW_CURR = 0;
    private static final int CITY_VIEW_LOCATE = 1;
    private static final int CITY_VIEW_CITY = 2;

    // 前两项为当前城市与定位城市
    private static final int NUM_POSITION = 2;

    private Context mContext;

    private HashMap<String, Integer> letterIndexes;//用于快速定位key为A-Z的Item索引Map

    /**
     * Starts as locating, so the located row shows "定位中..." until updateLocateState reports a
     * result; until then locatedCity is empty, and that empty value is what a tap on the row
     * passes on.
     */
    private int locateState = LOCATE_ING;
    private String locatedCity = "";

    private OnCityClickListener onCityClickListener;

    private LayoutInflater inflater;

    private List<DaDiCityAndCinemaModel> mCities;

    /**
     * One layout is shared by the current and located city labels: a third of the screen width
     * left after 61dp, 28dp high, and centred vertically.
     */
    private RelativeLayout.LayoutParams params;

    public CityListAdapter(Context context, List<DaDiCityAndCinemaModel> datas) {
        this.mCities = new ArrayList<>();

        // For instance, on a 1080px-wide screen where 61dp is 183px, each label is (1080 - 183) /
        // 3 = 299px wide; integer division drops any remainder.
        int width = (DensityUtil.getScreenWidthPixels(context) - DensityUtil.dipToPx(context, 61)) / 3;
        int height = DensityUtil.dipToPx(context, 28);
        params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        this.mContext = context;
        // The adapter keeps its own list and copies the caller's entries into it, so later changes
        // to the caller's list don't reach the adapter until notifyRefresh; letterIndexes stays
        // null until then.
        this.mCities.clear();
        this.mCities.addAll(datas);
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Changes the list passed in: placeholders "当前" and "定位" are inserted at positions 0 and 1 so
     * that list positions line up with the two fixed header rows, and only then are its contents
     * copied into the adapter.
     */
    public void notifyRefresh(List<DaDiCityAndCinemaModel> datas) {
        datas.add(0, new DaDiCityAndCinemaModel("当前", "0"));
        datas.add(1, new DaDiCityAndCinemaModel("定位", "1"));

        int size = datas.size();
        letterIndexes = new HashMap<>();
        // Each entry gets its first letter as its title. A letter key is recorded only where the
        // letter differs from the previous entry's, so it points at the first row of that run. For
        // example, entries at 5, 6 and 7 with letters A, B, B store B→6 and nothing for 7. If the
        // same letter begins a run again later, put overwrites the key with the later index.
        for (int i = 0; i < size; i++) {
            String firstLetter = PinyinUtils.getFirstLetter(datas.get(i).getPinyin());
            datas.get(i).setTitleName(firstLetter);

            // The two placeholder rows are keyed by their labels rather than by a letter, so a
            // lookup of "当前" or "定位" lands on the header rows.
            if (0 == i) {
                letterIndexes.put("当前", 0);//当前城市的Item所需弄在0位置
            } else if (1 == i) {
                letterIndexes.put("定位", 1);//定位城市的Item所需弄在1位置
            } else if (!TextUtils.equals(firstLetter, PinyinUtils.getFirstLetter(datas.get(i - 1).getPinyin()))) {
                //城市拼音索引Key为:firstLetter, 城市名称位置在所在i
                letterIndexes.put(firstLetter, i);
            }
        }

        this.mCities.clear();
        this.mCities.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Stores the locate result and redraws, which rebuilds the located row from these values;
     * state is expected to be one of the LOCATE_ constants.
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * 获取字母索引的位置
     */
    public int getLetterPosition(String letter) {
        // Returns -1 before the first notifyRefresh and for any letter with no recorded run, so
        // callers must check for -1 before scrolling.
        if (null == letterIndexes) {
            return -1;
        }

        int position = -1;

        Integer value = letterIndexes.get(letter);
        if (value != null) {
            position = value.intValue();
        }
        return position;
    }

    @Override
    public int getCount() {
        return null == mCities ? 0 : mCities.size();
    }

    @Override
    public DaDiCityAndCinemaModel getItem(int position) {
        return null == mCities ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map to type numbers equal to themselves, which are CITY_VIEW_CURR and
        // CITY_VIEW_LOCATE. For example, position 1 gives 1 and position 7 gives 2.
        if (position >= NUM_POSITION) {
            return CITY_VIEW_CITY;
        } else {
            return position;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Exceptions thrown while binding are printed and swallowed; the method then returns view
        // as it stands at that point.
        try {

            int type = getItemViewType(position);
            switch (type) {
                case CITY_VIEW_CURR:
                    // Header rows ignore convertView and inflate fresh each time, so they need no
                    // holder.
                    view = inflater.inflate(R.layout.view_curr_city, parent, false);
                    final TextView tv_curr_choose = (TextView) view.findViewById(R.id.tv_curr_choose);
                    String currCity = SharedPreferenceManager.getChooseCity();

                    tv_curr_choose.setBackground(mContext.getResources().getDrawable(R.drawable.bg_city_choosed));
                    tv_curr_choose.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_curr_choose.setLayoutParams(params);
                    // When a city name is saved, the saved JSON is parsed into a model whose name
                    // is replaced by its cityInfo Chinese name before it is handed to onCityClick.
                    // When none is saved, the label shows "暂无" and gets no click handler.
                    if (!TextUtils.isEmpty(currCity)) {
                        tv_curr_choose.setText(currCity);
                        String json = SharedPreferenceManager.getChooseCityJson();
                        final DaDiCityAndCinemaModel city = JsonParser.parse(json, DaDiCityAndCinemaModel.class);
                        city.setName(city.getCityInfo().getChName());
                        tv_curr_choose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (null != onCityClickListener) {
                                    onCityClickListener.onCityClick(city);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        tv_curr_choose.setText("暂无");
                    }

                    break;
                case CITY_VIEW_LOCATE:
                    view = inflater.inflate(R.layout.view_locate_city_new, parent, false);
                    final TextView tvLocatedCity = (TextView) view.findViewById(R.id.tvLocatedCity);
                    tvLocatedCity.setBackground(mContext.getResources().getDrawable(R.drawable.selector_city_tab));
                    tvLocatedCity.setLayoutParams(params);
                    TextView tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
                    // Both views start hidden, so a state outside the three constants shows
                    // neither of them.
                    tvLocatedCity.setVisibility(View.GONE);
                    tvRefresh.setVisibility(View.GONE);
                    switch (locateState) {
                        case LOCATE_ING:
                            tvRefresh.setVisibility(View.GONE);
                            tvLocatedCity.setVisibility(View.VISIBLE);
                            tvLocatedCity.setText("定位中...");
                            break;
                        case LOCATE_FAILED:
                            tvRefresh.setVisibility(View.VISIBLE);
                            tvLocatedCity.setVisibility(View.GONE);
                            break;
                        case LOCATE_SUCCESS:
                            tvRefresh.setVisibility(View.GONE);
                            tvLocatedCity.setVisibility(View.VISIBLE);

                            // The located city is styled like the current one only when its text
                            // equals the saved chosen city; otherwise it gets the normal tab
                            // background and the city colour.
                            if (TextUtils.equals(SharedPreferenceManager.getChooseCity(), locatedCity)) {
                                tvLocatedCity.setBackground(mContext.getResources().getDrawable(R.drawable.bg_city_choosed));
                                tvLocatedCity.setTextColor(mContext.getResources().getColor(R.color.white));
                            } else {
                                tvLocatedCity.setBackground(mContext.getResources().getDrawable(R.drawable.selector_city_tab));
                                tvLocatedCity.setTextColor(mContext.getResources().getColor(R.color.city_color));
                            }
                            tvLocatedCity.setText(locatedCity);
                            break;
                    }

                    // The tap handler is attached whatever the state, and it passes locatedCity as
                    // it is at the moment of the tap.
                    tvLocatedCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (null != onCityClickListener) {
                                onCityClickListener.onLocateCityClick(locatedCity);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // This view is only visible after a failed locate; tapping it asks the
                    // listener to start locating again.
                    tvRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (null != onCityClickListener) {
                                onCityClickListener.onReLocateClick();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case CITY_VIEW_CITY:
                    CityViewHolder holder;
                    // Because view types are declared, any convertView here came from an entry
                    // row, so its tag is the CityViewHolder set below.
                    if (null != convertView) {
                        holder = (CityViewHolder) convertView.getTag();
                    } else {
                        view = inflater.inflate(R.layout.item_city_listview, parent, false);
                        holder = new CityViewHolder();

                        holder.rl_letter = (RelativeLayout) view.findViewById(R.id.rl_letter);
                        holder.letter = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
                        holder.name = (TextView) view.findViewById(R.id.tv_item_city_listview_name);
                        holder.rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
                        holder.cinemaView = (ViewGroup) view.findViewById(R.id.rl_city_cinema);
                        holder.tv_ciname_name = (TextView) view.findViewById(R.id.tv_ciname_name);
                        holder.tv_ciname_address = (TextView) view.findViewById(R.id.tv_ciname_address);
                        holder.view1 = view.findViewById(R.id.view1);
                        holder.view2 = view.findViewById(R.id.view2);
                        view.setTag(holder);
                    }

                    if (position < NUM_POSITION) {
                        break;
                    }


                    final DaDiCityAndCinemaModel city = mCities.get(position);
                    String cityName = city.getName();

                    // Cinema entries show the cinema block and hide the city block, and city
                    // entries do the reverse. Both branches set all four views because a recycled
                    // row may still show the other layout. Both branches forward the same entry to
                    // onCityClick.
                    if (city.isYingyuan()) {
                        holder.view1.setVisibility(View.GONE);
                        holder.rl_city.setVisibility(View.GONE);
                        holder.view2.setVisibility(View.VISIBLE);
                        holder.cinemaView.setVisibility(View.VISIBLE);
                        holder.tv_ciname_name.setText(city.getCinema().getName());
                        holder.tv_ciname_address.setText(city.getCinema().getAddress());
                        holder.cinemaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (null != onCityClickListener) {
                                    onCityClickListener.onCityClick(city);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        holder.view1.setVisibility(View.VISIBLE);
                        holder.rl_city.setVisibility(View.VISIBLE);
                        holder.view2.setVisibility(View.GONE);
                        holder.cinemaView.setVisibility(View.GONE);
                        holder.name.setText(cityName);
                        holder.rl_city.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                if (null != onCityClickListener) {
                                    onCityClickListener.onCityClick(city);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                    // A letter header appears above a row only when its first letter differs from
                    // the previous row's, which matches the run starts recorded in notifyRefresh.
                    // For example, letters B, B at rows 6 and 7 give a header at row 6 only. The
                    // else branch hides any header a recycled row may still show.
                    String targetLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                    String lastLetter = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";

                    if (!TextUtils.equals(targetLetter, lastLetter)) {
                        holder.rl_letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(targetLetter);
                    } else {
                        holder.rl_letter.setVisibility(View.GONE);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public static class CityViewHolder {
        RelativeLayout rl_letter;
        TextView letter;
        TextView name;
        RelativeLayout rl_city;
        ViewGroup cinemaView;
        TextView tv_ciname_name;
        TextView tv_ciname_address;
        View view1;
        View view2;
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops all
     * forwarding because every tap checks for it.
     */
    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * onCityClick receives the chosen city or cinema entry, onLocateCityClick receives the located
     * city's name, and onReLocateClick asks for a new locate attempt.
     */
    public interface OnCityClickListener {
        void onCityClick(DaDiCityAndCinemaModel city);

        void onLocateCityClick(String cityName);

        void onReLocateClick();
    }
}
