/*
 * Drives the business search screen end to end through the module grid. Each test opens the search
 * from the 便民商家 map screen with openSearch, submits a key word with search, and reads back what
 * the list shows. The checks wait on the screen's texts instead of sleeping, because each reply
 * replaces the rows some time after the request. The position test sets the device location before
 * opening the screen and again mid-test; awaitFix reads the screen's private latitude, so each
 * search is sent only after the screen has taken the new fix.
 */
package com.gardetia.haian.activities.businessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Business search (module 便民商家, its 搜索 button): the search by key word, the filter tabs,
 * an empty result, a business's detail. Without a position the search is sent with empty
 * coordinates and the server keeps its order; with one, it lists the nearest first.
 */
@RunWith(AppTestRunner.class)
public class SearchBusinessTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openSearch() {
        // Each test passes through the map screen: the module has to open a BusinessActivity,
        // whose 搜索 button starts the search screen. Waiting for the 信誉等级 text means the search
        // screen is showing before a test touches it.
        Activity map = ServiceSteps.openModule(app, "便民生活", "便民商家");
        assertTrue(map instanceof BusinessActivity);
        ServiceSteps.tap(map, "搜索");
        Activity search = ServiceSteps.follow(app);
        assertTrue(search instanceof SearchBusinessActivity);
        ServiceSteps.await(search, "信誉等级");
        return search;
    }

    private static void search(Activity search, String key) {
        // The search is triggered the way a user submits it. The key word goes into the box, then
        // an Enter key-down is dispatched to the box, with no key-up. An empty key is accepted,
        // and the position test uses it to ask for the whole list.
        EditText box = search.findViewById(R.id.et_search);
        box.setText(key);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Waits until the search screen's own fix (the latitude it sends) starts with this text. The
     * AMap SDK reports a GPS fix in China's shifted map coordinates: the centre's 32.54 reads 32.538.
     */
    private static void awaitFix(Activity search, String latitude) throws ReflectiveOperationException {
        // lat is a private field of SearchBusinessActivity, so setAccessible is needed before the
        // reads inside the poll.
        java.lang.reflect.Field field = SearchBusinessActivity.class.getDeclaredField("lat");
        field.setAccessible(true);
        // Polls through advanceUntil for up to 15000 ms. Matching only a prefix such as 32.53 lets
        // the shifted digits after it vary.
        assertTrue("the search screen has its fix", AppDriver.advanceUntil(() -> {
            try {
                return ((String) field.get(search)).startsWith(latitude);
            } catch (IllegalAccessException e) {
                // The field was made accessible above, so this path is not expected. It is
                // rethrown unchecked because the lambda cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        }, 15000));
    }

    /** The names of the rows the list shows, top first. */
    private static List<String> shownNames(Activity search) {
        // Only the ListView's child views are read, that is, the rows currently laid out and not
        // the adapter's full count. The names are therefore a top-of-list prefix, which is why the
        // tests compare them with startsWith.
        ListView list = search.findViewById(R.id.lv_business);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aKeyWordListsItsBusinessesAndOneOpensItsDetail() {
        Activity search = openSearch();
        search(search, "超市");
        // Requiring 老街小笼包 to be absent makes sure the rows are those of the 超市 reply, not a list
        // that also holds other businesses.
        assertTrue("the search reply replaces the list", AppDriver.idleUntil(() -> ServiceSteps.texts(search).contains("海安大润发超市")
                && !ServiceSteps.texts(search).contains("老街小笼包"), 10000));
        ServiceSteps.tap(search, "海安大润发超市");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof CommonMapDetailActivity);
        ServiceSteps.await(detail, "海安市长江中路99号");
        ServiceSteps.await(detail, "食品经营许可证、营业执照");

        // the last row, 服务电话, asks first, then dials
        ListView rows = detail.findViewById(R.id.lv_map);
        // Scrolling to the last row brings 服务电话 into the laid-out views, so that it can be found
        // and tapped.
        rows.setSelection(rows.getCount() - 1);
        ServiceSteps.await(detail, "服务电话");
        ServiceSteps.tapView(ServiceSteps.await(detail, "0513-88880001"));
        // Tapping the number opens a confirm dialog. Only after 确定 is an ACTION_CALL intent
        // started, and awaitStarted collects it within 5000 ms.
        ServiceSteps.tapDialog("确定");
        Intent call = AppDriver.awaitStarted(app, 5000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0513-88880001", call.getDataString());
    }

    @Test
    public void aTabChoiceNarrowsTheList() {
        Activity search = openSearch();
        ServiceSteps.tap(search, "全部分类");
        // The category choices come up in a PopupWindow, outside the activity's view tree. It is
        // fetched from Robolectric's shadow of the application, and its content view is searched
        // instead of the activity.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertNotNull("the choices pop up", popup);
        // Half a second of idle time lets the popup lay out before its content is searched.
        AppDriver.idleFor(500);
        View choice = ServiceSteps.find(popup.getContentView(), "餐饮美食");
        assertNotNull(choice);
        ServiceSteps.tapView(choice);
        // The supermarket leaving the list shows that the 餐饮美食 reply arrived; the two restaurants
        // then have to be in it.
        assertTrue("the choice's reply replaces the list", AppDriver.idleUntil(() -> !ServiceSteps.texts(search).contains("海安大润发超市"), 10000));
        ServiceSteps.await(search, "老街小笼包");
        ServiceSteps.await(search, "李堡农家菜馆");
    }

    @Test
    public void noMatchSaysSo() {
        Activity search = openSearch();
        search(search, "游泳馆");
        // A key word with no match leaves the list empty and shows the 暂无数据 placeholder.
        ServiceSteps.await(search, "暂无数据");
    }

    @Test
    public void withAPositionTheNearestComeFirstAndMovingReordersThem() throws Exception {
        // The position is set before the screen opens, so that its first fix is the centre.
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity search = openSearch();
        // Waits for 32.53 rather than the centre's 32.54 because of the coordinate shift described
        // on awaitFix.
        awaitFix(search, "32.53");
        search(search, "");
        assertTrue("the centre's nearest first", AppDriver.idleUntil(() -> String.join(",", shownNames(search))
                .startsWith("海安大酒店中餐厅,海安大润发超市,老街小笼包"), 10000));

        // Moving to 32.62, 120.74 and waiting for the prefix 32.6 makes sure the second search
        // carries the new fix, not the centre's. The order then changes: 海安大酒店中餐厅 drops from first
        // to third.
        AppDriver.position(app, 32.62, 120.74);
        awaitFix(search, "32.6");
        search(search, "");
        assertTrue("李堡's nearest first", AppDriver.idleUntil(() -> String.join(",", shownNames(search))
                .startsWith("李堡农家菜馆,便民家电维修,海安大酒店中餐厅"), 10000));
    }
}
