/*
 * Opens the share picker from the logged-in 我的 tab and checks what tapping each platform does.
 * Once weChatInstalled has registered a package with the WeChat signature, a tap starts an intent
 * into that package. Its extras are read back as a SendMessageToWX.Req to check the share text,
 * link, thumbnail and scene. Without that package, no screen starts and the picker closes. Native
 * graphics mode makes Robolectric draw bitmaps with real pixel data.
 */
package com.gardetia.wxshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.AdapterView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.fragments.MySteps;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sharing the app from the "我的" tab: the share text from the server (100014), the platform
 * picker (SharePlatformActivity) and the request the WeChat OpenSDK hands to the WeChat app.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePlatformActivityTest {

    /** The signing certificate of the WeChat app, as the OpenSDK checks it. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The Robolectric application, whose package manager is where the WeChat package gets
     * installed.
     */
    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** A device with the WeChat app installed. */
    private void weChatInstalled() {
        // The package is added to Robolectric's package manager with the signature the OpenSDK
        // compares, so the SDK treats WeChat as present; a test that skips this step runs on a
        // device without WeChat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private SharePlatformActivity openPicker() {
        // Logs in, shows the 我的 tab and taps its share entry; follow fails the test unless
        // SharePlatformActivity is the next screen.
        NewMainActivity main = MySteps.loggedInMy(app);
        main.findViewById(R.id.lin_share).performClick();
        return (SharePlatformActivity) MySteps.follow(app, SharePlatformActivity.class);
    }

    @Test
    public void sharingToAFriendSendsTheServersShareTextToWeChat() {
        weChatInstalled();
        SharePlatformActivity picker = openPicker();
        AdapterView<?> grid = picker.findViewById(com.gardetia.wxshare.R.id.znmhshare_platformgrid);
        // tapItem matches the cell by its visible text and returns false when no cell shows it.
        assertTrue(MySteps.tapItem(grid, "微信好友"));

        Intent toWeChat = AppDriver.awaitStarted(app, 5000);
        assertNotNull(toWeChat);
        // Only the package of the started intent is checked here, because the request itself
        // travels in the intent's extras.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Req(Bundle) rebuilds the request from those extras, so its scene, message and
        // transaction are exactly what the app handed to the SDK.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // WXSceneSession is the chat scene used for 微信好友, and the title, description and web page
        // url come from the server's share text.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我的海安", req.message.title);
        assertEquals("政务服务、城市生活一手掌握，快来下载我的海安吧！", req.message.description);
        assertEquals("http://app.portal.example/h5/share.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows that a thumbnail was encoded; its content is not compared.
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(req.transaction.startsWith("webpage"));
    }

    @Test
    public void sharingToMomentsUsesTheTimelineScene() {
        weChatInstalled();
        SharePlatformActivity picker = openPicker();
        MySteps.tapItem((AdapterView<?>) picker.findViewById(com.gardetia.wxshare.R.id.znmhshare_platformgrid), "微信朋友圈");
        Intent toWeChat = AppDriver.awaitStarted(app, 5000);
        // The 微信朋友圈 cell sends its request with the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(toWeChat.getExtras()).scene);
    }

    @Test
    public void withoutWeChatNothingIsSentAndThePickerCloses() {
        SharePlatformActivity picker = openPicker();
        // With no WeChat package installed, the tap sends nothing: the picker finishes within five
        // seconds and nextStarted finds no started intent.
        MySteps.tapItem((AdapterView<?>) picker.findViewById(com.gardetia.wxshare.R.id.znmhshare_platformgrid), "微信好友");
        assertTrue(AppDriver.idleUntil(picker::isFinishing, 5000));
        assertNull(AppDriver.nextStarted(app));
    }

    @Test
    public void cancelClosesThePicker() {
        SharePlatformActivity picker = openPicker();
        // The cancel button finishes the picker right away, with no wait on the main looper.
        picker.findViewById(com.gardetia.wxshare.R.id.znmhshare_cancel).performClick();
        assertTrue(picker.isFinishing());
    }
}
