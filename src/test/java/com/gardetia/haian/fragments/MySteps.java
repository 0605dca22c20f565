package com.gardetia.haian.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;

import java.util.List;

/** Steps the "my" tab's tests share: the app from its start to the my tab and on to its rows. */
public final class MySteps {

    private MySteps() {
    }

    /** Starts the app (logged in when account is not null) and opens the main screen it reaches. */
    public static NewMainActivity main(Application app, String account, String password) {
        if (account == null) {
            AppDriver.privacyAccepted(app);
        } else {
            AppDriver.storedAccount(app, account, password);
        }
        AppDriver.startApp(app);
        Intent next = AppDriver.awaitStarted(app, 15000);
        assertNotNull("the splash opened no screen", next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        return (NewMainActivity) AppDriver.launch(next);
    }

    /** Taps the "我的" tab and returns the page's view. */
    public static View myTab(NewMainActivity main) {
        main.findViewById(R.id.main_tab_my).performClick();
        AppDriver.idleFor(300);
        View page = main.findViewById(R.id.lv_home).getRootView();
        return page;
    }

    /** Starts the app logged in as 13800000000 and shows its my tab with the user's name loaded. */
    public static NewMainActivity loggedInMy(Application app) {
        NewMainActivity main = main(app, "13800000000", "123456");
        myTab(main);
        TextView name = main.findViewById(R.id.zjsy_my_name);
        AppDriver.idleUntil(() -> name.getText().length() > 0, 10000);
        return main;
    }

    /** Starts the app (logged in when account is not null) and opens 设置 from the my tab. */
    public static com.gardetia.haian.activities.SettingActivity settings(Application app, String account, String password) {
        return settings(app, main(app, account, password));
    }

    /** Opens 设置 from the my tab of a main screen. */
    public static com.gardetia.haian.activities.SettingActivity settings(Application app, NewMainActivity main) {
        myTab(main);
        AppDriver.idleFor(1000);
        if (!tapItem((AdapterView<?>) main.findViewById(R.id.lv_home), "设置")) {
            throw new AssertionError("no 设置 row");
        }
        return (com.gardetia.haian.activities.SettingActivity) follow(app, com.gardetia.haian.activities.SettingActivity.class);
    }

    /** The text of the latest toast, or "" when none was shown. */
    public static String toast() {
        CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Waits until the latest toast reads text. */
    public static boolean toastSays(String text) {
        return AppDriver.idleUntil(() -> text.equals(toast()), 8000);
    }

    /** Taps the row of a list (ListView/GridView) whose texts include text; false when none does. */
    public static boolean tapItem(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (ViewGroup) list);
            if (AppDriver.visibleTexts(row).contains(text)) {
                return list.performItemClick(row, i, adapter.getItemId(i));
            }
        }
        return false;
    }

    /** The visible texts of each row of a list, row by row. */
    public static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new java.util.ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(AppDriver.visibleTexts(adapter.getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    /** Opens the screen the app starts next, waiting for it; fails when the named one does not come. */
    public static Activity follow(Application app, Class<? extends Activity> expected) {
        Intent next = AppDriver.awaitStarted(app, 10000);
        assertNotNull("no screen opened, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppDriver.launch(next);
    }

    /**
     * Asks the portal stand-in one request through the app's own HttpManager (with the session the
     * device holds now) and returns the reply: a probe of what the server keeps.
     */
    public static com.gardetia.haian.network.ZjsyParseResponse ask(Application app, int code, java.util.Map<String, ?> params) {
        Object[] reply = new Object[1];
        android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == code) {
                    reply[0] = msg.obj;
                }
            }
        };
        new com.gardetia.haian.network.HttpManager(app, h).httpRequest(code, new java.util.HashMap<>(params));
        AppDriver.idleUntil(() -> reply[0] != null, 10000);
        return (com.gardetia.haian.network.ZjsyParseResponse) reply[0];
    }

    /** Confirms the CustomDialog showing now (its "确定"). */
    public static void confirmDialog() {
        android.app.Dialog d = AppDriver.showingDialog();
        assertNotNull("no dialog", d);
        d.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idleFor(100);
    }

    /** The user comes back to a screen that stayed underneath: it pauses and resumes again. */
    public static void backTo(Activity a) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        AppDriver.idleFor(100);
    }

    /** Taps the first view in the tree whose text is text. */
    public static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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
