/*
 * Counts steps from the magnitude of accelerometer readings by tracking alternating peaks and
 * troughs. Each direction change records the previous value as an extreme. When the gap between
 * the latest peak and trough exceeds the sensitivity limit and is close to the previous gap, every
 * listener gets a step, at most once per 250 ms. The fields carry this state between calls, so
 * samples must arrive in time order.
 */
package com.ixlavik.intelligenceportal.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

/**
 * 加速度计步检测(旧方式): 取三轴加速度的合成值, 找出相邻的波峰与波谷,
 * 峰谷差超过灵敏度且与上一次的幅度相近时记为一步
 */
public class StepDetector implements SensorEventListener {
    private static final long MIN_STEP_INTERVAL_MS = 250;

    /** 峰谷差阈值, 越小越灵敏 */
    private float mLimit = 5.0f;
    private float mLastValue = 0;
    /** 上一次的变化方向: 1 上升, -1 下降, 0 未知 */
    private int mLastDirection = 0;
    /** 最近的波峰/波谷值, [0] 为波谷, [1] 为波峰 */
    private float[] mLastExtremes = new float[2];
    private float mLastDiff = 0;
    private int mLastMatch = -1;
    private long mLastStepTime = 0;
    private boolean mHasValue = false;

    private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();

    public StepDetector() {
    }

    public void setSensitivity(float sensitivity) {
        mLimit = sensitivity;
    }

    public void addStepListener(StepListener sl) {
        mStepListeners.add(sl);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor != null && sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float v = (float) Math.sqrt(x * x + y * y + z * z);
        // Event timestamps are in nanoseconds and are turned into milliseconds to match
        // MIN_STEP_INTERVAL_MS. The wall clock is used only when no timestamp is set.
        long now = event.timestamp > 0 ? event.timestamp / 1000000L : System.currentTimeMillis();
        onAccel(v, now);
    }

    /**
     * 处理一次合成加速度值
     *
     * @param v    三轴合成加速度
     * @param time 毫秒时间
     */
    void onAccel(float v, long time) {
        // The first sample only sets a baseline, since a direction needs two values.
        if (!mHasValue) {
            mLastValue = v;
            mHasValue = true;
            return;
        }
        // Equal consecutive values give direction 0, which leaves mLastDirection unchanged, so a
        // flat stretch does not count as a turn.
        int direction = (v > mLastValue ? 1 : (v < mLastValue ? -1 : 0));
        if (direction != 0 && mLastDirection != 0 && direction == -mLastDirection) {
            // 方向改变: 上一个值是极值
            int extType = (direction > 0 ? 0 : 1); // 开始上升 -> 波谷, 开始下降 -> 波峰
            mLastExtremes[extType] = mLastValue;
            // This is the swing between the new extreme and the latest opposite one.
            float diff = Math.abs(mLastExtremes[extType] - mLastExtremes[1 - extType]);

            if (diff > mLimit) {
                // A swing must be more than two thirds of the previous one, and the previous one
                // must be more than a third of this one. For example, a previous 9 and a current 7
                // pass: 7 > 6 and 9 > 2.33.
                boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff * 2 / 3);
                boolean isPreviousLargeEnough = mLastDiff > (diff / 3);
                // This rejects the case where the last counted extreme was of the other type, so a
                // peak and its following trough are not both counted as separate steps.
                boolean isNotContra = (mLastMatch != 1 - extType);

                if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra
                        && time - mLastStepTime >= MIN_STEP_INTERVAL_MS) {
                    mLastStepTime = time;
                    for (StepListener stepListener : mStepListeners) {
                        stepListener.onStep();
                    }
                    mLastMatch = extType;
                } else {
                    mLastMatch = -1;
                }
            }
            // The swing is stored for every turn, even below the limit, so the next comparison
            // uses the most recent swing.
            mLastDiff = diff;
        }
        if (direction != 0) {
            mLastDirection = direction;
        }
        mLastValue = v;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
