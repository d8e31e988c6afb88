/*
 * Stand-in for the ShareSDK share SDK (2.x API), which no registry serves: the hook a program
 * extends to style the SDK's web sign-in page. The stand-in's authorize() never opens that page
 * (nobody signs in), so no adapter is created by it; the members are those the program's
 * subclass uses.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    private Activity activity;
    private String platformName;
    private TitleLayout titleLayout;
    private WebView webBody;
    private boolean popUpAnimationDisabled;

    public void onCreate() {
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatformName() {
        return platformName;
    }

    public WebView getWebBody() {
        return webBody;
    }

    public void disablePopUpAnimation() {
        popUpAnimationDisabled = true;
    }
}
