/*
 * Walks the registration flow from a guest's My tab. registration opens the route grid, route
 * picks a route and opens its form, and helpers fill and submit the form. Tests cover which routes
 * the config turns on, and the operator route through SMS and password to a prefilled login. They
 * also cover refusals of a wrong SMS code, mismatched passwords and a card not the applicant's,
 * and the Alipay-based routes with and without the app installed. The SMS code is read back from
 * the stub server, which setUp starts with fresh data.
 */
package com.gardetia.haian.activities.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineFourthActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineSecondActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineThirdActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterUnderlineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Registration from the My tab: the routes config turns on, the identity check, the SMS step and the password step. */
@RunWith(AppTestRunner.class)
public class RegisterMainActivityTest {

    private Application app;
    /**
     * Handle on the stub server. lastSmsCode reads back the code it sent, and the config test
     * replaces the handle with one serving an edited config.
     */
    private PortalServer portal;

    @Before
    public void setUp() {
        portal = AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the main screen as a guest, switches to the My tab and taps its register entry. It
     * then returns the controller of the RegisterMainActivity that tap starts.
     */
    private ActivityController<RegisterMainActivity> registration() {
        ActivityController<Activity> main = AccountSteps.guestMain(app);
        main.get().findViewById(R.id.main_tab_my).performClick();
        main.get().findViewById(R.id.zjsy_my_regist).performClick();
        return AccountSteps.openNext(app, RegisterMainActivity.class);
    }

    /**
     * Picks a route by its grid label. Every route used here opens RegisterOnLineSecondActivity,
     * and the route chosen decides which of its fields the tests fill.
     */
    private ActivityController<RegisterOnLineSecondActivity> route(String name) {
        ActivityController<RegisterMainActivity> reg = registration();
        AccountSteps.tapItem((AdapterView<?>) reg.get().findViewById(R.id.zjsy_gridview), name);
        return AccountSteps.openNext(app, RegisterOnLineSecondActivity.class);
    }

    /** The operator route's form filled in for 王小燕 and sent (100029). */
    private Intent operatorChecked() {
        Activity form = route("运营商认证").get();
        AccountSteps.type(form, R.id.edit_mobile_name, "王小燕");
        AccountSteps.type(form, R.id.edit_mobile_idnum, "320621199207084564");
        AccountSteps.type(form, R.id.edit_mobile_tel, "13700000002");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement checkbox is ticked before next is tapped. The returned intent is not
        // launched, so callers decide when to open the SMS step.
        AccountSteps.tap(form, R.id.btn_next);
        return AccountSteps.expectStarted(app, RegisterOnLineThirdActivity.class);
    }

    @Test
    public void operatorRouteSmsAndPasswordCreateTheAccountAndEndAtLoginWithItFilledIn() {
        Intent thirdIntent = operatorChecked();
        assertEquals("13700000002", thirdIntent.getStringExtra("register_tel"));
        ActivityController<RegisterOnLineThirdActivity> third = AccountSteps.open(thirdIntent);
        // The SMS step asks the stub server to send a code for the number. The test polls the
        // server until that code exists, then types it back.
        assertTrue(AppDriver.idleUntil(() -> portal.lastSmsCode("13700000002") != null, 10000));
        AccountSteps.type(third.get(), R.id.edit_code, portal.lastSmsCode("13700000002"));
        AccountSteps.tap(third.get(), R.id.btn_next);

        // Accepting the code starts the password step, which shows the phone number as the login
        // name.
        ActivityController<RegisterOnLineFourthActivity> fourth = AccountSteps.openNext(app, RegisterOnLineFourthActivity.class);
        assertEquals("13700000002", ((TextView) fourth.get().findViewById(R.id.text_loginname)).getText().toString());
        AccountSteps.type(fourth.get(), R.id.edit_password, "xy202401");
        AccountSteps.type(fourth.get(), R.id.edit_repassword, "xy202401");
        AccountSteps.tap(fourth.get(), R.id.btn_done);

        // The success toast and a LoginActivity prefilled with the number show the account exists.
        // Logging in with the new password then reaches the main screen and stores a non-empty
        // user_id.
        assertTrue(AccountSteps.toastShown("注册成功，请登录"));
        ActivityController<LoginActivity> login = AccountSteps.openNext(app, LoginActivity.class);
        assertEquals("13700000002", ((TextView) login.get().findViewById(R.id.edit_account)).getText().toString());
        AccountSteps.type(login.get(), R.id.edit_password, "xy202401");
        AccountSteps.tap(login.get(), R.id.btn_login);
        AccountSteps.expectStarted(app, NewMainActivity.class);
        assertTrue(ZjsyDataDictionary.getInstance(app).getDataDictionary("user_id").length() > 0);
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessageAndPasswordsMustMatch() {
        ActivityController<RegisterOnLineThirdActivity> third = AccountSteps.open(operatorChecked());
        assertTrue(AppDriver.idleUntil(() -> portal.lastSmsCode("13700000002") != null, 10000));
        String code = portal.lastSmsCode("13700000002");

        // Chooses a six-digit code sure to differ from the real one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        AccountSteps.type(third.get(), R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        AccountSteps.tap(third.get(), R.id.btn_next);
        assertTrue(AccountSteps.toastShown("验证码不正确"));
        // No next activity means the refusal kept the user on the SMS step. The real code then
        // goes through to the password step.
        assertNull(AppDriver.nextStarted(app));

        AccountSteps.type(third.get(), R.id.edit_code, code);
        AccountSteps.tap(third.get(), R.id.btn_next);
        ActivityController<RegisterOnLineFourthActivity> fourth = AccountSteps.openNext(app, RegisterOnLineFourthActivity.class);
        AccountSteps.type(fourth.get(), R.id.edit_password, "xy202401");
        // The repeat differs from the password in its last digit, so the step must refuse with
        // 密码不一致 and start nothing.
        AccountSteps.type(fourth.get(), R.id.edit_repassword, "xy202402");
        AccountSteps.tap(fourth.get(), R.id.btn_done);
        assertTrue(AccountSteps.toastShown("密码不一致"));
        assertNull(AppDriver.nextStarted(app));
    }

    @Test
    public void gridShowsOnlyTheRoutesConfigTurnsOn() throws Exception {
        // Reads the stub server's config file relative to the working directory. It then flips two
        // switches: the face route from 1 to 0, and the photo route from 0 to 1. Each assertTrue
        // confirms its regex matched, so a change in the file's layout fails here rather than
        // later.
        String config = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/portal-server/data/config.json")), "UTF-8");
        String faceOff = config.replaceFirst("(\"register_face_is_open\",\\s*\"value\":\\s*)\"1\"", "$1\"0\"");
        assertTrue(!faceOff.equals(config));
        String photoOn = faceOff.replaceFirst("(\"register_photograph_is_open\",\\s*\"value\":\\s*)\"0\"", "$1\"1\"");
        assertTrue(!photoOn.equals(faceOff));
        // Restarts the stub with the edited config before the grid is opened, so the app reads the
        // new switches.
        portal = AppDriver.portalWith("config.json", photoOn);

        AdapterView<?> grid = (AdapterView<?>) registration().get().findViewById(R.id.zjsy_gridview);

        java.util.List<String> names = AppDriver.visibleTexts(grid);
        // The grid must list exactly these four routes in this order: the face route is gone and
        // the photo route appears.
        assertEquals(java.util.Arrays.asList("支付宝实名认证", "手持身份证照片认证", "运营商认证", "银联认证"), names);
        AccountSteps.tapItem(grid, "手持身份证照片认证");
        Intent photo = AccountSteps.expectStarted(app, RegisterUnderlineActivity.class);
        // The photo route starts RegisterUnderlineActivity with a register_type extra and records
        // the registration type in ConstRegister.
        assertEquals(8, photo.getIntExtra("register_type", 0));
        assertEquals("2", ConstRegister.getInstance(app).getRegType());
    }

    @Test
    public void unionPayRouteRefusesACardNotTheApplicantsAndGoesOnWithTheirs() {
        ActivityController<RegisterOnLineSecondActivity> second = route("银联认证");
        Activity form = second.get();
        AccountSteps.type(form, R.id.edit_unionpay_name, "陈建国");
        AccountSteps.type(form, R.id.edit_unionpay_idnum, "320621197803205677");
        AccountSteps.type(form, R.id.edit_unionpay_tel, "13600000003");
        AccountSteps.type(form, R.id.edit_unionpay_card, "6222020000000000029");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        AccountSteps.tap(form, R.id.btn_next);
        // The first card number is refused with the verification toast while the form stays open.
        assertTrue(AccountSteps.toastShown("银行卡信息校验未通过"));

        // Only the card field is replaced before resubmitting. The SMS step must then carry the
        // form's phone number and a non-empty id.
        AccountSteps.type(form, R.id.edit_unionpay_card, "6228480000000000037");
        AccountSteps.tap(form, R.id.btn_next);
        Intent third = AccountSteps.expectStarted(app, RegisterOnLineThirdActivity.class);
        assertEquals(13, third.getIntExtra("register_type", 0));
        assertEquals("13600000003", third.getStringExtra("register_tel"));
        assertTrue(third.getStringExtra("id").length() > 0);
    }

    @Test
    public void alipayRouteRunsTheAlipayAuthAndStopsWhenItIsNotGranted() {
        ActivityController<RegisterOnLineSecondActivity> second = route("支付宝实名认证");
        Activity form = second.get();
        AccountSteps.type(form, R.id.edit_alipay_name, "王小燕");
        AccountSteps.type(form, R.id.edit_alipay_idnum, "320621199207084564");
        AccountSteps.type(form, R.id.edit_alipay_tel, "13700000002");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        AccountSteps.tap(form, R.id.btn_next);

        assertTrue(AccountSteps.toastShown("授权失败"));
        // The lambda never returns true, so this just idles for a second. That gives a late
        // activity start the chance to appear before the check that none did.
        AppDriver.idleUntil(() -> false, 1000);
        assertNull(AppDriver.nextStarted(app));
        assertFalse(form.isFinishing());
    }

    @Test
    public void faceRouteWithAlipayInstalledStartsTheVerifyAndReportsItsFailure() {
        // installAlipay must run before the route opens; without it, the form shows the install
        // tip instead, as the last test checks.
        installAlipay();
        ActivityController<RegisterOnLineSecondActivity> second = route("人脸识别认证");
        Activity form = second.get();
        assertNull(AppDriver.showingDialog());
        submitFaceForm(form);

        assertTrue(AccountSteps.toastShown("认证失败"));
        // Although verification fails, the submitted name and an id are already stored in
        // ConstRegister.
        assertEquals("王小燕", ConstRegister.getInstance(app).getUserName());
        assertTrue(ConstRegister.getInstance(app).getId().length() > 0);
        assertNull(AppDriver.nextStarted(app));
    }

    @Test
    public void faceRouteReopenedByAlipayWithQueryResultFetchesTheResultAndGoesOn() {
        installAlipay();
        ActivityController<RegisterOnLineSecondActivity> second = route("人脸识别认证");
        Activity form = second.get();
        submitFaceForm(form);
        // Waits until the id is stored, so the verify step has begun before the return from Alipay
        // is simulated.
        assertTrue(AppDriver.idleUntil(() -> ConstRegister.getInstance(app).getId().length() > 0, 10000));

        // Pause, newIntent and resume deliver a view link to the already running form, as Android
        // does for a returning link. The queryResult parameter leads the form to fetch the result
        // and start the SMS step.
        second.pause();
        second.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("haregister://certify?queryResult=true")));
        second.resume();

        Intent third = AccountSteps.expectStarted(app, RegisterOnLineThirdActivity.class);
        assertEquals("13700000002", third.getStringExtra("register_tel"));
    }

