/*
 * Sends the boot-completed broadcast to the app. It then checks which service the app's receivers
 * start and which START_TYPE extra that start carries.
 */
package com.ixlavik.intelligenceportal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** What the system's broadcasts start: the main service after boot. */
@RunWith(AppTestRunner.class)
public class MainReceiversTest {

    @Test
    public void bootStartsTheMainServiceAsAnAutomaticStart() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the broadcast reach the receivers before the started services are read.
        AppDriver.idleFor(100);

        // Only the first service started is checked.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertEquals("auto", started.getStringExtra("START_TYPE"));
    }
}
