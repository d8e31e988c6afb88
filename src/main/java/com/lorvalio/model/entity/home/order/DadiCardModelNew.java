/*
 * Holds only the upgrade protocol text, read through getUpgradeProtocol.
 */
package com.lorvalio.model.entity.home.order;

import java.io.Serializable;

/**
 * 会员卡升级信息
 */
public class DadiCardModelNew implements Serializable {

    private String upgradeProtocol;//升级协议

    public String getUpgradeProtocol() {
        return upgradeProtocol;
    }
}
