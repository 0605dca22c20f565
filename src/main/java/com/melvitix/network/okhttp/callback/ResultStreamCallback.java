package com.melvitix.network.okhttp.callback;

import com.melvitix.network.okhttp.Request;

import java.io.InputStream;

/**
 * 以数据流返回结果的请求回调
 */
public abstract class ResultStreamCallback {

    /**
     * 请求失败
     *
     * @param request 失败的请求，请求未能建立时为null
     */
    public abstract void onError(Request request, Exception e);

    /**
     * 请求成功，返回响应内容的数据流
     */
    public abstract void onResponse(InputStream is);

    /**
     * 下载进度
     *
     * @param progress         0~1
     * @param isDownloadFinish 是否下载完毕
     */
    public void downloadProgress(float progress, boolean isDownloadFinish) {
    }
}
