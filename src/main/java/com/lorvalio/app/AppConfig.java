/*
 * Holds fixed settings for one app build: a package type, the web page base URL, a region ID, an
 * app ID, an alias type, the FileProvider authority, the stored-preference key names, and the
 * drawable, color, layout and string resources used by the screens. The values are final fields of
 * a lazily created singleton, read through plain getters, so every caller sees the same constants.
 * Several getters return the same value, such as the region ID and the launcher icon. saveImg is a
 * separate static helper that writes a bitmap as a JPEG file.
 */
package com.lorvalio.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.lorvalio.BuildConfig;
import com.lorvalio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用配置
 * 包类型（dadi / jiahe / oristar）、H5 地址、区域、微信 appid、FileProvider、
 * 本地存储的 key 以及各包使用的 logo、颜色等资源。
 * 本包为 BuildConfig.FLAVOR "JH_pet"，即嘉禾（jiahe）包。
 */
public class AppConfig {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppConfig mInstance;

    //包类型
    private final String PACKAGE_FOR = "jiahe";
    //H5 地址，页面路径直接拼在后面，所以以 "/" 结尾
    private final String H5_URL = "https://web-d.example/";
    //区域ID（全国）
    private final String CHINA_ID = "100000";
    //微信 appid
    private final String WX_APPID = "YOUR_WX_APPID";
    //友盟别名类型
    private final String UM_ALIAS_TYPE = "mobile";
    //FileProvider 的 authorities，与 AndroidManifest 中一致
    private final String PROVIDER = BuildConfig.APPLICATION_ID + ".fileprovider";

    //SharedPreferences 的 key
    private final String currTime = "currTime";
    /**
     * These fields are key names, not stored values; changing one of these strings would stop
     * callers finding data saved under the old name.
     */
    private final String serviceTime = "serviceTime";
    private final String tips = "tips";
    private final String userAgreement = "userAgreement";
    private final String firstL = "firstL";
    private final String jpushmsg = "jpushmsg";
    private final String versionCode = "versionCode";
    private final String hasErrorLogin = "hasErrorLogin";
    private final String locationcity = "locationcity";
    private final String choosecity = "choosecity";
    private final String choosecityjson = "choosecityjson";
    private final String cinemaId = "cinemaId";
    private final String chooseCinema = "chooseCinema";
    private final String orderNo = "orderNo";
    private final String chooseCinemaJson = "chooseCinemaJson";
    private final String cityResponseJson = "cityResponseJson";
    private final String adurl = "adurl";
    private final String token = "token";
    private final String userinfo = "userinfo";
    private final String jsonuserinfo = "jsonuserinfo";

    /**
     * Private, so getInstance is the only way to get the configuration.
     */
    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // The first check, made without the lock, avoids locking once the instance exists; the
        // second, inside the lock, stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (AppConfig.class) {
                if (mInstance == null) {
                    mInstance = new AppConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存图片到文件（jpg），目录不存在时先创建
     */
    public static void saveImg(Bitmap bitmap, File file) {
        // getParentFile is null for a bare file name, and then no directory is created.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // If the directory could not be made, this constructor throws FileNotFoundException,
            // an IOException, which the catch below prints.
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; JPEG stores no alpha channel, so any
            // transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not writing failed; close errors are printed too, so
            // no IOException reaches callers.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getPACKAGE_FOR() {
        return PACKAGE_FOR;
    }

    public String getH5_URL() {
        return H5_URL;
    }

    public String getCHINA_ID() {
        return CHINA_ID;
    }

    /**
     * 网页 cookie 中的区域参数 r
     */
    public String getRdLine() {
        // Returns the same region ID as getCHINA_ID, so the two always agree.
        return CHINA_ID;
    }

    /**
     * 是否大地租户（大地包才有权益券）
     */
    public boolean getDADI_TENANT() {
        // PACKAGE_FOR is a fixed string different from the one compared, so this always returns
        // false in this configuration.
        return "dadi".equals(PACKAGE_FOR);
    }

    public String getWX_APPID() {
        return WX_APPID;
    }

    public String getUM_ALIAS_TYPE() {
        return UM_ALIAS_TYPE;
    }

    public String getPROVIDER() {
        return PROVIDER;
    }

    /**
     * 下载、保存图片的目录，以 "/" 结尾
     */
    public String getPROJECT_PATH() {
        // Built on every call from the primary external storage root; the folder itself is not
        // created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "lorvalio" + File.separator;
    }

    public String getAppName() {
        return BaseApplication.getAppContext().getString(R.string.app_name);
    }

    public String getAppNamePkg() {
        // Returns the same app_name string as getAppName; both need BaseApplication's context to
        // be available.
        return BaseApplication.getAppContext().getString(R.string.app_name);
    }

    /**
     * 标题栏背景色（颜色值）
     */
    public int getAPP_THEME_COLOR() {
        // A real ARGB color value, unlike getTheme_color, which returns a resource ID that must be
        // resolved first.
        return Color.WHITE;
    }

    /**
     * 主题色（颜色资源）
     */
    public int getTheme_color() {
        return R.color.colorAccent;
    }

    public int getLAUNCHERLOGO() {
        // The launcher, login-page and seat logo getters all return the launcher icon in this
        // configuration.
        return R.mipmap.ic_launcher;
    }

    public int getLOGINPAGELOGO() {
        return R.mipmap.ic_launcher;
    }

    public int getSeatLogo() {
        return R.mipmap.ic_launcher;
    }

    public int getDialogButtonBg() {
        return R.drawable.selector_btn_red;
    }

    public int getQuitLoginBtnBg() {
        return R.drawable.btn_red_new_bg;
    }

    public int getQuitLoginBtnColor() {
        return R.color.white;
    }

    public int getABOUT_US() {
        // A layout resource ID for inflation, not a view.
        return R.layout.activity_about_us;
    }

    public String getCurrTime() {
        // Each key getter from here on returns the key name held in the field of the same name.
        return currTime;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getTips() {
        return tips;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getFirstL() {
        return firstL;
    }

    public String getJpushmsg() {
        return jpushmsg;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getHasErrorLogin() {
        return hasErrorLogin;
    }

    public String getLocationcity() {
        return locationcity;
    }

    public String getChoosecity() {
        return choosecity;
    }

    public String getChoosecityjson() {
        return choosecityjson;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public String getChooseCinema() {
        return chooseCinema;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getChooseCinemaJson() {
        return chooseCinemaJson;
    }

    public String getCityResponseJson() {
        return cityResponseJson;
    }

    public String getAdurl() {
        return adurl;
    }

    /**
     * Returns the preference key used for the token, not a token value.
     */
    public String getToken() {
        return token;
    }

    public String getUserinfo() {
        return userinfo;
    }

    /**
     * Returns only the key name; userinfo and jsonuserinfo are two separate keys.
     */
    public String getJsonuserinfo() {
        return jsonuserinfo;
    }
}
