/*
 * Drives the all-services drag editor end to end against the portal fixture. The test logs in,
 * taps three 政务 modules so they join the 首页模块 grid, long-presses the third and drags it onto the
 * first slot, then saves with textManger. It checks the order on screen, the module keys stored as
 * the user's citygrid, and that a main screen with citygrid and templateVersion emptied gets the
 * same keys back. grid finds a group's DragGrid by its title, touch sends synthetic events at a
 * child's centre, and firstGroupKeys reads the keys out of the stored JSON.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.views.drag.DragGrid;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The drag-edit of all services (NewAllActivity, opened by the older home NewCityFragment): modules
 * added to "首页模块", reordered by dragging, uploaded with 100101; the portal then sends the
 * layout as the user's citygrid (100032).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NewAllActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The portal is set up before the Robolectric application is taken, so the test runs
        // against it from its first request.
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the newDragGridView of the first lv_all row whose textTitle equals title exactly;
     * rows without a textTitle are skipped. Only rows currently laid out as children are searched,
     * so a group must be on screen to be found. A missing group fails the test with an
     * AssertionError instead of returning null.
     */
    private static DragGrid grid(Activity a, String title) {
        ViewGroup list = a.findViewById(R.id.lv_all);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.textTitle);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.newDragGridView);
            }
        }
        throw new AssertionError("no group " + title);
    }

    private static void touch(View v, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // The point is the centre of at, in its parent's coordinates from getLeft and getTop: a
        // child at left 200 with width 100 gives x = 250. Down time and event time are both now,
        // so a long press needs real idle time between DOWN and the next event.
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool only after dispatch has finished with it.
        e.recycle();
    }

    /** Module keys of the first group of a citygrid layout. */
    private static List<String> firstGroupKeys(String citygrid) throws Exception {
        // Only the first group is read, and it must be classified 首页模块; its modules sit one level
        // deeper, in the moduleList of the first entry of the group's own moduleList.
        JSONObject first = new JSONArray(citygrid).getJSONObject(0);
        assertEquals("首页模块", first.getString("classify"));
        JSONArray modules = first.getJSONArray("moduleList").getJSONObject(0).getJSONArray("moduleList");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < modules.length(); i++) {
            keys.add(modules.getJSONObject(i).getString("key"));
        }
        return keys;
    }

    @Test
    public void addedAndDraggedHomeModulesAreUploadedAndComeBackFromThePortal() throws Exception {
        MainSteps.mainLoggedIn(app, "13800000000", "123456");
        Activity all = AppDriver.launch(new Intent(app, NewAllActivity.class));
        // The condition never holds, so this is a fixed 500 ms wait for the groups to load.
        AppDriver.idleUntil(() -> false, 500);

        // Each tap in the 政务 grid adds that module to 首页模块, in tap order.
        for (String name : new String[]{"公积金查询", "社保查询", "办事大厅"}) {
            MainSteps.tap(grid(all, "政务"), name);
        }
        DragGrid home = grid(all, "首页模块");
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(List.of("公积金查询", "社保查询", "办事大厅"), AppDriver.visibleTexts(home));

        // long press on 办事大厅, drag it onto the first place, let go
        touch(home, MotionEvent.ACTION_DOWN, home.getChildAt(2));
        // Holding the pointer down for 1000 ms makes it a long press, which starts the drag; MOVE
        // and UP over child 0 then drop 办事大厅 in first place.
        AppDriver.idleFor(1000);
        touch(home, MotionEvent.ACTION_MOVE, home.getChildAt(0));
        touch(home, MotionEvent.ACTION_UP, home.getChildAt(0));
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(List.of("办事大厅", "公积金查询", "社保查询"), AppDriver.visibleTexts(grid(all, "首页模块")));

        // Saving finishes the activity; the stored keys follow the dragged order, so ha_city_bsdt
        // comes first.
        all.findViewById(R.id.textManger).performClick();
        assertTrue(AppDriver.idleUntil(all::isFinishing, 5000));
        List<String> saved = List.of("ha_city_bsdt", "ha_city_gjj", "ha_city_sbcx");
        assertEquals(saved, firstGroupKeys(DataDictionary.newInstance(app).getDataDictionaryUser("citygrid")));

        // a main screen without the local copy gets the layout from the portal's template
        DataDictionary.newInstance(app).saveDataDictionaryUser("citygrid", "");
        // Both values are emptied, so NewMainActivity has no local layout or template version to
        // reuse.
        DataDictionary.newInstance(app).saveDataDictionaryUser("templateVersion", "");
        AppDriver.launch(new Intent(app, NewMainActivity.class));
        // Polls for up to 5 s until the main screen stores a non-empty citygrid, then compares its
        // first group with the uploaded order.
        assertTrue(AppDriver.idleUntil(() -> DataDictionary.newInstance(app).getDataDictionaryUser("citygrid").length() > 0, 5000));
        assertEquals(saved, firstGroupKeys(DataDictionary.newInstance(app).getDataDictionaryUser("citygrid")));
    }
}
