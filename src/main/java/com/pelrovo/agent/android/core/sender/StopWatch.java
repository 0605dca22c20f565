/*
 * Measures elapsed wall-clock milliseconds between tic() and the next toc(); toc() returns -1
 * unless a tic() is pending, so each start gives one reading.
 */
package com.pelrovo.agent.android.core.sender;

public class StopWatch {
    private TimerState state;
    private long startTime;
    private long stopTime;

    public void tic() {
        this.state = TimerState.STARTED;
        this.startTime = System.currentTimeMillis();
    }

    public long toc() {
        this.stopTime = System.currentTimeMillis();
        if (this.state == TimerState.STARTED) {
            this.state = TimerState.STOPPED;
            return this.stopTime - this.startTime;
        }
        return -1;
    }
}
