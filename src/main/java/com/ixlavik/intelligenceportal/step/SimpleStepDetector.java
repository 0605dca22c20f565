/*
 * Turns raw accelerometer samples into step events. The mean of the last 50 samples gives the
 * gravity direction. Each new sample's component along that direction, minus the gravity
 * magnitude, goes into a 10-slot ring, and the ring's sum is the smoothed signal. A step is sent
 * to every registered listener when the sum crosses the threshold upward, at least 250 ms after
 * the previous step. All state lives in the instance, so one detector should get samples from a
 * single sensor stream.
 */
package com.ixlavik.intelligenceportal.step;

import com.ixlavik.intelligenceportal.step.stepdb.SensorFusionMath;

import java.util.ArrayList;

/**
 * 加速度计步检测: 用最近的加速度均值估计重力方向, 取加速度在重力方向上的分量,
 * 平滑后由下向上越过阈值且距上一步足够久时记为一步
 */
public class SimpleStepDetector {

    private static final int ACCEL_RING_SIZE = 50;
    private static final int VEL_RING_SIZE = 10;
    /** 垂直加速度阈值 */
    private static final float STEP_THRESHOLD = 4f;
    /** 两步之间最短间隔, 纳秒 */
    private static final long STEP_DELAY_NS = 250000000L;

    private int accelRingCounter = 0;
    private float[] accelRingX = new float[ACCEL_RING_SIZE];
    private float[] accelRingY = new float[ACCEL_RING_SIZE];
    private float[] accelRingZ = new float[ACCEL_RING_SIZE];
    private int velRingCounter = 0;
    private float[] velRing = new float[VEL_RING_SIZE];
    private long lastStepTimeNs = 0;
    private float oldVelocityEstimate = 0;

    private ArrayList<StepListener> listeners = new ArrayList<StepListener>();

    public void registerListener(StepListener listener) {
        listeners.add(listener);
    }

    /**
     * 输入一次加速度读数
     *
     * @param timeNs 事件时间, 纳秒
     */
    public void updateAccel(long timeNs, float x, float y, float z) {
        float[] currentAccel = new float[]{x, y, z};

        // 估计重力方向
        accelRingCounter++;
        // The counter is incremented before the write, so the first sample lands in slot 1 and
        // slots are reused modulo 50.
        accelRingX[accelRingCounter % ACCEL_RING_SIZE] = x;
        accelRingY[accelRingCounter % ACCEL_RING_SIZE] = y;
        accelRingZ[accelRingCounter % ACCEL_RING_SIZE] = z;

        // The sums run over all 50 slots, but unfilled slots are still zero and add nothing, so
        // dividing by the filled count gives the true mean. After 3 samples the divisor is 3, and
        // once the ring is full it is 50.
        int count = Math.min(accelRingCounter, ACCEL_RING_SIZE);
        float[] worldZ = new float[3];
        worldZ[0] = SensorFusionMath.sum(accelRingX) / count;
        worldZ[1] = SensorFusionMath.sum(accelRingY) / count;
        worldZ[2] = SensorFusionMath.sum(accelRingZ) / count;

        float normalizationFactor = SensorFusionMath.norm(worldZ);
        // A zero mean vector has no direction, so the sample is dropped before dividing by zero.
        if (normalizationFactor == 0) {
            return;
        }
        worldZ[0] = worldZ[0] / normalizationFactor;
        worldZ[1] = worldZ[1] / normalizationFactor;
        worldZ[2] = worldZ[2] / normalizationFactor;

        // 重力方向上的加速度(去掉重力本身)
        float currentZ = SensorFusionMath.dot(worldZ, currentAccel) - normalizationFactor;
        velRingCounter++;
        velRing[velRingCounter % VEL_RING_SIZE] = currentZ;

        // Summing the last 10 vertical values smooths the signal. Only the crossing from at or
        // below 4 to above 4 counts, so one sustained rise yields one step.
        float velocityEstimate = SensorFusionMath.sum(velRing);

        if (velocityEstimate > STEP_THRESHOLD && oldVelocityEstimate <= STEP_THRESHOLD
                && (timeNs - lastStepTimeNs > STEP_DELAY_NS)) {
            for (StepListener listener : listeners) {
                listener.onStep();
            }
            lastStepTimeNs = timeNs;
        }
        oldVelocityEstimate = velocityEstimate;
    }
}
