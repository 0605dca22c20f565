package com.melvitix.network.okhttp.callback;

import android.graphics.Bitmap;

/**
 * 图片请求回调：onResponse 得到解码后的图片（解码失败时为null），下载中回调进度
 */
public abstract class ResultBitmapCallback extends ResultCallback<Bitmap> {

    /**
     * 下载进度
     *
     * @param progress         0~1
     * @param isDownloadFinish 是否下载完毕
     */
    public void downloadProgress(float progress, boolean isDownloadFinish) {
    }
}
