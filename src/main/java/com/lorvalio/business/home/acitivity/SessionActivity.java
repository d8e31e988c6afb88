/*
 * Shows one cinema's session schedule for a gallery of films, with the film passed in the
 * launching intent pre-selected. The cinema is read from the APIRequest singleton, and its film
 * list is fetched with getSessionData. Gallery selection is debounced through a Handler and then
 * applied by selectFilm, which marks the chosen film, fills the film header via changeView and
 * hands the film to the SessionFragmentItem below. A sticky DadiCinemaModel event replaces the
 * cinema and reloads everything. After that event, back navigation returns to the home screen
 * instead of just finishing. Scroll offset drives the title bar's background alpha.
 */
package com.lorvalio.business.home.acitivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.update.AppUpdate;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.adapter.WGalleryAdapter;
import com.lorvalio.business.home.fragment.SessionFragmentItem;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.home.session.DaDiSessionFilmModel;
import com.lorvalio.model.entity.home.session.DaDiSessionModel;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.StringUtils;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.ScrollPageTitleBarView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.wgallery.android.WGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.feras.ecogallery.EcoGalleryAdapterView;

public class SessionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current cinema: taken from APIRequest at start and replaced whenever onReceiveMsg delivers a
     * new one; cinemaCode, cinemaName and cinemaAddress are copied from it.
     */
    private DadiCinemaModel cinema;
    private String cinemaCode;//影院编码
    private String cinemaName;//影院名称
    private String cinemaAddress;//影院地址
    private String filmId;
    /**
     * Set once a cinema-change event arrives; goBack then returns to home instead of finishing
     * this screen.
     */
    private boolean hasChangeCinema;
    /**
     * Built in changeView as length + minutes, then type, then actors, separated by "|".
     */
    private String filmTimeLyType;//影片时长|类型|演员


    private LoadErrorView mErrorView;
    private ScrollPageTitleBarView svTitleBar;
    private PullToRefreshMyScrollView sc_out;
    /**
     * 50dp converted to pixels; the scroll distance over which the title bar fades from
     * transparent to opaque.
     */
    private float titleHeight;//标题栏渐变高度
    private SessionFragmentItem fragmentPQdeatil;//自定义排期选择项容器

    private TextView tv_cinema_name;//当前影院名称
    private TextView tv_cinema_address;//当前影院地址
    private RelativeLayout rlCinemaChangeBtn;
    private RelativeLayout rlCinema;

    private TextView tv_name;//影片名称
    private TextView tv_score;//评分
    private TextView tv_film_ly_type_time;//影片时长|类型|演员
    private TextView tvWantDesc;

    private WGallery wgallery;
    private List<DaDiSessionFilmModel> mFilmList;
    private RelativeLayout rlFilm;

    private AppUpdate update;
    private WGalleryAdapter filmAdapter;

    /**
     * Gallery position whose film is currently applied; -1 until the first successful load, so the
     * first load always takes the setSelection branch.
     */
    private int index = -1;// 当前影片位置
    private APIRequest apiRequest = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected  void  onCreate(  final Bundle  savedInstanceState  )  {
        super.onCreate(savedInstanceState);
        setChangeUiColorContentView(R.layout.activity_session);
        UmengUtil.onEvent(this, "sessionList_D");
        initTitleBar();
        initView();
        initCinemaData();
        loadData();
        updateAppRequest();
    }

    /**
     * Per-instance guard so a retry via the refresh button does not start a second update check
     * from this screen.
     */
    public boolean isRequestUpdate=false;

    /**
     * Starts an update check only when online, not yet requested here, and not already flagged by
     * MainActivity.isShowUpdate; both flags are set before the check so later calls skip it.
     */
    public void  updateAppRequest(){
        if(isRequestUpdate==false&&isNetworkAvailable()){
            if(!MainActivity.isShowUpdate){
                isRequestUpdate=true;
                MainActivity.isShowUpdate=true;
                update = new AppUpdate(SessionActivity.this);
                update.doUpdate(2);
            }
        }
    }
    //初始化标题
    private void initTitleBar() {
        titleHeight = DensityUtil.dipToPx(SessionActivity.this, 50);
        apiRequest = APIRequest.getInstance();
        cinema = apiRequest.getCinemaModel();
        cinemaCode = cinema.getUnifiedCode();
        // Requires the launching intent to carry a "bundle" extra with "filmId"; that id picks the
        // initially selected gallery item.
        filmId = getIntent().getBundleExtra("bundle").getString("filmId");
        cinemaName = TextUtils.isEmpty(cinema.getName()) ? "" : cinema.getName();
        cinemaAddress = TextUtils.isEmpty(cinema.getAddress()) ? "" : cinema.getAddress();
    }

    //初始化View
    private void initView() {
        mHandler = new Handler();
        mErrorView = findViewById(R.id.mErrorView);
        mErrorView.showLoading();
        mErrorView.setRefreshClick(SessionActivity.this);
        fragmentPQdeatil = new SessionFragmentItem();
        // The schedule fragment is attached here, before any data exists; changeView later feeds
        // it the selected film through setData.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_paiqi, fragmentPQdeatil).commit();
        svTitleBar = findViewById(R.id.svTitleBar);
        sc_out = findViewById(R.id.sc_out);
        // Pull-to-refresh is turned off; the wrapper is used only for its inner scroll view and
        // that view's scroll callbacks.
        sc_out.setMode(PullToRefreshBase.Mode.DISABLED);
        sc_out.getRefreshableView().setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Maps scroll offset to title alpha 0..255. For example, with titleHeight 150px
                // and scrollY 75, scale is 0.5 and alpha is 127.5. Above titleHeight it stays
                // fully opaque.
                if (scrollY <= 0) {
                    controllerTitleBg(0);
                } else if (scrollY > 0 && scrollY <= titleHeight) {
                    float scale = scrollY / titleHeight;
                    float alpha = (255 * scale);
                    controllerTitleBg(alpha);
                } else {
                    controllerTitleBg(255);
                }
            }
        });
        rlCinema = (RelativeLayout) findViewById(R.id.rlCinema);
        rlCinemaChangeBtn = (RelativeLayout) findViewById(R.id.rlCinemaChangeBtn);
        tv_cinema_name = (TextView) findViewById(R.id.tv_cinema_name);
        tv_cinema_address = (TextView) findViewById(R.id.tv_cinema_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tvWantDesc = findViewById(R.id.tvWantDesc);
        tvWantDesc.setVisibility(View.GONE);
        tv_film_ly_type_time = (TextView) findViewById(R.id.tv_film_ly_type_time);
        rlFilm = findViewById(R.id.rlFilm);

        wgallery = (WGallery) findViewById(R.id.wgallery); // 影片画廊控件
        wgallery.setOnItemSelectedListener(new MyOnSelectLinstener());
        mFilmList = new ArrayList<>();
        // The adapter starts with this empty list, but loadData replaces mFilmList with the
        // server's list and passes that new list through notifyRefresh.
        filmAdapter = new WGalleryAdapter(SessionActivity.this, mFilmList);//初始化适配器
        wgallery.setAdapter(filmAdapter);
        rlCinema.setOnClickListener(this);//影院详情点击事件
        rlFilm.setOnClickListener(this);
        rlCinemaChangeBtn.setOnClickListener(this);//切换影院点击事件
    }

    //初始化影院数据
    private void initCinemaData() {
        svTitleBar.setTitle(cinemaName);
        tv_cinema_name.setText(cinemaName);
        tv_cinema_address.setText(cinemaAddress);
    }

    //加载数据
    private void loadData() {
        // Title bar is forced opaque while the content is hidden for loading or errors, and is
        // made transparent again only when a film list is shown.
        controllerTitleBg(255);
        if (!isNetworkAvailable()) {
            mErrorView.showInternet();
            sc_out.setVisibility(View.GONE);
        } else {
            mErrorView.showLoading();
            sc_out.setVisibility(View.GONE);
            Map<String, String> parame = new HashMap<String, String>();
            parame.put("cinemaCode", cinemaCode);
            apiRequest.getSessionData(cinemaCode, new UIHandler<DaDiSessionModel>() {
                @Override
                public void onSuccess(APIResult<DaDiSessionModel> apiResult) throws Exception {
                    DaDiSessionModel models = apiResult.getData();
                    if (models != null) {
                        // Replaces the list reference, so getClickPosition, selectFilm and onClick
                        // all read the newly loaded films.
                        mFilmList = models.getFilmList();
                        if (mFilmList != null && mFilmList.size() > 0) {
                            sc_out.setVisibility(View.VISIBLE);
                            controllerTitleBg(0);
                            filmAdapter.notifyRefresh(mFilmList);
                            // When the target position differs, setSelection fires the gallery
                            // listener, which applies the film after the 300ms debounce; when
                            // index already equals it, selectFilm is called directly so the
                            // reloaded data is still applied.
                            if (index != getClickPosition()) {
                                index = getClickPosition();
                                wgallery.setSelection(index);
                            } else {
                                selectFilm(getClickPosition());
                            }
                        } else {
                            // Empty film list: the content stays hidden and the error view shows a
                            // no-data message.
                            mErrorView.showNoData("暂无数据", 1);
                            sc_out.setVisibility(View.GONE);
                            controllerTitleBg(255);
                        }
                    } else {
                        sc_out.setVisibility(View.GONE);
                        mErrorView.showNoData(apiResult.getResponseMsg(), 1);
                    }

                }

                @Override
                public void onError(APIResult<DaDiSessionModel> apiResult) {
                    sc_out.setVisibility(View.GONE);
                    mErrorView.showError(apiResult.getResponseMsg());
                }
            }, parame);
        }
    }

    /**
     * Any alpha above 0 switches the system UI colour mode on; exactly 0 (top of scroll) switches
     * it off.
     */
    private void controllerTitleBg(float alpha) {
        if (alpha > 0) {
            DensityUtil.changeSystemUIColor(this, true);
        } else {
            DensityUtil.changeSystemUIColor(this, false);
        }
        svTitleBar.controllerTitleBg(alpha);
    }

    // 查询影片对应的影片位置
    private int getClickPosition() {
        // Falls back to position 0 when no film matches filmId, e.g. after switching to a cinema
        // that is not showing that film.
        int selectItem = 0;
        for (int j = 0; j < mFilmList.size(); j++) {
            // The numeric id is turned into a string with + "" so it can be compared with the
            // filmId taken from the intent.
            if (TextUtils.equals(mFilmList.get(j).getId() + "", filmId)) {
                selectItem = j;
                break;
            }
        }
        return selectItem;
    }

    /**
     * Marks only the film at position as chosen, refreshes the gallery, fills the header from that
     * item, and hides the loading view.
     */
    private void selectFilm(int position) {
        for (int j = 0; j < mFilmList.size(); j++) {
            if(position == j){
                mFilmList.get(j).setChoose(true);
            }else{
                mFilmList.get(j).setChoose(false);
            }
        }
        filmAdapter.notifyRefresh(mFilmList);
        // Reads the film through the gallery rather than from mFilmList; it expects the gallery to
        // hold the same items in the same order.
        changeView((DaDiSessionFilmModel) wgallery.getItemAtPosition(position));
        mErrorView.cancelLoading();
    }

    /**
     * Does not apply the film right away; each selection only restarts the debounce timer.
     */
    class MyOnSelectLinstener implements EcoGalleryAdapterView.OnItemSelectedListener {

        public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
            scheduleDismissOnScreenControls();//选中item时延时更新电影信息
        }

        public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

        }

    }

    private Handler mHandler;
    /**
     * Runs after the debounce delay and applies whatever item the gallery has selected at that
     * moment, storing its position in index.
     */
    private Runnable mDismissOnScreenControlRunner = new Runnable() {
        public void run() {

            index = wgallery.getSelectedItemPosition();
            selectFilm(index);

        }
    };

    /**
     * Removing the pending runnable first means a fast fling through several films applies only
     * the last one, 300ms after it settles.
     */
    private void scheduleDismissOnScreenControls() {
        mHandler.removeCallbacks(mDismissOnScreenControlRunner);
        mHandler.postDelayed(mDismissOnScreenControlRunner, 300);
    }

    /**
     * Fills the film name, score or want-to-see count, and the length/type/actor line, then passes
     * the film to the schedule fragment.
     */
    private void changeView(DaDiSessionFilmModel data) {
        String filmType = data.getFilmType();
        String filmTypeName = "";
        if (!TextUtils.isEmpty(filmType)) {
            // Comma-separated values are rejoined with "、" and no trailing separator, e.g. "A,B,C"
            // becomes "A、B、C"; the actor list below is joined the same way.
            String[] content = filmType.split(",");
            for (int i = 0; i < content.length; i++) {
                if (i == (content.length - 1)) {
                    filmTypeName = filmTypeName + content[i];
                } else {
                    filmTypeName = filmTypeName + content[i] + "、";
                }
            }
        }
        String actor = data.getActor();//演员
        String actorName = "";
        if (!TextUtils.isEmpty(actor)) {
            String[] actors = actor.split(",");
            for (int i = 0; i < actors.length; i++) {
                if (i == (actors.length - 1)) {
                    actorName = actorName + actors[i];
                } else {
                    actorName = actorName + actors[i] + "、";
                }
            }
        }
        //影片类型和演员
        filmTypeName = TextUtils.isEmpty(filmTypeName) ? "美剧" : filmTypeName;
        actorName = TextUtils.isEmpty(actorName) ? "" : actorName;
        // A length of 0 is shown as 120, and an empty type falls back to a fixed label; e.g.
        // length 95, type "A,B", actor "X" gives "95分钟|A、B|X".
        filmTimeLyType = (data.getFilmLength() == 0 ? 120 : data.getFilmLength()) + "分钟|" + filmTypeName + "|" + actorName;
        tv_name.setText(data.getName());
        // "1" shows a rating and "0" shows a want-to-see count; any other value leaves the score
        // views as the previous film set them.
        if (TextUtils.equals(data.getHitOrPresell(), "1")) {
            tv_score.setTextColor(getResources().getColor(R.color.distance_color));
            // The stored score is divided by 10 before formatting, so 85 becomes 8.5; a score of 0
            // shows the unrated text instead.
            tv_score.setText(data.getScore() == 0 ? "未评分" : StringUtils.saveOnenumScore(data.getScore() / 10f));
            tvWantDesc.setVisibility(View.GONE);
        } else if (TextUtils.equals(data.getHitOrPresell(), "0")) {
            //如果是预售 评分换成想看人数
            tv_score.setTextColor(getResources().getColor(R.color.score_color));
            String yearnStr="";
            // Counts up to 9999 are shown as is; larger counts are divided by 10000 and shown with
            // the ten-thousand suffix, e.g. 12345 gives 1.2345 formatted by saveOnenumSession.
            if (data.getYearn() <= 9999) {
                 yearnStr = "" + data.getYearn();
                tvWantDesc.setText("人想看");
            } else {
                double yearnNum= (double)data.getYearn()/(double)10000;
                yearnStr = StringUtils.saveOnenumSession(yearnNum);
                tvWantDesc.setText("万人想看");
            }
            tv_score.setText(yearnStr);
            tvWantDesc.setVisibility(View.VISIBLE);
        }
        tv_film_ly_type_time.setText(filmTimeLyType);
        fragmentPQdeatil.setData(data);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Checks the registration first, because EventBus rejects a second registration when
        // onStart runs again after onStop.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Sticky, so a cinema posted before this screen registered is delivered at registration in
     * onStart; handled on the main thread because it updates views.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(DadiCinemaModel dadiCinemaModel) {
        // Replaces the cinema and reloads; the previous index is kept, so the film matching filmId
        // is reselected if the new list has one.
        hasChangeCinema=true;
        cinema = dadiCinemaModel;
        cinemaCode = cinema.getUnifiedCode();
        cinemaName = TextUtils.isEmpty(cinema.getName()) ? "" : cinema.getName();
        cinemaAddress = TextUtils.isEmpty(cinema.getAddress()) ? "" : cinema.getAddress();
        initCinemaData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Teardown steps are wrapped together, so an exception from any of them skips the
        // remaining ones but still lets super.onDestroy run.
        try {
            EventBus.getDefault().unregister(this);
            UMShareAPI.get(this).release();
            apiRequest = null;
            GlideUtil.getInstance().pauseRequests(this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack(){
        // After a cinema change, the screens below were opened for the old cinema, so the stack is
        // unwound to home.
        if(hasChangeCinema){
            ActivityManager.getInstance().goBackToHome();
        }else {
            SessionActivity.this.finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRefresh://重新加载
                // Refresh comes from the error view; a retry also retries the update check, which
                // is skipped if it already ran.
                if (!ClickUtil.isFastClick()) {
                    updateAppRequest();
                    loadData();
                }
                break;
            case R.id.rlCinema:
                if (!ClickUtil.isFastClick()) {
                    toActivity(CinemaDetailActivity.class);
                }
                break;
            case R.id.rlCinemaChangeBtn: //切换影院
                if (!ClickUtil.isFastClick()) {
                    IntentUtil.gotoCinemaSelectPage(this,"SessionActivity");
                }
                break;
            case R.id.rlFilm:
                if (mFilmList.get(index) != null) {
                    IntentUtil.gotoFilmDetail(SessionActivity.this,"paiqifilm",mFilmList.get(index).getName(),mFilmList.get(index).getId() +"",mFilmList.get(index).getHitOrPresell() + "");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted: continue the download or install. Denied: continue anyway if the permission is
        // in fact held, otherwise show a dialog that asks again.
        if (requestCode == Contants.PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                update.clickDownloadOrInstall();
            } else {//取消
                if (ContextCompat.checkSelfPermission(SessionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.showTwoBtnDialog(this, "温馨提示", "禁止读写手机储存权限后将不能下载或安装升级包，是否授予读写手机储存权限", "确定", "取消", "SessionActivity");
                } else {
                    update.clickDownloadOrInstall();
                }
            }
        }
    }
}
