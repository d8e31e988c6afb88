package com.brivezo.net;

/**
 * 请求被拒绝时的处理规则
 */
public enum RejectRegular {
    /** 放弃请求 */
    Abort
}
