/*
 * Launches the app's launcher activity, then reports each screen it reaches. start() sets up the
 * portal, host and GPS position, launches and shows the first screen, taps the privacy dialog's
 * button when asked, then follows up to four more screens. show() prints the activity's texts (and
 * a dialog's, when one is up) and saves a numbered screenshot, so every screen visited gets a
 * file.
 */
package com.gardetia.haian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): runs the manifest's launcher with the portal stand-in up, prints each screen
 * it reaches (activity, visible texts) and writes a screenshot of each to target/start/. With -Daccept=true
 * it taps "同意并继续" on the privacy dialog and follows the screens the app opens next. The device has a GPS
 * position, -Dposition=LAT,LON (default: the city centre).
 * Not a test: surefire leaves it out unless named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Screenshot counter, incremented before use so the first file is screen-1.png; it is per
     * instance, so numbering restarts on each run.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        AppDriver.portal();
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.prepareHost(app);
        // The value is split at the comma and each half trimmed, so "10.5, 20.25" gives 10.5 and
        // 20.25. A value with no comma fails at at[1], and a non-number fails in parseDouble.
        String[] at = System.getProperty("position", AppDriver.CITY_CENTRE[0] + "," + AppDriver.CITY_CENTRE[1]).split(",");
        // The position is set before the launch so the app finds it from its first screen.
        AppDriver.position(app, Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = AppDriver.launch(launch);
        // The condition never holds, so this idles the full 1500 ms and lets the first screen
        // settle before it is shown.
        AppDriver.idleUntil(() -> false, 1500);
        show(current);
        // Defaults to true; parseBoolean gives false for any value other than "true", in any case.
        boolean accept = Boolean.parseBoolean(System.getProperty("accept", "true"));
        Dialog dialog = AppDriver.showingDialog();
        // The dialog is checked for null before its window is used. If no view with that text
        // takes the click, the screen is not shown again.
        if (accept && dialog != null && click(dialog.getWindow().getDecorView(), "同意并继续")) {
            AppDriver.idleUntil(() -> false, 1000);
            show(current);
        }
        for (int step = 0; step < 4; step++) {
            Intent[] next = new Intent[1];
            // Each poll idles 500 ms before asking for a started intent; after 15 s with none, the
            // loop ends early.
            boolean opened = AppDriver.idleUntil(() -> {
                AppDriver.idleFor(500);
                next[0] = AppDriver.nextStarted(app);
                return next[0] != null;
            }, 15000);
            if (!opened) {
                break;
            }
            current = AppDriver.launch(next[0]);
            AppDriver.idleUntil(() -> false, 3000);
            show(current);
        }
    }

    /**
     * When a dialog is up, the screenshot is of the dialog's window; the activity's texts are
     * printed either way.
     */
    private void show(Activity activity) throws Exception {
        Dialog dialog = AppDriver.showingDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getName() + (dialog != null ? " with dialog " + dialog.getClass().getName() : ""));
        for (String text : AppDriver.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        if (dialog != null) {
            System.out.println("   -- dialog --");
            for (String text : AppDriver.visibleTexts(root)) {
                System.out.println("   " + text);
            }
        }
        File file = new File("target/start/screen-" + (++shot) + ".png");
        AppDriver.screenshot(root, file);
        System.out.println("   screenshot: " + file.getPath());
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // performClick returns false when the view has no click listener, and the search then
            // goes on to later views.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
