/*
 * Lets the user pick a city and then a cinema, and saves that choice for the rest of the app.
 * onCreate reads any saved cinema and city, then picks mode 2 (cinema list) when a cinema is saved
 * and mode 1 (city list) otherwise. A worker thread reads the cached city JSON. initData then
 * parses and shows it on the UI thread and, when the network is up, goes through getPhoneState to
 * loadData, which fetches fresh city data and the unified codes kept in mDadiCinema. AMap location
 * fills the located-city row. chooseCinema saves the picked cinema, sets the URL mode through
 * UrlUtils and returns control to MainActivity.
 */
package com.lorvalio.business;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.adapter.CinemaListAdapter;
import com.lorvalio.business.adapter.CityListAdapter;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.lorvalio.view.DelEditText;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.SideLetterBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择影城页面
 */

public class CinemaSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switches between loading, content, error, no-network and no-data states. Its refresh button
     * reports to onClick's tvRefresh case, which reruns initData.
     */
    private LoadErrorView mErrorView;
    private LinearLayout ll_main;
    /**
     * 1 means the city list is shown first and 2 means the chosen city's cinema list is. It is
     * assigned only in onCreate, and handleData, both loadData callbacks and the phone-state
     * permission result branch on it. changeTitleView takes its own argument, so going back to the
     * city list does not change this value.
     */
    private int type;
    //城市布局
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    /**
     * Rows shown by the city adapter and the letter bar. getCityList and getSearchCityList replace
     * this reference with a new list, so every caller passes the new list to notifyRefresh and
     * setLetterList afterwards.
     */
    private List<DaDiCityAndCinemaModel> mAllCities;
    private TextView overlay;
    private SideLetterBar mLetterBar;
    private TextView tvCancel;
    private RelativeLayout rlSearch;
    private DelEditText searchBox;
    /**
     * Built by getDefaultOption in initLocation and cleared with the client in destroyLocation.
     */
    private AMapLocationClientOption locationOption = null;
    //影城布局
    private CinemaListAdapter mCinemaAdapter;
    private ListView mCinemaListView;
    private ViewGroup emptyView;
    /**
     * Only the empty starting list handed to the cinema adapter; later cinema rows always arrive
     * through changeData.
     */
    private List<DadiCinemaModel> mCinemas;
    /**
     * Snapshot taken in onCreate. clickBack uses it to decide between finishing and the
     * double-press exit, and it is not updated when a new choice is saved.
     */
    private String chooseCinema, chooseCity;
    private AMapLocationClient mLocationClient;
    /**
     * Copy of the stored first-fix flag; false means no successful fix has yet opened a city's
     * cinemas.
     */
    private boolean isFirstTime;
    /**
     * Full server list of cities with their cinemas, taken from the cache or from loadData. It
     * stays null until first parsed, which lets initData skip parsing the cache again on a
     * refresh.
     */
    private List<DaDiCityAndCinemaModel> mData;
    /**
     * Cached JSON written on the worker thread in onCreate and read by initData on the UI thread.
     */
    private String cityReponse;

    /**
     * Shared request instance, set to null in onDestroy.
     */
    private APIRequest apiRequest = null;
    /**
     * Raw response of the second loadData request, used only to fill mDadiCinema.
     */
    private List<DaDiCityAndCinemaModel> mDataDadi;
    /**
     * 大地影城的id,判断是否是大地影城用到的
     */
    private List<String> mDadiCinema;
    /**
     * 是否点击了退出程序
     */
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_select);
        apiRequest = APIRequest.getInstance();
        chooseCinema = SharedPreferenceManager.getChooseCinema();
        chooseCity = SharedPreferenceManager.getChooseCity();
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        // With a saved cinema the content shows at once. Otherwise the loading state stays until
        // handleData or an error path cancels it.
        if (!TextUtils.isEmpty(chooseCinema)) {
            type = 2;
            mErrorView.showContent();//已经选择了影城信息
        } else {
            type = 1;//弹进选择城市页面
            mErrorView.showLoading();
        }
        initView();
        changeTitleView(type);
        // Privacy display and consent are reported to the AMap services before initLocation builds
        // the location client.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        initLocation();
        // Shared preferences are read off the UI thread. initData is posted back to the UI thread
        // because it touches views, and initView has already created them by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取缓存的城市数据
                cityReponse = SharedPreferenceManager.getCityResponseJson();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the city list, letter bar, search box and cinema list and attaches their listeners.
     * It must run before changeTitleView and initData, which use these views.
     */
    private void initView() {

        //顶部搜索
        mListView = (ListView) findViewById(R.id.lv_city);
        mAllCities = new ArrayList<>();
        mDadiCinema = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mListView.setAdapter(mCityAdapter);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter returns -1 when no row starts with that letter, and then the list is
                // not scrolled.
                int position = mCityAdapter.getLetterPosition(letter);
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(DaDiCityAndCinemaModel city) {
                // Rows come in two kinds. Cinema rows from a search (isYingyuan true) select their
                // cinema directly, and city rows switch to that city's cinema list.
                try {
                    emptyView.setVisibility(View.GONE);
                    mCinemaListView.setVisibility(View.GONE);
                    if (city.isYingyuan()) {
                        chooseCinema(city.getCinema());
                        // A cinema row saves its city only when the stored name differs, so
                        // picking a cinema in the current city leaves the stored city JSON as it
                        // is.
                        if (!TextUtils.equals(SharedPreferenceManager.getChooseCity(), city.getName())) {
                            SharedPreferenceManager.setChooseCity(city.getName());
                            SharedPreferenceManager.setChooseCityJson(JsonParser.toJsonStr(city));
                        }
                    } else {
                        SharedPreferenceManager.setChooseCity(city.getName());
                        SharedPreferenceManager.setChooseCityJson(JsonParser.toJsonStr(city));
                        mCinemaListView.setVisibility(View.VISIBLE);
                        rlSearch.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        changeTitleView(2);
                        List<DadiCinemaModel> cinemas = city.getCinemas();
                        // A city with a null or empty cinema list gets an empty list, so cinemas
                        // of a previously shown city are not left on screen.
                        if (cinemas == null || cinemas.size() == 0) {
                            mCinemaAdapter.changeData(new ArrayList<DadiCinemaModel>());
                        } else {
                            mCinemaAdapter.changeData(cinemas);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReLocateClick() {
                // Marks the located row as in progress, then startLocation may ask for permission
                // before any fix arrives.
                mCityAdapter.updateLocateState(CityListAdapter.LOCATE_ING, null);
                startLocation();
            }

            @Override
            public void onLocateCityClick(String cityName) {
                try {
                    if (TextUtils.isEmpty(cityName)) {
                        return;
                    }
                    // Matches by substring of each Chinese city name in mData order, and the first
                    // hit wins. For example, a located "Su" would pick whichever of "Suzhou" or
                    // "Suqian" comes first.
                    for (DaDiCityAndCinemaModel city : mData) {
                        if (city.getCityInfo().getChName().contains(cityName)) {
                            SharedPreferenceManager.setChooseCity(city.getCityInfo().getChName());
                            SharedPreferenceManager.setChooseCityJson(JsonParser.toJsonStr(city));
                            mCinemaListView.setVisibility(View.VISIBLE);
                            rlSearch.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            changeTitleView(2);
                            List<DadiCinemaModel> cinemas = city.getCinemas();
                            // Only a non-empty cinema list is pushed to the adapter here.
                            if (cinemas != null && cinemas.size() > 0) {
                                mCinemaAdapter.changeData(cinemas);
                            }
                            return;
                        }
                    }
                    // Reached only when no city name contains the located name; a one-button
                    // dialog says there is no cinema information for that city.
                    DialogUtil.showOneBtn(CinemaSelectActivity.this, "温馨提示", "您所在城市暂无影院信息，敬请期待",
                            "确定", "CinemaSelectActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
        searchBox = (DelEditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        // The search box starts unfocusable so no keyboard appears until the user taps it; onClick
        // then makes it focusable.
        tvCancel.setVisibility(View.GONE);
        searchBox.setFocusable(false);
        searchBox.clearFocus();
        searchBox.setDelEditTextChangedListener(textWatcher);
        tvCancel.setOnClickListener(this);
        searchBox.setOnClickListener(this);

        mCinemas = new ArrayList<>();
        mCinemaAdapter = new CinemaListAdapter(this, mCinemas);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        mCinemaListView = (ListView) findViewById(R.id.lv_cinema);
        mCinemaListView.setAdapter(mCinemaAdapter);
        mCinemaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Items are the DadiCinemaModel rows given to changeData. Tracking at the end
                    // still runs if selection throws, because the exception is caught first.
                    DadiCinemaModel cinemaInfoModel = (DadiCinemaModel) parent.getItemAtPosition(position);
                    chooseCinema(cinemaInfoModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * 选择影院
     *
     * @param cinemas
     */
    private void chooseCinema(DadiCinemaModel cinemas) {
        // When the picked name equals the stored one, MainActivity is reached without a refresh
        // event. Otherwise the URL mode is set, login state is reconciled, the choice is saved and
        // a refresh is posted.
        Log.i("devtag selectCity", "chooseCinema: "+new Gson().toJson(cinemas) );
        if (TextUtils.equals(cinemas.getName(), SharedPreferenceManager.getChooseCinema())) {
            goToMain(false, cinemas);
        } else {
            //判断这家影院是不是大地影院
            if (mDadiCinema.size() > 0) {
                int flag = 0;
                // Linear scan of the codes from loadData; flag becomes 1 on the first code equal
                // to the cinema's unified code.
                for (int i = 0; i < mDadiCinema.size(); i++) {
                    if (TextUtils.equals(mDadiCinema.get(i), cinemas.getUnifiedCode())){
                        Log.i("devtag", "chooseCinema: 这是一个大地的影院"+ mDadiCinema.get(i)+"....."+cinemas.getUnifiedCode());
                        flag=1;
                        break;
                    }else {
                        Log.i("devtag", "chooseCinema: 这不是一个大地的影院"+ mDadiCinema.get(i)+"....."+cinemas.getUnifiedCode());
                    }
                }
                Log.i("unifiedcode1",  "initCXUrlNew: "+  cinemas.getUnifiedCode());
                if (flag!=0) {
                    UrlUtils.initCXUrlNew(1,cinemas.getUnifiedCode());
                    Log.i("devtag", "chooseCinema: 这是一个大地的影院");
                } else {
                    UrlUtils.initCXUrlNew(0,cinemas.getUnifiedCode());
                    Log.i("devtag", "chooseCinema: 这不是一个大地的影院");
                }
            } else {
                Log.i("devtag", "chooseCinema: 这不是一个大地的影院");
                // With no codes loaded, mode 0 is used and an empty code is passed instead of the
                // cinema's.
                UrlUtils.initCXUrlNew(0,"");
            }
            DadiCinemaModel cinemaInfoModel = JsonParser.parse(SharedPreferenceManager.getChooseCinemaJson(),
                    DadiCinemaModel.class);
            // Activation flags are compared as strings. A change fetches a new token and logs out
            // any logged-in user.
            if (!TextUtils.equals("" + cinemas.isActivated(), "" + cinemaInfoModel.isActivated())) {
                getToken();
                //需要退出登录
                if (LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().loginOut();
                }
            }
            SharedPreferenceManager.setChooseCinema(cinemas.getName());
            SharedPreferenceManager.setChooseCinemaJson(JsonParser.toJsonStr(cinemas));
            // Name, JSON and unified code are all stored, and apiRequest gets the model for later
            // requests.
            SharedPreferenceManager.setChooseCimerId(cinemas.getUnifiedCode());
            apiRequest.setCinemaModel(cinemas);
            UmengUtil.onEvent(this, "changeCinema_D");
            goToMain(true, cinemas);
        }
    }

    /**
     * Mode 1 titles the city list and hides the left button. Mode 2 titles the cinema list with a
     * left button that leads back to cities. Any other value only sets the right close button, and
     * both buttons report to onClick.
     */
    private void changeTitleView(int type) {
        if (type == 1) {
            setTitle("选择城市");
            hideTitleLeftBtn();
        } else if (type == 2) {
            setTitle("选择影城");
            setTitleLeftBtn("变更城市", this);
        }
        setTitleRightBtn(0, "关闭", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cached data is parsed only while mData is null, so a refresh tap after a successful load
     * skips parsing the cache. In both branches an available network leads to getPhoneState and
     * then loadData.
     */
    private void initData() {
        if (!TextUtils.isEmpty(cityReponse)) {
            if (mData == null) {
                mData = JsonParser.changeGsonToList(cityReponse, DaDiCityAndCinemaModel.class);
                mAllCities.clear();
                handleData();
            }
            //获取数据成功后,请求服务器获取最新的数据
            if (isNetworkAvailable()) {
                getPhoneState();
            }
        } else {
            //获取不到数据,的处理
            if (isNetworkAvailable()) {
                getPhoneState();
            } else {
                // With no cache and no network, the main layout is hidden and the no-network state
                // is shown.
                ll_main.setVisibility(View.GONE);
                mErrorView.showInternet();
            }
        }
    }

    /**
     * If MainActivity is already running, the cinema is posted on EventBus only when needRefresh
     * is true. Otherwise MainActivity is started. This activity finishes in every case.
     */
    private void goToMain(boolean needRefresh, DadiCinemaModel cinemaInfoModel) {
        if (MainActivity.isStartMain) {
            if (needRefresh) {
                EventBus.getDefault().post(cinemaInfoModel);
            }
        } else {
            toActivity(MainActivity.class);
        }
        finish();
    }

    private void initLocation() {
        // Destroys any earlier client first. startLocation, getPhoneState and the permission
        // result all call this method, so each call leaves one fresh client.
        destroyLocation();
        try {
            ServiceSettings.updatePrivacyShow(this, true, true);
            ServiceSettings.updatePrivacyAgree(this, true);
            ServiceSettings.updatePrivacyAgree(this, true);
            mLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationOption = getDefaultOption();
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 is a successful fix. LOCATE_SUCCESS is passed with the city name and LOCATE_FAILED
                    // on failure, the same values used in onClick.
                    if (amapLocation.getErrorCode() == 0) {
                        String mLocation = amapLocation.getCity();
                        String mCities = amapLocation.getDistrict();
                        Logger.e("onLocationChanged", "city: " + mLocation);
                        Logger.e("onLocationChanged", "district: " + mCities);
                        // The shown name comes from StringUtils.extractLocation applied to the
                        // city and district.
                        String mCity = StringUtils.extractLocation(mLocation, mCities);
                        // A located name containing this fixed substring is replaced by a fixed
                        // city name before it is stored and shown.
                        if (mCity != null && mCity.contains("延边")) {
                            mCity = "延吉";
                        }
                        SharedPreferenceManager.setLocationCity(mCity);
                        mCityAdapter.updateLocateState(CityListAdapter.LOCATE_SUCCESS, mCity);
                        Log.i("locations", "onLocationChanged: " + mCity);
                        // Only the first successful fix ever, tracked in shared preferences, jumps
                        // straight to the located city's cinema list.
                        isFirstTime = SharedPreferenceManager.getFirstTimeLocation();
                        if (!isFirstTime) {
                            setLocation(mCity);
                            SharedPreferenceManager.setFirstTimeLocation(true);
                        }

                    } else {
                        mCityAdapter.updateLocateState(CityListAdapter.LOCATE_FAILED, null);
                    }
                    Log.i("location", "onLocationChanged: " + amapLocation.getErrorInfo() + "...." + amapLocation.getErrorCode());
                    // The client is stopped after every non-null result, successful or not.
                    mLocationClient.stopLocation();
                }
            }
        });
    }

    /**
     * Saves the located name as the chosen city and switches to the cinema list. The cinemas shown
     * come from rows in mAllCities whose name equals the location exactly; with no equal row the
     * view switches but no cinema data is pushed.
     */
    private void setLocation(String location) {

        SharedPreferenceManager.setChooseCity(location);

        mCinemaListView.setVisibility(View.VISIBLE);
        rlSearch.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        changeTitleView(2);
        Log.i("allcitys", "setLocation: " + new Gson().toJson(mAllCities));
        if (mAllCities.size() > 0) {

            for (int i = 0; i < mAllCities.size(); i++) {
                // There is no break, so if several rows share the name, the last one's JSON and
                // cinemas remain.
                if (mAllCities.get(i).getName().equals(location)) {
                    SharedPreferenceManager.setChooseCityJson(JsonParser.toJsonStr(mAllCities.get(i)));
                    List<DadiCinemaModel> cinemas = mAllCities.get(i).getCinemas();
                    if (cinemas == null || cinemas.size() == 0) {
                        mCinemaAdapter.changeData(new ArrayList<DadiCinemaModel>());
                    } else {
                        mCinemaAdapter.changeData(cinemas);
                    }

                }
            }
        }
    }

    /**
     * Asks for a single high-accuracy fix with address data, which the listener reads through
     * getCity and getDistrict. setLocationProtocol is static and applies to every client, not only
     * the one built here.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;

    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Sends two independent requests with the same empty parameter map, and their responses
        // may arrive in either order.
        final HashMap<String, String> map = new HashMap<>();
        apiRequest.getCityAndCinemaList(new UIHandler<List<DaDiCityAndCinemaModel>>() {

            @Override
            public void onError(APIResult<List<DaDiCityAndCinemaModel>> apiResult) {
                // Only mode 1 hides the main layout and shows the error, with a default message
                // when the server sent none; mode 2 keeps its cached cinema list.
                mErrorView.cancelLoading();
                if (type == 1) {
                    ll_main.setVisibility(View.GONE);
                    String msg = apiResult.getResponseMsg();
                    msg = TextUtils.isEmpty(msg) ? "服务器繁忙，请您稍后再试" : msg;
                    mErrorView.showError(msg);
                }
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCityAndCinemaModel>> apiResult) throws Exception {
                mData = apiResult.getData();
                if (mData != null) {
                    // Caches the fresh list so the next launch can show it through initData before
                    // any network reply.
                    SharedPreferenceManager.setCityResponseJson(JsonParser.toJsonStr(mData));//保存数据，转换成String类型
                    if (type == 1) {
                        ll_main.setVisibility(View.VISIBLE);
                    }
                    if (type == 2) {
                        // In mode 2 the stored chosen-city JSON is replaced by the matching fresh
                        // city, matched by Chinese name, so handleData shows the latest cinemas
                        // for it.
                        for (DaDiCityAndCinemaModel cityModel : mData) {
                            if (TextUtils.equals(cityModel.getCityInfo().getChName(), SharedPreferenceManager.getChooseCity())) {
                                SharedPreferenceManager.setChooseCityJson(JsonParser.toJsonStr(cityModel));
                                break;
                            }
                        }
                    }
                    mAllCities.clear();
                    handleData();
                } else {
                    // A null data list cancels loading. In mode 1 it also shows the no-data state,
                    // and in both modes it toasts the server message.
                    mErrorView.cancelLoading();
                    if (type == 1) {
                        ll_main.setVisibility(View.GONE);
                        mErrorView.showNoData(apiResult.getResponseMsg(), 1);
                    }
                    ToastUtil.show(apiResult.getResponseMsg());
                }
            }
        }, map);
        apiRequest.getCityAndCinemaList4Dadi(new UIHandler<List<DaDiCityAndCinemaModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCityAndCinemaModel>> apiResult) {
                Log.i("logs", "onError: 获取大地影院数据信息失败");
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCityAndCinemaModel>> apiResult) throws Exception {
                // mDadiCinema is rebuilt from scratch, so a null or empty response leaves it empty
                // and chooseCinema takes its no-code branch. A failed request leaves the previous
                // list in place.
                mDataDadi = new ArrayList<>();
                mDataDadi = apiResult.getData();
                Gson gson=new Gson();
                mDadiCinema = new ArrayList<>();
                if (mDataDadi != null && mDataDadi.size() > 0) {
                    for (int i = 0; i < mDataDadi.size(); i++) {
                        DaDiCityAndCinemaModel item = mDataDadi.get(i);
                        // Every cinema of every returned city adds its unified code, and the whole
                        // list is also stored as JSON in preferences.
                        for (int j = 0; j < item.getCinemas().size(); j++) {
                            DadiCinemaModel jitem = item.getCinemas().get(j);
                            mDadiCinema.add(jitem.getUnifiedCode());
                        }
                    }
                    SharedPreferenceManager.setDadiCinmer(gson.toJson(mDadiCinema));
                    Log.i("大地影院code", "onSuccess: " + gson.toJson(mDadiCinema));
                }
            }
        }, map);
    }

    /**
     * Mode 1 rebuilds the city rows and letters from mData and starts locating. Mode 2 reads the
     * chosen city from its stored JSON rather than from mData and shows that city's cinemas.
     * Loading is cancelled in every case.
     */
    private void handleData() {
        if (type == 1) {
            mCinemaListView.setVisibility(View.GONE);
            rlSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            getCityList(mData);
            mLetterBar.setLetterList(mAllCities);
            mCityAdapter.notifyRefresh(mAllCities);
            startLocation();
        } else if (type == 2) {
            DaDiCityAndCinemaModel cityAndCinema = JsonParser.parse(SharedPreferenceManager.getChooseCityJson(),
                    DaDiCityAndCinemaModel.class);
            mCinemaListView.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            changeTitleView(2);
            List<DadiCinemaModel> cinemas = cityAndCinema.getCinemas();
            if (cinemas != null && cinemas.size() != 0) {
                mCinemaAdapter.changeData(cinemas);
            }
        }
        mErrorView.cancelLoading();
    }

    /**
     * Maps each server entry to a city row keyed by its Chinese name, with the pinyin field set
     * from getFirst. If data is null or an entry throws, mAllCities keeps its previous list.
     */
    private void getCityList(List<DaDiCityAndCinemaModel> data) {
        try {
            List<DaDiCityAndCinemaModel> cityList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                DaDiCityAndCinemaModel city = new DaDiCityAndCinemaModel();
                city.setYingyuan(false);
                city.setName(data.get(i).getCityInfo().getChName());
                city.setPinyin(data.get(i).getCityInfo().getFirst());
                city.setCityInfo(data.get(i).getCityInfo());
                city.setCinemas(data.get(i).getCinemas());
                city.setCityId(data.get(i).getCityId());
                cityList.add(city);
            }
            mAllCities = cityList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索兰州下的影院信息，就能看到兰州，和兰州下的影院信息
     *
     * @param data
     * @param keyword
     */
    private void getSearchCityList(List<DaDiCityAndCinemaModel> data, String keyword) {
        if (data == null) {
            return;
        }
        try {
            List<DaDiCityAndCinemaModel> cityList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getCityInfo().getChName().contains(keyword)) {
                    DaDiCityAndCinemaModel city = new DaDiCityAndCinemaModel();
                    city.setYingyuan(false);
                    city.setName(data.get(i).getCityInfo().getChName());
                    // Search rows take their pinyin from getEnName, while getCityList uses
                    // getFirst.
                    city.setPinyin(data.get(i).getCityInfo().getEnName());
                    city.setCityInfo(data.get(i).getCityInfo());
                    city.setCinemas(data.get(i).getCinemas());
                    city.setCityId(data.get(i).getCityId());
                    cityList.add(city);
                    List<DadiCinemaModel> cinemas = data.get(i).getCinemas();
                    for (int j = 0; j < cinemas.size(); j++) {
                        DaDiCityAndCinemaModel cinema = new DaDiCityAndCinemaModel();
                        cinema.setYingyuan(true);
                        cinema.setName(data.get(i).getCityInfo().getChName());
                        cinema.setPinyin(data.get(i).getCityInfo().getEnName());
                        cinema.setCityInfo(data.get(i).getCityInfo());
                        cinema.setCinemas(data.get(i).getCinemas());
                        cinema.setCityId(data.get(i).getCityId());
                        cinema.setCinema(cinemas.get(j));
                        cityList.add(cinema);
                    }
                } else {
                    if (hasCinema(keyword, data.get(i))) {
                        DaDiCityAndCinemaModel city = new DaDiCityAndCinemaModel();
                        city.setYingyuan(false);
                        city.setName(data.get(i).getCityInfo().getChName());
                        city.setPinyin(data.get(i).getCityInfo().getEnName());
                        city.setCityInfo(data.get(i).getCityInfo());
                        city.setCinemas(data.get(i).getCinemas());
                        city.setCityId(data.get(i).getCityId());
                        cityList.add(city);
                        List<DadiCinemaModel> cinemas = data.get(i).getCinemas();
                        for (int j = 0; j < cinemas.size(); j++) {
                            if (cinemas.get(j).getName().contains(keyword)) {
                                DaDiCityAndCinemaModel cinema = new DaDiCityAndCinemaModel();
                                cinema.setYingyuan(true);
                                cinema.setName(data.get(i).getCityInfo().getChName());
                                cinema.setPinyin(data.get(i).getCityInfo().getEnName());
                                cinema.setCityInfo(data.get(i).getCityInfo());
                                cinema.setCinemas(data.get(i).getCinemas());
                                cinema.setCityId(data.get(i).getCityId());
                                cinema.setCinema(cinemas.get(j));
                                cityList.add(cinema);
                            }
                        }
                    }
                }
            }
            mAllCities = cityList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first cinema whose name contains the keyword (case-sensitive
     * String.contains), and false for an empty list.
     */
    public boolean hasCinema(String keyword, DaDiCityAndCinemaModel daDiCityAndCinemaModel) {
        List<DadiCinemaModel> cinemas = daDiCityAndCinemaModel.getCinemas();
        for (DadiCinemaModel cinemaInfoModel : cinemas) {
            if (cinemaInfoModel.getName().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiRequest = null;
        // Releases the location client so no callback reaches the finished activity.
        destroyLocation();
    }

    private void destroyLocation() {
        if (null != mLocationClient) {
            // Destroys the client and clears both references, so the next initLocation builds a
            // new one.
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }


    /**
     * 监听搜索框文字变化
     */
    DelEditText.DelEditTextChangedListener textWatcher = new DelEditText.DelEditTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            handleSearch(content);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                tvCancel.setVisibility(View.VISIBLE);
                // When the box already has focus, the method returns early after tracking, so the
                // tracking call at the end does not run twice.
                if (searchBox.hasFocus()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                searchBox.setFocusable(true);
                searchBox.setFocusableInTouchMode(true);
                searchBox.requestFocus();
                showSoftInput();
                break;
            case R.id.tvCancel:
                // Clearing the text already triggers handleSearch through the watcher; the
                // explicit null call repeats the full-list restore.
                searchBox.setText("");
                searchBox.setFocusable(false);
                searchBox.clearFocus();
                tvCancel.setVisibility(View.GONE);
                handleSearch(null);
                hideSoftInput();
                break;
            case R.id.rlBack:
                // Returning to the city picker reloads mData from the cache if no list has been
                // parsed yet. It also restores the located-city row from the stored location: LOCATE_FAILED
                // when there is none, LOCATE_SUCCESS with its name.
                if (!ClickUtil.isFastClick()) {
                    searchBox.setText("");
                    changeTitleView(1);
                    mCinemaListView.setVisibility(View.GONE);
                    rlSearch.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (mData == null) {
                        mData = JsonParser.changeGsonToList(SharedPreferenceManager.getCityResponseJson(), DaDiCityAndCinemaModel.class);
                    }
                    getCityList(mData);
                    mLetterBar.setLetterList(mAllCities);
                    mCityAdapter.notifyRefresh(mAllCities);//传入数据
                    // Uses the stored location name, so a successful earlier fix is shown again
                    // without locating anew.
                    mCityAdapter.updateLocateState(TextUtils.isEmpty(SharedPreferenceManager.getLocationCity()) ? CityListAdapter.LOCATE_FAILED : CityListAdapter.LOCATE_SUCCESS, SharedPreferenceManager.getLocationCity());
                }
                break;
            case R.id.rl_right:
                if (!ClickUtil.isFastClick()) {
                    // The close button follows the same rules as the system back key.
                    clickBack();
                }
                break;
            case R.id.tvRefresh: {
                if (!ClickUtil.isFastClick()) {
                    // The fast-click guard stops repeated taps from starting several loads at
                    // once.
                    initData();
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Called right after requestFocus, so the keyboard opens for the search box.
        imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    private void clickBack() {
        // When no city or cinema was saved at launch, back requires two presses. For example, a
        // press at 0 s shows the toast, a press at 1.5 s exits the whole app, and a press at 2.5 s
        // would only show the toast again. Each press starts its own timer.
        if (TextUtils.isEmpty(chooseCity) || TextUtils.isEmpty(chooseCinema)) {
            if (!isBack) {
                ToastUtil.show("再按退出程序");
                isBack = true;
            } else {
                ActivityManager.getInstance().exit();
            }
            new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isBack = false;
                }
            }.start();
        } else {
            // With an earlier choice, back simply closes this screen.
            finish();
        }
    }

    /**
     * Always shows the city list and hides the cinema list. Empty or null text restores all cities
     * once mData exists. Other text filters through getSearchCityList and shows the empty view
     * when no row matches, without refreshing the adapter in that case.
     */
    private void handleSearch(String content) {
        mListView.setVisibility(View.VISIBLE);
        mCinemaListView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(content)) {
            if (mData != null) {
                emptyView.setVisibility(View.GONE);
                getCityList(mData);
                mLetterBar.setLetterList(mAllCities);
                mCityAdapter.notifyRefresh(mAllCities);//刷新数据
            }
        } else {
            getSearchCityList(mData, content);
            if (mAllCities.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                mCityAdapter.notifyRefresh(mAllCities);
            }
        }
    }

    private void startLocation() {
        // Below Android 6.0 location permission is granted at install, so locating starts at once.
        // Request code PERMISSION_ACCESS_COARSE_LOCATION is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Contants.PERMISSION_ACCESS_COARSE_LOCATION);
            } else {
                // Each attempt builds a fresh client through initLocation before starting.
                initLocation();
                mLocationClient.startLocation();//开启定位
            }
        } else {
            initLocation();
            mLocationClient.startLocation();//开启定位
        }
    }

    /**
     * On Android 6.0 and above, city data is loaded only after READ_PHONE_STATE is granted.
     * Request code PERMISSION_READ_PHONE_STATE is handled in onRequestPermissionsResult.
     */
    private void getPhoneState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, Contants.PERMISSION_READ_PHONE_STATE);//自定义的code
            } else {
                // When the permission is already held, the location client is also rebuilt before
                // the load.
                initLocation();
                loadData();
            }
        } else {
            loadData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Contants.PERMISSION_ACCESS_COARSE_LOCATION: {
                // If the grant array is empty or denied, the actual permission is checked again
                // and locating starts only when it is held.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    initLocation();
                    mLocationClient.startLocation();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        initLocation();
                        mLocationClient.startLocation();
                    }
                }
                break;
            }
            case Contants.PERMISSION_READ_PHONE_STATE: {
                // Both a direct grant and a recheck that finds the permission held lead to
                // loadData.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadData();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        loadData();
                    } else {
                        // On refusal loading is cancelled. Mode 1 also shows an error asking the
                        // user to grant and refresh, and both modes show a two-button dialog.
                        mErrorView.cancelLoading();
                        if (type == 1) {
                            ll_main.setVisibility(View.GONE);
                            mErrorView.showError("获取城市数据失败，请授权后刷新重试");
                        }
                        DialogUtil.showTwoBtnDialog(this, "温馨提示",
                                "禁止读取手机权限后将不能获取城市信息，是否授予读取手机状态权限", "确定", "取消", "CinemaSelectActivity");
                    }
                }
            }
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        apiRequest.getToken(new UIHandler<String>() {

            @Override
            public void onSuccess(APIResult<String> apiResult) throws Exception {
                SharedPreferenceManager.setToken(apiResult.getData());
            }

            @Override
            public void onError(APIResult<String> apiResult) {
            }
        });
    }

}
