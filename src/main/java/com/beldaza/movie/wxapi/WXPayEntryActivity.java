package com.beldaza.movie.wxapi;

/**
 * 微信支付结果回调页面。微信按应用包名（applicationId）回调 &lt;applicationId&gt;.wxapi.WXPayEntryActivity，
 * 处理与 com.lorvalio.wxapi.WXPayEntryActivity 相同，静态字段也是同一组。
 */
public class WXPayEntryActivity extends com.lorvalio.wxapi.WXPayEntryActivity {
}
