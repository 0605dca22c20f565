package com.gardetia.haian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Drives the app under Robolectric against the portal stand-in: the start runner and the tests share it. */
public final class AppDriver {

    private static PortalServer portal;

    private AppDriver() {
    }

    /** Starts the portal stand-in once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized PortalServer portal() {
        if (portal == null) {
            try {
                portal = PortalServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            pointProxiesAt(portal.getPort());
        }
        return portal;
    }

    /**
     * Does what the device would do for the app: grants the permissions the manifest asks for and
     * answers bindService for the app's bound services with the service's own binder.
     */
    public static void prepareHost(Application app) {
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent step = new Intent(app, com.ixlavik.intelligenceportal.step.StepService.class);
        android.app.Service service = Robolectric.buildService(com.ixlavik.intelligenceportal.step.StepService.class, step).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(step.getComponent(), service.onBind(step));
    }

    /** HTTP goes to the stand-in; HTTPS (SDKs that call their own hosts) reaches this machine too, or nothing. */
    private static void pointProxiesAt(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Restarts the portal stand-in on a copy of its data in which the named files are replaced
     * (name to JSON text): the server state a test needs, set the way its operator would.
     */
    public static synchronized PortalServer portalWith(String... nameAndJson) {
        try {
            java.nio.file.Path src = java.nio.file.Paths.get("stubs/portal-server/data");
            java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("portal-data");
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(src)) {
                for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                    java.nio.file.Files.copy(p, dir.resolve(p.getFileName()));
                }
            }
            for (int i = 0; i + 1 < nameAndJson.length; i += 2) {
                java.nio.file.Files.write(dir.resolve(nameAndJson[i]),
                        nameAndJson[i + 1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            if (portal != null) {
                portal.stop();
            }
            portal = PortalServer.start(0, dir);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        pointProxiesAt(portal.getPort());
        return portal;
    }

    /** The city centre, where the start runner puts the device unless -Dposition=LAT,LON says otherwise. */
    public static final double[] CITY_CENTRE = {32.5400, 120.4600};

    private static android.location.Location position;
    private static long fedAt;
    private static long fedAtClock;

    /**
     * Gives the device a GPS position, as a phone has one: the GPS provider enabled and the fix handed
     * to the location shadow again every second while the app runs (each wait of this driver feeds it),
     * because the screens ask for continuous updates. Calling it again moves the device.
     */
    public static void position(Application app, double latitude, double longitude) {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        position = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setAccuracy(10);
        // what a GPS chip reports beside the place: the AMap SDK takes a fix without them for a mock one
        position.setAltitude(5);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("satellites", 8);
        position.setExtras(extras);
        fedAt = Long.MIN_VALUE / 2;
        feedPosition();
    }

    /** Hands the device's position to the GPS again once a second has passed, on the clock or in real time. */
    private static void feedPosition() {
        long now = java.util.concurrent.TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        long clock = SystemClock.elapsedRealtime();
        if (position == null || (now - fedAt < 1000 && clock - fedAtClock < 1000)) {
            return;
        }
        fedAt = now;
        fedAtClock = clock;
        android.location.Location fix = new android.location.Location(position);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        android.location.LocationManager lm = (android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    /** What a device holds once its user accepted the privacy terms: later starts skip the dialog. */
    public static void privacyAccepted(Application app) {
        com.ixlavik.intelligenceportal_demo.util.DataDictionary.newInstance(app).saveDataDictionary("haprivacy_accepted", "true");
    }

    /** What a device holds after a login: user type "0" and the account the splash logs in with. */
    public static void storedAccount(Application app, String account, String password) {
        privacyAccepted(app);
        com.gardetia.haian.utils.data.ZjsyDataDictionary d = com.gardetia.haian.utils.data.ZjsyDataDictionary.getInstance(app);
        d.saveDataDictionary("user_userType", "0");
        d.saveDataDictionary("user_account", account);
        d.saveDataDictionary("user_password", password);
    }

    /** Launches the manifest's launcher activity, as tapping the app's icon does. */
    public static Activity startApp(Application app) {
        prepareHost(app);
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits (moving the clock on) for the next screen the app opens; null if none opens in time. */
    public static Intent awaitStarted(Application app, long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            idleFor(200);
            next[0] = nextStarted(app);
            return next[0] != null;
        }, timeoutMs);
        return next[0];
    }

    /** Runs the main looper until the condition holds, letting background threads work; false on time-out. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            feedPosition();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            SystemClock.sleep(20);
        }
    }

    /** Like idleUntil, and moves the clock on too, so that timers, countdowns and animations run. */
    public static boolean advanceUntil(BooleanSupplier condition, long timeoutMs) {
        return idleUntil(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** Advances the main looper's clock, running what falls due (timers posted to handlers, countdowns). */
    public static void idleFor(long ms) {
        feedPosition();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            setTopActivity(intent.getComponent());
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The task list the app reads with getRunningTasks: the launched screen is on top. */
    private static void setTopActivity(android.content.ComponentName top) {
        android.app.ActivityManager am = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
    }

    /** The dialog on top, if one is showing. */
    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Visible texts of a view tree, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws a view tree into a PNG file. */
    public static void screenshot(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
