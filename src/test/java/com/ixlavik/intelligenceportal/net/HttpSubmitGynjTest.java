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
import java.util.Arrays;
import java.util.List;

/** The picture information that a photo share asks for first (type 12), when the server refuses it. */
@RunWith(AppTestRunner.class)
public class HttpSubmitGynjTest {

    @Test
    public void refusedPictureInfoIsReportedOnceAndToldToTheUser() throws Exception {
        List<Integer> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        // the stand-in answers 404 to an address it does not serve
        HttpSubmitGynj request = new HttpSubmitGynj(RuntimeEnvironment.getApplication(), handler,
                "http://127.0.0.1:" + AppDriver.portal().getPort() + "/12345/GynjAppInterface?id=1", 12);
        request.start();
        request.join(20000);

        assertTrue(AccountSteps.toastShown("请求失败"));
        assertEquals(Arrays.asList(6), replies);
    }
}
