package com.brivezo.net.cache;

/**
 * 一条缓存的请求结果
 */
public class CacheData {
    /** 缓存的数据 */
    public String data;
    /** 过期时间（毫秒） */
    public long expiredTime;
}
