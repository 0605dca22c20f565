/*
 * Tests of the real-name page, reached from the My page icon or from settings, and of the
 * department change request. NATIVE graphics mode gives the QR code's bitmap real pixels, so ZXing
 * can read the code back. The first test covers a profile that is not a party member, the second a
 * party member's details, and the third the same request sent twice, where the server answers the
 * second time with a notice instead of accepting it.
 */
package com.gardetia.haian.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.fragments.MySteps;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The real-name page (UserInfoActivity) and the department change request (ModifyRegisterInfoActivity, 100108). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Every test opens its own activities after this setup; the text helper reads a TextView's
        // content as a plain string.
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void realNameIconShowsTheMaskedProfileAndItsQrCode() throws Exception {
        NewMainActivity main = MySteps.loggedInMy(app);
        main.findViewById(R.id.img_smrz).performClick();
        UserInfoActivity info = (UserInfoActivity) MySteps.follow(app, UserInfoActivity.class);

        // The expected values show the masking: the name keeps its first character, the phone its
        // first three and last four digits, and the ID number its first four and last four.
        assertEquals("张**", text(info, R.id.tv_name));
        assertEquals("138****0000", text(info, R.id.tv_phone));
        assertEquals("3206**********1239", text(info, R.id.tv_idcard));
        // For a profile that is not a party member, the party section is GONE and the QR code
        // section is shown.
        assertEquals(View.GONE, info.findViewById(R.id.lin_isPm).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.lin_qrcode).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // The pixels are copied into an ARGB array, the form RGBLuminanceSource takes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white for MultiFormatReader; if no
        // code is found, decode throws and the test fails through its throws clause.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("http://app.portal.example/h5/qr/show.html?qid=10001", decoded);
    }

    @Test
    public void partyMemberSeesPartyDetailsFromSettings() {
        // Logging in with this account gives a party member, whose party details are shown.
        SettingActivity s = MySteps.settings(app, "13900000001", "abc12345");
        s.findViewById(R.id.rel_userinfo).performClick();
        UserInfoActivity info = (UserInfoActivity) MySteps.follow(app, UserInfoActivity.class);

        assertEquals("李*", text(info, R.id.tv_name));
        assertEquals(View.VISIBLE, info.findViewById(R.id.lin_isPm).getVisibility());
        assertEquals("中共党员", text(info, R.id.tv_politicsStatus));
        assertEquals("城东镇机关党支部", text(info, R.id.tv_partyOrganizationName));
        assertEquals("14", text(info, R.id.tv_pmtime));
    }

    @Test
    public void departmentChangeIsRequestedOnceUntilDealtWith() {
        SettingActivity s = MySteps.settings(app, "13900000001", "abc12345");
        s.findViewById(R.id.zjsy_settings_modifyuserinfo).performClick();
        ModifyRegisterInfoActivity modify = (ModifyRegisterInfoActivity) MySteps.follow(app, ModifyRegisterInfoActivity.class);
        assertEquals("修改注册信息", text(modify, R.id.text_title));

        // The first request is accepted with a confirmation toast.
        modify.findViewById(R.id.btn_commit).performClick();
        assertTrue(MySteps.toastSays("修改申请已提交，请等待工作人员审核"));
        modify.findViewById(R.id.btn_commit).performClick();
        // The second request is refused while the first is pending; the toast's start and end are
        // fixed, and the part between them varies.
        assertTrue(AppDriver.idleUntil(() -> MySteps.toast().endsWith("提交修改申请，请等待审核"), 8000));
        assertTrue(MySteps.toast().startsWith("您已于"));
    }
}
