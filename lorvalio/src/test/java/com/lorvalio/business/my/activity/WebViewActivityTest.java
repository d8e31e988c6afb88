package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import server.lorvalio.LorvalioServer;

/**
 * Web pages: WebViewActivity loads its page, the page reaches the native handlers through the
 * bridge, and a file the page offers (the release's install package) is downloaded by WebDownLoad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class WebViewActivityTest {

    @After
    public void leave() {
        Host.closeAll(); // the main screen ends, so that the next test's cinema choice opens it anew
    }

    /** What the page does: window.WebViewJavascriptBridge.callHandler(name, data). */
    private static void pageCalls(WebView webView, String handler, String data) throws Exception {
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("_jsbridgeNative");
        assertNotNull("no bridge on the page", bridge);
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, "");
        Host.idle(300);
    }

    /** The user opens 常见问题 from the Mine tab of the main screen. */
    private static Activity openFaqPage() {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Steps.tapMineEntry(main, "常见问题");
        return Host.start(Steps.nextScreen(WebViewActivity.class));
    }

    @Test
    public void aWebPageOpensFromTheMineTabAndReachesItsHandlers() throws Exception {
        Activity web = openFaqPage();
        WebView webView = (WebView) web.findViewById(R.id.wb_content);
        assertEquals("https://web-g.example/home/information?", Shadows.shadowOf(webView).getLastLoadedUrl());

        // the page opens a film's sessions
        pageCalls(webView, "handleClick", "{\"relatedJumpId\":1,\"relatedId\":\"9001\"}");
        Intent sessions = Steps.nextScreen(SessionActivity.class);
        assertNotNull(sessions);
        assertEquals("9001", sessions.getBundleExtra("bundle").getString("filmId"));

        // the page asks for a login: the user confirms and the login screen opens
        pageCalls(webView, "goLogin", "");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(ask.getWindow().getDecorView()).contains("此操作需要登录，是否现在登录"));
        ask.findViewById(R.id.ll_left).performClick();
        Intent login = Steps.nextScreen(NormalLoginActivity.class);
        assertNotNull(login);
        Steps.logIn(Host.start(login));
        assertTrue(LoginManager.getInstance().isLogin());

        // the page finds the login gone on the server: the program logs out and asks for a new login
        pageCalls(webView, "warningLogin", "{\"code\":\"1060000\",\"msg\":\"请重新登录\"}");
        assertFalse(LoginManager.getInstance().isLogin());
        assertFalse(LoginManager.getInstance().getUserEntity().isLogin());
        Intent again = Steps.nextScreen(NormalLoginActivity.class);
        assertNotNull(again);
        assertEquals(3, again.getBundleExtra("bundle").getInt("needLoginType"));
    }

    @Test
    public void aNewsPageReloadedAfterTheLoginKeepsItsTab() throws Exception {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        View home = main.getWindow().getDecorView();
        Buyer.until(() -> Buyer.findText(home, "《星河远航》幕后制作揭秘") != null, 10000);
        Host.idle(1100); // past the fast-click guard
        Buyer.tap(home, "《星河远航》幕后制作揭秘");
        Activity web = Host.start(Steps.nextScreen(WebViewActivity.class));
        WebView webView = (WebView) web.findViewById(R.id.wb_content);
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("&userLogin=0&feedTabId=0&sensorParamForH5="));

        // the page asks for a login; after it the page is loaded again, on the same tab
        pageCalls(webView, "goLogin", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_left).performClick();
        Steps.logIn(Host.start(Steps.nextScreen(NormalLoginActivity.class)));
        String again = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(again, again.contains("&userLogin=1&feedTabId=0&sensorParamForH5="));
    }

    @Test
    public void aReleaseFileAWebPageOffersIsDownloadedAndInstalled() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity web = openFaqPage();
        // what the web view does when the page's link leads to a file
        DownloadListener page = Shadows.shadowOf((WebView) web.findViewById(R.id.wb_content)).getDownloadListener();
        String release = "https://static.example/apk/lorvalio-8.7.0.apk";
        File apk = new File(AppConfig.getInstance().getPROJECT_PATH() + "/lorvalio-8.7.0.apk");

        // the user refuses the storage permission: the screen tells why, nothing is downloaded
        page.onDownloadStart(release, "", "", "application/vnd.android.package-archive", 64 * 1024);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Shadows.shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        web.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(why.getWindow().getDecorView()).contains("禁止读写手机储存权限后将不能下载文件或安装包，是否授予读写手机储存权限"));
        Host.idle(500);
        assertFalse(apk.exists());
        why.dismiss();

        // allowed: the progress dialog shows while the file comes, then the installer opens on it
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.onDownloadStart(release, "", "", "application/vnd.android.package-archive", 64 * 1024);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(((TextView) progress.findViewById(R.id.app_update_progress_tv)).getText().toString().startsWith("已下载："));
        Buyer.until(() -> !progress.isShowing(), 10000);
        assertFalse(progress.isShowing());
        assertEquals(64 * 1024, apk.length());
        Intent install = Steps.nextStarted(Intent.ACTION_VIEW);
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("lorvalio-8.7.0.apk"));

        // a download broken off half-way goes on where it stopped (the same bytes as a whole one)
        byte[] whole = Files.readAllBytes(apk.toPath());
        RandomAccessFile half = new RandomAccessFile(apk, "rw");
        half.setLength(whole.length / 2);
        half.close();
        page.onDownloadStart(release, "", "", "application/vnd.android.package-archive", 64 * 1024);
        Buyer.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertTrue(Arrays.equals(whole, Files.readAllBytes(apk.toPath())));
        assertNotNull(Steps.nextStarted(Intent.ACTION_VIEW));

        // a file that is no install package is only reported as downloaded
        page.onDownloadStart("https://media.example/pic/coupon-rule.png", "", "", "image/png", 0);
        Buyer.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(AppConfig.getInstance().getPROJECT_PATH() + "/coupon-rule.png").length() > 0);
        assertNull(Steps.nextStarted(Intent.ACTION_VIEW));
    }

    @Test
    public void aPayLinkOfThePageGoesToAlipayOnly() throws Exception {
        Activity web = openFaqPage();
        WebView webView = (WebView) web.findViewById(R.id.wb_content);
        String page = Shadows.shadowOf(webView).getLastLoadedUrl();

        // Alipay takes the page's pay link; the web view does not open it as well (a second payment)
        assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mclient.alipay.com/cashier/mobilepay.htm?order=1"));
        Host.idle(300);
        assertEquals(page, Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
