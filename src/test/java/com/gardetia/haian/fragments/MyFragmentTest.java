/*
 * Tests the 我的 tab of the main activity for a logged-in user and for a guest, through MySteps,
 * which opens the main activity and switches to the tab. The header, the list rows and the unread
 * dot are read from the views, and the stored profile through ZjsyDataDictionary. The avatar test
 * runs the album pick and the crop by feeding each result back to the main activity. It then
 * compares the stored avatar URL with the one the portal's profile request returns.
 */
package com.gardetia.haian.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.register.RegisterMainActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The "我的" tab (MyFragment): its header for a guest and for a logged-in user, its rows and the unread dot. */
@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loggedInUserSeesNameRowsAndUnreadDot() {
        NewMainActivity main = MySteps.loggedInMy(app);

        assertEquals("张海安", ((TextView) main.findViewById(R.id.zjsy_my_name)).getText().toString());
        // img_smrz shows for this user and the guest block lin_unlogin is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_smrz).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lin_unlogin).getVisibility());
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        assertEquals("13800000000", d.getDataDictionary("user_phone"));
        // flat() joins each row's texts with spaces, one string per row.
        List<String> rows = flat(MySteps.rows((AdapterView<?>) main.findViewById(R.id.lv_home)));
        assertEquals(Arrays.asList("我的办件", "消息中心", "推荐给好友", "意见反馈", "设置"), rows);
        // The dot depends on data fetched after the tab opens, so it is awaited.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.main_tab_my_dot).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void guestSeesLoginAndRegisterAndNoDot() {
        // With null credentials the main activity opens as a guest.
        NewMainActivity main = MySteps.main(app, null, null);
        MySteps.myTab(main);
        // Idles a full second, so a dot that came late would already show before its absence is
        // checked.
        AppDriver.idleFor(1000);

        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_unlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.zjsy_my_name).getVisibility());
        assertTrue(main.findViewById(R.id.main_tab_my_dot).getVisibility() != View.VISIBLE);

        main.findViewById(R.id.zjsy_my_regist).performClick();
        MySteps.follow(app, RegisterMainActivity.class);
        main.findViewById(R.id.zjsy_my_login).performClick();
        MySteps.follow(app, LoginActivity.class);
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        NewMainActivity main = MySteps.loggedInMy(app);
        // A 200×200 single-colour JPEG in the app's files directory serves as the album picture.
        java.io.File picture = new java.io.File(app.getFilesDir(), "me.jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.rgb(30, 120, 200));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        main.findViewById(R.id.zjsy_my_headicon).performClick();
        // Chooses the album option in the dialog the avatar opens.
        AppDriver.showingDialog().findViewById(R.id.linear_album).performClick();
        android.content.Intent pick = AppDriver.awaitStarted(app, 3000);
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request with the picture's file URI.
        org.robolectric.Shadows.shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));

        android.content.Intent cropIntent = AppDriver.awaitStarted(app, 3000);
        // The crop screen is handed the picked file's path.
        assertEquals(picture.getPath(), cropIntent.getStringExtra("path"));
        android.app.Activity crop = AppDriver.launch(cropIntent);
        crop.findViewById(R.id.crop_ok).performClick();
        org.robolectric.shadows.ShadowActivity sc = org.robolectric.Shadows.shadowOf(crop);
        assertEquals(android.app.Activity.RESULT_OK, sc.getResultCode());
        // The crop's result goes back to the main activity, which then uploads the avatar.
        org.robolectric.Shadows.shadowOf(main).receiveResult(cropIntent, android.app.Activity.RESULT_OK, sc.getResultIntent());

        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        // Waits up to 8 s for the stored avatar URL to contain an upload path; request 100009's
        // body.avatar must then equal it.
        assertTrue(AppDriver.idleUntil(() -> d.getDataDictionary("user_avatorurl").contains("/uploads/"), 8000));
        assertEquals(d.getDataDictionary("user_avatorurl"), MySteps.ask(app, 100009, new java.util.HashMap<String, String>())
                .getJsonObj().optJSONObject("body").optString("avatar"));
    }

    @Test
    public void serviceLineIsDialledAfterConfirmation() {
        NewMainActivity main = MySteps.loggedInMy(app);
        main.findViewById(R.id.lin_tel).performClick();
        // Nothing starts before the dialog is confirmed.
        assertEquals(null, AppDriver.nextStarted(app));
        MySteps.confirmDialog();
        android.content.Intent call = AppDriver.awaitStarted(app, 3000);
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        // The call goes to the number shown in tv_tel.
        assertEquals("tel:" + ((TextView) main.findViewById(R.id.tv_tel)).getText(), call.getData().toString());
    }

    private static List<String> flat(List<List<String>> rows) {
        List<String> out = new java.util.ArrayList<>();
        for (List<String> r : rows) {
            out.add(String.join(" ", r));
        }
        return out;
    }
}
