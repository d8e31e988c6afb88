/*
 * Customises ShareSDK's authorization screen. When the adapter is created it turns off the default
 * pop-up animation, swaps the SDK title bar for the app's TitleLayout showing the platform name,
 * and stops the web page from using its cache. Both the title's back button and the hardware Back
 * key finish the hosting activity.
 */
package com.brivezo.social;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.brivezo.lib.jar.sharesdk.core.social.Platforms;
import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

/**
 * 第三方分享的授权登录界面，用于设置授权界面的标题栏样式。
 *
 */
public class ShareSDKAuthAdapter extends AuthorizeAdapter implements View.OnClickListener {

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // 找到titlelayout layout负责标题栏
        TitleLayout titleLayout = getTitleLayout();
        // Clears the SDK's default title children so that only the app's own title bar remains
        // inside the container.
        titleLayout.removeAllViews();
        com.brivezo.view.TitleLayout tlTitleBar = new com.brivezo.view.TitleLayout(getActivity());
        titleLayout.addView(tlTitleBar);
        tlTitleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
        tlTitleBar.setPadding(0, 0, 0, ResourceUtil.dp2px(getActivity(), 1));
        tlTitleBar.setBackClickListener(this);

        // Platform names other than Sina Weibo, QQ and QZone leave the title text unset.
        String platformName = getPlatformName();
        if (Platforms.SINA_WEIBO.equals(platformName)) {    /** 新浪微博标题 */
            tlTitleBar.setTitle("新浪微博");
        } else if (Platforms.QQ_2.equals(platformName)) {   /** QQ标题 */
            tlTitleBar.setTitle("QQ");
        } else if (Platforms.QZONE.equals(platformName)) {  /** QQ空间标题 */
            tlTitleBar.setTitle("QQ空间");
        }

        // LOAD_NO_CACHE makes the authorization page load from the network every time instead of
        // from the WebView cache.
        getWebBody().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void closeActivity() {
        // Skips finish() when there is no activity or it is already finishing, so a repeated back
        // press does nothing extra.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        closeActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 禁用掉AuthAdapter里的默认弹出动画
        disablePopUpAnimation();
        setupTitleBar();
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the SDK's default handling of it does not run.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyEvent(keyCode, event);
    }

}
