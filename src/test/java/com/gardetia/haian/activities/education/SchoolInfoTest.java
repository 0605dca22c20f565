/*
 * Walks through the 学校信息 module. The education home opens the tab screen through the
 * lin_schoolinfo view, that screen lists 幼儿园 schools on opening, and a school row opens its
 * detail. openTabs repeats that path for the other tests and waits until the kindergarten list has
 * loaded, so a tab tap or the search acts on a ready screen. The search test checks that one key
 * word finds schools of different types and leaves out a name without it.
 */
package com.gardetia.haian.activities.education;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** School information (module 学校信息): school types as tabs, each tab's schools, a school's detail. */
@RunWith(AppTestRunner.class)
public class SchoolInfoTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void schoolTypesListTheirSchoolsAndASchoolOpensItsDetail() {
        Activity home = ServiceSteps.openModule(app, "文体教育", "学校信息");
        assertTrue(home instanceof EduHomeActivity);
        // The entry is clicked by view id rather than by its text, and the activity it starts is
        // then followed.
        home.findViewById(R.id.lin_schoolinfo).performClick();
        Activity tabs = ServiceSteps.follow(app);
        assertTrue(tabs instanceof SchoolTabActivity);
        ServiceSteps.await(tabs, "幼儿园");
        // This school appears without any tab being tapped, which shows the 幼儿园 list is loaded as
        // the screen opens.
        ServiceSteps.await(tabs, "海安市实验幼儿园");
        ServiceSteps.tap(tabs, "海安市实验幼儿园");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof SchoolInfoDetailActivity);
        ServiceSteps.await(detail, "海安市人民中路38号");
        // the two numbers of "0513-88811001,0513-88811002" show one a row
        ServiceSteps.await(detail, "0513-88811001");
        ServiceSteps.await(detail, "0513-88811002");
    }

    private Activity openTabs() {
        Activity home = ServiceSteps.openModule(app, "文体教育", "学校信息");
        home.findViewById(R.id.lin_schoolinfo).performClick();
        Activity tabs = ServiceSteps.follow(app);
        ServiceSteps.await(tabs, "海安市实验幼儿园");
        return tabs;
    }

    @Test
    public void anotherTabListsItsOwnSchools() {
        Activity tabs = openTabs();
        // Tapping 高中 has to bring that tab's own schools into view.
        ServiceSteps.tap(tabs, "高中");
        ServiceSteps.await(tabs, "江苏省海安高级中学");
        ServiceSteps.await(tabs, "海安市立发中学");
    }

    @Test
    public void theSearchFindsSchoolsOfEveryTypeByName() {
        Activity tabs = openTabs();
        tabs.findViewById(R.id.lin_search).performClick();
        Activity search = ServiceSteps.follow(app);
        assertTrue(search instanceof SearchSchoolActivity);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("实验");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ServiceSteps.await(search, "海安市实验幼儿园");
        ServiceSteps.await(search, "海安市城南实验中学");
        // 海安市明道小学 does not contain 实验, so its absence shows that the results are filtered by the
        // key word.
        assertFalse(ServiceSteps.texts(search).contains("海安市明道小学"));
    }
}
