package com.pelrovo.agent.android.core.service;

/**
 * Sampling of user-session duration: the reporting interval and the most sessions kept, in the
 * units the collector sends.
 */
public class UsdurSettings {

    private long interval = 60;
    private long max = 100;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
