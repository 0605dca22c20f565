/*
 * Tests the all-services screen reached from the home grid's last tile: its groups, the user's own
 * group and the editing of that group. Each test logs in or enters as a guest, opens the screen
 * through openAll, then finds groups by their title among the recycler view's children. names()
 * reads a group's grid, and editing() gives the panel shown while editing. A saved edit is checked
 * in the stored comma-joined menu ids and on the home grid. The tall screen qualifier gives the
 * recycler room to lay out every group at once, so the lookup by title can reach them all.
 */
package com.gardetia.haian.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.AllOperateActivity;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.reservation.ReservationListActivity;
import com.gardetia.haian.activities.searchservice.SearchServiceActivity;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * All services (AllOperateActivity with AllTabOperateFragment), opened from the home page's "全部":
 * the groups of the template, "我的服务" from 100117, and editing it (add, remove, cancel, the limit
 * of 7) saved with 100118.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AllTabOperateFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The groups fill in after the screen starts, so the own group is awaited before the screen is
     * returned.
     */
    private Activity openAll(NewMainActivity main) {
        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "全部");
        Activity all = MainSteps.follow(app);
        assertEquals(AllOperateActivity.class, all.getClass());
        AppDriver.idleUntil(() -> group(all, "我的服务") != null, 5000);
        return all;
    }

    /** The group of the list titled title. */
    private static View group(Activity all, String title) {
        // Only the children the recycler has laid out are searched; a group outside them gives
        // null.
        ViewGroup list = all.findViewById(R.id.lc_all_tab_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.lc_all_tab_item_text);
            // Children without a title view give t == null and are passed over.
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Names shown in a group's grid, blanks left out. */
    private static List<String> names(View group) {
        return AppDriver.visibleTexts(group.findViewById(R.id.lc_all_tab_item_grid));
    }

    /**
     * Holds the services being chosen; visible only while editing.
     */
    private static View editing(Activity all) {
        return all.findViewById(R.id.lc_all_tab_edit_content);
    }

    @Test
    public void editedServicesAreSavedAndTheHomePageShowsThem() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        Activity all = openAll(main);
        // This user's saved choice of four services, in order.
        assertEquals(List.of("办事大厅", "预约挂号", "公积金查询", "停车服务"), names(group(all, "我的服务")));
        assertTrue(names(group(all, "政务服务")).containsAll(List.of("办事大厅", "政务服务", "社保查询")));

        all.findViewById(R.id.lc_all_tab_edit).performClick();
        assertEquals(View.VISIBLE, editing(all).getVisibility());
        // While editing, a tap in a group adds that service and a tap in the panel removes it.
        MainSteps.tap(group(all, "政务服务").findViewById(R.id.lc_all_tab_item_grid), "社保查询");
        MainSteps.tap(editing(all).findViewById(R.id.lc_all_tab_item_grid), "预约挂号");
        // 预约挂号 leaves the second place and 社保查询 is appended, so the order of the rest is kept.
        assertEquals(List.of("办事大厅", "公积金查询", "停车服务", "社保查询"), names(editing(all)));
        all.findViewById(R.id.lc_all_main_top_edit_finish).performClick();

        assertTrue(AppDriver.idleUntil(() -> editing(all).getVisibility() == View.GONE, 5000));
        // The saved ids follow the same order as the panel, joined with commas.
        assertEquals("ha_city_bsdt,ha_city_gjj,ha_city_tcc,ha_city_sbcx",
                DataDictionary.newInstance(app).getDataDictionaryUser("commenmenus"));
        assertEquals(List.of("办事大厅", "公积金查询", "停车服务", "社保查询"), names(group(all, "我的服务")));

        // back on the home page, which asks the portal again when it is shown
        all.finish();
        // Leaving the home tab and coming back makes the home page ask the portal again; the local
        // copy is emptied in between, so the grid can show only what the portal returns.
        main.findViewById(R.id.main_tab_all).performClick();
        DataDictionary.newInstance(app).saveDataDictionaryUser("commenmenus", "");
        main.findViewById(R.id.main_tab_home).performClick();
        // The saved four, followed by the fixed 全部 tile.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(main.findViewById(R.id.lc_city_top_grid))
                .equals(List.of("办事大厅", "公积金查询", "停车服务", "社保查询", "全部")), 5000));
    }

    @Test
    public void anEighthServiceIsRefusedAndCancelRestoresTheList() {
        // no own choice saved: the template's seven
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13900000001", "abc12345");
        Activity all = openAll(main);
        List<String> seven = names(group(all, "我的服务"));
        // Seven is the limit, so any addition must be refused.
        assertEquals(7, seven.size());

        all.findViewById(R.id.lc_all_tab_edit).performClick();
        MainSteps.tap(group(all, "医疗健康").findViewById(R.id.lc_all_tab_item_grid), "健康档案");
        // The limit toast appears and the tapped service is not added.
        assertEquals("最多添加7个应用", ShadowToast.getTextOfLatestToast());
        MainSteps.tap(editing(all).findViewById(R.id.lc_all_tab_item_grid), "办事大厅");
        // One removal leaves six in the panel.
        assertEquals(6, names(editing(all)).size());
        all.findViewById(R.id.lc_all_main_top_edit_cancel).performClick();
        // The condition is never true, so this idles for the full 300 ms and lets the cancel
        // settle.
        AppDriver.idleUntil(() -> false, 300);

        assertEquals(View.GONE, editing(all).getVisibility());
        // Cancel drops the removal: the group shows the original seven again.
        assertEquals(seven, names(group(all, "我的服务")));
    }

    @Test
    public void refusedSaveShowsTheServersMessageAndKeepsEditing() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        Activity all = openAll(main);
        all.findViewById(R.id.lc_all_tab_edit).performClick();
        MainSteps.tap(group(all, "政务服务").findViewById(R.id.lc_all_tab_item_grid), "社保查询");
        // the portal restarts: the session the app holds has ended there
        AppDriver.portalWith();

        // The save request goes out after the portal's session has ended.
        all.findViewById(R.id.lc_all_main_top_edit_finish).performClick();

        assertTrue(AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The panel stays open and the stored menu still holds the four earlier ids, so a refused
        // save changes nothing locally.
        assertEquals(View.VISIBLE, editing(all).getVisibility());
        assertEquals("ha_city_bsdt,ha_city_yygh,ha_city_gjj,ha_city_tcc",
                DataDictionary.newInstance(app).getDataDictionaryUser("commenmenus"));
    }

    @Test
    public void guestCannotEditButOpensServicesAndSearch() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        Activity all = openAll(main);

        // Guests get no edit button.
        assertEquals(View.GONE, all.findViewById(R.id.lc_all_tab_edit).getVisibility());
        MainSteps.tap(group(all, "医疗健康").findViewById(R.id.lc_all_tab_item_grid), "预约挂号");
        // The started intent's component names the activity the tap opened.
        assertEquals(ReservationListActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
        all.findViewById(R.id.lc_all_tab_top_search).performClick();
        assertEquals(SearchServiceActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
    }

    @Test
    public void moreOfAHomeSectionOpensAllServicesAtTheSectionsGroup() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        // the home list's last section: the tab's services ("城市速递"), whose "更多" opens all services
        ViewGroup home = main.findViewById(R.id.lc_city_recycleview);
        // The loop keeps the last home child that has the more button.
        View services = null;
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChildAt(i).findViewById(R.id.citynew_tab_hot_more) != null) {
                services = home.getChildAt(i);
            }
        }
        services.findViewById(R.id.citynew_tab_hot_more).performClick();
        android.content.Intent open = AppDriver.awaitStarted(app, 3000);
        // The classify extra names the group the all-services screen should open at.
        assertEquals("政务服务", open.getStringExtra("classify"));

        // The screen is launched from the captured intent, then given 500 ms to settle.
        Activity all = AppDriver.launch(open);
        AppDriver.idleUntil(() -> false, 500);

        ViewGroup menu = all.findViewById(R.id.lc_all_tab_menu_recyclerview);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // A menu row counts as marked when its image is visible; only the requested group may
            // be marked.
            if (row.findViewById(R.id.lc_all_tab_menu_img).getVisibility() == View.VISIBLE) {
                marked.add(((TextView) row.findViewById(R.id.lc_all_tab_menu_title)).getText().toString());
            }
        }
        assertEquals(List.of("政务服务"), marked);
    }
}
