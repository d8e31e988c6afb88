package com.lorvalio.utils.httputil;

import java.io.Serializable;

/**
 * json 请求的公共参数，各接口的请求参数类继承此类，
 * 公共字段由 APIRequestConfig.getRequestParamsJson 等方法在发送前填入，整体用 Gson 转成请求体。
 */
public class HttpParam implements Serializable {

    private String k;//token
    private String d;//设备型号
    private String t;//终端类型
    private String i;//设备号
    private String tenantId;//租户
    private String s;//系统版本
    private String r;//区域ID
    private String v;//版本号
    private String unifiedCode;//影院编码
    private String unifiedCinemaId;//影院id
    private String unifiedCinemaName;//影院名称
    private String channelNo;//渠道号
    private String channelCode;//渠道编码
    private String channelName;//渠道名称
    private String channelUid;//渠道uid

    public void setK(String k) {
        this.k = k;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getUnifiedCode() {
        return unifiedCode;
    }

    public void setUnifiedCode(String unifiedCode) {
        this.unifiedCode = unifiedCode;
    }

    public String getUnifiedCinemaId() {
        return unifiedCinemaId;
    }

    public void setUnifiedCinemaId(String unifiedCinemaId) {
        this.unifiedCinemaId = unifiedCinemaId;
    }

    public void setUnifiedCinemaName(String unifiedCinemaName) {
        this.unifiedCinemaName = unifiedCinemaName;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
