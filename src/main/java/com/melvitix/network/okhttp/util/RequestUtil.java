/*
 * Builds OkHttp requests and wraps them in Request. Each public method assembles a body or query
 * string, then passes url, tag and headers to builder, which applies the tag used by cancelTag and
 * the headers. An upload body can be wrapped in ProgressRequestBody. That wrapper counts bytes
 * while the body is written on a network thread and posts the counts to the main thread through
 * delivery.
 */
package com.melvitix.network.okhttp.util;

import android.os.Handler;
import android.os.Looper;

import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 构造 GET、表单 POST、JSON POST 与文件上传请求，带上公共请求头与请求标识 tag
 */
public class RequestUtil {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private static RequestUtil requestUtil;

    /**
     * Main-thread Handler that ProgressRequestBody uses to deliver upload progress.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static synchronized RequestUtil getInstance() {
        if (requestUtil == null) {
            requestUtil = new RequestUtil();
        }
        return requestUtil;
    }

    /**
     * header() replaces any earlier value of the same name, so each header ends with one value.
     * Entries with a null key or value are dropped rather than failing the build.
     */
    private com.squareup.okhttp.Request.Builder builder(String url, Object tag, Map<String, String> headers) {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    /**
     * GET：参数经 URL 编码后拼接在地址后
     */
    public Request getRequestForGet(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        // If the url already contains ?, the separator is &. For example, a url ending in
        // list?page=1 with params {size: "10"} becomes list?page=1&size=10. Pairs follow the map's
        // iteration order.
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            sb.append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                // Null keys and values encode as empty text, so a null value gives key=. A space
                // becomes +.
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return new Request(builder(sb.toString(), tag, headers).get().build());
    }

    /**
     * 表单 POST（application/x-www-form-urlencoded）
     */
    public Request getRequestForPost(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // POST needs a body, so with no params an empty body without a content type is sent.
        // form.build() is used only when at least one entry was added.
        RequestBody body = (params == null || params.isEmpty()) ? RequestBody.create(null, new byte[0]) : form.build();
        return new Request(builder(url, tag, headers).post(body).build());
    }

    /**
     * JSON POST（application/json）
     */
    public Request getRequestForPost(String url, Object tag, String json, Map<String, String> headers) {
        // A null json sends {}. The text is encoded as UTF-8 as the media type's charset states.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json == null ? "{}" : json);
        return new Request(builder(url, tag, headers).post(body).build());
    }

    /**
     * 文件上传（multipart/form-data）：普通参数与文件各为一段，上传进度回调 callback.upProgress（主线程）
     */
    public Request getRequestForUpload(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                                       Map<String, File> fileParams, final ResultCallback callback) {
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        boolean empty = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                empty = false;
            }
        }
        if (fileParams != null) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                File file = entry.getValue();
                if (file == null) {
                    continue;
                }
                // The content type is guessed from the file name. Names with no known mapping fall
                // back to application/octet-stream.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = contentType == null ? MEDIA_TYPE_STREAM : MediaType.parse(contentType);
                // The file is read when the body is written, not here, so it must still exist when
                // the call runs.
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                empty = false;
            }
        }
        // The multipart builder needs at least one part, so an upload with nothing to send gets
        // one part with an empty name and value.
        if (empty) {
            multipart.addFormDataPart("", "");
        }
        RequestBody body = multipart.build();
        // The body is wrapped only when there is a callback, and progress then reaches
        // callback.upProgress.
        if (callback != null) {
            body = new ProgressRequestBody(body, callback);
        }
        return new Request(builder(url, tag, headers).post(body).build());
    }

    /**
     * A null value is encoded as empty text.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 写出请求体时统计已写字节数并回调上传进度
     */
    private class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ResultCallback callback;

        ProgressRequestBody(RequestBody delegate, ResultCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is the delegate's length, or -1 when unknown. With -1 the done flag is never
            // true.
            final long total = contentLength();
            // Each write passes its bytes on, adds byteCount to written and posts the running
            // total. With a total of 10000 and writes of 8192 then 1808, it posts (8192, 10000,
            // false) then (10000, 10000, true).
            Sink counting = new ForwardingSink(sink) {
                private long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied into a final local so each posted Runnable reports the count at its
                    // own write, not a later one.
                    final long current = written;
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.upProgress(current, total, total > 0 && current >= total);
                        }
                    });
                }
            };
            // The delegate writes into a buffer over the counting sink. flush pushes the last
            // buffered bytes through it, so the final progress is posted before writeTo returns.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
