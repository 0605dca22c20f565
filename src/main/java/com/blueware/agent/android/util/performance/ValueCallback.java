package com.blueware.agent.android.util.performance;

/**
 * Receives the value of a script evaluated in a web view, whichever web view it is.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
