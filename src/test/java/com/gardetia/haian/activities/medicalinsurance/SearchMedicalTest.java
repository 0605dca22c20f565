/*
 * Drives the insurance-institution module through the stub server. The first test opens the
 * module, waits for a hospital row, taps it and checks fields on the detail screen. The second
 * narrows the list to one town and then widens it again with 不限.
 */
package com.gardetia.haian.activities.medicalinsurance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Insurance institutions (module 医保定点): the list, its filters, an institution's detail. */
@RunWith(AppTestRunner.class)
public class SearchMedicalTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void institutionsListAndOneOpensItsDetail() {
        // openModule returns the activity the module started, so the instanceof check confirms
        // that the module routes to SearchMedicalActivity.
        Activity list = ServiceSteps.openModule(app, "健康", "医保定点");
        assertTrue(list instanceof SearchMedicalActivity);
        ServiceSteps.await(list, "海安市人民医院");
        ServiceSteps.tap(list, "海安市人民医院");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof MedicalInfoDetailActivity);
        ServiceSteps.await(detail, "H32062100001");
        ServiceSteps.await(detail, "顾建国");
        ServiceSteps.await(detail, "0513-88921111");
    }

    @Test
    public void aTownNarrowsTheListAndAllWidensItAgain() {
        Activity list = ServiceSteps.openModule(app, "健康", "医保定点");
        ServiceSteps.await(list, "海安市人民医院");
        ServiceSteps.tap(list, "所在镇级 ▼");
        ServiceSteps.tap(list, "李堡镇");
        ServiceSteps.await(list, "李堡镇中心卫生院");
        ServiceSteps.await(list, "百姓缘大药房（李堡店）");
        // The await calls above only prove that the town's rows arrived. This poll checks that the
        // city hospital has left the list, giving the filtered response up to 10 s to replace the
        // earlier rows.
        assertTrue(AppDriver.idleUntil(() -> !ServiceSteps.texts(list).contains("海安市人民医院"), 10000));

        // Once a town is picked, the filter's label shows that town, so this is the text tapped to
        // reopen the filter. Picking 不限 restores the 所在镇级 ▼ label, which is awaited below.
        ServiceSteps.tap(list, "李堡镇 ▼");
        ServiceSteps.tap(list, "不限");
        ServiceSteps.await(list, "海安市人民医院");
        ServiceSteps.await(list, "所在镇级 ▼");
    }
}
