package com.gardetia.haian.activities.drugs;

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

/** Insurance medicines (module 医保药品): popular searches, the search by name, a medicine's detail. */
@RunWith(AppTestRunner.class)
public class DrugsTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPopularSearchListsItsMedicinesAndOneOpensItsDetail() {
        Activity home = ServiceSteps.openModule(app, "健康", "医保药品");
        assertTrue(home instanceof DrugsActivity);
        ServiceSteps.await(home, "阿莫西林");
        System.out.println("TEXTS " + ServiceSteps.texts(home));
        ServiceSteps.tap(home, "阿莫西林");
        Activity search = ServiceSteps.follow(app);
        assertTrue(search instanceof SearchDrugsActivity);
        ServiceSteps.await(search, "阿莫西林胶囊");
        System.out.println("TEXTS " + ServiceSteps.texts(search));
        ServiceSteps.tap(search, "阿莫西林胶囊");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof DrugsInfoDetailActivity);
        ServiceSteps.await(detail, "0.25g*24粒");
        System.out.println("TEXTS " + ServiceSteps.texts(detail));
    }
}
