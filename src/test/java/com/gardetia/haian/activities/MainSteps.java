package com.gardetia.haian.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;

import java.util.ArrayList;
import java.util.List;

/** Steps the main-screen tests share: reaching the main screen from the start, finding and tapping what it shows. */
public final class MainSteps {

    private MainSteps() {
    }

    /** Starts the app with a stored account (auto-login) and opens the main screen the splash asks for, home loaded. */
    public static NewMainActivity mainLoggedIn(Application app, String account, String password) {
        AppDriver.storedAccount(app, account, password);
        return main(app);
    }

    /** Starts the app as a guest (privacy already accepted) and opens the main screen, home loaded. */
    public static NewMainActivity mainAsGuest(Application app) {
        AppDriver.privacyAccepted(app);
        return main(app);
    }

    private static NewMainActivity main(Application app) {
        AppDriver.startApp(app);
        Intent next = AppDriver.awaitStarted(app, 10000);
        if (next == null || !NewMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open the main screen: " + next);
        }
        NewMainActivity main = (NewMainActivity) AppDriver.launch(next);
        if (!AppDriver.idleUntil(() -> !ZjsyApplication.moduleMap.isEmpty() && homeList(main) != null
                && homeList(main).getAdapter() != null && homeList(main).getAdapter().getItemCount() > 4, 10000)) {
            throw new AssertionError("the home page did not load");
        }
        AppDriver.idleUntil(() -> false, 300);
        return main;
    }

    /** The page fragment at index of the main screen's pager. */
    public static Fragment page(NewMainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    public static int currentPage(NewMainActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    /** The home page's list. */
    public static RecyclerView homeList(NewMainActivity main) {
        return main.findViewById(R.id.lc_city_recycleview);
    }

    /** Views under root showing exactly text. */
    public static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<View> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, out);
            }
        }
    }

    /**
     * Taps the first view showing text: as an item of the list or grid holding it, else on the
     * nearest view that handles clicks.
     */
    public static void tap(View root, String text) {
        List<View> found = withText(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows \"" + text + "\": " + AppDriver.visibleTexts(root));
        }
        tap(found.get(0));
    }

    public static void tap(View v) {
        View child = v;
        ViewParent p = v.getParent();
        while (true) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                break;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (!(p instanceof View)) {
                throw new AssertionError("nothing handles a tap on " + v);
            }
            child = (View) p;
            p = child.getParent();
        }
        AppDriver.idleUntil(() -> false, 200);
    }

    /** The activity the last started intent names, launched. */
    public static Activity follow(Application app) {
        Intent next = AppDriver.awaitStarted(app, 5000);
        if (next == null) {
            throw new AssertionError("no screen opened");
        }
        return AppDriver.launch(next);
    }
}
