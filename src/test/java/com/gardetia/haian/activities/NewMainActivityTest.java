/*
 * Exercises NewMainActivity's three-page tab bar and the screens older builds used as homes. One
 * test clicks each tab and checks the current page, which label carries the selected colour, and
 * the unread dot of the my tab for a logged-in user. Another, as a guest, drives switchTab through
 * the tab id kept in IpApplication and then calls switchCurrentTab directly. The last launches the
 * older activities and hosts the older fragments in a bare FragmentActivity, checking that each
 * shows its content or at least does not finish. Page indexes come from MainSteps and label
 * colours from textColor.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.fragments.AllFragment;
import com.gardetia.haian.fragments.CityFragment;
import com.gardetia.haian.fragments.MyFragment;
import com.gardetia.haian.fragments.NewAllFragment;
import com.gardetia.haian.fragments.NewCityFragment;
import com.gardetia.haian.fragments.NewIndexCityNewFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.NewWorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The main screen's tabs (tab bar, switchTab with the tab id screens leave in IpApplication,
 * switchCurrentTab), the unread dot of "我的", and the older homes and containers, which nothing
 * opens any more but which still open.
 */
@RunWith(AppTestRunner.class)
public class NewMainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the colour currently applied to a tab label, which is how the tests tell the selected
     * tab from the others.
     */
    private static int textColor(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabBarShowsHomeAllServicesAndMyPage() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        assertTrue(MainSteps.page(main, 0) instanceof NewIndexCityNewFragment);
        assertTrue(MainSteps.page(main, 1) instanceof NewAllFragment);
        assertTrue(MainSteps.page(main, 2) instanceof MyFragment);
        assertEquals(0, MainSteps.currentPage(main));
        // The selected colour is taken from the same resource the tab bar uses, so only the
        // selected label should match it; the home label is checked to differ once the all tab is
        // chosen.
        int selected = main.getResources().getColor(R.color.zjsy_maincolor_tab);

        main.findViewById(R.id.main_tab_all).performClick();
        assertEquals(1, MainSteps.currentPage(main));
        assertEquals(selected, textColor(main, R.id.main_tab_all_text));
        assertTrue(selected != textColor(main, R.id.main_tab_home_text));

        main.findViewById(R.id.main_tab_my).performClick();
        assertEquals(2, MainSteps.currentPage(main));
        assertEquals(selected, textColor(main, R.id.main_tab_my_text));

        main.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, MainSteps.currentPage(main));
        assertEquals(selected, textColor(main, R.id.main_tab_home_text));
        // the user has unread messages (100093)
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_my_dot).getVisibility());
    }

    @Test
    public void switchTabUsesUpTheTabIdAndSwitchCurrentTabShowsThePage() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        // switchTab can be reached through the static getInstance, which must point at the main
        // screen just created.
        assertTrue(NewMainActivity.getInstance() == main);
        // A guest gets no unread dot.
        assertTrue(main.findViewById(R.id.main_tab_my_dot).getVisibility() != View.VISIBLE);

        // Tab id "1" selects page 1 and is consumed: switchTab resets it to an empty string.
        IpApplication.getInstance().setTabId("1");
        NewMainActivity.getInstance().switchTab();
        assertEquals(1, MainSteps.currentPage(main));
        assertEquals("", IpApplication.getInstance().getTabId());

        // an id it does not know changes nothing and stays
        IpApplication.getInstance().setTabId("2");
        main.switchTab();
        assertEquals(1, MainSteps.currentPage(main));
        assertEquals("2", IpApplication.getInstance().getTabId());

        // Id "0" selects the home page.
        IpApplication.getInstance().setTabId("0");
        main.switchTab();
        assertEquals(0, MainSteps.currentPage(main));

        // PAGE_MY is page index 2.
        main.switchCurrentTab(NewMainActivity.PAGE_MY);
        assertEquals(2, MainSteps.currentPage(main));
    }

    @Test
    public void olderHomesAndContainersStillOpen() throws Exception {
        MainSteps.mainLoggedIn(app, "13800000000", "123456");
        // Each older main activity counts as opened once its window shows this news label within 5
        // s.
        String newsLabel = "海安头条";

        for (Class<? extends Activity> c : List.of(MainActivity.class, HaiAnMainActivity.class)) {
            Activity a = AppDriver.launch(new Intent(app, c));
            assertTrue(c.getName(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(a.getWindow().getDecorView()).contains(newsLabel), 5000));
        }
        // The demo main screen only has to stay unfinished after 500 ms.
        Activity demo = AppDriver.launch(new Intent(app, com.ixlavik.intelligenceportal_demo.NewMainActivity.class));
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(!demo.isFinishing());

        Activity all = AppDriver.launch(new Intent(app, AllActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(all.getWindow().getDecorView()).containsAll(List.of("更多服务", "政务", "便民")), 5000));
        Intent more = new Intent(app, HotMoreActivity.class);
        // HotMoreActivity reads its entries from the more extra as a JSON array of menu_key and
        // name, and lists the names under 更多.
        more.putExtra("more", "[{\"menu_key\":\"ha_city_bmsj\",\"name\":\"便民商家\"},{\"menu_key\":\"ha_city_tycg\",\"name\":\"体育场馆\"}]");
        Activity hot = AppDriver.launch(more);
        assertTrue(AppDriver.visibleTexts(hot.getWindow().getDecorView()).containsAll(List.of("更多", "便民商家", "体育场馆")));

        for (Class<? extends Fragment> c : List.of(CityFragment.class, NewCityFragment.class, AllFragment.class, NewWorkFragment.class)) {
            // Each fragment gets a fresh FragmentActivity and is added to android.R.id.content
            // with commitNow, so it is attached synchronously before the 1 s wait;
            // getDeclaredConstructor().newInstance() needs an accessible no-argument constructor.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, c.getDeclaredConstructor().newInstance()).commitNow();
            AppDriver.idleUntil(() -> false, 1000);
            assertTrue(c.getName(), !host.isFinishing());
        }
    }
}
