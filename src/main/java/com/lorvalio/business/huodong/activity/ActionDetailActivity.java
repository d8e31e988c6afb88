package com.lorvalio.business.huodong.activity;

import com.lorvalio.business.home.acitivity.TransBizDetailActivity;

/**
 * 活动(商户权益)详情：旧版权益列表 TransBizActivity 进入的详情页，页面与领取、
 * 去券包(goToCouponPage)、去开卡(goToOpenCard)都与 TransBizDetailActivity 相同
 */
public class ActionDetailActivity extends TransBizDetailActivity {
}
