/*
 * Read-only holder for update information: the version, the upgrade type as a string, prompt text
 * and a download URL, with no setters.
 */
package com.lorvalio.model.entity;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class DaDiAppVersion implements Serializable {

    private String version;
    /**
     * Kept as a String here, unlike the int used in DaDiAppVersionNew.
     */
    private String upgradeType;//升级类型
    private String upgradePromtStr;//升级提示文案
    private String url;//下载地址

    public String getVersion() {
        return version;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public String getUpgradePromtStr() {
        return upgradePromtStr;
    }

    public String getUrl() {
        return url;
    }
}
