/*
 * Checks how StepService turns sensor events into today's count, as read through
 * StepUtils.getCurSteps. Each test adds one sensor to the shadow SensorManager, accepts privacy
 * and starts the app, which starts the service. boundService then binds to get the instance, and
 * the test checks that the instance listens to that sensor. Events go to every listener: send
 * delivers one hardware-counter reading, while walk and stand deliver 50 Hz accelerometer samples
 * with explicit timestamps.
 */
package com.ixlavik.intelligenceportal.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step counter (StepService) the splash starts: it counts from sensor events into today's total. */
@RunWith(AppTestRunner.class)
public class StepServiceTest {

    private Application app;
    private SensorManager sensors;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The step service the app bound itself to. */
    private StepService boundService() {
        // The anonymous connection can't assign a local variable, so it hands the service out
        // through this one-element array.
        StepService[] s = new StepService[1];
        app.bindService(new Intent(app, StepService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                s[0] = ((StepService.StepBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding connects asynchronously. After idling, onServiceConnected should have run;
        // otherwise null is returned.
        AppDriver.idleFor(100);
        return s[0];
    }

    private void send(Sensor sensor, float... values) {
        // Each reading is stamped with the current elapsed-realtime clock.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                        .setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
    }

    @Test
    public void hardwareCounterAddsTheDailyIncrease() {
        // Declares the hardware step-counter feature in addition to adding the sensor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        AppDriver.privacyAccepted(app);
        AppDriver.startApp(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        StepService service = boundService();
        assertNotNull(service);
        assertTrue(shadowOf(sensors).hasListener(service, counter));

        // The first reading only sets the base, so 1200 counts as 0 steps.
        send(counter, 1200);
        assertEquals(0, StepUtils.getCurSteps(app));
        send(counter, 1215);
        send(counter, 1230);
        // 1230 − 1200 = 30 steps after the later two readings.
        assertEquals(30, StepUtils.getCurSteps(app));
        // The counter never goes back: a lower reading is ignored.
        send(counter, 1100);
        assertEquals(30, StepUtils.getCurSteps(app));
        send(counter, 1240);
        // 1240 − 1200 = 40, so the 1100 reading changed neither the base nor the total.
        assertEquals(40, StepUtils.getCurSteps(app));
    }

    /** Walking as the accelerometer sees it: gravity on z plus one up-and-down swing per step (2 steps a second). */
    private long walk(Sensor accel, long startNs, int steps) {
        long t = startNs;
        // 25 samples a step at 20 ms each is 0.5 s per step: one full sine period that swings z by
        // ±3 around 9.8.
        for (int i = 0; i < steps * 25; i++) {
            double phase = 2 * Math.PI * i / 25.0;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[]{0.2f, 0.1f, (float) (9.8 + 3 * Math.sin(phase))}).setTimestamp(t).build());
            // 20 ms in nanoseconds gives 50 samples a second. The method returns the time after
            // the last sample, so the next call carries on from there.
            t += 20_000_000L;
        }
        return t;
    }

    /** Standing still: gravity only, with a little noise. */
    private long stand(Sensor accel, long startNs, int samples) {
        long t = startNs;
        for (int i = 0; i < samples; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[]{0.2f, 0.1f, 9.8f + (i % 2 == 0 ? 0.05f : -0.05f)}).setTimestamp(t).build());
            t += 20_000_000L;
        }
        return t;
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsStepsAndNotStanding() {
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        AppDriver.privacyAccepted(app);
        AppDriver.startApp(app);
        StepService service = boundService();
        assertTrue(shadowOf(sensors).hasListener(service, accel));

        // 100 samples is 2 s of standing, starting at t = 1 s. -1 means today has no row yet.
        long t = stand(accel, 1_000_000_000L, 100);
        assertEquals(-1, StepUtils.getCurSteps(app));
        // The day's first step opens today's row at 0; each later step adds one.
        t = walk(accel, t, 1);
        assertEquals(0, StepUtils.getCurSteps(app));
        // Starts where the first step ended, so the timestamps keep rising; ten more swings raise
        // the count from 0 to 10.
        walk(accel, t, 10);
        assertEquals(10, StepUtils.getCurSteps(app));
    }
}
