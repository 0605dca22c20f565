package com.melvitix.mobile.http;

import com.melvitix.mobile.net.RequestCallback;

/**
 * Callback of RequestClient.post; it behaves as a RequestCallback.
 */
public abstract class HttpCallback<T> extends RequestCallback<T> {
}
