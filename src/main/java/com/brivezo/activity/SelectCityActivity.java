/*
 * Shows a pick-a-city screen where cities are grouped by the first letter of their pinyin, with a
 * located-city group pinned on top and a letter index bar at the side. Each time the screen
 * resumes it registers for GPS broadcasts, draws the list at once from the JSON cached in
 * preferences, then asks the server for a fresh list that is redrawn and written back to the
 * cache. Location broadcasts and the relocate button only swap the single entry in the top group.
 * Picking a city saves it as the selected area if it changed, then finishes with an OK result.
 */
package com.brivezo.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.adapter.SelectCityAdapter;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Area;
import com.brivezo.model.City;
import com.brivezo.model.data.CityGroup;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.Query;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.view.material.ProgressBarCircularIndeterminate;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择城市信息
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, SelectCityAdapter.SelectCityAdapterCallback,
        LocationReceiver.IOnReceivedLocationListener, MovieSwipeRefreshLayout.OnRefreshListener {

    /**
     * Id given to the placeholder "locating" entry shown while no GPS city matches the list.
     */
    public static final String INVALID_CITY_ID = "-1";
    /**
     * 没有城市数据的返回码
     */
    public static final int RESULT_CODE_NO_CITY_DATA = 9326;

    MovieSwipeRefreshLayout swipeRefreshLayout;
    ListView cityListView;
    TextView indexHint;

    private TextView relocateButton;
    private ProgressBarCircularIndeterminate relocateProgress;
    private LinearLayout indexLayout;
    private ImageView backButton;
    private SelectCityAdapter adapter;

    /**
     * Last full list, from cache or network; back handling, city clicks and GPS matching read it,
     * and after a network response it is assigned only after the groups are rebuilt.
     */
    List<City> cities;
    /**
     * True when a cached list was parsed; the network error handler then stays silent because the
     * screen already shows data.
     */
    boolean cityCacheLoaded;

    private LocationReceiver locationReceiver;

    /**
     * The null check keeps repeated onResume calls from registering twice; onPause unregisters and
     * clears the field.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver(this);
            registerReceiver(locationReceiver, new IntentFilter("com.brivezo.android.action.GPS_LOCATED"));
        }
    }

    /**
     * Relies on the sort in buildCityGroups having put the located group at index 0, and swaps in
     * a new one-city list rather than editing the old one; it does nothing when the adapter holds
     * no groups.
     */
    private void replaceLocatedCity(City city) {
        List<CityGroup> groups = adapter.getData();
        if(!CollectionUtil.isEmpty(groups)){
            CityGroup locationGroup = groups.get(0);
            List<City> cities = new ArrayList<City>();
            cities.add(city);
            locationGroup.citys = cities;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Buckets cities by index letter in a HashMap, whose order is arbitrary, so the final sort
     * sets the order. Example: pinyin "beijing", "shanghai", "baoding" give groups [located, B:
     * baoding, beijing, S: shanghai]. A null or empty list gives no groups and hides the index
     * bar.
     */
    private void buildCityGroups(final List<City> cities) {
        List<CityGroup> groups = new ArrayList<CityGroup>();

        if(!CollectionUtil.isEmpty(cities)){

            Map<String, List<City>> groupMap = new HashMap<String, List<City>>();

            final int count = CollectionUtil.size(cities);
            for(int i = 0; i < count; i++){
                City city = cities.get(i);

                String index = getCityIndexLetter(city);

                if(groupMap.containsKey(index)){
                    groupMap.get(index).add(city);
                }else{
                    List<City> items = new ArrayList<City>();
                    items.add(city);
                    groupMap.put(index, items);
                }
            }

            //定位城市
            CityGroup locationGroup = new CityGroup();
            locationGroup.group = "定位城市";

            List<City> locationCities = new ArrayList<City>();

            // A placeholder is used when GPS has not located or the located city is not in this
            // list, and locating is restarted unless it is already running.
            City gpsCity = LocationHelper.getGPSCity(mContext, cities);
            if(!MapLocationManager.isGPSLocated() || gpsCity == null){
                City invalidCity = new City();
                invalidCity.id = INVALID_CITY_ID;
                invalidCity.cityName = "正在定位";
                locationCities.add(invalidCity);

                //定位失败or未定位，都需要重新开启定位
                if(!MapLocationManager.isGPSLocating()) {
                    MapLocationManager.getInstance(mContext).startGPSLocate(mContext, MovieApp.sInstance);
                }
            }else{
                locationCities.add(gpsCity);
            }

            locationGroup.citys = locationCities;
            groups.add(locationGroup);

            //按首字母分组
            for(Map.Entry<String, List<City>> entry : groupMap.entrySet()){
                CityGroup cityGroup = new CityGroup();
                cityGroup.group = entry.getKey();
                cityGroup.citys = entry.getValue();
                groups.add(cityGroup);
                // Cities inside a group sort by pinyin, with a null pinyin treated as "" so it
                // sorts first.
                Collections.sort(cityGroup.citys, new Comparator<City>() {
                    @Override
                    public int compare(City lhs, City rhs) {
                        String lp = lhs.pinyin == null ? "" : lhs.pinyin;
                        String rp = rhs.pinyin == null ? "" : rhs.pinyin;
                        return lp.compareTo(rp);
                    }
                });
            }
            // Order is the located group first, then "#" (cities with empty pinyin), then letters
            // alphabetically.
            Collections.sort(groups, new Comparator<CityGroup>() {
                @Override
                public int compare(CityGroup lhs, CityGroup rhs) {
                    String lg = lhs.group;
                    String rg = rhs.group;

                    if("定位城市".equals(lg)){
                        return -1;
                    }else if("定位城市".equals(rg)){
                        return 1;
                    }else if("#".equals(lg)){
                        return -1;
                    }else if("#".equals(rg)){
                        return 1;
                    }else{
                        return lg.compareTo(rg);
                    }
                }
            });
        }

        //构造索引
        if(cities != null && cities.size() > 0){
            // The index mirrors the groups, but the first label (the located group) becomes "#".
            // Example: groups [located, #, A, B] give the index [#, #, A, B].
            String[] indexes = new String[groups.size()];
            for(int i = 0; i < groups.size(); i++){
                indexes[i] = groups.get(i).group;
                if(i == 0){
                    indexes[0] = "#";
                }
            }
            buildIndexBar(indexes);
            indexLayout.setVisibility(View.VISIBLE);
        }else{
            indexLayout.setVisibility(View.INVISIBLE);
        }

        adapter.setData(groups);
    }

    /**
     * Adds one 25dp row per label, and the touch listener on the whole layout turns the touch y
     * into a row number by dividing by that same height.
     */
    private void buildIndexBar(final String[] indexes) {
        indexLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dp2px(mContext, 25));
        for (String index : indexes) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setText(index);
            indexLayout.addView(tv);

            // The same listener is set again on every pass; each one uses the full indexes array,
            // so the one set last handles touches.
            indexLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Example: if 25dp is 50px, y = 130 gives row 2; a y just above the bar
                    // (between -25dp and 0) truncates to 0.
                    int currentPosition = (int) (event.getY() / ResourceUtil.dp2px(mContext, 25));
                    if (currentPosition > -1 && currentPosition < indexes.length) {
                        // The row number is used directly as a list position, shifted past any
                        // header views.
                        if (cityListView.getHeaderViewsCount() > 0) {
                            cityListView.setSelectionFromTop(cityListView.getHeaderViewsCount() + currentPosition, 0);
                        } else {
                            cityListView.setSelectionFromTop(currentPosition, 0);
                        }
                        indexHint.setVisibility(View.VISIBLE);
                        indexHint.setText(indexes[currentPosition]);
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            indexHint.setVisibility(View.GONE);
                            break;
                    }
                    // Returning true consumes the whole gesture, so move and up events keep
                    // arriving while the finger drags along the bar.
                    return true;
                }
            });
        }
    }

    /**
     * Takes the first pinyin character, upper-cased in the default locale; a null or empty pinyin
     * falls back to "#".
     */
    private String getCityIndexLetter(City city) {
        String pinyin = city.pinyin;
        String letter = "#";
        if(!TextUtils.isEmpty(pinyin)){
            letter = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
        }
        return letter;
    }

    @Override
    protected boolean onBackButtonPressed() {
        if (cities != null && !cities.isEmpty()) {
            // With no city ever chosen, leaving picks the first city in the loaded list order, not
            // in sorted order, and goes through onCityClick so it is saved like a tap.
            if (!MovieApp.isSelectedCity()) {
                // 没有选过城市
                City city = cities.get(0);
                toastShort("默认选择" + city.cityName);
                onCityClick(city);
            } else {
                finish();
            }
        } else {
            // With no list loaded, back finishes with RESULT_CODE_NO_CITY_DATA.
            setResult(RESULT_CODE_NO_CITY_DATA, null);
            finish();
        }

        return false;
    }

    private void unregisterLocationReceiver(){
        if(locationReceiver != null){
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onCityClick(City city) {
        // Needs a loaded list and a non-empty id; otherwise it only shows a toast.
        if(cities != null && !TextUtils.isEmpty(city.id)){
            String newCityId = city.id;
            String oldCityId = MovieApp.getSelectedCityId();

            // Saves and broadcasts only when the id differs from the stored selection, but the
            // screen finishes with OK even when it is unchanged.
            if(!oldCityId.equals(newCityId)){
                // 记录选择的城市信息
                Area area = new Area();
                area.setCityId(city.id).setCityName(city.cityName);
                Preferences.saveSelectedArea(area);

                MovieApp.notifySelectedCityChanged();
            }

            ActivityController.finishWithOkResult(this);
        }else{
            toastShort("亲，当前暂不支持您选择的城市");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_city_back:
                onBackButtonPressed();
                break;
            // Swaps the button for a spinner; updateLocatedCity swaps them back when a location
            // broadcast arrives.
            case R.id.tv_select_city_relocate:
                relocateProgress.setVisibility(View.VISIBLE);
                relocateButton.setVisibility(View.GONE);
                startRelocate();
                break;
        }
    }

    /**
     * Starts a GPS locate and at once shows the placeholder in the top group until the broadcast
     * replaces it.
     */
    private void startRelocate(){
        MapLocationManager.getInstance(this).startGPSLocate(this, MovieApp.sInstance);
        City city = new City();
        city.id = INVALID_CITY_ID;
        city.cityName = "正在定位";
        replaceLocatedCity(city);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_city);

        findViews();
        setListeners();

        // The adapter is attached empty here; data arrives first in onResume.
        adapter = new SelectCityAdapter(mContext);
        adapter.setSelectCityAdapterCallback(this);
        cityListView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, broadcasts are missed, but onResume rebuilds the groups and picks up any
        // location found meanwhile.
        unregisterLocationReceiver();
    }

    @Override
    public void onReceivedLocation() {
        updateLocatedCity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLocationReceiver();
        // The cache must load before the request, because the request's error handler reads the
        // cityCacheLoaded flag that loading sets.
        loadCachedCities();
        requestCities();
    }

    @Override
    public void onSwipeRefresh() {
        // A swipe only refetches; the cache is not reread.
        requestCities();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_select_city_back);
        relocateButton = (TextView) findViewById(R.id.tv_select_city_relocate);
        relocateProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_select_city_relocate);
        swipeRefreshLayout = (MovieSwipeRefreshLayout) findViewById(R.id.swipe);
        cityListView = (ListView) findViewById(R.id.lv);
        indexHint = (TextView) findViewById(R.id.tv_select_city_index);
        indexLayout = (LinearLayout) findViewById(R.id.ll_select_city_index);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        relocateButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void loadCachedCities() {
        // Reads the "city_list" JSON that requestCities writes; with nothing stored, the flag
        // stays false and the list stays empty.
        String json = (String) SPUtil.getParam(mContext, "city_list", "");
        if (!TextUtils.isEmpty(json)) {
            cities = JSON.parseArray(json, City.class);
            buildCityGroups(cities);

            cityCacheLoaded = true;
        } else {
            cityCacheLoaded = false;
        }
    }

    private void requestCities() {
        Query.queryCities(new Response.Listener<List<City>>() {
            @Override
            public void onResponse(List<City> cities) {
                // Each success rebuilds the groups from the fresh list and overwrites the cached
                // JSON, so the next visit starts from this list.
                buildCityGroups(cities);

                String json = JSON.toJSONString(cities);
                SPUtil.setParam(mContext, "city_list", json);

                swipeRefreshLayout.setRefreshing(false);
                SelectCityActivity.this.cities = cities;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!cityCacheLoaded) {
                    VolleyUtil.showErrorMsg(mContext, error.getMessage());
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Always restores the relocate button, then replaces the top entry only if the adapter has
     * data and its first group is the located group. Unlike buildCityGroups, it does not restart
     * locating when no GPS city matches.
     */
    private void updateLocatedCity(){
        relocateProgress.setVisibility(View.GONE);
        relocateButton.setVisibility(View.VISIBLE);
        if(!adapter.isEmpty()){
            List<CityGroup> groups = adapter.getData();
            if(!CollectionUtil.isEmpty(groups)){
                if("定位城市".equals(groups.get(0).group)){
                    City locatedCity = new City();
                    // Matches the GPS result against the current list, so a located city that is
                    // not in the list still shows the placeholder.
                    final City gpsCity = LocationHelper.getGPSCity(mContext, cities);
                    if(!MapLocationManager.isGPSLocated() || gpsCity == null){
                        locatedCity.id = INVALID_CITY_ID;
                        locatedCity.cityName = "正在定位";
                    }else{
                        locatedCity = gpsCity;
                    }
                    replaceLocatedCity(locatedCity);
                }
            }
        }
    }
}
