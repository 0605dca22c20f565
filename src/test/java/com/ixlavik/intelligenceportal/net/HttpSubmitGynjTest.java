/*
 * Runs HttpSubmitGynj against the portal with type 12 and collects every Message it posts to a
 * main-looper Handler. askFor starts the request thread and joins it for up to 20 s. The tests
 * then idle until the replies have been handled. Each reply is copied, because the message passed
 * to handleMessage is recycled once it has been handled.
 */
package com.ixlavik.intelligenceportal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The picture information that a photo share asks for first (type 12): its reply, or the server's refusal. */
@RunWith(AppTestRunner.class)
public class HttpSubmitGynjTest {

    /**
     * Filled on the main looper, so it only grows while the looper is idled.
     */
    private final List<Message> replies = new ArrayList<>();

    private void askFor(String path) throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        HttpSubmitGynj request = new HttpSubmitGynj(RuntimeEnvironment.getApplication(), handler,
                "http://127.0.0.1:" + AppDriver.portal().getPort() + path, 12);
        request.start();
        // join only waits for the thread to end; the messages it posted are handled later, when
        // the main looper runs.
        request.join(20000);
    }

    @Test
    public void servedPictureInfoGoesToTheCallerAsItCame() throws Exception {
        askFor("/app/menu/listNew");
        assertTrue(AppDriver.idleUntil(() -> !replies.isEmpty(), 10000));
        // what 5 comes with the served body, as a non-empty String in obj.
        assertEquals(5, replies.get(0).what);
        assertTrue(((String) replies.get(0).obj).length() > 0);
    }

    @Test
    public void refusedPictureInfoIsReportedOnceAndToldToTheUser() throws Exception {
        // the stand-in answers 404 to an address it does not serve
        askFor("/12345/GynjAppInterface?id=1");

        assertTrue(AccountSteps.toastShown("请求失败"));
        // A refused request gives a toast and exactly one message, with what 6.
        assertEquals(1, replies.size());
        assertEquals(6, replies.get(0).what);
    }
}
