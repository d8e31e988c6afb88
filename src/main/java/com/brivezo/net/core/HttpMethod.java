/*
 * Names the four request methods: GET, POST, PUT and DELETE.
 */
package com.brivezo.net.core;

/**
 * HTTP请求方法
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
