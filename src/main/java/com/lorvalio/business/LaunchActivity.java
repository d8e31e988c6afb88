/*
 * Splash screen shown at launch. It first clears the cached ad JSON and sets up the API URLs. It
 * then sends requests for the ad banner, the UI images, a token (only when logged out) and the
 * cinema unified-code list, and each callback writes its result to SharedPreferenceManager or
 * APIRequest. Next it checks the app signature against a fingerprint chosen by build type and
 * PACKAGE_FOR. On a match it either shows the agreement dialog, whose agree() and refuse()
 * callbacks start the one-second timer, or starts the timer directly; on a mismatch it only shows
 * a one-button warning dialog. The timer's onFinish clears old data where needed, picks the next
 * screen, records the version code and finishes.
 */
package com.lorvalio.business;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lorvalio.BuildConfig;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.model.entity.UiModel;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.DialogUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.SignCheck;
import com.lorvalio.utils.StatusBarUtil;
import com.lorvalio.utils.UmengHelper;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.utils.httputil.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchActivity extends BaseActivity {


    //开屏图页面
    private ScrollView svSplash;
    private ImageView ivSplash;
    /**
     * Set from the last successful city-and-cinema response; it may be null when that response
     * carried no data.
     */
    private List<DaDiCityAndCinemaModel> mDataDadi;

    /**
     * Unified codes of every cinema across all cities in the last response, kept in response order
     * and stored as a JSON array.
     */
    private List<String> mDadiCinema;//大地影院第三方id数组

    /**
     * One-shot timer with a single 1000 ms interval, so onTick has nothing to do and onFinish runs
     * about one second after start(). It is started from onCreate, agree() or refuse().
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //检测版本
            int versionCode = getVersionCode();


            //从旧版本升级时清除缓存数据并退出登录
            if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi") && SharedPreferenceManager.getVersionCode() < 1079 ||
                    TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe") && SharedPreferenceManager.getVersionCode() < 556||
                    TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar") && SharedPreferenceManager.getVersionCode() < 1079) {
                SharedPreferenceManager.savePushMsg("");
                SharedPreferenceManager.setLocationCity("");
                SharedPreferenceManager.setChooseCity("");
                SharedPreferenceManager.setChooseCityJson("");
                SharedPreferenceManager.setChooseCinema("");
                SharedPreferenceManager.setChooseCinemaJson("");
                SharedPreferenceManager.setCityResponseJson("");

                LoginManager.getInstance().loginOut();

            }

            // The guide is shown on first launch and after any upgrade: a stored 1090 with
            // installed 1100 goes to GuideActivity even if a city and cinema are saved.
            if (SharedPreferenceManager.getFirstLaunch() || SharedPreferenceManager.getVersionCode()<versionCode) {
                SharedPreferenceManager.setFirstLaunch();
                toActivity(GuideActivity.class);
            } else {
                //判断是否选了城市和影院
                String chooseCity = SharedPreferenceManager.getChooseCity();
                String chooseCinema = SharedPreferenceManager.getChooseCinema();
                // Both choices must be non-empty to reach MainActivity; missing either one sends
                // the user to cinema selection, tagged with this screen's name.
                if (TextUtils.isEmpty(chooseCity) || TextUtils.isEmpty(chooseCinema)) {
                    IntentUtil.gotoCinemaSelectPage(LaunchActivity.this, "LaunchActivity");
                } else {
                    toActivity(MainActivity.class);
                }

            }


            // Recording the current version after routing means the next launch sees no upgrade
            // and skips both the guide and the cleanup.
            SharedPreferenceManager.setVersionCode(versionCode);
            // Finishing removes the splash from the back stack, so going back from the next screen
            // does not return here.
            finish();
        }
    };
    private APIRequest apiRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Lets the layout draw behind the status bar, which matches the transparent status colour
        // set in changeStatusColor.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        apiRequest = APIRequest.getInstance();

        //初始化首页广告数据为空
        SharedPreferenceManager.saveADUrlJson("");
        //初始化接口地址
        UrlUtils.initType(5);

        // The saved cinema JSON is parsed only to read its activation flag; every branch makes the
        // same initCXUrlNew(0, "") call, so the URL setup is the same whether or not a cinema is
        // saved.
        String chooseCinemaJson = SharedPreferenceManager.getChooseCinemaJson();
        if (!TextUtils.isEmpty(chooseCinemaJson)) {
            DadiCinemaModel dadiCinemaModel = JsonParser.parse(chooseCinemaJson, DadiCinemaModel.class);
            if (dadiCinemaModel != null && dadiCinemaModel.isActivated()) {
                UrlUtils.initCXUrlNew(0, "");
            } else {
                UrlUtils.initCXUrlNew(0, "");
            }
        } else {
            UrlUtils.initCXUrlNew(0, "");
        }

        // These requests are sent before the signature check and whatever its outcome; their
        // callbacks only write caches and never decide navigation.
        getADPic();
        getAllUiPic();
        if (!LoginManager.getInstance().isLogin()) {
            // Sent only for logged-out users; errors are ignored, so any previously stored token
            // stays.
            getToken();
        }

        DensityUtil.hideSystemUIForever(this);
        svSplash = (ScrollView) findViewById(R.id.svSplash);
        svSplash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot scroll the splash view.
                return true;
            }
        });
        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        svSplash.setVisibility(View.VISIBLE);
        ivSplash.setVisibility(View.GONE);

        // The expected signing fingerprint depends on build type, and for release builds also on
        // PACKAGE_FOR; two of the three named values share one fingerprint.
        String SHA1 = "";
        if (TextUtils.equals(BuildConfig.BUILD_TYPE, "release")) {
            if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "oristar") || TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "dadi")) {
                SHA1 = "83:E3:8F:8F:87:43:79:08:EB:94:4D:57:FB:00:BF:47:D3:28:0F:E8";
            } else {
                SHA1 = "E1:25:D0:39:83:62:3B:05:A8:C0:0C:7C:39:14:53:31:BD:C0:00:EE";
            }
        } else {
            SHA1 = "2F:A5:10:0F:F0:F9:59:9D:C6:CE:48:F3:B3:A2:5A:04:FE:9B:7C:AA";
        }
        // On a mismatch the timer is never started, so the activity stays on the warning dialog.
        boolean result = new SignCheck(this, SHA1).check();
        if (result) {
            Logger.e("System.currentTimeMillis()", "倒计时结束时间" + System.currentTimeMillis());
            if (!SharedPreferenceManager.getUserAgreement()) { // 用户协议 Agreement
                // Until the agreement flag is saved, the timer and the UmengHelper init wait;
                // agree() and refuse() below each start the timer.
                DialogUtil.showUserAgreementDialog1(this, "LaunchActivity");
            } else {
                UmengHelper.getInstance().init();
                countDownTimer.start();
            }

        } else {//签名校验失败
            DialogUtil.showOneBtn(this, "温馨提示", "非正版App，请前往官方渠道下载正版 app", "确定", "LaunchActivity");
        }
        // Runs even when the signature check fails.
        getDadiCimerList();//返回所有大地影院第三方id列表

    }

    private void getToken() {
        apiRequest.getToken(new UIHandler<String>() {

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                String token = result.getData();
                // Saves the token from a successful response; errors leave the stored token
                // unchanged.
                SharedPreferenceManager.setToken(token);
            }

            @Override
            public void onError(APIResult<String> result) {

            }
        });
    }

    /**
     * 用户同意协议
     */
    public void agree() {
        // The agreement is persisted, so the next launch goes straight from onCreate to the timer.
        SharedPreferenceManager.setUserAgreement(true);
        UmengHelper.getInstance().init();
        countDownTimer.start();
    }

    /**
     * 用户拒绝协议
     */
    public void refuse() {
        // Refusing still moves on into the app, but without saving the agreement flag or
        // initialising UmengHelper, so the dialog appears again on the next launch.
        countDownTimer.start();
    }

    /**
     * 跳转到网页显示数据
     *
     * @param privacy 隐私政策 11 用户协议 10
     */
    public void gotoWebPage(boolean privacy) {
        // true passes the privacy-policy title with "11"; false passes the user-agreement title
        // with "10".
        IntentUtil.gotoShowPicPage(this, privacy ? "隐私政策" : "用户协议", privacy ? "11" : "10");
    }


    /**
     * 设置状态栏为透明色
     */
    @Override
    public void changeStatusColor(int statusColor, RelativeLayout rl, Activity activity) {
        rl.setBackgroundColor(Color.TRANSPARENT);//沉浸式状态栏为之前的背景色，设置为透明色

        // The last argument passed to StatusBarUtil is 0 along with the transparent colour, so
        // both the container and the status bar end up transparent.
        StatusBarUtil.setColor(activity, Color.TRANSPARENT, 0);
    }

    /**
     * 关闭Activity
     */
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from routing and finishing after the activity is
        // destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * 获取当前的版本号
     */
    private int getVersionCode() {
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            // Any failure yields 0, which onFinish then stores as the version code.
            return 0;
        }

    }

    public void getADPic() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("apiVersion", "1");
        paramMap.put("viewPosition", "11");
        // The request parameters are fixed strings; only the cached JSON produced by the callback
        // is used elsewhere.
        apiRequest.getBanner(new UIHandler<List<DaDiBannerModel>>() {

            @Override
            public void onSuccess(APIResult<List<DaDiBannerModel>> result) throws Exception {
                List<DaDiBannerModel> bannerDadiModel = result.getData();
                if (bannerDadiModel != null && bannerDadiModel.size() > 0) {
                    // A non-empty list is saved as its JSON; a null or empty list stores null
                    // rather than the empty string set in onCreate.
                    SharedPreferenceManager.saveADUrlJson(JsonParser.toJsonStr(bannerDadiModel));
                } else {
                    SharedPreferenceManager.saveADUrlJson(null);
                }
            }

            @Override
            public void onError(APIResult<List<DaDiBannerModel>> result) {

            }
        }, paramMap);
    }

    //获取所有UI图片
    public void getAllUiPic() {
        HashMap<String, String> param = new HashMap<>();
        apiRequest.getAllUiPic(new UIHandler<List<UiModel>>() {
            @Override
            public void onError(APIResult<List<UiModel>> result) {
                // On failure the shared UiModel is cleared, so readers see null rather than a
                // stale model.
                apiRequest.setUiModel(null);
            }

            @Override
            public void onSuccess(APIResult<List<UiModel>> result) throws Exception {
                List<UiModel> data = result.getData();
                if (data != null) {
                    // Items are folded into one UiModel by fileType. An unmatched type is ignored,
                    // and a repeated type overwrites the earlier item's URLs. An empty list still
                    // yields a model with no URLs set.
                    UiModel uiModel = new UiModel();
                    for (UiModel item :
                            data) {
                        switch (item.getFileType()) {
                            case 11:
                                uiModel.setHomeUrlChoose(item.getOneSelect());
                                uiModel.setHomeUrlUnChoose(item.getOneNoSelect());
                                break;
                            case 12:
                                uiModel.setHomeFilmUrlChoose(item.getOneSelect());
                                uiModel.setHomeFilmUrlUnChoose(item.getOneNoSelect());
                                break;
                            case 13:
                                uiModel.setShopUrlChoose(item.getOneSelect());
                                uiModel.setShopUrlUnChoose(item.getOneNoSelect());
                                break;
                            case 14:
                                uiModel.setMyUrlChoose(item.getOneSelect());
                                uiModel.setMyUrlUnChoose(item.getOneNoSelect());
                                break;
                            case 31:
                                uiModel.setShopCartUrlChoose(item.getOneSelect());
                                uiModel.setShopCartUrlUnChoose(item.getOneNoSelect());
                                break;
                            case 21:
                                uiModel.setCouponNumUrl(item.getOneSelect());
                                break;
                            case 41:
                                uiModel.setDefaultAvatarUrl(item.getOneSelect());
                                break;
                            case 42:
                                uiModel.setMyCouponUrl(item.getOneSelect());
                                break;
                            case 43:
                                uiModel.setMyCardUrl(item.getOneSelect());
                                break;
                            case 44:
                                uiModel.setMyOrderUrl(item.getOneSelect());
                                break;
                            // Seat types map the unselected image to the up URL and the selected
                            // image to the down URL.
                            case 22:
                                uiModel.setcSeatUpUrl(item.getOneNoSelect());
                                uiModel.setcSeatDownUrl(item.getOneSelect());
                                break;
                            case 23:
                                uiModel.setsSeatUpUrl(item.getOneNoSelect());
                                uiModel.setsSeatDownUrl(item.getOneSelect());
                                break;
                            case 51:
                                uiModel.setOrderBgUrl(item.getOneSelect());
                                break;
                        }
                    }
                    // Published through APIRequest so that other screens read the same model.
                    apiRequest.setUiModel(uiModel);
                } else {
                    apiRequest.setUiModel(null);
                }
            }
        }, param);
    }

    // 得到大地影院和第三方id集合
    public void getDadiCimerList() {
        // Reset here so the field is an empty, non-null list before any response arrives.
        mDadiCinema = new ArrayList<>();
        HashMap<String, String> param = new HashMap<>();
        apiRequest.getCityAndCinemaList4Dadi(new UIHandler<List<DaDiCityAndCinemaModel>>() {
            @Override
            public void onSuccess(APIResult<List<DaDiCityAndCinemaModel>> result) throws Exception {
                List<DaDiCityAndCinemaModel> data = result.getData();
                mDataDadi = new ArrayList<>();
                // The list created on the line before is replaced by the response data, so
                // mDataDadi may be null.
                mDataDadi = data;
                Gson gson = new Gson();
                mDadiCinema=new ArrayList<>();
                // When the data is null or empty, nothing is saved and the previously stored code
                // list remains.
                if (mDataDadi != null && mDataDadi.size() > 0) {
                    for (int i = 0; i <mDataDadi.size(); i++) {
                        DaDiCityAndCinemaModel daDiCityAndCinemaModel = mDataDadi.get(i);
                        // Codes are appended in city order, then cinema order, with duplicates
                        // kept.
                        for (int j = 0; j < daDiCityAndCinemaModel.getCinemas().size(); j++) {
                            DadiCinemaModel dadiCinemaModel = daDiCityAndCinemaModel.getCinemas().get(j);
                            mDadiCinema.add(dadiCinemaModel.getUnifiedCode());
                        }
                    }
                    SharedPreferenceManager.setDadiCinmer(gson.toJson(mDadiCinema));
                    Log.i("大地影院code", "onSuccess: "+gson.toJson(mDadiCinema));
                }
            }

            @Override
            public void onError(APIResult<List<DaDiCityAndCinemaModel>> result) {
                // Errors are only logged; mDadiCinema stays the empty list set at the start of the
                // method.
                Log.i("logs", "onError: " + "获取大地影院数据信息失败");

            }
        }, param);
    }

}
