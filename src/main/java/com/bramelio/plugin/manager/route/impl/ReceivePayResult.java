/*
 * Implemented by the paying Activity; called on the main thread after each payment.
 */
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

/**
 * 接收支付结果
 */
public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams params);
}
