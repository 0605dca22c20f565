package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Map screens: each opens from its module and stays open with no location fix. */
@RunWith(AppTestRunner.class)
public class MapScreensTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private void opens(String subTab, String module, String screen) {
        Activity a = ServiceSteps.openModule(app, subTab, module);
        assertEquals(screen, a.getClass().getSimpleName());
        AppDriver.idleFor(2000);
        System.out.println("TEXTS " + module + " " + ServiceSteps.texts(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void parking() {
        opens("出行服务", "停车服务", "ParkingTestActivity");
    }

    @Test
    public void toilets() {
        opens("便民生活", "智慧公厕", "FindToiletsTestActivity");
    }

    @Test
    public void wifi() {
        opens("便民生活", "智慧无线", "InDoorWifiActivity");
    }

    @Test
    public void taxOffices() {
        opens("政务服务", "办事大厅", "TaxRunMapTestActivity");
    }

    @Test
    public void businesses() {
        opens("便民生活", "便民商家", "BusinessActivity");
    }

    @Test
    public void gymnasiums() {
        opens("文体教育", "体育场馆", "GymnasiumActivity");
    }

    @Test
    public void careHomes() {
        opens("公益", "养老服务", "OldCareActivity");
    }
}
