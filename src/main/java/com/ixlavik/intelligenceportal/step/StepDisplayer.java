/*
 * Keeps a running step total fed by a detector through onStep and passes each new total to its
 * listeners through stepsChanged. passValue calls are forwarded to every listener unchanged.
 * setSteps replaces the total without notifying anyone.
 */
package com.ixlavik.intelligenceportal.step;

import java.util.ArrayList;

/**
 * 步数累计与分发: 接收检测器的每一步, 累加后通知所有监听者
 */
public class StepDisplayer implements StepListener {

    private int mCount = 0;
    private PedometerSettings mSettings;
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    public StepDisplayer(PedometerSettings settings) {
        mSettings = settings;
    }

    public void setSteps(int steps) {
        mCount = steps;
    }

    public int getSteps() {
        return mCount;
    }

    @Override
    public void onStep() {
        // The count is incremented before notifying, so listeners receive the total including this
        // step.
        mCount++;
        notifyListener();
    }

    /**
     * 设置变化后重新读取; 步数不变, 不通知监听者(监听者每收到一次通知即记一步)
     */
    public void reloadSettings() {
    }

    @Override
    public void passValue() {
        for (Listener listener : mListeners) {
            listener.passValue();
        }
    }

    public interface Listener {
        public void stepsChanged(int value);

        public void passValue();
    }

    public void addListener(Listener l) {
        mListeners.add(l);
    }

    public void notifyListener() {
        for (Listener listener : mListeners) {
            listener.stepsChanged(mCount);
        }
    }
}
