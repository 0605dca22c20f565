/*
 * Checks the home page of the main screen as the portal's data fills it, both for a guest and for
 * a logged-in user, and where each tap on it leads. Each test builds its main screen with
 * MainSteps and reads views by id or by their visible texts through AppDriver. After a tap, it
 * takes the next started intent from AppDriver.awaitStarted and checks its class and extras. One
 * test edits the template the portal serves before the app starts, and bannerPage pins a banner
 * page in view before it is tapped.
 */
package com.gardetia.haian.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.AllOperateActivity;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.newpark.ParkingTestActivity;
import com.gardetia.haian.activities.reservation.ReservationListActivity;
import com.gardetia.haian.views.banner.XBanner;
import com.gardetia.haian.views.marqueen.MarqueeView;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home page from the start: what it loads from the portal (common services 100117, template
 * 100032, banners 100003, news 100004, menu 100031) and how a tap opens a module (VerifyManager,
 * web module page or local screen). A tall screen lays out the whole home list.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewIndexCityNewFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The expected lists are compared in order, so they also fix the grid's order, with 全部 as the
     * last cell.
     */
    private static List<String> gridTexts(NewMainActivity main) {
        GridView grid = main.findViewById(R.id.lc_city_top_grid);
        return AppDriver.visibleTexts(grid);
    }

    @Test
    public void homeShowsRunningBannersOwnCommonServicesNewsAndTemplateTabs() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");

        XBanner banner = main.findViewById(R.id.lc_city_banner);
        assertEquals(3, banner.getRealCount());
        // the user's saved common services (100117) named by the menu (100031), then "全部"
        assertEquals(List.of("办事大厅", "预约挂号", "公积金查询", "停车服务", "全部"), gridTexts(main));
        MarqueeView<?, ?> news = main.findViewById(R.id.marqueeView);
        // The marquee holds one child view per news item, ten here, and its first child shows the
        // first item's title.
        assertEquals(10, news.getChildCount());
        assertEquals("海安市政务服务中心推出“周末不打烊”服务",
                ((android.widget.TextView) news.getChildAt(0).findViewById(R.id.marquee_title)).getText().toString());
        View home = main.findViewById(R.id.lc_city_recycleview);
        List<String> texts = AppDriver.visibleTexts(home);
        // containsAll checks only that these tab names and section titles are present, not their
        // order or position, which the tall screen lets the list lay out in full.
        assertTrue(texts.containsAll(List.of("最新上线", "交通违章", "医保定点", "政务", "生活", "健康", "热门办事", "城市速递")));

        // The list is read again after the tap because the 生活 tab replaces the content below the
        // tabs: its services appear and the first tab's 热门办事 section must be gone.
        MainSteps.tap(home, "生活");
        texts = AppDriver.visibleTexts(main.findViewById(R.id.lc_city_recycleview));
        assertTrue(texts.toString(), texts.containsAll(List.of("生活服务", "停车服务", "水费缴纳", "智慧公厕", "便民商家")));
        assertTrue(!texts.contains("热门办事"));
    }

    @Test
    public void guestHomeShowsTheTemplateDefaultServicesAndAllOpensAllServices() {
        NewMainActivity main = MainSteps.mainAsGuest(app);

        // As a guest the grid holds the template's default services, seven of them, followed by
        // 全部.
        assertEquals(List.of("办事大厅", "预约挂号", "公积金查询", "社保查询", "停车服务", "水费缴纳", "学校信息", "全部"), gridTexts(main));
        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "全部");
        assertEquals(AllOperateActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
    }

    @Test
    public void localModulesOpenTheirScreensAndWebModulesTheModulePage() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");

        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "预约挂号");
        // A local module starts its own screen and passes its module key and its title as the
        // extras key and title.
        Intent local = AppDriver.awaitStarted(app, 3000);
        assertEquals(ReservationListActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("ha_city_yygh", local.getStringExtra("key"));
        assertEquals("预约挂号", local.getStringExtra("title"));

        // a module opened after the location request
        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "停车服务");
        assertEquals(ParkingTestActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());

        // menu type "0": the page of the module, its address decrypted from the menu
        MainSteps.tap(main.findViewById(R.id.lc_city_recycleview), "交通违章");
        // A web module opens MoudleWebActivity instead, carrying the page address as url and the
        // module key as key.
        Intent web = AppDriver.awaitStarted(app, 3000);
        assertEquals(MoudleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.portal.example/h5/module/ha_city_jtwz.html", web.getStringExtra("url"));
        assertEquals("ha_city_jtwz", web.getStringExtra("key"));
    }

    @Test
    public void passwordModuleAsksThePasswordFirstAndOpensAfterTheRightOne() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");

        // 公积金查询 asks for a password first, so the tap starts PasswordVerifyActivity, which is
        // launched so its fields can be filled.
        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "公积金查询");
        Intent ask = AppDriver.awaitStarted(app, 3000);
        assertEquals(PasswordVerifyActivity.class.getName(), ask.getComponent().getClassName());
        Activity verify = AppDriver.launch(ask);

        ((EditText) verify.findViewById(R.id.edit_password)).setText("654321");
        // The wrong password gives a toast only after the check answers, so the toast is awaited;
        // the verify screen must stay open and no further screen must start.
        verify.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!verify.isFinishing());
        assertEquals(null, AppDriver.nextStarted(app));

        ((EditText) verify.findViewById(R.id.edit_password)).setText("123456");
        // The account's login password passes, the module page then starts with its url, and the
        // verify screen finishes.
        verify.findViewById(R.id.btn_login).performClick();
        Intent module = AppDriver.awaitStarted(app, 5000);
        assertNotNull(module);
        assertEquals(MoudleWebActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("http://app.portal.example/h5/module/ha_city_gjj.html", module.getStringExtra("url"));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void passwordModuleAsksTheGestureOfAUserWhoSetOne() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13900000001", "abc12345");

        // This account has a gesture set, so the same kind of module asks for the gesture on
        // GridInputActivity instead of a password, with isBack as the string 1.
        MainSteps.tap(main.findViewById(R.id.lc_city_top_grid), "社保查询");
        Intent ask = AppDriver.awaitStarted(app, 3000);
        assertEquals(GridInputActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1", ask.getStringExtra("isBack"));
    }

    @Test
    public void hotActivityEndingTodayShowsAsRunning() throws Exception {
        // The portal's template is read from its data file as UTF-8 and served again with one
        // change: the end time of the first tab's survey moves from the +27 placeholder to +0.
        String template = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/portal-server/data/template.json")), java.nio.charset.StandardCharsets.UTF_8);
        // the survey of the first tab ends today
        AppDriver.portalWith("template.json", template.replace("\"endTime\": \"${date:+27}\"", "\"endTime\": \"${date:+0}\""));
        NewMainActivity main = MainSteps.mainAsGuest(app);

        // withText returns the view holding the survey title, and its parents are walked up to the
        // item view that also holds the status text, so the status that is read belongs to this
        // survey.
        View row = MainSteps.withText(MainSteps.homeList(main), "政务服务满意度调查").get(0);
        while (row.findViewById(R.id.hotitem_activities_status_text) == null) {
            row = (View) row.getParent();
        }
        assertEquals("进行中", ((TextView) row.findViewById(R.id.hotitem_activities_status_text)).getText().toString());
    }

    /** The banner page at index, brought into view and held there (as a finger on it would). */
    private static View bannerPage(XBanner banner, int index) {
        // Auto play is turned off first so the banner does not move on while the test waits, and
        // the item is set without smooth scrolling.
        ViewPager pager = banner.getViewPager();
        banner.setAutoPlayAble(false);
        pager.setCurrentItem(index, false);
        View[] shown = new View[1];
        // advanceUntil repeats the check until a child sits at left = index × pager width and the
        // pager is scrolled exactly there; with width 720 and index 1, that means a child at 720
        // and scrollX 720. Requiring a width above zero keeps a pager that is not yet laid out,
        // where every left and scroll is 0, from passing for index 0.
        assertTrue(AppDriver.advanceUntil(() -> {
            shown[0] = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View c = pager.getChildAt(i);
                if (pager.getWidth() > 0 && c.getLeft() == index * pager.getWidth() && pager.getScrollX() == c.getLeft()) {
                    shown[0] = c;
                }
            }
            return shown[0] != null;
        }, 3000));
        return shown[0];
    }

    @Test
    public void bannerOpensItsModuleOrItsWebPage() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        XBanner banner = main.findViewById(R.id.lc_city_banner);

        // first banner: no module, its page
        bannerPage(banner, 0).performClick();
        // The tap goes to the page view itself; a banner without a module opens its own page in
        // MoudleWebActivity, with the banner's url and title as extras.
        Intent page = AppDriver.awaitStarted(app, 3000);
        assertEquals(MoudleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.portal.example/h5/activity/launch.html", page.getStringExtra("url"));
        assertEquals("我的海安上线啦", page.getStringExtra("title"));

        // second banner: module ha_city_gjj (a guest is not asked for a password)
        bannerPage(banner, 1).performClick();
        Intent module = AppDriver.awaitStarted(app, 3000);
        assertEquals(MoudleWebActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("ha_city_gjj", module.getStringExtra("key"));
    }
}
