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

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Business search (module 便民商家, its 搜索 button): the search by key word, the filter tabs,
 * an empty result, a business's detail. No location fix arrives here, so the search is sent
 * with empty coordinates.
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
        Activity map = ServiceSteps.openModule(app, "便民生活", "便民商家");
        assertTrue(map instanceof BusinessActivity);
        ServiceSteps.tap(map, "搜索");
        Activity search = ServiceSteps.follow(app);
        assertTrue(search instanceof SearchBusinessActivity);
        ServiceSteps.await(search, "信誉等级");
        return search;
    }

    private static void search(Activity search, String key) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(key);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aKeyWordListsItsBusinessesAndOneOpensItsDetail() {
        Activity search = openSearch();
        search(search, "超市");
        assertTrue("the search reply replaces the list", AppDriver.idleUntil(() -> ServiceSteps.texts(search).contains("海安大润发超市")
                && !ServiceSteps.texts(search).contains("老街小笼包"), 10000));
        ServiceSteps.tap(search, "海安大润发超市");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof CommonMapDetailActivity);
        ServiceSteps.await(detail, "海安市长江中路99号");
        ServiceSteps.await(detail, "食品经营许可证、营业执照");

        // the last row, 服务电话, asks first, then dials
        ListView rows = detail.findViewById(R.id.lv_map);
        rows.setSelection(rows.getCount() - 1);
        ServiceSteps.await(detail, "服务电话");
        ServiceSteps.tapView(ServiceSteps.await(detail, "0513-88880001"));
        ServiceSteps.tapDialog("确定");
        Intent call = AppDriver.awaitStarted(app, 5000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0513-88880001", call.getDataString());
    }

    @Test
    public void aTabChoiceNarrowsTheList() {
        Activity search = openSearch();
        ServiceSteps.tap(search, "全部分类");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertNotNull("the choices pop up", popup);
        AppDriver.idleFor(500);
        View choice = ServiceSteps.find(popup.getContentView(), "餐饮美食");
        assertNotNull(choice);
        ServiceSteps.tapView(choice);
        assertTrue("the choice's reply replaces the list", AppDriver.idleUntil(() -> !ServiceSteps.texts(search).contains("海安大润发超市"), 10000));
        ServiceSteps.await(search, "老街小笼包");
        ServiceSteps.await(search, "李堡农家菜馆");
    }

    @Test
    public void noMatchSaysSo() {
        Activity search = openSearch();
        search(search, "游泳馆");
        ServiceSteps.await(search, "暂无数据");
    }
}
