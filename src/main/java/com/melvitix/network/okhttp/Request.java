/*
 * Holds one OkHttp request, such as those RequestUtil builds. OkHttpClientManager unwraps it with
 * getOkRequest to run the call and passes the wrapper back to onError.
 */
package com.melvitix.network.okhttp;

import com.squareup.okhttp.Headers;

/**
 * 网络请求：包装 OkHttp 的请求对象，回调中以此标识出错的请求
 */
public class Request {

    private final com.squareup.okhttp.Request request;

    public Request(com.squareup.okhttp.Request request) {
        this.request = request;
    }

    /** 被包装的 OkHttp 请求 */
    public com.squareup.okhttp.Request getOkRequest() {
        return request;
    }

    public Headers headers() {
        return request.headers();
    }
}
