/*
 * Serializable bean for update information, with get/set pairs and no logic; being Serializable
 * lets it travel as an Intent extra.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class AppVersion implements Serializable {

    /** 最新版本号 */
    private String versionName;
    /** 安装包下载地址 */
    private String downloadUrl;
    /** 更新说明 */
    private String updateContent;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
