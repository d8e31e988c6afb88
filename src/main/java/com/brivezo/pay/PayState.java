package com.brivezo.pay;

/**
 * Possible outcomes of a payment attempt: success, failure or cancel.
 */
public enum PayState {
    /** 成功 */
    Success,
    /** 失败 */
    Failure,
    /** 取消 */
    Cancel,
}
