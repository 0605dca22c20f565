package com.gardetia.haian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardetia.haian.fragments.NewAllFragment;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the service-area tests share: start the app with a stored account, open a module from
 * the all-services tab the way a user taps it, follow the screens it opens, and find and tap
 * views by their text.
 */
public final class ServiceSteps {

    private ServiceSteps() {
    }

    /**
     * Starts the app logged in as 13800000000 (the splash logs in), waits on the main screen until
     * the user's profile (with the ID number) and the menu are in, taps the module named on the
     * all-services tab (after its sub-tab, when given) and returns the screen it opens.
     */
    public static Activity openModule(Application app, String subTab, String module) {
        AppDriver.storedAccount(app, "13800000000", "123456");
        return open(app, true, subTab, module);
    }

    /** Like openModule, for a guest (privacy accepted, no account). */
    public static Activity openModuleAsGuest(Application app, String subTab, String module) {
        AppDriver.privacyAccepted(app);
        return open(app, false, subTab, module);
    }

    private static Activity open(Application app, boolean loggedIn, String subTab, String module) {
        AppDriver.startApp(app);
        Intent mainIntent = AppDriver.awaitStarted(app, 15000);
        assertNotNull("the splash opens the main screen", mainIntent);
        FragmentActivity main = (FragmentActivity) AppDriver.launch(mainIntent);
        assertTrue("the profile with the ID number arrives", !loggedIn || AppDriver.idleUntil(() ->
                ZjsyDataDictionary.getInstance(app).getDataDictionary("user_idcard").length() > 0, 15000));
        View[] all = new View[1];
        int[] row = new int[1];
        assertTrue("the all-services tab shows " + module, AppDriver.idleUntil(() -> {
            all[0] = allServices(main);
            if (all[0] == null) {
                return false;
            }
            ListView groups = firstList(all[0]);
            if (groups != null && groups.getCount() > 0) {
                // scrolls the groups into view one at a time, as a user would
                groups.setSelection(row[0]++ % groups.getCount());
                AppDriver.idleFor(50);
            }
            if (subTab != null) {
                View tab = find(all[0], subTab);
                if (tab != null) {
                    tab.performClick();
                }
            }
            return gridItem(all[0], module) != null;
        }, 15000));
        AppDriver.idleUntil(() -> AppDriver.nextStarted(app) == null, 200);
        View item = gridItem(all[0], module);
        AdapterView<?> grid = adapterOf(item);
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        return follow(app);
    }

    /** Launches the next screen the app opens (failing when none opens) and returns it. */
    public static Activity follow(Application app) {
        Intent next = AppDriver.awaitStarted(app, 15000);
        assertNotNull("a screen opens", next);
        return AppDriver.launch(next);
    }

    /**
     * Hands a finished screen's result back to the screen that started it for a result, as the
     * system does when the finished screen closes.
     */
    public static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " finishes", AppDriver.idleUntil(finished::isFinishing, 10000));
        org.robolectric.shadows.ShadowActivity callee = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), callee.getResultCode(), callee.getResultIntent());
        AppDriver.idleFor(100);
    }

    /** Waits until a view with exactly this text shows in the activity. */
    public static View await(Activity activity, String text) {
        View[] v = new View[1];
        assertTrue("\"" + text + "\" shows", AppDriver.idleUntil(() -> {
            v[0] = find(activity.getWindow().getDecorView(), text);
            return v[0] != null;
        }, 15000));
        return v[0];
    }

    /** Waits until the activity shows text containing this part. */
    public static boolean awaitPart(Activity activity, String part) {
        return AppDriver.idleUntil(() -> texts(activity).stream().anyMatch(t -> t.contains(part)), 15000);
    }

    /** Taps the view showing exactly this text, or its nearest clickable ancestor. */
    public static void tap(Activity activity, String text) {
        tapView(await(activity, text));
    }

    /** Taps a view: a list row through its list, else the view or its nearest clickable ancestor. */
    public static void tapView(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.isClickable() && row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            if (row.isClickable() && row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        v.performClick();
    }

    /** Taps the dialog's button showing this text. */
    public static void tapDialog(String text) {
        View[] b = new View[1];
        assertTrue("a dialog shows " + text, AppDriver.advanceUntil(() -> {
            Dialog d = AppDriver.showingDialog();
            b[0] = d == null ? null : find(d.getWindow().getDecorView(), text);
            return b[0] != null;
        }, 5000));
        tapView(b[0]);
        AppDriver.idleFor(100);
    }

    /** Visible texts of the activity. */
    public static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The first visible view under root whose text is exactly this. */
    public static View find(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, text, out);
        return out.isEmpty() ? null : out.get(0);
    }

    private static void collect(View v, String text, List<View> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, out);
            }
        }
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = firstList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static View allServices(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewAllFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row of an item list under root that shows this text. */
    private static View gridItem(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static AdapterView<?> adapterOf(View row) {
        return (AdapterView<?>) row.getParent();
    }
}
