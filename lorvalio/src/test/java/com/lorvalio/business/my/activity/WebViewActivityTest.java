package com.lorvalio.business.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.Buyer;
import com.lorvalio.Host;
import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.SessionActivity;
import com.lorvalio.business.my.DeviceGallery;
import com.lorvalio.business.my.DeviceSpinnerSelection;
import com.lorvalio.business.my.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import server.lorvalio.LorvalioServer;

/** Web pages: WebViewActivity loads its page, and the page reaches the native handlers through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSpinnerSelection.class, DeviceGallery.class})
public class WebViewActivityTest {

    /** What the page does: window.WebViewJavascriptBridge.callHandler(name, data). */
    private static void pageCalls(WebView webView, String handler, String data) throws Exception {
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("_jsbridgeNative");
        assertNotNull("no bridge on the page", bridge);
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, "");
        Host.idle(300);
    }

    @Test
    public void aWebPageOpensFromTheMineTabAndReachesItsHandlers() throws Exception {
        LorvalioServer.start();
        MainActivity main = Steps.chooseCinemaAndOpenMain();
        main.turnToMyFragment();
        Steps.tapMineEntry(main, "常见问题");
        Activity web = Host.start(Steps.nextScreen(WebViewActivity.class));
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
}
