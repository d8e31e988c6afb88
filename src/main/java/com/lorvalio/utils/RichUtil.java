package com.lorvalio.utils;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 富文本（html 片段）用 WebView 显示
 */
public class RichUtil {

    /**
     * 把 html 片段包成完整页面：适配屏幕宽度，图片不超出屏幕
     *
     * @param bodyHTML  html 片段
     * @param fullWidth true 时图片铺满宽度且页面无边距（商品、卡包等详情图文），false 时保留默认边距
     */
    public static String getHtmlData(String bodyHTML, boolean fullWidth) {
        String style = fullWidth
                ? "<style>html,body{margin:0;padding:0;} img{width:100%;height:auto;display:block;}</style>"
                : "<style>img{max-width:100%;height:auto;} body{word-wrap:break-word;}</style>";
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
                + style
                + "</head>";
        return "<html>" + head + "<body>" + (bodyHTML == null ? "" : bodyHTML) + "</body></html>";
    }

    /**
     * 显示富文本的 WebView 设置
     */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
