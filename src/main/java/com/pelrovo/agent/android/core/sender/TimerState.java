package com.pelrovo.agent.android.core.sender;

/**
 * Whether a StopWatch is running.
 */
public enum TimerState {
    STARTED,
    STOPPED
}
