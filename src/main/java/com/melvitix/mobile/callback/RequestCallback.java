package com.melvitix.mobile.callback;

/**
 * The request callback under its name in the callback package; it is the same as
 * com.melvitix.mobile.net.RequestCallback.
 */
public abstract class RequestCallback<T> extends com.melvitix.mobile.net.RequestCallback<T> {
}
