package com.gardetia.haian.activities.education;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
        home.findViewById(R.id.lin_schoolinfo).performClick();
        Activity tabs = ServiceSteps.follow(app);
        assertTrue(tabs instanceof SchoolTabActivity);
        ServiceSteps.await(tabs, "幼儿园");
        ServiceSteps.await(tabs, "海安市实验幼儿园");
        System.out.println("TEXTS " + ServiceSteps.texts(tabs));
        ServiceSteps.tap(tabs, "海安市实验幼儿园");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof SchoolInfoDetailActivity);
        ServiceSteps.await(detail, "海安市人民中路38号");
        System.out.println("TEXTS " + ServiceSteps.texts(detail));
    }
}
