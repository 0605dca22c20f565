package com.gardetia.haian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What a user and the device do on the account screens: open screens, type, tap, draw a gesture, turn the screen off. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** The next screen the app opens must be of this class; returns its intent. */
    public static Intent expectStarted(Application app, Class<? extends Activity> cls) {
        Intent next = AppDriver.awaitStarted(app, 10000);
        assertNotNull("no screen opened, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Creates, starts and resumes the screen an intent names, keeping its controller (for pause/stop/resume). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            top(intent.getComponent());
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the next screen the app starts, which must be of this class. */
    public static <T extends Activity> ActivityController<T> openNext(Application app, Class<T> cls) {
        return open(expectStarted(app, cls));
    }

    /** Guest start: privacy accepted before, no account; returns the main screen. */
    public static ActivityController<Activity> guestMain(Application app) {
        AppDriver.privacyAccepted(app);
        AppDriver.startApp(app);
        return open(AppDriver.awaitStarted(app, 10000));
    }

    /** Start with a stored account (auto-login by the splash); returns the main screen. */
    public static ActivityController<Activity> loggedInMain(Application app, String account, String password) {
        AppDriver.storedAccount(app, account, password);
        AppDriver.startApp(app);
        Intent main = AppDriver.awaitStarted(app, 10000);
        assertNotNull(main);
        return open(main);
    }

    /** The task list the app reads with getRunningTasks: this screen is on top. */
    public static void top(android.content.ComponentName top) {
        android.app.ActivityManager am = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a view whose handler ignores taps that follow another within a second (OnClickUtil). */
    public static void tap(View v) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the row of a list or grid whose view shows this text. */
    public static void tapItem(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (AppDriver.visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits for a toast with this text. */
    public static boolean toastShown(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Draws a gesture through the 3x3 dots (0-8, row by row) of a pattern view, as a finger would. */
    public static void draw(View pattern, int... dots) {
        if (pattern.getWidth() == 0) {
            pattern.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            pattern.layout(0, 0, 480, 480);
        }
        float side = Math.min(pattern.getWidth(), pattern.getHeight());
        float cell = side / 3;
        float left = (pattern.getWidth() - side) / 2;
        float topY = (pattern.getHeight() - side) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = left + cell * (dots[i] % 3) + cell / 2;
            float y = topY + cell * (dots[i] / 3) + cell / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            pattern.dispatchTouchEvent(e);
            e.recycle();
            if (i == dots.length - 1) {
                MotionEvent up = MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0);
                pattern.dispatchTouchEvent(up);
                up.recycle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen goes off while this screen shows, then on again: the screen is paused and resumed. */
    public static void screenOffAndOn(Application app, ActivityController<? extends Activity> shown) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        shown.pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        top(shown.get().getComponentName());
        shown.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the account in on another device, straight against the portal (through the JVM's proxy). */
    public static void loginOnOtherDevice(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.portal.example/oauth/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Device-Id", "other-device-0001");
        String body = "grant_type=password&username=" + URLEncoder.encode(account, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        c.disconnect();
    }
}
