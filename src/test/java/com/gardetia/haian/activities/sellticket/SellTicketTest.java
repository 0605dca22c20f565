/*
 * Checks that the 售票点 module, opened from the 出行服务 group, is a SellTicketActivity and that its 汽车票
 * tile starts the web screen with the booking site's url and the tile's name as title.
 */
package com.gardetia.haian.activities.sellticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Ticket booking (module 售票点): each tile opens the booking site in the web screen. */
@RunWith(AppTestRunner.class)
public class SellTicketTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theBusTileOpensTheBusTicketSite() {
        Activity tickets = ServiceSteps.openModule(app, "出行服务", "售票点");
        assertTrue(tickets instanceof SellTicketActivity);
        ServiceSteps.tap(tickets, "汽车票");
        // Waits for the next started intent rather than a new activity, so only the intent's
        // target and extras are checked.
        Intent web = AppDriver.awaitStarted(app, 10000);
        // The regex drops everything up to the last dot, so the check holds whether the short
        // class name keeps a package prefix or not.
        assertEquals("MoudleWebActivity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("https://touch.qunar.com/h5/bus?bd_source=3w#", web.getStringExtra("url"));
        assertEquals("汽车票", web.getStringExtra("title"));
    }
}