    @Test
    public void faceRouteWithoutAlipayTellsToInstallItAndCloses() {
        ActivityController<RegisterOnLineSecondActivity> second = route("人脸识别认证");

        // With no resolvable Alipay scheme, the form opens a tip dialog as soon as it opens. The
        // dialog's OK button finishes the form.
        android.app.Dialog tip = AppDriver.showingDialog();
        assertTrue(AppDriver.visibleTexts(tip.getWindow().getDecorView()).contains("未安装支付宝，请先安装"));
        tip.findViewById(R.id.btnOk).performClick();
        assertTrue(second.get().isFinishing());
    }

    /** Makes the device resolve Alipay's scheme, as an installed Alipay does. */
    private void installAlipay() {
        // Registers a ResolveInfo for a view intent with the bare alipays scheme through
        // Robolectric's package manager shadow. A resolve query for that intent then finds an
        // activity.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    /** Fills the face route's form with a valid person and submits it. */
    private static void submitFaceForm(Activity form) {
        // Uses the same person and phone number as the operator route, so later checks can expect
        // that name and number.
        AccountSteps.type(form, R.id.edit_zmxy_name, "王小燕");
        AccountSteps.type(form, R.id.edit_zmxy_idnum, "320621199207084564");
        AccountSteps.type(form, R.id.edit_zmxy_tel, "13700000002");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        AccountSteps.tap(form, R.id.btn_next);
    }
}
