/*
 * Opens the 医保药品 module from the 健康 group and checks its search flow. Tapping a popular term on
 * the home screen starts the search screen already showing that term's results, and a medicine row
 * leads to its detail. The second test replaces the term with one that has no match and submits it
 * with an Enter key-down.
 */
package com.gardetia.haian.activities.drugs;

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
        // The popular terms show up after the home screen opens, so the test waits for 阿莫西林 before
        // tapping it.
        ServiceSteps.await(home, "阿莫西林");
        ServiceSteps.tap(home, "阿莫西林");
        Activity search = ServiceSteps.follow(app);
        assertTrue(search instanceof SearchDrugsActivity);
        ServiceSteps.await(search, "阿莫西林胶囊");
        ServiceSteps.tap(search, "阿莫西林胶囊");
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof DrugsInfoDetailActivity);
        ServiceSteps.await(detail, "0.25g*24粒");
    }

    @Test
    public void aNameWithNoMedicineSaysSo() {
        Activity home = ServiceSteps.openModule(app, "健康", "医保药品");
        ServiceSteps.tap(home, "布洛芬");
        Activity search = ServiceSteps.follow(app);
        ServiceSteps.await(search, "布洛芬缓释胶囊");
        EditText box = search.findViewById(R.id.et_search);
        box.setText("不存在的药");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ServiceSteps.await(search, "暂无数据");
        // The earlier 布洛芬 result has to be gone too, not just the placeholder shown, which proves
        // the empty reply replaced the list.
        assertFalse(ServiceSteps.texts(search).contains("布洛芬缓释胶囊"));
    }
}
