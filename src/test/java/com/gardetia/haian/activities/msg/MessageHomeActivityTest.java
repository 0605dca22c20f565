/*
 * Exercises the message centre reached from the 我的 tab. Each test opens it through openFrom, takes
 * one tab's list with listOf, and polls rows with row until the server's data arrives. Read state
 * comes from the row texts 未读 and 已读. A tapped row starts an activity whose intent is checked, and
 * its mark is then polled until it flips. Logged-in users and guests see different message sets,
 * and an ended session shows the failure tip over an empty list.
 */
package com.gardetia.haian.activities.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.jpush.PushContentActivity;
import com.gardetia.haian.fragments.MySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The message centre (MessageHomeActivity) opened from the "我的" tab: its four lists and read marking. */
@RunWith(AppTestRunner.class)
public class MessageHomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Read marks stay on the server: each test starts from a fresh copy of its data.
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reaches the centre the way a user does: switch the main screen to the 我的 tab, tap the 消息中心
     * entry in its home list, and take the MessageHomeActivity that starts. The assertTrue fails
     * the test when no row holds that text.
     */
    private MessageHomeActivity openFrom(NewMainActivity main) {
        MySteps.myTab(main);
        assertTrue(MySteps.tapItem((AdapterView<?>) main.findViewById(R.id.lv_home), "消息中心"));
        return (MessageHomeActivity) MySteps.follow(app, MessageHomeActivity.class);
    }

    /**
     * Returns the list of the first fragment of the class given that the manager holds. The news
     * fragment keeps its list under lv_news and every other fragment under lv_msg. When no such
     * fragment is present, this fails with an AssertionError instead of returning null.
     */
    static AdapterView<?> listOf(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(f instanceof MessageNewsFragment ? R.id.lv_news : R.id.lv_msg);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Returns the first row whose visible texts contain the title as a whole element, or null.
     * Callers poll it because rows arrive asynchronously and can be replaced after a read mark.
     */
    private static List<String> row(AdapterView<?> list, String title) {
        for (List<String> r : MySteps.rows(list)) {
            if (r.contains(title)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void inboxShowsReadStatesAndTappingAnUnreadMessageMarksItRead() {
        NewMainActivity main = MySteps.loggedInMy(app);
        MessageHomeActivity home = openFrom(main);
        AdapterView<?> inbox = listOf(home, MessageOtherFragment.class);
        // Waits for the first row before the read states are checked. A message not addressed to
        // this user, 公积金缴存到账, must be absent from the list.
        assertTrue(AppDriver.idleUntil(() -> row(inbox, "预约挂号成功") != null, 10000));
        assertTrue(row(inbox, "预约挂号成功").contains("未读"));
        assertTrue(row(inbox, "欢迎使用我的海安").contains("已读"));
        assertEquals(null, row(inbox, "公积金缴存到账"));

        assertTrue(MySteps.tapItem(inbox, "预约挂号成功"));
        // The tap only records a started intent, so the content screen is launched by hand to
        // check its texts. The inbox is then polled until the row reads 已读.
        Intent content = AppDriver.awaitStarted(app, 5000);
        assertEquals(PushContentActivity.class.getName(), content.getComponent().getClassName());
        Activity shown = AppDriver.launch(content);
        List<String> texts = AppDriver.visibleTexts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("预约挂号成功"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("您已成功预约海安市人民医院")));
        assertTrue(AppDriver.idleUntil(() -> row(inbox, "预约挂号成功") != null && row(inbox, "预约挂号成功").contains("已读"), 10000));
    }

    @Test
    public void offlineMessageIsMarkedReadByItsRecordId() {
        NewMainActivity main = MySteps.loggedInMy(app);
        MessageHomeActivity home = openFrom(main);
        AdapterView<?> inbox = listOf(home, MessageOtherFragment.class);
        assertTrue(AppDriver.idleUntil(() -> row(inbox, "水费账单提醒") != null, 10000));
        assertTrue(row(inbox, "水费账单提醒").contains("未读"));

        // The result of tapItem is not asserted here; the started module intent below proves that
        // the tap landed.
        MySteps.tapItem(inbox, "水费账单提醒");
        // A module message opens its module.
        Intent module = AppDriver.awaitStarted(app, 5000);
        assertEquals(com.gardetia.haian.activities.water.NewWaterListActivity.class.getName(), module.getComponent().getClassName());
        assertTrue(AppDriver.idleUntil(() -> row(inbox, "水费账单提醒") != null && row(inbox, "水费账单提醒").contains("已读"), 10000));
    }

    @Test
    public void readingEveryUnreadMessageClearsTheDotOnReturn() {
        NewMainActivity main = MySteps.loggedInMy(app);
        // The tab's dot must be visible first, showing that unread messages exist before any are
        // read.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.main_tab_my_dot).getVisibility() == View.VISIBLE, 5000));
        MessageHomeActivity home = openFrom(main);
        AdapterView<?> inbox = listOf(home, MessageOtherFragment.class);
        // Each title is awaited as unread, tapped and then awaited as read, so each mark is
        // confirmed before the next tap.
        for (String title : new String[]{"水费账单提醒", "预约挂号成功", "我的海安系统升级通知"}) {
            assertTrue(AppDriver.idleUntil(() -> row(inbox, title) != null && row(inbox, title).contains("未读"), 10000));
            MySteps.tapItem(inbox, title);
            assertTrue(AppDriver.idleUntil(() -> row(inbox, title) != null && row(inbox, title).contains("已读"), 10000));
        }
        // The dot is checked only after returning to the main screen, where it must hide once no
        // unread message is left.
        MySteps.backTo(main);
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.main_tab_my_dot).getVisibility() != View.VISIBLE, 5000));
    }

    @Test
    public void inboxOfAnEndedSessionShowsTheFailure() {
        NewMainActivity main = MySteps.loggedInMy(app);
        // The session the device holds has ended on the server (e.g. logged out elsewhere).
        com.gardetia.haian.utils.data.ZjsyDataDictionary.getInstance(app).saveDataDictionary("user_openid", "ended-session");
        MessageHomeActivity home = openFrom(main);
        AdapterView<?> inbox = listOf(home, MessageOtherFragment.class);
        android.widget.TextView noData = null;
        // The failure tip is looked up in the MessageOtherFragment's view. It is then copied into
        // tip because the lambda below can only capture an effectively final local.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageOtherFragment) {
                noData = f.getView().findViewById(R.id.tv_no_data);
            }
        }
        android.widget.TextView tip = noData;
        assertTrue(AppDriver.idleUntil(() -> "请求失败，请稍后再试".equals(tip.getText().toString()), 10000));
        // The tip's parent container must be shown, not just the text, and the list must hold no
        // row at all.
        assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());
        assertEquals(0, MySteps.rows(inbox).size());
    }

    @Test
    public void guestSeesMessagesForEveryoneOnly() {
        // The two nulls open the main screen with no logged-in user, whose list must leave out
        // messages meant for particular users.
        NewMainActivity main = MySteps.main(app, null, null);
        MessageHomeActivity home = openFrom(main);
        AdapterView<?> list = listOf(home, MessageOtherFragment.class);
        assertTrue(AppDriver.idleUntil(() -> row(list, "欢迎使用我的海安") != null, 10000));
        assertEquals(null, row(list, "预约挂号成功"));
        assertEquals(null, row(list, "端午节假期服务安排"));
        // A page message opens its address in the web screen.
        assertTrue(MySteps.tapItem(list, "海安市政务服务事项清单公布"));
        Intent page = AppDriver.awaitStarted(app, 5000);
        assertEquals("http://app.portal.example/h5/notice/policy.html", page.getStringExtra("url"));
    }

    @Test
    public void appAndLifeTabsListTheirNoticesAndNewsTabListsNews() {
        NewMainActivity main = MySteps.main(app, null, null);
        MessageHomeActivity home = openFrom(main);
        // The app and life lists are taken without switching tabs. Each must show its own notice
        // and not the other's, so a notice in the wrong tab fails.
        AdapterView<?> appTab = listOf(home, MessageAppFragment.class);
        AdapterView<?> lifeTab = listOf(home, MessageLifeFragment.class);
        assertTrue(AppDriver.idleUntil(() -> row(appTab, "预约挂号功能升级") != null, 10000));
        assertEquals(null, row(appTab, "城东片区计划停水通知"));
        assertTrue(AppDriver.idleUntil(() -> row(lifeTab, "城东片区计划停水通知") != null, 10000));
        assertEquals(null, row(lifeTab, "预约挂号功能升级"));
        // The news fragment's list is found under its own id inside listOf, unlike the other three
        // tabs.
        AdapterView<?> news = listOf(home, MessageNewsFragment.class);
        assertTrue(AppDriver.idleUntil(() -> row(news, "海安市政务服务中心推出“周末不打烊”服务") != null, 10000));
    }
}
